/*
 * Drives the favourites screen end to end against the test backend: a freshly logged-in user gets
 * three favourites through fav/add, then the list is opened, each kind of row is clicked, the list
 * is narrowed, searched and one row deleted. Counts and items are read from the adapter wrapped
 * inside the ListView's HeaderViewListAdapter, so header rows never count. Loads and deletions
 * finish asynchronously, so each step waits with TestBackend.waitFor before it asserts.
 */
package com.dravilio.mimi.personal_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.bean.json.FavoritesV2ItemJS;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.map.MyPostion;
import com.t20000.lvji.R;

/** P3: my favourites, listed newest first, filtered by type, searched, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Test
	public void filterSearchOpenAndDeleteFavourites() throws Exception {
		// A new user for this test, so these three favourites are the only ones the account holds
		// and the counts of 3 and 1 below hold.
		FreshUser me = FreshUser.logIn();
		// Type 1 carries a text, type 4 a place with coordinates, and type 6 points at attraction
		// 11; each becomes one of the rows checked below.
		me.ask("fav/add", "source", "3", "type", "1", "content", "带上雨伞");
		me.ask("fav/add", "source", "3", "type", "4", "location", "午门", "address", "景山前街4号", "lat", "39.913",
				"lon", "116.397");
		me.ask("fav/add", "source", "2", "type", "6", "id", "11");
		FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.collection_lv);
		// The first click must not run before the adapter holds all three rows.
		TestBackend.waitFor(() -> shown(list) == 3);

		// Row 0 is the type 6 favourite, added last, so it must open AttractionsDetail with id 11
		// inside the bundle stored under activity_bundle_key.
		click(list, 0);
		Intent scenery = shadowOf(favourites).getNextStartedActivity();
		assertEquals(AttractionsDetail.class.getName(), scenery.getComponent().getClassName());
		assertEquals("11", scenery.getBundleExtra("activity_bundle_key").getString(AttractionsDetail.ATTRACTION_ID_KEY));
		// Row 1 is the type 4 place, opened on MyPostion with its latitude passed as a string
		// extra.
		click(list, 1);
		Intent position = shadowOf(favourites).getNextStartedActivity();
		assertEquals(MyPostion.class.getName(), position.getComponent().getClassName());
		assertEquals("39.913", position.getStringExtra(MyPostion.LAT_KEY));

		// The right title button opens a dialog, and the looper is idled so that dialog exists
		// before getLatestDialog reads it; its text_ll entry leaves only the type 1 text row.
		favourites.findViewById(R.id.detail_right1_tv).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ll).performClick();
		TestBackend.waitFor(() -> shown(list) == 1);
		assertEquals("带上雨伞", item(list, 0).getFav().getOther().getContent());

		// The search field is a container whose second child is the EditText, and the search
		// starts through the IME search action.
		EditText search = (EditText) ((ViewGroup) favourites.findViewById(R.id.collection_search_et)).getChildAt(1);
		search.setText("午门");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The type check keeps the earlier one-row result (the type 1 row) from satisfying this
		// wait; only the type 4 place match passes.
		TestBackend.waitFor(() -> shown(list) == 1 && "4".equals(item(list, 0).getType()));

		// Positions passed to the long-click listener include header rows, so the first data row
		// sits at getHeaderViewsCount(), not 0.
		int at = list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		// After the toast the list must be empty while the server still holds two favourites,
		// which shows only one was removed.
		TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shown(list));
		assertEquals(2, me.ask("fav/v3").getJSONArray("content").size());
	}

	/**
	 * Counts data rows only, by unwrapping the HeaderViewListAdapter; list.getCount() would
	 * include the headers.
	 */
	private static int shown(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static FavoritesV2ItemJS item(ListView list, int index) {
		return (FavoritesV2ItemJS) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
	}

	/**
	 * Turns a data index into a list position by adding the header count, e.g. index 1 with one
	 * header becomes position 2, then clicks a freshly built row view.
	 */
	private static void click(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}
}
