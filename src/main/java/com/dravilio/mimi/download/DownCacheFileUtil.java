/*
 * Downloads files through one FinalHttp client and reports each download to a listener by url.
 * startDown writes into a temporary path, forwards progress as a fraction and, on success, renames
 * the temporary file to the final path that getTarpath gives for the url; its handler is kept by
 * url so stopDown can halt it. startDownNotResume writes straight to a path the caller gives and
 * reports only success or failure. When needNotification is true, one ongoing notification appears
 * on start and is removed by any finish or failure.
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

public class DownCacheFileUtil extends OfflineContext {
	private static DownCacheFileUtil downCacheFileUtil;
	/**
	 * Maps each url begun by startDown to its handler; nothing in this class removes entries, so
	 * getDownCount counts distinct urls started, not those still running.
	 */
	private HashMap<String, HttpHandler<File>> httpHashMap = new HashMap<String, HttpHandler<File>>();
	private FinalHttp finalHttp;
	private boolean needNotification;

	private DownCacheFileUtil(Context mContext) {
		super(mContext);
		finalHttp = new FinalHttp();
	}

	/**
	 * Returns the shared instance built on the first call; later calls ignore their Context.
	 */
	public static DownCacheFileUtil getInstance(Context mContext) {
		if (downCacheFileUtil == null) {
			downCacheFileUtil = new DownCacheFileUtil(mContext);
		}
		return downCacheFileUtil;
	}

	/**
	 * 开始下载
	 */
	public void startDown(final String url, final DownCacheFileListener downFileListener) {

		final String path = getTarpath(url);
		File mFile = new File(path);
		// The parent directory is the path up to and including its last slash. The temporary file
		// is created even when the final file already exists, and an IOException is only logged,
		// so the download below still starts.
		try {
			// 判断文件是否存在
			if (!mFile.exists()) {
				// 获得上级目录
				String dir = path.substring(0, path.lastIndexOf("/") + 1);
				File dirfile = new File(dir);
				// 生成目录
				dirfile.mkdirs();
			}
			// 在获得目录创建文件
			new File(getTarpathTmp(url)).createNewFile();
		} catch (IOException e) {
			FDDebug.e(e.toString());
		}

		// Resume is requested, per the note, so partial bytes already in the temporary file can be
		// continued.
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
						// Fraction of bytes received, e.g. current 512 of count 2048 gives 0.25.
						downFileListener.loading(url, FDDataUtils.getDouble(current + "") / FDDataUtils.getDouble(count + ""));
					}

					@Override
					public void onSuccess(File t, String requestTag) {
						super.onSuccess(t, requestTag);
						// Success is reported only when the temporary file exists, whatever
						// renameTo returns.
						File mFile = new File(getTarpathTmp(url));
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
	 * Writes straight into tarpath with no temporary file, no progress and no stored handler, so
	 * stopDown cannot reach it. tarpath must contain a slash, as its directory is the text before
	 * the last one; an IOException skips the download itself, since the call sits in the same try.
	 */
	public void startDownNotResume(final String url, final String tarpath, final DownCacheFileListener downFileListener) {
		/*
		 * 抽取出tarpath的目录部分以生成该目录 最后一个/前面都是目录
		 */
		File mFile = new File(tarpath);
		try {
			// 判断文件是否存在
			if (!mFile.exists()) {
				// 获得上级目录
				String dir = tarpath.substring(0, tarpath.lastIndexOf("/"));
				File dirfile = new File(dir);
				// 生成目录
				dirfile.mkdirs();
				// 在获得目录创建文件
				mFile.createNewFile();
			}
			FDDebug.d("download url" + url);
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

	/**
	 * 停止下载
	 */
	public void stopDown(String url) {
		if (httpHashMap.containsKey(url)) {
			httpHashMap.get(url).stop();
			httpHashMap.get(url).cancel(true);
		}
	}

	public int getDownCount() {
		return httpHashMap.size();
	}

	public interface DownCacheFileListener {
		public void success(String url);

		public void loading(String url, double percent);

		public void failure(String url);
	}

	/**
	 * Posts a notification with id 0 that the user cannot clear and that opens HomeActivity when
	 * tapped; every download shares that id, so one notification stands for all.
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
	 * Cancelling id 0 removes the notification as soon as any one download ends, even if others
	 * still run.
	 */
	private void canClearNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getmContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
	}
}
