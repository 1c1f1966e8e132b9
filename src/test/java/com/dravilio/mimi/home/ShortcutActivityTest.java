/*
 * Checks that dragging the wheel on the shortcut screen moves its selection one row at a time and
 * reports each step to the changing listeners. openWheel() builds the activity, gives the wheel a
 * fixed-height adapter and records every change in the changes list. drag() then sends one down,
 * ten moves and one up.
 */
package com.dravilio.mimi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilio.mimi.util.customview.wheel.OnWheelChangedListener;
import com.dravilio.mimi.util.customview.wheel.WheelView;
import com.dravilio.mimi.util.customview.wheel.adapter.WheelViewAdapter;
import com.t20000.lvji.R;

/**
 * The wheel control screen: a drag moves the wheel's selection row by row and tells its
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

	/** Each item is a 40 px high row. */
	private static final int ROW = 40;

	/**
	 * Each change is recorded as "old->new", in the order the wheel reports it.
	 */
	private final List<String> changes = new ArrayList<String>();

	@Test
	public void dragMovesTheSelectionRowByRow() {
		WheelView wheel = openWheel(10);
		// The drag is only meaningful once the wheel has been laid out, since drag() aims at the
		// centre computed from its width and height.
		assertTrue(wheel.isShown() && wheel.getHeight() > 0);

		// An upward drag of 85 px covers two whole 40 px rows plus 5 px, so exactly two changes
		// are expected, 0->1 and then 1->2.
		drag(wheel, -(2 * ROW + 5));
		assertEquals("[0->1, 1->2]", changes.toString());
	}

	private WheelView openWheel(final int count) {
		ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
		WheelView wheel = (WheelView) activity.findViewById(R.id.wheel);
		wheel.setViewAdapter(new WheelViewAdapter() {
			@Override
			public int getItemsCount() {
				return count;
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				TextView tv = new TextView(parent.getContext());
				// Every item is exactly ROW high, so the drag distance maps straight onto a number
				// of rows.
				tv.setHeight(ROW);
				tv.setText("item " + index);
				return tv;
			}

			@Override
			public View getEmptyItem(View cachedView, ViewGroup parent) {
				return null;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
		});
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + "->" + newValue);
			}
		});
		// Runs the layout and any posted work after the adapter is swapped, so the wheel has a
		// size before the drag.
		shadowOf(Looper.getMainLooper()).idle();
		return wheel;
	}

	private static void drag(WheelView wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Spreads the drag over ten moves one millisecond apart; for dy = -85 each step is 8.5 px
		// further up than the last.
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// The up event lands at the full offset, so the release happens exactly dy away from the
		// start.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
