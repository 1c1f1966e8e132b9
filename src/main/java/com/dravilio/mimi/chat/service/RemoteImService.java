/*
 * Background Android service that keeps the IM session up. On create it takes a partial wake lock.
 * On each start command, if the network is connected, it creates the MessageTool and XmppTool
 * singletons the first time, then logs in if the connection is up but not logged in, or connects
 * if it is down. On destroy it releases the lock, tears down both tools and schedules IM.connect
 * after 30 seconds, which starts the service again if the user is still saved as logged in.
 */
package com.dravilio.mimi.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDNetUtil;
import com.dravilio.mimi.chat.util.IM;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.XmppTool;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPConnection;

public class RemoteImService extends Service implements XmppTool.OnConnectionListener {

	private PowerManager.WakeLock mWakeLock;
	private XmppTool xmppTool;
	private MessageTool messageTool;
	public static final int CHANGW_LOGIN_STATUS = 0x0001;

	@Override
	public void onCreate() {

		try {
			FDDebug.d("RemoteImService onCreate");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off; it is held for the
			// service's whole life and released only in onDestroy.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IM_WAKELOCK");
			mWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// Locking on the Application object serialises overlapping start commands, so the two
			// tools are not created twice.
			synchronized (this.getApplication()) {
				FDDebug.d("RemoteImService onStartCommand");
				if (FDNetUtil.isConn(this.getApplicationContext())) {
					if (messageTool == null) {
						messageTool = MessageTool.getInstance();
						messageTool.initMyInfo();
					}
					if (xmppTool == null) {
						xmppTool = XmppTool.getInstance(this.getApplicationContext());
						xmppTool.setContext(this.getApplicationContext());
						xmppTool.setOnConnectionListener(this);
					}
					if (xmppTool.isConnected()) {
						if (xmppTool.isLogin()) {
							FDDebug.d("已经登陆IM系统");
						} else {
							xmppTool.login();
						}
					} else {
						xmppTool.connect(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START_STICKY asks the system to recreate the service after it is killed for lack of
		// resources.
		return START_STICKY;
	}

	@Override
	public void onLowMemory() {
		FDDebug.d("RemoteImService onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		try {
			FDDebug.d("RemoteImService onDestroy");
			mWakeLock.release();
			if (xmppTool != null) {
				xmppTool.disConnect();
				xmppTool = null;
			}

			if (messageTool != null) {
				messageTool.destory();
				messageTool = null;
			}

			Timer timer = new Timer();

			// 30秒后重新启动IM服务
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					IM.connect(getApplicationContext());
				}
			}, 30 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		FDDebug.d("RemoteImService onBind");
		return null;
	}

	public void stop() {
		stopSelf();
	}

	@Override
	public void connectionCreated(XMPPConnection xmppConnection) {

	}
}
