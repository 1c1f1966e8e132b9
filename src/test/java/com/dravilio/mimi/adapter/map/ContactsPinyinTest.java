/*
 * Builds contacts from Chinese names and checks how the contacts adapter derives its section index
 * from their pinyin, then checks the pinyin prefix test the search relies on; everything runs
 * under Robolectric with the application context.
 */
package com.dravilio.mimi.adapter.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.util.ChineseToEnglishUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Contacts are sorted, grouped and searched by the pinyin of their names.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsPinyinTest {

	@Test
	public void contactsAreGroupedByTheFirstLetterOfTheirPinyin() {
		SelectionContactsItemLV wang = new SelectionContactsItemLV(1, "王五");
		SelectionContactsItemLV zhang = new SelectionContactsItemLV(2, "张三");
		SelectionContactsItemLV zhao = new SelectionContactsItemLV(3, "赵六");
		SelectionContactsItemLV digit = new SelectionContactsItemLV(4, "7号");
		// The contacts go in unsorted, with the name that starts with a digit first; the adapter
		// must still sort and group them by pinyin.
		List<SelectionContactsItemLV> items = Arrays.asList(digit, wang, zhang, zhao);

		ContactsListAdapter adapter = new ContactsListAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()),
				new ArrayAdapter<SelectionContactsItemLV>(RuntimeEnvironment.getApplication(),
						android.R.layout.simple_list_item_1, items));

		assertEquals("wangwu", wang.getName_pinyin());
		assertArrayEquals(new Object[] { "#", "W", "Z" }, adapter.getSections());
		// Three section rows plus four contacts give seven rows: 0 "#", 1 digit, 2 "W", 3 wang, 4
		// "Z", 5 zhang, 6 zhao; so row 2 is a disabled header, row 6 is in section 2, and section
		// 2 starts at row 4.
		assertEquals(7, adapter.getCount());
		assertFalse(adapter.isEnabled(2));
		assertSame(wang, adapter.getItem(3));
		assertSame(zhao, adapter.getItem(6));
		assertEquals(2, adapter.getSectionForPosition(6));
		assertEquals(4, adapter.getPositionForSection(2));
	}

	@Test
	public void aChineseSearchMatchesThePinyinOfTheNames() {
		SelectionContactsItemLV zhang = new SelectionContactsItemLV(2, "张三丰");
		// the search box turns the query into pinyin and matches it against the start of each
		// contact's pinyin
		assertTrue(zhang.toString().startsWith(ChineseToEnglishUtil.getPingYin("张三")));
		// The pinyin of the single character is not a prefix of the contact's pinyin, so a search
		// for it would leave this contact out.
		assertFalse(zhang.toString().startsWith(ChineseToEnglishUtil.getPingYin("赵")));
		assertEquals("lilei", ChineseToEnglishUtil.getPingYin("李雷"));
	}
}
