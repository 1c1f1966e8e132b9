/*
 * Callbacks the presenter makes on a download's success, progress and failure. Each passes the
 * group info record and the converted row for the package.
 */
package com.dravilio.mimi.offlinepackage;

import com.dravilio.mimi.bean.DownloadManagementItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;

public interface IDownloadView {
    void failure(PackageItem packageItem, DownloadManagementItem downloadManagementItem);

    void loading(PackageItem packageItem, DownloadManagementItem downloadManagementItem);

    void success(PackageItem packageItem, DownloadManagementItem downloadManagementItem);
}
