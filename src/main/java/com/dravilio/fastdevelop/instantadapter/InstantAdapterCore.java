/*
 * Binds data objects to row views by reflection. The constructor scans the data class's public
 * methods once for zero-argument getters marked InstantText. For each row, bindToView calls those
 * getters and writes every value into the child view with the annotation's viewId: ImageViews get
 * it as a string through the image loader, TextViews as text, and other view types get no value.
 * Then each ViewHandler registered for a view id receives its child view, after the InstantText
 * values are already filled in.
 */
package com.dravilio.fastdevelop.instantadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dravilio.fastdevelop.imagecache.FDImageLoader_V1;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates row views from a layout and fills them from a data object: every getter of the data
 * class marked with {@link InstantText} goes into the view with its viewId. An ImageView shows the
 * value as a picture URL or path, a TextView as text. Then the registered ViewHandlers adjust their
 * views.
 */
public class InstantAdapterCore<T> {

	private final ListAdapter mAdapter;
	private final int mLayoutResourceId;
	/**
	 * The LinkedHashMap keeps the order in which getMethods returned the getters, and views are
	 * filled in that order.
	 */
	private final Map<Method, InstantText> mInstantTexts = new LinkedHashMap<Method, InstantText>();
	/**
	 * Keyed by view id; setting a second handler for the same id replaces the first.
	 */
	private final SparseArray<ViewHandler<T>> mViewHandlers = new SparseArray<ViewHandler<T>>();
	private InstantAdapter.OnItemChildClickListener mOnItemChildClickListener;
	FDImageLoader_V1 fdImageLoader;

	public InstantAdapterCore(Context context, ListAdapter adapter, int layoutResourceId, Class<?> dataType,
			String imageSubDirInSDCard) {
		mAdapter = adapter;
		mLayoutResourceId = layoutResourceId;
		for (Method method : dataType.getMethods()) {
			// Annotated methods that take parameters are skipped, because valueOf invokes getters
			// with no arguments.
			if (method.isAnnotationPresent(InstantText.class) && method.getParameterTypes().length == 0) {
				method.setAccessible(true);
				mInstantTexts.put(method, method.getAnnotation(InstantText.class));
			}
		}
		fdImageLoader = new FDImageLoader_V1(context);
		// Without a subdirectory, the loader keeps its own setting.
		if (imageSubDirInSDCard != null) {
			fdImageLoader.setImageSubDirInSDCard(imageSubDirInSDCard);
		}
	}

	public View createNewView(Context context, ViewGroup parent) {
		// The parent supplies layout params, but the row is not attached to it, as list adapters
		// expect.
		return LayoutInflater.from(context).inflate(mLayoutResourceId, parent, false);
	}

	public void bindToView(ViewGroup parent, View view, T instance, final int position) {
		for (Map.Entry<Method, InstantText> entry : mInstantTexts.entrySet()) {
			View child = view.findViewById(entry.getValue().viewId());
			// A view that is missing from the layout is skipped rather than treated as an error.
			if (child == null) {
				continue;
			}
			Object value = valueOf(entry.getKey(), instance);
			// A null value stays null rather than becoming the string "null"; for a TextView this
			// empties the text left in a recycled row.
			if (child instanceof ImageView) {
				fdImageLoader.displayImage(value == null ? null : String.valueOf(value), child);
			} else if (child instanceof TextView) {
				((TextView) child).setText(value == null ? null : String.valueOf(value));
			}
			// A new listener is set on each bind so that position refers to this row, not to the
			// item a recycled view showed before.
			if (mOnItemChildClickListener != null) {
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemChildClickListener.onClick(v, position);
					}
				});
			}
		}
		// Handlers run after the InstantText values are written, so they can change or override
		// them.
		for (int i = 0; i < mViewHandlers.size(); i++) {
			View child = view.findViewById(mViewHandlers.keyAt(i));
			if (child != null) {
				mViewHandlers.valueAt(i).handleView(mAdapter, parent, child, instance, position);
			}
		}
	}

	private static Object valueOf(Method getter, Object instance) {
		try {
			return getter.invoke(instance);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
