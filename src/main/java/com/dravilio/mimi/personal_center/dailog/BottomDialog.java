/*
 * Dialog that inflates a layout and pins its window to the bottom edge at full screen width, using
 * the bottomWindowAnim animation.
 */
package com.dravilio.mimi.personal_center.dailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.t20000.lvji.R;

/**
 * 从屏幕底部弹出、与屏幕等宽的自定义布局对话框
 */
public class BottomDialog extends Dialog {

	public BottomDialog(Context context) {
		super(context);
	}

	public BottomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置界面布局，返回布局的根view
	 */
	public View setContentID(int id) {
		// Inflated with no parent, so the root's own layout params are dropped and the window
		// attributes set below decide the size and position.
		View mainView = LayoutInflater.from(getContext()).inflate(id, null);
		setContentView(mainView);
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.bottomWindowAnim);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		return mainView;
	}
}
