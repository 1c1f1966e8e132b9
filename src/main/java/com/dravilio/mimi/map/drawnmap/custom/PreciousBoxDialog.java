/*
 * A full-screen dialog that inflates one layout in its constructor and keeps the inflated root as
 * mainView. It then looks up a loading bar, a title, a close label and a list inside that root.
 * Tapping the close label dismisses the dialog. show() lets the base dialog appear, then makes the
 * window span the screen width, centred, with an enter animation.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilio.mimi.util.BaseDialog;
import com.t20000.lvji.R;

public class PreciousBoxDialog extends BaseDialog {

	private Context context;
	private View mainView;

	public PreciousBoxDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		// setContentID must run before init(), because init() reads mainView and would throw a
		// NullPointerException while it is still null.
		setContentID(R.layout.dialog_precious_box);
		init();

	}

	private ProgressBar progressBar;
	private TextView titleTv;
	private TextView detail_right1_tv;
	private ListView lv;
	private int id;

	private void init() {
		progressBar = (ProgressBar) mainView.findViewById(R.id.loadingPb);
		titleTv = (TextView) mainView.findViewById(R.id.title_detail_tv);
		detail_right1_tv = (TextView) mainView.findViewById(R.id.detail_right1_tv);
		// The close label is the only view given a listener, so it is the only way in this class
		// to dismiss the dialog.
		detail_right1_tv.setOnClickListener(mOnClickListener);
		lv = (ListView) mainView.findViewById(R.id.showLv);

	}

	private void showLoading() {
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		super.show();
		// The window attributes are changed after super.show(); width becomes MATCH_PARENT, while
		// height keeps whatever the window already had.
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.anim.dialog_enter_anim); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_right1_tv:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This sets the same root view that the constructor already inflated, so the layout is not
		// inflated twice.
		setContentView(mainView);

	}

	public View setContentID(int id) {
		// Inflating with a null parent means the layout's root is created without a parent to size
		// it against.
		mainView = LayoutInflater.from(context).inflate(id, null);
		setContentView(mainView);
		return mainView;
	}

	@Override
	public View findViewById(int id) {
		// Lookups go to the inflated root instead of the dialog window, and return null before any
		// layout has been inflated.
		return mainView == null ? null : mainView.findViewById(id);
	}

	public View getMainView() {
		return mainView;
	}

}
