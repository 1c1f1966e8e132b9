/*
 * Shows a list of test entries and, each time it is created, seeds the database with sample cards
 * and prints those whose name matches a pattern. Tapping a row opens the screen for that index,
 * but only the first entry leads anywhere: the database test menu.
 */
package com.dravilio.mimi.test;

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
import com.dravilio.mimi.db.model.Card;
import com.dravilio.mimi.test.db.DbTestActivity;

import java.util.List;

public class TestActivity extends BaseActivity {

    public String[] tests = {"数据库测试", "数据库测试", "数据库测试", "数据库测试"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());

        // DB TEST
        DbUtil dbUtil = DbUtil.getDbUtil(this);
        // Adds ten cards named "李晓梅 0" through "李晓梅 9" each time the activity is created; rows
        // from earlier runs are not removed here.
        for (int i = 0; i < 10; i++) {
            Card card = new Card();
            card.setName("李晓梅 " + i);
            dbUtil.add(card);
        }
        // The SQL-style condition matches any name containing 晓, so all ten new cards come back,
        // plus any matching rows already stored, and each is printed.
        List<Card> listView = dbUtil.getAll(Card.class, "name like '%晓%'");
        for (int i = 0; i < listView.size(); i++) {
            System.out.println("数据库测试：" + listView.get(i).getName());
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
            // A new centred label, 50dp high, is built on every call; convertView is not reused.
            TextView tv = new TextView(TestActivity.this);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, FDUnitUtil.dp2px(TestActivity.this, 50)));
            tv.setText(tests[position]);
            tv.setGravity(Gravity.CENTER);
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
            // Only position 0 is handled; taps on the other three rows fall through to default and
            // do nothing.
            switch (position) {
                case 0:
                    nextActivity(DbTestActivity.class);
                    break;

                default:
                    break;
            }

        }
    };
}
