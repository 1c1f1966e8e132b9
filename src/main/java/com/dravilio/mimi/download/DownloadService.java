/*
 * Service, reached through its AIDL binder, that runs at most MaxCount downloads at once through
 * DownFileUtil and queues the rest. urls move from downQueue, the waiting list, to downingQueue,
 * the running list. Each download's callbacks store progress through DownloadStatusUtil, broadcast
 * it for DownloadStatusReceiver subclasses, and on success or failure free a slot and start the
 * head of the waiting list.
 */
package com.dravilio.mimi.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.dravilio.fastdevelop.utils.FDDebug;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

	/*
	 * 判断是否在下载列表的函数
	 */

	private boolean isExist(List<String> theList, String strUrl) {
		// True only when strUrl is non-null and equals an element of theList.
		boolean ret = false;
		if (strUrl != null) {
			for (String m : theList) {
				if (strUrl.equals(m)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	// 同时下载最大值
	private static int MaxCount = 2;

	/**
	 * Count of running downloads; each start checks it against MaxCount and increments it, and
	 * each finish, failure or stop decrements it, never below 0.
	 */
	private int downloading = 0;

	List<String> downQueue = new ArrayList<String>();
	List<String> downingQueue = new ArrayList<String>();
	private PowerManager.WakeLock mWakeLock;
	private DownFileUtil downFileUtil;

	@Override
	public void onCreate() {
		// The partial wake lock is only created here; it is acquired in onStartCommand and
		// released in onDestroy.
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DOWNLOAD_WAKELOCK");
		downFileUtil = DownFileUtil.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Binding alone does not call onStartCommand, so the lock is held only when the service is
		// also started with an Intent; a sticky restart passes a null Intent and takes no lock.
		if (intent != null) {
			if (!mWakeLock.isHeld()) {
				mWakeLock.acquire();
			}
		}
		// 服务被系统停止后重新创建
		return START_STICKY;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	private final IDownloadService.Stub mBinder = new IDownloadService.Stub() {

		@Override
		public boolean isRuning(String strUrl) throws RemoteException {
			return false;
		}

		@Override
		public void addDownload(String strUrl) throws RemoteException {

			// A url already running is ignored, and one already waiting is not added twice.
			if (downingQueue.contains(strUrl)) {
				FDDebug.d("kk", "加入下载downQueue::::::" + downQueue.size() + "downingQueue:::::::::" + downingQueue.size() + "url" + strUrl + "downloading"
						+ downloading);
				return;
			}
			FDDebug.d("kk", "downQueue::::::" + downQueue.size() + "downingQueue:::::::::" + downingQueue.size() + "url" + strUrl + "downloading" + downloading
					+ downingQueue.contains(strUrl) + downQueue.contains(strUrl));

			if (!downQueue.contains(strUrl)) {
				downQueue.add(strUrl);

				// The head of the waiting list is started, not necessarily the new url, keeping
				// arrival order: with A and B running, C waits until a slot frees.
				if (downloading < MaxCount) {
					String mImgUrl = downQueue.remove(0);
					downingQueue.add(mImgUrl);
					addDownloadTask(mImgUrl);
					downloading++;
				}

			}

		}

		// A running url frees its slot and lets the next waiting url start; a waiting url is just
		// dropped; unknown urls do nothing.
		@Override
		public void stopDownload(String strUrl) throws RemoteException {
			/*
			 * addDownload 正在下载队列的URL必会在下载列表里
			 */
			if (downingQueue.contains(strUrl)) {
				if (downloading > 0) {
					downloading--;
				}
				downingQueue.remove(strUrl);
				stopDownloadTask(strUrl);
				if (downQueue.size() > 0 && downloading < MaxCount) {
					String mImgUrl = downQueue.remove(0);
					downingQueue.add(mImgUrl);
					addDownloadTask(mImgUrl);
					downloading++;
				}
			} else if (downQueue.contains(strUrl)) {
				/*
				 * 取消还在下载队列里的任务
				 */
				downQueue.remove(strUrl);
			}

		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void addDownloadTask(String URL) {
		downFileUtil.startDown(URL, new DownFileUtil.DownFileListener() {

			@Override
			public void success(String url) {
				// Progress is stored as 1.0 before the broadcast, which carries -1 as its percent.
				DownloadStatusUtil.getInstance(DownloadService.this).updatePackage(url, 1.0, "3");
				updateReceiver(DownloadStatusReceiver.STATUS_SUCCESS, url, -1);
				if (downingQueue.contains(url)) {
					if (downloading > 0) {
						downloading--;
					}
					downingQueue.remove(url);
					if (downQueue.size() > 0 && downloading < MaxCount) {
						String mImgUrl = downQueue.remove(0);
						downingQueue.add(mImgUrl);
						addDownloadTask(mImgUrl);
						downloading++;
					}
				} else if (downQueue.contains(url)) {
					// A url that finishes while listed as waiting also releases a slot and leaves
					// the waiting list.
					if (downloading > 0) {
						downloading--;
					}
					downQueue.remove(url);
					if (downQueue.size() > 0 && downloading < MaxCount) {
						String mImgUrl = downQueue.remove(0);
						downingQueue.add(mImgUrl);
						addDownloadTask(mImgUrl);
						downloading++;
					}
				}
			}

			@Override
			public void loading(String url, double percent) {
				DownloadStatusUtil.getInstance(DownloadService.this).updatePackage(url, percent, "2");
				updateReceiver(DownloadStatusReceiver.STATUS_PROGRESS, url, percent);
			}

			@Override
			public void failure(String url) {
				// Failure stores -1 as progress before broadcasting.
				DownloadStatusUtil.getInstance(DownloadService.this).updatePackage(url, -1, "5");
				updateReceiver(DownloadStatusReceiver.STATUS_FAIURE, url, -1);
				if (downingQueue.contains(url)) {
					if (downloading > 0) {
						downloading--;
					}
					downingQueue.remove(url);
					if (downQueue.size() > 0 && downloading < MaxCount) {
						String mImgUrl = downQueue.remove(0);
						downingQueue.add(mImgUrl);
						addDownloadTask(mImgUrl);
						downloading++;
					}
				} else if (downQueue.contains(url)) {
					if (downloading > 0) {
						downloading--;
					}
					downQueue.remove(url);
					if (downQueue.size() > 0 && downloading < MaxCount) {
						String mImgUrl = downQueue.remove(0);
						downingQueue.add(mImgUrl);
						addDownloadTask(mImgUrl);
						downloading++;
					}
				}
			}

		});
	}

	private void stopDownloadTask(String URL) {
		downFileUtil.stopDown(URL);
	}

	/**
	 * The status, url and percent extras use the keys DownloadStatusReceiver reads back.
	 */
	private void updateReceiver(int TAG, String url, double percent) {

		Intent intent = new Intent();
		intent.setAction(DownloadStatusReceiver.DOWNLOAD_RECEIVER_ACTION);
		intent.putExtra(DownloadStatusReceiver.DOWNLOAD_STATUS_RECEIVER_KEY, TAG);
		intent.putExtra(DownloadStatusReceiver.DOWNLOAD_URL_KEY, url);
		intent.putExtra(DownloadStatusReceiver.DOWNLOAD_PERCENT_KEY, percent);
		sendBroadcast(intent);

	}
}
