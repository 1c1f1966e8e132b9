/*
 * Lists scenic spots for a chosen province or city. On start it reads the last known location, or
 * keeps fixed default coordinates and city name, then after a short delay builds a province/city
 * tree whose first group is the located area. Group and child clicks set either city_id or
 * province_id, empty the other, and call getNetData, which fetches spots and replaces mlist behind
 * MyAdapter. The selected group and child are kept in FeatureSpotAdapter and checked before each
 * request, so tapping the current selection sends nothing. Tapping a spot opens the detail screen
 * with the current coordinates and that spot's id.
 */
package com.dravilio.mimi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.ScenicBean;
import com.dravilio.mimi.bean.adapter.FeatureSpotAdapter;
import com.dravilio.mimi.bean.json.City;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.CityUtil;
import com.dravilio.mimi.util.Net.SceneryNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按照城市查询景区
 */

public class ScenicSelectByCityActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private ListView listView;
    FeatureSpotAdapter mFeatureSpotAdapter;
    MyAdapter mSceneryAdapter;
    @ViewInject(id = R.id.classify_btn)
    Button classifyBtn;
    @ViewInject(id = R.id.search_et)
    EditText searchEt;
    private LoadingDialog loadingDialog;
    View titleView;
    private List<ScenicBean> mlist = new ArrayList<>();
    SelectProcess mSelectProcess;
    public List<City> cityList;
    City currentCity = new City();
    HashMap<Integer, List<City>> childList = new HashMap<>();
    /**
     * Default coordinates kept when no last location exists; they are only passed on to the detail
     * screen.
     */
    private String lon = "116.46";
    private String lat = "39.92";
    /**
     * Default area name, matched by exact string against province and city names once the suffix 市
     * is stripped.
     */
    String cityname = "北京市";
    /**
     * True when the located name matched a province entry, so currentCityScenery queries by
     * province_id; false when it matched a city inside a province.
     */
    boolean isCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, leaving the screen partly initialised.
        try {
            setContentView(R.layout.activity_scenic_select_by_city);
            mSelectProcess = new SelectProcess(getContext());
            BDLocation location = LocationUtil.getInstance(getApplicationContext()).getLastLocation();
            if (location != null) {
                cityname = location.getCity();
                lon = location.getLongitude() + "";
                lat = location.getLatitude() + "";
            }
            // Strips every 市, so the default 北京市 becomes 北京 before it is compared with the tree
            // names.
            if (cityname != null && cityname.contains("市")) {
                cityname = cityname.replace("市", "");
            }
            loadingDialog = new LoadingDialog(getContext(), R.style.load_dialog);
            loadingDialog.showOnCenter();
            initView();
            initTitle();
            // Both lists stay hidden and the dialog stays up until initCityList has filled them;
            // that parsing is posted 200 ms later, so it runs after onCreate returns.
            expandableListView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
            expandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCityList();
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*初始化省市显示*/
    private void initCityList() {

        // Provinces come from CityUtil; each one's childs value is a JSON array parsed into its
        // cities.
        cityList = CityUtil.getInstance(getApplicationContext()).getProvince();
        for (int i = 0; i < cityList.size(); i++) {
            List<City> childCityList = FDJsonUtil.toBean(cityList.get(i).getChilds(), City.class);
            // A later match overwrites an earlier one; if nothing matches, currentCity stays the
            // empty City built at field initialisation.
            for (City mCity : childCityList) {
                if (mCity.getName().equals(cityname)) {
                    currentCity = mCity;
                    isCity = false;
                }
            }
            if (cityList.get(i).getName().equals(cityname)) {
                currentCity = cityList.get(i);
                isCity = true;
            }
            // A province whose first city has the same name as the province gets an empty child
            // list, so the group click handler treats it as a leaf and queries by province_id.
            if (cityList.get(i).getName().equals(childCityList.get(0).getName())) {
                childCityList.clear();
            }
            // Keys start at 1 because group 0 is inserted below for the located area.
            childList.put(i + 1, childCityList);
        }
        // Inserting at 0 shifts every province down one, matching the i + 1 keys: the province
        // read at index 3 becomes group 4, and its cities are stored under key 4.
        cityList.add(0, currentCity);
        childList.put(0, new ArrayList<City>());
        // mSceneryAdapter already exists here because initView ran in onCreate.
        currentCityScenery();
        mFeatureSpotAdapter = new FeatureSpotAdapter(this, cityList, childList);
        expandableListView.setAdapter(mFeatureSpotAdapter);
        // Group 0 is selected with child -1, meaning no child.
        mFeatureSpotAdapter.setSelectedItem(0, -1);
        loadingDialog.dismiss();
        expandableListView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

    }

    public void initView() {

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        listView = (ListView) findViewById(R.id.listView);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Re-tapping the selected child sends no request; returning false leaves the click
                // to the list's default handling.
                if (mFeatureSpotAdapter.getSelectedGroup() == groupPosition && mFeatureSpotAdapter.getSelectedChild() == childPosition) {
                } else {
                    City mCity = childList.get(groupPosition).get(childPosition);
                    FDDebug.d("childPosition" + childPosition + "groupPosition" + groupPosition);
                    // A child pick always queries by city, with the province id emptied.
                    city_id = mCity.getId();
                    province_id = "";
                    mFeatureSpotAdapter.setSelectedItem(groupPosition, childPosition);
                    getNetData();
                }
                return false;
            }

        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                City mCity = cityList.get(groupPosition);
                if (mFeatureSpotAdapter.getSelectedGroup() == groupPosition) {
                } else {
                    // Group 0 re-queries the located area. Other groups send a request only when
                    // they have no cities; groups with cities just expand or collapse, because
                    // false is returned.
                    if (groupPosition == 0) {
                        currentCityScenery();
                        mFeatureSpotAdapter.setSelectedItem(groupPosition, -1);
                    } else {
                        if (childList.get(groupPosition).size() == 0) {
                            city_id = "";
                            province_id = mCity.getId();
                            getNetData();
                            mFeatureSpotAdapter.setSelectedItem(groupPosition, -1);
                        }
                    }
                }
                return false;
            }
        });
        mSceneryAdapter = new MyAdapter();
        listView.setAdapter(mSceneryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UMengStatistticUtil.onEvent(getContext(), "scenic_city_list_btn");
                // The position indexes the current mlist, the list the adapter draws.
                ScenicBean item = mlist.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("lon", lon);
                bundle.putString("lat", lat);
                bundle.putString("attraction_id", item.getScenic_id());
                nextActivity(AttractionsDetail.class, bundle);
            }
        });
    }

    /**
     * Set by the click handlers and currentCityScenery just before getNetData; each of them leaves
     * exactly one of the two ids non-empty.
     */
    String city_id = "";
    String province_id = "";

    private void currentCityScenery() {

        // Picks which id carries the located area according to the match found in initCityList.
        if (isCity) {
            city_id = "";
            province_id = currentCity.getId();
        } else {
            city_id = currentCity.getId();
            province_id = "";
        }
        getNetData();
    }

    public void initTitle() {

        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        titleView = LayoutInflater.from(this).inflate(R.layout.my_location_title, null);
        TextView titleTv = ((TextView) titleView.findViewById(R.id.title_detail_tv));
        titleTv.setText(R.string.scenery_list);
        titleView.findViewById(R.id.detail_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getPublicTitleUtil().addView(titleView, R.id.loadingPb);
        classifyBtn.setOnClickListener(mOnClickListener);
        searchEt.setOnClickListener(mOnClickListener);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_et:
                    nextActivity(SearchSceneryActivity.class);
                    break;
                case R.id.classify_btn:
                    nextActivity(AttractionsClassify.class);
                    break;
            }
        }
    };

    /**
     * On success mlist is replaced by the parsed content array and the list redraws. On failure
     * only the dialog is hidden, so the previous results stay on screen.
     */
    private void getNetData() {
        showLoadDialog();
        SceneryNetUitl.getSceneryByCityId(getContext(), new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String t) {
                mlist = FDJsonUtil.toBean(t, "content", ScenicBean.class);
                mSceneryAdapter.notifyDataSetChanged();
                hideLoadDialog();
            }

            @Override
            public void onFailed(String sender, String fd) {
                hideLoadDialog();
            }
        }, city_id, province_id);
    }


    /**
     * Every method reads the mlist field on each call, so assigning a new list and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            ScenicBean item = mlist.get(position);
            // Rows are inflated once; recycled rows reuse the ViewHolder stored in the view's tag
            // instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feature, null);
                mViewHolder = new ViewHolder();
                mViewHolder.icon = (ImageView) convertView.findViewById(R.id.feature_img);
                mViewHolder.level = (TextView) convertView.findViewById(R.id.level);
                mViewHolder.ratingbar = (ImageView) convertView.findViewById(R.id.scenery_ratingbar_iv);
                mViewHolder.name = (TextView) convertView.findViewById(R.id.feature_name);
                mViewHolder.ticket = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            SetImageUtil.setViewImage(mViewHolder.icon, item.getPic(), getContext());
            SetImageUtil.setSceneryLevel(mViewHolder.ratingbar, item.getGrade(), getContext());
            mViewHolder.name.setText(item.getScenic_name());
            mViewHolder.ticket.setText(item.getPrice());
            mViewHolder.level.setText(item.getScenic_level());

            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView level;
            public ImageView ratingbar;
            public TextView name;
            public TextView ticket;
        }
    }

}
