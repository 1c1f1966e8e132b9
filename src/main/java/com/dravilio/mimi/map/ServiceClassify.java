/*
 * Builds a classification screen in which each list row hosts a prebuilt option layout. onCreate
 * fills mlist with three Item objects and hands them to ViewBuilder, which builds one LinearLayout
 * per item into mlist_ll and supplies the SelectProcess used for multi-select. The adapter then
 * mounts the layout stored at the same position into each row. Taps on option views arrive at
 * onClick, which passes the tapped view's name to that SelectProcess.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.instantadapter.InstantAdapter;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  服务分类页面
 */
public class ServiceClassify  extends BaseActivity implements View.OnClickListener{

	List<Item> mlist=new ArrayList<Item>();
	List<LinearLayout> mlist_ll=new ArrayList<LinearLayout>();
	
	MyAdapter madapter;
	
	LinearLayout mback;
	
	SelectProcess mSelectProcess;		//多选处理

	TextView mOK;
	TextView rightTv;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenery_classify);
		// This instance is replaced in createLL by the one ViewBuilder returns, so the selection
		// state that onClick feeds is ViewBuilder's.
		mSelectProcess=new SelectProcess(getContext());
		
		init();
		// getData must run before createLL, which builds from mlist. createLL must run before
		// setAdapter, because getView reads mlist_ll by position.
		getData();
		createLL();
		setAdapter();
	}
	
	private void init(){
		//设置标题栏
		getPublicTitleUtil().setTitle(ServiceClassify.this,PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.classify_condition));
		
		getPublicTitleUtil().showView(R.id.detail_right1_tv);
		rightTv = getPublicTitleUtil().setRightText(getString(R.string.ok));
		rightTv.setOnClickListener(new MyOnClickListener());
	}

	@Override
	protected void onBack(){
		super.onBack();
		finish();
	}
	
	private void getData(){
		Item mitem=new Item();
		// Each item sets slot 0 to 1 and every later slot to 0. This first item covers slots 0 to
		// 8, the second covers 0 to 2 and the third covers 0 to 8.
		mitem.setType(0,1);
		for(int i=1;i<9;i++){
			mitem.setType(i, 0);
		}		
		mlist.add(mitem);
		
		Item mitem2=new Item();
		mitem2.setType(0,1);
		for(int i=1;i<3;i++){
			mitem2.setType(i, 0);
		}	
		mlist.add(mitem2);
		
		Item mitem3=new Item();
		mitem3.setType(0,1);
		for(int i=1;i<9;i++){
			mitem3.setType(i, 0);
		}
		
		mlist.add(mitem3);
	}
	
	private void createLL(){
		ViewBuilder mViewBuilder=new ViewBuilder(this, this);
		List<BaseItem> bm=new ArrayList<BaseItem>();
		bm.addAll(mlist);
		// getView indexes mlist_ll with the same position it uses for mlist, so the list needs one
		// layout per item, in the same order.
		mlist_ll.addAll(mViewBuilder.itemsllBuilder3(bm));
		mSelectProcess=mViewBuilder.getSelectProcess();
	}
	
	private void setAdapter(){
		madapter=new MyAdapter(ServiceClassify.this, R.layout.item_service_classify, Item.class, mlist, "lvji/upload");
		ListView lv=(ListView) findViewById(R.id.scenery_classify_lv);
		lv.setAdapter(madapter);
	}

	class MyAdapter extends InstantAdapter<Item>{

		public MyAdapter(Context context, int layoutResourceId,
				Class<?> dataType, List<Item> data, String httpCacheDirectory) {
			super(context, layoutResourceId, dataType, data, httpCacheDirectory);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView=super.getView(position, convertView, parent);
			LinearLayout mlinearlayout=(LinearLayout) mView.findViewById(R.id.item_service_classify_content_ll);
			System.out.println("getview:"+position);
			if(mlinearlayout.getChildCount()!=0){		//复用的视图已有内容时先清空
				mlinearlayout.removeAllViews();
			}
			// An earlier or recycled row may still hold this layout, so it is detached first and
			// addView below does not fail.
			if(mlist_ll.get(position).getParent()!=null){
				LinearLayout parent_ll=(LinearLayout) mlist_ll.get(position).getParent();
				parent_ll.removeView(mlist_ll.get(position));
			}
			mlinearlayout.addView(mlist_ll.get(position));					//a view can only has one parent
			
			return mView;
		}
		
	}
	
	class Item extends BaseItem{

	}

	@Override
	public void onClick(View v) {
		// The view's tag must be a Bundle holding a "name" entry.
		Bundle mbundle=(Bundle) v.getTag();
		String name=mbundle.getString("name");
		System.out.println("name="+name);
		mSelectProcess.add(name, v);
	}
	
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			v.getId();
		}
		
	}
	
	
}
