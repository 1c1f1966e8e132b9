/*
 * Shows an indoor map for one scenic spot, marks the visitor's position from beacons and plays the
 * voice of the area they enter. onCreate reads the extras set by gotoActivity and builds the
 * beacon util, then initAll loads the area data either from an offline package or online. Both
 * routes end in setBgImage, which downloads the background, connects beacons and sets isInit.
 * Entering a beacon region moves the marker to the matching area, centres the map on it and starts
 * that area's voice on the shared AudioPlayer. Tapping an area goes through mHandler to the audio
 * guide, and beacons stay disconnected until this screen regains focus.
 */
package com.dravilio.mimi.map.brtbeaconlocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTRegion;
import com.brtbeacon.sdk.service.RangingResult;
import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDNetUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.IndoorAreaLocationJS;
import com.dravilio.mimi.bean.json.IndoorVoiceJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.IndoorAudioGuideActivity;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.drawnmap.DrawnMapActivity;
import com.dravilio.mimi.map.drawnmap.bean.LocationBean;
import com.dravilio.mimi.map.drawnmap.custom.LoadingBgDialog;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.map.drawnmap.locus.CurrentIndoorLocationOverlay;
import com.dravilio.mimi.map.drawnmap.mapview.IndoorMapView;
import com.dravilio.mimi.map.drawnmap.mapview.MapConfigs;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.map.drawnmap.util.IndoorMapManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.BeaconLocationUtil;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.List;

public class IndoorMapActivity extends BaseActivity {
	
	private static final int CONTENT_INTERVAL=20;
	public static final String LOCUSBEAN = "locuBean";
	/**
	 * Becomes true only after the background image has loaded; until then both the beacon handler
	 * and the tap handler ignore events.
	 */
	private boolean isInit;
	private String scenicId = "";
	private String subscenicId = "";
	/**
	 * Decides whether the manager is keyed by scenicId or by subscenicId.
	 */
	private boolean isScenic = false;
	@ViewInject(id = R.id.map_iv)
	private IndoorMapView mapView;
	private LoadingBgDialog loadingBgDialog;
	private MMapDialog currentDialog;
	private CurrentIndoorLocationOverlay currentLocationOverlay;

	private AudioPlayer audioPlayer;
	BeaconLocationUtil mBeaconLocationUtil;
	private DrawnMapUtil drawnMapUtil;
	
	private boolean isFromMap = false;
	/**
	 * Set when a tap opens the audio guide; onWindowFocusChanged reads it to rebuild and reconnect
	 * beacons once this screen has focus again, and then clears it.
	 */
	private boolean isSkipDetail = false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so tap handling runs there.
	 */
	Handler mHandler = new Handler(){
     @Override
     public void handleMessage(Message msg) {
     	super.handleMessage(msg);
     	switch (msg.what) {
			case 1 :
				try{
					if(isInit){
						IndoorAreaLocationJS lj = (IndoorAreaLocationJS) msg.obj;
						FDToastUtil.show(getContext(), "show"+lj.getArea_name());

						currentLocationOverlay.updateItem(FDDataUtils.getInteger(lj.getX()), FDDataUtils.getInteger(lj.getY()));
						isSkipDetail = true;
						// Beacons are disconnected before leaving, so entering a region while the
						// guide is open cannot move the marker or start another voice.
						if(mBeaconLocationUtil!=null)mBeaconLocationUtil.disconnect();
						if(audioPlayer.isPlaying()){
							audioPlayer.stop();
						}
						
						
						// The area id goes along with the manager's full area detail and voice
						// list, so the guide screen receives everything it is given here in one
						// call.
						IndoorAudioGuideActivity.gotoIndoorAudioGuideActivity(getContext(), "areaType", 
								scenicId, subscenicId, lj.getArea_id(), indoorMapManager.getAreaDetail(), 
								indoorMapManager.getAllVoiceFile());
						
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			break;
     	}
     }
	};
	private List<LocationBean> locationBeans;
	private IndoorMapManager indoorMapManager;
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities above it
	 * are cleared instead of a second copy being stacked.
	 */
	public static void gotoActivity(Context mContext,String scenicId,String subscenicId,boolean isScenic,boolean isFromMap){
		Intent intent=new Intent(mContext,IndoorMapActivity.class);
		intent.putExtra("scenicId", scenicId);
		intent.putExtra("subscenicId", subscenicId);
		intent.putExtra("isScenic",isScenic);
		intent.putExtra("isFromMap",isFromMap);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indoormap);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText("室内定位");
		
		scenicId = getStringExtra("scenicId");
		subscenicId = getStringExtra("subscenicId");
		isScenic = getBooleanExtra("isScenic");
		isFromMap = getBooleanExtra("isFromMap");
		audioPlayer = AudioPlayer.getInstance();
		indoorMapManager=IndoorMapManager.getInstance(this);
		
		if(isScenic)
		indoorMapManager.setId(scenicId,isScenic);
		else
			indoorMapManager.setId(subscenicId,isScenic);

		loadingBgDialog = new LoadingBgDialog(getContext());
		loadingBgDialog.show();
		drawnMapUtil = DrawnMapUtil.getInstance(getContext());
		
		// Building the beacon util before initAll means setBgImage finds it non-null and connects
		// it when loading finishes.
		initLocation();
		initAll();
		
		mapView.setCallBack(new IndoorMapView.CallBack() {
			
			@Override
			public void onClick(IndoorAreaLocationJS lj) {
				mHandler.obtainMessage(1,lj).sendToTarget();
			}
		});
		
		// Restores zoom only when all three keys exist; onSaveInstanceState skips both centre keys
		// when the centre is null, and then the scale is not restored either.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SCALE) && savedInstanceState.containsKey(STATE_CENTER_X) && savedInstanceState.containsKey(STATE_CENTER_Y)) {
	        mapView.setScaleAndCenter(savedInstanceState.getFloat(STATE_SCALE),new PointF(savedInstanceState.getFloat(STATE_CENTER_X),savedInstanceState.getFloat(STATE_CENTER_Y)));
	    }
		
	}
	/**
	 * 初始化
	 */
	private void initLocation(){
		mBeaconLocationUtil = new BeaconLocationUtil(getContext(), new BeaconLocationUtil.BeaconLocationUtilListener() {			
			
			@Override
			public void onExitedRegion(BRTRegion region, List<BRTBeacon> beacons) {
			}
			
			@Override
			public void onEnteredRegion(BRTRegion region,final List<BRTBeacon> beacons) {
				// Only the first beacon in the list is used, and its major and minor are turned
				// into strings so they can be compared with equals against each area's major and
				// minor.
				String tempMajor = beacons.get(0).major+"";
				String tempMinor = beacons.get(0).minor+"";
				String swipStr = "";
				System.out.println("major:::::::::"+tempMajor);
				System.out.println("minor:::::::::"+tempMinor);
				if(indoorMapManager.getAllMapItem()!=null && isInit){
					for(IndoorAreaLocationJS ij : indoorMapManager.getAllMapItem()){
						if(tempMajor.equals(ij.getMajor())&&tempMinor.equals(ij.getMinor())){
							FDToastUtil.show(getContext(), ij.getArea_name()+"");
							currentLocationOverlay.updateItem(FDDataUtils.getInteger(ij.getX()), FDDataUtils.getInteger(ij.getY()));
							moveToCurrent(FDDataUtils.getInteger(ij.getX()), FDDataUtils.getInteger(ij.getY()));
							// The voice file is the one of the area that matched the beacon.
							for(IndoorVoiceJS is : indoorMapManager.getAllVoiceFile()){
								if(ij.getArea_id().equals(is.getArea_id())){
									swipStr = is.getVoice();
									break;
								}
							}
							break;
						}
					}
					// swipStr stays empty when no area matched or the matched area had no voice
					// entry, and playback is then left untouched.
					if(!swipStr.isEmpty()){
						if(audioPlayer.isPlaying()){
							// Re-entering while the same voice plays does not restart it, while a
							// different voice stops the current one first.
							if(pathstr.equals(swipStr))return;
							audioPlayer.stop();
						}
						pathstr = swipStr;
						audioPlayer.setData(swipStr);
						audioPlayer.start();
					}
				}
			}
			@Override
			public void onBeaconsDiscovered(RangingResult rangingResult) {
			}
		});
	}
	
	
	/**
	 * Converts map coordinates to view pixels and scrolls by the offset that puts that pixel at
	 * screen centre, taking the current translation vTranslate into account. For example, on a
	 * 1080x1920 screen with scale 2, point (100,200) and vTranslate (0,0), x and y become 200 and
	 * 400, and scrollTo receives (540-200, 960-400) = (340, 560).
	 */
	private void moveToCurrent(int x,int y){
		try{
			int mx = FDDisplayManagerUtil.getWidth(getContext())/2;
			int my = FDDisplayManagerUtil.getHeight(getContext())/2;
			x = (int) (x*mapView.getMapView().getScale());
			y = (int) (y*mapView.getMapView().getScale());
			PointF point = new PointF(-x+mx-mapView.getMapView().vTranslate.x, 
					-y+my-mapView.getMapView().vTranslate.y);
			mapView.getMapView().scrollTo(point);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("isSkipDetail"+isSkipDetail+"hasFocus"+hasFocus+"mBeaconLocationUtil::::::::::"+mBeaconLocationUtil);
		if(mBeaconLocationUtil != null && isSkipDetail && hasFocus){
			// Posted 200 ms later on the map view's queue; initLocation replaces the disconnected
			// util with a fresh one before connect is called.
			mapView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					initLocation();
					isSkipDetail = false;
					mBeaconLocationUtil.connect();
				}
			}, 200);
		}
	}
	
	public void startDrawnMap(String id){
		Intent intent = new Intent(getContext(),DrawnMapActivity.class);
		intent.putExtra("attraction_id", id);
		startActivity(intent);
	}
	
	@Override
	protected void onBack() {
		super.onBack();
			// The player is a shared singleton, so it is stopped here or it would keep playing
			// after this screen closes.
			if(audioPlayer.isPlaying()){
				audioPlayer.stop();
			}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Audio is stopped again on destroy for the same reason, and the beacon util is
		// null-checked before it is disconnected.
		mapView.getMapView().clear();
		if(audioPlayer.isPlaying()){
			audioPlayer.stop();
		}
		if(mBeaconLocationUtil!=null)mBeaconLocationUtil.disconnect();
	}
	
	/**
	 * With no connection, the not-network dialog replaces the loading dialog and no retry is
	 * offered. Otherwise the map info for scenicId is requested with the cached voice quality. A
	 * network failure and a parse failure in init both offer a retry that repeats the whole
	 * request.
	 */
	private void onlineReadJson() {
		if (!FDNetUtil.isConn(getContext())) {
			currentDialog = new MMapDialog(getContext());
			currentDialog.show(MMapDialog.MMapDialogType.not_network, null);
			loadingBgDialog.dismiss();
		} else {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("scenic_id", scenicId);
			ajaxParams.put("quality", CacheUtil.getVoiceQualityForNet(getContext()));
			loadingBgDialog.setLoading(0);
			NetFactory.get(getContext(), Api.GET_HANDMAP_INFO_V2.api,
					ajaxParams, new NetCallBack<String>() {
						@Override
						public void onFailed(String t) {
							super.onFailed(t);
							loadingBgDialog.loadFail(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									onlineReadJson();
								}
							});
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								// If init throws, loadResOver is skipped and the loading dialog
								// offers a retry.
								indoorMapManager.init(t);
								loadResOver();
							} catch (Exception e) {
								e.printStackTrace();
								loadingBgDialog.loadFail(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										onlineReadJson();
									}
								});
							}
						}
					});
			
		}
	}
	
	public void setBgImage(){
		mapView.setSmallScenicRes(indoorMapManager.getAllMapItem());
		// Success is the point where the screen becomes live: beacons connect and isInit turns
		// true. On failure, the retry calls setBgImage again, which also hands the area items to
		// the map view again.
		drawnMapUtil.downloadFile(indoorMapManager.getBgName(), new DrawnMapUtil.DownloadFileListener() {
			
			@Override
			public void loadComplete(boolean isSuccess,String imgPath) {
				if (isSuccess) {
					mapView.setImageFile(imgPath);
					mapView.setBackgroundResourceColor(Color.WHITE);
					
					if(mBeaconLocationUtil!=null)mBeaconLocationUtil.connect();
					isInit = true;
					loadingBgDialog.dismiss();
				}else{
					
					loadingBgDialog.loadFail(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							setBgImage();
						}
					});
				}
			}
			
			@Override
			public void loading(double count) {
				// Download progress feeds the same loading dialog that the online request set to
				// 0.
				loadingBgDialog.setLoading(count);
			}
		});
	}
	
	private void loadResOver() {
		setBgImage();
	}
	public void initAll(){
		MapConfigs mapConfigs = new MapConfigs(new Location(""),new Location(""));
		mapView.setMapConfigs(mapConfigs);
		// A non-null path means an offline package exists for scenicId. Otherwise the area data is
		// read online.
		final String path = indoorMapManager.getIndoorPakcagePath(scenicId);
		// The position overlay is added before any data loads, so it already exists by the time
		// isInit lets handlers call updateItem.
		currentLocationOverlay = new CurrentIndoorLocationOverlay(this, "MiMi", mapView.getMapView());
		mapView.getDrawnOverlays().add(currentLocationOverlay);
		if(path != null){
			FDDebug.d("室内定位", "path:::" + path);
			
			indoorMapManager.init(new IndoorMapManager.LoadResListener() {
				
				@Override
				public void loadStart() {
				}
				
				@Override
				public void loadOver(final boolean isSuccess) {
					// runOnUiThread makes loadResOver touch views on the main thread, whichever
					// thread reports loadOver. loadResOver runs whether unpacking succeeded or
					// not, and isSuccess is only logged.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							FDDebug.d("室内定位", "基础包解压状态" + isSuccess);
							loadResOver();
						}
					});
				}
			}, path);
			
			
			FDDebug.d("手绘地图", "存在离线包");
		} else {
			FDDebug.d("手绘地图", "在线读取");
			onlineReadJson();
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	    super.onSaveInstanceState(outState);
	    IndoorMapView imageView = (IndoorMapView) findViewById(R.id.map_iv);
	    outState.putFloat(STATE_SCALE, imageView.getMapView().getScale());

	    PointF center = imageView.getMapView().getCenter();
	    if (center != null) {
	        outState.putFloat(STATE_CENTER_X, center.x);
	        outState.putFloat(STATE_CENTER_Y, center.y);
	    }

	}
	private static final String STATE_CENTER_X = "state-center-x";

	private static final String STATE_CENTER_Y = "state-center-y";
	private static final String STATE_SCALE = "state-scale";
	/**
	 * Voice path last started by the beacon handler; it is compared with the next match to avoid
	 * restarting the same voice.
	 */
	private String pathstr = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The null check covers a result arriving when the beacon util does not exist.
		if(mBeaconLocationUtil!=null)mBeaconLocationUtil.onActivityResult(requestCode, resultCode, data);
	}
	

}
