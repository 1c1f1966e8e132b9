/*
 * Connects the stored offline-package records (OfflinePackageManager) to the download queue
 * (DownloadOfflineManageUtil), and passes download broadcasts on to a listener. Each action first
 * writes the package's state code to the store and then adds the package to the queue or stops it
 * there. Broadcasts with the action "com.dravilio.download.receiver" reach the inner receiver. It
 * finds the package by URL, looks up that package's group info record by attractions id, and calls
 * the ReceiverListener. Call registerReceiver before unregisterReceiver. Events that arrive while
 * no listener is set are dropped.
 */
package com.dravilio.mimi.offlinepackage;

import android.content.Context;
import android.content.IntentFilter;

import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.download.DownloadOfflineManageUtil;
import com.dravilio.mimi.download.DownloadStatusReceiver;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;

import java.util.HashMap;
import java.util.List;

public class DownloadMode {
    HashMap<String, List<PackageItem>> child;
    List<PackageItem> group;
    Context mContext;
    DownloadOfflineManageUtil mDownloadOfflineManageUtil;
    MDownloadReceiver mMDownloadReceiver;
    ReceiverListener mReceiverListener;
    private OfflinePackageManager opMananger;

    /**
     * Both collaborators come from static getters that take the context, so this object holds no
     * package data of its own and every query goes to the store.
     */
    public DownloadMode(Context context) {
        this.mContext = context;
        this.opMananger = OfflinePackageManager.getOfflinePackageManager(this.mContext);
        this.mDownloadOfflineManageUtil = DownloadOfflineManageUtil.getDOMUtil(this.mContext);
    }

    /**
     * In each callback the first argument is the group info record for the package's attractions
     * id, and the second is the package record itself. The first argument is null when the package
     * has an empty attractions id.
     */
    public interface ReceiverListener {
        void failure(PackageItem packageItem, PackageItem packageItem2);

        void loading(PackageItem packageItem, PackageItem packageItem2);

        void success(PackageItem packageItem, PackageItem packageItem2);
    }

    /**
     * Each call creates a new receiver and keeps only that one in the field, so unregisterReceiver
     * can remove only the most recent registration.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.dravilio.download.receiver");
        this.mMDownloadReceiver = new MDownloadReceiver();
        this.mContext.registerReceiver(this.mMDownloadReceiver, intentFilter);
    }

    public void setReceiverListener(ReceiverListener receiverListener) {
        this.mReceiverListener = receiverListener;
    }

    /**
     * Needs a prior registerReceiver call, because before that the receiver field is still null.
     */
    public void unregisterReceiver() {
        this.mContext.unregisterReceiver(this.mMDownloadReceiver);
    }

    public List<PackageItem> getAllAddInfoPackage() {
        return this.opMananger.getAllAddScenicPakcageList();
    }

    public List<PackageItem> getAllAddFinishInfoPackage() {
        return this.opMananger.getAllAddScenicFinishPakcageList();
    }

    /**
     * Builds a map from attractions id to the finished packages of that group, with one store
     * query per group record. An empty group list gives an empty map, and a repeated id simply
     * overwrites its entry with the same query result.
     */
    public HashMap<String, List<PackageItem>> getAllAddFinishPackage() {
        List<PackageItem> group = getAllAddFinishInfoPackage();
        HashMap<String, List<PackageItem>> child = new HashMap<>();
        for (PackageItem item : group) {
            child.put(item.getAttractions_id(), this.opMananger.getAddFinishPakcageListbyId(item.getAttractions_id()));
        }
        return child;
    }

    public List<PackageItem> getAllAddNotFinishInfoPackage() {
        return this.opMananger.getAllAddScenicNotFinishPakcageList();
    }

    /**
     * Same grouping as the finished map, but over unfinished groups and packages.
     * DownloadPresenter uses this map both to build view rows and to restart downloads.
     */
    public HashMap<String, List<PackageItem>> getAllAddNotFinishPackage() {
        List<PackageItem> group = getAllAddNotFinishInfoPackage();
        HashMap<String, List<PackageItem>> child = new HashMap<>();
        for (PackageItem item : group) {
            child.put(item.getAttractions_id(), this.opMananger.getAddNotFinishPakcageListbyId(item.getAttractions_id()));
        }
        return child;
    }

    /**
     * Returns one flat list of unfinished packages rather than a map keyed by group. The bulk
     * pause, continue and cancel actions use this list.
     */
    public List<PackageItem> getAllAddNotFinishPackageList() {
        return this.opMananger.getAddNotFinishPakcageList();
    }

    /**
     * A null item is ignored, because the presenter passes the result of a URL lookup, which may
     * find nothing.
     */
    public void delete(PackageItem pItem) {
        if (pItem != null) {
            this.opMananger.removeDownloadPackage(pItem);
        }
    }

    /**
     * The old file is removed, then the record is set to state "4" (shown as waiting) and queued
     * again.
     */
    public void update(PackageItem pItem) {
        if (pItem != null) {
            this.opMananger.removeDownloadPackageFile(pItem);
            this.opMananger.updataStatePackage(pItem, "4");
            this.mDownloadOfflineManageUtil.addDownload(pItem);
        }
    }

    /**
     * Writes state "1" (labelled with the stop string) to the store first, then stops the
     * transfer, so the stored state already reads paused when the queue stops.
     */
    public void pauseDownload(PackageItem pItem) {
        if (pItem != null) {
            this.opMananger.updataStatePackage(pItem, "1");
            this.mDownloadOfflineManageUtil.stopDownload(pItem);
        }
    }

    /**
     * Writes state "2" (labelled as downloading) and then puts the package back on the queue.
     */
    public void continuDownload(PackageItem pItem) {
        if (pItem != null) {
            this.opMananger.updataStatePackage(pItem, "2");
            this.mDownloadOfflineManageUtil.addDownload(pItem);
        }
    }

    /**
     * Unlike pause, this stops the transfer and then deletes the record, so no state code is
     * written at all.
     */
    public void cancel(PackageItem pItem) {
        if (pItem != null) {
            this.mDownloadOfflineManageUtil.stopDownload(pItem);
            this.opMananger.removeDownloadPackage(pItem);
        }
    }

    /**
     * Has no null check, unlike the other actions. The item goes to the queue as it is, and its
     * stored state is not changed.
     */
    public void startDownload(PackageItem packageItem) {
        this.mDownloadOfflineManageUtil.addDownload(packageItem);
    }

    public PackageItem getPakcageByUrl(String url) {
        return this.opMananger.getPakcageByUrl(url);
    }

    /**
     * All three callbacks resolve the broadcast URL in the same way. A URL with no stored package
     * produces no listener call.
     */
    private class MDownloadReceiver extends DownloadStatusReceiver {
        private MDownloadReceiver() {
        }

        @Override
        public void success(String url) {
            PackageItem item = DownloadMode.this.opMananger.getPakcageByUrl(url);
            if (item != null) {
                PackageItem ipItem = null;
                // The group lookup is skipped when the attractions id is empty, so the listener
                // then gets null as its first argument.
                if (!(item == null || FDValidateUtil.isEmptyString(item.getAttractions_id()))) {
                    ipItem = DownloadMode.this.opMananger.getInfoPakcageById(item.getAttractions_id());
                }
                if (DownloadMode.this.mReceiverListener != null) {
                    DownloadMode.this.mReceiverListener.success(ipItem, item);
                }
            }
        }

        @Override
        public void failure(String url) {
            PackageItem item = DownloadMode.this.opMananger.getPakcageByUrl(url);
            // Writes the package name, or "null" if the URL is unknown, to standard output before
            // dispatching.
            System.out.println("failure:::::::::" + (item != null ? item.getAttractions_name() : null));
            if (item != null) {
                PackageItem ipItem = null;
                if (!(item == null || FDValidateUtil.isEmptyString(item.getAttractions_id()))) {
                    ipItem = DownloadMode.this.opMananger.getInfoPakcageById(item.getAttractions_id());
                }
                if (DownloadMode.this.mReceiverListener != null) {
                    DownloadMode.this.mReceiverListener.failure(ipItem, item);
                }
            }
        }

        @Override
        public void loading(String url, double totalProgress) {
            // The lookup and dispatch sit inside a catch, so any exception is printed instead of
            // leaving the receiver. The totalProgress argument is not passed on, so listeners read
            // progress from the record's stored fields.
            try {
                PackageItem item = DownloadMode.this.opMananger.getPakcageByUrl(url);
                if (item != null) {
                    PackageItem ipItem = null;
                    if (!(item == null || FDValidateUtil.isEmptyString(item.getAttractions_id()))) {
                        ipItem = DownloadMode.this.opMananger.getInfoPakcageById(item.getAttractions_id());
                    }
                    if (DownloadMode.this.mReceiverListener != null) {
                        DownloadMode.this.mReceiverListener.loading(ipItem, item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
