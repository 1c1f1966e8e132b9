/*
 * A ListView whose top header stretches when the user drags down at the top of the list, and whose
 * footer shows a loading indicator when scrolling stops on the last row. dispatchTouchEvent
 * watches touches while row 0 is visible and turns the drag distance into a pull state. It then
 * resizes PullViewHeader through updateHeaderHeight, and lifting the last finger returns the
 * header to its default height. The scroll listener set in initWithContext starts a load through
 * OnYScrollListener.OnLoad, and the caller ends it with onLoadComplete. The state field is shared
 * by the pull logic and this load trigger.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.util.StackList;
import com.t20000.lvji.R;

public class PullListView extends ListView {
	/**
	 * Active pointer ids in the order their fingers went down; the last entry is the finger whose
	 * Y drives the pull.
	 */
	private StackList<Integer> pointerIds = new StackList<Integer>(10);
	private LinearLayout footerView;
	private ProgressBar lvFooterProgressBar;
	private TextView lvFooterTipsTv;
	private PullViewHeader mHeaderView;

	/**
	 * Set through setOnloadable; while false, reaching the end never starts a load.
	 */
	private boolean isOnloadable;// 判断是否允许加载

	private IXListViewListener mListViewListener;
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int LOADING = 4;

	private final static int DONE = 2;

	/**
	 * Drag distance is divided by this with integer division, so the header grows one pixel per
	 * three of finger travel: a 7 px drag gives 2.
	 */
	private final static int RATIO = 3;
	/**
	 * True once an origin has been taken for the current gesture; ACTION_MOVE ignores touches
	 * until then.
	 */
	private boolean isRecored;
	/**
	 * Gesture origin in view coordinates; shifted on pointer changes so the pull distance stays
	 * continuous.
	 */
	private int startY;
	private int footerContentHeight;// 底部的高度
	private int state = DONE;
	private boolean mPullRefreshing = false;
	OnYScrollListener mOnYScrollListener;
	int visibleItemCount; // 当前页面可见的item数量
	int visibleLastIndex; // 最后的可见item

	PullListViewListener mPullListViewListener;

	/**
	 * These look the view up inside the header on each call; the header exists from construction
	 * on.
	 */
	public ImageView getHeadBgIv() {

		return (ImageView) mHeaderView.findViewById(R.id.headBgIv);

	}

	public ImageView getHeadIv() {
		return (ImageView) mHeaderView.findViewById(R.id.headIv);
	}

	public TextView getNameTv() {
		return (TextView) mHeaderView.findViewById(R.id.nicknameTv);
	}

	public LinearLayout getItemLl() {

		return (LinearLayout) mHeaderView.findViewById(R.id.itemLl);
	}

	public PullListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {

		mHeaderView = new PullViewHeader(context);

		// Added before the footer, so the header is row 0.
		addHeaderView(mHeaderView);
		// 底部
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.square_footer, null);

		lvFooterTipsTv = (TextView) footerView.findViewById(R.id.lvFooterTipsTv);
		lvFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.lvFooterProgressBar);

		// 测量底部XML的宽高
		measureView(footerView);
		// Measured before it is attached, using measureView's fallback params when the inflated
		// view has none.
		footerContentHeight = footerView.getMeasuredHeight();

		// The footer is non-selectable but still counted by getCount(), which the load trigger
		// relies on.
		addFooterView(footerView, null, false);
		// 隐藏底部
		footerView.setVisibility(View.INVISIBLE);
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removes itself on the first layout pass, so the callback runs once.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				int itemsLastIndex = view.getCount() - 1; // 数据集最后一项的索引
				// getCount() includes header and footer, so with 20 data items lastIndex is 21,
				// the footer row.
				int lastIndex = itemsLastIndex + 0;
				// Loading starts only when scrolling has settled with the footer as the last
				// visible row, loading is enabled and none is running; the LOADING check keeps
				// repeated idle events from calling OnLoad twice.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isOnloadable
						&& state != LOADING) {

					FDDebug.d("LOADING");

					state = LOADING;
					footerView.setVisibility(View.VISIBLE);
					lvFooterProgressBar.setVisibility(View.VISIBLE);
					lvFooterTipsTv.setText("正在加载...");

					if (mOnYScrollListener != null) {
						mOnYScrollListener.OnLoad();
					}

				}
				if (mOnYScrollListener != null) {
					mOnYScrollListener.onScrollStateChanged(view, scrollState);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				PullListView.this.visibleItemCount = visibleItemCount;
				// E.g. first visible 10 with 6 visible gives 15.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				if (mOnYScrollListener != null) {
					mOnYScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// While the header or first data row is near the top, reports the screen Y of the
				// header background's bottom edge.
				if (firstVisibleItem < 2) {
					int[] location1 = new int[2];
					getHeadBgIv().getLocationOnScreen(location1);

					if (mOnYScrollListener != null) {
						mOnYScrollListener.OnYScrollchange(location1[1] + getHeadBgIv().getHeight());
					}
				}
			}
		});

	}

	/**
	 * 加载完成
	 */
	public void onLoadComplete() {
		// Resets state so the next idle at the end can trigger again; the footer keeps its space
		// while invisible.
		state = DONE;
		footerView.setVisibility(View.INVISIBLE);
		lvFooterProgressBar.setVisibility(View.GONE);
		lvFooterTipsTv.setText("上拉加载");

	}

	public void setOnloadable(boolean isOnloadable) {
		this.isOnloadable = isOnloadable;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);
	}

	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void setRefreshTime(String time) {

	}

	private void updateHeaderHeight(float delta) {
		// The header never goes below DEFAULT_HEIGHT; a 150 px drag gives delta 50 and a height of
		// DEFAULT_HEIGHT + 50.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.DEFAULT_HEIGHT);

		if (!mPullRefreshing) {
			// getVisiableHeight reads the laid-out height, so this compares the height from the
			// last layout, not the one just requested.
			if (mHeaderView.getVisiableHeight() > mHeaderView.DEFAULT_HEIGHT) {
				mHeaderView.setState(PullViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(PullViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0); // scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height != 0 && (!mPullRefreshing || height > mHeaderView.DEFAULT_HEIGHT)) {
			FDDebug.d("resetHeaderHeight");
			invalidate();
		}
	}

	/**
	 * 判断是否滚动到顶部
	 * 
	 * @return
	 */
	private boolean isScrollTop() {
		// True when the first child's top is not above the list's top edge, i.e. the list is
		// scrolled fully up.
		return getChildAt(0).getTop() >= 0 ? true : false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pull tracking runs only while row 0 is visible; every event still reaches the ListView
		// afterwards, so normal scrolling continues.
		if (getFirstVisiblePosition() == 0) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (!isRecored || isScrollTop()) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				// push pointer id to list's last
				pointerIds.addLastSafe(MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev)));
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				int pointerIndex = MotionEventCompat.getActionIndex(ev);
				int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
				// Only lifting the active, most recent finger moves the origin; other fingers are
				// just dropped from the list.
				if (pointerIds.size() > 0 && pointerId == pointerIds.getLast()) {
					int prevIndex = pointerIds.size() > 1 ? MotionEventCompat.findPointerIndex(ev, pointerIds.get(pointerIds.size() - 2)) : -1;
					// 还有其他手指时，以上一个手指为准重新计算起点
					if (ev.getPointerCount() > 1 && prevIndex != -1) {
						// Keeps the pull distance when control passes back: origin 100 and lifting
						// finger at 250 (distance 150), with the remaining finger at 180, gives
						// startY 30.
						int Y = (int) MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, pointerIds.getLast()));
						int differ = Y - startY;
						int newY = (int) (MotionEventCompat.getY(ev, prevIndex)
								- differ);
						startY = newY;
					} else {
						// The gesture ends and the header snaps back, since setVisiableHeight
						// raises 0 to DEFAULT_HEIGHT.
						state = DONE;
						isRecored = false;
						FDDebug.d("完成DONE");
						mHeaderView.setVisiableHeight(0);
					}
				}
				pointerIds.remove(Integer.valueOf(pointerId));
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRecored) {
					// findPointerIndex gives -1 when the active id is not in this event; the move
					// is then skipped.
					final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, pointerIds.getLast());
					if (activePointerIndex == -1) {
						break;
					}
					final int y = (int) MotionEventCompat.getY(ev, activePointerIndex);
					// The checks below run in order, so one move can pass through several states:
					// from DONE a positive drag becomes PULL_To_REFRESH and the header is resized
					// in the same call.
					if (isRecored && isScrollTop()) {

						// 释放刷新状态
						if (state == RELEASE_To_REFRESH) {
							setSelection(0);
							// Drops back to pulling when the distance is below the header's
							// current extra height, or to DONE when the finger is at or above the
							// origin.
							if (((y - startY) / RATIO < mHeaderView.getPullHeight()) && (y - startY) > 0) {
								state = PULL_To_REFRESH;
							}

							else if (y - startY <= 0) {
								state = DONE;

							}
						}

						if (state == PULL_To_REFRESH) {
							setSelection(0);

							if (((y - startY) / RATIO) >= mHeaderView.getPullHeight()) {
								state = RELEASE_To_REFRESH;

							}
							else if (y - startY <= 0) {
								state = DONE;

							}
						}
						// done状态
						if (state == DONE) {
							if (y - startY > 0) {
								state = PULL_To_REFRESH;
							}
							FDDebug.d("state == DONE");
						}
						// 更新头布局的大小
						if (state == PULL_To_REFRESH) {
							// Both pull states resize the header; in DONE it is left as is.
							updateHeaderHeight((y - startY) / RATIO);
							FDDebug.d("PULL_To_REFRESH");
						}
						// 释放刷新
						if (state == RELEASE_To_REFRESH) {
							updateHeaderHeight((y - startY) / RATIO);
							FDDebug.d("RELEASE_To_REFRESH");
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
		        
                  // The new finger becomes active and startY shifts so the pull carries over:
                  // origin 100, old finger at 250, new finger at 400 gives startY 250, still 150
                  // px. With no tracked finger the distance restarts at zero.
                  int index=MotionEventCompat.getActionIndex(ev);
                  int oldIndex=pointerIds.size() > 0 ? MotionEventCompat.findPointerIndex(ev, pointerIds.getLast()) : -1;
                  int differ=0;
                  if (oldIndex != -1) {
                      int oldY=(int) MotionEventCompat.getY(ev, oldIndex);
                      differ=oldY-startY;
                  }
                  int newY=(int)(MotionEventCompat.getY(ev, index)-differ);
                  startY = newY;
                  isRecored=true;
		          pointerIds.addLastSafe(MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev)));
				break;
			default:
				break;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	public interface IXListViewListener {

		public void onRefresh();
	}

	/**
	 * 设置XListView的监听器.
	 */
	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 滑动监听
	 * 
	 * 
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);// 横向滚动
	}

	/**
	 * 滑动监听
	 * 
	 * 
	 */
	public void setOnYScrollListener(OnYScrollListener mOnYScrollListener) {
		this.mOnYScrollListener = mOnYScrollListener;
	}

	/**
	 * OnYScrollchange gets the header background's bottom screen Y, OnLoad fires when loading
	 * starts, and the two scroll callbacks are forwarded unchanged.
	 */
	public interface OnYScrollListener {
		public void OnYScrollchange(int h);

		public void OnLoad();

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AbsListView view, int scrollState);
	}

	/**
	 * 计算view高度
	 * 
	 * 
	 */
	private void measureView(View child) {
		// Measures a view with no parent yet: missing params default to match-parent width and
		// wrap-content height; a positive fixed height is measured exactly, anything else
		// unspecified so the content decides.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public interface PullListViewListener {
		public void OnYScrollchange(int h);

		public void OnRefresh();

		public void OnLoad();
	}

	public void setPullListViewListener(PullListViewListener mPullListViewListener) {
		this.mPullListViewListener = mPullListViewListener;
	}
}
