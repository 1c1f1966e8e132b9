/*
 * Menu screen for per-table database tests that first seeds offline city and package rows. Each
 * creation writes four cities and their packages, then reads every city back and walks its child
 * package list. Tapping a row starts the matching table browser through nextActivity, chosen only
 * by row index.
 */
package com.dravilio.mimi.test.db;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.test.db.items.CardTestActivity;
import com.dravilio.mimi.test.db.items.ChatListTestActivity;
import com.dravilio.mimi.test.db.items.CityTestActivity;

import java.util.List;

public class DbTestActivity extends BaseActivity {

    public String[] tests = {"通讯录测试", "聊天列表测试", "聊天测试", "黑名单测试", "名片测试", "城市测试"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());

        DbUtil dbUtil = DbUtil.getDbUtil(this);
        // Cities use ids "1" to "4". They are stored with updateOrAdd, keyed on the city id,
        // whereas each package below goes through add.
        for (int i = 1; i < 5; i++) {
            OfflineCityItem offlineCityItem = new OfflineCityItem();
            offlineCityItem.setCity_id(i + "");
            offlineCityItem.setCity_name("城市" + i);
            offlineCityItem.setIsCity("1");
            dbUtil.updateOrAdd(offlineCityItem.getCity_id(), offlineCityItem);
            // City i gets (5 - i) * 4 packages: 16, 12, 8 and 4 for cities 1 to 4, so 40 in total
            // per run.
            for (int j = 0; j < (5 - i) * 4; j++) {
                PackageItem packageItem = new PackageItem();
                // Offsetting by i * 1000 keeps ids distinct across cities, because j stays below
                // 16; for example, city 2, package 3 gives "2003".
                packageItem.setAttractions_id((i * 1000 + j) + "");
                packageItem.setAttractions_name("景点" + j);
                packageItem.setIsAdd("0");
                packageItem.setOffline_package(j + "");
                // The package id is the product j * i, so it repeats across cities; for example, j
                // = 2, i = 1 and j = 1, i = 2 both give "2".
                packageItem.setOffline_package_id((j * i) + "");
                packageItem.setOffline_package_vcode("1");
                packageItem.setProgress("");
                packageItem.setSize("");
                packageItem.setParent(offlineCityItem);
                dbUtil.add(packageItem);
            }
        }
        // findAll reads through the underlying FinalDb directly rather than through the DbUtil
        // helpers.
        List<OfflineCityItem> list = dbUtil.getFinalDb().findAll(OfflineCityItem.class);
        for (OfflineCityItem offlineCityItem : list) {
            // loads the packages belonging to each city
            offlineCityItem.getChilder().getList();
        }
    }

    private View createView() {
        ListView lv = new ListView(this);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(onItemClickListener);
        return lv;
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a new centred label, 50dp high, whose text is taken from tests by
            // position.
            TextView tv = new TextView(DbTestActivity.this);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, FDUnitUtil.dp2px(DbTestActivity.this, 50)));
            tv.setGravity(Gravity.CENTER);
            tv.setText(tests[position]);
            return tv;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return tests.length;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Positions map by index into tests: 0 opens the card browser, 1 the chat list browser
            // and 5 the city browser; positions 2, 3 and 4 are ignored.
            switch (position) {
                case 0:
                    nextActivity(CardTestActivity.class);
                    break;
                case 1:
                    nextActivity(ChatListTestActivity.class);
                    break;
                case 5:
                    nextActivity(CityTestActivity.class);
                    break;
                default:
                    break;
            }

        }
    };
}
