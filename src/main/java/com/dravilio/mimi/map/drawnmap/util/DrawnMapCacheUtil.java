/*
 * Lazily created singleton that makes sure a named file is present at its cache path. It maps the
 * name to a URL, reports success at once if the target file exists, and otherwise downloads with
 * DownCacheFileUtil into a temporary path and renames the result onto the target. Progress and
 * completion reach the caller through DownloadFileListener, which receives the file name rather
 * than a path.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.download.DownCacheFileUtil;
import com.dravilio.mimi.util.FileUtil;

import java.io.File;

public class DrawnMapCacheUtil extends OfflineContext {
    private static DrawnMapCacheUtil drawnMapCacheUtil;
    /**
     * Field initialisers run after super(mContext), so getmContext() is already set here.
     */
    private String mainDir = FDFileUtil.getRootPath(getmContext()) + "/" + "lvji/online" + "/";
    private DownCacheFileUtil downCacheFileUtil;

    private DrawnMapCacheUtil(Context mContext) {
        super(mContext);
        downCacheFileUtil=DownCacheFileUtil.getInstance(getmContext());

    }

    /**
     * Not synchronized; the first caller's Context is kept, and later calls ignore their argument.
     */
    public static DrawnMapCacheUtil getCacheInstance(Context context) {
        if (drawnMapCacheUtil == null)
            drawnMapCacheUtil = new DrawnMapCacheUtil(context);
        return drawnMapCacheUtil;
    }

    public void downloadCacheFile(final String name, final DownloadFileListener downloadFileListener) {
        try {
            String url = FileUtil.getNetworkUrl(name,false);
            final String path = getTarpath(url);
            System.out.println("path::::::::::" + path);
            if (FileUtil.isExistsFile(path)) {
                // An existing target is reported synchronously on the calling thread, with no
                // download.
                downloadFileListener.loadComplete(true,name);
            } else {
                // Downloading into a temporary path keeps partial data off the final path, which
                // the existence check above would otherwise treat as complete.
                downCacheFileUtil.startDownNotResume(url,getTarpathTmp(url), new DownCacheFileUtil.DownCacheFileListener() {

                    @Override
                    public void success(String url) {
                        try {
                            File mFile=new File(getTarpathTmp(url));
                            // Success is reported once the temporary file exists and a rename has
                            // been attempted. When the temporary file is absent, the listener
                            // receives no call.
                            if(mFile!=null&&mFile.exists()){
                                mFile.renameTo(new File(path));
                                downloadFileListener.loadComplete(true,name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loading(String url,double percent) {
                        downloadFileListener.loading(percent);
                    }

                    @Override
                    public void failure(String url) {
                        downloadFileListener.loadComplete(false,name);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DownloadFileListener {
        public void loading(double percent);

        public void loadComplete(boolean result,String name);
    }
}
