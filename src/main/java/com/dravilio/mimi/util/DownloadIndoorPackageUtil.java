/*
 * Drives the download of one indoor positioning package through static state shared by its methods
 * and a broadcast receiver. Callers set the package and its scenic package with setPackageItem,
 * then call startDownload. If a local path already exists, the listener is told at once that the
 * download finished. Otherwise the user is asked to confirm before both packages are queued and a
 * receiver is registered for download broadcasts. The receiver forwards progress, success and
 * failure to a loading dialog and the DownloadListener, failure offers a retry, and clearRegister
 * or clear later unregisters the receiver and dismisses the dialog.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.dialog.AlertDialogUtil;
import com.dravilio.mimi.download.DownloadOfflineManageUtil;
import com.dravilio.mimi.download.DownloadStatusReceiver;
import com.dravilio.mimi.map.drawnmap.custom.LoadingBgDialog;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.IndoorMapManager;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;

/**
 * 下载室内离线包的工具类
 */
public class DownloadIndoorPackageUtil {
	/**
	 * 下载室内包需要的捎带信息
	 */
	public static String scenic_id;
	public static String scenic_name;
	public static String scenic_size;

	/**
	 * Set by startDownload and reused by the retry click, which runs after startDownload has
	 * returned.
	 */
	public static Context mContext;
	// 要下载的室内包的信息类
	public static PackageItem packageItem;
	public static MDownloadReceiver mReceiver = null;
	public static PackageItem scenicItem;
	private static LoadingBgDialog loadingBgDialog;
	public static DownloadListener mDownloadListener;

	/**
	 * Must be called before startDownload, which does nothing when itemParam is null or has no
	 * offline package name.
	 */
	public static void setPackageItem(PackageItem scenicItem,
			PackageItem itemParam) {
		packageItem = itemParam;
		DownloadIndoorPackageUtil.scenicItem = scenicItem;
	}

	public static void setDownloadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	/**
	 * The listener passed here replaces any set through setDownloadListener.
	 */
	public static void startDownload(final Context mContext,
			DownloadListener listener) {
		System.out.println("startDownload");
		if (packageItem == null
				|| FDValidateUtil.isEmptyString(packageItem
						.getOffline_package())) {
			return;
		}
		mDownloadListener = listener;
		DownloadIndoorPackageUtil.mContext = mContext;

		// An empty path leads to the confirmation dialog; any non-empty path is reported as
		// finished with true.
		String path = IndoorMapManager.getInstance(mContext)
				.getIndoorPakcagePath(packageItem.getAttractions_id());
		if (FDValidateUtil.isEmptyString(path)) {
			new AlertDialogUtil(mContext).show(
					"是否要下载室内定位离线包？",
					"确定",
					new AlertDialogUtil.OnClickConfirm() {

						@Override
						public void conFirm() {
							// The scenic package is queued before the indoor one, but skipped when
							// its isAdd value is "1".
							if (scenicItem != null
									&& !"1".equals(scenicItem.getIsAdd())) {
								OfflinePackageManager.getOfflinePackageManager(
										mContext.getApplicationContext())
										.addDownloadPackage(scenicItem);
							}
							OfflinePackageManager.getOfflinePackageManager(
									mContext.getApplicationContext())
									.addDownloadPackage(packageItem);

							DownloadOfflineManageUtil.getDOMUtil(
									mContext.getApplicationContext())
									.addDownload(packageItem);
							IntentFilter intentFilter = new IntentFilter(
									"com.dravilio.download.receiver");
							// MDownloadReceiver is an inner class and needs an outer instance,
							// hence the throwaway object. Each registration must be undone by
							// unregisterReceiver, clearRegister or clear; it is registered on the
							// application, which any screen can unregister it from.
							mReceiver = new DownloadIndoorPackageUtil().getMDownloadReceiver();
							mContext.getApplicationContext().registerReceiver(mReceiver, intentFilter);

							loadingBgDialog = new LoadingBgDialog(mContext);
							loadingBgDialog.show();
							if (mDownloadListener != null) {
								mDownloadListener.startDownload(packageItem);
							}
						}
					},
					"取消", new AlertDialogUtil.OnClickCancel() {
						// Declining reports finish with false, and nothing is queued or
						// registered.
						@Override
						public void canCel() {
							if (mDownloadListener != null) {
								mDownloadListener.finishDownload(packageItem,
										false);
							}
						}
					});
		} else {
			if (mDownloadListener != null) {
				mDownloadListener.finishDownload(packageItem, true);
			}
		}
	}

	public static void unregisterReceiver(Context mContext) {
		if (mReceiver != null) {
			mContext.getApplicationContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public MDownloadReceiver getMDownloadReceiver() {
		return new MDownloadReceiver();
	}

	public class MDownloadReceiver extends DownloadStatusReceiver {
		@Override
		public void loading(String url, double progress) {
			// Broadcasts for other downloads are ignored by comparing the package's file name with
			// the name derived from the url.
			if (packageItem != null
					&& packageItem.getOffline_package().equals(
							FileUtil.getNetworkName(url))) {
				loadingBgDialog.setLoading(progress);
				// Progress is treated as a fraction: 0.375 becomes 37 for the listener, while the
				// dialog gets the raw value.
				int pro = (int) (progress * 100);
				if (mDownloadListener != null) {
					mDownloadListener.loading(packageItem, pro);
				}
			}
		}

		@Override
		public void success(String url) {
			if (packageItem != null
					&& packageItem.getOffline_package().equals(
					FileUtil.getNetworkName(url))) {
				if (loadingBgDialog != null) {
					loadingBgDialog.dismiss();
				}
				if (mDownloadListener != null) {
					mDownloadListener.finishDownload(packageItem, true);
				}
			}
		}

		@Override
		public void failure(String url) {
			if (packageItem != null
					&& packageItem.getOffline_package().equals(
					FileUtil.getNetworkName(url))) {
				if (loadingBgDialog != null) {
					loadingBgDialog.loadFail(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (scenicItem != null
									&& !"1".equals(scenicItem.getIsAdd())) {
								OfflinePackageManager.getOfflinePackageManager(
										mContext.getApplicationContext())
										.addDownloadPackage(scenicItem);
							}
							OfflinePackageManager.getOfflinePackageManager(
									mContext.getApplicationContext())
									.addDownloadPackage(packageItem);
							DownloadOfflineManageUtil.getDOMUtil(
									mContext.getApplicationContext())
									.addDownload(packageItem);
							IntentFilter intentFilter = new IntentFilter(
									"com.dravilio.download.receiver");
							// Unregistering first keeps a single receiver registered when the
							// retry creates a new one.
							DownloadIndoorPackageUtil.unregisterReceiver(mContext);
							mReceiver = new DownloadIndoorPackageUtil()
									.getMDownloadReceiver();
							mContext.getApplicationContext().registerReceiver(mReceiver, intentFilter);
							loadingBgDialog.show();
							if (mDownloadListener != null) {
								mDownloadListener.startDownload(packageItem);
							}
						}
					});
				}
				// The listener hears of the failure at once, while the dialog still offers a retry
				// that would call startDownload on it again.
				if (mDownloadListener != null) {
					mDownloadListener.finishDownload(packageItem, false);
				}
			}
		}
	}

	public interface DownloadListener {
		void startDownload(PackageItem item);

		void loading(PackageItem item, int progress);

		void finishDownload(PackageItem item, boolean flag);
	}

	/**
	 * Drops the listener, dialog and receiver but keeps packageItem and scenicItem for a later
	 * startDownload; clear also resets both items.
	 */
	public static void clearRegister(Context mContext) {
		mDownloadListener = null;
		if (loadingBgDialog != null) {
			loadingBgDialog.dismiss();
		}
		if (mReceiver != null) {
			mContext.getApplicationContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public static void clear(Context mContext) {
		packageItem = null;
		scenicItem = null;
		mDownloadListener = null;
		if (loadingBgDialog != null) {
			loadingBgDialog.dismiss();
		}
		if (mReceiver != null) {
			mContext.getApplicationContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
