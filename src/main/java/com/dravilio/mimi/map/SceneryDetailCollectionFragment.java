/*
 * Shows a scenery's photo album as a grid of square thumbnails and opens a large-picture dialog
 * when one is tapped. refreshView starts one network fetch the first time it gets a non-empty id.
 * The response's content list replaces mlist, which the grid adapter reads directly, so notifying
 * the adapter redraws the grid. A loading dialog on the host activity is shown before the request
 * and hidden when it succeeds or fails.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class SceneryDetailCollectionFragment extends BaseFragment{
	private boolean isInit;
	private int screenWidth;
	private GridView mGrid;
	private GridViewAdapter madapter;
	/**
	 * Captured in onCreate and used to show and hide the loading dialog; where it is still null,
	 * the code fetches the activity instead of using it for that step.
	 */
	BaseFragmentActivity activity=null;
	private String sceneryId="";
	/**
	 * Read by the adapter, the click handler and the network callback; the callback swaps in a new
	 * list rather than changing this one.
	 */
	private List<AtlasItemJS> mlist=new ArrayList<AtlasItemJS>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.screenWidth = FDDisplayManagerUtil.getWidth(getActivity());
		activity=(BaseFragmentActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mainView is inflated once and reused, but initView runs on every call, so each time a
		// fresh adapter is attached to the grid.
		if(mainView==null){
			mainView=inflater.inflate(R.layout.fragment_scenery_detail_tab2, null);
		}
		initView(mainView);
		return mainView;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	private void initView(View v) {
		mGrid=(GridView)v.findViewById(R.id.scenery_detail_collect_gv);
		madapter=new GridViewAdapter(getActivity());
		mGrid.setAdapter(madapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog gets the whole list and the tapped position, so the position indexes
				// mlist as it stands at tap time.
				new ShowBigPicDialog(getActivity()).show(view,mlist, position);
			}
		});
	}
	public void refreshView(String id) {
		sceneryId=id;
		// isInit makes this a one-shot load: the first call with a non-empty id fetches, and later
		// calls only overwrite sceneryId.
		if(!isInit&&!id.isEmpty()){
			isInit=true;
			getNetData(sceneryId, "0");
		}
		
	}
	private void getNetData(String id,String onlyame) {
		AjaxParams ajaxParams = new AjaxParams();
		SaveUserUtil.getInstance(getActivity());
		if(activity!=null){
			// When activity is null, no loading dialog is shown for this request; the reference is
			// filled in for later steps.
			activity.showLoadDialog();
		}else{
			activity=(BaseFragmentActivity) getActivity();
		}
		ajaxParams.put("id", id);
		// The only caller passes "0" for onlyame.
		ajaxParams.put("last_id", onlyame);
		ajaxParams.put("fetchsize", "");
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		NetFactory.get(getActivity(), Api.ALBUMS_SCENIC.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String ret=FDJsonUtil.getString(t, "ret");
						// On any other ret value mlist keeps its old contents, but the adapter is
						// still notified and the dialog hidden.
						if(ret.trim().equals("success")){
							mlist=FDJsonUtil.toBean(t, "content", AtlasItemJS.class);
							madapter.notifyDataSetChanged();
						}
						if(madapter!=null){
							madapter.notifyDataSetChanged();
						}
						if(activity!=null){
							activity.hideLoadDialog();
						}else{
							activity=(BaseFragmentActivity) getActivity();
						}
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						if(activity!=null){
							activity.hideLoadDialog();
						}else{
							activity=(BaseFragmentActivity) getActivity();
						}
					}
				});
	}
	private class GridViewAdapter extends BaseAdapter{
   	 
   	    private Context context;
   	    public GridViewAdapter(Context context) {
   	        this.context = context;
   	    }
   	    @Override
   	    public int getCount() {
   	        return mlist.size();
   	    }
   	 
   	    @Override
   	    public Object getItem(int position) {
   	        return mlist.get(position);
   	    }
   	 
   	    @Override
   	    public long getItemId(int position) {
   	        return position;
   	    }
   	 
   	    @Override
   	    public View getView(int position, View convertView, ViewGroup parent) {
   	    	AtlasItemJS item=(AtlasItemJS) getItem(position);
   	        RoundAngleImageView result;
   	        if (convertView == null) {
   	            result = new RoundAngleImageView(context);
   	            // New cells are square, with a side of 30% of the screen width truncated to int; a
   	            // 1080-pixel-wide screen gives 324 by 324.
   	            AbsListView.LayoutParams p = new AbsListView.LayoutParams(new AbsListView.LayoutParams(
   	                    (int)(screenWidth*0.3), (int)(screenWidth*0.3)));
   	            result.setLayoutParams(p);
   	           result.setBackgroundColor(Color.parseColor("#f4f4f4"));
   	           result.setRectAdius(3);
   	        } else {
   	        	 result = (RoundAngleImageView) convertView;
   	        }
   	     // The placeholder is set on every bind, recycled cells included, before SetImageUtil
   	     // receives the item's thumbnail.
   	     result.setImageResource(R.drawable.default_img);
   	    result.setScaleType(ImageView.ScaleType.CENTER_CROP);
   	 SetImageUtil.setViewImage(result, item.getThumbnail(), getActivity());
   	        return result;
   	    }
   	}
	
}
