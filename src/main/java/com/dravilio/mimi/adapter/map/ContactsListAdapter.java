/*
 * Wraps a contacts adapter and inserts a letter header row before each run of items whose
 * toString() begins with the same upper-cased letter, using "#" for anything else. Headers are
 * rebuilt whenever the wrapped adapter reports a change. A combined position maps back to a
 * wrapped one by subtracting the headers before it. Header rows get their own view type, cannot be
 * clicked, and back the SectionIndexer used for fast scrolling. A header is only added when the
 * letter changes, so unsorted data can produce the same letter more than once.
 */
package com.dravilio.mimi.adapter.map;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录分组：在联系人适配器的行之间，每当拼音首字母变化时插入一行字母标题（非字母为"#"）。
 * 联系人的拼音取其toString()，行本身由联系人适配器画。
 */
public class ContactsListAdapter extends BaseAdapter implements SectionIndexer {

	private static final String OTHER_SECTION = "#";

	private LayoutInflater inflater;
	private BaseAdapter linkedAdapter;
	/** 每个分组的字母 */
	private List<String> sections = new ArrayList<String>();
	/** 每个分组标题行的位置 */
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public ContactsListAdapter(LayoutInflater inflater, BaseAdapter linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		// Without this observer, a change in the wrapped data would leave stale header offsets and
		// shift every row. Each event is then passed on to this adapter's own observers.
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateSections();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				updateSections();
				notifyDataSetInvalidated();
			}
		});
		updateSections();
	}

	private void updateSections() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			String section = getSectionName(linkedAdapter.getItem(i));
			if (sections.isEmpty() || !section.equals(sections.get(sections.size() - 1))) {
				// A header sits just before the first item of its run, pushed down by the headers
				// already inserted. Items A, A, B give headers at 0 and 3 (i = 2 plus one earlier
				// header), so the rows are header, A, A, header, B.
				sectionPositions.add(i + sections.size());
				sections.add(section);
			}
		}
	}

	private String getSectionName(Object item) {
		// Null items and empty text both fall into "#".
		String pinyin = item == null ? null : item.toString();
		if (pinyin != null && pinyin.length() > 0) {
			char c = Character.toUpperCase(pinyin.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return OTHER_SECTION;
	}

	private boolean isSection(int position) {
		return sectionPositions.contains(position);
	}

	/**
	 * 行在联系人适配器里的位置
	 */
	private int getLinkedPosition(int position) {
		// Subtracts the headers at or before position. With headers at 0 and 3, position 4 is in
		// section 1, so 4 − 1 − 1 = 2. This is only meaningful for non-header positions.
		return position - getSectionForPosition(position) - 1;
	}

	@Override
	public int getCount() {
		return linkedAdapter.getCount() + sections.size();
	}

	@Override
	public Object getItem(int position) {
		if (isSection(position)) {
			return sections.get(getSectionForPosition(position));
		}
		return linkedAdapter.getItem(getLinkedPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Headers use one extra type numbered after all the wrapped adapter's types. ListView
		// recycles views by type, so a header view is never handed to the wrapped adapter.
		return linkedAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isSection(position)) {
			return linkedAdapter.getViewTypeCount();
		}
		return linkedAdapter.getItemViewType(getLinkedPosition(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each row, which is how header rows
		// become unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSection(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSection(position)) {
			if (convertView == null) {
				// Any convertView here is a header view, because recycling is split by view type.
				convertView = inflater.inflate(R.layout.item_contacts_section_view, parent, false);
			}
			TextView sectionTv = (TextView) convertView.findViewById(R.id.section_tv);
			sectionTv.setText(sections.get(getSectionForPosition(position)));
			return convertView;
		}
		return linkedAdapter.getView(getLinkedPosition(position), convertView, parent);
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionPositions.isEmpty()) {
			return 0;
		}
		// Out-of-range section indexes are clamped to the first or last header.
		section = Math.max(0, Math.min(section, sectionPositions.size() - 1));
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Finds the last header at or before position. This relies on sectionPositions being
		// ascending, which updateSections ensures. With no headers it gives 0.
		for (int i = 0; i < sectionPositions.size(); i++) {
			if (sectionPositions.get(i) <= position) {
				section = i;
			} else {
				break;
			}
		}
		return section;
	}
}
