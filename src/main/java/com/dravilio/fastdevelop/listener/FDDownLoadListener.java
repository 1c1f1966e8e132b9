/*
 * Download lifecycle callbacks: start, integer progress, completion with the saved path and name,
 * or failure.
 */
package com.dravilio.fastdevelop.listener;

public interface FDDownLoadListener {
    public void startDownLoad();
    public void onDownLoadProgress(int progress);
    public void endDownLoad(String rootPathAndName);
    public void downLoadFail();
}
