/*
 * Header that PullListView stretches while pulling: one inflated container whose height never
 * drops below DEFAULT_HEIGHT. setVisiableHeight sets that height, and getVisiableHeight and
 * getPullHeight read the laid-out height back. setState only records the state and logs some
 * transitions.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.t20000.lvji.R;

/**
 * This class is in charge of display header view while pulling down or
 * refreshing.
 */
public class PullViewHeader extends LinearLayout {

	/**
	 * 320 dp in pixels for this context; the resting and minimum height of the container.
	 */
	public final int DEFAULT_HEIGHT ;

	private RelativeLayout mContainer;

	private int mState = STATE_NORMAL;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public PullViewHeader(Context context) {
		super(context);
		DEFAULT_HEIGHT = FDUnitUtil.dp2px(context, 320);
		initView(context);
	}

	public PullViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		DEFAULT_HEIGHT = FDUnitUtil.dp2px(context, 320);
		initView(context);
	}

	private void initView(Context context) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DEFAULT_HEIGHT);
		
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_header, null);
		// LinearLayout replaces these RelativeLayout params with its own, which setVisiableHeight
		// later casts back to.
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

	}

	public void setState(int state) {
		if (state == mState)
			return;
		switch (state) {
		case STATE_NORMAL:
			if (mState == STATE_READY) {
				FDDebug.d("STATE_READY");
			}
			if (mState == STATE_REFRESHING) {
				FDDebug.d("STATE_REFRESHING");
			}
			break;
		case STATE_REFRESHING:
			FDDebug.d("STATE_REFRESHING");

			break;
		default:
		}

		mState = state;
	}

	public void setVisiableHeight(int height) {

		// Any height up to DEFAULT_HEIGHT, including 0, becomes DEFAULT_HEIGHT.
		if (height <= DEFAULT_HEIGHT)

			height = DEFAULT_HEIGHT;

		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);

	}

	public int getVisiableHeight() {
		return mContainer.getHeight();
	}

	/**
	 * 
	 * 下拉值
	 */
	public int getPullHeight() {
		// Extra height beyond the default from the last layout: a container laid out at
		// DEFAULT_HEIGHT + 50 returns 50.
		return mContainer.getHeight() - DEFAULT_HEIGHT;
	}
}
