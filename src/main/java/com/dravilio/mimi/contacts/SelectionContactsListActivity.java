package com.dravilio.mimi.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.adapter.map.ContactsListAdapter;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.ConfigNetUtil;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从我的驴友中选择联系人。TYPE_KEY:
 * SINGLE_TYPE 点一个即返回(SELECTED_DATA)；ALT_WHO 多选后返回(SELECTED_LIST)；
 * 其它为 BlackListActivity 的名单类型，多选后先把选中的人加入该名单再返回(SELECTED_LIST)。
 */
public class SelectionContactsListActivity extends BaseActivity {

	public static final String TYPE_KEY = "type_key";
	public static final String SINGLE_TYPE = "single_type";
	public static final String ALT_WHO = "alt_who";
	public static final String SELECTED_DATA = "selected_data";
	public static final String SELECTED_LIST = "selected_list";
	public static final int REQUEST_CODE = 10019;

	private ListView mListView;
	private String currentType;
	private List<SelectionContactsItemLV> mlist = new ArrayList<SelectionContactsItemLV>();
	/** 进来时已选中的联系人 */
	private List<SelectionContactsItemLV> preselectedList;

	/**
	 * 多选，preselected 为已选的联系人，结果在调用页的 onActivityResult(REQUEST_CODE) 中返回
	 */
	public static void gotoSelectionContactsListActivity(Context mContext, String type,
			List<SelectionContactsItemLV> preselected) {
		Intent intent = new Intent(mContext, SelectionContactsListActivity.class);
		intent.putExtra(TYPE_KEY, type);
		if (preselected != null) {
			intent.putParcelableArrayListExtra(SELECTED_LIST, new ArrayList<SelectionContactsItemLV>(preselected));
		}
		((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_listview);
		currentType = getStringExtra(TYPE_KEY);
		preselectedList = getIntent().getParcelableArrayListExtra(SELECTED_LIST);
		mListView = (ListView) findViewById(R.id.contacts_lv);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.selection_contacts_title));
		if (!SINGLE_TYPE.equals(currentType)) {
			getPublicTitleUtil().setRightText(getString(R.string.ok)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					returnSelected();
				}
			});
		}
		getNetData();
	}

	private void getNetData() {
		showLoadDialog();
		TripFriendNetUitl.getTirpFriendList(getContext(), new OnNetResultListener() {
			@Override
			public void onSuccess(String sender, String result) {
				List<SelectionContactsItemLV> contacts = FDJsonUtil.toBean(result, "content",
						SelectionContactsItemLV.class);
				mlist.clear();
				// 后台要求隐藏的好友不列出
				for (SelectionContactsItemLV item : contacts) {
					if (!"1".equals(item.getBlack_flag())) {
						item.setSelected(isPreselected(item));
						mlist.add(item);
					}
				}
				// 按拼音首字母排序，与 ContactsListActivity 一致
				ContactsListActivity.sort(mlist);
				mListView.setAdapter(new ContactsListAdapter(getLayoutInflater(), new SelectionAdapter()));
				hideLoadDialog();
			}

			@Override
			public void onFailed(String sender, String result) {
				hideLoadDialog();
			}
		});
	}

	private boolean isPreselected(SelectionContactsItemLV item) {
		if (preselectedList != null) {
			for (SelectionContactsItemLV selected : preselectedList) {
				if (selected.getUser_id().equals(item.getUser_id())) {
					return true;
				}
			}
		}
		return false;
	}

	private void returnSelected() {
		ArrayList<SelectionContactsItemLV> selectedList = new ArrayList<SelectionContactsItemLV>();
		for (SelectionContactsItemLV item : mlist) {
			if (item.isSelected()) {
				selectedList.add(item);
				if (!ALT_WHO.equals(currentType)) {
					// 加入黑名单类名单
					ConfigNetUtil.setBlackList(getApplicationContext(), null, item.getUser_id(), "", currentType, "");
				}
			}
		}
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra(SELECTED_LIST, selectedList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	private class SelectionAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectionContactsListActivity.this).inflate(
						R.layout.item_selection_contacts_row, null);
			}
			final SelectionContactsItemLV item = mlist.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon_iv);
			if (TextUtils.isEmpty(item.getHead_portrait())) {
				icon.setImageResource(R.drawable.default_img);
			} else {
				SetImageUtil.setViewImage(icon, item.getHead_portrait(), getContext());
			}
			((TextView) convertView.findViewById(R.id.name_tv)).setText(item.getUser_name());
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.isselected);
			checkBox.setVisibility(SINGLE_TYPE.equals(currentType) ? View.GONE : View.VISIBLE);
			checkBox.setChecked(item.isSelected());
			// 行的位置被分组标题打乱，所以在这里设点击
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SINGLE_TYPE.equals(currentType)) {
						Intent intent = new Intent();
						intent.putExtra(SELECTED_DATA, item);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						item.setSelected(!item.isSelected());
						checkBox.setChecked(item.isSelected());
					}
				}
			});
			return convertView;
		}
	}
}
