/*
 * Walks the database test screens with Robolectric and checks the rows they write through DbUtil.
 * Menu screens are driven by clickRow, and each page is built from the intent its menu started,
 * read by next(), which asserts one exists. Inside a page, buttons, form fields and list rows are
 * found by walking the view tree. find keeps the last match, so the views of the newest fragment
 * win. emptyTables runs before and after every test, so each test sees only the rows that the
 * menus it builds seed.
 */
package com.dravilio.mimi.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.db.model.Card;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.test.db.DbTestActivity;
import com.dravilio.mimi.test.db.items.CardTestActivity;
import com.dravilio.mimi.test.db.items.ChatListTestActivity;
import com.dravilio.mimi.test.db.items.CityTestActivity;

/**
 * The database test pages: TestActivity opens DbTestActivity, which seeds the offline cities and
 * packages and opens the Card, ChatList and City pages; each page adds, lists, edits and deletes
 * its rows through DbAddFragment and DbShowFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class DbTestScreensTest {

	/** DbUtil keeps one database for the whole run, so the tables these pages fill start and end empty. */
	@Before
	@After
	public void emptyTables() {
		// The application-level DbUtil is the one the screens use, so clearing it here empties
		// what they list.
		DbUtil dbUtil = DbUtil.getDbUtil(RuntimeEnvironment.getApplication());
		dbUtil.removeAll(Card.class);
		dbUtil.removeAll(ChatList.class);
		dbUtil.removeAll(OfflineCityItem.class);
		dbUtil.removeAll(PackageItem.class);
	}

	@Test
	public void cardRowIsAddedListedEditedAndDeletedFromTheTestMenu() {
		Activity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
		clickRow(menu, 0);
		Activity dbMenu = Robolectric.buildActivity(DbTestActivity.class, next(menu)).setup().get();
		// Building DbTestActivity seeds 4 cities and 40 packages into the emptied tables.
		assertEquals(4, DbUtil.getDbUtil(dbMenu).getAll(OfflineCityItem.class).size());
		assertEquals(40, DbUtil.getDbUtil(dbMenu).getAll(PackageItem.class).size());
		clickRow(dbMenu, 0);
		Activity page = Robolectric.buildActivity(CardTestActivity.class, next(dbMenu)).setup().get();

		// TestActivity has stored ten cards named 李晓梅 0..9; the id is left empty and given by the db
		button(page, "增加").performClick();
		// The first 增加 tap shows the add form, and idling the looper lets it appear before field()
		// looks up the name row.
		idle();
		field(page, "name").setText("王小明");
		button(page, "增加").performClick();
		// Looked up by name because the id is given by the database; exactly one row must match.
		List<Card> added = DbUtil.getDbUtil(page).getAll(Card.class, "name = '王小明'");
		assertEquals(1, added.size());

		button(page, "查看").performClick();
		idle();
		// Index 10 is the new card, after the ten stored ones at 0 to 9.
		assertEquals("王小明", rowTexts(page).get(10));
		// Dialog entry 0 loads the row into the form, so the id field shows the database-given id.
		pick(page, 10, 0);
		assertEquals(String.valueOf(added.get(0).getId()), field(page, "id").getText().toString());
		field(page, "name").setText("王大明");
		// Update, then view again; the new name must be at the same index.
		button(page, "更新").performClick();
		button(page, "查看").performClick();
		idle();
		assertEquals("王大明", rowTexts(page).get(10));

		// Dialog entry 1 deletes the row. The list drops back to ten, and no name starting with 王
		// is left.
		pick(page, 10, 1);
		assertEquals(10, rowTexts(page).size());
		assertEquals(0, DbUtil.getDbUtil(page).getAll(Card.class, "name like '王%'").size());
	}

	@Test
	public void dbMenuOpensTheChatListAndCityPagesAndCanBeOpenedAgain() {
		// Built directly, without going through the TestActivity menu.
		Activity dbMenu = Robolectric.buildActivity(DbTestActivity.class).setup().get();
		clickRow(dbMenu, 1);
		Activity chatList = Robolectric.buildActivity(ChatListTestActivity.class, next(dbMenu)).setup().get();
		button(chatList, "查看").performClick();
		idle();
		// ChatList is not seeded, so the list is empty.
		assertEquals(0, rowTexts(chatList).size());
		clickRow(dbMenu, 2);
		// Row 2 starts no activity at all.
		assertNull(shadowOf(dbMenu).getNextStartedActivity());
		clickRow(dbMenu, 5);
		assertEquals(CityTestActivity.class.getName(), next(dbMenu).getComponent().getClassName());

		// A second DbTestActivity adds another 40 packages for 80 in total, while the city count
		// stays at 4.
		Robolectric.buildActivity(DbTestActivity.class).setup();
		assertEquals(4, DbUtil.getDbUtil(dbMenu).getAll(OfflineCityItem.class).size());
		assertEquals(80, DbUtil.getDbUtil(dbMenu).getAll(PackageItem.class).size());
	}

	@Test
	public void cityPageListsTheSeededCitiesAndSavesCamelCaseFields() {
		Robolectric.buildActivity(DbTestActivity.class).setup();
		Activity page = Robolectric.buildActivity(CityTestActivity.class).setup().get();
		button(page, "查看").performClick();
		idle();
		// All four seeded cities must be listed, in this order.
		assertEquals("[城市1, 城市2, 城市3, 城市4]", rowTexts(page).toString());

		// Row 1, the second city, is loaded into the form, and its isCity value shows as 1.
		pick(page, 1, 0);
		assertEquals("1", field(page, "isCity").getText().toString());
		field(page, "isCity").setText("0");
		button(page, "更新").performClick();
		// Reads the edited row by id "2" to check the camel-case field isCity was saved with the
		// new value.
		assertEquals("0", DbUtil.getDbUtil(page).getFinalDb().findById("2", OfflineCityItem.class).getIsCity());
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see successive
	 * starts.
	 */
	private static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static void clickRow(Activity activity, int position) {
		// With text null, find returns the last ListView in the window.
		ListView lv = find(activity.getWindow().getDecorView(), ListView.class, null);
		lv.performItemClick(null, position, 0);
	}

	/** Taps a row of the shown list and picks an entry of its dialog: 0 查看详情, 1 删除. */
	private static void pick(Activity activity, int position, int which) {
		clickRow(activity, position);
		// The dialog opened by the row tap is the latest one shown.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(which);
		idle();
	}

	private static Button button(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), Button.class, text);
	}

	/** The EditText of the form row labelled "name:". */
	private static EditText field(Activity activity, String name) {
		TextView label = find(activity.getWindow().getDecorView(), TextView.class, name + ":");
		// The label's parent row holds the EditText under id 12345.
		return (EditText) ((View) label.getParent()).findViewById(12345);
	}

	private static List<String> rowTexts(Activity activity) {
		ListView lv = find(activity.getWindow().getDecorView(), ListView.class, null);
		List<String> texts = new ArrayList<String>();
		// Builds each row view fresh from the adapter instead of reading on-screen children, so
		// off-screen rows are read too. Every row view must be a TextView.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
		}
		return texts;
	}

	/** The last view of the type (with the text, if given) in the tree, so the newest fragment's. */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		T found = null;
		// When text is given the cast assumes type is TextView or a subclass.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			found = type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are visited in order and each later match replaces the earlier one, so
				// the deepest-last match in depth-first order is returned.
				T inChild = find(((ViewGroup) view).getChildAt(i), type, text);
				if (inChild != null) {
					found = inChild;
				}
			}
		}
		return found;
	}
}
