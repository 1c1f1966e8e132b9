/*
 * Checks the three ways of finding scenic areas. setUp builds a fresh home screen, waits for its
 * first position fix, taps the search icon and opens the by-city screen that every test starts
 * from. Each test follows one path to a list of areas and clicks a row, and assertDetail checks
 * that AttractionsDetail was started and returns the id it was given. click() and text() work on
 * the province and city ExpandableListView by group index.
 */
package com.dravilio.mimi.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

/**
 * Finding scenic areas from the home map's search icon: by province and city, by keyword, and by
 * level, star and type; each list opens the area's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenicSearchTest {

	/**
	 * The by-city screen opened in setUp, which every test starts from.
	 */
	private ScenicSelectByCityActivity byCity;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		// Robolectric creates a new Application for each test while static fields survive, so the
		// cached preferences holder is cleared to be rebuilt for this one.
		SaveUserUtil.sharedpreferencesUtil = null;
		// Written before HomeActivity is built, so the flag is already stored when the screen is
		// created.
		FDSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "lvji", "is_first", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
		// the map has its first position fix
		TestBackend.waitFor(() -> LocationUtil.getInstance(home).getLastLocation() != null);
		home.findViewById(R.id.search_iv).performClick();
		// Uses ScenicDetailTest.next, which asserts the started class and takes that intent off
		// the queue.
		byCity = ScenicDetailTest.next(home, ScenicSelectByCityActivity.class);
	}

	@Test
	public void byProvinceAndCity() throws Exception {
		// 200 ms of fake time lets the place list and the first city's areas load before they are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ExpandableListView places = (ExpandableListView) byCity.findViewById(R.id.expandableListView);
		ListView areas = (ListView) byCity.findViewById(R.id.listView);
		// the city the position lies in comes first, with its areas
		assertEquals("北京", text(places, 0));
		TestBackend.waitFor(() -> areas.getAdapter().getCount() == 3);

		// 天津 (no cities below it, so by province)
		click(places, 2);
		TestBackend.waitFor(() -> areas.getAdapter().getCount() == 0);
		// Clicking group 0 again reloads its three areas, and that list is the one that opens the
		// detail.
		click(places, 0);
		TestBackend.waitFor(() -> areas.getAdapter().getCount() == 3);
		// performItemClick with a null view and id 0 only reaches the list's item-click listener,
		// which is all the test needs.
		areas.performItemClick(null, 0, 0);
		assertDetail(byCity);
	}

	@Test
	public void byKeyword() throws Exception {
		byCity.findViewById(R.id.search_et).performClick();
		SearchSceneryActivity search = ScenicDetailTest.next(byCity, SearchSceneryActivity.class);
		ListView results = (ListView) search.findViewById(R.id.search_result_lv);
		((EditText) search.findViewById(R.id.search_et)).setText("景山");
		// Typing alone starts the search, and no button is pressed; the keyword matches a single
		// area.
		TestBackend.waitFor(() -> results.getAdapter().getCount() == 1);
		// Idling lets the list lay out its rows, since getChildAt returns only laid-out children.
		shadowOf(Looper.getMainLooper()).idle();
		results.getChildAt(0).performClick();
		// The single keyword match must open area "2".
		assertEquals("2", assertDetail(search));
	}

	@Test
	public void byLevelStarAndType() throws Exception {
		byCity.findViewById(R.id.classify_btn).performClick();
		AttractionsClassify classify = ScenicDetailTest.next(byCity, AttractionsClassify.class);
		ListView groups = (ListView) classify.findViewById(R.id.scenery_classify_lv);
		TestBackend.waitFor(() -> groups.getAdapter().getCount() == 3);
		// Idling lays out the group rows so getChildAt(0) below finds the level group.
		shadowOf(Looper.getMainLooper()).idle();
		// level group, first row: 不限, 5A, 4A
		ViewGroup levels = (ViewGroup) ((ViewGroup) groups.getChildAt(0).findViewById(R.id.item_scenery_classify_content_ll)).getChildAt(0);
		((ViewGroup) levels.getChildAt(0)).getChildAt(2).performClick();
		// The title's right-hand button applies the chosen filter and starts MapItemsActivity.
		classify.findViewById(R.id.detail_right1_tv).performClick();

		MapItemsActivity list = ScenicDetailTest.next(classify, MapItemsActivity.class);
		ListView areas = (ListView) list.findViewById(R.id.map_items_lv);
		TestBackend.waitFor(() -> areas.getAdapter().getCount() == 2);
		areas.performItemClick(null, 0, 0);
		assertDetail(list);
	}

	private static String assertDetail(Activity from) {
		Intent detail = shadowOf(from).getNextStartedActivity();
		assertEquals(AttractionsDetail.class.getName(), detail.getComponent().getClassName());
		// The id is read from the same bundle key that ScenicDetailTest.detail writes.
		return detail.getBundleExtra("activity_bundle_key").getString("attraction_id");
	}

	private static String text(ExpandableListView places, int position) {
		// Takes a child index among laid-out rows, not an adapter position, so it works only for
		// visible groups.
		return ((TextView) places.getChildAt(position).findViewById(R.id.expandber_group)).getText().toString();
	}

	private static void click(ExpandableListView places, int group) {
		// A fresh group view is built because the group may not be laid out yet. The group index
		// is turned into a flat list position for the click, and the group index itself is passed
		// as the id.
		View row = places.getExpandableListAdapter().getGroupView(group, false, null, places);
		places.performItemClick(row, places.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
	}
}
