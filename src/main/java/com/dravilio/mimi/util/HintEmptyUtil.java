/*
 * Wraps an activity's empty-state block, a container with a text and a button found by fixed ids.
 * Callers can set the texts, the button background, the click handler and the visibility, and each
 * method does nothing for a view the layout lacks.
 */
package com.dravilio.mimi.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.t20000.lvji.R;

public class HintEmptyUtil {

	/**
	 * Views are looked up once here, so the activity's content view must already be set; initHint
	 * can be called again after it changes.
	 */
	public HintEmptyUtil(Activity activity) {
		this.activity = activity;
		initHint();
	}

	private Activity activity;
	LinearLayout hint_ll;
	TextView hint_tv;
	Button hint_btn;

	public void initHint() {
		hint_ll = (LinearLayout) activity.findViewById(R.id.hint_ll);
		hint_tv = (TextView) activity.findViewById(R.id.hint_tv);
		hint_btn = (Button) activity.findViewById(R.id.hint_btn);
	}

	public void setHintViewText(String viewStr, String btnStr) {
		if (hint_tv != null) {
			hint_tv.setText(viewStr);

		}
		if (hint_btn != null) {
			hint_btn.setText(btnStr);

		}
	}

	public void setHintBtnBackgroud(int id) {
		if (hint_btn != null) {
			hint_btn.setBackgroundResource(id);

		}
	}

	public void setHintBtnOnClick(View.OnClickListener mOnClickListener) {
		if (hint_btn != null) {
			hint_btn.setOnClickListener(mOnClickListener);

		}
	}

	/**
	 * INVISIBLE keeps the button's space in the layout, unlike hideHint, which uses GONE.
	 */
	public void hideBtn() {
		if (hint_btn != null) {
			hint_btn.setVisibility(View.INVISIBLE);

		}
	}

	public void showHint() {
		if (null != hint_ll) {
			hint_ll.setVisibility(View.VISIBLE);
		}
	}

	public void hideHint() {
		if (null != hint_ll) {
			hint_ll.setVisibility(View.GONE);
		}
	}
}
