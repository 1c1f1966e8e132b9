/*
 * Queues offline packages and hands their download urls to DownloadService over its AIDL
 * interface. The first addDownload binds the service; once onServiceConnected delivers the binder,
 * each queued item is offered and the queue cleared, and later adds are sent at once.
 */
package com.dravilio.mimi.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadOfflineManageUtil {

	private class MDownloadReceiver extends DownloadStatusReceiver {

		@Override
		public void loading(String url, double percent) {
		}

		@Override
		public void success(String url) {
		}

		@Override
		public void failure(String url) {
		}

	}

	private IDownloadService iDownloadService;

	public static DownloadOfflineManageUtil DOMUtilReference;
	Context mContext;

	public DownloadOfflineManageUtil(Context context) {
		mContext = context;
	}

	public static DownloadOfflineManageUtil getDOMUtil(Context context) {
		if (DOMUtilReference == null) {
			DOMUtilReference = new DownloadOfflineManageUtil(context);
		}
		return DOMUtilReference;
	}

	private List<PackageItem> downQueue = new ArrayList<PackageItem>();
	private MDownloadReceiver mDownloadReceiver = new MDownloadReceiver();

	public void addDownload(PackageItem packageItem) {
		downQueue.add(packageItem);

		if (iDownloadService == null) {
			startDownloadService();
		} else {
			addDownloadToService();
		}
	}

	/**
	 * Each item goes as the url FileUtil.getNetworkUrl builds from its offline package; a
	 * RemoteException is logged and the queue is cleared anyway, so that item is not resent.
	 */
	private void addDownloadToService() {
		for (PackageItem m : downQueue) {
			try {
				iDownloadService.addDownload(FileUtil.getNetworkUrl(m.getOffline_package(), true));
			} catch (RemoteException e) {
				FDDebug.w(e.toString());
			}
		}
		downQueue.clear();
	}

	/**
	 * 只是停止服务端的下载线程
	 */
	public void stopDownload(PackageItem packageItem) {
		// Does nothing until the service is connected; an item still waiting in the local queue is
		// not removed and will be sent on connection.
		try {
			if (iDownloadService != null) {
				iDownloadService.stopDownload(FileUtil.getNetworkUrl(packageItem.getOffline_package(), true));
			}
		} catch (RemoteException e) {
			FDDebug.w(e.toString());
		}
	}

	private void startDownloadService() {
		Intent serviceIntent = new Intent(mContext.getApplicationContext(), DownloadService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
		// mServiceConnection.
		mContext.getApplicationContext().bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iDownloadService = IDownloadService.Stub.asInterface(service);
			// 连接后提交排队中的下载
			addDownloadToService();
		}
	};

}
