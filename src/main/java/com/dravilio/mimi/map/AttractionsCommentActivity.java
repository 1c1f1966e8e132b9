/*
 * Shows all comments of one attraction by adding a SceneryDetailCommentFragment to container_ll
 * and asking it to load comments of the kind subScenic for the attraction id passed in the extras.
 */
package com.dravilio.mimi.map;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

/**
 * 查看全部景区评论
 */
public class AttractionsCommentActivity extends BaseFragmentActivity {
	public static final String ATTRACTIONS_ID = "attractionsId";
	private String attractionsId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attractions_comment);
		// Read before initView, which hands this id to the fragment.
		attractionsId = getStringExtra(ATTRACTIONS_ID);
		initView();
	}


	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.commentary_comment));

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SceneryDetailCommentFragment commentFg = new SceneryDetailCommentFragment();
		ft.add(R.id.container_ll, commentFg);
		ft.commit();
		commentFg.refreshView("subScenic",attractionsId,this);
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}

		}
	};
}
