/*
 * A Dialog with a caller-chosen theme whose content, dialog_load, is set once in the constructor;
 * showOnCenter centres its window and then shows it.
 */
package com.dravilio.mimi.map;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.t20000.lvji.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_load);
	}

	/**
	 * 在屏幕中间显示
	 */
	public void showOnCenter() {
		getWindow().setGravity(Gravity.CENTER);
		show();
	}
}
