/*
 * Lists every stored row of one model class and lets the user open or delete a row. Data is loaded
 * once per view creation. Row labels and both actions are passed by position to the listener,
 * which reads the same public list back. The hosting activity must be a BaseDbTestActivity,
 * because it is cast to one.
 */
package com.dravilio.mimi.test.db.show;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.db.DbUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class DbShowFragment extends BaseFragment {

    private Class<?> clazz;
    private OnDbShowFragmentListener onDbShowFragmentListener;

    public DbShowFragment(Class<?> clazz, OnDbShowFragmentListener onDbShowFragmentListener) {
        this.clazz = clazz;
        this.onDbShowFragmentListener = onDbShowFragmentListener;
    }

    BaseDbTestActivity cardTestActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast host is used only as the dialog's context.
        cardTestActivity = (BaseDbTestActivity) getActivity();
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        ListView lv = new ListView(getActivity());
        lv.setOnItemClickListener(onItemClickListener);
        // setData runs before setAdapter, so list is filled when the adapter first calls getCount.
        setData();
        lv.setAdapter(mAdapter);
        ll.addView(lv);
        return ll;
    }

    /**
     * Public so the host activity can map a clicked position back to its row object.
     */
    public List<Object> list;

    private void setData() {
        // getAll receives the class stored by the constructor, so the list reflects the database
        // at the moment the view is created.
        list = DbUtil.getDbUtil(getActivity()).getAll(clazz);
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, FDUnitUtil.dp2px(getActivity(), 50)));
            tv.setGravity(Gravity.CENTER);
            // The label comes from the listener by position; in BaseDbTestActivity that resolves
            // to getItemText on list.get(position).
            tv.setText(onDbShowFragmentListener.getItemText(position));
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
            return list.size();
        }
    };
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // In this two-item dialog, which is 0 for 查看详情 and 1 for 删除, so any choice other than
            // the first deletes.
            Dialog dialog = new AlertDialog.Builder(cardTestActivity).setItems(new String[]{"查看详情", "删除"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // 查看
                        onDbShowFragmentListener.look(position);
                    } else {
                        // 删除
                        onDbShowFragmentListener.delect(position);
                    }
                }
            }).create();
            dialog.show();
        }
    };

    /**
     * Callbacks implemented by the host; each position is an index into list.
     */
    public interface OnDbShowFragmentListener {
        void delect(int position);

        void look(int position);

        String getItemText(int position);
    }
}
