/*
 * Shows one blacklist, chosen by the type string in the launching intent, as a grid of contacts
 * followed by two action cells: add and toggle delete mode. The list comes from the intent. It
 * grows with contacts picked in SelectionContactsListActivity and shrinks as delete badges are
 * tapped, and each tap sends one network request. The adapter reads the shared mblacklist and
 * isDelete fields directly and calls notifyDataSetChanged after every change. Leaving the screen
 * returns the type and the current list as the activity result.
 */
package com.dravilio.mimi.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.contacts.SelectionContactsListActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.ConfigNetUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.GridViewForScrollView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

	/**
	 * Intent extra keys. TYPE_KEY and BLACKLIST_KEY are read in onCreate and written back in
	 * onBack.
	 */
	public static final String TITLE_KEY = "title_key";
	public static final String TIP_KEY = "tip_key";
	public static final String TYPE_KEY = "type_key";
	public static final String BLACKLIST_KEY = "blacklist_key";
	public static final int REQUEST_CODE = 10018;

	/**
	 * Type values. Each one picks a title and tip in initType and is sent as the list type in
	 * ConfigNetUtil.setBlackList.
	 */
	public static final String BOOK_BACKLIST = "blackFlag";
	public static final String CIRCLE_BACKLIST = "sptFlag";
	public static final String CIRCLE_HE_BACKLIST = "ptFlag";
	public static final String SIGNATURE_BACKLIST = "ssignFlag";
	public static final String AREA_BACKLIST = "slocatFlag";


	private GridViewForScrollView mGridView;
	private TextView mContent;

	/**
	 * The list the grid shows. onCreate replaces this default with the intent's list, or with an
	 * empty list when none was passed.
	 */
	List<SelectionContactsItemLV> mblacklist = new ArrayList<SelectionContactsItemLV>();
	private int screenWidth;

	/**
	 * When true, contact cells show a delete badge. The last grid cell toggles it, and removing
	 * the final contact turns it off.
	 */
	private boolean isDelete = false;
	GridViewAdapter mAdapter = null;
	private String title;
	private String tip;
	private String currentType;

	/**
	 * Closes the loading dialog that deleteBlacklist opened and shows a short toast for success or
	 * failure.
	 */
	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String result) {
			Toast.makeText(getContext(), "设置成功",  Toast.LENGTH_SHORT).show();
			hideLoadDialog();
		}

		@Override
		public void onFailed(String sender, String result) {
			Toast.makeText(getContext(), "设置失败",  Toast.LENGTH_SHORT).show();
			hideLoadDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		screenWidth = FDDisplayManagerUtil.getWidth(this);
		currentType  = getStringExtra(TYPE_KEY);
		FDDebug.d("currentType"+currentType);
		mblacklist = this.getIntent().getParcelableArrayListExtra(BLACKLIST_KEY);
		// A missing extra would leave mblacklist null, and getCount would then fail on size().
		if(mblacklist == null){
			mblacklist = new ArrayList<SelectionContactsItemLV>();
		}
		// Must run before initView, which puts title and tip on screen. A type matching none of
		// the five constants leaves both null.
		initType();
		initView();
	}

	private void initType(){
		if(currentType.equals(BOOK_BACKLIST)){
			title = getString(R.string.trip_friends_blacklist);
			tip = getString(R.string.trip_friends_blacklist_hint1);
		}else if(currentType.equals(CIRCLE_BACKLIST)){
			title = getString(R.string.forbid_my_circle);
			tip = getString(R.string.trip_friends_blacklist_hint2);
		}else if(currentType.equals(CIRCLE_HE_BACKLIST)){
			title = getString(R.string.filter_someone_circle);
			tip = getString(R.string.trip_friends_blacklist_hint3);
		}
		else if(currentType.equals(SIGNATURE_BACKLIST)){
			title = getString(R.string.signature_blacklist);
			tip = getString(R.string.trip_friends_blacklist_hint4);
		}
		else if(currentType.equals(AREA_BACKLIST)){
			title = getString(R.string.area_blacklist);
			tip = getString(R.string.trip_friends_blacklist_hint5);
		}
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(title);

		mGridView = (GridViewForScrollView) findViewById(R.id.blacklist_gv);
		mContent = (TextView) findViewById(R.id.tip_tv);
		mContent.setText(tip);
		setAdapter();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onBack() {
		super.onBack();
		// Reuses the launching intent, so the result carries its original extras plus the updated
		// type and list.
		Intent intent = getIntent(); 
		intent.putExtra(TYPE_KEY, currentType);
		intent.putParcelableArrayListExtra(BLACKLIST_KEY,(ArrayList) mblacklist);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void deleteBlacklist(SelectionContactsItemLV item){
		showLoadDialog(); 
		// Sends one request per removed contact, with that user's id and the current list type.
		// The caller removes the item locally right after this call.
		ConfigNetUtil.setBlackList(getContext(), mOnNetResultListener,"", item.getUser_id() ,currentType,"");
	}
	/**
	 * 设置adapter
	 */
	private void setAdapter() {
		mAdapter = new GridViewAdapter(this);
		mGridView.setAdapter(mAdapter);
	}

	private class GridViewAdapter extends BaseAdapter {
		private Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Two extra cells follow the contacts. With 3 contacts the count is 5: positions 0–2
			// are contacts, 3 is add and 4 is remove.
			return mblacklist.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return mblacklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_blacklist_gv, null);
				//高度是宽度的152/112
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(new AbsListView.LayoutParams(screenWidth*112/640, screenWidth*152/640));
				convertView.setLayoutParams(p);

				mViewHolder = new ViewHolder();
				mViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_iv);
				mViewHolder.delete = (ImageView) convertView.findViewById(R.id.delete_iv);
				mViewHolder.name = (TextView) convertView.findViewById(R.id.name_tv);
				// Icon and delete badge sizes are given in 1080P-based units through ParamsUtil.
				ParamsUtil.getInstance(getContext()).setViewSize1080P(mViewHolder.icon, 189,189);
				ParamsUtil.getInstance(getContext()).setViewSize1080P(mViewHolder.delete, 66,66);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Contact cell. The icon is disabled because a recycled view may still hold an add or
			// remove click listener.
			if(position <getCount()-2){
				mViewHolder.icon.setEnabled(false);
				SelectionContactsItemLV item = (SelectionContactsItemLV) getItem(position);
				// The delete listener reads the item from this tag, so it removes the contact
				// shown when the badge was tapped.
				mViewHolder.delete.setTag(item);
				mViewHolder.name.setText(item.getUser_name());
				// Resets the avatar first so a recycled cell does not keep the previous contact's
				// picture.
				mViewHolder.icon.setImageResource(R.drawable.default_img);
				SetImageUtil.setViewImage(mViewHolder.icon,
						item.getHead_portrait(), getContext());
				if(isDelete){
					mViewHolder.delete.setVisibility(View.VISIBLE);
					mViewHolder.delete.setEnabled(true);
					mViewHolder.delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SelectionContactsItemLV deleteItem = ((SelectionContactsItemLV)v.getTag());
							deleteBlacklist(deleteItem);
							mblacklist.remove(deleteItem);

							// With no contacts left, delete mode ends and the add and remove cells
							// are all that is shown.
							if(mblacklist.size() == 0){
								isDelete = false;
							}
							mAdapter.notifyDataSetChanged();
						}
					});
				}else{
					mViewHolder.delete.setVisibility(View.GONE);
					mViewHolder.delete.setEnabled(false);
				}
			}else{
				// Action cells have no name or badge and need an enabled icon to receive clicks.
				mViewHolder.icon.setEnabled(true);
				mViewHolder.delete.setVisibility(View.GONE);
				mViewHolder.name.setText("");
				if(position == getCount()-2){
					mViewHolder.icon.setImageResource(R.drawable.add_blacklist_btn_bg);
					mViewHolder.icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(),
									SelectionContactsListActivity.class);
							intent.putExtra(TYPE_KEY, currentType);
							// 10019 is the request code that onActivityResult matches.
							startActivityForResult(intent, 10019);
						}
					});
				}
				if(position == getCount()-1){
					mViewHolder.icon.setImageResource(R.drawable.remove_blacklist_btn_bg);
					mViewHolder.icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rebinding the grid shows or hides every badge at once.
							isDelete = !isDelete;
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView delete;
			ImageView icon;
			TextView name;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed selection with data is handled. Picked contacts are appended after the
		// existing ones without checking for duplicates.
		if(resultCode == RESULT_OK && data!= null){
			if(requestCode == 10019){
				List<SelectionContactsItemLV> resultlist = data.getParcelableArrayListExtra("selected_list");
				mblacklist.addAll(resultlist);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
