/*
 * Shows a screen with its own layout and the detail-style title, reusing the chat_messages title
 * string. initView does nothing, and back closes the activity.
 */
package com.dravilio.mimi.chat;

import android.os.Bundle;

import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

public class DatumSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datumset);
		initView();
		initTitle();
	}
	
	public void initView(){
		
	}
	
	public void initTitle(){
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.chat_messages));
	}
	
	@Override
	protected void onBack() {
		super.onBack();
		this.finish();
	}
}
