/*
 * Shows map loading in a centered 220 by 120 dp dialog, switching between a progress wheel with a
 * loading tip and a failure text with a retry button. show inflates the layout and finds the views
 * each time it runs, so setLoading and loadFail work only after show has run at least once.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.t20000.lvji.R;

public class LoadingBgDialog extends Dialog{
	
	private ProgressWheel progressWheel;
	private TextView textView;
	private ImageView retryBtn;

	public LoadingBgDialog(Context context) {
		super(context, R.style.Dialog_MMap);
	}
	
	@Override
	public void show(){
		initView();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels, so the dialog keeps the same physical
        // size across screen densities.
        lp.width = FDUnitUtil.dp2px(getContext(), 220);
        lp.height = FDUnitUtil.dp2px(getContext(), 120);
        dialogWindow.setAttributes(lp);
		super.show();
	}
	
	private void initView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loadmap_bg, null);
		setContentView(mView);
		progressWheel = (ProgressWheel) mView.findViewById(R.id.loadingPW);
		textView = (TextView) mView.findViewById(R.id.textView);
		retryBtn = (ImageView) mView.findViewById(R.id.retryBtn);
	}
	
	public void loadFail(View.OnClickListener onClickListener){
		// The wheel is zeroed and hidden, and retry takes the caller's listener, replacing any
		// earlier one.
		progressWheel.setProgress(0.0);
		progressWheel.setVisibility(View.GONE);
		retryBtn.setOnClickListener(onClickListener);
		retryBtn.setVisibility(View.VISIBLE);
		textView.setText(getContext().getString(R.string.mmap_load_fail));
	}
	
	public void setLoading(double progress){
		// Reverses loadFail: retry is hidden and the wheel is shown with the given progress.
		retryBtn.setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		textView.setText(getContext().getString(R.string.mmap_loading_tip));
		progressWheel.setProgress(progress);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
