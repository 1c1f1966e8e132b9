/*
 * Shows a rating dialog at the bottom of the screen and reports the chosen star value. show stores
 * the callback, rebuilds the view from the layout and then displays the dialog. Tapping the grade
 * text dismisses the dialog and passes the RatingBar value to the callback. Touching outside or
 * pressing back closes it without any callback.
 */
package com.dravilio.mimi.map.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.t20000.lvji.R;

/**
 * 类描述：评分Dialog
 */

public class GradeDialog extends Dialog {

	//市场评论
	private float rating;
	/**
	 * Replaced on every show call; may be null, in which case grading only closes the dialog.
	 */
	private GradeDialogCallBack dialogCallBack = null;
	RatingBar ratingBar = null;

	public GradeDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * The view is rebuilt on each call, so the rating bar starts from the layout's initial value
	 * every time.
	 */
	public void show(GradeDialogCallBack dialogCallBack) {
		this.dialogCallBack = dialogCallBack;
		initView();
		super.show();
	}

	private void initView() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_grade, null);
		this.setContentView(mView);
		
		Window dialogWindow = this.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); 
		// Width comes from FDDisplayManagerUtil for this context, so the panel spans that full
		// width.
		lp.width =  FDDisplayManagerUtil.getWidth(getContext()); 
		dialogWindow.setAttributes(lp);

		ratingBar = (RatingBar) mView
				.findViewById(R.id.ratingBar);

		TextView rightBtn = (TextView) mView
				.findViewById(R.id.gradeTv);

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Read after dismiss; the RatingBar still holds the user's value at that point.
				rating = ratingBar.getRating();
				if (dialogCallBack != null)
					dialogCallBack.rightBtnClick(rating);
			}
		});

	}


	/**
	 * Back press cancels through Dialog and logs; the callback is not invoked.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("返回");
	}

	public interface GradeDialogCallBack {
		void rightBtnClick(float rating);

	}
}
