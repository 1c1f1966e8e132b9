package com.dravilio.mimi.util.customview.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. getItem and getEmptyItem may be handed a previously used view to
 * reuse instead of inflating a new one. Observers registered here are how the wheel learns that
 * the adapter's data changed.
 */
public interface WheelViewAdapter {

	/**
	 * Gets count of items
	 *
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item view
	 *
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the old view for reusing if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel item view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Gets a view that is shown when there are no items
	 *
	 * @param cachedView
	 *            the old view for reusing if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 *
	 * @param observer
	 *            the observer to be registered
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that is called when changes happen to the data
	 * used by this adapter.
	 *
	 * @param observer
	 *            the observer to be unregistered
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
