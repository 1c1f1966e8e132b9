/*
 * Shows a centered update prompt with a message and two buttons. Text set through setContent is
 * stored in a field, so it applies whether it arrives before or after show builds the view. show
 * stores the callback, inflates the layout, sizes the window from the display width and wires both
 * buttons. Each button dismisses the dialog and then calls its own callback method.
 */
package com.dravilio.mimi.map.dialog;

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

/**
 * 类描述：版本更新提示Dialog
 */

public class UpdateVersionDialog extends Dialog {

	private Button leftBtn;
	private Button rightBtn;
	private DialogCallBack dialogCallBack = null;
	/**
	 * Pending message; empty means keep the layout's own text.
	 */
	private String text = "";

	public UpdateVersionDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Rebuilds the whole view on each call, including fresh button listeners.
	 */
	public void show(DialogCallBack dialogCallBack) {
		this.dialogCallBack = dialogCallBack;
		initView();
		super.show();
	}

	TextView contentTv;

	/**
	 * Stores the text and also updates the label if the view already exists.
	 */
	public void setContent(String content) {
		this.text = content;
		if (contentTv != null) {
			contentTv.setText(text);
		}
	}

	private void initView() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_update_app_tip, null);
		this.setContentView(mView);
		
		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); 
		// Display width minus 30dp; for example a 1080 px display at density 3 gives 1080 − 90 =
		// 990 px.
		lp.width = FDDisplayManagerUtil.getWidth(getContext())-FDUnitUtil.dp2px( getContext(), 30);
		// Height keeps a 0.63 ratio to width: 990 × 0.63 = 623.7, truncated to 623 px.
		lp.height = (int)(lp.width*0.63);
		dialogWindow.setAttributes(lp);


		 contentTv = (TextView)mView.findViewById(R.id.tip_tv);
		// An empty message leaves the layout's default text in place.
		if (!text.isEmpty())
		contentTv.setText(text);

		leftBtn = (Button) mView.findViewById(R.id.left_btn);
		rightBtn = (Button) mView
				.findViewById(R.id.right_btn);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				 if(dialogCallBack!=null)
					 dialogCallBack.leftBtnClick();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				 if(dialogCallBack!=null)
				     dialogCallBack.rightBtnClick();
			}
		});

	}

	/**
	 * Both getters return null until show has built the view.
	 */
	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getRightBtn() {
		return rightBtn;
	}

	/**
	 * Back press closes the dialog through Dialog and logs; neither button callback runs.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("返回");
	}

	public interface DialogCallBack {
		void leftBtnClick();

		void rightBtnClick();
	}

}
