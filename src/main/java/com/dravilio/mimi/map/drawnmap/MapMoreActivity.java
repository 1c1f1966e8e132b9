/*
 * Shows the settings page of a drawn map: an auto-guide switch, an activation row and a
 * collapsible voice list. All of it reads and writes the MapInfoItem that onCreate takes from
 * DrawnMapManager, and a successful activation writes the item back through setMapInfo. The
 * activation row's enabled state and label are recomputed from that item whenever the window
 * regains focus. They are also recomputed after getNetData refreshes the item, which happens when
 * onResume finds the user has logged in since onCreate.
 */
package com.dravilio.mimi.map.drawnmap;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.AttractionsDetailItemJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.map.drawnmap.custom.VoiceSelectView;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.nineoldandroids.view.ViewHelper;
import com.t20000.lvji.R;

public class MapMoreActivity extends BaseActivity {

	private RelativeLayout autoRl;
	private RelativeLayout voiceRl;
	private RelativeLayout activateRl;
	private TextView activateTv;
	private ToggleButton arrowIv;
	private SwitchButton switchBtn;
	private MapInfoItem info;
	private VoiceSelectView voiceSv;
	private View bottomDiv;
	/**
	 * Login state seen at creation; onResume compares against it, so the activation status is
	 * fetched once when the user goes from logged out to logged in.
	 */
	private boolean isLogin;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.autoRl:
			case R.id.switchBtn:
				// Row and switch share this case; the analytics event is chosen from the state
				// after toggling.
				switchBtn.toggle();
				if (switchBtn.isChecked()) {
					UMengStatistticUtil.onEvent(
							MapMoreActivity.this.getContext(),
							"hand_map_auto_guide_on");
				} else {
					UMengStatistticUtil.onEvent(
							MapMoreActivity.this.getContext(),
							"hand_map_auto_guide_off");
				}
				break;
			case R.id.activateRl:
				if (!SaveUserUtil.needLogin(getContext())) {
					// Disabled while the activation dialog is open so a second tap can't start
					// another; cancel re-enables it, while complete(false) leaves it disabled
					// until the next focus change recomputes it.
					activateRl.setEnabled(false);
					AutoGuidUtil.activate(getContext(),
							new MMapDialog.ActivateCallBack() {

								public void complete(boolean stat) {
									if (stat) {
										// Success marks the map activated with auto-guide on and
										// saves the item to DrawnMapManager, so later reads of the
										// map info see the change.
										info.setIs_activate("1");
										info.setIs_auto_guide("1");
										DrawnMapManager
												.getInstance(MapMoreActivity.this.getContext())
												.setMapInfo(info);
										switchBtn.setChecked(true);
										activateRl.setEnabled(false);
									}
								}

								public void cancel() {
									activateRl.setEnabled(true);
								}
							});
				}
				break;
			case R.id.voiceRl:
			case R.id.arrowIv:
				// arrowIv's selected state records whether the voice list is open; the list is
				// loaded from DrawnMapManager each time it opens.
				if (arrowIv.isSelected()) {
					voiceSv.hide();
					arrowIv.setSelected(false);
					bottomDiv.setVisibility(View.GONE);
				} else {
					voiceSv.open(DrawnMapManager.getInstance(getContext())
							.getAllVoice());
					arrowIv.setSelected(true);
					bottomDiv.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_more);
		try {
			info = DrawnMapManager.getInstance(getContext()).getMapInfo();
			initView();
			isLogin = SaveUserUtil.getInstance(getContext()).isLogin();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.more));

		autoRl = (RelativeLayout) findViewById(R.id.autoRl);
		voiceRl = (RelativeLayout) findViewById(R.id.voiceRl);
		switchBtn = (SwitchButton) findViewById(R.id.switchBtn);
		voiceSv = (VoiceSelectView) findViewById(R.id.voiceSv);
		arrowIv = (ToggleButton) findViewById(R.id.arrowIv);
		activateRl = (RelativeLayout) findViewById(R.id.activateRl);
		activateTv = (TextView) findViewById(R.id.activateTv);
		bottomDiv = (View) findViewById(R.id.bottomDiv);

		activateRl.setOnClickListener(onClickListener);
		autoRl.setOnClickListener(onClickListener);
		voiceRl.setOnClickListener(onClickListener);
		arrowIv.setOnClickListener(onClickListener);
		voiceSv.setOnClickListener(onClickListener);

		String isOpen = info.getIs_auto_guide();
		// Calling equals on the literal is null-safe: a null flag shows the switch off.
		switchBtn.setChecked("1".equals(isOpen));
		AutoGuidUtil
				.deal(getContext(), info,
						DrawnMapManager.getInstance(getBaseContext()).getId(),
						switchBtn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isLogin && SaveUserUtil.getInstance(getContext()).isLogin()) {
			isLogin = true;
			getNetData();
		}
		FDDebug.d("more:::::onResume");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (activateRl != null) {
				// Enabled only when the map is not yet activated and needs activation. is_activate
				// "1" gives disabled; "0" with need_activate "1" gives enabled; need_activate not
				// "1" gives disabled. Disabled rows are drawn at half alpha.
				activateRl.setEnabled("1".equals(info.getIs_activate()) ? false
						: "1".equals(info.getNeed_activate()));
				if (activateRl.isEnabled()) {
					ViewHelper.setAlpha(activateRl, 1f);
				} else {
					ViewHelper.setAlpha(activateRl, 0.5f);
				}
			}
			if (activateTv != null) {
				activateTv.setText("1".equals(info.getIs_activate()) ? getResources()
						.getString(R.string.have_activate) : getResources()
						.getString(R.string.activate));
			}
		}
		FDDebug.d("more:::::onWindowFocusChanged::" + hasFocus);
	}

	private void getNetData() {
		if (activateRl != null) {
			// Kept disabled while the request runs; on failure only the load dialog is hidden, so
			// the row stays disabled until the next focus change.
			activateRl.setEnabled(false);
		}
		AjaxParams ajaxParams = new AjaxParams();
		showLoadDialog();
		ajaxParams.put("scenic_id", DrawnMapManager.getInstance(getContext())
				.getId());
		ajaxParams.put("user_id", SaveUserUtil.getInstance(getContext())
				.getUserId());
		ajaxParams.put("access_token", SaveUserUtil.getInstance(getContext())
				.getToken());
		NetFactory.get(getContext(), Api.JUDGE_SCENIC_ACTIVATE.api,
				ajaxParams, new NetCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						AttractionsDetailItemJS detailItem = FDJsonUtil.getBean(t, AttractionsDetailItemJS.class);
						// Copies the server's activation flags into the shared item before the UI
						// below reads it.
						info.setIs_activate(detailItem.getUser_activate());
						info.setNeed_activate(detailItem.getNeed_activate());
						AutoGuidUtil.dealForAfterLogin(MapMoreActivity.this.getContext(), info,
								DrawnMapManager.getInstance(MapMoreActivity.this.getContext())
										.getId(), true);
						MapMoreActivity.this.hideLoadDialog();
						// Appending "" turns a null flag into "null", so equals can't throw and
						// the switch shows off.
						String isOpen = info.getIs_auto_guide() + "";
						switchBtn.setChecked(isOpen.equals("1"));
						if (activateRl != null) {
							// Same rule as in onWindowFocusChanged, applied at once because the
							// window may already have focus and get no new focus event.
							activateRl.setEnabled("1".equals(info.getIs_activate()) ? false
									: "1".equals(info.getNeed_activate()));
							if (activateRl.isEnabled()) {
								ViewHelper.setAlpha(activateRl, 1f);
							} else {
								ViewHelper.setAlpha(activateRl, 0.5f);
							}
						}
						if (activateTv != null) {
							activateTv.setText("1".equals(info.getIs_activate()) ? getResources()
									.getString(R.string.have_activate)
									: getResources().getString(
											R.string.activate));
						}
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						MapMoreActivity.this.hideLoadDialog();
					}

				});
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
}
