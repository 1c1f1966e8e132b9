/*
 * Decodes the service's download broadcasts and dispatches them to success, loading or failure by
 * status; subclasses supply the three handlers.
 */
package com.dravilio.mimi.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DownloadStatusReceiver extends BroadcastReceiver {
	public static final String DOWNLOAD_RECEIVER_ACTION = "com.dravilio.download.receiver";
	public static final String DOWNLOAD_STATUS_RECEIVER_KEY = "download_key";
	public static final String DOWNLOAD_URL_KEY = "download_url";
	public static final String DOWNLOAD_PERCENT_KEY = "download_percent";
	public static final int STATUS_PROGRESS = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAIURE = 3;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(DownloadStatusReceiver.DOWNLOAD_RECEIVER_ACTION)) {
			// A missing status defaults to progress and a missing percent to -1; statuses other
			// than the three constants are ignored.
			int status = intent.getIntExtra(DownloadStatusReceiver.DOWNLOAD_STATUS_RECEIVER_KEY, 1);
			String url = intent.getStringExtra(DownloadStatusReceiver.DOWNLOAD_URL_KEY);
			if (status == STATUS_PROGRESS) {
				double percent = intent.getDoubleExtra(DownloadStatusReceiver.DOWNLOAD_PERCENT_KEY, -1);
				// Caps the fraction at 1.0, so a current byte count above the total still shows as
				// complete.
				if(percent>1){
					// 进度最大为100%
					percent = 1.0;
				}
				loading(url, percent);
			} else if (status == STATUS_SUCCESS) {
				success(url);
			} else if (status == STATUS_FAIURE) {
				failure(url);
			}
		}
	}

	public abstract void success(String url);

	public abstract void loading(String url, double percent);

	public abstract void failure(String url);
}
