package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * 朋友圈/相册时间轴列表：在PullListView(可拉伸的封面头部、加载更多底部)之上提供XListView的接口。
 * 头部被拉伸超过REFRESH_DELTA后松手回调onRefresh，停在最后一项时回调onLoadMore，
 * 头部图片的底边位置通过onYScrollChange回调。
 */
public class XListView extends PullListView {

	/** 触发刷新的最小拉伸距离，单位dp */
	private final static int REFRESH_DELTA = 50;

	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	/** 是否有请求正在进行 */
	private boolean mDataLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext();
	}

	private void initWithContext() {
		setOnYScrollListener(new OnYScrollListener() {
			@Override
			public void OnYScrollchange(int h) {
				if (mListViewListener != null) {
					mListViewListener.onYScrollChange(h);
				}
			}

			@Override
			public void OnLoad() {
				// 请求进行中不再加载，底部恢复
				if (mDataLoading || mListViewListener == null) {
					onLoadComplete();
					return;
				}
				mListViewListener.onLoadMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 最后一根手指抬起时，头部拉伸够长就刷新；PullListView随后把头部恢复原高
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mEnablePullRefresh && !mDataLoading
				&& mListViewListener != null && getFirstVisiblePosition() == 0
				&& getChildAt(0) instanceof PullViewHeader) {
			PullViewHeader header = (PullViewHeader) getChildAt(0);
			if (header.getPullHeight() > REFRESH_DELTA * getResources().getDisplayMetrics().density) {
				mListViewListener.onRefresh();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		setOnloadable(enable);
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		onLoadComplete();
	}

	/**
	 * 标记是否有请求正在进行；请求结束时底部恢复
	 */
	public void dataLoading(boolean isLoading) {
		mDataLoading = isLoading;
		if (!isLoading) {
			onLoadComplete();
		}
	}

	/**
	 * 设置XListView的监听器
	 */
	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void onYScrollChange(int y);
	}
}
