package com.dravilio.fastdevelop.afinal;

import android.app.Activity;
import android.view.View;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * Binds the fields annotated with {@link ViewInject} to the views with their ids. Only the static
 * helpers are used; calling them again simply binds the fields again.
 */
public class FinalActivity {

	/**
	 * Binds the activity's annotated fields to views of its content view.
	 */
	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Binds the annotated fields of injectedSource (its class and superclasses) to views found in
	 * sourceView.
	 */
	public static void initInjectedView(Object injectedSource, View sourceView) {
		for (Class<?> clazz = injectedSource.getClass(); clazz != null
				&& clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(injectedSource, sourceView.findViewById(viewInject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
