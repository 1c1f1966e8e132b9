/*
 * Shows a full-screen, centered status tip for the base map, with an animated image and a
 * changeable message. show stores the callback, inflates the layout, sizes the window to the
 * display and starts the image animation before displaying. Touching outside does not close it,
 * although back still does. setTip changes the message while the view exists.
 */
package com.dravilio.mimi.map.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.t20000.lvji.R;

/**
 * 类描述：底图状态提示Dialog
 */

public class MapTipDialog extends Dialog {

	private MapTipDialogCallBack dialogCallBack = null;

	TextView tip;

	public MapTipDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		// Outside touches are ignored so the tip stays until code or the back key closes it.
		this.setCanceledOnTouchOutside(false);
	}

	public void show(MapTipDialogCallBack dialogCallBack) {
		this.dialogCallBack = dialogCallBack;
		initView();
		super.show();
	}

	private void initView() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_map_tip, null);
		this.setContentView(mView);
		
		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); 
		// Width and height both come from FDDisplayManagerUtil, covering the whole display.
		lp.width = FDDisplayManagerUtil.getWidth(getContext());
		lp.height = FDDisplayManagerUtil.getHeight(getContext());
		dialogWindow.setAttributes(lp);

		ImageView img = (ImageView) mView
				.findViewById(R.id.imageView);
		
		tip = (TextView) mView
				.findViewById(R.id.tip);
		
		// The cast requires the image's drawable to be an AnimationDrawable; the animation starts
		// anew on each show.
		AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
		animationDrawable.start();

	}
	
	/**
	 * Before the first show tip is null, so the text is dropped rather than kept for later.
	 */
	public void setTip(String text) {
		if(tip!=null){
			tip.setText(text);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("返回");
	}

	public interface MapTipDialogCallBack {
		void rightBtnClick(float rating);
	}
}
