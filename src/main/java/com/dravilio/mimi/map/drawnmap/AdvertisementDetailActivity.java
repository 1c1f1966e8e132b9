/*
 * Displays a coupon's rule text under the rule title. The text arrives as the "content" extra set
 * by gotoActivity and is put into contentTv once, in onCreate. The back action just finishes the
 * screen.
 */
package com.dravilio.mimi.map.drawnmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

/**
 * <p>
 * Description: 优惠券规则
 */
public class AdvertisementDetailActivity extends BaseActivity{
	@ViewInject(id = R.id.content)
	TextView contentTv;
	
	String content;
	/**
	 * AdvertisementActivity's rows call this with the coupon's rule string.
	 */
	public static void gotoActivity(Context mContext, String content) {
		Intent intent = new Intent(mContext, AdvertisementDetailActivity.class);
		intent.putExtra("content", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement_detail);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(
				getResources().getString(R.string.rule));
		content = getIntent().getStringExtra("content");
		contentTv.setText(content);
	}
	@Override
	protected void onBack() {
		finish();
	}

}
