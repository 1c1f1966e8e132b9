/*
 * Paints a pinned section band over the normal list drawing. After the rows are drawn,
 * dispatchDraw looks up the section of the first visible data row through the adapter's
 * SectionIndexer and paints a grey band with that section's label. It unwraps the header/footer
 * wrapper first to reach the indexer. When the first row of the next section reaches the band, the
 * band moves up by the overlap. Nothing is drawn for an empty list, or when the indexer gives no
 * sections or a section index out of range.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 通讯录列表：当适配器实现SectionIndexer时，把当前第一行所在分组的字母固定显示在列表顶部，
 * 下一组到来时把它顶上去；setSpinnedShadowEnabled控制固定标题下方是否画阴影。
 */
public class ContactsListView extends ListView {

	/** 固定标题高度和阴影高度，单位dp */
	private static final int PINNED_HEIGHT = 24;
	private static final int SHADOW_HEIGHT = 4;

	private boolean shadowEnabled;
	private final Paint bgPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadowPaint = new Paint();

	public ContactsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are given in dp and scaled by density; for example, 14 dp text is 28 px on a 2x
		// screen.
		float density = getResources().getDisplayMetrics().density;
		bgPaint.setColor(Color.rgb(0xee, 0xee, 0xee));
		textPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
		textPaint.setTextSize(14 * density);
		// The shader coordinates start at 0, which sits at the band's bottom edge after the later
		// translate; the gradient fades from translucent black to transparent, and CLAMP holds the
		// end colours beyond that span.
		shadowPaint.setShader(new LinearGradient(0, 0, 0, SHADOW_HEIGHT * density, Color.argb(0x50, 0, 0, 0), Color.TRANSPARENT,
				Shader.TileMode.CLAMP));
	}

	/**
	 * 固定的分组标题下方是否显示阴影
	 */
	public void setSpinnedShadowEnabled(boolean enabled) {
		shadowEnabled = enabled;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first, so the band is painted on top of them.
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// Adding header or footer views wraps the adapter, so the SectionIndexer has to be
			// found on the wrapped one.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer) || getChildCount() == 0) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		// 列表头部(搜索框等)还在屏幕上时不显示
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (sections == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		int section = indexer.getSectionForPosition(position);
		if (section < 0 || section >= sections.length) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float height = PINNED_HEIGHT * density;
		// 下一组的第一行顶到固定标题时，把它往上推
		float top = 0;
		if (section + 1 < sections.length) {
			// Adds the header count to turn the data position into a list position, then subtracts
			// the first visible position to get a child index; getChildAt returns null when that
			// row is off screen, which leaves top at 0.
			int nextPosition = indexer.getPositionForSection(section + 1) + getHeaderViewsCount();
			View nextView = getChildAt(nextPosition - getFirstVisiblePosition());
			if (nextView != null && nextView.getTop() < height) {
				// Example: a band height of 48 px and a next row top of 30 px give top -18, so
				// only the band's lower 30 px stay visible.
				top = nextView.getTop() - height;
			}
		}
		int save = canvas.save();
		canvas.translate(0, top);
		canvas.drawRect(0, 0, getWidth(), height, bgPaint);
		String text = String.valueOf(sections[section]);
		// Ascent is negative, so (height - descent - ascent) / 2 puts the middle of the glyphs at
		// height / 2.
		float baseline = (height - textPaint.descent() - textPaint.ascent()) / 2;
		canvas.drawText(text, getPaddingLeft() + 10 * density, baseline, textPaint);
		if (shadowEnabled) {
			// Moves the origin to the band's bottom so the shadow starts right under it, also when
			// the band has been pushed up.
			canvas.translate(0, height);
			canvas.drawRect(0, 0, getWidth(), SHADOW_HEIGHT * density, shadowPaint);
		}
		canvas.restoreToCount(save);
	}
}
