package com.dravilio.fastdevelop.listener;

/**
 * 回调事件
 */
public interface FDOnPageChangeListener {
	/**
	 * 
	 * @param state
	 *            Indicates that the state has changed.<br/>
	 *            It can be one of
	 *            {@link ViewPager#SCROLL_STATE_IDLE}<br/>
	 *            {@link ViewPager#SCROLL_STATE_DRAGGING},<br/>
	 *            or {@link ViewPager#SCROLL_STATE_SETTLING}<br/>
	 */
	public void onPageScrollStateChanged(int state);

	/**
	 * When swiping between pages (select you already swiped to its end but
	 * still in the middle of the slide to the next page), the current item is
	 * page you are coming from (if swiping to the right), or will be a
	 * (if swiping to the left).
	 * 
	 * @param arg0
	 *            Position index of the first page currently being displayed.
	 *            Page position+1 will be visible if positionOffset is nonzero.
	 *            滑动page页面的时候:代表当前显示的view
	 * @param arg1
	 *            Value from [0, 1) indicating the offset from the page at
	 *            position.
	 *            滑动page页面的时候:代表position相对于view的偏移值
	 * @param arg2
	 *            Value in pixels indicating the offset from position.
	 *            滑动page页面的时候:代表position相对于view的偏移位置值（由于不同手机分辨率分辨率不一样，建议使用arg1）
	 */
	public void onPageScrolled(int arg0, float arg1, int arg2);

	/**
	 * When the current page is completely on focus only
	 * 
	 * @param arg0
	 *            Page position on focus
	 */
	public void onPageSelected(int arg0);
}
