/*
 * Abstract fragment that shows one string in the content_tv of a layout chosen by the subclass.
 * Text that arrives before the view exists is kept in a field and applied in onCreateView; later
 * calls write straight to the view.
 */
package com.dravilio.mimi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilio.mimi.base.BaseFragment;
import com.t20000.lvji.R;

/**
 * 景区详情里只显示一段文字的页，内容由 AttractionsDetail 通过 refreshView 传入
 */
public abstract class SceneryDetailTextFragment extends BaseFragment {
	/**
	 * Starts empty so the TextView is never handed null, even if refreshView is never called.
	 */
	private String text = "";
	private TextView contentTv;

	/**
	 * 页面的布局，其中content_tv显示文字
	 */
	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params of the XML root are not applied.
		mainView = inflater.inflate(getLayoutId(), null);
		contentTv = (TextView) mainView.findViewById(R.id.content_tv);
		contentTv.setText(text);
		return mainView;
	}

	/**
	 * 页面还没创建时先保存，创建时再显示
	 */
	public void refreshView(String text) {
		// A null argument is stored as an empty string. contentTv stays null until onCreateView
		// has run, so before that only the field changes.
		this.text = text == null ? "" : text;
		if (contentTv != null) {
			contentTv.setText(this.text);
		}
	}
}
