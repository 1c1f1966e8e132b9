/*
 * Keeps the context given to its constructor, along with a search flag that starts out false.
 */
package com.dravilio.mimi.offlinepackage;

import android.content.Context;

public class DownloadScenicListMode {
    Context mContext;
    boolean isSearch = false;

    public DownloadScenicListMode(Context mContext) {
        this.mContext = mContext;
    }

    private void parseData(String t) {
    }
}
