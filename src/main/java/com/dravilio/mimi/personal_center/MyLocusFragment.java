/*
 * Shows a trip timeline for either the current user ("my") or another traveller, under a header
 * with a name, an avatar and a background picture. onCreate takes the type and profile from the
 * host MyCircleAcitivity, and onCreateView wires the XListView header views, fills them, builds
 * the adapter and starts the first request through refreshView. Responses reach
 * mOnNetResultListener, which parses nested JSON into LocusItem groups, merges them into datas by
 * date and recomputes whether paging is allowed. Shared fields steer this: firstId/lastId choose
 * prepend, append or replace, isLoading blocks overlapping load-more calls, and isInit stops
 * repeated loads. The "my" timeline is read from and saved to CacheUtil under one fixed key.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.adapter.map.MyLocusTimeLineAdapter;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.LocusBean;
import com.dravilio.mimi.bean.LocusItem;
import com.dravilio.mimi.bean.json.LoactionItemJS;
import com.dravilio.mimi.bean.json.LocusMoodsItemJS;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.bean.json.TripDetailInfo;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.drawnmap.ShowLocusActivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.LocusNetUitl;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.TimeLineItemView;
import com.dravilio.mimi.util.customview.XListView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class MyLocusFragment extends BaseFragment {
	private ImageView headBgIv,headIv;
	private TextView nameTv;;
	private LinearLayout headLl;
	String  userHeadUrl,userHeadBgUrl;
	
	MyCircleAcitivity mActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be MyCircleAcitivity, otherwise it throws
		// ClassCastException; the type and profile are read here, before any view exists.
		mActivity = (MyCircleAcitivity)getActivity();
		currentType = mActivity.getType();
		/*
		 * 得到我的周围的个人信息
		 */
		if("my".equals(currentType))
			info = mActivity.getPersonalInfo();
		else
			mTripDetailInfo = mActivity.getOtherInfo();
	}
	PersonalInfo info;
	TripDetailInfo mTripDetailInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated, but initView runs again
		// each time, so the header is refilled and a new adapter is built.
		if (mainView == null)
		mainView = inflater.inflate(R.layout.fragment_trip_locus, null);
		initView(mainView);
		refreshView();
		return mainView;
	}
	public boolean isGreyTitle;//页面标题是否是灰色
	private List<LocusItem> datas = new ArrayList<LocusItem>();
	
	public void setheadBgIvEnable(boolean enabled){
		if(headBgIv!=null)
			headBgIv.setEnabled(enabled);
	}
	
	public void updataHeadBg(String url) {
		// url must be non-null; the image is reloaded only when the URL actually changes.
		if (!url.equals(userHeadBgUrl)) {
			userHeadBgUrl = url;
			displayHead(userHeadBgUrl);
		}

	}
	/**
	 * 加载头像
	 */
	private void displayHead(String url) {
		ImageLoader loader = ImageLoader.getInstance(getActivity());
		// The callback routes each bitmap by its URL: the avatar URL becomes a rounded bitmap with
		// a 2dp white border in headIv, and the background URL goes unchanged to headBgIv. If both
		// URLs are equal, both views are updated.
		loader.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap bit, View v) {
			}

			@Override
			public void bitmap(Bitmap bit, String url, View v) {
			}

			@Override
			public void bitmap(Bitmap bit, String url) {
				if(bit!=null){
					if(url.equals(userHeadUrl))
					headIv.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(
							bit,
							Color.WHITE,
							FDUnitUtil.dp2px(getActivity(), 2)));
					if(url.equals(userHeadBgUrl))
					headBgIv.setImageBitmap(bit);
				}
				  
			}
		});
		loader.displayBitmap(url);
	}

	String currentType = "";
	public void initInfoView(){
		// Only the own profile enables tapping the background to open the picture dialog; another
		// user's background arrives later, from the "bg" field of the network response.
		if(currentType.equals("my")){
			headBgIv.setEnabled(true);
			if(info!=null) 
			   {
					nameTv.setText(info.getNick_name());
					userHeadUrl = SetImageUtil.getNetworkUrl(info.getUser_head());
					displayHead(userHeadUrl);
					/*
					 * 设置默认背景
					 */
					if(!info.getSquare_bg().isEmpty()){
						String url = SetImageUtil.getNetworkUrl(info.getSquare_bg());
						mActivity.updataHeadBg(url);
					}
							
			   }
		}else{
			headBgIv.setEnabled(false);
			if(mTripDetailInfo!=null){
				nameTv.setText(mTripDetailInfo.getTrip_friend_name());
				userHeadUrl = SetImageUtil.getNetworkUrl(mTripDetailInfo
						.getHead_portrait());
				displayHead(userHeadUrl);
			}
		}
	}
	
	boolean isInit = false;
	
	/**
	 * Takes the locus id of the first bean in the first group as the cursor for fetching newer
	 * items.
	 */
	private void setFirstId() {
		if (datas != null && datas.size() > 0)
			if (datas.get(0).getContent() != null
					&& datas.get(0).getLists().size() > 0) {
				firstId = datas.get(0).getLists().get(0).getLocus_id();
			}
	}

	public void refreshView() {
		// Runs at most once per load: onLoadMore clears isInit to allow the next page, and nothing
		// loads unless the activity reports page 1.
		if(isInit)
			return;
		if(mActivity.getPage()!=1)
			return;
		isInit = true;
		if (currentType.equals("my")) {
			//如果还未加载显示网络请求过就加载本地数据
			if (lastId.isEmpty() && datas == null || datas.size() == 0) {
				datas = CacheUtil.getListfromCache(getActivity(),
						"MyLocusFragment",
						LocusItem.class);
				mTimeLineAdapter.setLists(datas);
			}
			// The empty otherId makes getNetData call the own-timeline endpoint.
			getNetData(firstId, lastId,"");
		} else if (mTripDetailInfo != null) {
				getNetData(firstId, lastId, mTripDetailInfo.getTrip_user_id());
		}
	}
	private void takePicture() {
		mActivity.takePicture();
	}

	private void openCamera() {
		mActivity.openCamera();
	}

	private void openPhoto() {
		mActivity.openPhoto();
	}

	public void talkPhoto(String photoPath) {
	}
	
	/**
	 * One listener serves both the header background and the three buttons in the dialog, passing
	 * itself to them; a new dialog is built on every tap, and the buttons dismiss the latest one.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headBgIv:
				headDialgon = new GetHeadDialgon(getActivity(),
						R.style.registerAccountDailog);
				headDialgon.setContentID(R.layout.dialog_gethead);
				headDialgon.show();
				headDialgon.findViewById(R.id.from_camera).setOnClickListener(
						this);
				headDialgon.findViewById(R.id.from_photo).setOnClickListener(
						this);
				headDialgon.findViewById(R.id.bottom_dialog_cancel)
						.setOnClickListener(this);
				break;
			case R.id.bottom_dialog_cancel:
				headDialgon.dismiss();
				break;
			case R.id.from_photo:
				openPhoto();
				headDialgon.dismiss();
				break;
			case R.id.from_camera:
				openCamera();
				headDialgon.dismiss();
				break;
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10004 is also the request code used by detail(). The bean whose locus id matches
		// delete_key is removed, and its whole group goes if it was the only bean. The method
		// returns right after the change, so the for-each loops never go on over a modified list.
		if (resultCode == 10004 && data != null) {//从删除返回
			String id = data.getStringExtra("delete_key");
			FDDebug.d("删除前" + datas.size());
			for (LocusItem item : datas) {
				for (LocusBean content : item.getLists()) {
					if (content.getLocus_id().equals(id)) {
						if (item.getLists().size() == 1)
						{	datas.remove(item);
						FDDebug.d("删除" + datas.size());
						}else{
							item.getLists().remove(content);
							FDDebug.d("删除item.getContent()"
									+ item.getLists().size());
						}
						FDDebug.d("mTimeLineAdapter" + mTimeLineAdapter);
						mTimeLineAdapter.setLists(datas);
						return;
					}
				}
			}
		}
	}
	String firstId = "",lastId="";
	int  count = 0;
	/**
	 * Called from initView, so it binds the current datas and registers the load-more listener
	 * each time a view is built.
	 */
	private void setAdaper() {
		mTimeLineAdapter = new MyLocusTimeLineAdapter(getActivity());
		mTimeLineAdapter.setOnItemClick(onItemClick);
		mTimeLineAdapter.setLists(datas);
		listView.setAdapter(mTimeLineAdapter);
		setLoadCondition();
		listView.setXListViewListener(mIXListViewListener);
	}
	
	/**
	 * Counts beans across all groups. For "my", load-more is enabled only after init, with at
	 * least 10 beans and the server total above them: count 25 with 20 beans enables it, while
	 * count 20 disables it. Other users have no total, so 10 beans are enough. Pull-to-refresh is
	 * always off.
	 */
	private void setLoadCondition()
	{
		int size = 0;
		for(LocusItem item:datas){
		size+=item.getLists().size();
		}
		if(currentType.equals("my"))
		{if(isInit && size>=10 && count>size)
			listView.setPullLoadEnable(true);
		else listView.setPullLoadEnable(false);}
		else
		{if(isInit && size>=10 )
			listView.setPullLoadEnable(true);
		else listView.setPullLoadEnable(false);}
		listView.setPullRefreshEnable(false);
	}

	private XListView listView;
	private void initView(View mView) {
		listView = (XListView) mView.findViewById(R.id.listView);
		// The header views are owned by the XListView itself, not by the fragment layout.
		headBgIv = listView.getHeadBgIv();
		headIv = listView.getHeadIv();
		headLl = listView.getItemLl();
		nameTv = listView.getNameTv();
		headBgIv.setOnClickListener(mOnClickListener);
		initInfoView();
		setAdaper();
	}
	private GetHeadDialgon headDialgon;
	boolean  isOverheadLl;
	int visibleItemCount, visibleLastIndex;
	XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			FDDebug.d("onRefresh");
		}

		@Override
		public void onLoadMore() {
			FDDebug.d("onLoadMore");
			// Prevents a second request while one is running.
			if(isLoading)
				return;
			// The last bean of the last group gives the lastId cursor, and clearing isInit lets
			// refreshView request the next page.
			List<LocusBean> LocusBeans = datas.get(datas.size() - 1).getLists();
			if (LocusBeans != null && LocusBeans.size() > 0) {
				isInit = false;
				lastId = LocusBeans.get(LocusBeans.size() - 1).getLocus_id();
				refreshView();
			}
		}

		@Override
		public void onYScrollChange(int t) {
			// isGreyTitle makes setTitleColor run only when the scroll crosses the title bottom,
			// not on every scroll event.
			if (t > mActivity.getTitleBottom()) {
				/*
				 * 在内容界面
				 */
				if (isGreyTitle) {
					isGreyTitle = false;
					mActivity.setTitleColor(isGreyTitle);
				}
			} else {
				/*
				 * 不在内容界面
				 */
				if (!isGreyTitle) {
					isGreyTitle = true;
					mActivity.setTitleColor(isGreyTitle);
				}
			}
		}
	};

	private MyLocusTimeLineAdapter mTimeLineAdapter;

	private TimeLineItemView.OnItemClick onItemClick = new TimeLineItemView.OnItemClick() {

		@Override
		public void share(LocusBean locusBean) {
			System.out.println("share");
			// Passes the bean's picture, name and share URL along with a fixed promotional
			// message.
			ShareActivity.gotoShare(getActivity(), locusBean.getLocus_pic(),locusBean.getName(), 
					locusBean.getShare_url(),
					"在使用#驴迹导游#游览#xx景区#，萌萌哒的画面，么么哒的讲解，快来和我一起使用#驴迹导游#吧！GPS自动导航，多风格多语音播报，还能一键分享，赶紧拥有吧！");
		}

		@Override
		public void play(LocusBean locusBean) {
			System.out.println("play");
			Intent intent = new Intent(getActivity(),
					ShowLocusActivity.class);
			intent.putExtra("locuBean", locusBean);
			startActivity(intent);
		}

		@Override
		public void detail(LocusBean locusBean) {
			Intent intent = new Intent(getActivity(),
					LocusDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("locus_detail", locusBean);
			String name = "";
			String url = "";
			String userId = "";
			// Uses the own profile and the stored user id for "my", or the friend's data
			// otherwise; if that profile is null, empty strings are sent.
			if (currentType.equals("my")) {
				if (info != null) {
					name = info.getNick_name();
					url =info.getUser_head();
					userId = SaveUserUtil.getInstance(getActivity())
							.getUserId();
				}
			}else{
				if(mTripDetailInfo!=null)
				{
					name = mTripDetailInfo.getTrip_friend_name();
					url = mTripDetailInfo.getHead_portrait();
					userId = mTripDetailInfo.getTrip_user_id();
				}
			}
				
			intent.putExtra("type_key", currentType);
			intent.putExtra("name_key", name);
			intent.putExtra("user_id_key", userId);
			intent.putExtra("user_head_url_key", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 10004);
		}
	};
	private LoadingDialog loadingDialog;
	
	boolean isLoading;
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String content) {
			// Responses from any other sender only dismiss the loading dialogs.
			if (sender.equals("getMyLocus") || sender.equals("getOtherLocus")) {
				List<LocusItem> lists = FDJsonUtil.toBean(content,
						"content", LocusItem.class);
				if(sender.equals("getMyLocus"))
				{
					// The total count comes only with the own timeline, and setLoadCondition
					// compares it with the loaded bean count.
					count = FDDataUtils.getInteger(FDJsonUtil.getString(content,
							"count"));
					FDDebug.d("count:"+count);
				}else{
					String url = FDJsonUtil.getString(content,"bg");
					mActivity.updataHeadBg(url);	
				}
				// Each group's content is itself a JSON array of beans, and each bean's moods and
				// location fields are JSON that is parsed here as well.
				for (int i = 0; lists != null && i < lists.size(); i++) {
					List<LocusBean> sles = FDJsonUtil.toBean(lists.get(i)
							.getContent(), LocusBean.class);
					lists.get(i).setLists(sles);
					for (LocusBean bean : sles) {
						List<LocusMoodsItemJS> moodsList = FDJsonUtil
								.toBean(bean.getMoods(), LocusMoodsItemJS.class);
						List<LoactionItemJS> locationList = FDJsonUtil.toBean(
								bean.getLocation(), LoactionItemJS.class);
						bean.setMoodsList(moodsList);
						bean.setLocationList(locationList);
					}
				}
				// A null parse result is handled as a failure, so the paging cursor and loading
				// flags are reset.
				if (lists == null) {
					onFailed(sender, content);
					return;
				}
				boolean isUpdata = false;
				if (lists.size() > 0)
					isUpdata = true;
				// Newer items go in front. If the last new group has the same date as the first
				// existing group, its beans are merged into it: with existing D:[a,b] and a
				// response [E:[x], D:[c]], datas becomes [E:[x], D:[c,a,b]].
				if(!firstId.isEmpty()){//刷新时把较新的数据插到前面
					firstId = "";
				if (datas.size() > 0 && lists.size() > 0  ){
					if(lists.get(lists.size() - 1).getDate().equals(datas.get(0).getDate())){
						datas.get(0).getLists().addAll(0,lists.get(lists.size() - 1).getLists());
						lists.remove(lists.size() - 1);
					}
				}
				datas.addAll(0, lists);
				}
				else if (!lastId.isEmpty()) {
					if (datas.size() > 0 && lists.size() > 0
							&& datas.get(datas.size() - 1).getDate()
									.equals(lists.get(0).getDate())) {
						datas.get(datas.size() - 1).getLists()
								.addAll(lists.get(0).getLists());
						lists.remove(0);
					}
					datas.addAll(lists);
					lastId = "";
					listView.stopLoadMore();
				} else {
					// With no cursor the list is replaced, and isUpdata is forced true so that an
					// empty response also clears the adapter.
					datas.clear();
					datas.addAll(lists);
					isUpdata = true;
				}
				isLoading = false;
				listView.dataLoading(isLoading);
				setLoadCondition();
				// The adapter is only given the list again when the response held at least one
				// group or the whole list was replaced.
				if (isUpdata)
					mTimeLineAdapter.setLists(datas);
				
			}
			
			// loadingDialog exists only if it was created for an empty list, and the activity's
			// own indicator is hidden in every case.
			if (loadingDialog != null)
				loadingDialog.dismiss();
			mActivity.hideLoadDialog();
		}

		@Override
		public void onFailed(String sender, String errorCode) {
			// Clearing lastId lets the next load-more compute its cursor again.
			if (!lastId.isEmpty()) {
				lastId = "";
				listView.stopLoadMore();
			}
			isLoading = false;
			listView.dataLoading(isLoading);
			setLoadCondition();
			if (loadingDialog != null)
				loadingDialog.dismiss();
			mActivity.hideLoadDialog();
		}
	};
	private void getNetData(String first, String last, String otherId) {
		mActivity.showLoadDialog();
		// The centered dialog is shown only when no data is on screen; the activity's indicator is
		// shown on every request.
		if (datas == null || datas.size() == 0) {
			// 显示加载框
			loadingDialog = new LoadingDialog(getActivity(),
					R.style.load_dialog);
			loadingDialog.showOnCenter();
		}
		isLoading = true;
		listView.dataLoading(isLoading);
		if (otherId.isEmpty()){
		LocusNetUitl.getMyLocus(getActivity(), mOnNetResultListener, first,
				last);
		}
		else
		LocusNetUitl.getOtherLocus(getActivity(), mOnNetResultListener, first,
				last, otherId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a non-empty own timeline is saved, under the same key refreshView reads from.
		if (datas != null && datas.size() > 0){
			if(currentType.equals("my"))
			CacheUtil.saveObjecttoCache(getActivity(), "MyLocusFragment", datas);
		}
	}
}
