/*
 * Abstract receiver that decodes upload broadcasts into three callbacks; subclasses implement
 * loading, success and failure. Each intent carries a status code, the start time that identifies
 * the upload, and either a percent or a content string.
 */
package com.dravilio.mimi.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class UploadStatusReceiver extends BroadcastReceiver {
    public static final String UPLOAD_RECEIVER_ACTION = "com.dravilio.mimi.upload.receiver";
    public static final String UPLOAD_STATUS_RECEIVER_KEY = "upload_key";
    public static final String UPLOAD_STARTTIME_KEY = "upload_starttime";
    public static final String UPLOAD_PERCENT_KEY = "upload_percent";
    public static final String UPLOAD_CONTENT_KEY = "upload_content";

    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIURE = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals(UPLOAD_RECEIVER_ACTION)) {
            // A missing status defaults to STATUS_PROGRESS. A status matching none of the three
            // constants falls through every branch and is ignored.
            final int status = intent.getIntExtra(UPLOAD_STATUS_RECEIVER_KEY, STATUS_PROGRESS);
            final String starttime = intent.getStringExtra(UPLOAD_STARTTIME_KEY);
            if (status == STATUS_PROGRESS) {
                double percent = intent.getDoubleExtra(UPLOAD_PERCENT_KEY, -1);
                // A missing percent arrives as -1 and is passed on unchanged. Only values above 1
                // are clamped, so 1.2 or Infinity becomes 1, while NaN and -1 pass through.
                if (percent > 1) {
                    percent = 1;
                }
                loading(starttime, percent);
            } else if (status == STATUS_SUCCESS) {
                final String successPath = intent.getStringExtra(UPLOAD_CONTENT_KEY);
                success(starttime, successPath);
            } else if (status == STATUS_FAIURE) {
                final String failcode = intent.getStringExtra(UPLOAD_CONTENT_KEY);
                failure(starttime, failcode);
            }
        }
    }

    /**
     * 正在加载
     *
     * @param startTime
     * @param percent
     */
    public abstract void loading(String startTime, double percent);

    /**
     * 加载完成
     *
     * @param startTime
     * @param content
     */
    public abstract void success(String startTime, String content);

    /**
     * 加载失败
     *
     * @param startTime
     * @param content
     */
    public abstract void failure(String startTime, String content);
}
