/*
 * Runs a two-step bottom prompt. show builds and shows a separate BottomDialog with the tip layout
 * and wires its two buttons. The first confirm switches the same views to an inquiry prompt, and
 * the second reports true to OnDialogClick. Cancel at either step reports false and dismisses.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravilio.mimi.personal_center.dailog.BottomDialog;
import com.t20000.lvji.R;

/**
 * 底部提示弹出框
 */
public class DrawnMapBottomDialog extends BottomDialog {


	private OnDialogClick onDialogClick;
	private TextView dialogTv;
	private Button dialogSureBtn;
	private Button dialogCancelBtn;
	/**
	 * 0 before the first confirm and 1 after it; it is not reset when show is called again.
	 */
	private int level = 0;
	private BottomDialog bottomDialog;
	private Context mContext;

	public DrawnMapBottomDialog(Context context, OnDialogClick onDialogClick) {
		super(context);
		mContext = context;
		this.onDialogClick = onDialogClick;
	}

	@Override
	public void show() {
		// The prompt lives in this new inner dialog, not in this object's own window, which show
		// never displays; each call replaces the previous inner dialog reference.
		bottomDialog = new BottomDialog(mContext, R.style.registerAccountDailog);
		View mView = bottomDialog.setContentID(R.layout.dialog_bottom_network_tip);
		bottomDialog.show();
		dialogTv = (TextView) mView.findViewById(R.id.dialogTv);
		dialogSureBtn = (Button) mView.findViewById(R.id.dialogSureBtn);
		dialogCancelBtn = (Button) mView.findViewById(R.id.dialogCancelBtn);
		dialogSureBtn.setOnClickListener(onClickListener);
		dialogCancelBtn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialogSureBtn:
				if (level == 0) {
					level = 1;
					showInquiry();
				} else if (level == 1) {
					// Reporting true leaves the inner dialog open; only cancel dismisses it here.
					onDialogClick.complete(true);
				}

				break;

			case R.id.dialogCancelBtn:
				onDialogClick.complete(false);
				bottomDialog.dismiss();
				break;
			}
		}
	};

	private void showInquiry(){
		dialogTv.setGravity(Gravity.CENTER);
		dialogTv.setText(mContext.getString(R.string.tip_every_inquiry));
		dialogSureBtn.setText(mContext.getString(R.string.not_inquiry));
		dialogCancelBtn.setText(mContext.getString(R.string.inquiry));
	}

	public interface OnDialogClick {
		void complete(boolean isClick);
	}

}
