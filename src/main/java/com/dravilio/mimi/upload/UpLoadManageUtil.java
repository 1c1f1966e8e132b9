/*
 * Queues upload items and hands them to UploadService over a bound remote interface. The first
 * addUpload binds the service with BIND_AUTO_CREATE. Items added before the connection callback
 * wait in upLoadQueue, and onServiceConnected drains them. Once the interface is set, each later
 * addUpload sends the whole queue at once. One shared instance lives in a static field.
 */
package com.dravilio.mimi.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dravilio.fastdevelop.utils.FDDebug;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传服务管理工具类
 */
public class UpLoadManageUtil {
    Context mContext;
    private IUploadService iUploadService;
    private List<UpLoadItem> upLoadQueue = new ArrayList<UpLoadItem>();
    public static UpLoadManageUtil mUpLoadManageUtil;

    public UpLoadManageUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The context from the first call is kept; later calls get that same instance whatever context
     * they pass.
     */
    public static UpLoadManageUtil getULMUtil(Context context) {
        if (mUpLoadManageUtil == null) {
            mUpLoadManageUtil = new UpLoadManageUtil(context);
        }
        return mUpLoadManageUtil;
    }

    /**
     * @param uploadItem 将上传任务添加进队列
     */
    public void addUpload(UpLoadItem uploadItem) {
        upLoadQueue.add(uploadItem);
        if (iUploadService == null) {
            startUpLoadService();
        } else {
            addUpLoadToService();
        }
    }

    private void addUpLoadToService() {
        for (UpLoadItem uploadItem : upLoadQueue) {
            try {
                System.out.println("添加上传服务至服务");
                iUploadService.startUpload(uploadItem);
            } catch (RemoteException e) {
                FDDebug.w(e.toString());
            }
        }
        // The queue is cleared after the loop so each item is sent only once. An item whose call
        // throws RemoteException is logged and dropped with the rest.
        upLoadQueue.clear();
    }

    private void startUpLoadService() {
        Intent ServiceIntent = new Intent(mContext.getApplicationContext(), UploadService.class);
        // Binding through the application context ties the connection to the app rather than to
        // the calling component.
        mContext.getApplicationContext().bindService(ServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        System.out.println("startUpLoadService");
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iUploadService = IUploadService.Stub.asInterface(service);
            System.out.println("onServiceConnected");
            addUpLoadToService();
        }
    };
}
