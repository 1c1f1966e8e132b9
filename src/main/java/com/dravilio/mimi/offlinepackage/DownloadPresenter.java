/*
 * Turns stored offline-package records into DownloadManagementItem rows for a download-management
 * view, and sends the user's actions on to DownloadMode. The constructor creates the DownloadMode,
 * registers its broadcast receiver, and installs a listener that converts each package with
 * convertToViewItem before it calls the IDownloadView. Actions that take a String id use it as the
 * package URL and look up the record first. State codes run from "0" to "5" and show as update,
 * stop, downloading, finish, wait and download failure. clear unregisters the receiver and sets
 * the DownloadMode to null, so any later call on this presenter throws a NullPointerException.
 */
package com.dravilio.mimi.offlinepackage;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.mimi.bean.DownloadManagementItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.util.FileUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadPresenter {
    Context mContext;
    DownloadMode mDownloadMode;
    IDownloadView mIView;

    public DownloadPresenter(Context context, IDownloadView iView) {
        this.mDownloadMode = new DownloadMode(context);
        this.mContext = context;
        this.mDownloadMode.registerReceiver();
        this.mIView = iView;
        this.mDownloadMode.setReceiverListener(new DownloadMode.ReceiverListener() {
            @Override
            public void success(PackageItem groupItem, PackageItem pItem) {
                if (DownloadPresenter.this.mIView != null) {
                    DownloadPresenter.this.mIView.success(groupItem, DownloadPresenter.this.convertToViewItem(pItem));
                }
            }

            @Override
            public void loading(PackageItem groupItem, PackageItem pItem) {
                if (DownloadPresenter.this.mIView != null) {
                    DownloadPresenter.this.mIView.loading(groupItem, DownloadPresenter.this.convertToViewItem(pItem));
                }
            }

            @Override
            public void failure(PackageItem groupItem, PackageItem pItem) {
                if (DownloadPresenter.this.mIView != null) {
                    DownloadPresenter.this.mIView.failure(groupItem, DownloadPresenter.this.convertToViewItem(pItem));
                }
            }
        });
    }

    /**
     * Every row gets item type 1. The name depends on package_type: "0" and "3" get fixed literal
     * labels, and any unknown type gets an empty name. Type "1" joins the language name, the type
     * name and a quality suffix. For example, language "A", type "B" and quality "1" give "AB ("
     * plus the high_definition string plus ")". Any other quality gets the standard_definition
     * string instead.
     */
    private DownloadManagementItem convertToViewItem(PackageItem pItem) {
        DownloadManagementItem vOtherItem = new DownloadManagementItem();
        vOtherItem.setItemType(1);
        if ("0".equals(pItem.getPackage_type())) {
            vOtherItem.setName("基础包");
        } else if ("1".equals(pItem.getPackage_type())) {
            vOtherItem.setName(new StringBuilder(String.valueOf(pItem.getLan_name())).append(pItem.getType_name()).append("1".equals(pItem.getQuality()) ? " (" + mContext.getResources().getString(R.string.high_definition) : " (" + mContext.getResources().getString(R.string.standard_definition)).append(")").toString());
        } else if ("3".equals(pItem.getPackage_type())) {
            vOtherItem.setName("室内定位包");
        } else {
            vOtherItem.setName("");
        }
        // The size string is trimmed, so it must not be null. It is then parsed to an integer and
        // formatted for display by FileUtil.calculateSize.
        String size = FileUtil.calculateSize(FDDataUtils.getInteger(pItem.getSize().trim()));
        double progress = FDDataUtils.getDouble(pItem.getProgress());
        int state = FDDataUtils.getInteger(pItem.getState_type());
        vOtherItem.setSize(size);
        vOtherItem.setEventType(state);
        vOtherItem.setProgress(progress);
        // The progress bar is shown only for states 1 and 2, the states whose text carries a
        // percentage.
        vOtherItem.setProgressVisiabel(setProgressVisiable(state));
        String stateText = setStateText(progress, state);
        vOtherItem.setStatetext(stateText);
        vOtherItem.setDownloadContentName(pItem.getOffline_package());
        return vOtherItem;
    }

    public List<PackageItem> getFinishGroupList() {
        return this.mDownloadMode.getAllAddFinishInfoPackage();
    }

    /**
     * Converts each group's package list into view rows under the same attractions id key. A group
     * whose list is empty gets no entry in the result map.
     */
    public HashMap<String, List<DownloadManagementItem>> getFinishChildList() {
        HashMap<String, List<PackageItem>> childp = this.mDownloadMode.getAllAddFinishPackage();
        HashMap<String, List<DownloadManagementItem>> child = new HashMap<>();
        for (String key : childp.keySet()) {
            for (PackageItem item : childp.get(key)) {
                if (child.containsKey(key)) {
                    child.get(key).add(convertToViewItem(item));
                } else {
                    List<DownloadManagementItem> list = new ArrayList<>();
                    list.add(convertToViewItem(item));
                    child.put(key, list);
                }
            }
        }
        return child;
    }

    public List<PackageItem> getNotFinishGroupList() {
        return this.mDownloadMode.getAllAddNotFinishInfoPackage();
    }

    /**
     * Same conversion as the finished map, applied to the unfinished groups.
     */
    public HashMap<String, List<DownloadManagementItem>> getNotFinishChildList() {
        HashMap<String, List<PackageItem>> childp = this.mDownloadMode.getAllAddNotFinishPackage();
        HashMap<String, List<DownloadManagementItem>> child = new HashMap<>();
        for (String key : childp.keySet()) {
            for (PackageItem item : childp.get(key)) {
                if (child.containsKey(key)) {
                    child.get(key).add(convertToViewItem(item));
                } else {
                    List<DownloadManagementItem> list = new ArrayList<>();
                    list.add(convertToViewItem(item));
                    child.put(key, list);
                }
            }
        }
        return child;
    }

    /**
     * Only states "2" and "4" go back on the queue, and their stored state is left unchanged.
     * Paused "1" and failed "5" packages wait for an explicit continue.
     */
    public void initDownload() {
        HashMap<String, List<PackageItem>> download = this.mDownloadMode.getAllAddNotFinishPackage();
        if (!download.isEmpty()) {
            // restart the running downloads first, then the ones waiting for an update
            for (String key : download.keySet()) {
                for (PackageItem item : download.get(key)) {
                    if ("2".equals(item.getState_type())) {
                        this.mDownloadMode.startDownload(item);
                    }
                }
            }
            for (String key2 : download.keySet()) {
                for (PackageItem item2 : download.get(key2)) {
                    if ("4".equals(item2.getState_type())) {
                        this.mDownloadMode.startDownload(item2);
                    }
                }
            }
        }
    }

    /**
     * An unknown URL gives a null record, which DownloadMode.delete ignores. The same holds for
     * continue, pause and update.
     */
    public void delete(String id) {
        this.mDownloadMode.delete(this.mDownloadMode.getPakcageByUrl(id));
    }

    public void continuDownload(String id) {
        this.mDownloadMode.continuDownload(this.mDownloadMode.getPakcageByUrl(id));
    }

    public void pause(String id) {
        this.mDownloadMode.pauseDownload(this.mDownloadMode.getPakcageByUrl(id));
    }

    /**
     * Pauses packages that are downloading ("2") or waiting ("4"), setting each to "1". Returns
     * true if at least one changed, so the caller knows whether to refresh.
     */
    public boolean allPause() {
        List<PackageItem> list = this.mDownloadMode.getAllAddNotFinishPackageList();
        boolean ischange = false;
        for (PackageItem packageItem : list) {
            if ("2".equals(packageItem.getState_type()) || "4".equals(packageItem.getState_type())) {
                this.mDownloadMode.pauseDownload(packageItem);
                ischange = true;
            }
        }
        return ischange;
    }

    /**
     * Resumes paused ("1") and failed ("5") packages by setting them to "2" and queuing them
     * again. The return value is true only if at least one matched.
     */
    public boolean allContinu() {
        List<PackageItem> list = this.mDownloadMode.getAllAddNotFinishPackageList();
        boolean ischange = false;
        for (PackageItem packageItem : list) {
            if ("1".equals(packageItem.getState_type()) || "5".equals(packageItem.getState_type())) {
                this.mDownloadMode.continuDownload(packageItem);
                ischange = true;
            }
        }
        return ischange;
    }

    /**
     * Cancels every unfinished package whatever its state. The result is true exactly when the
     * list was not empty.
     */
    public boolean allCancel() {
        List<PackageItem> list = this.mDownloadMode.getAllAddNotFinishPackageList();
        boolean ischange = false;
        for (PackageItem packageItem : list) {
            this.mDownloadMode.cancel(packageItem);
            ischange = true;
        }
        return ischange;
    }

    public void update(String id) {
        this.mDownloadMode.update(this.mDownloadMode.getPakcageByUrl(id));
    }

    /**
     * States 0, 3, 4 and 5 hide the bar, as does any unknown code, which keeps the initial false.
     */
    private boolean setProgressVisiable(int state) {
        boolean visiable = false;
        switch (state) {
            case 0:
            case 3:
            case 4:
            case 5:
                visiable = false;
                break;
            case 1:
            case 2:
                visiable = true;
                break;
        }
        return visiable;
    }

    /**
     * For states 1 and 2, progress is a fraction. It is multiplied by 100, turned into a string,
     * parsed back to a double and cut to an int. For example, 0.456 becomes 45.6, shown as "45%"
     * after a space and the state label. An unknown state gives an empty string.
     */
    private String setStateText(double progress, int state) {
        String str = "";
        switch (state) {
            case 0:
                return this.mContext.getResources().getString(R.string.update);
            case 1:
                return new StringBuilder(String.valueOf(this.mContext.getResources().getString(R.string.stop))).append(" ").append((int) FDDataUtils.getDouble(new StringBuilder(String.valueOf(100.0d * progress)).toString())).append("%").toString();
            case 2:
                return new StringBuilder(String.valueOf(this.mContext.getResources().getString(R.string.downloading))).append(" ").append((int) FDDataUtils.getDouble(new StringBuilder(String.valueOf(100.0d * progress)).toString())).append("%").toString();
            case 3:
                return this.mContext.getResources().getString(R.string.finish);
            case 4:
                return this.mContext.getResources().getString(R.string.wait);
            case 5:
                return this.mContext.getResources().getString(R.string.download_failure);
            default:
                return str;
        }
    }

    /**
     * Must be called when the view is done, or the registered receiver stays attached to the
     * context.
     */
    public void clear() {
        this.mDownloadMode.unregisterReceiver();
        this.mDownloadMode = null;
    }
}
