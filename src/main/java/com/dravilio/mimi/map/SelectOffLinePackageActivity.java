/*
 * Lets the user pick offline packages for one scenic area and queues the chosen ones for download.
 * onCreate reads the scenic id, name, size, caller tag and update flag from the intent. initView
 * then wires the title bar and download button and calls getNetData. getNetData loads the packages
 * already added locally, fetches the remote package list, and builds the province and city parents
 * plus the indoor, base and voice PackageItems through addPackage. The download button does
 * nothing until that parse finishes; it then registers each not-yet-added package and returns
 * RESULT_OK to the caller.
 */
package com.dravilio.mimi.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.bean.json.ScenicPackageJS;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.download.DownloadOfflineManageUtil;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.map.drawnmap.voice.VoiceItem;
import com.dravilio.mimi.offlinepackage.DownloadOffLineActivity;
import com.dravilio.mimi.util.Net.OffLineMapNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.VoicePackageSelectView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载包选择页面
 */
public class SelectOffLinePackageActivity extends BaseActivity {
	/**
	 * Intent extra keys written by gotoActivity and read back in onCreate; the size travels as a
	 * string and is copied unchanged into the scenic PackageItem.
	 */
	public static final String SCENIC_ID = "SCENIC_ID";
	public static final String SCENIC_NAME = "SCENIC_NAME";
	public static final String SCENIC_SIZE = "SCENIC_SIZE";
	public static final String IS_UPDATE_KEY = "IS_UPDATE";

	/**
	 * When the caller passes OFFLINE as from, the title bar's right button only closes this screen
	 * instead of also opening DownloadOffLineActivity.
	 */
	public static final String FROM = "from";
	public static final String OFFLINE = "offline";
	/**
	 * Request code passed to startActivityForResult; the caller receives RESULT_OK under it after
	 * packages are queued.
	 */
	public static final int TAG = 10118;

	String from;

	@ViewInject(id = R.id.downloadTv)
	private TextView downloadTv; // 下载
	@ViewInject(id = R.id.voice)
	private VoicePackageSelectView mVoicePackageSelectView; // 语音包选择
	private List<VoiceItem> allItems;

	String scenic_id;
	String scenic_name;
	String scenic_size;
	/**
	 * Voice packages built from the response, in the order handed to mVoicePackageSelectView.open,
	 * so the indexes from getIndexs address this list.
	 */
	List<PackageItem> list;
	List<PackageItem> selectList;
	/**
	 * Packages already added locally for this scenic id; isExist compares every candidate against
	 * it.
	 */
	List<PackageItem> addList;

	/**
	 * Parent nodes for every created package; city stays null when the response has no city id,
	 * and packages then hang under province.
	 */
	OfflineCityItem province;
	OfflineCityItem city;

	PackageItem scenicItem;
	PackageItem indoorItem;
	PackageItem baseItem;
	LinearLayout baseLl;
	LinearLayout indoorLl;

	/**
	 * When true, the scenic package is always treated as not added, and non-scenic packages whose
	 * local state is "0" are offered again.
	 */
	boolean is_update;

	DownloadOfflineManageUtil mDownloadOfflineManageUtil;

	/**
	 * Set only at the end of a response parse that threw nothing; the download click is ignored
	 * until then.
	 */
	boolean isInit;

	/**
	 * Cleared before packages are built and set by isExist whenever it reports a package as not
	 * added; it decides whether the download button is enabled.
	 */
	boolean isEnableDownoad;

	/**
	 * The context is cast to Activity so this screen can be started for a result with request code
	 * TAG.
	 */
	public static void gotoActivity(Context mContext, String scenic_id,
			String scenic_name, String size, String from, boolean is_update) {
		Intent intent = new Intent(mContext,
				SelectOffLinePackageActivity.class);
		intent.putExtra(SCENIC_ID, scenic_id);
		intent.putExtra(SCENIC_NAME, scenic_name);
		intent.putExtra(SCENIC_SIZE, size);
		intent.putExtra(IS_UPDATE_KEY, is_update);
		intent.putExtra(FROM, from);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity) mContext).startActivityForResult(intent, TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scenic_id = getStringExtra(SCENIC_ID);
		scenic_name = getStringExtra(SCENIC_NAME);
		scenic_size = getStringExtra(SCENIC_SIZE);
		from = getStringExtra(FROM);
		is_update = getBooleanExtra(IS_UPDATE_KEY);
		setContentView(R.layout.activity_select_offline_package);
		mDownloadOfflineManageUtil = DownloadOfflineManageUtil
				.getDOMUtil(getApplicationContext());
		// initView looks up views and starts the network request, so it must run after
		// setContentView.
		initView();
	}

	/**
	 * 创建景区包 创建景区、城市、省份等包数据结构
	 */
	private void createScenicPackage() {
		// Builds the scenic package from the intent values rather than the response: its package
		// id equals the scenic id and its type is "2". It is rebuilt on each download click, using
		// the province and city set by getNetData.
		scenicItem = new PackageItem();
		scenicItem.setAttractions_id(scenic_id);
		scenicItem.setAttractions_name(scenic_name);
		scenicItem.setOffline_package_id(scenic_id);
		scenicItem.setPackage_type("2");
		scenicItem.setSize(scenic_size);
		if (city != null) {
			scenicItem.setParent(city);
		} else {
			scenicItem.setParent(province);
		}
		scenicItem.setOffline_package("");
		scenicItem.setOffline_package_vcode("");
		scenicItem.setQuality("");
		scenicItem.setIsUpgrade("0");
		scenicItem.setState_type("");
		// An update request always marks the scenic package as not added so it is queued again;
		// the isExist call here can also set isEnableDownoad.
		if (isExist(scenicItem) && !is_update) {
			scenicItem.setIsAdd("1");// 已添加
		} else {
			scenicItem.setIsAdd("0");// 未添加
		}

	}

	/**
	 * 初始化
	 */
	private void initView() {

		getPublicTitleUtil().setTitle(SelectOffLinePackageActivity.this,
				PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(scenic_name);

		// Both branches close this screen; only when not coming from the offline screen does it
		// log a statistics event and open the download list.
		getPublicTitleUtil().setRightText("下载管理").setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (OFFLINE.equals(from)) {
							SelectOffLinePackageActivity.this.finish();
						} else {
							SelectOffLinePackageActivity.this.finish();
							UMengStatistticUtil
									.onEvent(getContext(),
											"discover_offline_package");
							Intent offLine = new Intent(getContext(),
									DownloadOffLineActivity.class);
							offLine.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(offLine);
						}

					}
				});

		baseLl = (LinearLayout) findViewById(R.id.base_offline_package_ll);
		indoorLl = (LinearLayout) findViewById(R.id.indoor_location_package_ll);

		/**
		 * 下载
		 */
		downloadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					if (isInit) {
						// Disabled while packages are queued so repeated clicks are ignored, and
						// enabled again at the end of this block.
						downloadTv.setEnabled(false);
						selectList = new ArrayList<PackageItem>();
						if (mVoicePackageSelectView != null) {
							createScenicPackage();
							// 景区包
							if (scenicItem != null
									&& !"1".equals(scenicItem.getIsAdd())) {// 如果景区包存在且景区包没有添加
								// The province and, when its id is non-empty, the city are
								// registered together with the scenic package, which points to one
								// of them as parent. Unlike the other packages, the scenic package
								// is not passed to DownloadOfflineManageUtil.
								OfflinePackageManager.getOfflinePackageManager(
										getContext()).addCity(province);
								if (city != null
										&& !city.getCity_id().isEmpty()) {
									OfflinePackageManager
											.getOfflinePackageManager(
													getContext()).addCity(city);
								}

								OfflinePackageManager.getOfflinePackageManager(
										getContext()).addDownloadPackage(
										scenicItem);

							}

							// 基础包
							if (baseItem != null
									&& !"1".equals(baseItem.getIsAdd())
									&& !FDValidateUtil.isEmptyString(baseItem
											.getOffline_package())) {
								OfflinePackageManager.getOfflinePackageManager(
										getContext()).addDownloadPackage(
										baseItem);
								mDownloadOfflineManageUtil
										.addDownload(baseItem);
							}

							// 室内包
							if (indoorItem != null
									&& !"1".equals(indoorItem.getIsAdd())) {
								OfflinePackageManager.getOfflinePackageManager(
										getContext()).addDownloadPackage(
										indoorItem);
								mDownloadOfflineManageUtil
										.addDownload(indoorItem);
							}

							// getIndexs gives positions in list chosen in the selector;
							// out-of-range positions and already added packages are skipped.
							for (int index : mVoicePackageSelectView
									.getIndexs()) {
								if (index < list.size() && list != null
										&& !"1".equals(list.get(index).getIsAdd())) {
									// 只有当包没有添加过才能添加
									OfflinePackageManager
											.getOfflinePackageManager(
													getApplicationContext())
											.addDownloadPackage(
													list.get(index));
									mDownloadOfflineManageUtil
											.addDownload(list.get(index));
								}
							}
							// Hands the starting intent back with RESULT_OK to the caller that
							// used request code TAG.
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							finish();
						}

						downloadTv.setEnabled(true);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		getNetData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 当前包是否已经添加
	 */
	private boolean isExist(PackageItem packageItem) {
		// A match needs the same package id, a local add flag of "1" and the same package type.
		// Example: a local item with id 7 and type "1" that is added, against a candidate with id
		// 7 and type "3", finds no match and returns false. Every false result also sets
		// isEnableDownoad.
		if (addList != null && packageItem != null) {
			for (PackageItem additem : addList) {
				if (additem.getOffline_package_id().equals(
						packageItem.getOffline_package_id())
						&& "1".equals(additem.getIsAdd())
						&& additem.getPackage_type().equals(
								packageItem.getPackage_type())) {// 本地已添加且分包类型相同
					// During an update, a matched package whose local state is "0" is reported as
					// absent so it can be queued again; type "2" scenic packages are never
					// reported absent this way.
					if (is_update
							&& "0".equals(additem.getState_type())
							&& !"2".equals(packageItem.getPackage_type())) {
						// 更新操作时，本地状态为"0"的非景区图包需要重新下载
						isEnableDownoad = true;
						return false;
					}
					return true;
				}
			}
		}
		isEnableDownoad = true;
		return false;
	}

	@SuppressLint("NewApi")
	private void getNetData() {
		// 得到已经添加的包列表，然后再根据远程的包状态重新进行校正
		addList = OfflinePackageManager.getOfflinePackageManager(getContext())
				.getAddPakcageListbyId(scenic_id);
		System.out.println("addList" + addList.size());
		// The loading dialog is hidden after either a success or a failure.
		showLoadDialog();
		OffLineMapNetUtil.getSceneryPackage(getContext(),
				new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {

						ScenicPackageJS mScenicPackageJS = null;
						// The package data sits under the response's content field and is parsed
						// into ScenicPackageJS.
						String content = FDJsonUtil.getString(result, "content");
						try {
							System.out.println("content:::::::::" + content);
							if (!content.isEmpty()) {
								mScenicPackageJS = FDJsonUtil
										.getBean(content,
												ScenicPackageJS.class);
							}

							// Reset before the packages are built. Any isExist call that reports a
							// package as not added turns it back on, so the button ends enabled
							// only if at least one indoor, base or voice package can still be
							// added.
							isEnableDownoad = false;

							province = new OfflineCityItem();
							province.setCity_id(mScenicPackageJS
									.getProvince_id());
							province.setCity_name(mScenicPackageJS
									.getProvince_name());
							// The province node has isCity "0" and an empty province id; the city
							// node uses "1" and points back to the province id.
							province.setIsCity("0");
							province.setProvince_id("");

							if (mScenicPackageJS.getCity_id() != null
									&& !mScenicPackageJS
											.getCity_id().isEmpty()) {
								city = new OfflineCityItem();
								city.setCity_id(mScenicPackageJS
										.getCity_id());
								city.setCity_name(mScenicPackageJS
										.getCity_name());
								city.setIsCity("1");
								city.setProvince_id(mScenicPackageJS
										.getProvince_id());
							}

							// Packages hang under the city when one with a non-empty id exists,
							// otherwise under the province.
							OfflineCityItem parantItem;
							if (city != null && !city.getCity_id().isEmpty()) {
								parantItem = city;
							} else {
								parantItem = province;
							}

							// 使用工厂方法new对象
							indoorItem = addPackage(
									parantItem,
									mScenicPackageJS.getOffline()
											.getIndoor_offline(),
									scenic_id, scenic_name);
							// The indoor row is shown only when the response holds an indoor
							// package with an id.
							if (indoorItem == null
									|| FDValidateUtil
											.isEmptyString(indoorItem
													.getOffline_package_id())) {
								indoorLl.setVisibility(View.GONE);
							} else {
								indoorLl.setVisibility(View.VISIBLE);
							}

							// 使用工厂方法new对象
							baseItem = addPackage(parantItem,
									mScenicPackageJS.getOffline().getBase(),
									scenic_id, scenic_name);

							// Without a base package, both the base row and the voice selector are
							// hidden and the voice list is not rebuilt.
							if (baseItem == null
									|| FDValidateUtil
											.isEmptyString(baseItem
													.getOffline_package_id())) {
								baseLl.setVisibility(View.GONE);
								mVoicePackageSelectView
										.setVisibility(View.GONE);
							} else {
								baseLl.setVisibility(View.VISIBLE);
								mVoicePackageSelectView
										.setVisibility(View.VISIBLE);

								list = new ArrayList<PackageItem>();
								for (PackageItemJson packageItemJson : mScenicPackageJS
										.getOffline().getVoice()) {
									list.add(addPackage(parantItem,
											packageItemJson, scenic_id,
											scenic_name));
								}
								System.out.println("list::::::" + list.size());
								mVoicePackageSelectView.open(list);
							}

							// Half transparency marks the disabled state; the alpha change is
							// applied only on API levels that pass the version check.
							if (isEnableDownoad) {
								downloadTv.setEnabled(true);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									downloadTv.setAlpha(1);
								}
							} else {
								downloadTv.setEnabled(false);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									downloadTv.setAlpha((float) 0.5);
								}

							}
							// Reached only if nothing above threw, so a failed parse keeps the
							// download click inert.
							isInit = true;

						} catch (Exception e) {
							e.printStackTrace();
						}

						hideLoadDialog();
					}

					@Override
					public void onFailed(String sender, String result) {
						// Only hides the dialog; isInit stays false, so the download button has no
						// effect.
						hideLoadDialog();
					}
				}, scenic_id);

	}

	/**
	 * 创建包结构，按照用户的数据创建
	 * 
	 * @param parent
	 * @param packageItemJson
	 * @param scenic_id
	 * @param scenic_name
	 */
	private PackageItem addPackage(OfflineCityItem parent,
			PackageItemJson packageItemJson, String scenic_id,
			String scenic_name) {

		// Returns null when the JSON is null or has an empty package id, and callers treat null as
		// "no package". Because isAdd comes from isExist, this call can also enable the download
		// button.
		PackageItem packageItem = null;
		if (packageItemJson != null
				&& !FDValidateUtil.isEmptyString(packageItemJson
						.getOffline_package_id())) {

			packageItem = new PackageItem();
			packageItem.setParent(parent);
			packageItem.setAttractions_id(scenic_id);
			packageItem.setAttractions_name(scenic_name);
			packageItem.setOffline_package_id(packageItemJson
					.getOffline_package_id());
			packageItem.setPackage_type(packageItemJson.getPackage_type());
			if (isExist(packageItem)) {
				packageItem.setIsAdd("1");// 已添加
			} else {
				packageItem.setIsAdd("0");// 未添加
			}
			packageItem.setIsUpgrade("0");
			packageItem.setOffline_package(packageItemJson
					.getOffline_package());
			packageItem.setOffline_package_vcode(packageItemJson
					.getOffline_package_vcode());
			packageItem.setSize(packageItemJson.getOffline_package_size()
					.trim()); // 去除空格
			// Only type "1" packages carry language, voice type and quality; every other type gets
			// empty strings for these fields.
			if ("1".equals(packageItem
					.getPackage_type())) {
				packageItem.setLan_id(packageItemJson.getLan_id());
				packageItem.setLan_name(packageItemJson.getLan_name());
				packageItem.setType_id(packageItemJson.getType_id());
				packageItem.setType_name(packageItemJson.getType_name());
				packageItem.setQuality(packageItemJson.getQuality());
			} else {
				packageItem.setLan_id("");
				packageItem.setLan_name("");
				packageItem.setType_id("");
				packageItem.setType_name("");
				packageItem.setQuality("");
			}
		}
		return packageItem;
	}

	// 生成测试用的语音包数据
	private void getData() {
		// Fills the selector with 6 × 6 × 2 = 72 generated items. For example, m=1, j=2, i=0 gives
		// lan_id "1", type_id "12" and type name 男声120.
		list = new ArrayList<PackageItem>();
		for (int m = 0; m < 6; m++) {
			for (int j = 0; j < 6; j++) {
				for (int i = 0; i < 2; i++) {
					PackageItem mPackageItem = new PackageItem();
					mPackageItem.setLan_id("" + m);
					mPackageItem.setLan_name("中文" + m);
					mPackageItem.setType_id("" + m + j);
					mPackageItem.setType_name("男声" + m + j + i);
					list.add(mPackageItem);
					System.out.println("");
				}
			}
		}

		mVoicePackageSelectView.open(list);
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

}
