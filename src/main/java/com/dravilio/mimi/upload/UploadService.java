/*
 * Bound service that performs each upload. The binder's startUpload runs an item on a background
 * AsyncTask. That task copies and recompresses each existing file, adds the item's plain params,
 * and posts everything through NetFactory as a file request. The network callback's progress,
 * success and failure become broadcasts with UPLOAD_RECEIVER_ACTION, each tagged with the item's
 * time, for UploadStatusReceiver subclasses. A partial wake lock is created in onCreate, acquired
 * only by a start command with a non-null intent, and released in onDestroy.
 */
package com.dravilio.mimi.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.dravilio.fastdevelop.afinal.core.AsyncTask;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传服务
 */
public class UploadService extends Service {

    private int downloading = 0;// 是否下载中
    private static int MaxCount = 2;// 最大同一时间下载线程
    List<String> downQueue = new ArrayList<String>();// 下载队列
    List<String> downingQueue = new ArrayList<String>();// 下载队列

    /**
     * 唤醒锁，保持应用程序的CPU运行；即使电话按钮被按下
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may be off; creating it here
        // does not acquire it.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UPLOAD_WAKELOCK");
    }

    /**
     * Each binder call starts its own task, so the file copying and compression run off the binder
     * thread and items are handled independently.
     */
    private final IUploadService.Stub mBinder = new IUploadService.Stub() {

        @Override
        public void startUpload(UpLoadItem uploadItem) throws RemoteException {
            System.out.println("item::::::" + uploadItem.getUrl());
            new UploadTask().execute(uploadItem);
        }
    };

    class UploadTask extends AsyncTask<UpLoadItem, Integer, Void> {
        @Override
        protected Void doInBackground(UpLoadItem... params) {
            final UpLoadItem uploadItem = params[0];
            addUploadTask(uploadItem);
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed and to call this
        // with a null intent, which the check above skips.
        return Service.START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // Releasing a wake lock that is not held throws, hence the isHeld check.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void addUploadTask(final UpLoadItem upLoadItem) {
        final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        // Every file of the item that exists on disk is added under the same part name "pic";
        // missing paths are skipped silently. A FileNotFoundException broadcasts a failure and
        // abandons the whole item before anything is posted.
        for (String key : upLoadItem.getFile().keySet()) {
            //对图片压缩
            try {
                final File file = new File(upLoadItem.getFile().get(key));
                if(file.exists())
                    ajaxParams.put("pic", dealFile(file), "png");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fail(upLoadItem, e.getMessage());
                return;
            }
        }
        for (String key : upLoadItem.getParams().keySet()) {
            ajaxParams.put(key, upLoadItem.getParams().get(key));
        }
        // onSuccess passes the response text as the success content and onFailed passes its
        // message as the failure code. Each also shows a toast.
        NetFactory.post(this, upLoadItem.getUrl(), ajaxParams,
                new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        UploadService.this.success(upLoadItem, t);
                        System.out.println("onSuccess::::::" + t);
                        FDToastUtil.show(UploadService.this, "发布成功");
                    }

                    @Override
                    public void onFailed(String strMsg) {
                        super.onFailed(strMsg);
                        UploadService.this.fail(upLoadItem, strMsg);
                        System.out.println("onFailed::::::" + strMsg);
                        FDToastUtil.show(UploadService.this, "发布失败");
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        // Progress is the fraction current/count; for example 512 of 2048 gives
                        // 0.25. With count 0 the double division gives Infinity, or NaN when
                        // current is also 0.
                        UploadService.this.loading(upLoadItem, (double) current / count);
                        System.out.println("onLoading::::::" + ((double) current / count) * 100 + "%");
                    }
                });
    }

    /**
     * 复制图片到上传目录并压缩
     *
     * @param file 原图片
     * @return 压缩后的图片
     */
    private File dealFile(File file) {
        new StringBuilder(String.valueOf(FDFileUtil.getRootPath(this))).append(File.separator).append("lvji/upload").append(File.separator).append(file.getName()).toString();
        // The copy goes under the root path at lvji/upload with the source's file name, so two
        // sources with the same name share one target. Compression then rewrites the copy in place
        // and leaves the original untouched.
        final File tmpFile = new File(new StringBuilder(String.valueOf(FDFileUtil.getRootPath(this))).append(File.separator).append("lvji/upload").append(File.separator).append(file.getName()).toString());
        FDFileUtil.copyFile(file, tmpFile, true);
        compressImage(tmpFile.getAbsolutePath());
        return tmpFile;
    }

    /**
     * 压缩图片，大小控制在200KB
     *
     * @param imgFileName
     */
    public void compressImage(String imgFileName) {
        final Bitmap image = FDBitmapUtil.decodeFile(imgFileName, 1000);
        // The file is deleted right after decoding, so the path holds no image until the
        // compressed bytes are written. On a write error the catch blocks delete whatever partial
        // file was created.
        FDFileUtil.deleteFile(new File(imgFileName), this);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Quality starts at 100 and drops by 10 while the output exceeds 200 KB in whole kilobytes
        // and options is above 10. The qualities tried are 100, 90, … 20. Because of the integer
        // division, up to 205,823 bytes still counts as 200 and stops the loop.
        while (baos.toByteArray().length / 1024 > 200 && options > 10) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        FDDebug.d("压缩后大小 " + (baos.toByteArray().length / 1024));

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(imgFileName));
            out.write(baos.toByteArray());
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            FDFileUtil.deleteFile(new File(imgFileName), this);
        } catch (IOException e) {
            e.printStackTrace();
            FDFileUtil.deleteFile(new File(imgFileName), this);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传中
     *
     * @param upLoadItem 上传任务
     * @param percent    上传进度
     */
    private void loading(UpLoadItem upLoadItem, double percent) {
        final Intent intent = new Intent();
        intent.setAction(UploadStatusReceiver.UPLOAD_RECEIVER_ACTION);
        intent.putExtra(UploadStatusReceiver.UPLOAD_STATUS_RECEIVER_KEY,
                UploadStatusReceiver.STATUS_PROGRESS);
        // The item's time is the only thing that tells concurrent uploads apart in these
        // broadcasts; the receiver reads it as a string under UPLOAD_STARTTIME_KEY.
        intent.putExtra(UploadStatusReceiver.UPLOAD_STARTTIME_KEY, upLoadItem.getTime());
        intent.putExtra(UploadStatusReceiver.UPLOAD_PERCENT_KEY, percent);
        sendBroadcast(intent);
    }

    /**
     * 上传成功
     *
     * @param upLoadItem
     */
    private void success(UpLoadItem upLoadItem, String Url) {
        final Intent intent = new Intent();
        intent.setAction(UploadStatusReceiver.UPLOAD_RECEIVER_ACTION);
        intent.putExtra(UploadStatusReceiver.UPLOAD_STATUS_RECEIVER_KEY,
                UploadStatusReceiver.STATUS_SUCCESS);
        intent.putExtra(UploadStatusReceiver.UPLOAD_STARTTIME_KEY, upLoadItem.getTime());
        intent.putExtra(UploadStatusReceiver.UPLOAD_CONTENT_KEY, Url);
        sendBroadcast(intent);
    }

    /**
     * 上传失败
     */
    private void fail(UpLoadItem upLoadItem, String failcode) {
        final Intent intent = new Intent();
        intent.setAction(UploadStatusReceiver.UPLOAD_RECEIVER_ACTION);
        intent.putExtra(UploadStatusReceiver.UPLOAD_STATUS_RECEIVER_KEY,
                UploadStatusReceiver.STATUS_FAIURE);
        intent.putExtra(UploadStatusReceiver.UPLOAD_STARTTIME_KEY, upLoadItem.getTime());
        // failcode is either the network failure message or the exception message from file
        // preparation.
        intent.putExtra(UploadStatusReceiver.UPLOAD_CONTENT_KEY, failcode);
        sendBroadcast(intent);
    }

    private boolean isExist(List<String> queue, String url) {
        boolean result = false;
        // A null url returns false without scanning; otherwise the result is true only when some
        // entry equals url.
        if (url != null) {
            for (String temp : queue) {
                if (url.equals(temp)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
