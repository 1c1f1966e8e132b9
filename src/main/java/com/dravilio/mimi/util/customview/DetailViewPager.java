/*
 * Vertical tab container with a coloured title bar of evenly spaced labels above a ViewPager of
 * fragments, plus a selector image that slides under the labels as pages scroll. After
 * construction, setViewPager must be called with titles, fragments and the selector drawable. It
 * adds both children, builds the bar, and wires the adapter and page listener. Label views carry
 * the ids 1, 1001, 2001 and so on, which the click listener and changeTextColor decode back into
 * page indices, while pageId records which label is highlighted. Page events update the highlight
 * and selector, are forwarded to an optional PageChangeCallBack, and send an analytics event when
 * scrolling settles.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

import java.util.List;

public class DetailViewPager extends LinearLayout {

	private Context mContext;// 上下文对象
	private int topinterval = 10;// 上边距
	private int interval = 10;// 选中标识的边距
	private List<Fragment> mFragmentList;
	private String[] texts;// 需要显示的内容
	private int textSize = 16;// 字大小
	/**
	 * These colours are read from resources in field initializers, which run before the
	 * constructor body calls init.
	 */
	private int textColor = getResources().getColor(R.color.detail_tab_text);// 字的颜色
	private int textSLColor = getResources().getColor(
			R.color.detail_tab_Selected_text);// 字的选中颜色

	private int selectBarDrawable;

	private int screenWidth;// 屏幕的宽度
	private int titleBgColor = getResources().getColor(R.color.detail_title_bg);
	private int titleBarHeight = 50;// 顶部指标栏高度
	private int itemWidth;// 每一个item的宽度
	private RelativeLayout relativeLayout;// 顶部指标栏
	private ViewPager viewPager;// 主体内容
	private RelativeLayout.LayoutParams ivRp;// 选中标识的layoutParams
	private ImageView selectIv;// 选中标识
	private MPagerAdapter mAdapter;

	/**
	 * Index of the highlighted label; set to 0 in initTitleBar and changed afterwards only by
	 * changeTextColor.
	 */
	private int pageId;

	public DetailViewPager(Context context) {
		super(context);
		init(context);
	}

	public DetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	private PageChangeCallBack mCallBack = null;
	private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reverses the label id scheme: id 2001 gives (2001 - 1) / 1000 = page 2. Selecting
			// the page then fires the page listener, which moves the highlight.
			setCurrentItem((v.getId() - 1) / 1000);
		}
	};

	/**
	 * Titles come from texts and pages from mFragmentList by the same index, so texts needs at
	 * least as many entries as the fragment list.
	 */
	public class MPagerAdapter extends FragmentPagerAdapter {

		public MPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int index) {
			return mFragmentList.get(index);
		}

		public int getCount() {
			return mFragmentList.size();
		}

		public CharSequence getPageTitle(int position) {
			return texts[position];
		}
	}

	private void init(Context context) {
		this.setOrientation(VERTICAL);
		mContext = context;
		// Converts 50 dp and 10 dp to pixels, for example 150 and 30 at a density of 3; all later
		// size arithmetic uses these pixel values.
		titleBarHeight = FDUnitUtil.dp2px(mContext, titleBarHeight);
		interval = FDUnitUtil.dp2px(mContext, interval);
		screenWidth = FDDisplayManagerUtil.getWidth(mContext);
		viewPager = new ViewPager(mContext);
		LinearLayout.LayoutParams vpLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// FragmentPagerAdapter needs its ViewPager to have an id to host fragments. 123 stays
		// clear of the label ids (1, 1001, ...) and the selector id 121.
		viewPager.setId(123);
		viewPager.setLayoutParams(vpLp);
		relativeLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams rlLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, titleBarHeight);
		relativeLayout.setLayoutParams(rlLp);
		relativeLayout.setBackgroundColor(titleBgColor);
	}

	public void setViewPager(FragmentManager fm, String[] texts,
			List<Fragment> list, int selectDrawable,
			PageChangeCallBack mPageChangeCallBack) {
		try {
			mCallBack = mPageChangeCallBack;
			this.texts = texts;
			this.mFragmentList = list;
			this.selectBarDrawable = selectDrawable;
			// The bar is added before the pager so it sits above it in this vertical layout.
			// initTitleBar relies on texts already being set.
			addView(relativeLayout);
			addView(viewPager);
			initTitleBar();
			mAdapter = new MPagerAdapter(fm);
			viewPager.setAdapter(mAdapter);
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					changeTextColor(position);
					if (mCallBack != null) {
						mCallBack.onPageSelected(position);
					}
				}

				/**
				 * @param position
				 *            当前页面，及你点击滑动的页面 或者点击下标的位置
				 * @param positionOffset
				 *            当页页面偏移的百分比
				 * @param positionOffsetPixels
				 *            当前页面偏移的像素位置
				 * 
				 */
				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
					// ivRp is null if initTitleBar failed, so the selector move and callback are
					// skipped. Otherwise the selector follows the scroll: with itemWidth 216 and
					// interval 30, halfway from page 1 to 2 the left margin is 1.5 * 216 + 30 =
					// 354.
					if (ivRp != null) {
						ivRp.leftMargin = (int) ((position + positionOffset) * itemWidth)
								+ interval;
						selectIv.setLayoutParams(ivRp);
						if (mCallBack != null) {
							mCallBack
									.onPageScrolled(position, positionOffset,
											positionOffsetPixels);
						}
					}
				}

				// 0空闲，1拖动中，2自动滑向目标页
				@Override
				public void onPageScrollStateChanged(int state) {
					if (mCallBack != null) {
						// Only state 2 (settling) is forwarded, so the callback never sees idle or
						// dragging states.
						if (state == 2) {
							mCallBack.onPageScrollStateChanged(state);
						}
					}
					if (state == 2) {
						// The analytics event is chosen by the value pageId holds at settle time;
						// values above 4 log nothing.
						switch (pageId) {
						case 0:
							UMengStatistticUtil.onEvent(mContext,
									"scenic_detail_detail_item");
							break;
						case 1:
							UMengStatistticUtil.onEvent(mContext,
									"scenic_detail_pics_item");
							break;
						case 2:
							UMengStatistticUtil.onEvent(mContext,
									"scenic_detail_recommend_item");
							break;
						case 3:
							UMengStatistticUtil.onEvent(mContext,
									"scenic_detail_ride_item");
							break;
						case 4:
							UMengStatistticUtil.onEvent(mContext,
									"scenic_detail_comment_item");
							break;

						}
					}

				}
			});

		} catch (Exception e) {
			// Any failure during setup is printed and swallowed, which can leave the view partly
			// built.
			System.out.println("System异常" + e.getMessage());
		}
	}

	private void initTitleBar() {
		try {
			// With an empty texts array this divides by zero. The ArithmeticException is caught
			// below, so no selector or labels are added and ivRp stays null.
			itemWidth = screenWidth / texts.length;
			selectIv = new ImageView(mContext);

			selectIv.setId(121);
			// The selector is inset by interval on every side of one cell: on a 1080-pixel screen
			// with 5 tabs at density 3, it is 216 - 60 = 156 wide and 150 - 60 = 90 high.
			ivRp = new RelativeLayout.LayoutParams(itemWidth - interval * 2,
					titleBarHeight - interval * 2);
			ivRp.topMargin = interval;
			ivRp.leftMargin = interval;

			selectIv.setLayoutParams(ivRp);
			selectIv.setBackgroundDrawable(getResources().getDrawable(
					selectBarDrawable));
			relativeLayout.addView(selectIv);
			pageId = 0;
			for (int i = 0; i < texts.length; i++) {
				TextView tv = new TextView(mContext);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						itemWidth, titleBarHeight);

				if (i > 0) {
					// Each label is anchored right of the previous one. The +1 in the id keeps tab
					// 0's id non-zero, since RelativeLayout treats a rule value of 0 as no anchor.
					rp.addRule(RelativeLayout.RIGHT_OF, (i - 1) * 1000 + 1);
				}
				tv.setLayoutParams(rp);
				tv.setGravity(Gravity.CENTER);
				tv.setId(i * 1000 + 1);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				// 如果选中
				if (pageId == i) {
					tv.setTextColor(textSLColor);
				} else {
					tv.setTextColor(textColor);
				}
				// This later call replaces the 19 sp set above, so labels show at textSize.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				tv.setText(texts[i]);
				tv.setOnClickListener(itemOnClickListener);
				relativeLayout.addView(tv);
			}
		} catch (Exception e) {
			System.out.println("Exceptionbbbb" + e.getMessage());
		}
	}

	private void changeTextColor(int position) {
		// Colours change only when the page differs. The old label is found by pageId and the new
		// one by position through the same id scheme, and then pageId moves on.
		if (pageId != position) {
			TextView preTv = (TextView) relativeLayout.findViewById((pageId
					* 1000 + 1));
			preTv.setTextColor(textColor);
			TextView curTv = (TextView) relativeLayout
					.findViewById((position * 1000 + 1));
			curTv.setTextColor(textSLColor);
			pageId = position;
		}
	}

	/**
	 * Going through the pager means the page listener, not this method, updates the highlight and
	 * selector.
	 */
	public void setCurrentItem(int currentItem) {
		viewPager.setCurrentItem(currentItem);
	}

	public int getPageId() {
		return pageId;
	}

	public interface PageChangeCallBack {
		public void onPageScrolled(int arg0, float arg1, int arg2);

		public void onPageSelected(int arg0);

		public void onPageScrollStateChanged(int arg0);
	};

}
