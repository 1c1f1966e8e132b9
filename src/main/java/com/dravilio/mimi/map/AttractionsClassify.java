/*
 * Lets the user pick filter conditions for map attractions and hands them to MapItemsActivity.
 * onCreate reads the current level, star and type extras and attaches the list adapter, then init
 * requests the level and category lists from the server. The success callback builds three tag
 * groups (level, star rating, category), has ViewBuilder turn them into tag layouts held in
 * mlist_ll, and preselects tags from the extras. Tag clicks go through onClick into the shared
 * SelectProcess under the group names g0, g1 and g2. The title's OK button reads those groups back
 * into ids before launching the results screen.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.instantadapter.InstantAdapter;
import com.dravilio.fastdevelop.instantadapter.InstantText;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.AttractionsType;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttractionsClassify extends BaseActivity implements View.OnClickListener {
	public static final int REQUEST_CODE = 10009;

	public static final String LEVELKEY = "attractions_level";
	public static final String STARKEY = "star";
	public static final String TYPEKEY = "type_id";

	private TextView rightTv;

	private List<AttractionsType> attractionsTypes1;// 级别attractions_level[]
	private List<AttractionsType> attractionsTypes2;// 分类type[]


	/**
	 * One Item per tag group, in the order level, star, category; the same index selects the
	 * matching prebuilt layout in mlist_ll.
	 */
	List<Item> mlist = new ArrayList<Item>();
	List<LinearLayout> mlist_ll = new ArrayList<LinearLayout>();
	/**
	 * Replaced by the builder's instance in createLL, so tag clicks and preselection after loading
	 * go to that instance.
	 */
	SelectProcess mSelectProcess;

	/**
	 * These start as the incoming extras and are overwritten on OK by the tag selections before
	 * being converted to ids.
	 */
	String level ="";
	String type = "";
	String star = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenery_classify);

		mSelectProcess = new SelectProcess(getContext());
	    level = getStringExtra(LEVELKEY);
		star = getStringExtra(STARKEY);
		type = getStringExtra(TYPEKEY);
		// The adapter must exist before init starts the request, because the success callback
		// calls notifyDataSetChanged on it.
		setAdapter();
		init();
	}

	private void init() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.classify_condition));
		getPublicTitleUtil().showView(R.id.detail_right1_tv);
		rightTv = getPublicTitleUtil().setRightText(getString(R.string.ok));
		rightTv.setOnClickListener(new MyOnClickListener());

		attractionsType();
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			final int id = arg0.getId();
			switch (id) {
			case R.id.detail_right1_tv:
				try {
					// 分别添加三个标签组填写的信息
					Map<String, List<View>> map = mSelectProcess.getMap();
					List<View> g0_list = map.get("g0");
					if (g0_list != null && g0_list.size() > 0) {
						// The tag's content is read as a position in its group, where 0 is the
						// leading all entry.
						Bundle bundle = (Bundle) g0_list.get(0).getTag();// 获取标签tag
						level = bundle.getString("content");
					}

					List<View> g1_list = map.get("g1");
					if (g1_list != null && g1_list.size() > 0) {
						Bundle bundle = (Bundle) g1_list.get(0).getTag();// 获取标签tag
						star = bundle.getString("content");
					}

					List<View> g2_list = map.get("g2");
					if (g2_list != null && g2_list.size() > 0) {
						for (int i = 0; i < g2_list.size(); i++) {
							String position = ((Bundle) g2_list.get(i).getTag()).getString("content");
							String typeId = "0";
							int typePosition = FDDataUtils.getInteger(position);
							if (typePosition > 0) {
								typeId = attractionsTypes2.get(typePosition - 1).getId();
							}
							
							// Later ids are prepended, so positions 2 then 5 give "idB,idA", where
							// idA is the id at attractionsTypes2[1] and idB the id at
							// attractionsTypes2[4]; a lone position 0 gives "0", which is sent
							// below as an empty filter.
							if (i > 0) {
								type = typeId + "," + type;
							} else {
								type = typeId;
							}
						}
					}

					Intent intent = new Intent(AttractionsClassify.this,MapItemsActivity.class);

					int levelPosition = FDDataUtils.getInteger(level);
					if (levelPosition > 0) {
						// Position 0 stays "0" and is sent as no level filter; position n maps to
						// the id of the level at index n-1.
						level = attractionsTypes1.get(levelPosition - 1).getId();
					}
					if (level.equals("0")) {
						intent.putExtra(LEVELKEY, "");//级别(attractions_level[])
					}else{
						intent.putExtra(LEVELKEY, level);//级别(attractions_level[])
					}
					if (type.equals("0")) {
						intent.putExtra(TYPEKEY, "");//分类(type[])
					}else{
						intent.putExtra(TYPEKEY, type);//分类(type[])
					}
					if (star.equals("0")) {
						intent.putExtra(STARKEY, "");//星级(star[])
					}else{
						// Star tags list five stars first, so position 1 sends "5" and position 5
						// sends "1"; inintSelect applies the same 6 - n mapping in reverse.
						intent.putExtra(STARKEY, ""+(6-FDDataUtils.getInteger(star)));//星级(star[])
					}
					intent.putExtra("id", 11);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	}


	public void setAdapter(){
		madapter = new MyAdapter(this, R.layout.item_scenery_classify, Item.class, mlist,"lvji/upload");
		ListView lv = (ListView)findViewById(R.id.scenery_classify_lv);
		lv.setAdapter(madapter);
	}

	class MyAdapter extends InstantAdapter<Item>{
		List<Item>	list = new ArrayList<Item>();

		public MyAdapter(Context context, int layoutResourceId,
				Class<?> dataType, List<Item> list, String path) {
			super(context, layoutResourceId, dataType, list, path);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each group's tag layout is built once and moved into whichever row view is being
			// recycled; a view can have only one parent, hence the removal from its old container
			// before addView.
			View mView =  super.getView(position, convertView, parent);
			LinearLayout mlinearlayout = (LinearLayout)mView.findViewById(R.id.item_scenery_classify_content_ll);
			if(mlinearlayout.getChildCount() != 0){
				mlinearlayout.removeAllViews();
			}
			if(mlist_ll.get(position).getParent() != null){
				android.widget.LinearLayout parent_ll = (android.widget.LinearLayout) mlist_ll.get(position).getParent();
				parent_ll.removeView(mlist_ll.get(position));
			}
			mlinearlayout.addView(mlist_ll.get(position));
			return mView;
		}
	}

	private String getStringById(int stringId) {
		return getResources().getString(stringId);
	}

	private void createLL(){
		// This activity is passed as the click listener, so tag taps reach onClick below.
		ViewBuilder mBuilder = new ViewBuilder(this, this);
		List<BaseItem> baseitem = new ArrayList<BaseItem>();
		for(int i = 0;   i <mlist.size(); i++){
			baseitem.add(mlist.get(i));
		}
		mlist_ll.addAll(mBuilder.itemsllBuilder(baseitem));
		// Adopts the builder's SelectProcess, which tracks selections over the layouts just built.
		mSelectProcess = mBuilder.getSelectProcess();
	}

	// 设定初始状态，将填写信息标签置为已选择状态
	private void inintSelect() {
		// 添加级别标签组选择内容
		int levelIndex = 0;
		if(level != null){
			for (int i = 0; i < attractionsTypes1.size(); i++) {
				AttractionsType att = attractionsTypes1.get(i);
				if (att.getId().equals(level)) {
					levelIndex = i + 1;
					break;
				}
			}
		}
		// Tags sit three to a row, so index 4 lands in row 1, column 1; with no matching id the
		// all tag at index 0 is chosen.
		int row = levelIndex / 3, index = levelIndex % 3;
		LinearLayout view = (LinearLayout) mlist_ll.get(0).getChildAt(row);
		mSelectProcess.add("g0", view.getChildAt(index));
		// 添加评分标签组选择内容
		int startIndex = 6 - FDDataUtils.getInteger(star);
		// A star value of 0 gives 6, which is out of range and falls back to the all tag.
		if (startIndex > 5) {
			startIndex = 0;
		}

		row = startIndex / 3;
		index = startIndex % 3;
		LinearLayout view1 = (LinearLayout) mlist_ll.get(1).getChildAt(row);
		mSelectProcess.add("g1", view1.getChildAt(index));

		// 添加类型标签组选择内容
		String mTypes = "";
		if(type != null){
			for (int i = 0; i < attractionsTypes2.size(); i++) {
				AttractionsType att = attractionsTypes2.get(i);
				for (int j = 0; j < type.split(",").length; j++) {
					if (type.split(",")[j].equals(att.getId())) {
						// Collects 1-based positions, each followed by a comma, so matching the
						// first and third categories gives "1,3,".
						mTypes += i + 1;
						mTypes += ",";
					}
				}
			}
		}

		// split drops the trailing empty piece, but an empty mTypes still yields one element, so
		// at least one g2 tag is always added.
		for (int i = 0; i < mTypes.split(",").length; i++) {
			int typeId = FDDataUtils.getInteger(mTypes.split(",")[i]);
			 row = typeId / 3;
			 index = typeId % 3;
			LinearLayout view2 = (LinearLayout) mlist_ll.get(2).getChildAt(row);
			mSelectProcess.add("g2", view2.getChildAt(index));
		}

	}
	private class Item extends BaseItem{
		public Item(){	}
		private String title;

		@InstantText(viewId = R.id.single_scenery_detail_title_tv)
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	@Override
	public void onClick(View view) {

		// Each tag carries its group name in its tag Bundle, so the selection is recorded in the
		// right group.
		String name = ((Bundle)view.getTag()).getString("groupName");
		mSelectProcess.add(name, view);
	}


	public void attractionsType(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.get(getApplicationContext(),Api.ATTRACTIONS_TYPE_LEVEL.api,ajaxParams,new NetCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(FDJsonUtil.getString(t, "ret").equals("success")){
					attractionsTypes1 = FDJsonUtil.toBean(t, "level", AttractionsType.class);
					// The first option of each group is the all entry, which is why ids are later
					// looked up at position minus one.
					Item item = new Item();
					item.setTitle(getStringById(R.string.scenery_level));
					List<String>strlist = new ArrayList<String>();
					strlist.add(getStringById(R.string.age_level1));
					for(AttractionsType attitem : attractionsTypes1){
						strlist.add(attitem.getName());
					}
					item.setContent(strlist);
					//设定为单选模式
					for(int i = 0; i < item.getContent().size(); i++){
						item.setType(i, 0);
					}
					mlist.add(item);
					//===========================================================================================
					Item item2 = new Item();
					item2.setTitle(getStringById(R.string.scenery_estimate));


					// The star group reuses the level label list as its content, so its tag count
					// follows the number of levels; entry 0 is single-select and entries 1 to 5
					// get type 1 and the five star drawables.
					item2.setType(0, 0);

					//非单选模式
					for(int i = 1; i < 6; i++){
						item2.setType(i, 1);
					}

					item2.setContent(strlist);
					item2.setResourseId(new int[]{R.drawable.star5,R.drawable.star4,R.drawable.star3,R.drawable.star2,R.drawable.star1});

					mlist.add(item2);





					//===========================================================================================
					attractionsTypes2 = FDJsonUtil.toBean(t, "type", AttractionsType.class);
					Item item3 = new Item();

					item3.setTitle(getStringById(R.string.scenery_category));
					List<String>strlist3 = new ArrayList<String>();
					strlist3.add(getResources().getString(R.string.age_level1));
					for(AttractionsType attitem : attractionsTypes2){
						strlist3.add(attitem.getName());
					}
					item3.setContent(strlist3);
					//设定为单选模式
					for(int i = 0; i < item3.getContent().size(); i++){
						item3.setType(i, 0);
					}
					mlist.add(item3);
					// Order matters: createLL needs all three items in mlist, and inintSelect
					// needs the layouts and SelectProcess that createLL produces.
					createLL();
					madapter.notifyDataSetChanged();
					inintSelect();
				}

			}
			@Override
			public void onFailed(String t) {
				super.onFailed(t);

			}
		});
	}

	private MyAdapter madapter;
}
