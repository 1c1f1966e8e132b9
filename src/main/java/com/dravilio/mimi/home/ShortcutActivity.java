/*
 * Screen that shows the activity_shortcut layout and attaches a change listener that does nothing
 * to its wheel view. initSize sizes the exit icon to 102x102 and the search field to 904x121 on a
 * 1080p basis, with a top margin of 200. Going back finishes the activity.
 */
package com.dravilio.mimi.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.customview.PraiseandCommentListView;
import com.dravilio.mimi.util.customview.wheel.OnWheelChangedListener;
import com.dravilio.mimi.util.customview.wheel.WheelView;
import com.t20000.lvji.R;

public class ShortcutActivity extends BaseActivity {
	private ImageView exitIv;
	private EditText searchEt;
	private ListView lv;
	PraiseandCommentListView mview;

	static final int mDuration = 2000;

	private RelativeLayout backgroundRl;
	WheelView mWheelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut);

		mWheelView = (WheelView) findViewById(R.id.wheel);
		mWheelView.addChangingListener(new OnWheelChangedListener() {
			// Changes of the wheel value have no effect.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

	}

	private void initView() {

	}

	private void initSize() {
		ParamsUtil.getInstance(this).setViewSize1080P(exitIv, 102, 102);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ParamsUtil.getInstance(this)
				.setViewSize1080P(searchEt, 904, 121);
		// The margin is a raw 200, not scaled like the sizes above.
		params.topMargin = 200;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onBack() {
		super.onBack();
		// Finishes after the base handling so the screen always closes on back.
		finish();
	}
}
