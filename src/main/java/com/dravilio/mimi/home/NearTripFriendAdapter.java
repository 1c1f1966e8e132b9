/*
 * Feeds a list of nearby traveller records to a list view, one item_friendlist row per record,
 * filling avatar, name, distance, signature, age and a sex-dependent icon and background. Rows are
 * recycled: a holder with the looked-up child views is stored in the row's tag on first inflation
 * and read back when a row is reused. The adapter keeps the list reference it was given, so count
 * and items follow that list.
 */
package com.dravilio.mimi.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.mimi.bean.json.NearTripFriendItemJS;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.List;

/**
 * 附近的人适配器
 * 
 * */
public class NearTripFriendAdapter extends BaseAdapter {

	List<NearTripFriendItemJS> mList;
	Context context;
	public NearTripFriendAdapter(List<NearTripFriendItemJS> list, Context context) {
		this.mList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change when the list contents shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearTripFriendItemJS item = (NearTripFriendItemJS) getItem(position);
		ViewHoider hoider;
		// A null convertView means no row to reuse; the holder avoids repeated findViewById on
		// recycled rows.
		if (convertView == null) {
			hoider = new ViewHoider();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friendlist, null);
			hoider.friend_head = (ImageView) convertView.findViewById(R.id.friend_head);// 每项旅友头像
			hoider.friend_name = (TextView) convertView.findViewById(R.id.friend_name);// 旅友名字
			hoider.sex_ioc = (ImageView) convertView.findViewById(R.id.sex_ioc);// 标志性别图标
			hoider.sex_tv = (TextView) convertView.findViewById(R.id.sex_tv);// 显示性别，年龄
			hoider.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);// 和本人距离
			hoider.hint_tv = (TextView) convertView.findViewById(R.id.hint_tv);// 旅友的签名
			// 根据性别改变背景颜色
			hoider.sex_layout_bg = (LinearLayout) convertView.findViewById(R.id.sex_layout_bg);
			convertView.setTag(hoider);
		} else {
			hoider = (ViewHoider) convertView.getTag();
		}
		SetImageUtil.setViewImage(hoider.friend_head, item.getUser_head(), context);
		hoider.friend_name.setText(item.getTraveller_name());
		hoider.distance_tv.setText(item.getDistance());
		hoider.hint_tv.setText(item.getSign());
		// Only the age goes into sex_tv; sex is shown through the icon and background.
		hoider.sex_tv.setText(item.getAge());
		// A null sex hides the icon and clears the background of sex_layout_bg.
		if (null != item.getSex()) {
			hoider.sex_ioc.setVisibility(View.VISIBLE);
			// Only "1" selects the man drawables; any other non-null value, including an empty
			// string, selects the woman ones. Both branches set icon and background so a recycled
			// row loses its previous styling.
			if ("1".equals(item.getSex())) {
				SetImageUtil.setViewImage(hoider.sex_ioc, R.drawable.man_ioc);
				SetImageUtil.setViewImage(hoider.sex_layout_bg, R.drawable.man_bg);
			} else {
				SetImageUtil.setViewImage(hoider.sex_ioc, R.drawable.woman_ioc);
				SetImageUtil.setViewImage(hoider.sex_layout_bg, R.drawable.woman_bg);
			}
		} else {
			hoider.sex_ioc.setVisibility(View.GONE);
			hoider.sex_layout_bg.setBackgroundResource(0);
		}

		return convertView;
	}

	class ViewHoider {
		ImageView friend_head;// 旅友头像
		TextView friend_name;// 旅友名字
		ImageView sex_ioc;// 标志性别图标
		TextView sex_tv;// 显示性别，年龄
		TextView distance_tv;// 和本人距离
		TextView hint_tv;// 旅友签名
		LinearLayout sex_layout_bg;// 标志性别布局

	}

}
