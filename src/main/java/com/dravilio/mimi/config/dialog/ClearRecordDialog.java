/*
 * Shows a confirmation dialog at the bottom of the screen with a message, a delete button and a
 * cancel button, and reports the choice through DialogCallBack. Texts may be set before or after
 * show: they are kept in fields and applied when show inflates the layout, or pushed straight to
 * the views once those exist. Each call to show stores the callback and inflates a fresh layout.
 */
package com.dravilio.mimi.config.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.t20000.lvji.R;

public class ClearRecordDialog extends Dialog {

	private DialogCallBack dialogCallBack = null;

	public ClearRecordDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		setCanceledOnTouchOutside(true);
	}

	public void show(DialogCallBack dialogCallBack) {
		// The callback is stored before initView so the button listeners see it. Null is allowed,
		// and then the buttons only dismiss the dialog.
		this.dialogCallBack = dialogCallBack;
		initView();
		super.show();
	}

	private String text = "";
	
	public void setContent(String content){
		this.text = content;
		// Before the first show, contentTv is null, so the text is only stored here and applied
		// later by initView.
		if(contentTv != null){
			contentTv.setText(text);
		}
	}
	
	private String deleteBtnText = "";
	
	public void setDeleteBtnText(String text){
		this.deleteBtnText = text;
		if(deleteBtn != null){
			deleteBtn.setText(deleteBtnText);
		}
	}
	
	TextView contentTv;
	Button deleteBtn;

	private void initView() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_clear_record, null);
		this.setContentView(mView);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// The width is the screen width minus 30 dp converted through FDUnitUtil.dp2px, which
		// leaves a side margin. The BOTTOM gravity set above anchors the dialog to the screen's
		// bottom edge.
		lp.width = FDDisplayManagerUtil.getWidth(getContext())
				- FDUnitUtil.dp2px(getContext(), 30);
		dialogWindow.setAttributes(lp);
		
		contentTv = (TextView) mView.findViewById(R.id.tip_tv);
		// An empty string keeps the layout's default text.
		if(!text.isEmpty()){
			contentTv.setText(text);
		}
		
		deleteBtn = (Button) mView.findViewById(R.id.delete_btn);
		
		if(!deleteBtnText.isEmpty()){
			deleteBtn.setText(deleteBtnText);
		}
		
		Button cancelBtn = (Button) mView.findViewById(R.id.cancel_btn);

		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog dismisses before the callback runs, so it is already closing when the
				// delete work starts.
				dismiss();
				if (dialogCallBack != null) {
					dialogCallBack.deleteBtnClick();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (dialogCallBack != null) {
					dialogCallBack.cancelBtnClick();
				}
			}
		});
	}

	public static interface DialogCallBack {
		public void deleteBtnClick();

		public void cancelBtnClick();
	}

	/**
	 * 设置对话框的动画
	 * 
	 * @param styleID
	 */
	public void setAnimtion(int styleID) {
		// This can be called before show, because the dialog window exists from construction.
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(styleID);
	}

	@Override
	public void onBackPressed() {
		// Back, like an outside touch, cancels the dialog without calling either callback method.
		super.onBackPressed();

	}

}
