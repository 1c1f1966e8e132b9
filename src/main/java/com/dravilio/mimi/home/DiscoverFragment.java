package com.dravilio.mimi.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.GuideActivity;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.config.UserConfigActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.offlinepackage.DownloadOffLineActivity;
import com.dravilio.mimi.personal_center.FavoritesActivity;
import com.dravilio.mimi.personal_center.MipcaActivityCapture;
import com.dravilio.mimi.personal_center.MyCircleAcitivity;
import com.dravilio.mimi.personal_center.MyWalletActivity;
import com.dravilio.mimi.personal_center.PersonalInfoActivity;
import com.dravilio.mimi.square.SquareActivity;
import com.dravilio.mimi.tripfriends.TripFriendsCircleAcitivity;
import com.dravilio.mimi.util.EmptyUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.PersonalNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {
	ImageView infoHeaderIv;
	ImageView infoSexIv;
	TextView infoNameTv;
	TextView infoAgeTv;
	TextView infoCodeTv;
	TextView messageCountTv;
	TextView my_wallet_count_tv;
	TextView square_count_tv;
	public static final int REQUEST_CODE = 10008;

	LinearLayout infoSexLl;
	PersonalInfo info;

	boolean isInit = false;
	public boolean isLogin;
	MessageTool messageTool;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			if (mainView == null) {
				mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover, null);
				initTitle((BaseFragmentActivity) getActivity());
			}
			messageTool = MessageTool.getInstance();
			messageInListener.activity = getActivity();
			// Registered on every view creation and removed only in onDestroy.
			messageTool.addMessageInListener(messageInListener);
			TipUtil.getInstance().setmy_wallet_count_tv(my_wallet_count_tv);
			TipUtil.getInstance().setAltWhoCountTv(messageCountTv);
			TipUtil.getInstance().setAltWhoQuareCountTv(square_count_tv);
			TipUtil.getInstance().showOrHideAltWhoCountTv();
			TipUtil.getInstance().showOrHideAltWhoMsgCount();
			TipUtil.getInstance().showOrHideAltWhoQuareCountTv();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainView;
	}

	OnMessageInListener messageInListener = new OnMessageInListener() {
		public void onMessage(MessageLog messageLog) {
			String target = messageLog.getType();
			messageLog.getMsgBase().getType();

			// Only these two message types change the badges, so other incoming messages leave the
			// counters alone.
			if ("alt_who_photo".equals(target) || "alt_who_locus".equals(target)) {
				TipUtil.getInstance().showOrHideAltWhoCountTv();
				TipUtil.getInstance().showOrHideAltWhoMsgCount();
				TipUtil.getInstance().showOrHideAltWhoQuareCountTv();

			}
		};
	};

	public void initTitle(BaseFragmentActivity activity) {
		
		View accostTitle = mainView.findViewById(R.id.accost_title);
		int dockHeight = FDDisplayManagerUtil.getHeight(activity);
		// the title bar takes a fixed share of the screen height
		int titleHeight = (int) (dockHeight * 0.07746479F);
		int barHeight = 0;
		// On API 19 and above the status bar height goes in as top padding and is added to the bar
		// height, so the title content keeps its full titleHeight below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			barHeight = PublicTitleUtil.getStatusBarHeight(activity);
			accostTitle.setPadding(accostTitle.getPaddingLeft(), barHeight, accostTitle.getPaddingRight(), accostTitle.getPaddingBottom());
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight + barHeight);
		accostTitle.setBackgroundColor(PublicTitleUtil.titleBgColor);
		accostTitle.setLayoutParams(layoutParams);

		mainView.findViewById(R.id.detail_right_tv).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.squareRl).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.circleFriendsRl).setOnClickListener(DiscoverFragment.this);

		mainView.findViewById(R.id.photo_layout).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.locus_layout).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.collect_layout).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.offline_layout).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.letteRl).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.info_ll).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.scanRl).setOnClickListener(DiscoverFragment.this);
		mainView.findViewById(R.id.my_wallet_Rl).setOnClickListener(DiscoverFragment.this);

		infoHeaderIv = (ImageView) mainView.findViewById(R.id.head_img);
		infoSexIv = (ImageView) mainView.findViewById(R.id.man_ioc);

		infoNameTv = (TextView) mainView.findViewById(R.id.nikename);
		infoAgeTv = (TextView) mainView.findViewById(R.id.sexAge);
		infoCodeTv = (TextView) mainView.findViewById(R.id.mimi_tx);

		infoSexLl = (LinearLayout) mainView.findViewById(R.id.man_ll);

		messageCountTv = (TextView) mainView.findViewById(R.id.count_tv);
		my_wallet_count_tv = (TextView) mainView.findViewById(R.id.my_wallet_count_tv);
		square_count_tv = (TextView) mainView.findViewById(R.id.square_count_tv);

	}

	/**
	 * Only the three-argument callback is used; a failed load shows the placeholder head.
	 */
	private void displayHead(String headUrl) {
		ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
		imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap bitmap, String imageUrl, View view) {

			}

			@Override
			public void bitmap(Bitmap bitmap, View view) {

			}

			@Override
			public void bitmap(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					// A corner radius equal to the bitmap height rounds the head image completely.
					infoHeaderIv.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(bitmap, bitmap.getHeight()));
					TipUtil.getInstance().showOrHideMyWalletCountTv();
					TipUtil.getInstance().showOrHideAltWhoCountTv();
					TipUtil.getInstance().showOrHideAltWhoMsgCount();
					TipUtil.getInstance().showOrHideAltWhoQuareCountTv();
				} else {
					infoHeaderIv.setImageResource(R.drawable.temp_head2);
				}
			}

		});
		imageLoader.displayBitmap(headUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
		TipUtil.getInstance().showOrHideMyWalletCountTv();
		TipUtil.getInstance().showOrHideAltWhoCountTv();
		TipUtil.getInstance().showOrHideAltWhoMsgCount();
		TipUtil.getInstance().showOrHideAltWhoQuareCountTv();
		// The profile is loaded once per login; after that, resumes only refresh the badges until
		// isLogin is reset.
		if (!isLogin) {
			isLogin = SaveUserUtil.getInstance(getActivity()).isLogin();
			if (isLogin) {
				info = (PersonalInfo) SaveUserUtil.getInstance(getActivity()).getInfo(getActivity(), PersonalInfo.class);
				// Cached info without a city or sex is treated as incomplete and fetched from the
				// server instead of shown.
				if (EmptyUtil.isEmpty(info.getCity_id()) || EmptyUtil.isEmpty(info.getSex())) {
					getPersonalInfo();
				} else {
					refreshView();
				}
			} else {
				infoNameTv.setText("游客");
				infoCodeTv.setText(getString(R.string.mmcode, ""));
				infoHeaderIv.setImageResource(R.drawable.temp_head2);
				infoSexLl.setVisibility(View.GONE);
			}
		}
	}

	private void refreshView() {
		// Falls back to the guest view when there is no info, no nickname, or the user has logged
		// out since.
		if (info == null || EmptyUtil.isEmpty(info.getNick_name()) || !SaveUserUtil.getInstance(getActivity()).isLogin()) {
			infoCodeTv.setText(getString(R.string.mmcode, ""));
			infoNameTv.setText("游客");
			infoHeaderIv.setImageResource(R.drawable.temp_head2);
			infoSexLl.setVisibility(View.GONE);
		} else {
			String headUrl = info.getUser_head();
			String code = info.getTrip_friends_code();
			String name = info.getNick_name();
			String sex = info.getSex();
			String age = info.getAge();
			displayHead(SetImageUtil.getNetworkUrl(headUrl));
			infoNameTv.setText(name);
			infoAgeTv.setText(age);
			infoCodeTv.setText(getString(R.string.mmcode, code));
			infoSexLl.setVisibility(View.VISIBLE);
			// Any sex value other than "1" gets the female icon and background.
			if (sex.equals("1")) {
				infoSexIv.setImageResource(R.drawable.man_ioc);
				infoSexLl.setBackgroundResource(R.drawable.man_bg);
			} else {
				infoSexIv.setImageResource(R.drawable.woman_ioc);
				infoSexLl.setBackgroundResource(R.drawable.woman_bg);
			}

		}
	}

	public void getPersonalInfo() {
		PersonalNetUtil.getPersonalInfo(getActivity(), new OnNetResultListener() {

			@Override
			public void onSuccess(String sender, String data) {

				isInit = true;
				info = FDJsonUtil.getBean(data, PersonalInfo.class);
				// The fetched profile and head URL and suffix are saved before the view is
				// refreshed, so the next onResume can render from cache.
				SaveUserUtil.sharedpreferencesUtil.setInfo(getActivity(), info);
				SaveUserUtil.getInstance(getActivity()).saveHead(info.getUser_head());
				SaveUserUtil.getInstance(getActivity()).saveHeadSuffix(info.getUser_head_suffix());
				FDDebug.d(data);

				refreshView();
			}

			// On failure the current view is kept as it is.
			@Override
			public void onFailed(String sender, String data) {

			}
		});

	}

	private void test() {
		String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId, false);
		api.openWXApp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.photo_layout:
				if (!SaveUserUtil.needLogin(getActivity())) {
					UMengStatistticUtil.onEvent(getActivity(), "discover_my_album");
					Intent gotoCircle = new Intent(getActivity(), MyCircleAcitivity.class);
					gotoCircle.putExtra("page_key", "0");
					gotoCircle.putExtra("type_key", "my");
					gotoCircle.putExtra("personal_info_key", info);
					startActivityForResult(gotoCircle, 11);
				}
				break;
			case R.id.info_ll:
				// Reset before the login check so that the next onResume reloads the profile,
				// whether the user edited it or logged in on the way.
				isLogin = false;
				if (!SaveUserUtil.needLogin(getActivity())) {
					UMengStatistticUtil.onEvent(getActivity(), "discover_my_info");
					Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
					intent.putExtra("data_key", info);
					startActivityForResult(intent, REQUEST_CODE);
				}
				break;
			case R.id.locus_layout:
				if (!SaveUserUtil.needLogin(getActivity())) {
					UMengStatistticUtil.onEvent(getActivity(), "discover_my_locus");
					Intent gotoCircle = new Intent(getActivity(), MyCircleAcitivity.class);
					gotoCircle.putExtra("page_key", "1");
					gotoCircle.putExtra("type_key", "my");
					gotoCircle.putExtra("personal_info_key", info);
					startActivityForResult(gotoCircle, 11);
				}
				break;
			case R.id.collect_layout:
				if (!SaveUserUtil.needLogin(getActivity())) {
					UMengStatistticUtil.onEvent(getActivity(), "discover_my_collect");
					Intent gotoFavor = new Intent(getActivity(), FavoritesActivity.class);
					getActivity().startActivity(gotoFavor);
				}
				break;
			case R.id.offline_layout:
				try {
					UMengStatistticUtil.onEvent(getActivity(), "discover_offline_package");
					Intent gotoOffline = new Intent(getActivity(), DownloadOffLineActivity.class);
					getActivity().startActivity(gotoOffline);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.squareRl:
				UMengStatistticUtil.onEvent(getActivity(), "discover_square");
				Intent gotoSquare = new Intent(getActivity(), SquareActivity.class);
				getActivity().startActivity(gotoSquare);
				break;

			case R.id.circleFriendsRl:
				if (!SaveUserUtil.needLogin(getActivity())) {
					UMengStatistticUtil.onEvent(getActivity(), "discover_lv_friend_circle");
					Intent TripFriendsCircle = new Intent(getActivity(), TripFriendsCircleAcitivity.class);
					TripFriendsCircle.putExtra("page_key", "0");
					TripFriendsCircle.putExtra("personal_info_key", info);
					// Started through the activity, so its result goes to the activity and not to
					// this fragment's onActivityResult.
					getActivity().startActivityForResult(TripFriendsCircle, 11);
				}
				break;
			case R.id.my_wallet_Rl:
			if (!SaveUserUtil.needLogin(getActivity())) {
				// The wallet badge is cleared before the wallet opens.
				TipUtil.getInstance().setMyWalletCount(0);
				Intent my_wallet = new Intent(getActivity(),MyWalletActivity.class);
				// 0x20000000 is Intent.FLAG_ACTIVITY_SINGLE_TOP.
				my_wallet.addFlags(0x20000000);
				startActivity(my_wallet);
			}
			break;
			case R.id.scanRl:
				if (!SaveUserUtil.needLogin(getActivity())) {
					MipcaActivityCapture.gotoActivity(getActivity(), "type_tickets");
				}
				break;
			case R.id.letteRl:
				UMengStatistticUtil.onEvent(getActivity(), "discover_letter");
				Intent letter = new Intent(getActivity(), GuideActivity.class);
				letter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				letter.putExtra("type_key", "letter");
				startActivity(letter);
				break;
			case R.id.detail_right_tv:
				Intent intent = new Intent(getActivity(), UserConfigActivity.class);
				getActivity().startActivity(intent);
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		FDDebug.d("PersonalInfoActivity返回1" +  "requestCode" + (requestCode == REQUEST_CODE) + requestCode + "intent0" + (intent != null));
		// Any OK result except request 10117, including REQUEST_CODE and the circle pages' 11,
		// re-fetches the profile from the server.
		if (10117 != requestCode && resultCode == Activity.RESULT_OK) {
			getPersonalInfo();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the badge views held by the TipUtil singleton; the listener removal pairs with
		// the registration in onCreateView.
		TipUtil.getInstance().setAltWhoCountTv(null);
		TipUtil.getInstance().setmy_wallet_count_tv(null);
		TipUtil.getInstance().setAltWhoQuareCountTv(null);
		messageTool.removeMessageInListener(messageInListener);
	}

}
