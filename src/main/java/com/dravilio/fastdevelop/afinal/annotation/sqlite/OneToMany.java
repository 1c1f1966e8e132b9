package com.dravilio.fastdevelop.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A OneToManyLazyLoader field whose items are the rows of the item table that hold this entity's id
 * in manyColumn.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {
	public String manyColumn();
}
