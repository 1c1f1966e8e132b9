package com.dravilio.fastdevelop.listener;

/**
 * ViewPager view.
 */
public interface FDOnPageListener {
	/**
	 * 
	 * @param position
	 *            Position in ViewPager.
	 * 
	 */
	public void onPageInBackground(int position);
}
