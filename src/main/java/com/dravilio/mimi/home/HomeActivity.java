/*
 * Hosts the main screen: a three-page pager holding the map page (index 0), the strike page (index
 * 1) and the discover page (index 2). The pages are switched from the bottom function bar, from
 * callbacks sent by its fragments and from the add-button panel. onCreate reads a cached "app_is"
 * flag, which is "open" while an instance runs and "close" after onDestroy. Finding it already
 * "open" makes the new instance finish and start a fresh one instead of building its views. The
 * shared TipUtil singleton is bound to the function bar for its red-dot counts and released in
 * onDestroy. Picture taking uses the parent's camera and album helpers and ends in the publish
 * screen.
 */
package com.dravilio.mimi.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.more.FragGuideAdapter;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnHomeFunctionBtnCallback;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.drawnmap.GetPicFragmentActivity;
import com.dravilio.mimi.personal_center.AddFriendActivity;
import com.dravilio.mimi.personal_center.FeedBackActivity;
import com.dravilio.mimi.personal_center.MipcaActivityCapture;
import com.dravilio.mimi.personal_center.PublishPictureActivity;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.Net.ConfigNetUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.VersionUpdateUtil;
import com.dravilio.mimi.util.customview.FunctionBlockBarV2;
import com.dravilio.mimi.util.customview.HomeAddBtnView;
import com.dravilio.mimi.util.customview.MapViewPager;
import com.dravilio.mimi.util.customview.SliderRelativeLayout;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends GetPicFragmentActivity implements
		View.OnClickListener, OnHomeBottomInterFace, MapFragment.HomeCallback, MapFragment.OnArticleSelectedListener{
	
	/**
	 * Fields marked ViewInject are bound to the view with the given id; initView, which runs after
	 * setContentView, relies on them being set.
	 */
	@ViewInject(id = R.id.accost_viewpager)
	private MapViewPager accost_viewpager;
	@ViewInject(id = R.id.functionbar)
	public FunctionBlockBarV2 functionbar ;
	@ViewInject(id = R.id.add_btn_view)
	private HomeAddBtnView add_btn_view;// 添加按钮;
	@ViewInject(id = R.id.linearLayout)
	private LinearLayout linearLayout;
	/**
	 * Adapter over fragments; initmapFragment replaces it with a new one.
	 */
	private FragGuideAdapter accostAdapter;
	
	/**
	 * Full-screen popup built in initView from the enforce layout; long clicks show it and its
	 * close button dismisses it.
	 */
	private PopupWindow pw;
	/**
	 * List order is the pager order (map, strike, discover); every setCurrentItem index in this
	 * class relies on it.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();// ViewPage装载对话框List
	public StrikeFragment strikeFragment;
	private DiscoverFragment discoverFragment;
	private MapFragment mapFragment ;

	SliderRelativeLayout mSliderRelativeLayout;
	
	/**
	 * Bottom bar handlers; scenery and trip both show page 0 and differ only in the trip flag they
	 * pass to the map page.
	 */
	OnHomeFunctionBtnCallback mOnHomeFunctionBtnCallback = new OnHomeFunctionBtnCallback(){

		@Override
		public void OnSceneryClick(View v) {// 风景
			mapFragment.setIsTrip(false);
			accost_viewpager.setCurrentItem(0, false);
		}

		@Override
		public void OnTripClick(View v) {//行程
			mapFragment.setIsTrip(true);
			accost_viewpager.setCurrentItem(0, false);
		}

		@Override
		public void OnAccostClick(View v) {
			// Opening the strike page zeroes the new-group counter, refreshes its badge and resets
			// the saved "oldIds_count" before switching to page 1.
			TipUtil.getInstance().setnewGCount(0);
			TipUtil.getInstance().showOrHidStrikeMsgCount();
			SharedPreferences shared = getSharedPreferences("oldIds",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("oldIds_count", 0);
			// commit writes the preference synchronously, so the reset is stored before the page
			// changes.
			editor.commit();
			accost_viewpager.setCurrentItem(1, false);
		}

		@Override
		public void OnAccostLongClick(View v) {
			// long click
			mSliderRelativeLayout.setCourt(TipUtil
					.getInstance().getNewCount());
			pw.showAtLocation(accost_viewpager, Gravity.NO_GRAVITY, 0, 0);
		}

		@Override
		public void OnDiscoverClick(View v) {
			accost_viewpager.setCurrentItem(2, false);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		// If the flag is still "open", this instance finishes, resets the flag to "close" and
		// launches a fresh HomeActivity. It skips setContentView and initView, so its views and
		// fragments stay unset.
		String app_is = CacheUtil.getStringfromCache(getContext(), "app_is");
		if("open".equals(app_is)){
			finish();
			CacheUtil.saveStringtoCache(getContext(), "app_is", "close");
			nextActivity(HomeActivity.class);
			discoverFragment = null;
			strikeFragment = null;
			mapFragment = null;
			System.gc();
		}else{
			// Marks this instance as running; onDestroy writes "close" again.
			CacheUtil.saveStringtoCache(getContext(), "app_is", "open");
			setContentView(R.layout.activity_home);
			
			// Any exception from the login-dependent TipUtil setup, the view setup or the update
			// check is printed and swallowed, so startup goes on.
			try {
				if (SaveUserUtil.getInstance(getContext()).isLogin()) {
					// 登录情况下初始化数据
					TipUtil.getInstance().init(getContext());
				}
				initView();// 初始化主窗体
				MiMiApp app = (MiMiApp) this.getApplication();
				app.setHomeActivity(this);
				VersionUpdateUtil mVersionUpdateUtil= new VersionUpdateUtil(getContext());
				mVersionUpdateUtil.executeForAppStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Placed outside the try so the bar is bound even if the block above threw part way.
			TipUtil.getInstance().setFunctionBlockBar(functionbar);//绑定红点刷新界面
			
			//接入设备
			ConfigNetUtil.connectWiFi(this);
			
			//判断sd卡是否存在
			if(FDFileUtil.getSdcardPath() == null){
				// A null storage path counts as no readable card; the user is warned but startup
				// continues.
				FDToastUtil.show(getContext(), "检测到你的手机无法读取SD存储卡，导致部分功能无法正常使用！");
			}
		}
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Looks the bar up from the layout again and rebinds it on every resume, not only in
		// onCreate.
		TipUtil.getInstance().setFunctionBlockBar((FunctionBlockBarV2)findViewById(R.id.functionbar)) ;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Asks the discover page to reload personal info; does nothing before initView has created it.
	 */
	public void getInfo() {
		if (discoverFragment != null)
			discoverFragment.getPersonalInfo();
	}

	/**
	 * Builds the three pages, wires the bar and add-panel callbacks, hands the launch intent's
	 * extras to the map page and builds the popup.
	 */
	private void initView() {// 初始化主窗体
		discoverFragment = new DiscoverFragment();
		strikeFragment = new StrikeFragment();
		mapFragment = new MapFragment() ; 
		fragments.add(mapFragment);// 第一个对话框
		fragments.add(strikeFragment);// 第二个对话框
		fragments.add(discoverFragment);// 第三个对话框
		
		functionbar.setOnHomeFunctionBtnCallback(mOnHomeFunctionBtnCallback);
		
		add_btn_view.setHomeAddBtnViewCallBack(mHomeAddBtnViewCallBack);
		
		Bundle bundle = this.getIntent().getExtras();
		mapFragment.setArguments(bundle);
		accostAdapter = new FragGuideAdapter(
				this.getSupportFragmentManager(), fragments);
		// With only three pages, a limit of 3 keeps all of them alive while switching.
		accost_viewpager.setOffscreenPageLimit(3); 
		accost_viewpager.setAdapter(accostAdapter);
		
		// An isNotification extra of true opens the strike page (1). A missing bundle, or a
		// missing or false key, opens the map page (0).
		if(bundle!=null){
			boolean isNotification = bundle.getBoolean("isNotification");
			if(isNotification){
				accost_viewpager.setCurrentItem(1);
			}else{
				accost_viewpager.setCurrentItem(0);
			}
		}else{
			accost_viewpager.setCurrentItem(0);
		}
		
		// The popup's close button routes to onClick here, and the slider inside it reports back
		// through mainHandler.
		View pwView = LayoutInflater.from(getContext()).inflate(R.layout.enforce, null);
		pw = new PopupWindow(pwView, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		pw.getContentView().findViewById(R.id.enforce_close)
				.setOnClickListener(this);
		mSliderRelativeLayout = (SliderRelativeLayout) pwView.findViewById(R.id.enforcelayout);
		mSliderRelativeLayout.setMainHandler(mainHandler);
	}

	/**
	 * Receives messages from the popup's slider. For what 1 it acts only while TipUtil reports a
	 * nonzero new count, so repeated messages do nothing. It resets the counters, refreshes every
	 * badge, marks messages read and clears the strike page's red point.
	 */
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (TipUtil.getInstance().getNewCount() != 0) {
					TipUtil.getInstance().reset();
					TipUtil.getInstance().showOrHidStrikeMsgCount();
					TipUtil.getInstance().showOrHideContractsDot();
					TipUtil.getInstance().showOrHideAltWhoCountTv(); 
					TipUtil.getInstance().showOrHideAltWhoMsgCount(); 
					TipUtil.getInstance().showOrHideAltWhoQuareCountTv(); 
					TipUtil.getInstance().showOrHideMyWalletCountTv();
					MessageTool.getInstance().readed();
					strikeFragment.clearRedPoint();
				}
			}
		}
	};

	/**
	 * Only the popup's close button is handled here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enforce_close:
			pw.dismiss();
			break; 
		default:
			break;
		}
	}

	/**
	 * Replaces just the map page with a new MapFragment and keeps the other two instances. A fresh
	 * adapter is set so the pager picks up the new list.
	 */
	public void initmapFragment() {
		fragments.clear();
		mapFragment = new MapFragment();
		fragments.add(mapFragment);// 第一个对话框
		fragments.add(strikeFragment);// 第二个对话框
		fragments.add(discoverFragment);// 第三个对话框
		accostAdapter = new FragGuideAdapter(this.getSupportFragmentManager(),
				fragments);
		accost_viewpager.setOffscreenPageLimit(3);
		accost_viewpager.setAdapter(accostAdapter);
	}

	public void takePictureFromCamera() {
		openCamera(false);
	}

	// 从相册中取图片
	public void takePictureFromPhoto() {
		openPhoto(false);
	}

	/**
	 * After the parent handles the path, opens the publish screen with the path under "path_key"
	 * and request code 10001. The result arrives in onActivityResult.
	 */
	@Override
	public void talkPhoto(String path) {
		super.talkPhoto(path);
		Intent intent = new Intent(getContext(),
				PublishPictureActivity.class);
		intent.putExtra("path_key", path);
		startActivityForResult(intent,
				10001);
	}

	/**
	 * true opens the add panel over homeBg; false jumps to the strike page.
	 */
	@Override
	public void OnHome(boolean HomeType) {// 首页点击回调函数
		// homeType true 为展开按钮列表
		if (HomeType)
			add_btn_view.open(findViewById(R.id.homeBg));
		else
			accost_viewpager.setCurrentItem(1, false); 
		
	}
	
	interface LocationListener{
		void setLocation(int[] lca,int offset,int Height);
	}

	/**
	 * Back needs two presses within 2000 ms to exit. A press at t=0 shows the hint and records 0.
	 * A press at t=1500 finds 1500 ≤ 2000 and clickCount 1, so the activity finishes. A press at
	 * t=3000 would show the hint again and restart the window. Back is always consumed; the home
	 * key is only logged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			FDDebug.d("home");
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 当系统检测到back键被点击时
			if(clickCount == 0 || (System.currentTimeMillis() - mCurrentMills) > 2000 ){
				clickCount++;
				FDToastUtil.show(this, "再按一次返回键退出");
				mCurrentMills = System.currentTimeMillis();
			} else if(clickCount > 0){
				finish();
			}
			FDDebug.d("back");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Time of the last hint and count of back presses; clickCount is never reset, so after the
	 * first press only the elapsed time decides.
	 */
	private long mCurrentMills  = 0 ;
	private int clickCount = 0  ;

	/**
	 * Every result, including request 10001, is also passed on to the discover page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		discoverFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnAccost() {
		accost_viewpager.setCurrentItem(0, false);
	}

	/**
	 * Shows the same popup as the bar's long click, but without updating the slider's count first.
	 */
	@Override
	public void OnLongAccost() {
		pw.showAtLocation(accost_viewpager, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void OnDiscover() {
		accost_viewpager.setCurrentItem(2, false);
	}

	@Override
	public void onMapListChange(boolean isList) {

	}

	/**
	 * Records a "home_add" statistics event, then opens the add panel.
	 */
	@Override
	public void onOpenAdd() {
		
		UMengStatistticUtil.onEvent(getContext(), "home_add");
		
		add_btn_view.open(findViewById(R.id.homeBg));
	}
	
	
	/**
	 * 添加活动或分享按钮回调函数
	 */
	HomeAddBtnView.HomeAddBtnViewCallBack mHomeAddBtnViewCallBack = new HomeAddBtnView.HomeAddBtnViewCallBack(){

		// Camera and album stop early when SaveUserUtil.needLogin returns true; the friend, scan,
		// invite and feedback actions do not check login.
		@Override
		public void CameraClick(View view) {// 拍照
			//判断是否登陆
			if(SaveUserUtil.needLogin(getContext())){
				return;
			}
			
			UMengStatistticUtil.onEvent(getContext(), "home_add_take_photo");
			
			takePictureFromCamera();
		}

		@Override
		public void PhotoClick(View view) {//从相册中取
			//判断是否登陆
			if(SaveUserUtil.needLogin(getContext())){
				return;
			}
			
			UMengStatistticUtil.onEvent(getContext(), "home_add_album");
			
			takePictureFromPhoto();
		}

		@Override
		public void FriendClick(View view) {//加好友
			
			UMengStatistticUtil.onEvent(getContext(), "home_add_add_friend");
			
			nextActivity(AddFriendActivity.class);
		}

		@Override
		public void GroupChatClick(View view) {//扫一扫
			
			UMengStatistticUtil.onEvent(getContext(), "home_add_scan");
			
			nextActivity(MipcaActivityCapture.class);
		}
		@Override
		public void InviteClick(View view) {//分享注册
			
			UMengStatistticUtil.onEvent(getContext(), "home_add_send_req");
			
			// Shares the download page with the logo key, a title and a promotional text.
			String listThumb = "mimi-001_app-logo";
			String listTitle = "分享驴迹导游";
			String listContent = "我在使用#驴迹导游#，萌萌哒的画面，么么哒的讲解，快来和我一起使用#驴迹导游#吧！GPS自动导航，多风格多语音播报，还能一键分享，赶紧拥有吧！";
			ShareActivity.gotoShare(getContext(), listThumb, listTitle, "http://www.app.example:80/mimiApp/appDownload", listContent);
		}

		@Override
		public void FeedBackClick(View view) {//意见反馈
			
			UMengStatistticUtil.onEvent(getContext(), "home_add_suggest");
			
			nextActivity(FeedBackActivity.class);
		}
		
	};
	
	/**
	 * Saves the wallet count, unbinds the bar from TipUtil and writes "close", so the next
	 * onCreate builds the screen normally.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TipUtil.getInstance().saveMyWalletCount(getContext());
		TipUtil.getInstance().setFunctionBlockBar(null);
		CacheUtil.saveStringtoCache(getContext(), "app_is", "close");
	}

	/**
	 * Articles picked on the map page are handed to the strike page.
	 */
	@Override
	public void onArticleSelected(String data) {
		strikeFragment.getData(data);
	}

}
