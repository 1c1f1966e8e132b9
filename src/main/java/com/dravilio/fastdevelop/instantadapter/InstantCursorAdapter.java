/*
 * Cursor-backed form of InstantAdapter. A subclass supplies getInstance to turn the cursor's
 * current row into a T. Row creation and binding are final and both go through InstantAdapterCore.
 */
package com.dravilio.fastdevelop.instantadapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class InstantCursorAdapter<T> extends CursorAdapter {

	private InstantAdapterCore<T> mInstantAdapterCore;

	public InstantCursorAdapter(Context context, int layoutId, Class<?> clazz,
			Cursor c, String imageSubDirInSDCard) {
		// The false argument turns off CursorAdapter's automatic requery on content changes.
		super(context, c, false);

		mInstantAdapterCore = new InstantAdapterCore<T>(context, this,
				layoutId, clazz, imageSubDirInSDCard);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		T obj = getInstance(cursor);
		// bindView has no parent ViewGroup, so null is passed; the position is the cursor's
		// current row.
		mInstantAdapterCore.bindToView(null, view, obj, cursor.getPosition());
	}

	/**
	 * Called from bindView after CursorAdapter has moved the cursor to the row being bound.
	 */
	public abstract T getInstance(Cursor cursor);

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInstantAdapterCore.createNewView(context, parent);
	}

	public void setViewHandler(int viewId, ViewHandler<T> handler) {
		mInstantAdapterCore.setViewHandler(viewId, handler);
	}
}
