/*
 * Feeds an expandable list of cities. Groups come from cityList, and the children of group i come
 * from childList.get(i), so the map needs a list for every group index the list asks about. One
 * selection is kept as a (group, child) pair, where child -1 means the group row itself is
 * selected. setSelectedItem stores the pair and calls notifyDataSetChanged, so visible rows redraw
 * with the red text and check icon. Group 0 also shows the current-city marker.
 */
package com.dravilio.mimi.bean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.mimi.bean.json.City;
import com.t20000.lvji.R;

import java.util.HashMap;
import java.util.List;

public class FeatureSpotAdapter extends BaseExpandableListAdapter {
    private Context context;
    List<City> cityList;
    HashMap<Integer, List<City>> childList;
    /**
     * Both start at -1, so nothing is highlighted until setSelectedItem is called.
     */
    private int group = -1;
    private int child = -1;

    public FeatureSpotAdapter(Context context, List<City> cityList, HashMap<Integer, List<City>> childList) {
        this.context = context;
        this.cityList = cityList;
        this.childList = childList;
    }

    public int getSelectedGroup() {
        return group;
    }

    public int getSelectedChild() {
        return child;
    }

    /**
     * Example: (2, -1) highlights group row 2. (2, 3) highlights the fourth child of group 2 and
     * leaves group row 2 plain, because getGroupView also requires child == -1.
     */
    public void setSelectedItem(int group, int child) {
        this.group = group;
        this.child = child;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The map is keyed by the boxed group position. A missing key returns null, and the
        // chained get then throws.
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below set the icon and colour. Otherwise a reused
        // row would keep the previous item's highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_children_feature_spot, null);
        }
        TextView childCityTv = (TextView) convertView.findViewById(R.id.expandber_group);
        City item = childList.get(groupPosition).get(childPosition);
        ImageView selectedCityIv = (ImageView) convertView.findViewById(R.id.selected_iv);
        childCityTv.setText(item.getName());
        // Both indexes must match because child positions repeat across groups. For example, child
        // 1 of group 0 and child 1 of group 3 share childPosition 1.
        if (child == childPosition && group == groupPosition) {
            selectedCityIv.setVisibility(View.VISIBLE);
            childCityTv.setTextColor(context.getResources().getColor(R.color.seleced_red));
        } else {
            selectedCityIv.setVisibility(View.GONE);
            childCityTv.setTextColor(context.getResources().getColor(R.color.expandber_group));

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childList has no entry for this group, so every group needs at least an empty
        // list.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return cityList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_feature_spot, null);
        }
        TextView cityTv = (TextView) convertView.findViewById(R.id.expandber_group);
        ImageView currentCityIv = (ImageView) convertView.findViewById(R.id.current_iv);
        ImageView selectedCityIv = (ImageView) convertView.findViewById(R.id.selected_iv);
        City item = cityList.get(groupPosition);
        cityTv.setText(item.getName());
        // Only the first group gets the marker. INVISIBLE keeps the icon's layout space in the
        // other rows.
        if (groupPosition == 0) {
            currentCityIv.setVisibility(View.VISIBLE);
        } else {
            currentCityIv.setVisibility(View.INVISIBLE);
        }
        // Background, icon and colour are reset in the else branch as well, for the same recycling
        // reason as child rows.
        if (child == -1 && group == groupPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.scenery_commentary_bg));
            selectedCityIv.setVisibility(View.VISIBLE);
            cityTv.setTextColor(context.getResources().getColor(R.color.seleced_red));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            selectedCityIv.setVisibility(View.INVISIBLE);
            cityTv.setTextColor(context.getResources().getColor(R.color.expandber_group));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions are used as ids and change when the lists change, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
