package com.dravilio.fastdevelop.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field holding the owning entity; the owner's id is stored in column. It is the reverse side of
 * a OneToMany whose manyColumn is the same column.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {
	public String column();
}
