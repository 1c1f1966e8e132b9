/*
 * Keeps downloadable offline packages and the province/city tree in the local database through
 * DbUtil, and mirrors part of that state in memory. A single shared instance is reached through
 * getOfflinePackageManager. Add, remove and state changes all go through one upsert keyed on
 * attractions_id, offline_package_id and package_type, so repeated calls touch the same row.
 * getAllCity and getAddCity fill the cached city lists that hsaScenic later scans, so one of them
 * must run before hsaScenic. checkVerisionUpdate compares stored version codes with the server and
 * marks changed packages and their scenic row (package_type "2") in the database.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;
import android.database.DatabaseUtils;

import com.dravilio.fastdevelop.afinal.db.sqlite.OneToManyLazyLoader;
import com.dravilio.fastdevelop.afinal.db.table.TableInfo;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.download.OfflineCacheUnitl;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线包管理工具类
 */
public class OfflinePackageManager extends OfflineContext {

    /**
     * Of these values, hsaScenic returns only file and cache.
     */
    public static enum OfflinePackageType {
        none, file, cache
    }

    /**
     * Created on the first call and kept for the life of the process; the Context from that first
     * call is the one used afterwards.
     */
    private static OfflinePackageManager offlinePackageManager;

    public static OfflinePackageManager getOfflinePackageManager(
            Context context) {
        if (offlinePackageManager == null)
            offlinePackageManager = new OfflinePackageManager(context);
        return offlinePackageManager;
    }

    /**
     * Taken from DbUtil.getDbUtil with the context held by OfflineContext; every query and write
     * in this class goes through it.
     */
    protected DbUtil dbUtil;


    protected OfflinePackageManager(Context context) {
        super(context);

        dbUtil = DbUtil.getDbUtil(getmContext());
    }

    /**
     * Flat province-then-city list filled by getAllCity; the same list object is cleared and
     * refilled on each call, so earlier holders of it see the change.
     */
    private List<OfflineCityItem> offlineCityItems;
    /**
     * Rebuilt by getAddCity: the same cities, each holding only the packages whose isAdd is "1".
     */
    private List<OfflineCityItem> addOfflineCityItems;

    /**
     * In-memory handoff between screens, keyed by a caller-chosen string; nothing here writes it
     * to disk.
     */
    private HashMap<String, List<PackageItem>> packageForSendMap = new HashMap<String, List<PackageItem>>();

    /**
     * 从其他层级保存数据
     *
     * @param key
     * @param packageListForSend
     */
    public void sendPackageToOther(String key, List<PackageItem> packageListForSend) {

        // A null list is ignored and leaves any earlier entry for the key in place. The cast needs
        // an ArrayList, or it throws ClassCastException. The clone is shallow: it holds the same
        // PackageItem objects, but later adds or removes on the caller's list do not change it.
        if (packageListForSend != null) {
            List<PackageItem> pList = (List<PackageItem>)
                    ((ArrayList<PackageItem>) (packageListForSend)).clone();
            packageForSendMap.put(key, pList);
        }
    }

    /**
     * 从其他层级获取数据
     */
    public List<PackageItem> getPackageFromOther(String key) {
        // Returns the stored list itself, not a copy; null if nothing was sent under the key.
        return packageForSendMap.get(key);
    }

    /**
     * 用于清楚其他层级的缓存的数据
     *
     * @param key
     */
    public void clearDataFromOther(String key) {
        if (packageForSendMap.containsKey(key)) {
            List<PackageItem> pList = packageForSendMap.remove(key);

            // Clearing after removal also empties any list a caller got earlier from
            // getPackageFromOther for this key.
            pList.clear();
        }
    }

    /**
     * 在全部列表中查找对应的包
     */
    private void updateAllLists(PackageItem packageItem) {

        // Walks every city's children and returns at the first package with the same
        // attractions_id. A null cache is skipped.
        if (offlineCityItems != null) {
            for (OfflineCityItem pItem : offlineCityItems) {
                for (PackageItem packageItem1 : pItem.getChilder().getList()) {
                    if (packageItem1.getAttractions_id().equals(
                            packageItem.getAttractions_id())) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 在已添加的列表中查找对应的包
     */
    private void updateAddLists(PackageItem packageItem) {
        if (addOfflineCityItems != null) {
            for (OfflineCityItem pItem : addOfflineCityItems) {
                for (PackageItem packageItem1 : pItem.getChilder().getList()) {
                    if (packageItem1.getAttractions_id().equals(
                            packageItem.getAttractions_id())) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断景区是否已经保存过
     *
     * @param attractions_id
     * @return
     */
    public OfflinePackageType hsaScenic(String attractions_id) {

        // Needs offlineCityItems filled by getAllCity or getAddCity first. Example: a matching
        // package whose progress is "101", as set by downloadOverPackage, gives 101 >= 100 and
        // returns file. Anything else, including no match, returns cache.
        for (OfflineCityItem packageItem : offlineCityItems) {

            for (PackageItem packageItem2 : packageItem.getChilder().getList()) {
                if (packageItem2.getAttractions_id().equals(attractions_id)) {

                    if (FDDataUtils.getInteger(packageItem2.getProgress()) >= 100) {
                        return OfflinePackageType.file;
                    }
                }
            }

        }

        return OfflinePackageType.cache;
    }

    /**
     * 添加下载包
     *
     * @param packageItem
     */
    public void addDownloadPackage(PackageItem packageItem) {
        // Sets the flags before the upsert so the stored row carries isAdd "1" and state "4". That
        // state is one of those matched by getAddNotFinishPakcageList.
        packageItem.setIsAdd("1");
        packageItem.setState_type("4");
        System.out.println("packageItem.getAttractions_id()" + packageItem.getAttractions_id() + "packageItem::" + packageItem.getAttractions_name() + "packageItem.getPackage_type()::" + packageItem.getPackage_type());
        updateOrAddForPackage(packageItem);

        updateAllLists(packageItem);
        updateAddLists(packageItem);

        OfflineCacheUnitl.getInstance(getmContext()).AddPackageItem(packageItem);
    }

    /**
     * 移除下载包
     *
     * @param packageItem
     */
    public void removeDownloadPackage(PackageItem packageItem) {
        packageItem.setIsAdd("0");

        // The row must be written with isAdd "0" before the query below, or the package being
        // removed would still be counted among the added rows.
        updateOrAddForPackage(packageItem);

        updateAllLists(packageItem);
        updateAddLists(packageItem);

        removeDownloadPackageFile(packageItem);

        OfflineCacheUnitl.getInstance(getmContext()).removePackageItem(packageItem);

        List<PackageItem> pList = dbUtil.getAll(PackageItem.class, "attractions_id = " + quote(packageItem.getAttractions_id()) + " and isAdd = \"1\"");

        // After the removal, if the only added row left for this attraction is its scenic row
        // (package_type "2"), that row is un-added as well. Example: a scenic row plus one map
        // package; removing the map package leaves one row of type "2", so it is removed too.
        if (pList != null && pList.size() == 1 && "2".equals(pList.get(0).getPackage_type())) {
            pList.get(0).setIsAdd("0");

            updateOrAddForPackage(pList.get(0));

            updateAllLists(pList.get(0));
            updateAddLists(pList.get(0));

            OfflineCacheUnitl.getInstance(getmContext()).removePackageItem(pList.get(0));
        }
    }

    /**
     * 删除下载包文件
     *
     * @param packageItem
     */
    public void removeDownloadPackageFile(PackageItem packageItem) {

        // A null or empty offline_package deletes nothing.
        if (packageItem.getOffline_package() != null && !packageItem.getOffline_package().isEmpty()) {
            String url = FileUtil.getNetworkUrl(packageItem.getOffline_package(), true);
            String tarpath = getTarpath(url);
            // The unzip target is the unzip folder plus the archive's file name. Example: tarpath
            // ".../abc.zip" gives getUnZipPath() + "abc.zip".
            String unzipPath = getUnZipPath() + tarpath.substring(tarpath.lastIndexOf("/") + 1, tarpath.length());
            FDDebug.d("0  " + tarpath + " 1  " + unzipPath);
            // Each delete has its own try, so a failure on the archive still lets the unzipped
            // copy be deleted.
            try {
                FDFileUtil.deleteFile(new File(tarpath));
            } catch (Exception e) {
                FDDebug.e(e.toString());
            }

            try {
                FDFileUtil.deleteFile(new File(unzipPath));
            } catch (Exception e) {
                FDDebug.e(e.toString());
            }

        }
    }

    /**
     * 更新包状态
     *
     * @param state
     */
    public void updataStatePackage(PackageItem packageItem, String state) {
        // Persists the state through the same composite-key upsert, so a row is created if none
        // exists yet.
        packageItem.setState_type(state);
        updateOrAddForPackage(packageItem);

        updateAllLists(packageItem);
        updateAddLists(packageItem);
    }




    /**
     * Wraps the value in single quotes and doubles inner quotes, e.g. O'Hare becomes 'O''Hare'. A
     * null value becomes the text 'null', not SQL NULL.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private void updateOrAddForPackage(PackageItem packageItem) {
        // The three columns together identify one package row. The same attraction may hold
        // several rows that differ in package id or type.
        String where = "attractions_id = " + quote(packageItem.getAttractions_id()) + " and offline_package_id = " + quote(packageItem.getOffline_package_id()) + " and package_type = " + quote(packageItem.getPackage_type());

        List<PackageItem> packageItems = dbUtil.getFinalDb().findAllByWhere(PackageItem.class, where);

        if (packageItems != null && dbUtil.getFinalDb().findAllByWhere(PackageItem.class, where).size() > 0) {
            // Updates every row that matches the key; insert happens only when none matches.
            dbUtil.getFinalDb().update(packageItem, where);
        } else {
            dbUtil.getFinalDb().save(packageItem);
        }
    }

    /**
     * Update-only form of the upsert: with no matching row, nothing is written.
     */
    private void updateForPackage(PackageItem packageItem) {
        String where = "attractions_id = " + quote(packageItem.getAttractions_id()) + " and offline_package_id = " + quote(packageItem.getOffline_package_id()) + " and package_type= " + quote(packageItem.getPackage_type());

        List<PackageItem> packageItems = dbUtil.getFinalDb().findAllByWhere(PackageItem.class, where);

        if (packageItems != null && dbUtil.getFinalDb().findAllByWhere(PackageItem.class, where).size() > 0) {
            dbUtil.getFinalDb().update(packageItem, where);
        }
    }

    /**
     * Insert-only form: an existing row is left unchanged.
     */
    private void addNotExistForPackage(PackageItem packageItem) {
        String where = "attractions_id = " + quote(packageItem.getAttractions_id()) + " and offline_package_id = " + quote(packageItem.getOffline_package_id()) + " and package_type = " + quote(packageItem.getPackage_type());

        List<PackageItem> packageItems = dbUtil.getFinalDb().findAllByWhere(PackageItem.class, where);

        if (packageItems == null || dbUtil.getFinalDb().findAllByWhere(PackageItem.class, where).size() <= 0) {
            dbUtil.getFinalDb().save(packageItem);
        }
    }

    public void addPackage(PackageItem packageItem) {
        addNotExistForPackage(packageItem);
    }

    /**
     * 完成下载
     */
    protected void downloadOverPackage(PackageItem packageItem) {
        // "101" is at or above the 100 threshold that hsaScenic checks, so the package then counts
        // as a file.
        packageItem.setProgress("101");
        updateOrAddForPackage(packageItem);
    }

    /**
     * 更新进度
     */
    protected void updatePackage(PackageItem packageItem, double progress) {
        // The double becomes text as Java prints it, e.g. 45.5 gives "45.5". Since this only
        // updates, a row never saved stays absent.
        packageItem.setProgress(progress + "");
        updateForPackage(packageItem);
    }


    public List<OfflineCityItem> getAllCity() {
        if (offlineCityItems == null) {
            offlineCityItems = new ArrayList<OfflineCityItem>();
        } else {
            offlineCityItems.clear();
        }

        // Rows with isCity "0" are the top level. Each is followed by the isCity "1" rows whose
        // province_id equals its city_id. Example: province P with cities A and B gives [P, A, B,
        // next province…].
        List<OfflineCityItem> offlineCityItems1 = dbUtil
                .getAll(OfflineCityItem.class, " isCity=\"0\"");


        for (OfflineCityItem offlineCityItem : offlineCityItems1) {
            offlineCityItems.add(offlineCityItem);

            offlineCityItems.addAll(dbUtil.getAll(OfflineCityItem.class, " isCity=\"1\" and  province_id =" + quote(offlineCityItem.getCity_id())));
        }

        return offlineCityItems;
    }

    public List<PackageItem> getAddPakcageListbyId(String id) {
        // Added packages of one attraction, excluding its scenic row (package_type "2").
        return dbUtil.getAll(PackageItem.class, "attractions_id = " + quote(id) + " and isAdd = \"1\"" + "and package_type!= \"2\"");
    }

    /**
     * 获取全部已经添加的景区包
     *
     * @return
     */
    public List<PackageItem> getAllAddScenicPakcageList() {
        return dbUtil.getAll(PackageItem.class, "package_type= \"2\" and isAdd = \"1\"");
    }

    /**
     * 获取全部已经添加的包
     *
     * @return
     */
    public List<PackageItem> getAllAddPakcageList() {
        return dbUtil.getAll(PackageItem.class, "isAdd = \"1\"");
    }

    /**
     * 获取所有这个包含已经下载完成的景区信息
     *
     * @return
     */
    public List<PackageItem> getAllAddScenicFinishPakcageList() {

        TableInfo table = TableInfo.get(PackageItem.class);
        StringBuffer strSQL = new StringBuffer("SELECT ");

        strSQL.append("* FROM ").append(table.getTableName()).append(" o");

        // Returns added scenic rows for which at least one added non-scenic package of the same
        // attraction has state "0" or "3". A scenic with packages in both groups can also appear
        // in getAllAddScenicNotFinishPakcageList.
        strSQL.append(" Where ").append("o.package_type= \"2\" and o.isAdd = \"1\" and exists (select 1 from ").append(table.getTableName()).append(" t").append(" Where ").append("o.attractions_id==t.attractions_id and t.package_type!= \"2\" and (t.state_type==\"0\" or t.state_type=\"3\")").append("and t.isAdd = \"1\")");

        return dbUtil.getFinalDb().findAllBySql(PackageItem.class, strSQL.toString());
    }

    /**
     * 获取景区下的所有包的完成情况
     *
     * @param sid
     * @return
     */
    public List<PackageItem> getAddFinishPakcageListbyId(String sid) {
        // Per-attraction form of the same filter: added non-scenic packages with state "0" or "3".
        return dbUtil.getAll(PackageItem.class, "isAdd = \"1\" and attractions_id==" + quote(sid) + " and package_type!= \"2\" and (state_type==\"0\" or state_type=\"3\")");
    }

    /**
     * 获取所有这个包含没有下载完成的景区信息
     *
     * @return
     */
    public List<PackageItem> getAllAddScenicNotFinishPakcageList() {

        TableInfo table = TableInfo.get(PackageItem.class);
        StringBuffer strSQL = new StringBuffer("SELECT ");

        strSQL.append("* FROM ").append(table.getTableName()).append(" o");

        // Mirror of the finished query: the subquery matches states "1", "2", "4" and "5".
        strSQL.append(" Where ").append("o.package_type= \"2\" and o.isAdd = \"1\" and exists (select 1 from ").append(table.getTableName()).append(" t ").append(" Where ").append("o.attractions_id==t.attractions_id and t.package_type!= \"2\" and (t.state_type=\"1\" or t.state_type=\"2\"or t.state_type=\"4\"or state_type=\"5\")").append("and t.isAdd = \"1\")");

        return dbUtil.getFinalDb().findAllBySql(PackageItem.class, strSQL.toString());
    }

    /**
     * 获取景区下的所有包的完成情况
     *
     * @param sid
     * @return
     */
    public List<PackageItem> getAddNotFinishPakcageListbyId(String sid) {
        return dbUtil.getAll(PackageItem.class, "isAdd = \"1\" and attractions_id==" + quote(sid) + " and package_type!= \"2\" and (state_type=\"1\" or state_type=\"2\"or state_type=\"4\"or state_type=\"5\")");
    }

    /**
     * 获取下载中的或者等待的包
     *
     * @return
     */
    public List<PackageItem> getAddNotFinishPakcageList() {
        // Across all attractions, returns added non-scenic packages in states "1", "2", "4" or
        // "5". This includes packages just queued by addDownloadPackage with state "4".
        return dbUtil.getAll(PackageItem.class, "isAdd = \"1\" and package_type!= \"2\" and (state_type=\"1\" or state_type=\"2\"or state_type=\"4\"or state_type=\"5\")");
    }

    /**
     * 通过路径获取包信息
     *
     * @param url
     * @return
     */
    public PackageItem getPakcageByUrl(String url) {

        // The stored offline_package is compared with the name FileUtil.getNetworkName takes from
        // the URL. Only the first match is returned.
        List<PackageItem> packageItems = dbUtil.getAll(PackageItem.class, "isAdd = \"1\" and offline_package=" + quote(FileUtil.getNetworkName(url)));

        if (packageItems != null && packageItems.size() > 0) {
            return packageItems.get(0);
        }

        return null;
    }

    /**
     * 根据景区的ID获取信息
     *
     * @param attractions_id
     * @return
     */
    public PackageItem getInfoPakcageById(String attractions_id) {

        // Any package type may come back here, and only the first added row is returned.
        List<PackageItem> packageItems = dbUtil.getAll(PackageItem.class, "isAdd = \"1\" and attractions_id =" + quote(attractions_id));

        if (packageItems != null && packageItems.size() > 0) {
            return packageItems.get(0);
        }

        return null;
    }

    public List<OfflineCityItem> getAddCity() {
        addOfflineCityItems = new ArrayList<OfflineCityItem>();

        // Refreshes offlineCityItems as well, so hsaScenic and the list scans see the same data as
        // this result.
        offlineCityItems = getAllCity();

        OfflineCityItem mOfflineCityItem;

        for (OfflineCityItem offlineCityItem : offlineCityItems) {
            // Entries with a null child list are skipped.
            if (offlineCityItem.getChilder().getList() != null) {
                mOfflineCityItem = new OfflineCityItem();

                mOfflineCityItem.setCity_id(offlineCityItem.getCity_id());
                mOfflineCityItem.setCity_name(offlineCityItem.getCity_name());

                List<PackageItem> packageItems = new ArrayList<PackageItem>();

                for (PackageItem packageItem : offlineCityItem.getChilder()
                        .getList()) {
                    if (packageItem.getIsAdd() != null
                            && packageItem.getIsAdd().equals("1")) {
                        packageItems.add(packageItem);
                    }
                }
                // Cities with no added package are left out of the result.
                if (packageItems.size() > 0) {
                    OneToManyLazyLoader<OfflineCityItem, PackageItem> oneToManyLazyLoader;
                    // A loader built with null arguments whose list is set directly, so the new
                    // item carries the filtered packages without reading them through the loader.
                    oneToManyLazyLoader = new OneToManyLazyLoader<OfflineCityItem, PackageItem>(
                            null, null, null, null);
                    oneToManyLazyLoader.setList(packageItems);
                    mOfflineCityItem.setChilder(oneToManyLazyLoader);
                    addOfflineCityItems.add(mOfflineCityItem);
                }
            }
        }
        return addOfflineCityItems;
    }

    public void addAllCity(List<OfflineCityItem> lCityItems) {
        for (OfflineCityItem offlineCityItem : lCityItems) {
            addCity(offlineCityItem);
        }
    }

    /**
     * 添加城市信息
     *
     * @param offlineCityItem
     */
    public void addCity(OfflineCityItem offlineCityItem) {
        // Upsert keyed by city_id: an existing city row is overwritten.
        dbUtil.updateOrAdd(offlineCityItem.getCity_id(), offlineCityItem);
    }

    public void updateAllCity(List<OfflineCityItem> lCityItems) {
        for (OfflineCityItem offlineCityItem : lCityItems) {
            // Inserts only the cities not yet stored; existing rows stay as they are.
            dbUtil.addNotExist(offlineCityItem.getCity_id(), offlineCityItem);
        }
    }

    /**
     * 检查版本更新
     */
    public void checkVerisionUpdate() {

        // Only added rows in state "3" are checked. With none, no request is sent.
        List<PackageItem> packageItems = dbUtil.getAll(PackageItem.class, " isAdd =\"1\" and  state_type=\"3\"");

        if (packageItems == null || packageItems.size() < 1) {
            return;
        }


        StringBuffer ids = new StringBuffer();

        for (int i = 0; i < packageItems.size(); i++) {


            PackageItem packageItem = packageItems.get(i);

            // Scenic rows carry no package id of their own, so they are left out. Example:
            // packages 12 and 15 give "12,15".
            if ("2".equals(packageItem.getPackage_type())) {
                continue;
            }

            if (ids.length() > 0) {
                ids.append(",");
            }

            ids.append(packageItem.getOffline_package_id());
        }

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        ajaxParams.put("offline_package_ids", ids.toString());

        // The callback reuses packageItems from this call to match the server's answers by
        // offline_package_id.
        NetFactory.get(getmContext(), Api.PACKAGE_VCODE.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                String content = FDJsonUtil.getString(t, "content");

                List<PackageItem> newPackageItems = FDJsonUtil.toBean(content, PackageItem.class);

                PackageItem scenicPackageItem = null;

                for (PackageItem newPackageItem : newPackageItems) {
                    for (PackageItem packageItem : packageItems) {
                        if (newPackageItem.getOffline_package_id().equals(packageItem.getOffline_package_id())) {
                            // A differing vcode resets the local row to state "0" and takes the
                            // new archive URL and code.
                            if (!newPackageItem.getOffline_package_vcode().equals(packageItem.getOffline_package_vcode())) {

                                packageItem.setState_type("0");

                                packageItem.setOffline_package(newPackageItem.getOffline_package());
                                packageItem.setOffline_package_vcode(newPackageItem.getOffline_package_vcode());

                                updateForPackage(packageItem);

                                // 同一景区的景区包已处理过，继续检查后面的包
                                if (scenicPackageItem != null && scenicPackageItem.getAttractions_id().equals(packageItem.getAttractions_id())) {
                                    continue;
                                }

                                // The scenic row of the same attraction gets state "0" and
                                // isUpgrade "1". scenicPackageItem remembers the last one marked,
                                // so a run of changed packages of one attraction looks it up only
                                // once.
                                List<PackageItem> scenicPackageItems = dbUtil.getAll(PackageItem.class, " attractions_id =" + quote(packageItem.getAttractions_id()) + " and  package_type=\"2\"");

                                if (scenicPackageItems != null && scenicPackageItems.size() > 0) {
                                    scenicPackageItem = scenicPackageItems.get(0);

                                    scenicPackageItem.setState_type("0");

                                    scenicPackageItem.setIsUpgrade("1");

                                    updateForPackage(scenicPackageItem);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

}
