/*
 * Home screen activity that pages among three fragments in a view pager, wires the bottom function
 * bar and the add-button menu to navigation, and shows a full-screen popup on a long press of
 * accost. The bottom bar calls OnHome, OnAccost, OnDiscover and OnLongAccost to switch pages or
 * open menus, and the map fragment reports list or map mode through onMapListChange. A photo from
 * the inherited camera flow goes to a publishing screen, and activity results are passed to the
 * discover fragment. Back must be pressed twice within two seconds to finish.
 */
package com.dravilio.mimi.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.more.FragGuideAdapter;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.map.drawnmap.GetPicFragmentActivity;
import com.dravilio.mimi.personal_center.AddFriendActivity;
import com.dravilio.mimi.personal_center.FeedBackActivity;
import com.dravilio.mimi.personal_center.InviteFriendActivity;
import com.dravilio.mimi.personal_center.MipcaActivityCapture;
import com.dravilio.mimi.personal_center.MyCircleAcitivity;
import com.dravilio.mimi.personal_center.PublishPictureActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.VersionUpdateUtil;
import com.dravilio.mimi.util.customview.FunctionBlockBar;
import com.dravilio.mimi.util.customview.HomeAddBtnView;
import com.dravilio.mimi.util.customview.MapViewPager;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class CopyOfHomeActivity extends GetPicFragmentActivity implements android.view.View.OnClickListener,OnHomeBottomInterFace,HomeMapFragment.HomeCallback {

	@ViewInject(id = R.id.functionbar)
	public FunctionBlockBar functionbar;
	@ViewInject(id = R.id.add_btn_view)
	private HomeAddBtnView add_btn_view;

	@ViewInject(id = R.id.accost_viewpager)
	private MapViewPager accost_viewpager;

	@ViewInject(id = R.id.linearLayout)
	private LinearLayout linearLayout;

	private HomeMapFragment homeMapFragment = new HomeMapFragment();;
	private DiscoverFragment discoverFragment = new DiscoverFragment();;
	private StrikeFragment strikeFragment = new StrikeFragment();
	private FragGuideAdapter accostAdapter;
	List<Fragment> fragments =new ArrayList<Fragment>();

	private PopupWindow pw;
	//消息提醒数
	public int noReadTotalNum;
	/**
	 * Added to noReadTotalNum in showOrHideNoReadNum, so the bar badge shows the sum of both
	 * counts.
	 */
	public int noReadNumForFriReq;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		initView();
		
		MiMiApp application = (MiMiApp) getApplication();
		VersionUpdateUtil versionUpdateUtil =new VersionUpdateUtil(this);
		versionUpdateUtil.executeForAppStart();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	private void initView() {
		
		// This order fixes the page indexes used by every setCurrentItem call: 0 is strike, 1 the
		// home map, 2 discover.
		fragments.add(strikeFragment);
		fragments.add(homeMapFragment);
		fragments.add(discoverFragment);
		
		
		functionbar.setOnHomeBottomInterFace(this);
		

		add_btn_view.setHomeAddBtnViewCallBack(mHomeAddBtnViewCallBack);
		
		Bundle bundle = getIntent().getExtras();
		// The launch extras become the map fragment's arguments here, before the adapter adds the
		// fragment.
		homeMapFragment.setArguments(bundle);
		
		accostAdapter = new FragGuideAdapter(getSupportFragmentManager(), fragments);
		
		// A limit of 3 keeps all three pages alive while off screen, so switching pages does not
		// rebuild them.
		accost_viewpager.setOffscreenPageLimit(3);
		accost_viewpager.setAdapter(accostAdapter);	
		// A launch from a notification opens page 0. Any other launch, including one with no
		// extras at all, opens page 1, the map.
		if(bundle!=null){
			boolean isNotification = bundle.getBoolean("isNotification");
			System.out.println("isNotification:::"+isNotification);
			if(isNotification){
				accost_viewpager.setCurrentItem(0);
			}else{
				accost_viewpager.setCurrentItem(1);
			}
		}else{
			accost_viewpager.setCurrentItem(1);
		}
		
		// The popup is built once from the enforce layout and fills the screen; its close button
		// reports to onClick, which dismisses it.
		View pwView = LayoutInflater.from(getContext()).inflate(R.layout.enforce, null);
		pw = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pw.getContentView().findViewById(R.id.enforce_close).setOnClickListener(this);
		
	}
	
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
	
	
	HomeAddBtnView.HomeAddBtnViewCallBack mHomeAddBtnViewCallBack = new HomeAddBtnView.HomeAddBtnViewCallBack() {
		
		@Override
		public void InviteClick(View v) {
			nextActivity(InviteFriendActivity.class);
		}
		
		@Override
		public void FriendClick(View v) {
			nextActivity(AddFriendActivity.class);
		}
		
		@Override
		public void GroupChatClick(View v) {
			nextActivity(MipcaActivityCapture.class);
		}
		
		@Override
		public void CameraClick(View v) {
			// The camera opens only when needLogin returns false.
			if (!SaveUserUtil.needLogin(getContext()))
			takePicture();
		}
		
		@Override
		public void PhotoClick(View v) {
			if (!SaveUserUtil.needLogin(getContext())){
			Intent photo = new Intent(getContext(),
					MyCircleAcitivity.class);
			photo.putExtra("page_key", "0");
			photo.putExtra("type_key", "my");
			startActivity(photo);
			}
		}
		
		@Override
		public void FeedBackClick(View v) {
			nextActivity(FeedBackActivity.class);
		}
	};
	
	public void takePicture() {
		openCamera(false);
	}

	@Override
	public void talkPhoto(String path) {
		super.talkPhoto(path);
		Intent intent = new Intent(getContext(),PublishPictureActivity.class);
		intent.putExtra("path_key", path);
		// Request code 10001 comes back through onActivityResult, which hands every result to the
		// discover fragment.
		startActivityForResult(intent, 10001);
	}
	
	@Override
	public void OnHome(boolean homeType) {
		// true opens the add menu over homeBg; false jumps to the map page without a scroll
		// animation.
		if(homeType){
			add_btn_view.open(findViewById(R.id.homeBg));
		}else{
			accost_viewpager.setCurrentItem(1, false);
		}
	}

	@Override
	public void onOpenAdd() {
		
	}

	@Override
	public void OnAccost() {
		accost_viewpager.setCurrentItem(0, false);
	}

	@Override
	public void OnLongAccost() {
		// Shown at the top-left corner of the window, over the whole screen, until its close
		// button is pressed.
		pw.showAtLocation(accost_viewpager, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void OnDiscover() {
		accost_viewpager.setCurrentItem(2, false);
	}

	@Override
	public void onMapListChange(boolean type) {
		functionbar.setHomeType(type);
		
	}

	private long mCurrentMills = 0;
	private int clickCount=0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_HOME){
			FDDebug.d("home");
		}
		
		// a second back press within two seconds finishes the activity
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The first press, or any press more than 2000 ms after the last counted one, shows
			// the hint and restarts the timer. For example, presses at 0 ms and 1500 ms finish the
			// activity, while presses at 0 ms and 2500 ms show the hint twice.
			if(clickCount==0 ||System.currentTimeMillis()-mCurrentMills>2000){
				clickCount++;
				FDToastUtil.show(this, "再按一次返回键退出");
				mCurrentMills = System.currentTimeMillis();
			}else if(clickCount>0){
				finish();
			}
			FDDebug.d("back");
			// Back is always consumed here, so the superclass never handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is also passed to the discover fragment.
		discoverFragment.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 显示或隐藏消息提醒圈
	 */
	public void showOrHideNoReadNum(){
		// For example, 2 unread messages plus 1 friend request show a badge of 3, while 0 and 0
		// hide it.
		if(noReadTotalNum+noReadNumForFriReq>0){
			functionbar.showMessageCountRedIcon();
			functionbar.setMessageCount(noReadTotalNum+noReadNumForFriReq);
		}else {
			functionbar.hideMessageCountRedIcon();
		}
	}
	
	 interface  LocationListener{
		public abstract void setLocation(int[] coord,int radius,int mode);
	}
	
	
	
}
