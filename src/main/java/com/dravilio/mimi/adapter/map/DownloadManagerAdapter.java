/*
 * List adapter for a download management screen that mixes city-name header rows (item type 0)
 * with download rows (type 1) in one ListView. Each row is inflated fresh with a new holder, and
 * convertView is never reused. Download rows are sized from the screen width, colour their state
 * text by event type, and show a progress bar only when the item asks for it. setExtended
 * collapses the list to zero rows without touching the data.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.bean.DownloadManagementItem;
import com.t20000.lvji.R;

import java.util.List;

public class DownloadManagerAdapter extends BaseAdapter{
	/**
	 * Public and shared with the caller; changes made from outside only appear after
	 * notifyDataSetChanged.
	 */
	public  List<DownloadManagementItem> mlist;
	private int screenWidth;
	private Context mContext;
	/**
	 * Set to true in the constructor; when false, getCount reports 0 and the list shows nothing.
	 */
	boolean isExtended;
	int count = 0;
	
	
	public DownloadManagerAdapter(List<DownloadManagementItem> mlist,Context mContext) {
		this.mlist = mlist;
		this.mContext = mContext;
		isExtended = true;
		screenWidth=FDDisplayManagerUtil.getWidth(mContext);
	}
	
	@Override
	public int getCount() {
		// getItem and getView index mlist directly, so they rely on the list asking only for
		// positions below this count.
		return isExtended ? mlist.size() : 0;
	}
	
	public void setExtended(boolean isExtended) {
		this.isExtended = isExtended;
		notifyDataSetChanged();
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
	public int getItemViewType(int position) {
		// The item's own type picks the layout in getView; any value other than 0 or 1 returns the
		// passed-in convertView unchanged.
		return mlist.get(position).getItemType();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadManagementItem item = mlist.get(position);
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			{
				// 显示标题布局
				ViewHolderTitle mViewHolderTitle = new ViewHolderTitle();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download_management_title, null);
				mViewHolderTitle.name = (TextView) convertView.findViewById(R.id.cityname);
				convertView.setTag(mViewHolderTitle);
				
				dealTitleItem(mViewHolderTitle, item);
				
				break;
			}
		case 1:
			{
				ViewHolder mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download_management, null);
				mViewHolder.name = (TextView) convertView.findViewById(R.id.item_download_management_name_tv);
				mViewHolder.size = (TextView) convertView.findViewById(R.id.item_download_management_size_tv);
				mViewHolder.statetext = (TextView) convertView.findViewById(R.id.item_download_management_state_tv);
				mViewHolder.progress = (ProgressBar) convertView.findViewById(R.id.item_download_management_progress_pb);
				mViewHolder.progress_ll = (LinearLayout) convertView.findViewById(R.id.item_download_management_progress_ll);
				convertView.setTag(mViewHolder);
				// Height keeps a 640:107 width-to-height ratio; on a 1080-pixel-wide screen that
				// is 1080*107/640 = 180 px after integer division.
				AbsListView.LayoutParams p=new AbsListView.LayoutParams(screenWidth, screenWidth*107/640);
				convertView.setLayoutParams(p);
				
				dealOtherItem(mViewHolder, item);
				
				break;
			}
		default:
			break;
		}

		return convertView;
	}
	
	private void dealTitleItem(ViewHolderTitle mViewHolderTitle, DownloadManagementItem item) {
		mViewHolderTitle.name.setText(item.getName());
	}
	
	
	class ViewHolderTitle {
		public TextView name;
	}

	class ViewHolder {
		public TextView name, size, statetext;
		public ProgressBar progress;
		public LinearLayout progress_ll;
	}
	
	private void dealOtherItem(ViewHolder mViewHolder, DownloadManagementItem item) {
		mViewHolder.name.setText(item.getName());
		mViewHolder.size.setText(item.getSize());

		mViewHolder.statetext.setText(item.getStatetext());
		// Event types 0 and 5 get red state text; every other type is grey.
		if (item.getEventType()==0||
				item.getEventType()==5) {
			
			mViewHolder.statetext.setTextColor(mContext.getResources().getColor(R.color.download_management_red_tv));
		}else{
			mViewHolder.statetext.setTextColor(mContext.getResources().getColor(R.color.download_management_grey_tv));
		}

		if (item.isProgressVisiabel()) {
			// Progress is a fraction scaled to percent and passed through a string to
			// FDDataUtils.getDouble; e.g. 0.375 becomes 37.5 and then 37 after the int cast.
			int progress=(int) FDDataUtils.getDouble(item.getProgress()*100.0+""); 
			mViewHolder.progress.setProgress(progress);
			// Only event type 1 copies the value into secondary progress; every other type sets it
			// to 0.
			if (item.getEventType()==1) {
				mViewHolder.progress.setSecondaryProgress(progress);
			}else{
				mViewHolder.progress.setSecondaryProgress(0);
			}
			mViewHolder.progress_ll.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.progress_ll.setVisibility(View.GONE);
		}
	}
	

}
