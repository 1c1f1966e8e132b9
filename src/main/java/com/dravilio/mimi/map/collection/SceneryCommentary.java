/*
 * Shows a grid of the sub-areas under a scenic spot and opens a commentary or an audio guide for
 * the one tapped. The launcher passes a name, an id and a type in the intent, and onCreate reads
 * them back. The type picks which of two requests fills the shared list mlist, which the inner
 * adapter reads directly for its count and its cells. With the list-play type, a tap either
 * downloads an indoor offline package and then opens the indoor map, or hands the saved guide JSON
 * to the audio guide screen; any other type opens the detail screen for the tapped item.
 */
package com.dravilio.mimi.map.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.AudioGuideItemJS;
import com.dravilio.mimi.bean.json.SceneryCommentaryItemJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.map.AudioGuideActivity;
import com.dravilio.mimi.map.brtbeaconlocation.IndoorMapActivity;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.DownloadIndoorPackageUtil;
import com.dravilio.mimi.util.LargeDataforTransmitUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.KeyboardLayout;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区下的各区域讲解
 * 
 */
public class SceneryCommentary extends BaseActivity {
	public static final String SUBSCENERY_NAME_KEY = "subSceneryName";
	public static final String SUBSCENERY_ID_KEY = "subSceneryId";
	public static final String TYPE_KEY = "type_key";
	/**
	 * Value of TYPE_KEY that selects the audio-guide flow; any other value selects the plain
	 * commentary list.
	 */
	public static final String LIST_PLAY_TYPE = "list_play";

	/**
	 * Read from the intent in onCreate and compared with LIST_PLAY_TYPE again on every grid tap,
	 * so the same value decides both how the list is loaded and what a tap opens.
	 */
	String currnetType;

	@ViewInject(id = R.id.scenery_commentary_search_et)
	private SearchEditText search;
	/**
	 * Screen width in pixels, used by the adapter to size each square grid cell.
	 */
	private int screenWidth;
	@ViewInject(id = R.id.scenery_commentary_collect_gv)
	private GridView mGrid;
	private String subSceneryId;
	private String subSceneryName;
	/**
	 * Rows behind the grid. getNetData replaces this reference while getGuideNetData clears and
	 * refills it; both work because the adapter reads the field on every call rather than keeping
	 * its own copy.
	 */
	List<SceneryCommentaryItemJS> mlist = new ArrayList<SceneryCommentaryItemJS>();

	List<AudioGuideItemJS> mAudioGuideItemJSsList = new ArrayList<AudioGuideItemJS>();
	/**
	 * Raw "content" object of the guide response, handed to AudioGuideActivity through
	 * LargeDataforTransmitUtil rather than as an intent extra; it stays empty until a guide
	 * request succeeds.
	 */
	String audioGuideJsonStr = "";
	private GridViewAdapter madapter = null;

	/**
	 * Packs the three extras that onCreate reads back; the type argument decides which request
	 * runs and what a tap opens.
	 */
	public static void startSceneryCommentary(Context mContext, String SceneryName, String SceneryId, String type) {
		Intent intent = new Intent(mContext, SceneryCommentary.class);
		intent.putExtra(SUBSCENERY_NAME_KEY, SceneryName);
		intent.putExtra(SUBSCENERY_ID_KEY, SceneryId);
		intent.putExtra(TYPE_KEY, type);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_commentary);
		try {
			screenWidth = FDDisplayManagerUtil.getWidth(this);
			subSceneryId = getStringExtra(SUBSCENERY_ID_KEY);
			subSceneryName = getStringExtra(SUBSCENERY_NAME_KEY);
			currnetType = getStringExtra(TYPE_KEY);
			initView();
			// initView has already set the commentary hint, so only the list-play branch changes
			// it; each branch then starts its own request.
			if (currnetType.equals(LIST_PLAY_TYPE)) {
				search.setHint(getString(R.string.hint_search_scenery_commentary));
				getGuideNetData(subSceneryId);
			} else {
				search.setHint(getString(R.string.hint_search_commentary));
				getNetData(subSceneryId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}


	/**
	 * 处理edittext的显隐
	 * 
	 * @param ev
	 * @return
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on to super, so child views
		// still get every touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean isClick = isClickEditeText(search, ev);
			if (!isClick) {
				if (search.getText().isEmpty()) {
					search.close();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 判断 用户是否 点击
	public boolean isClickEditeText(View v, MotionEvent event) {
		boolean isEmpty = false;
		if (v != null) {
			if (v instanceof SearchEditText) {
				int[] location = new int[2];
				v.getLocationInWindow(location);
				int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
				if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
					isEmpty = true;
				}
			}
		}
		return isEmpty;
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(subSceneryName);
		search.setHint(getResources().getString(R.string.hint_search_commentary));
		madapter = new GridViewAdapter(this);
		mGrid.setAdapter(madapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The click position indexes mlist directly, since getItem returns
					// mlist.get(position).
					if (currnetType.equals(LIST_PLAY_TYPE)) {
						SceneryCommentaryItemJS item = mlist.get(position);
						// Only guide-loaded entries can carry "1" here, because getNetData forces
						// every entry to "0".
						if("1".equals(item.getIsIndoor())){
							//使用离线包
							downloadIndoorOfflinePackage(item.getCollection_id());
						}else{
							Intent intent = new Intent(getContext(), AudioGuideActivity.class);
							// The JSON is put in the static holder before the activity starts. The
							// position matches the index in sub_scenics because getGuideNetData
							// builds mlist in the same order.
							LargeDataforTransmitUtil.setJsonstr(audioGuideJsonStr);
							intent.putExtra("position", position);
							intent.putExtra("sub_scenery", item.getCollection_id());
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(getContext(), CommentaryDetailActivity.class);
						intent.putExtra("data", mlist.get(position));
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Set true by the download listener's start and loading callbacks and false when it finishes;
	 * while it is true, taps on indoor entries start nothing.
	 */
	boolean isDownloading;
	
	/**
	 * 下载室内导航离线包
	 * @param subScenicId
	 */
	private void downloadIndoorOfflinePackage(final String subScenicId){
		if(!isDownloading){
			DownloadIndoorPackageUtil.startDownload(getContext(), new DownloadIndoorPackageUtil.DownloadListener() {
				@Override
				public void startDownload(PackageItem packageItem) {
					isDownloading = true;
				}
				@Override
				public void loading(PackageItem packageItem, int progress) {
					isDownloading = true;
				}
				
				@Override
				public void finishDownload(PackageItem packageItem, boolean isSuccess) {
					isDownloading = false;
					if(isSuccess){
						IndoorMapActivity.gotoActivity(getContext(), packageItem.getAttractions_id(), subScenicId, false,false);
					}
				}
			});
		}
	}

	/**
	 * Fetches the commentary list for one sub-scenic. On a "success" ret it replaces mlist and
	 * marks every entry as not indoor, so the badge stays hidden. The loading dialog is hidden on
	 * every callback path, including a non-success ret and a parse exception.
	 */
	private void getNetData(String subScenicId) {
		try {
			showLoadDialog();
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("sub_scenic_id", subScenicId);
			ajaxParams.put("client_key", Constant.CLIENT_KEY);
			NetFactory.get(getContext(), Api.SCENERY_COLLECTIONS_LIST.api, ajaxParams, new NetCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						String ret = FDJsonUtil.getString(t, "ret");
						if (ret.trim().equals("success")) {
							mlist = FDJsonUtil.toBean(t, "content", SceneryCommentaryItemJS.class);
							for(SceneryCommentaryItemJS js : mlist){
								js.setIsIndoor("0");
							}
							madapter.notifyDataSetChanged();
						}
						hideLoadDialog();
					} catch (Exception e) {
						e.printStackTrace();
						hideLoadDialog();
					}
				}

				@Override
				public void onFailed(String t) {
					super.onFailed(t);
					hideLoadDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Attaches the keyboard layout to the search box on each focus change, once the content
		// view has been inflated.
		search.setKeyboardLayout((KeyboardLayout) findViewById(R.id.keyboardlayout));
	}

	/**
	 * Binds mlist to square grid cells, each with an image, a name and an indoor badge.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private Context context;

		public GridViewAdapter(Context context) {
			super();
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
			SceneryCommentaryItemJS itemData = (SceneryCommentaryItemJS) getItem(position);
			View item;
			ViewHolder mViewHolder;
			if (convertView == null) {
				item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_scenery_commentary, null);
				// Cell side is screenWidth * 184 / 640. With a 1080-pixel screen, 1080 * 184 =
				// 198720, and 198720 / 640 = 310 after integer division; multiplying first keeps
				// the precision.
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(new AbsListView.LayoutParams(screenWidth * 184 / 640, screenWidth * 184 / 640));
				item.setLayoutParams(p);
				mViewHolder = new ViewHolder();
				mViewHolder.img = (ImageView) item.findViewById(R.id.item_scenery_cmmentary_img_iv);
				mViewHolder.name = (TextView) item.findViewById(R.id.item_scenery_cmmentary_name_tv);
				mViewHolder.indoor = (ImageView)item.findViewById(R.id.indoor_iv);
				// The holder is stored in the tag so that recycled views skip findViewById.
				item.setTag(mViewHolder);
			} else {
				item = convertView;
				mViewHolder = (ViewHolder) item.getTag();
			}

			// Because views are recycled, each branch must set the image and the badge visibility,
			// or a cell would keep the previous row's values.
			if (TextUtils.isEmpty(itemData.getCollection_pic())) {
				mViewHolder.img.setImageResource(R.drawable.default_img);
			} else {
				SetImageUtil.setViewImage(mViewHolder.img, itemData.getCollection_pic(), getContext());
			}
			mViewHolder.name.setText(itemData.getCollection_name());
			mViewHolder.name.setVisibility(View.VISIBLE);
			if("1".equals(itemData.getIsIndoor())){
				mViewHolder.indoor.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.indoor.setVisibility(View.GONE);
			}
			return item;
		}

		class ViewHolder {
			ImageView img;
			TextView name;
			ImageView indoor;
		}
	}

	/**
	 * The use_sub_scenic_count value from the guide response, saved per attraction id through
	 * AutoGuidUtil.
	 */
	String maxNumber;

	/**
	 * Receives subSceneryId from onCreate and sends it as scenic_id together with the voice
	 * quality. On success it keeps the content string, parses sub_scenics, and copies each entry's
	 * id, name, logo, logo suffix and indoor flag into a grid row in the same order.
	 */
	private void getGuideNetData(final String attractionsId) {
		showLoadDialog();
		AjaxParams ajaxParams = new AjaxParams();
		SaveUserUtil.getInstance(this);
		ajaxParams.put("scenic_id", attractionsId);
		ajaxParams.put("quality", CacheUtil.getVoiceQualityForNet(getContext()));
		NetFactory.get(getContext(), Api.ATTRACTIONS_PICS_V2.api, ajaxParams, new NetCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					String ret = FDJsonUtil.getString(t, "ret");
					if (ret.trim().equals("success")) {
						String content = FDJsonUtil.getString(t, "content");
						maxNumber = FDJsonUtil.getString(content, "use_sub_scenic_count");
						mAudioGuideItemJSsList = FDJsonUtil.toBean(content, "sub_scenics", AudioGuideItemJS.class);
						AutoGuidUtil.saveExperienceCount(getContext(), attractionsId, maxNumber);
						audioGuideJsonStr = content;
						// mlist is cleared in place and refilled, so a grid position also indexes
						// the same entry in audioGuideJsonStr's sub_scenics.
						mlist.clear();
						for(AudioGuideItemJS item : mAudioGuideItemJSsList){
							SceneryCommentaryItemJS mSceneryCommentaryItemJS = new SceneryCommentaryItemJS();
							mSceneryCommentaryItemJS.setCollection_id(item.getChild_scenic_id());
							mSceneryCommentaryItemJS.setCollection_name(item.getChild_scenic_name());
							mSceneryCommentaryItemJS.setCollection_pic(item.getChild_scenic_logo());
							mSceneryCommentaryItemJS.setCollection_pic_suffix(item.getChild_scenic_logo_suffix());
							mSceneryCommentaryItemJS.setIsIndoor(item.getIs_indoor());
							mlist.add(mSceneryCommentaryItemJS);
						}
						madapter.notifyDataSetChanged();
					}
					hideLoadDialog();
				} catch (Exception e) {
					e.printStackTrace();
					hideLoadDialog();
				}
			}

			@Override
			public void onFailed(String t) {
				super.onFailed(t);
				FDDebug.d("t::::" + t);
				hideLoadDialog();
			}
		});
	}
}
