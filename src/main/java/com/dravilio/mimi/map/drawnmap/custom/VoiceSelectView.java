/*
 * A vertical grid of tappable voice options, with one group of rows for each VoiceItem. Cell 0 of
 * the group's first row shows the language name, and the other cells of each row hold up to
 * voiceCount voice types. Each row is followed by a divider view. The first open builds the grid
 * and selects the cell that matches the language and type ids stored in the shared map info.
 * Tapping a voice cell highlights it and writes its ids back through DrawnMapManager.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.voice.VoiceItem;
import com.dravilio.mimi.map.drawnmap.voice.VoiceType;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

import java.util.List;

public class VoiceSelectView extends LinearLayout {

	private MapInfoItem mapInfo;
	private List<VoiceItem> allItems;
	private int itemHeight;// item高
	/**
	 * Each row has lineCount cells; cell 0 is a header or blank, so voiceCount of them can hold
	 * voices.
	 */
	private int lineCount = 3;// 每一行列数
	private int voiceCount = lineCount - 1;// 真实的

	private int currentLine = 0;
	private int currentItem = 0;

	public VoiceSelectView(Context context) {
		super(context);
		init();
	}

	public VoiceSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		itemHeight = FDUnitUtil.dp2px(getContext(), 50);
		setOrientation(LinearLayout.VERTICAL);
		setVisibility(View.GONE);
		mapInfo = DrawnMapManager.getInstance(getContext()).getMapInfo();
	}

	public void open(List<VoiceItem> items) {
		setVisibility(View.VISIBLE);
		// The grid is built only once; later calls just show it and ignore the items passed in.
		if (allItems == null) {
			allItems = items;
			setData();
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void setData() {
		String id = mapInfo.getCurrent_lan_id();
		String typeId = mapInfo.getCurrent_type_id();
		System.out.println("lanId" + id + "typeId" + typeId);
		int beforeLine = 0;
		for (int i = 0; i < allItems.size(); i++) {
			int line = createItemView(i, allItems.get(i));
			VoiceItem item = allItems.get(i);
			for (int j = 0; j < item.getVoices().size(); j++) {
				VoiceType voice = item.getVoices().get(j);
				// A matching voice j sets a 1-based row and cell. For j=0 that is the first row,
				// cell 1. For j=3 it is row beforeLine+2, cell 2 (3%2=1, plus one). For j=2 it is
				// row beforeLine+2, cell voiceCount-1, which is 1. If several voices match, the
				// last one wins.
				if (item.getLan_id().equals(id) && voice.getType_id().equals(typeId)) {
					int itemX;
					int y = j % voiceCount;
					if (j == 0)
						itemX = 1;
					else if (y == 0)
						itemX = voiceCount - 1;
					else
						itemX = y + 1;
					currentLine = beforeLine + (j / voiceCount) + 1;
					currentItem = itemX;
				}
			}
			beforeLine = beforeLine + line;
		}
		// When nothing matches, the first voice cell of the first row is used.
		if (currentLine < 1)
			currentLine = 1;
		if (currentItem < 1)
			currentItem = 1;

		FDDebug.d("id  " + id + "  " + typeId);
		FDDebug.d("位置  " + currentLine + "  " + currentItem);
		setSelect(currentLine, currentItem);
	}

	public void setSelect(int line, int item) {
		// A divider follows every row, so row n is child 2n-2: row 1 is child 0 and row 3 is child
		// 4.
		LinearLayout ll = (LinearLayout) getChildAt(line == 1 ? 0 : (line * 2 - 2));
		if (ll != null) {
			View child = ll.getChildAt(item);
			// Selecting goes through the click handler, so it also writes the ids back to the map
			// info.
			onClickListener.onClick(child);
		}
	}

	private int createItemView(int itemPosition, VoiceItem item) {
		List<VoiceType> types = item.getVoices();
		int lineSize;
		// Ceiling division: 5 voices with voiceCount 2 give 3 rows.
		if (types.size() % voiceCount == 0)
			lineSize = types.size() / voiceCount;
		else
			lineSize = types.size() / voiceCount + 1;

		for (int i = 0; i < lineSize; i++) {
			// One tag is shared by all cells of a row and its childPosition is overwritten for
			// each cell; createChild copies the values into a tag of its own.
			ItemTag tag = new ItemTag();
			tag.itemPosition = itemPosition;
			tag.childPosition = i;
			if (i == 0)
				createLineView(i, tag, true);
			else
				createLineView(i, tag, false);
		}

		return lineSize;
	}

	private void createLineView(int line, ItemTag tag, boolean isFirstLine) {
		LinearLayout itemLl = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		itemLl.setOrientation(LinearLayout.HORIZONTAL);
		itemLl.setLayoutParams(lp);
		// nullSize is the number of voices from this row's first one onward. Cells with an index
		// above it stay blank: with 5 voices, row 2 gives 5-4 = 1, so cell 1 shows voice 4 and
		// cell 2 is blank.
		int nullSize = allItems.get(tag.itemPosition).getVoices().size() - (voiceCount * line);
		View view;
		for (int i = 0; i < lineCount; i++) {
			tag.childPosition = (voiceCount * line) + i - 1;
			if (!isFirstLine && i == 0 || i > nullSize)
				view = createChild(tag, false, "");
			else if (isFirstLine && i == 0)
				view = createChild(tag, true, allItems.get(tag.itemPosition).getLan_name());
			else
				view = createChild(tag, false, allItems.get(tag.itemPosition).getVoices().get(tag.childPosition).getType_name());
			itemLl.addView(view);
		}

		addView(itemLl);

		View div = new View(getContext());
		div.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LayoutParams divLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FDUnitUtil.dp2px(getContext(), 1));
		div.setLayoutParams(divLp);
		addView(div);
	}

	private View createChild(ItemTag tag, boolean isHeader, String text) {
		TextView tv = new TextView(getContext());

		LayoutParams p = new LayoutParams(0, itemHeight);
		p.weight = 1;

		// Header and blank cells get an empty listener and no tag, so tapping them does nothing
		// and never reaches the selection handler.
		if (isHeader || text.equals("")) {
			tv.setGravity(Gravity.LEFT);
			tv.setTextColor(Color.parseColor("#a0a0a0"));
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			ItemTag itemTag = new ItemTag();
			itemTag.itemPosition = tag.itemPosition;
			itemTag.childPosition = tag.childPosition;
			tv.setTag(itemTag);

			tv.setGravity(Gravity.CENTER);

			ViewUtil.setTextViewColor(getContext(), tv, R.drawable.select_voice_textcolor);
			tv.setBackgroundResource(R.drawable.voice_select);
			tv.setOnClickListener(onClickListener);
		}
		tv.setText(text);
		tv.setLayoutParams(p);

		tv.setSingleLine();

		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setFocusable(true);
		tv.setSelected(false);

		return tv;
	}

	private TextView currentTv;
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only one cell is selected at a time; the previous one is cleared first.
			if (currentTv != null)
				currentTv.setSelected(false);
			currentTv = (TextView) v;
			currentTv.setSelected(true);

			ItemTag tag = (ItemTag) currentTv.getTag();
			if (tag != null) {
				UMengStatistticUtil.onEvent(getContext(), "hand_map_voice_select");
				VoiceType voice = allItems.get(tag.itemPosition).getVoices().get(tag.childPosition);

				mapInfo.setCurrent_lan_id(allItems.get(tag.itemPosition).getLan_id());
				mapInfo.setCurrent_type_id(voice.getType_id());

				// The changed map info is handed back to the manager so the chosen language and
				// type are saved.
				DrawnMapManager.getInstance(getContext()).setMapInfo(mapInfo);
			}

		}
	};

	/**
	 * itemPosition indexes allItems, and childPosition indexes that item's voices.
	 */
	private class ItemTag {
		public int itemPosition;
		public int childPosition;
	}
}
