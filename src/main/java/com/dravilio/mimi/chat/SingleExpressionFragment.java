package com.dravilio.mimi.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravilio.mimi.base.BaseFragment;
import com.t20000.lvji.R;

import java.util.List;

/**
 * 大表情(萌鹿)：点一个即交给宿主发送
 */
public class SingleExpressionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final int COLUMNS = 4;

	List<Expression> expressions;

	GridView gridView;

	OnItemCallBack callBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recently_expression, null);
		initView();
		return mainView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 宿主Activity需实现OnItemCallBack
		callBack = (OnItemCallBack) activity;
	}

	public void initView() {
		expressions = SingleExpressionUtil.getInstace().getExpressionList(getActivity());
		gridView = (GridView) mainView.findViewById(R.id.gridView);
		gridView.setNumColumns(COLUMNS);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(new ExpressionAdapter(getActivity(), expressions, R.layout.item_expression_lu));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		callBack.OnItemCallBackClick(expressions.get(arg2), this.getClass().getSimpleName());
	}
}
