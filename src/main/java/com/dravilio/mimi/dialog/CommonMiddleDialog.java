/*
 * A Dialog with a theme chosen by the caller. Its content comes from a layout id and its window is
 * centred; setContentID hands back the root view so the caller can find and wire its children.
 */
package com.dravilio.mimi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 屏幕中间显示的自定义布局对话框（引导提示、邀请、确认等）
 */
public class CommonMiddleDialog extends Dialog {

	public CommonMiddleDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置界面布局，返回布局的根view
	 */
	public View setContentID(int id) {
		// Inflating with a null parent drops the layout params of the XML root.
		View mainView = LayoutInflater.from(getContext()).inflate(id, null);
		setContentView(mainView);
		// The gravity is set each time the content is set, so a dialog reused with a new layout
		// stays centred.
		getWindow().setGravity(Gravity.CENTER);
		return mainView;
	}
}
