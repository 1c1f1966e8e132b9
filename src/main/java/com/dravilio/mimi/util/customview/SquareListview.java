/*
 * Puts a pull-to-refresh header and an auto-load footer on one list, tracked by two fields. state
 * drives the header and loadState drives the footer. The header starts hidden by a negative top
 * padding equal to its measured height. onTouchEvent turns finger travel into padding, and a
 * release past the header height sets REFRESHING and calls onRefresh. onScroll records the last
 * visible position, and when scrolling stops on the final row, onScrollStateChanged sets LOADING
 * and calls onLoad. Each busy state blocks starting the other, only onRefreshComplete and
 * onLoadComplete clear them, and both features stay off until their setters enable them.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.t20000.lvji.R;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView（广场、收藏、钱包）。
 * 顶部下拉超过头部高度松手后回调onRefresh，完成后调用onRefreshComplete；
 * 停在最后一项时回调onLoad，完成后调用onLoadComplete。
 */
public class SquareListview extends ListView implements AbsListView.OnScrollListener {

	private final static int RELEASE_TO_REFRESH = 0;
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	/**
	 * Only loadState takes LOADING; state moves among the first four values.
	 */
	private final static int LOADING = 4;

	/** 手指移动距离与头部下拉距离的比例 */
	private final static int RATIO = 3;

	private LinearLayout headerView;
	private ProgressBar lvHeaderProgressBar;
	private TextView lvHeaderTipsTv;
	/**
	 * Measured once in init; it is also the pull distance needed to arm a refresh.
	 */
	private int headerContentHeight;

	private LinearLayout footerView;
	private ProgressBar lvFooterProgressBar;
	private TextView lvFooterTipsTv;

	private boolean isRefreshable;// 是否允许下拉刷新
	private boolean isOnloadable;// 是否允许加载
	/**
	 * True while a gesture that began, or arrived, with the first row visible is being tracked;
	 * startY is its reference point.
	 */
	private boolean isRecored;
	private int startY;
	private int state = DONE;
	private int loadState = DONE;
	/**
	 * Counts the header and footer rows too, because it comes straight from onScroll's positions.
	 */
	private int visibleLastIndex;

	private OnRefreshListener refreshListener;

	public SquareListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部
		headerView = (LinearLayout) inflater.inflate(R.layout.square_header, null);
		lvHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.lvHeaderProgressBar);
		lvHeaderTipsTv = (TextView) headerView.findViewById(R.id.lvHeaderTipsTv);
		// Measured unbounded before any layout so its natural height is known for hiding it.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerContentHeight = headerView.getMeasuredHeight();
		// A negative top padding equal to the height moves the content fully above the list top.
		setHeaderPadding(-headerContentHeight);
		addHeaderView(headerView, null, false);
		// 底部
		footerView = (LinearLayout) inflater.inflate(R.layout.square_footer, null);
		lvFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.lvFooterProgressBar);
		lvFooterTipsTv = (TextView) footerView.findViewById(R.id.lvFooterTipsTv);
		addFooterView(footerView, null, false);
		footerView.setVisibility(View.INVISIBLE);

		// The list holds a single scroll listener, so setting another one later would stop
		// load-more.
		setOnScrollListener(this);
	}

	private void setHeaderPadding(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	public void setOnRefreshable(boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
	}

	public void setOnloadable(boolean isOnloadable) {
		this.isOnloadable = isOnloadable;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项(底部)时加载更多
		if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == view.getCount() - 1 && isOnloadable
				&& loadState != LOADING && state != REFRESHING) {
			loadState = LOADING;
			footerView.setVisibility(View.VISIBLE);
			lvFooterProgressBar.setVisibility(View.VISIBLE);
			lvFooterTipsTv.setText("正在加载...");
			if (refreshListener != null) {
				refreshListener.onLoad();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 15 with 7 visible gives 21.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh or a load, touches skip this handling and go straight to normal
		// scrolling.
		if (isRefreshable && state != REFRESHING && loadState != LOADING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				// A drag that started lower in the list starts tracking when the first row comes
				// into view, so the pull is measured from there.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				if (isRecored) {
					// For example, 300 px of finger travel with an 80 px header gives a pull of
					// 100, enough for RELEASE_TO_REFRESH.
					int pull = (y - startY) / RATIO;
					if (pull <= 0) {
						if (state != DONE) {
							state = DONE;
							changeHeaderView();
						}
					} else {
						state = pull >= headerContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						changeHeaderView();
						// At pull 100 and height 80 the padding is 20, so the header is fully
						// shown with 20 px above it.
						setHeaderPadding(pull - headerContentHeight);
						setSelection(0);
						// Consumes the move so the list does not also scroll while the header is
						// pulled.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				// A cancel never starts a refresh, even when the pull was armed; it only resets
				// the header.
				if (state == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					state = REFRESHING;
					changeHeaderView();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state != DONE) {
					state = DONE;
					changeHeaderView();
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 按状态更新头部
	 */
	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("下拉刷新");
			break;
		case REFRESHING:
			// Padding 0 leaves exactly the header's height showing while the refresh runs.
			setHeaderPadding(0);
			lvHeaderProgressBar.setVisibility(View.VISIBLE);
			lvHeaderTipsTv.setText("正在刷新...");
			break;
		default:
			// Covers DONE; it hides the header again and resets its text.
			setHeaderPadding(-headerContentHeight);
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("下拉刷新");
			break;
		}
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		// Has to be called once the onRefresh work ends, or pulling and loading stay blocked.
		state = DONE;
		changeHeaderView();
	}

	/**
	 * 加载完成
	 */
	public void onLoadComplete() {
		// Has to be called once the onLoad work ends; until then, further loads and refresh pulls
		// are blocked.
		loadState = DONE;
		footerView.setVisibility(View.INVISIBLE);
		lvFooterProgressBar.setVisibility(View.GONE);
		lvFooterTipsTv.setText("上拉加载");
	}

	public interface OnRefreshListener {
		public void onRefresh();

		public void onLoad();
	}
}
