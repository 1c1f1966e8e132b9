package com.dravilio.mimi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilio.mimi.base.BaseFragment;
import com.t20000.lvji.R;

/**
 * 景区详情的乘车路线(car_proposal)页，内容由 AttractionsDetail 通过 refreshView 传入
 */
public class SceneryDetailTab4Fragment extends BaseFragment {
	private String text = "";
	private TextView contentTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_scenery_detail_tab4, null);
		contentTv = (TextView) mainView.findViewById(R.id.content_tv);
		contentTv.setText(text);
		return mainView;
	}

	/**
	 * 页面还没创建时先保存，创建时再显示
	 */
	public void refreshView(String text) {
		this.text = text == null ? "" : text;
		if (contentTv != null) {
			contentTv.setText(this.text);
		}
	}
}
