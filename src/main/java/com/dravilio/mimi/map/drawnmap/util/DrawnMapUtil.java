/*
 * Lazily created singleton that fetches a named file to its local path through DownFileUtil. If
 * the target already exists, it reports success at once. Otherwise it downloads into a temporary
 * path and renames onto the target, then reports through DownloadFileListener with the target
 * path. Progress percentages are passed straight through.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.download.DownFileUtil;
import com.dravilio.mimi.util.FileUtil;

import java.io.File;

public class DrawnMapUtil extends OfflineContext {
    private static DrawnMapUtil drawnMapUtil;
    private String mainDir = FDFileUtil.getRootPath(getmContext()) + "/" + "lvji/online" + "/";
    private DownFileUtil downFileUtil;

    /**
     * The DownFileUtil instance comes from the same Context the OfflineContext constructor stored.
     */
    private DrawnMapUtil(Context mContext) {
        super(mContext);
        downFileUtil=DownFileUtil.getInstance(getmContext());

    }

    public static DrawnMapUtil getInstance(Context context) {
        // Not synchronized; the first Context given is kept, and later calls ignore their
        // argument.
        if (drawnMapUtil == null)
            drawnMapUtil = new DrawnMapUtil(context);
        return drawnMapUtil;
    }

    public void downloadFile(String name, final DownloadFileListener downloadFileListener) {
        try {
            String url = FileUtil.getNetworkUrl(name,false);
            final String path = getTarpath(url);
            if (FileUtil.isExistsFile(path)) {
                downloadFileListener.loadComplete(true,path);
            } else {
                downFileUtil.startDownNotResume(url,getTarpathTmp(url), new DownFileUtil.DownFileListener() {

                    @Override
                    public void success(String url) {
                        try {
                            File mFile=new File(getTarpathTmp(url));
                            // Success requires that the temporary file exists and that renameTo
                            // returns true. A missing file or a failed rename is reported as false
                            // with the same target path.
                            if(mFile!=null&&mFile.exists()&&mFile.renameTo(new File(path))){
                                downloadFileListener.loadComplete(true,path);
                            } else {
                                downloadFileListener.loadComplete(false,path);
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
                        // The path is rebuilt from the URL passed to this callback, which is the
                        // URL the download was started with.
                        downloadFileListener.loadComplete(false,getTarpath(url));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DownloadFileListener {
        public void loading(double percent);

        public void loadComplete(boolean result,String path);
    }
}
