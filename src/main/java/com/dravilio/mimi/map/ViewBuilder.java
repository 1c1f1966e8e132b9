/*
 * Builds Android view trees for lists of BaseItem groups, producing one vertical LinearLayout per
 * group whose rows are horizontal LinearLayouts of three cells each. Each builder reads a cell's
 * type from the group, creates a text, image or (in itemsllBuilder2) compound image-and-text cell
 * through CustomViewFactory, and gives it the shared click listener plus a Bundle tag naming its
 * group and id. Selected first cells are also registered with the single SelectProcess created in
 * the constructor. That object accumulates registrations from every builder call on this instance
 * and is handed out by getSelectProcess.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.util.customview.CustomViewFactory;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class ViewBuilder {
	private View.OnClickListener mlistener;
	/**
	 * Shared across all three builders, so calling more than one of them on the same instance
	 * registers views from each into this one object.
	 */
	SelectProcess mSelectProcess;
	private Context context;
	/**
	 * Read once at construction; margins in itemsllBuilder are scaled as a fraction of a
	 * 640-unit-wide design against this pixel width.
	 */
	private int screenWidth;

	public ViewBuilder(Context context, View.OnClickListener mlistener) {
		this.context = context;
		this.mlistener = mlistener;
		mSelectProcess = new SelectProcess(context);
		screenWidth = FDDisplayManagerUtil.getWidth(context);
	}

	private String getStringById(int sid) {
		return context.getResources().getString(sid);
	}

	/**
	 * Each group's cells are consumed in order: getType and getContent take the combined position
	 * textIndex + imgIndex, while getResourseId takes imgIndex, which counts only image cells seen
	 * so far in that group.
	 */
	public List<LinearLayout> itemsllBuilder(List<BaseItem> mlist) {

		List<LinearLayout> mlist_ll = new ArrayList<LinearLayout>();
		CustomViewFactory mfactory = new CustomViewFactory(context);
		// 找到定义了几行
		int size = mlist.size();
		System.out.println("BaseItemsize=" + size);
		for (int postion = 0; postion < size; postion++) {
			int i, j;
			LinearLayout m_ll, m1_ll;
			LinearLayout.LayoutParams p_ll;
			TextView tv;
			ImageView iv;
			m1_ll = new LinearLayout(context);
			LinearLayout.LayoutParams p1_ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			m1_ll.setOrientation(LinearLayout.VERTICAL);
			// Rows are the ceiling of count / 3; for example a count of 7 gives 7 / 3 = 2 plus one
			// for the remainder of 1, so 3 rows.
			int row = mlist.get(postion).getCount() / 3;
			if (mlist.get(postion).getCount() % 3 > 0) {
				row++;
			}
			// These counters are declared inside the group loop, so tag ids and content positions
			// restart at 0 for every group.
			int id = 0, textIndex = 0, imgIndex = 0;
			// 对每个组的单项进行填充

			for (i = 0; i < row; i++) {
				m_ll = new LinearLayout(context);
				Bundle b;
				p_ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				m_ll.setOrientation(LinearLayout.HORIZONTAL);
				if (i != 0) {
					// Only rows after the first get a gap; with a 1080-pixel screen this is 1080 *
					// 35 / 640 = 59 after integer division.
					p_ll.topMargin = (screenWidth * 35) / 640;
				}

				m_ll.setLayoutParams(p_ll);
				// Always three cells per row whatever the count, and a type other than 0 or 1
				// falls through the switch and adds nothing to the row.
				for (j = 0; j < 3; j++) {

					b = new Bundle();

					b.putString("groupName", "g" + postion);
					b.putString("content", id + "");
					id++;

					switch (mlist.get(postion).getType(textIndex + imgIndex)) {
					case 0:
						tv = mfactory.createTextView();

						tv.setText((CharSequence) mlist.get(postion)
								.getContent().get(textIndex + imgIndex));

						LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) tv
								.getLayoutParams();
						textIndex++;
						if (j != 0) {
							// Spacing between cells in a row; on a 1080-pixel screen 1080 * 31 /
							// 640 = 52 pixels.
							tp.leftMargin = (screenWidth * 31) / 640;

						} else {
							// 如果时第一个则加进去
							if (i == 0) {
								// 如果是第三组则设置完成后再收缩
								if (postion == 2) {
									// Only group index 2 gets a maximum size of count - 1 and an
									// all-view before its first cell is added; every other group
									// only has its first cell added.
									mSelectProcess.setListMaxSize(
											"g" + postion, mlist.get(postion)
													.getCount()-1);
									mSelectProcess.setAllView("g" + postion,
											tv);
								}

								mSelectProcess.add("g" + postion, tv);

							}
						}
						tv.setLayoutParams(tp);
						tv.setOnClickListener(mlistener);
						tv.setTag(b);
						m_ll.addView(tv);
						break;
					case 1:
						iv = mfactory.createImageView();
						iv.setImageResource(mlist.get(postion).getResourseId(
								imgIndex));
						imgIndex++;
						LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv
								.getLayoutParams();
						if (j != 0) {
							p.leftMargin = (screenWidth * 31) / 640;
						} else {
							if (i == 0) {
								// 如果是第三组则设置完成后再收缩
								if (postion == 2) {
									mSelectProcess.setListMaxSize(
											"g" + postion, mlist.get(postion)
													.getCount()-1);
									mSelectProcess.setAllView("g" + postion,
											iv);
								}
								mSelectProcess.add("g" + postion, iv);
							}
						}
						iv.setLayoutParams(p);

						iv.setOnClickListener(mlistener);
						iv.setTag(b);

						m_ll.addView(iv);
						break;

					}
				}
				m1_ll.addView(m_ll);
			}
			mlist_ll.add(m1_ll);
		}
		return mlist_ll;

	}

	/**
	 * Differs from itemsllBuilder: text comes from string resources rather than getContent,
	 * margins are fixed pixel values, and type 2 builds a compound cell from two consecutive
	 * resource ids.
	 */
	public List<LinearLayout> itemsllBuilder2(List<BaseItem> mlist) {

		List<LinearLayout> mlist_ll = new ArrayList<LinearLayout>();
		CustomViewFactory mfactory = new CustomViewFactory(context);
		// 找到定义了几行
		int size = mlist.size();
		System.out.println("BaseItemsize=" + size);
		// Declared outside the group loop, so the "id" put in each tag keeps counting across
		// groups: with two groups of three cells the second group's ids are 3, 4 and 5.
		int id = 0;
		for (int m = 0; m < size; m++) {
			int i, j;
			LinearLayout m_ll, m1_ll;
			LinearLayout.LayoutParams p;
			TextView tv;
			ImageView iv;
			m1_ll = new LinearLayout(context);
			LinearLayout.LayoutParams p1_ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			m1_ll.setOrientation(LinearLayout.VERTICAL);
			int row = mlist.get(m).getCount() / 3;
			if (mlist.get(m).getCount() % 3 > 0) {
				row++;
			}
			// index counts cells and drives getType; idIndex counts resource ids consumed, which
			// runs ahead of index once a type 2 cell takes two ids.
			int index = 0,idIndex=0;
			// 对每个组的单项进行填充

			for (i = 0; i < row; i++) {
				m_ll = new LinearLayout(context);
				Bundle b;
				p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				m_ll.setOrientation(LinearLayout.HORIZONTAL);
				if (i != 0) {
					// Unlike itemsllBuilder these margins are raw pixels, not scaled by screen
					// width.
					p.setMargins(0, 10, 0, 0);
				}

				m_ll.setLayoutParams(p);
				for (j = 0; j < 3; j++) {
					b = new Bundle();

					b.putString("name", "g" + m);
					b.putInt("id", id);
					id++;

					switch (mlist.get(m).getType(index)) {
					case 0:
						tv = mfactory.createTextView();

						tv.setText(getStringById(mlist.get(m)
								.getResourseId(idIndex)));
						LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) tv
								.getLayoutParams();

						if (j != 0) {
							tp.setMargins(20, 0, 0, 0);
						} else {
							// 如果时第一个则加进去
							if (i == 0) {
								mSelectProcess.add("g" + m, tv);
							}
						}
						tv.setLayoutParams(tp);
						tv.setOnClickListener(mlistener);
						tv.setTag(b);
						m_ll.addView(tv);
						idIndex++;
						break;
					case 1:
						iv = mfactory.createImageView();
						iv.setImageResource(mlist.get(m)
								.getResourseId(idIndex));
						LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) iv
								.getLayoutParams();
						if (j != 0) {
							p1.setMargins(20, 0, 0, 0);
						} else {
							if (i == 0) {
								mSelectProcess.add("g" + m, iv);
							}
						}
						iv.setLayoutParams(p1);

						iv.setOnClickListener(mlistener);
						iv.setTag(b);

						m_ll.addView(iv);
						idIndex++;
						break;
					case 2:
						// The factory's button is a LinearLayout whose child 0 is cast to
						// ImageView and child 1 to TextView; the image resource id is read first
						// and the string id second, so the group's id list must hold them in that
						// order.
						LinearLayout ib = mfactory.createImageButton();
						ImageView childimg = (ImageView) (ib.getChildAt(0));
						TextView childtv = (TextView) (ib.getChildAt(1));
						childimg.setImageResource(mlist.get(m)
								.getResourseId(idIndex));
						idIndex++;
						childtv.setText(getStringById(mlist.get(m)
								.getResourseId(idIndex)));
						idIndex++;

						LinearLayout.LayoutParams ibp = (LinearLayout.LayoutParams) ib
								.getLayoutParams();
						if (j != 0) {
							ibp.setMargins(20, 0, 0, 0);
						} else {
							if (i == 0) {
								mSelectProcess.add("g" + m, ib);
							}
						}
						ib.setLayoutParams(ibp);
						ib.setOnClickListener(mlistener);
						ib.setTag(b);
						m_ll.addView(ib);
						break;

					}
					index++;
				}
				m1_ll.addView(m_ll);
			}
			mlist_ll.add(m1_ll);
		}
		return mlist_ll;

	}

	/**
	 * Here one index serves both getType and getResourseId, and the cell at index 0 acts as an
	 * inert first cell: it gets a background but no listener or tag.
	 */
	public List<LinearLayout> itemsllBuilder3(List<BaseItem> mlist) {

		List<LinearLayout> mlist_ll = new ArrayList<LinearLayout>();
		CustomViewFactory mfactory = new CustomViewFactory(context);
		// 找到定义了几行
		int size = mlist.size();
		System.out.println("BaseItemsize=" + size);
		int id = 0;
		for (int m = 0; m < size; m++) {
			int i, j;
			LinearLayout m_ll, m1_ll;
			LinearLayout.LayoutParams p;
			TextView tv;
			ImageView iv;
			m1_ll = new LinearLayout(context);
			LinearLayout.LayoutParams p1_ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			m1_ll.setOrientation(LinearLayout.VERTICAL);
			int row = mlist.get(m).getCount() / 3;
			if (mlist.get(m).getCount() % 3 > 0) {
				row++;
			}
			int index = 0;
			// 对每个组的单项进行填充

			for (i = 0; i < row; i++) {
				m_ll = new LinearLayout(context);
				Bundle b;
				p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				m_ll.setOrientation(LinearLayout.HORIZONTAL);
				if (i != 0) {
					p.setMargins(0, 10, 0, 0);
				}

				m_ll.setLayoutParams(p);
				for (j = 0; j < 3; j++) {
					b = new Bundle();

					b.putString("name", "g" + m);
					b.putInt("id", id);
					id++;

					switch (mlist.get(m).getType(index)) {
					case 0:
						tv = mfactory.createTextView();

						tv.setText(getStringById(mlist.get(m)
								.getResourseId(index)));
						LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) tv
								.getLayoutParams();

						if (j != 0) {
							tp.setMargins(20, 0, 0, 0);
						}
						// index is the running cell position in the group, so 1 is the second cell
						// of the first row, and that is the cell registered with SelectProcess
						// instead of the first.
						if (index == 1) {
							mSelectProcess.add("g" + m, tv);
						}
						tv.setLayoutParams(tp);
						if (index == 0) {
							tv.setBackgroundResource(R.drawable.bg_discover_item);
						}
						// Leaving index 0 without a listener or tag means clicks on it never reach
						// mlistener.
						if (index != 0) {
							tv.setOnClickListener(mlistener);
							tv.setTag(b);

						}

						m_ll.addView(tv);
						break;
					case 1:
						iv = mfactory.createImageView();
						iv.setImageResource(mlist.get(m).getResourseId(index));
						LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) iv
								.getLayoutParams();
						if (j != 0) {
							p1.setMargins(20, 0, 0, 0);
						}
						if (index == 1) {
							mSelectProcess.add("g" + m, iv);
						}
						if (index == 0) {
							iv.setBackgroundColor(0xffffff);
						}
						iv.setLayoutParams(p1);
						if (index != 0) {
							iv.setOnClickListener(mlistener);
							iv.setTag(b);
						}

						m_ll.addView(iv);
						break;
					}
					// Not reset per row, so the index == 0 and index == 1 checks only ever match
					// in the first row.
					index++;
				}
				m1_ll.addView(m_ll);
			}
			mlist_ll.add(m1_ll);
		}
		return mlist_ll;

	}

	/**
	 * Returns the instance filled by whichever builders have run so far; before any builder call
	 * it holds no registrations from this class.
	 */
	public SelectProcess getSelectProcess() {
		return mSelectProcess;
	}
}
