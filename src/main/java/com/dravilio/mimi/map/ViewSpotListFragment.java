/*
 * Shows offline attraction packages grouped under province and city headers in an
 * ExpandableListView, and lets the user queue a package for download by tapping it. getData first
 * displays whatever OfflinePackageManager already holds, then fetches the server list. parseData
 * writes every province, city and package from that list back into the manager and reloads the
 * display from it. A search box filters packages by name on key press, swapping each header's
 * child loader for a filtered copy while remembering the full loader so later searches start from
 * the complete list. Touches outside the search box close it through dealSearchHintState.
 */
package com.dravilio.mimi.map;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.dravilio.fastdevelop.afinal.db.sqlite.OneToManyLazyLoader;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.json.OfflineCityItemJson;
import com.dravilio.mimi.bean.json.OfflineProvinceItemJson;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.dravilio.mimi.util.customview.SearchTextChangeListener;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class ViewSpotListFragment extends BaseFragment {

    private ExpandableListView expandableListView;
    public ContactsInfoAdapter adapter;
    private OffLineMapActivity offLineMapActivity;

    /**
     * The full list of province and city headers as last loaded from OfflinePackageManager.
     */
    private ArrayList<OfflineCityItem> cityDatas;

    private SearchEditText search;
    /**
     * Shallow clone of cityDatas backing the adapter; searchData clears and refills it, and
     * because the clone shares elements with cityDatas, changing a header's children here changes
     * it in cityDatas too.
     */
    private ArrayList<OfflineCityItem> showDatas;
    /**
     * Keyed by object identity so each header item maps to its unfiltered child loader, which
     * searchData restores before filtering again.
     */
    private IdentityHashMap<OfflineCityItem, OneToManyLazyLoader<OfflineCityItem, PackageItem>> originalChilders = new IdentityHashMap<OfflineCityItem, OneToManyLazyLoader<OfflineCityItem, PackageItem>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.viewspot, null);
        initViews();
        getData();
        // The cast requires the host activity to be an OffLineMapActivity, otherwise it throws
        // ClassCastException.
        offLineMapActivity = (OffLineMapActivity) getActivity();
        return mainView;
    }


    // 处理搜索框隐藏的问题
    public void dealSearchHintState(MotionEvent ev) {
        // A touch inside the search box leaves it alone; a touch anywhere else closes it, if it
        // has been found.
        boolean isClick = isClickEditeText(search, ev);
        if (isClick) {
        } else {
            if (search == null) {
            } else {
                search.close();
            }
        }
    }
    // 判断是否点击在搜索框上
    public boolean isClickEditeText(View v, MotionEvent event) {
        boolean isClick = false;
        // Only EditText views are tested; for any other view or null the touch is reported as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = new int[2];
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                isClick = true;
            }
        }
        return isClick;
    }

    private void initViews() {

        search = (SearchEditText) mainView.findViewById(R.id.searchEditText);
        ParamsUtil.getInstance(getActivity()).setViewSize(search, 1327, 144);

        expandableListView = (ExpandableListView) mainView.findViewById(R.id.expandableListView);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // showDatas is what the adapter shows, so groupPosition indexes it; after a search
                // this reads from the filtered child list.
                PackageItem packageItem = showDatas.get(groupPosition).getChilder().getList().get(childPosition);
                // Only packages not yet marked "1" are queued, so tapping an already added package
                // does nothing.
                if (packageItem.getIsAdd() == null || !packageItem.getIsAdd().equals("1")) {
                    OfflinePackageManager.getOfflinePackageManager(getActivity()).addDownloadPackage(packageItem);
                    adapter.notifyDataSetChanged();
                    offLineMapActivity.updateDownloadManageAdapter();
                    offLineMapActivity.addDownload(packageItem);
                }
                return false;
            }
        });


        //初始化搜索框
        search.setHint("请输入景点名称");
        search.setTextChangeListener(new SearchTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void onKeyDown() {
                // Filtering runs only on the key event, not on every text change.
                searchData(search.getText());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * getData already builds and sets a fresh adapter when data exists, so the notify here reaches
     * the previous adapter instance.
     */
    public void update() {
        getData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void getData() {
        // Cached data is shown straight away and replaced once the server response is parsed.
        cityDatas = (ArrayList<OfflineCityItem>) OfflinePackageManager.getOfflinePackageManager(getActivity()).getAllCity();
        showDatas = (ArrayList<OfflineCityItem>) cityDatas.clone();
        if (cityDatas != null && cityDatas.size() > 0) {
            setData();
        }

        // The request succeeds into parseData; on failure the cached list stays on screen.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        NetFactory.get(getActivity(), Api.OFFLINE_PACKAGES.api, ajaxParams, new NetCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                parseData(t);
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
            }
        });
    }

    /**
     * A province header is shown only when one of the cities after it matches, and it is added
     * once, before its first matching city.
     */
    private void searchData(String key) {
        showDatas.clear();
        OfflineCityItem provinceItem = null;
        for (OfflineCityItem offlineCityItem : cityDatas) {
            // Captured on the first search only, so later searches restore the full loader rather
            // than filter an already filtered one.
            if (!originalChilders.containsKey(offlineCityItem)) {
                originalChilders.put(offlineCityItem, offlineCityItem.getChilder());
            }
            offlineCityItem.setChilder(originalChilders.get(offlineCityItem));
            List<PackageItem> p = offlineCityItem.getChilder().getList();
            List<PackageItem> p1 = new ArrayList<PackageItem>();
            // Any item whose IsCity is not "1" is taken as the current province and stays so until
            // the next such item.
            if (!offlineCityItem.getIsCity().equals("1")) {
                provinceItem = offlineCityItem;
            }
            boolean hasPager = false;
            if (p != null) {
                for (int i = 0; i < p.size(); i++) {
                    if (p.get(i).getAttractions_name().contains(key)) {
                        hasPager = true;
                        p1.add(p.get(i));
                    }
                }
            }

            // The matches go in a new loader built with null arguments, holding just the filtered
            // list.
            if (hasPager) {
                OneToManyLazyLoader<OfflineCityItem, PackageItem> oneToManyLazyLoader = new OneToManyLazyLoader<OfflineCityItem, PackageItem>(null, null, null, null);
                oneToManyLazyLoader.setList(p1);
                offlineCityItem.setChilder(oneToManyLazyLoader);
                if (provinceItem != null && !showDatas.contains(provinceItem)) {
                    showDatas.add(provinceItem);
                }
                showDatas.add(offlineCityItem);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void parseData(String t) {
        // Each province entry carries its cities as a nested JSON value, and each city carries its
        // attractions the same way, so parsing is done in three levels.
        List<OfflineProvinceItemJson> provinceDatas = FDJsonUtil.toBean(t, "content", OfflineProvinceItemJson.class);
        for (OfflineProvinceItemJson offlineProvinceItemJson : provinceDatas) {

            List<OfflineCityItemJson> offlineCityItemJsons = FDJsonUtil.toBean(offlineProvinceItemJson.getCity(), OfflineCityItemJson.class);

            // The province is stored before its cities, so it sits ahead of them in the list the
            // manager returns.
            addProvince(offlineProvinceItemJson);
            for (OfflineCityItemJson offlineCityItemJson : offlineCityItemJsons) {
                OfflineCityItem offlineCityItem;
                // A city with a null or empty id stands for the province itself: addProvince runs
                // again for it and its packages hang off that province item.
                if (offlineCityItemJson.getCity_id() != null && !offlineCityItemJson.getCity_id().equals("")) {
                    offlineCityItem = addCity(offlineCityItemJson);
                } else {
                    // 如果只提供了州区,则将州区当着设置成一个城市
                    offlineCityItem = addProvince(offlineProvinceItemJson);
                }

                List<PackageItemJson> packageItemJsons = FDJsonUtil.toBean(offlineCityItemJson.getAttractions(), PackageItemJson.class);
                for (PackageItemJson packageItemJson : packageItemJsons) {
                    addPackage(offlineCityItem, packageItemJson);
                }
            }

        }

        // Reloaded from the manager after all inserts, so the display reflects stored items rather
        // than the objects just built.
        cityDatas = (ArrayList<OfflineCityItem>) OfflinePackageManager.getOfflinePackageManager(getActivity()).getAllCity();
        showDatas = (ArrayList<OfflineCityItem>) cityDatas.clone();

        // 从数据库中刷新一遍
        setData();

    }

    private void addPackage(OfflineCityItem offlineCityItem, PackageItemJson packageItemJson) {
        PackageItem packageItem = new PackageItem();
        packageItem.setParent(offlineCityItem);
        packageItem.setAttractions_id(packageItemJson.getAttractions_id());
        packageItem.setAttractions_name(packageItemJson.getAttractions_name());
        // New packages start with IsAdd "0", which the child click listener treats as not yet
        // queued.
        packageItem.setIsAdd("0");
        packageItem.setIsUpgrade("0");
        packageItem.setOffline_package(packageItemJson.getOffline_package());
        packageItem.setOffline_package_id(packageItemJson.getOffline_package_id());
        packageItem.setOffline_package_vcode(packageItemJson.getOffline_package_vcode());
        // trim throws if the server omits the package size, since the value is used directly.
        packageItem.setSize(packageItemJson.getOffline_package_size().trim());

        OfflinePackageManager.getOfflinePackageManager(getActivity()).addPackage(packageItem);
    }

    private OfflineCityItem addCity(OfflineCityItemJson offlineCityItemJson) {
        OfflineCityItem offlineCityItem = new OfflineCityItem();
        offlineCityItem.setCity_id(offlineCityItemJson.getCity_id());
        offlineCityItem.setCity_name(offlineCityItemJson.getCity_name());
        offlineCityItem.setIsCity("1");
        OfflinePackageManager.getOfflinePackageManager(getActivity()).addCity(offlineCityItem);
        return offlineCityItem;
    }


    /**
     * Provinces are stored as OfflineCityItem with IsCity "0", which searchData uses to tell
     * province headers from cities.
     */
    private OfflineCityItem addProvince(OfflineProvinceItemJson offlineProvinceItemJson) {
        OfflineCityItem offlineCityItem = new OfflineCityItem();
        offlineCityItem.setCity_id(offlineProvinceItemJson.getProvince_id());
        offlineCityItem.setCity_name(offlineProvinceItemJson.getProvince_name());
        offlineCityItem.setIsCity("0");
        OfflinePackageManager.getOfflinePackageManager(getActivity()).addCity(offlineCityItem);
        return offlineCityItem;
    }

    /**
     * A new adapter is built each time and replaces the public adapter field, so older references
     * no longer drive the list.
     */
    private void setData() {
        adapter = new ContactsInfoAdapter(showDatas, getActivity());
        expandableListView.setAdapter(adapter);
    }

}
