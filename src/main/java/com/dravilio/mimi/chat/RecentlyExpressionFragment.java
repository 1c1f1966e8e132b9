/*
 * Shows the stored recent expressions in a grid and passes taps on to the host activity, which
 * must implement OnItemCallBack because onAttach casts it.
 */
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
 * 最常用表情
 */
public class RecentlyExpressionFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	List<Expression> chatEmojis;
	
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
		callBack = (OnItemCallBack) activity;
	}

	
	 public void initView(){
		 chatEmojis = ExpressionSP.getInstance(getActivity()).getChatEmojiInfo();
		 // A non-empty list is padded with blank Expressions up to twenty, then gets a delete item
		 // at index twenty: three stored entries gain seventeen blanks and end at twenty-one
		 // cells. An empty list stays empty and gets no delete item.
		 if(chatEmojis.size()>0){
			 if(chatEmojis.size()<20){
				 for(int i=chatEmojis.size();i<20;i++){
					Expression object = new Expression();
					chatEmojis.add(object);
				}
			 }
			 if(chatEmojis.size()==20){
				 Expression cEmoji = new Expression();
				 cEmoji.setId(R.drawable.chat_delete);
				 chatEmojis.add(cEmoji);
			 }
		 }
		 gridView = (GridView) mainView.findViewById(R.id.gridView);
		 gridView.setOnItemClickListener(this);
		 ExpressionAdapter adapter = new ExpressionAdapter(getActivity(), chatEmojis);
		 gridView.setAdapter(adapter);
	 }


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Expression chatEmoji = chatEmojis.get(arg2);
		// The blank padding cells and the delete cell are passed on like any other cell, tagged
		// with this class's simple name.
		callBack.OnItemCallBackClick(chatEmoji,this.getClass().getSimpleName());
	}
	
	
}
