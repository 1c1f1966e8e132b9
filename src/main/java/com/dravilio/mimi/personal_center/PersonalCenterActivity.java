/*
 * Shows the personal center screen: the logged-in user's avatar, nickname and code from stored
 * preferences, menu rows that open other screens, and a login or logout row. On each resume it
 * sets the offline-map red point from a database count. While no login has been seen yet, it also
 * switches the header by login state and either fetches the profile from the network or draws it
 * from stored values. getPersonalInfo stores the fetched profile and then calls refreshView, which
 * reads single stored keys. refreshView also runs when the profile screen started with request
 * code 10007 returns. Logout clears the stored user, blanks the profile fields, closes this screen
 * and the home activity, and stops IM.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.chat.util.IM;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.OffLineMapActivity;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.EmptyUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

public class PersonalCenterActivity extends BaseActivity {

	@ViewInject(id = R.id.imageView)
	private ImageView infoHeaderIv;
	@ViewInject(id = R.id.nameTv)
	private TextView infoNameTv;
	@ViewInject(id = R.id.mmCodeTv)
	private TextView infoCodeTv;
	@ViewInject(id = R.id.quitTv)
	private TextView quitTv;

	@ViewInject(id = R.id.infoRl)
	private RelativeLayout infoRl;
	@ViewInject(id = R.id.arrowIv)
	private ImageView arrowIv;
	@ViewInject(id = R.id.favRl)
	private RelativeLayout favRl;
	@ViewInject(id = R.id.trackRl)
	private RelativeLayout trackRl;
	@ViewInject(id = R.id.feedbackRl)
	private RelativeLayout feedbackRl;
	@ViewInject(id = R.id.aboutusRl)
	private RelativeLayout aboutusRl;
	@ViewInject(id = R.id.offlineRl)
	private RelativeLayout offlineRl;
	@ViewInject(id = R.id.offlineRedPoint)
	private ImageView offlineRedPoint;
	@ViewInject(id = R.id.messageRl)
	private RelativeLayout messageRl;
	@ViewInject(id = R.id.quitRl)
	private RelativeLayout quitRl;

	@ViewInject(id = R.id.msgRedPoint)
	private ImageView msgRedPoint;

	/**
	 * Set only in onResume. Once it is true, later resumes skip the header block, so the header is
	 * not re-read each time. While it is false, every resume checks the login state again.
	 */
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		initView();
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.personal_center));
		infoRl.setOnClickListener(mOnClickListener);
		favRl.setOnClickListener(mOnClickListener);
		trackRl.setOnClickListener(mOnClickListener);
		feedbackRl.setOnClickListener(mOnClickListener);
		aboutusRl.setOnClickListener(mOnClickListener);
		quitRl.setOnClickListener(mOnClickListener);
		offlineRl.setOnClickListener(mOnClickListener);
		messageRl.setOnClickListener(mOnClickListener);
	}

	protected void onBack() {
		super.onBack();
		finish();
	}

	protected void onResume() {
		super.onResume();

		// Show a red point while offline packages with state_type 0 exist
		int size = DbUtil.getDbUtil(getApplicationContext()).getAll(PackageItem.class, " state_type=\"0\"").size();
		if (size > 0) {
			offlineRedPoint.setVisibility(View.VISIBLE);
		} else {
			offlineRedPoint.setVisibility(View.GONE);
		}

		if (!isLogin) {
			isLogin = SaveUserUtil.getInstance(this).isLogin();
			if (SaveUserUtil.getInstance(this).isLogin()) {
				infoNameTv.setVisibility(View.VISIBLE);
				infoCodeTv.setVisibility(View.VISIBLE);
				arrowIv.setVisibility(View.VISIBLE);
				infoRl.setEnabled(true);
				quitTv.setText(getString(R.string.login_out));
				PersonalInfo info = (PersonalInfo) SaveUserUtil.getInstance(this).getInfo(getApplicationContext(), PersonalInfo.class);
				// An empty city_id or sex marks the cached profile as incomplete, so it is fetched
				// again with a loading dialog. Otherwise the header is drawn straight from stored
				// values.
				if (EmptyUtil.isEmpty(info.getCity_id()) || EmptyUtil.isEmpty(info.getSex())) {
					getPersonalInfo(true);
				} else {
					refreshView();
				}
			} else {
				// INVISIBLE keeps the header's layout space, so the row does not shift between the
				// logged-in and logged-out states.
				infoNameTv.setVisibility(View.INVISIBLE);
				infoCodeTv.setVisibility(View.INVISIBLE);
				arrowIv.setVisibility(View.INVISIBLE);
				infoRl.setEnabled(false);
				quitTv.setText(getString(R.string.login));

			}
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10007 matches the request code used when opening PersonalInfoActivity. The header is
		// re-read from preferences whatever resultCode is.
		if (requestCode == 10007) {
			refreshView();
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.infoRl:
				// When needLogin reports true, the click ends here and no screen is opened.
				if (SaveUserUtil.needLogin(getContext())) {
					return;
				}
				Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
				startActivityForResult(intent, 10007);
				break;

			case R.id.favRl:
				if (SaveUserUtil.needLogin(getContext())) {
					return;
				}
				nextActivity(FavoritesActivity.class);
				break;
			case R.id.trackRl:
				if (SaveUserUtil.needLogin(getContext())) {
					return;
				}
				nextActivity(MyCircleAcitivity.class);

				break;
			case R.id.offlineRl:
				nextActivity(OffLineMapActivity.class);

				break;
			case R.id.feedbackRl:
				nextActivity(FeedBackActivity.class);
				break;
			case R.id.aboutusRl:
				nextActivity(AboutUsActivity.class);
				break;
			case R.id.quitRl:
				Intent quitIntent = new Intent(getContext(), LoginActivity.class);
				// The row acts as logout when a user is logged in and as login otherwise. The
				// "need_finsh" extra is false on logout and true on login.
				if (SaveUserUtil.getInstance(getContext()).isLogin()) {
					SaveUserUtil.getInstance(getApplicationContext()).clear();
					quitIntent.putExtra("need_finsh", false);
					startActivity(quitIntent);
					// The info is read after clear(), and every listed field is set to "" and
					// written back. This also makes the city/sex check in onResume fetch the
					// profile again after the next login.
					PersonalInfo info = (PersonalInfo) SaveUserUtil.getInstance(getContext()).getInfo(getApplicationContext(), PersonalInfo.class);
					info.setCity_id("");
					info.setSex("");
					info.setAttractions("");
					info.setNick_name("");
					info.setUser_head("");
					info.setBusiness_address("");
					info.setBusiness_license("");
					info.setBusiness_name("");
					info.setBusiness_phone("");
					info.setBusiness_status("");
					info.setBusiness_type("");
					info.setCity_name("");
					info.setCredit("");
					info.setDetail("");
					info.setInvitation_code("");
					info.setIs_business("");
					info.setLogo("");
					info.setMax_exp("");
					info.setPics("");
					info.setRank_name("");
					info.setSquare_bg("");
					info.setUser_exp("");
					SaveUserUtil.getInstance(getContext()).setInfo(getContext(), info);
					// Finishes this screen and, if one is registered, the home activity, then
					// stops IM.
					finish();

					MiMiApp miApp = (MiMiApp) getApplication();
					if (miApp.getHomeActivity() != null) {
						miApp.getHomeActivity().finish();
					}
					IM.stop(getApplicationContext());
				} else {
					quitIntent.putExtra("need_finsh", true);
					startActivity(quitIntent);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * needShow only controls showing the dialog. Both callbacks call hideLoadDialog, which is also
	 * called when no dialog was shown.
	 */
	private void getPersonalInfo(boolean needShow) {
		if (needShow) {
			showLoadDialog();
		}
		AjaxParams ajaxParams = new AjaxParams();
		final SaveUserUtil user = SaveUserUtil.getInstance(this);
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);

		NetFactory.get(getContext(), Api.MY.api, ajaxParams, new NetCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The response is deserialized and stored before refreshView, because refreshView
				// reads from preferences, not from this object.
				PersonalInfo info = (PersonalInfo) user.deserializeJson(t, PersonalInfo.class);
				SaveUserUtil.sharedpreferencesUtil.setInfo(getContext(), info);

				refreshView();
				hideLoadDialog();
			}

			// On failure the header still refreshes, showing whatever values are already stored.
			public void onFailed(String t) {
				super.onFailed(t);
				refreshView();
				hideLoadDialog();
			}
		});
	}

	private void displayHead(String url) {

		ImageLoader loader_V2 = ImageLoader.getInstance(this);
		// Only the callback that takes the image URL acts. The other two overloads do nothing.
		loader_V2.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap bitmap, View view) {

			}

			@Override
			public void bitmap(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					// The corner radius equals the bitmap height, so a 120-pixel-tall avatar gets
					// a radius of 120.
					infoHeaderIv.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(bitmap, bitmap.getHeight()));
				}
			}

			@Override
			public void bitmap(Bitmap bitmap, String imageUrl, View view) {

			}

		});
		loader_V2.displayBitmap(url);

	}

	private void refreshView() {
		// Each key is "PersonalInfo" joined to a field name, for example "PersonalInfo" +
		// "user_head".
		String headerUrl = SaveUserUtil.sharedpreferencesUtil.getOneInfo(this, "PersonalInfouser_head");
		String code = SaveUserUtil.sharedpreferencesUtil.getOneInfo(this, "PersonalInfotrip_friends_code");
		String name = SaveUserUtil.sharedpreferencesUtil.getOneInfo(this, "PersonalInfonick_name");
		// The stored head value is turned into a full URL by SetImageUtil before loading.
		displayHead(SetImageUtil.getNetworkUrl(headerUrl));
		infoNameTv.setText(name);
		// The code is inserted into the mmcode string resource as its format argument.
		infoCodeTv.setText(getString(R.string.mmcode, code));
	}
}
