/*
 * Runtime-retained annotation for fields or methods that names a text view by id. Optional members
 * give a date or string format, either literal or as a resource id, and an HTML flag.
 */
package com.dravilio.fastdevelop.instantadapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface InstantText {
	// Has no default, so every use of the annotation must give it.
	public int viewId();

	/**
	 * 日期格式化
	 */
	public String datePattern() default "";

	/**
	 * 日期格式化res
	 */
	public int datePatternResId() default 0;

	/**
	 * 字符串(数值)格式化
	 */
	public String formatString() default "";

	/**
	 * 字符串(数值)格式化res
	 */
	public int formatStringResId() default 0;

	/**
	 * 设置文字为html
	 */
	public boolean isHtml() default false;
}
