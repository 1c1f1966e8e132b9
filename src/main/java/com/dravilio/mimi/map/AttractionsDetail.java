/*
 * Shows one attraction's detail screen: a five-tab pager, a title-bar button for an introduction
 * audio clip, and setup of shared map and offline-package state for that attraction.
 * gotoAttractionsDetail packs lon, lat and id into a bundle that onCreate reads back. onCreate
 * then builds the title bar and tabs and requests the detail from the network. On success the
 * response is stored in detailItem, and it fills the DrawnMapManager instance and the
 * offline-package helpers. It also refreshes whichever tab is showing and, on a first visit,
 * downloads and plays the audio. The flags isPlayer and isExist are shared by the audio completion
 * listener, the download callback and the lifecycle methods, and they decide whether a finished
 * download loads, pauses, resumes or only stops the animation.
 */
package com.dravilio.mimi.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.AttractionsDetailItemJS;
import com.dravilio.mimi.bean.json.VoiceJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.DownloadIndoorPackageUtil;
import com.dravilio.mimi.util.EmptyUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.DetailViewPager;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class AttractionsDetail extends BaseFragmentActivity {

	/**
	 * Pager whose current index (getPageId) picks the fragment that refreshView updates.
	 */
	@ViewInject(id = R.id.mVp)
	private DetailViewPager mVp;

	/**
	 * The five fragments are created with the activity; their order in onCreate's list must match
	 * the tab titles and refreshView's cases 0 to 4.
	 */
	private SceneryDetailTab1Fragment sceneryDetailTab1Fragment = new SceneryDetailTab1Fragment();
	private SceneryDetailCollectionFragment sceneryDetailCollectionFragment = new SceneryDetailCollectionFragment();
	private SceneryDetailTab3Fragment sceneryDetailTab3Fragment = new SceneryDetailTab3Fragment();
	private SceneryDetailTab4Fragment sceneryDetailTab4Fragment = new SceneryDetailTab4Fragment();
	private SceneryDetailCommentFragment sceneryDetailCommentFragment = new SceneryDetailCommentFragment();
	private AudioPlayer audioPlayer;

	private DrawnMapUtil downFileUtil;
	private AttractionsDetailItemJS detailItem;
	private List<VoiceJS> detailVoices;
	/**
	 * Read from the intent bundle in onCreate; id is also appended to the detail request URL.
	 */
	private String lon, lat, id;

	public static final String ATTRACTION_ID_KEY = "attraction_id";
	public static final String LON_KEY = "lon";
	public static final String LAT_KEY = "lat";
	public static final String NEED_ACTIVATE_KEY = "need_activate";
	/**
	 * True means the next successful download loads the file into the player with setData; false
	 * means the player already has the clip, so a tap toggles pause and resume. It is reset to
	 * true on completion, in setClosePlayer and in onDestroy.
	 */
	private boolean isPlayer = true;
	/**
	 * Becomes false when id is already in sceneryIds, which stops the automatic audio download in
	 * onSuccess.
	 */
	private boolean isFirst = true;
	/**
	 * Comma-separated visited ids, read from cache in onCreate and written back in onDestroy.
	 */
	private String sceneryIds = "";
	private AnimationDrawable animationDrawable;
	public ImageView audioimage;
	public ProgressBar progressBar;
	public RelativeLayout audioRl;
	/**
	 * True only between onResume and onPause; a download finishing while the screen is not in
	 * front just stops the animation.
	 */
	private boolean isExist = false;

	/**
	 * Extras go in a nested bundle under "activity_bundle_key", the key onCreate reads. Any
	 * exception is caught and ignored, including a ClassCastException when mContext is not an
	 * Activity, so nothing is started then.
	 */
	public static void gotoAttractionsDetail(Context mContext, String lon,
			String lat, String id) {
		try {

			Bundle bundle = new Bundle();
			bundle.putString(LON_KEY, lon);
			bundle.putString(LAT_KEY, lat);
			bundle.putString(ATTRACTION_ID_KEY, id);
			Intent intent = new Intent(mContext, AttractionsDetail.class);
			intent.putExtra("activity_bundle_key", bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			((Activity) mContext).startActivity(intent);

		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		try {
			setContentView(R.layout.activity_scenery_detail);
			
			// Called here and again in onDestroy, so the shared manager is handled at both ends of
			// this screen, before onSuccess sets id, price and ticket on it.
			DrawnMapManager.getInstance(getContext()).destory();
			
			downFileUtil = DrawnMapUtil.getInstance(getContext()
					.getApplicationContext());
			Bundle bundle = getIntent().getBundleExtra(
					"activity_bundle_key");
			lon = bundle.getString(LON_KEY);
			lat = bundle.getString(LAT_KEY);
			id = bundle.getString(ATTRACTION_ID_KEY);

			// Remember visited scenery ids; the introduction audio plays automatically only on the first visit
			sceneryIds = CacheUtil.getStringfromCache(getContext(),
					"sceneryIds");
			// Example: cache "12,34" with id "34" sets isFirst false and leaves the list alone; id
			// "56" makes it "12,34,56"; an empty cache makes it just the id.
			if (!sceneryIds.isEmpty()) {
				String[] sceneryIdstring = sceneryIds.split(",");
				for (String idstr : sceneryIdstring) {
					if (idstr.equals(id)) {
						isFirst = false;
						break;
					}
				}
				if (isFirst) {
					sceneryIds = sceneryIds + "," + id;
				}
			} else {
				sceneryIds = id;
			}
			audioPlayer = AudioPlayer.getInstance();
			// When a clip ends, the icon resets to level 0 and isPlayer becomes true, so the next
			// tap downloads and loads the clip again instead of resuming.
			audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlayer = true;
					animationDrawable.setLevel(0);
					animationDrawable.stop();
					audioPlayer.stop();
				}
			});

			initView();
			// Titles are listed in the same order as the fragment list below.
			String[] texts = { getResources().getString(R.string.detail),
					getResources().getString(R.string.atlas),
					getResources().getString(R.string.recommend),
					getResources().getString(R.string.riding),
					getResources().getString(R.string.comment) };
			List<Fragment> list = new ArrayList<Fragment>();
			list.add(sceneryDetailTab1Fragment);
			list.add(sceneryDetailCollectionFragment);
			list.add(sceneryDetailTab3Fragment);
			list.add(sceneryDetailTab4Fragment);
			list.add(sceneryDetailCommentFragment);
			mVp.setViewPager(getSupportFragmentManager(), texts, list,
					R.drawable.tab_bg, mPageChangeCallBack);
			// Requested after initView so audioimage, progressBar and audioRl exist when the
			// callback uses them.
			getNetData(id, lon, lat);
		} catch (Exception e) {
		}
	}

	public String getSceneryId() {
		return id;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses animationDrawable without a null check, relying on initView having run. The player
		// comes from getInstance, so its completion listener is cleared to stop later clips
		// calling back into this finished screen.
		isPlayer = true;
		animationDrawable.setLevel(0);
		animationDrawable.stop();
		audioPlayer.stop();
		audioPlayer.setOnCompletionListener(null);
		// Saving here means the current id counts as visited on the next open.
		CacheUtil.saveStringtoCache(getContext(), "sceneryIds", sceneryIds);
		DrawnMapManager.getInstance(getContext()).destory();
		DownloadIndoorPackageUtil.clear(getContext());
	}

	/**
	 * Stops playback and resets isPlayer; the null checks let it run before the audio views and
	 * player are set up.
	 */
	public void setClosePlayer() {
		isPlayer = true;
		if (audioPlayer != null && animationDrawable != null) {
			animationDrawable.setLevel(0);
			animationDrawable.stop();
			audioPlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isExist = false;
	}

	private void initView() {
		this.getPublicTitleUtil().setTitle(this,
				PublicTitleUtil.TitleType.other);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.title_attractions, null);
		view.findViewById(R.id.detail_back_ll).setOnClickListener(mOnClickListener);
		TextView titles = (TextView) view.findViewById(R.id.title_detail_tv);
		titles.setText(R.string.scenery_detail);
		audioimage = (ImageView) view.findViewById(R.id.audioimage);
		audioRl = (RelativeLayout) view.findViewById(R.id.audioRl);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		view.findViewById(R.id.audioRl).setOnClickListener(mOnClickListener);
		audioimage.setImageResource(R.drawable.title_attractions);
		// The title icon's drawable is cast to AnimationDrawable; setLevel(0) and stop elsewhere
		// return it to its resting frame.
		animationDrawable = (AnimationDrawable) audioimage.getDrawable();
		animationDrawable.stop();
		this.getPublicTitleUtil().addView(view, R.id.loadingPb);
	}

	public void showLoadDialog() {
		super.showLoadDialog();

	}

	public void hideLoadDialog() {
		super.hideLoadDialog();

	}

	/**
	 * Sends position, user id, token and voice quality. Whatever the result, onSuccess ends by
	 * hiding the loader and showing or disabling the audio button from getVoiceUrl.
	 */
	private void getNetData(String id, String lon, String lat) {
		AjaxParams ajaxParams = new AjaxParams();
		showLoadDialog();
		ajaxParams.put("lon", lon);
		ajaxParams.put("lat", lat);
		ajaxParams.put("user_id",
				SaveUserUtil.getInstance(getContext()).getUserId());
		ajaxParams.put("quality", CacheUtil.getVoiceQualityForNet(getContext()));
		ajaxParams.put("access_token",
				SaveUserUtil.getInstance(getContext()).getToken());
		NetFactory.get(getContext(), Api.ATTRACTIONS_DETAIL_V3.api + id,
				ajaxParams, new NetCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String result = FDJsonUtil.getString(t, "ret");
						if (result.trim().equals("success")) {
							try {
								System.out.println("success:::::::" + t);
								detailItem = FDJsonUtil.getBean(t,
										AttractionsDetailItemJS.class);
								detailVoices = detailItem.getVoices();

								// First visit only: swap the icon for the spinner while the intro
								// downloads; down then plays it if the screen is still in front.
								if (isFirst) {
									if (audioimage != null) {
										audioimage.setVisibility(View.INVISIBLE);
									}
									if (progressBar != null) {
										progressBar.setVisibility(View.VISIBLE);
									}
									down(getVoiceUrl());
								}
								DrawnMapManager drawnMapManager = DrawnMapManager
										.getInstance(getContext());
								drawnMapManager.setId(detailItem
										.getAttractions_id());
								drawnMapManager.setActivatePrice(detailItem
										.getActivation_money());
								drawnMapManager.setSame_scenic_ticket(detailItem
										.getSame_scenic_ticket());
								MapInfoItem mapItem = drawnMapManager
										.getMapInfo();
								// With no stored map info, a new item is built with empty fields
								// for the activation values to be set on.
								if (mapItem == null) {
									mapItem = new MapInfoItem();
									mapItem.setScenic_id(detailItem
											.getAttractions_id());
									mapItem.setCurrent_lan_id("");
									mapItem.setCurrent_type_id("");
									mapItem.setIs_auto_guide("");
									mapItem.setNeed_activate("");
								}
								mapItem.setIs_activate(detailItem
										.getUser_activate());
								mapItem.setNeed_activate(detailItem.getNeed_activate());
								AutoGuidUtil.saveExperienceCount(
										getContext(),
										detailItem.getAttractions_id(), detailItem.getUse_sub_scenic_count());
								AutoGuidUtil.deal(getContext(),
										mapItem, detailItem.getAttractions_id());
								// Offline packages are registered before the visible tab is
								// refreshed with the new data.
								initIndoorOfflinePackage();
								refreshView(detailItem);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						hideLoadDialog();
						// An empty voice URL, including a failed parse that left detailVoices
						// null, hides and disables the audio button.
						if (EmptyUtil.isEmpty(getVoiceUrl())) {
							audioimage.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							audioRl.setVisibility(View.INVISIBLE);
							audioRl.setEnabled(false);
						} else {
							audioRl.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						FDDebug.d("onFailed()");
						FDDebug.d(AttractionsDetail.this.getClass().getSimpleName(), String.valueOf(t));
						hideLoadDialog();
					}

				});
	}

	/**
	 * Pairs the indoor package from the response with a scenic package of type "2". It reuses the
	 * first type "2" item the manager holds for this attraction, or builds a new one with empty
	 * fields and isAdd "0" when none are listed. If items exist but none is type "2", the blank
	 * new PackageItem is passed on.
	 */
	private void initIndoorOfflinePackage() {
		if (detailItem == null || detailItem.getIndoor_offline() == null) {
			return;
		}
		OfflineCityItem city = new OfflineCityItem();
		city.setCity_id(detailItem.getCity_id());
		city.setCity_name(detailItem.getCity_name());
		city.setIsCity("1");
		OfflinePackageManager.getOfflinePackageManager(this).addCity(city);
		PackageItem item = new PackageItem();
		item.setAttractions_id(detailItem.getAttractions_id());
		item.setAttractions_name(detailItem.getAttractions_name());
		item.setParent(city);
		item.setOffline_package(detailItem.getIndoor_offline()
				.getOffline_package());
		item.setOffline_package_id(detailItem.getIndoor_offline()
				.getOffline_package_id());
		item.setOffline_package_vcode(detailItem.getIndoor_offline()
				.getOffline_package_vcode());
		item.setSize(detailItem.getIndoor_offline().getOffline_package_size());
		item.setPackage_type(detailItem.getIndoor_offline().getPackage_type());

		PackageItem scenicItem = new PackageItem();
		List<PackageItem> list = OfflinePackageManager
				.getOfflinePackageManager(getContext()).getAddPakcageListbyId(
						detailItem.getAttractions_id());
		if (list != null && list.size() > 0) {
			for (PackageItem packageItem : list) {
				if ("2".equals(packageItem.getPackage_type())) {
					scenicItem = packageItem;
					break;
				}
			}
		} else {
			scenicItem.setAttractions_id(detailItem.getAttractions_id());
			scenicItem.setAttractions_name(detailItem.getAttractions_name());
			scenicItem.setOffline_package_id(detailItem.getAttractions_id());
			scenicItem.setPackage_type("2");
			scenicItem.setSize(detailItem.getOffline_package_size());
			scenicItem.setOffline_package("");
			scenicItem.setOffline_package_vcode("");
			scenicItem.setQuality("");
			scenicItem.setIsUpgrade("0");
			scenicItem.setState_type("");
			scenicItem.setIsAdd("0");
			scenicItem.setParent(city);
		}
		System.out.println("scenicItem");
		DownloadIndoorPackageUtil.setPackageItem(scenicItem, item);
	}

	/**
	 * Uses only the first voice; it returns an empty string when there are none, so down skips the
	 * download.
	 */
	public String getVoiceUrl() {
		String voiceUrl = "";
		if (detailVoices != null && detailVoices.size() > 0) {
			voiceUrl = detailVoices.get(0).getVoice();
		}
		return voiceUrl;
	}

	/**
	 * Every call starts a download through downFileUtil. On completion: not in front, or a failed
	 * first load, stops the animation. With isPlayer true, the file is loaded and started.
	 * Otherwise the existing clip toggles. Example: first tap loads and plays, second pauses,
	 * third resumes.
	 */
	public void down(String text) {
		if (!text.isEmpty()) {
			downFileUtil.downloadFile(text, new DrawnMapUtil.DownloadFileListener() {

				@Override
				public void loading(double percent) {
				}

				@Override
				public void loadComplete(boolean success, String path) {

					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
					if (audioimage != null) {
						audioimage.setVisibility(View.VISIBLE);
					}
					if (!isExist || (isPlayer && !success)) {
						animationDrawable.stop();
					}else if (isPlayer) {
						UMengStatistticUtil.onEvent(getContext(), "scenic_detail_summarize");
						requestAudioFocus();
						audioPlayer.setData(path);
						isPlayer = false;
						animationDrawable.start();
					} else {
						if (audioPlayer.isPlaying()) {
							animationDrawable.stop();
							audioPlayer.pause();
						} else {
							UMengStatistticUtil.onEvent(getContext(), "scenic_detail_summarize");
							requestAudioFocus();
							audioPlayer.start();
							animationDrawable.start();
						}
					}
					
				}
			});
		}

	}

	/**
	 * On each tab change the newly shown fragment is refreshed from the cached detailItem; before
	 * data arrives refreshView ignores the null.
	 */
	private DetailViewPager.PageChangeCallBack mPageChangeCallBack = new DetailViewPager.PageChangeCallBack() {

		@Override
		public void onPageSelected(int arg0) {
			refreshView(detailItem);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
	
    /**
     * The audio tap shows the spinner and goes through down, whose callback decides play, pause or
     * resume.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_back_ll:
				finish();
				break;
			case R.id.audioRl:
				audioimage.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				down(getVoiceUrl());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Case numbers follow the fragment order added in onCreate.
	 */
	private void refreshView(AttractionsDetailItemJS detailItem) {
		if (detailItem != null) {
			switch (mVp.getPageId()) {

			case 0:
				sceneryDetailTab1Fragment.refreshView(detailItem);
				break;
			case 1:
				sceneryDetailCollectionFragment.refreshView(detailItem
						.getAttractions_id());
				break;
			case 2:
				sceneryDetailTab3Fragment.refreshView(detailItem.getRoute_proposal());
				break;
			case 3:
				sceneryDetailTab4Fragment.refreshView(detailItem.getCar_proposal());
				break;
			case 4:
				sceneryDetailCommentFragment.refreshView("scenic", detailItem.getAttractions_id(), this);
				break;

			default:
				break;
			}
		}
	}
	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isExist = true;
	}
}
