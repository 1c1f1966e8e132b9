/*
 * Shows the sub-scenic spots handed in by the caller as a list and returns the one the user taps.
 * onCreate reads the list from the "data" extra and the starting position from the "index" extra
 * before initView builds the ListView and adapter. The field index is the state shared by the
 * activity and MyAdapter: getView marks only the row at that position. A tap stores the new
 * position in index, refreshes the list, returns it under "index" with RESULT_OK and finishes.
 */
package com.dravilio.mimi.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.AudioGuideItemJS;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.List;

/**
 * 子景点
 *
 */
public class SmallScenicActivity extends BaseActivity {

	ListView scenic_listView;
	
	List<AudioGuideItemJS> mlist;
	
	MyAdapter adapter;
	
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_scenic);
		// Both extras must be present: getExtras() returns null when the intent carries no extras,
		// and the cast to List<AudioGuideItemJS> is unchecked.
		mlist = (List<AudioGuideItemJS>)getIntent().getExtras().getSerializable("data");
		index=getIntent().getExtras().getInt("index");
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.scenery_list));
		adapter=new MyAdapter();
		scenic_listView=(ListView)findViewById(R.id.scenic_listView);
		scenic_listView.setAdapter(adapter);
		// The marked row comes from the field index read in getView, so the position passed in on
		// launch is shown before any tap.
		adapter.selectItem(index);			
		scenic_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field must be set before selectItem, because the refresh redraws rows by
				// comparing each position with this field.
				index = position;	
				 adapter.selectItem(index);				 				 
				 Intent intent = new Intent();	
		         //把返回数据存入Intent
		         intent.putExtra("index", index);    	        
		         //设置返回数据
		         SmallScenicActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
			
	private class MyAdapter extends BaseAdapter {
		
		
		
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position rather than the list element, so callers needing the spot
			// must read mlist themselves, as getView does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SmallScenicActivity.this).inflate(R.layout.item_city, null);
				
				holder.textView = (TextView) convertView.findViewById(R.id.city_tx);
				holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}				
			// Both branches are needed because views are recycled: a reused row that was marked
			// must be cleared. INVISIBLE rather than GONE keeps the mark's space, so the text does
			// not shift.
			if(index==position){
				 //拿到Item的img_select并改变其背景为已选
				holder.img_select.setVisibility(View.VISIBLE);
			}else{
				 //拿到Item的img_select并恢复其背景为未选
				holder.img_select.setVisibility(View.INVISIBLE);
			}					
			
			holder.textView.setText(mlist.get(position).getChild_scenic_name());	
			return convertView;
		}
		
		/**
		 * Only triggers a redraw; the highlighted row comes from the field index, so set it before
		 * calling.
		 */
		public void selectItem(int id) {
			  notifyDataSetChanged();
		}
	}
	
	class ViewHolder {
		TextView textView;
		ImageView img_select;
		
	}

}
