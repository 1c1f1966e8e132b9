/*
 * Application subclass that exposes itself as a static singleton once onCreate has run. At startup
 * it configures logging, a three-thread pool for execRunnable, the expression text data, the map
 * and beacon SDKs, the IM connection, an offline map version check and analytics. It also clears
 * the image memory cache on low memory and keeps the first HomeActivity handed to it.
 */
package com.dravilio.mimi.chat;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.chat.util.IM;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MiMiApp extends Application {
	private static MiMiApp instance;
	private String tag = "App";
	private ExecutorService es;
	private Context mApplicationContext;

	public static MiMiApp getInstance() {
		return instance;
	}

	public void execRunnable(Runnable r) {
		// es is created in onCreate, so a call before then throws NullPointerException; while
		// three tasks are running, further tasks wait in the pool's queue.
		es.execute(r);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FDDebug.setDebug(true);
		FDDebug.setTAG("MiMi");
		instance = this;
		es = Executors.newFixedThreadPool(3);
		ExpressionUtil.getInstace().getFileText(this);
		SingleExpressionUtil.getInstace().getFileText(this);
		mApplicationContext = this;  
		SDKInitializer.initialize(mApplicationContext); //百度地图
	
		BRTBeaconManager.registerApp(this, "YOUR_BEACON_APP_KEY");
		
		IM.connect(getApplicationContext());
		//检查离线地图版本
		OfflinePackageManager.getOfflinePackageManager(getApplicationContext()).checkVerisionUpdate();
		UMengStatistticUtil.openActivityDurationTrack(false);
	}
	

	class ExceptionDeal implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			// Only prints and logs the throwable's class name; the thread is not restarted.
			throwable.printStackTrace();
			FDDebug.e("uncaughtException::" + throwable.getClass().getSimpleName());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		FDDebug.w("MiMiApp.onLowMemory()");
		SetImageUtil.getFinalBitmap(this).clearMemoryCache();
	}

	private HomeActivity homeActivity;

	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	/**
	 * Stores the activity only while none is held; once one is set, later calls just log and leave
	 * it unchanged.
	 */
	public void setHomeActivity(HomeActivity homeActivity) {
		if (this.homeActivity != null) {
			FDDebug.d("重启");
		} else {
			FDDebug.d("this.homeActivity==null");
			this.homeActivity = homeActivity;
		}
	}

	 MessageTool messageTool;

}
