/*
 * Adds only the two constructors and showAmin to the platform Dialog; showAmin animates the
 * window's content view and passes any given EditText to ViewUtil.showInputMethod, which focuses
 * it and raises the soft keyboard.
 */
package com.dravilio.mimi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.t20000.lvji.R;

/**
 * 注册、登录、改密码、地图等对话框的基类
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 播放对话框的进入动画(作用在内容视图上)；et不为空时让它获得焦点并弹出软键盘
	 */
	protected void showAmin(EditText et) {
		getWindow().getDecorView().findViewById(android.R.id.content).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter_anim));
		if (et != null) {
			ViewUtil.showInputMethod(et);
		}
	}
}
