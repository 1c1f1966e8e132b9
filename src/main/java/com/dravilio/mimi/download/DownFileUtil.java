/*
 * Downloads files through one FinalHttp client for DownloadService and reports each to a listener
 * by url. startDown fills a temporary path, forwards progress as a fraction and, on success,
 * renames the temporary file to the final path getTarpath gives for the url; handlers are kept by
 * url for stopDown. startDownNotResume first builds the directory chain with MakePath, then writes
 * straight to the given path, reporting only success or failure. With needNotification true, one
 * shared notification is shown on start and cleared on any finish or failure.
 */
package com.dravilio.mimi.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dravilio.fastdevelop.afinal.FinalHttp;
import com.dravilio.fastdevelop.afinal.http.AjaxCallBack;
import com.dravilio.fastdevelop.afinal.http.HttpHandler;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.drawnmap.util.OfflineContext;
import com.t20000.lvji.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DownFileUtil extends OfflineContext {
	private static DownFileUtil downFileUtil;
	/**
	 * Url to handler for downloads begun by startDown; entries are never removed here, so
	 * getDownCount counts distinct urls started.
	 */
	private HashMap<String, HttpHandler<File>> httpHashMap = new HashMap<String, HttpHandler<File>>();
	private FinalHttp finalHttp;
	private boolean needNotification;

	private DownFileUtil(Context mContext) {
		super(mContext);
		finalHttp = new FinalHttp();
	}

	public static DownFileUtil getInstance(Context mContext) {
		if (downFileUtil == null) {
			downFileUtil = new DownFileUtil(mContext);
		}
		return downFileUtil;
	}

	/**
	 * 开始下载
	 */
	public void startDown(final String url, final DownFileListener downFileListener) {

		final String path = getTarpath(url);
		File mFile = new File(path);
		// The temporary file is created only when the final file is missing, yet the download
		// below starts on the temporary path either way; an IOException is logged and does not
		// stop it.
		try {
			// 判断文件是否存在
			if (!mFile.exists()) {
				// 获得上级目录
				String dir = path.substring(0, path.lastIndexOf("/") + 1);
				// 根据dir路径判断该目录是否存在
				File dirfile = new File(dir);
				if (!dirfile.exists()) {
					// 不存在生成新的路径
					dirfile.mkdirs();
				}
				// 在获得目录创建文件
				new File(getTarpathTmp(url)).createNewFile();
			}
		} catch (IOException e) {
			FDDebug.e(e.toString());
		}

		HttpHandler<File> httpHandler = finalHttp.download(url,
				null, getTarpathTmp(url), true, // true:断点续传 false:不断点续传（全新下载）
				new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
						super.onFailure(t, errorNo, strMsg, requestTag);
						downFileListener.failure(url);
						if (needNotification) {
							canClearNotification();
						}
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Fraction received, e.g. current 300 of count 1200 gives 0.25.
						downFileListener.loading(url, FDDataUtils.getDouble(current + "") / FDDataUtils.getDouble(count + ""));
					}

					@Override
					public void onSuccess(File t, String requestTag) {
						super.onSuccess(t, requestTag);
						File mFile = new File(getTarpathTmp(url));
						// Success is reported only when the temporary file exists; renameTo's
						// result is not checked.
						if (mFile != null && mFile.exists()) {
							mFile.renameTo(new File(path));
							downFileListener.success(url);
						}
						if (needNotification) {
							canClearNotification();
						}
					}

					@Override
					public AjaxCallBack<File> progress(boolean progress, int rate) {
						return super.progress(progress, rate);
					}

				}, // 回调，处理
				false);
		httpHashMap.put(url, httpHandler);
		if (needNotification) {
			showNotification();
		}
	}

	/**
	 * Writes straight into tarpath with no temporary file, no progress callbacks and no stored
	 * handler, so stopDown cannot stop it. tarpath must contain a slash, since its directory is
	 * the text before the last one.
	 */
	public void startDownNotResume(final String url, final String tarpath, final DownFileListener downFileListener) {

		/*
		 * 抽取出tarpath的目录部分以生成该目录 最后一个/前面都是目录
		 */

		String dir = tarpath.substring(0, tarpath.lastIndexOf("/"));
		MakePath(dir);
		try {
			File mFile = new File(tarpath);
			if (!mFile.exists()) {
				mFile.createNewFile();
			}
			FDDebug.d("download url" + url);
			// Inside the try, so an IOException from createNewFile, such as when MakePath could
			// not make the directory, skips the download.
			finalHttp.download(url,
					null, tarpath, true, // true:断点续传 false:不断点续传（全新下载）
					new AjaxCallBack<File>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
							super.onFailure(t, errorNo, strMsg, requestTag);
							downFileListener.failure(url);
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(File t, String requestTag) {
							super.onSuccess(t, requestTag);
							downFileListener.success(url);
						}

						@Override
						public AjaxCallBack<File> progress(boolean progress, int rate) {
							return super.progress(progress, rate);
						}

					}, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 传入目录字符串 创建相应目录 前面以/ 斜线开头
	 * 
	 * @param path 生成的目录
	 */

	public void MakePath(String path) {
		// Creates each level of an absolute path in turn. Element 0 of the split is skipped, so
		// path must start with a slash: "/sdcard/maps" splits into "", "sdcard", "maps" and
		// creates "/sdcard" then "/sdcard/maps". A failed mkdir is not reported.
		String[] pathSet = path.split("/");
		String increamentPath = new String("");
		int pathSetLen = pathSet.length;
		for (int index = 1; index < pathSetLen; index++) {
			increamentPath += "/" + pathSet[index];
			File increDir = new File(increamentPath);
			if (!increDir.exists()) {
				increDir.mkdir();
			}
		}
	}

	/**
	 * 停止下载
	 */
	public void stopDown(String url) {
		// Unknown urls are ignored; a known one gets stop and then cancel(true) on its handler.
		if (httpHashMap.containsKey(url)) {
			httpHashMap.get(url).stop();
			httpHashMap.get(url).cancel(true);
		}
	}

	public int getDownCount() {
		return httpHashMap.size();
	}

	public interface DownFileListener {
		public void success(String url);

		public void loading(String url, double percent);

		public void failure(String url);
	}

	/**
	 * Posts a notification with id 0 that the user cannot clear, opening HomeActivity when tapped;
	 * all downloads share this one id.
	 */
	private void showNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getmContext().getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "Hello";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_NO_CLEAR;
		RemoteViews contentView = new RemoteViews(getmContext().getPackageName(), R.layout.notification_download);
		notification.contentView = contentView;

		Intent notificationIntent = new Intent(getmContext(), HomeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getmContext(), 0, notificationIntent, 0);

		notification.contentIntent = contentIntent;

		mNotificationManager.notify(0, notification);
	}

	/**
	 * Any single finish or failure cancels id 0, even while other downloads run.
	 */
	private void canClearNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getmContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
	}
}
