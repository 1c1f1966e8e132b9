/*
 * Adapts download data for an expandable list: each PackageItem is a group row, and its child rows
 * are the DownloadManagementItem list stored in the child map under that group's
 * getAttractions_id() key. Group and child views are inflated once and later reused through holder
 * objects kept in each view's tag. A group row shows its name and shows an update button only when
 * the package flags an upgrade; tapping it hands that PackageItem to the registered
 * UpDateListener. setGroupList and setExtended redraw the list, but setChild only swaps the map
 * and does not redraw it.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.bean.DownloadManagementItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.t20000.lvji.R;

import java.util.HashMap;
import java.util.List;

public class DownloadingAdapter extends BaseExpandableListAdapter {
    private List<PackageItem> group;
    HashMap<String, List<DownloadManagementItem>> child;
    private Context context;
    /**
     * When false, getGroupCount reports zero, so every group disappears from the list; it starts
     * true.
     */
    boolean isExtended;
    int count = 0;
    /**
     * Screen width in pixels, read once in the constructor and used only to size child rows.
     */
    int screenWidth;

    public void setChild(HashMap<String, List<DownloadManagementItem>> child) {

        this.child = child;

    }

    public HashMap<String, List<DownloadManagementItem>> getChild() {
        return child;
    }

    public DownloadingAdapter(List<PackageItem> group, HashMap<String, List<DownloadManagementItem>> child, Context context) {
        this.group = group;
        this.child = child;
        this.context = context;
        isExtended = true;
        screenWidth = FDDisplayManagerUtil.getWidth(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects the map to hold an entry for this group's id, with no fallback, unlike
        // getChildrenCount.
        return child.get(group.get(groupPosition).getAttractions_id()).get(childPosition);
    }

    public void setGroupList(List<PackageItem> group) {
        this.group = group;
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        PackageItem item = group.get(groupPosition);
        // A group with no entry in the map reports zero children, so no child view is requested
        // for it.
        return child.containsKey(item.getAttractions_id()) ? child.get(item.getAttractions_id()).size() : 0;

    }

    class HolderChildView {
        // 下载内容------------------------------------------
        public TextView name;// 名称
        public TextView size;// 大小
        public TextView statetext;// 状态
        public ProgressBar progress;
        public LinearLayout progress_ll;
    }

    /**
     * Binds one child row. Event type 3 blanks the state label. Types other than 0 and 5 disable
     * it with grey text. Type 0 makes it an enabled, blank button with the update background. Type
     * 5 disables it with red text.
     */
    private void dealOtherItem(HolderChildView mViewHolder, DownloadManagementItem item, final int groupPosition) {
        mViewHolder.name.setText(item.getName());
        mViewHolder.size.setText(item.getSize());
        if (item.getEventType() == 3) {
            mViewHolder.statetext.setText("");
        } else {
            mViewHolder.statetext.setText(item.getStatetext());
        }
        if (item.getEventType() != 0 && item.getEventType() != 5) {
            mViewHolder.statetext.setEnabled(false);
            mViewHolder.statetext.setBackgroundColor(context.getResources().getColor(R.color.bg));
            mViewHolder.statetext.setTextColor(context.getResources().getColor(R.color.download_management_grey_tv));
        } else if (item.getEventType() == 0) {
            mViewHolder.statetext.setEnabled(true);
            mViewHolder.statetext.setText("");
            mViewHolder.statetext.setBackgroundResource(R.drawable.update_btn_bg);
            mViewHolder.statetext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            mViewHolder.statetext.setEnabled(false);
            mViewHolder.statetext.setBackgroundColor(context.getResources().getColor(R.color.bg));
            mViewHolder.statetext.setTextColor(context.getResources().getColor(R.color.download_management_red_tv));
        }
        if (item.isProgressVisiabel()) {
            // Scales progress by 100, parses it back through FDDataUtils.getDouble and truncates
            // with the int cast. For example, 0.5 becomes 50.
            int progress = (int) FDDataUtils.getDouble(item.getProgress() * 100.0 + "");
            mViewHolder.progress.setProgress(progress);
            // Only event type 1 mirrors the value into the secondary bar. Every other type clears
            // it, so a reused row does not keep a previous item's secondary bar.
            if (item.getEventType() == 1) {
                mViewHolder.progress.setSecondaryProgress(progress);
            } else {
                mViewHolder.progress.setSecondaryProgress(0);
            }
            mViewHolder.progress_ll.setVisibility(View.VISIBLE);
        } else {

            // GONE frees the row space taken by the progress area when no progress is shown.
            mViewHolder.progress_ll.setVisibility(View.GONE);
        }

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChildView mViewHolder;
        // A null convertView means a new row, so the holder is built and cached in the tag;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            mViewHolder = new HolderChildView();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_management, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.item_download_management_name_tv);
            mViewHolder.size = (TextView) convertView.findViewById(R.id.item_download_management_size_tv);
            mViewHolder.statetext = (TextView) convertView.findViewById(R.id.item_download_management_state_tv);
            mViewHolder.progress = (ProgressBar) convertView.findViewById(R.id.item_download_management_progress_pb);
            mViewHolder.progress_ll = (LinearLayout) convertView.findViewById(R.id.item_download_management_progress_ll);
            convertView.setTag(mViewHolder);
            // Row height is width*107/640 with integer division. For example, width 1080 gives
            // 115560/640 = 180 px. This is applied only when a row is first inflated.
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(screenWidth, screenWidth * 107 / 640);
            convertView.setLayoutParams(p);
        } else {
            mViewHolder = (HolderChildView) convertView.getTag();
        }

        final PackageItem mPackageItem = group.get(groupPosition);
        // Needs the same map entry as getChild; all binding is then left to dealOtherItem.
        final DownloadManagementItem item = child.get(mPackageItem.getAttractions_id()).get(childPosition);
        dealOtherItem(mViewHolder, item, groupPosition);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public void setExtended(boolean isExtended) {
        this.isExtended = isExtended;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {

        // Hiding works by reporting no groups while the group list itself stays untouched.
        return isExtended ? group.size() : 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroupView groupView;
        if (convertView == null) {
            groupView = new HolderGroupView();
            convertView = LayoutInflater.from(context).inflate(R.layout.expandble_group_view, null);

            groupView.group_iv = (ImageView) convertView.findViewById(R.id.group_iv);
            groupView.group_tv = (TextView) convertView.findViewById(R.id.group_tv);
            groupView.group_count_tv = (TextView) convertView.findViewById(R.id.group_count_tv);
            groupView.group_state_tv = (TextView) convertView.findViewById(R.id.group_state_tv);
            // The background is set once at inflation, because every group row uses the same
            // button style.
            groupView.group_state_tv.setBackgroundResource(R.drawable.item_update_btn_bg);

            convertView.setTag(groupView);
        } else {
            groupView = (HolderGroupView) convertView.getTag();
        }

        PackageItem mPackageItem = group.get(groupPosition);
        groupView.group_tv.setText(mPackageItem.getAttractions_name() + "");
        groupView.group_iv.setSelected(isExpanded);
        // The listener is reattached on every bind so a reused row reports its current group. The
        // field is checked at click time, so a listener set after binding is still used.
        groupView.group_state_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUpDateListener != null) {
                    mUpDateListener.GroupUpDateListener(group.get(groupPosition));
                }

            }
        });

        // Compares from the literal side, so a null flag also falls into the hidden branch.
        if ("1".equals(mPackageItem.getIsUpgrade())) {
            groupView.group_state_tv.setVisibility(View.VISIBLE);
            groupView.group_state_tv.setEnabled(true);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so group rows keep the same
            // layout whether or not an update is offered.
            groupView.group_state_tv.setVisibility(View.INVISIBLE);
            groupView.group_state_tv.setEnabled(false);
        }

        return convertView;
    }

    class HolderGroupView {
        ImageView group_iv;
        TextView group_tv;
        TextView group_count_tv;
        TextView group_state_tv;
    }

    UpDateListener mUpDateListener;

    public void setUpDateListener(UpDateListener mUpDateListener) {
        this.mUpDateListener = mUpDateListener;
    }

    /**
     * Callback fired when a group row's update button is tapped, receiving that group's
     * PackageItem.
     */
    public interface UpDateListener {
        void GroupUpDateListener(PackageItem mPackageItem);
    }

    /**
     * Builds a plain full-width TextView row, 40 px tall, with its text centred vertically and
     * aligned left.
     */
    public TextView getGenericView(String str) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 40);
        TextView text = new TextView(context);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        text.setText(str);
        return text;
    }
}
