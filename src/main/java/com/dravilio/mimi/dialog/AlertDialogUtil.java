/*
 * Shows a two-button confirmation dialog in a CommonMiddleDialog built from the dialog_default
 * layout. The constructor sets the layout and finds the message text and both buttons. show fills
 * in the texts and callbacks and displays the dialog, and onClick runs the matching callback and
 * then dismisses it.
 */
package com.dravilio.mimi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.t20000.lvji.R;

public class AlertDialogUtil implements View.OnClickListener{
	
	CommonMiddleDialog mCommonMiddleDialog;
	
	private TextView tv_msg;
	private Button confirm;
	private Button cancel;
	private String msg;
	private String leftMsg;
	private String buttonMsg;
	
	private OnClickConfirm mClickConfirm;
	private OnClickCancel mCancel;
	
	public AlertDialogUtil(Context mContext) {
		mCommonMiddleDialog = new CommonMiddleDialog(mContext, R.style.registerAccountDailog);
		init();
	}
	
	/**
	 * rightMsg labels the confirm (rightBtn) button and leftMsg the cancel (leftBtn) button. When
	 * FDValidateUtil reports a text empty, the label stays as it is, which on a reused instance is
	 * the one from the previous show.
	 */
	public void show(String msg, String rightMsg, OnClickConfirm mClickConfirm,
			String leftMsg, OnClickCancel mCancel){
		// Each call replaces both callbacks; either may be null, and onClick then only dismisses.
		this.mClickConfirm = mClickConfirm;
		this.mCancel = mCancel;
		
		if(!FDValidateUtil.isEmptyString(msg)){
			tv_msg.setText(msg);
		}
		
		if(!FDValidateUtil.isEmptyString(leftMsg)){
			cancel.setText(leftMsg);
		}
		
		if(!FDValidateUtil.isEmptyString(rightMsg)){
			confirm.setText(rightMsg);
		}
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mCommonMiddleDialog.show();
	}
	
	private void init(){
		
		View view=mCommonMiddleDialog.setContentID(R.layout.dialog_default);
		tv_msg=(TextView)view.findViewById(R.id.tip_tv);
		confirm=(Button)view.findViewById(R.id.rightBtn);
		cancel=(Button)view.findViewById(R.id.leftBtn);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.leftBtn:
				if(mCancel !=null){
					mCancel.canCel();
				}
				break;
			case R.id.rightBtn:
				if(mClickConfirm != null){
					mClickConfirm.conFirm();
				}
				break;
				
		}
		if(mCommonMiddleDialog!=null){
			mCommonMiddleDialog.dismiss();
		}
	}
	
	
	public interface OnClickConfirm{
		public void conFirm();
	}
	
	public interface OnClickCancel{
		public void canCel();
	}

}
