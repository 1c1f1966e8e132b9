package com.dravilio.fastdevelop.instantadapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dravilio.fastdevelop.imagecache.FDImageLoader_V1;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates row views from a layout and fills them from a data object: every getter or field of the
 * data class marked with {@link InstantText} goes into the view with its viewId. An ImageView shows
 * the value as a picture URL or path, a TextView as text (formatted as the annotation says). Then the
 * registered ViewHandlers adjust their views.
 */
public class InstantAdapterCore<T> {

	private final Context mContext;
	private final ListAdapter mAdapter;
	private final int mLayoutResourceId;
	private final Map<AccessibleObject, InstantText> mInstantTexts = new LinkedHashMap<AccessibleObject, InstantText>();
	private final SparseArray<ViewHandler<T>> mViewHandlers = new SparseArray<ViewHandler<T>>();
	private InstantAdapter.OnItemChildClickListener mOnItemChildClickListener;
	FDImageLoader_V1 fdImageLoader;

	public InstantAdapterCore(Context context, ListAdapter adapter, int layoutResourceId, Class<?> dataType,
			String imageSubDirInSDCard) {
		mContext = context;
		mAdapter = adapter;
		mLayoutResourceId = layoutResourceId;
		for (Method method : dataType.getMethods()) {
			if (method.isAnnotationPresent(InstantText.class) && method.getParameterTypes().length == 0) {
				method.setAccessible(true);
				mInstantTexts.put(method, method.getAnnotation(InstantText.class));
			}
		}
		for (Class<?> c = dataType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(InstantText.class)) {
					field.setAccessible(true);
					mInstantTexts.put(field, field.getAnnotation(InstantText.class));
				}
			}
		}
		fdImageLoader = new FDImageLoader_V1(context);
		if (imageSubDirInSDCard != null) {
			fdImageLoader.setImageSubDirInSDCard(imageSubDirInSDCard);
		}
	}

	public View createNewView(Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(mLayoutResourceId, parent, false);
	}

	public void bindToView(ViewGroup parent, View view, T instance, final int position) {
		for (Map.Entry<AccessibleObject, InstantText> entry : mInstantTexts.entrySet()) {
			View child = view.findViewById(entry.getValue().viewId());
			if (child == null) {
				continue;
			}
			Object value = valueOf(entry.getKey(), instance);
			if (child instanceof ImageView) {
				fdImageLoader.displayImage(value == null ? null : String.valueOf(value), child);
			} else if (child instanceof TextView) {
				((TextView) child).setText(format(entry.getValue(), value));
			}
			if (mOnItemChildClickListener != null) {
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemChildClickListener.onClick(v, position);
					}
				});
			}
		}
		for (int i = 0; i < mViewHandlers.size(); i++) {
			View child = view.findViewById(mViewHandlers.keyAt(i));
			if (child != null) {
				mViewHandlers.valueAt(i).handleView(mAdapter, parent, child, instance, position);
			}
		}
	}

	private static Object valueOf(AccessibleObject member, Object instance) {
		try {
			return member instanceof Method ? ((Method) member).invoke(instance) : ((Field) member).get(instance);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private CharSequence format(InstantText instantText, Object value) {
		if (value == null) {
			return null;
		}
		String datePattern = instantText.datePatternResId() != 0 ? mContext.getString(instantText.datePatternResId())
				: instantText.datePattern();
		String formatString = instantText.formatStringResId() != 0
				? mContext.getString(instantText.formatStringResId()) : instantText.formatString();
		String text;
		if (value instanceof Date && datePattern.length() > 0) {
			text = new SimpleDateFormat(datePattern).format((Date) value);
		} else if (formatString.length() > 0) {
			text = String.format(formatString, value);
		} else {
			text = String.valueOf(value);
		}
		return instantText.isHtml() ? Html.fromHtml(text) : text;
	}

	public void setViewHandler(int viewId, ViewHandler<T> handler) {
		mViewHandlers.put(viewId, handler);
	}

	public void setOnItemChildClickListener(InstantAdapter.OnItemChildClickListener listener) {
		mOnItemChildClickListener = listener;
	}

	public void setDefaultImage(int resId) {
		fdImageLoader.setDefaultImage(resId);
	}

	public void setImageUpperLimitPix(int imageUpperLimitPix) {
		fdImageLoader.setImageUpperLimitPix(imageUpperLimitPix);
	}
}
