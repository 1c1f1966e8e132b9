/*
 * Shows the signed-in user's favorites as a paged list, read from the local cache first and then
 * refreshed from the server, with a search box as a list header and a type filter chosen in a
 * classify dialog. Every network result arrives in mOnNetResultListener, which replaces or extends
 * mjsList; MyAdapter reads that field directly, so reassigning it is enough for the list to see
 * new data. Paging uses lastId as a cursor, and isLoading keeps a second page request from
 * starting while one is in flight. Taps open a detail screen by favorite type, play or stop sound
 * favorites, or preview a picture. Long presses delete one entry after confirmation.
 */
package com.dravilio.mimi.personal_center;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.adapter.FavoritesItemLV;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.bean.json.FavoritesContentItem;
import com.dravilio.mimi.bean.json.FavoritesFavItem;
import com.dravilio.mimi.bean.json.FavoritesV2ItemJS;
import com.dravilio.mimi.chat.ExpressionUtil;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.map.AttractionsDetail;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.map.MyPostion;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.personal_center.dailog.FavoritesClassifyDialog;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.Net.FavoritesNetUitl;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.dravilio.mimi.util.customview.SearchTextChangeListener;
import com.dravilio.mimi.util.customview.SquareListview;
import com.dravilio.mimi.util.location.LocationUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 收藏信息 */
public class FavoritesActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener {
	private static final String MYFACORITES = "myFavorites";
	AnimationDrawable animationDrawable;
	boolean isSearch;
	private List<FavoritesItemLV> mlist = new ArrayList<FavoritesItemLV>();
	/**
	 * Backing data for MyAdapter and the source for cursors, click targets and the cache written
	 * in onDestroy; it may be replaced wholesale by cache reads and search results, not only
	 * cleared and refilled.
	 */
	private List<FavoritesV2ItemJS> mjsList = new ArrayList<FavoritesV2ItemJS>();
	private List<FavoritesContentItem> conList = new ArrayList<FavoritesContentItem>();
	private List<FavoritesFavItem> favList = new ArrayList<FavoritesFavItem>();
	/**
	 * Playing flag per fav_id for sound favorites; getView adds each sound entry as false the
	 * first time it is bound, and the click handler and onCompletion flip it.
	 */
	private HashMap<String, Boolean> soundMap = new HashMap<String, Boolean>();
	/**
	 * Centered dialog created only when a request starts with no data to show; every success and
	 * failure path dismisses it if it exists.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * fav_id of the sound favorite most recently started, used to tell a second tap on the same
	 * item (toggle) from a tap on another one (switch).
	 */
	String favId = "";
	/**
	 * Empty-state view inflated in setAdapter and attached as a list footer only while there is
	 * nothing to show.
	 */
	private RelativeLayout hint = null;
	private ImageView icon = null;
	LinearLayout moreView = null;
	private int screenWidth;
	/**
	 * Type filter sent with every list request; empty means all types, and the classify dialog
	 * sets it.
	 */
	private String type = "";
	/**
	 * Paging cursor: non-empty only while a "load more" request is outstanding, which is how
	 * onSuccess decides to append instead of replace.
	 */
	String lastId = "";
	String firstId = "";
	/**
	 * True from the start of a list request until its reply; onLoad checks it so that two page
	 * requests never overlap.
	 */
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		screenWidth = FDDisplayManagerUtil.getWidth(this);
		setContentView(R.layout.activity_favorites);
		user = SaveUserUtil.getInstance(this);
		initView();
		// Reads the list saved under the same "FavoritesActivity" key that onDestroy writes to.
		mjsList = CacheUtil.getListfromCache(getContext(),
				"FavoritesActivity", FavoritesV2ItemJS.class);
		madapter.notifyDataSetChanged();
		getMyFavotrites("", "");
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.my_collection));
		getPublicTitleUtil().setRightText(getResources().getString(R.string.classify)).setOnClickListener(mOnClickListener);
		setAdapter();
	}

	private void refreshView() {
		showTip();
		madapter.notifyDataSetChanged();
	}

	private void showTip() {
		if (mlist.size() > 0) {
			hint.setVisibility(View.GONE);
			lv.setEnabled(true);
			if (hint.getParent() != null) {
				lv.removeFooterView(hint);
			}
			lv.setDividerHeight(2);
		} else {
			hint.setVisibility(View.VISIBLE);
			lv.setEnabled(false);
			if (hint.getParent() == null) {
				lv.addFooterView(hint);
			}
			lv.setDividerHeight(0);
		}
	}

	private void deserializeJson(String jsonStr) {
		mjsList.clear();
		mjsList = FDJsonUtil.toBean(jsonStr, "content",
				FavoritesV2ItemJS.class);
	}

	/**
	 * Starts a list request with the current type filter; an empty lastId asks for the first page,
	 * a fav_id asks for the entries after it.
	 */
	private void getMyFavotrites(String firstId, String lastId) {
		showLoadDialog();
        isLoading = true;
        setLoadingEnable();
		// The centered loading dialog appears only when there is nothing cached or loaded yet, so
		// a refresh over visible data shows just the base loading indicator.
		if (mjsList == null || mjsList.size() == 0) {
			loadingDialog = new LoadingDialog(getContext(), R.style.load_dialog);
			loadingDialog.showOnCenter();
		}
		FavoritesNetUitl.getFavoritesList(getContext(), mOnNetResultListener,
				firstId, lastId, type);
	}

	/**
	 * An empty key sends no request; search results come back through the same listener under the
	 * sender "searchFavorites".
	 */
	private void search(String key) {
		if (!key.isEmpty()) {
			showLoadDialog();
			FavoritesNetUitl.searchFavorites(getContext(), mOnNetResultListener,
					"", key);
		}
	}

	/**
	 * Dispatches on the sender name the network helper reports, so one listener serves both list
	 * paging and search.
	 */
	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String result) {
			if (sender.equals("getFavoritesList")) {
				List<FavoritesV2ItemJS> list = FDJsonUtil.toBean(result,
						"content", FavoritesV2ItemJS.class);
				// An unparseable reply leaves the list as it was and only closes the loading
				// indicators.
				if (list == null) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					hideLoadDialog();
					return;
				}
				// A set lastId means this reply is the next page: it is appended and the cursor
				// cleared; otherwise the reply is a fresh first page and replaces the current
				// entries.
				if (!lastId.isEmpty()) {
					lastId = "";
					mjsList.addAll(list);
					lv.onLoadComplete();
				} else{
					mjsList.clear();
					mjsList.addAll(list);
					lv.onLoadComplete();
				}
				FDDebug.d("mjsList" + mjsList.size());
				madapter.notifyDataSetChanged();
                // Clearing the flag re-enables pull-to-load through setLoadingEnable so the next
                // page can be requested.
                isLoading = false;
                setLoadingEnable();
			} else if (sender.equals("searchFavorites")) {
				List<FavoritesV2ItemJS> searchList = FDJsonUtil.toBean(result, "content",
						FavoritesV2ItemJS.class);
				// A null search result keeps the current list; otherwise the field is pointed at
				// the result list, which the adapter picks up because it reads mjsList on each
				// call.
				if (searchList != null) {
					mjsList = searchList;
				}
				FDDebug.d("mjsList" + mjsList.size());
				madapter.notifyDataSetChanged();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			hideLoadDialog();
		}

		@Override
		public void onFailed(String sender, String result) {
			if (sender.equals("getFavoritesList")) {
				lastId = "";
				lv.onLoadComplete();
                isLoading = false;
                setLoadingEnable();
			} else if (sender.equals("searchFavorites")) {
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			hideLoadDialog();
		}

	};

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	private SearchEditText search;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			boolean isClick = isClickEditeText(search, ev);
			if (!isClick) {
				search.close();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only for a non-null EditText whose window rectangle strictly contains the touch
	 * point; for a box at left 100 with width 200, x must lie between 100 and 300, both excluded.
	 */
	public boolean isClickEditeText(View v, MotionEvent event) {
		boolean isClickEditText = false;
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				isClickEditText = true;
			}
		}
		return isClickEditText;
	}

	/** 是否处于刷新或加载中 */
	private void setLoadingEnable(){
		if (isLoading){
			lv.setOnRefreshable(false);
			lv.setOnloadable(false);
		}else{
			lv.setOnloadable(true);
		}
	}
	
	SquareListview lv;
	MyAdapter madapter;
	ImageView player;

	/** 属性设置 */
	private void setAdapter() {
		madapter = new MyAdapter(getContext());

		hint = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.hint_collect_empty, null);
		hint.setEnabled(false);
		lv = (SquareListview) findViewById(R.id.collection_lv);
		icon = (ImageView) hint.findViewById(R.id.icon_iv);
		ParamsUtil.getInstance(this)
				.setViewSize(icon, 540, 450);
		// Pull-to-refresh starts disabled; only pull-to-load is offered.
		lv.setOnRefreshable(false);
		lv.setOnloadable(true);
		lv.setonRefreshListener(new SquareListview.OnRefreshListener() {

			@Override
			public void onRefresh() {
				lv.postDelayed(new Runnable() {

					@Override
					public void run() {
					}
				}, 1000);
			}

			@Override
			public void onLoad() {
				FDDebug.d("onLoad");
				lv.postDelayed(new Runnable() {

					@Override
					public void run() {
                        // Checked again when the delayed task runs because a request may have
                        // started during the 1000 ms wait.
                        if (isLoading == false){
                            if (mjsList != null && mjsList.size() > 0) {
                                // The last loaded fav_id becomes the cursor; with an empty list
                                // lastId stays empty and the request becomes a first-page reload.
                                lastId = mjsList.get(mjsList.size() - 1).getFav_id();
                            }
                            getMyFavotrites("", lastId);
                        }
					}
				}, 1000);

			}
		});
		// 页尾
		moreView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.item_load_more, null);

		// 获取搜索框及设置键盘按下监听
		LinearLayout firstItem = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.item_first_favorites, null);
		search = (SearchEditText) firstItem
				.findViewById(R.id.collection_search_et);
		// The search row is added as a header, so list positions are offset by
		// getHeaderViewsCount() in both click handlers.
		lv.addHeaderView(firstItem);
		search.setTextChangeListener(new SearchTextChangeListener() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			// Searching happens only when the keyboard key is pressed, not on each text change.
			@Override
			public void onKeyDown() {
				search(search.getText().toString());
			}

		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Same offset as item clicks: the header rows are ignored and the entry to delete is
				// mjsList index id - 1.
				if (arg2 < lv.getHeaderViewsCount())
					return false;
				final Dialog dialog = new Dialog(getContext(),
						R.style.Dialog_Fullscreen);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.dialog_delete);
				dialog.show();
				// Worked example: with h header rows, a long press on position h + 2 gives id 3,
				// and a successful delete removes mjsList index 2, the same entry a normal click
				// on that row opens.
				final int id = arg2 - lv.getHeaderViewsCount() + 1;
				dialog.findViewById(R.id.leftBtn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.findViewById(R.id.rightBtn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The fav_id is read when the confirm button is tapped; the local
								// entry is removed only once the server reports success.
								FavoritesNetUitl
										.delFavorites(
												getContext(),
												new OnNetResultListener() {

													@Override
													public void onSuccess(
															String sender,
															String result) {

														mjsList.remove(id - 1);

														madapter.notifyDataSetChanged();
														Toast.makeText(
																getContext(),
																"删除成功", 0)
																.show();

													}

													@Override
													public void onFailed(
															String sender,
															String result) {
														Toast.makeText(
																getContext(),
																"删除失败", 0)
																.show();
													}
												}, mjsList.get(id - 1)
														.getFav_id());
								dialog.dismiss();
							}
						});

				return true;
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The header rows (refresh header, search bar) map to no entry. Every other list
				// position n maps to mjsList index n - 2, so a click on position 3 opens mjsList.get(1).
				if (arg2 < lv.getHeaderViewsCount())
					return;
				int i = arg2 - lv.getHeaderViewsCount();
				FavoritesV2ItemJS item = mjsList.get(i);
				if (Constant.COLLECTION_TYPE.album.value.equals(item.getType())) {
					// Each favorite type opens its own screen, passing the owner's name, id and
					// head picture with the target id.
					MyPhotoDetailActivity.gotoMyPhotoDetailActivity(
							getContext(), null, item.getFav().getAlbum()
									.getId(), item.getUser_name(),
							item.getUser_id(), item.getUser_head());
				} else if (Constant.COLLECTION_TYPE.locus.value.equals(item.getType())) {
					LocusDetailActivity.gotoLocusDetailActivity(getContext(),
							item.getFav().getLocus().getSquare_id(),
							item.getUser_name(), item.getUser_id(),
							item.getUser_head());
				} else if (Constant.COLLECTION_TYPE.text.value.equals(item.getType())) {

				} else if (Constant.COLLECTION_TYPE.contacts.value.equals(item.getType())) {
					LinkManDetailActivity.gotoDetail(getContext(),
							item.getUser_id(), "new_friend", null);
				} else if (Constant.COLLECTION_TYPE.pic.value.equals(item.getType())) {
					// The row's ViewHolder supplies the thumbnail view the picture preview starts
					// from; convertToAtlasItem wraps the single picture.
					ViewHolder mViewHolder = (ViewHolder) arg1.getTag();
					new ShowBigPicDialog(getContext()).show(
							mViewHolder.picIconIv, convertToAtlasItem(item), 0);
				} else if (Constant.COLLECTION_TYPE.sound.value.equals(item.getType())) {

					ViewHolder mViewHolder = (ViewHolder) arg1.getTag();
					// A second tap on the sound item last started toggles it: playing stops it and
					// resets the icon, stopped starts it again with the animated icon.
					if (favId.equals(item.getFav_id())) {
						if (soundMap.get(item.getFav_id())) {
							soundMap.put(item.getFav_id(), false);
							stopAnimationDrawable();
							AudioPlayer.getInstance().stop();
						} else {
							soundMap.put(item.getFav_id(), true);
							AudioPlayer
									.getInstance()
									.setData(
											InterfaceUrls.BASE_FILE_URL
													+ item.getFav().getOther()
															.getFile_name());
							player = mViewHolder.soundingIv;
							player.setImageResource(R.drawable.left_palyer);
							animationDrawable = (AnimationDrawable) player
									.getDrawable();
							animationDrawable.start();
						}
					} else {
						// Switching to another sound item first marks the previous one stopped and
						// resets its icon, then starts the new one and records it in favId.
						if (soundMap.containsKey(favId)) {
							soundMap.put(favId, false);
							stopAnimationDrawable();
						}
						AudioPlayer
								.getInstance()
								.setData(
										InterfaceUrls.BASE_FILE_URL
												+ item.getFav().getOther()
														.getFile_name());
						player = mViewHolder.soundingIv;
						player.setImageResource(R.drawable.left_palyer);
						animationDrawable = (AnimationDrawable) player
								.getDrawable();
						animationDrawable.start();
						favId = item.getFav_id();
						soundMap.put(favId, true);
					}

				} else if (Constant.COLLECTION_TYPE.position.value.equals(item.getType())) {
					// A position favorite with neither latitude nor longitude is ignored; one
					// coordinate alone is enough to open the map.
					if (item.getFav().getOther().getLat().isEmpty()
							&& item.getFav().getOther().getLon().isEmpty()) {
						return;
					}
					MyPostion.gotoMyPostion(getContext(), item.getFav()
							.getOther().getLocation(), item.getFav()
							.getOther().getLon(), item.getFav().getOther()
							.getLat());
				} else if (Constant.COLLECTION_TYPE.scenery.value
						.equals(item.getType())
						|| Constant.COLLECTION_TYPE.sceneryDetail.value.equals(item.getType())) {
					UMengStatistticUtil.onEvent(getContext(),
							"scenic_in_collect");
					String lon;
					String lat;
					BDLocation bdL = LocationUtil.getInstance(getContext())
							.getLastLocation();
					// Without a last known location, fixed fallback coordinates are sent;
					// otherwise the current longitude and latitude are converted to strings.
					if (null == bdL) {
						lon = "116.46";
						lat = "39.92";
					} else {
						lon = LocationUtil.getInstance(getContext())
								.getLastLocation().getLongitude() + "";
						lat = LocationUtil.getInstance(getContext())
								.getLastLocation().getLatitude() + "";
					}
					Bundle bundle = new Bundle();
					System.out
							.println("arg2" + i + "ATTRACTION_ID_KEY"
									+ item.getFav().getOther().getName());

					// The attraction detail screen receives the viewer's position plus the
					// attraction id as strings.
					bundle.putString("lat", lat);
					bundle.putString("lon", lon);
					bundle.putString("attraction_id",item.getFav().getOther().getId()+"");
					nextActivity(AttractionsDetail.class, bundle);

				}

			}
		});
		
		lv.setAdapter(madapter);
		// Scrolls so that position 1 is at the top once the adapter is attached.
		lv.setSelection(1);
	}

	/**
	 * Binds each favorite to one item_favorites row whose six type sections are shown or hidden
	 * per entry.
	 */
	private class MyAdapter extends BaseAdapter {
		static final int FIRST_TYPE = 0;
		static final int OTHERS_TYPE = 1;
		private Context mContext;

		public MyAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getItemViewType(int position) {
			return (position == 0) ? FIRST_TYPE : OTHERS_TYPE;
		}

		@Override
		public int getCount() {
			// Counts mjsList as it is when called, so a reassigned list is seen after the next
			// notifyDataSetChanged.
			return mjsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mjsList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_favorites, null);
				mViewHolder = new ViewHolder();
				mViewHolder.userHeaderIv = (ImageView) convertView
						.findViewById(R.id.item_collection_user_icon_iv);
				mViewHolder.userNameTv = (TextView) convertView
						.findViewById(R.id.item_collection_sign_tv);
				mViewHolder.timeTv = (TextView) convertView
						.findViewById(R.id.item_collection_time_tv);

				mViewHolder.sceneryLl = (LinearLayout) convertView
						.findViewById(R.id.child1_ll);
				mViewHolder.sceneryIconIv = (ImageView) convertView
						.findViewById(R.id.child1_icon_iv);
				mViewHolder.sceneryNameTv = (TextView) convertView
						.findViewById(R.id.child1_name_tv);
				mViewHolder.sceneryTypeTv = (TextView) convertView
						.findViewById(R.id.child1_type_tv);
				mViewHolder.sceneryLevel = (ImageView) convertView
						.findViewById(R.id.child1_level_iv);

				mViewHolder.picLl = (LinearLayout) convertView
						.findViewById(R.id.child2_ll);
				mViewHolder.picIconIv = (ImageView) convertView
						.findViewById(R.id.child2_iv);

				mViewHolder.textLl = (LinearLayout) convertView
						.findViewById(R.id.child3_ll);
				mViewHolder.textContentTv = (TextView) convertView
						.findViewById(R.id.child3_content_tv);

				mViewHolder.positionLl = (LinearLayout) convertView
						.findViewById(R.id.child4_ll);
				mViewHolder.positionNameTv = (TextView) convertView
						.findViewById(R.id.child4_name_tv);
				mViewHolder.positionAddressTv = (TextView) convertView
						.findViewById(R.id.child4_anddress_tv);

				mViewHolder.soundingIv = (ImageView) convertView
						.findViewById(R.id.left_play_img);
				mViewHolder.soundTimeTv = (TextView) convertView
						.findViewById(R.id.child5_time_tv);
				mViewHolder.soundLl = (LinearLayout) convertView
						.findViewById(R.id.child5_ll);

				mViewHolder.albumLl = (LinearLayout) convertView
						.findViewById(R.id.child6_ll);
				mViewHolder.albumIv = (ImageView) convertView
						.findViewById(R.id.child6_icon_iv);
				mViewHolder.albumContentTv = (TextView) convertView
						.findViewById(R.id.child6_content_tv);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep their previous visibility, so all six sections are hidden first
			// and exactly one is shown for a known type; an unknown type shows only the user name,
			// head and date.
			mViewHolder.textLl.setVisibility(View.GONE);
			mViewHolder.picLl.setVisibility(View.GONE);
			mViewHolder.positionLl.setVisibility(View.GONE);
			mViewHolder.soundLl.setVisibility(View.GONE);
			mViewHolder.sceneryLl.setVisibility(View.GONE);
			mViewHolder.albumLl.setVisibility(View.GONE);
			FDDebug.d("position" + position);
			// A position past the list end only logs and returns the row with all sections hidden.
			if (position >= mjsList.size()) {
				FDDebug.d("空白" + position);
			} else {
				FavoritesV2ItemJS item = (FavoritesV2ItemJS) getItem(position);
				SetImageUtil.setViewImage(mViewHolder.userHeaderIv,
						item.getUser_head(), mContext);
				mViewHolder.userNameTv.setText(item.getUser_name());
				mViewHolder.timeTv.setText(item.getDate());
				FDDebug.d("item.getType()" + item.getType());
				if (Constant.COLLECTION_TYPE.album.value.equals(item.getType())) {
					mViewHolder.albumLl.setVisibility(View.VISIBLE);
					mViewHolder.albumContentTv.setText(item.getFav().getAlbum()
							.getText());
					SetImageUtil.setViewImage(mViewHolder.albumIv, item
							.getFav().getAlbum().getPic(), getContext());
				} else if (Constant.COLLECTION_TYPE.locus.value.equals(item.getType())) {
					mViewHolder.picLl.setVisibility(View.VISIBLE);
					SetImageUtil.setViewImage(mViewHolder.picIconIv,
							item.getFav().getLocus().getLocus_pic(),
							getContext());
				} else if (Constant.COLLECTION_TYPE.text.value.equals(item.getType())) {
					mViewHolder.textLl.setVisibility(View.VISIBLE);
					FDDebug.d("文本类型");
					SpannableString spannableString = ExpressionUtil.getInstace()
							.getExpressionString(getContext(),
									item.getFav().getOther().getContent());
					mViewHolder.textContentTv.setText(spannableString);
				} else if (Constant.COLLECTION_TYPE.pic.value.equals(item.getType())) {
					mViewHolder.picLl.setVisibility(View.VISIBLE);
					FDDebug.d("图片类型");
					SetImageUtil.setViewImage(mViewHolder.picIconIv, item
							.getFav().getOther().getFile_name(), mContext);
				} else if (Constant.COLLECTION_TYPE.sound.value.equals(item.getType())) {
					mViewHolder.soundLl.setVisibility(View.VISIBLE);
					FDDebug.d("声音");
					// A sound entry seen for the first time is registered as stopped, so
					// soundMap.get never returns null for it later in the click handler.
					if (!soundMap.containsKey(item.getFav_id())) {
						soundMap.put(item.getFav_id(), false);
					}
					// A playing entry gets the animated icon again on rebind, and player and
					// animationDrawable are pointed at this row's view so that stopping affects
					// the row now on screen.
					if (soundMap.get(item.getFav_id())) {
						player = mViewHolder.soundingIv;
						player.setImageResource(R.drawable.left_palyer);
						animationDrawable = (AnimationDrawable) player
								.getDrawable();
						animationDrawable.start();
					} else {
						mViewHolder.soundingIv
								.setImageResource(R.drawable.left_player_3);
					}
					// Each bound sound row registers the activity as completion listener, so the
					// end of playback resets the flag and icon through onCompletion.
					AudioPlayer.getInstance().setOnCompletionListener(
							FavoritesActivity.this);

					mViewHolder.soundTimeTv.setText(item.getFav().getOther()
							.getSeconds()
							+ "\"");
				} else if (Constant.COLLECTION_TYPE.position.value.equals(item.getType())) {
					mViewHolder.positionLl.setVisibility(View.VISIBLE);
					FDDebug.d("地理位置类型");
					mViewHolder.positionNameTv.setText(item.getFav().getOther()
							.getLocation());
					mViewHolder.positionAddressTv.setText(item.getFav()
							.getOther().getAddress());
				} else if (Constant.COLLECTION_TYPE.scenery.value.equals(item.getType())
						|| Constant.COLLECTION_TYPE.sceneryDetail.value.equals(item.getType())) {
					FDDebug.d("景点类型");
					mViewHolder.sceneryLl.setVisibility(View.VISIBLE);
					SetImageUtil.setViewImage(mViewHolder.sceneryIconIv, item
							.getFav().getOther().getFile_name(), mContext);
					mViewHolder.sceneryNameTv.setText(item.getFav().getOther()
							.getName());
					mViewHolder.sceneryTypeTv.setText(item.getFav().getOther()
							.getAttractions_type());
					setLevel(mViewHolder.sceneryLevel, item.getFav().getOther()
							.getAttractions_level());
				}
			}

			return convertView;
		}
	}

	/**
	 * Maps a level string to one of five star backgrounds: the value is truncated to an int, 0 to
	 * 4 select star1_bg to star5_bg, and anything else falls back to star1_bg.
	 */
	private void setLevel(ImageView iv, String level) {
		try {
			int l = (int) FDDataUtils.getFloat(level);
			// An empty level is treated as 4, so it shows the five-star background; a level parsed
			// as 2.7 truncates to 2 and shows star3_bg.
			if (level.isEmpty()) {
				l = 4;
			}
			switch (l) {
			case 0:
				iv.setBackgroundResource(R.drawable.star1_bg);
				break;
			case 1:
				iv.setBackgroundResource(R.drawable.star2_bg);
				break;
			case 2:
				iv.setBackgroundResource(R.drawable.star3_bg);
				break;
			case 3:
				iv.setBackgroundResource(R.drawable.star4_bg);
				break;
			case 4:
				iv.setBackgroundResource(R.drawable.star5_bg);
				break;

			default:
				iv.setBackgroundResource(R.drawable.star1_bg);
				break;
			}
		} catch (Exception e) {
			FDDebug.d("e.getMessage()" + e.getMessage());
		}
	}



	/**
	 * Caches the views of one item_favorites row so recycled rows skip findViewById; it is stored
	 * as the row's tag and read back by the sound and picture click branches.
	 */
	class ViewHolder {
		public TextView positionAddressTv;
		public TextView positionNameTv;
		public TextView soundTimeTv;
		ImageView userHeaderIv;
		LinearLayout sceneryLl;
		TextView sceneryNameTv;
		TextView sceneryTypeTv;
		ImageView sceneryLevel;
		ImageView sceneryIconIv;

		LinearLayout picLl;
		ImageView picIconIv;

		LinearLayout textLl;
		TextView textContentTv;

		LinearLayout soundLl;
		ImageView soundingIv;
		
		LinearLayout positionLl;

		LinearLayout albumLl;
		ImageView albumIv;
		TextView albumContentTv;

		TextView timeTv;
		TextView userNameTv;
	}

	SaveUserUtil user;

	@Override
	public void onCompletion(MediaPlayer arg0) {
		soundMap.put(favId, false);
		stopAnimationDrawable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a non-empty list is cached, so an empty result never overwrites the list shown at
		// the next start.
		if (null != mjsList && mjsList.size() > 0) {
			CacheUtil.saveObjecttoCache(getContext(), "FavoritesActivity", mjsList);
		}
		// Stops shared audio that would otherwise keep playing after the screen closes.
		if (AudioPlayer.getInstance().isPlaying()) {
			AudioPlayer.getInstance().stop();
		}
	}

	private FavoritesClassifyDialog mFavoritesClassifyDialog;

	/**
	 * The right title text opens the classify dialog; the dialog is kept in a field so
	 * mDialogCallBack can dismiss it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_right1_tv:
				mFavoritesClassifyDialog = new FavoritesClassifyDialog(getContext());
				mFavoritesClassifyDialog.show(mDialogCallBack);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stops the current animation and resets the player view to the still icon; both checks allow
	 * calls before any sound has played.
	 */
	private void stopAnimationDrawable() {
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		if (player != null) {
			player.setImageResource(R.drawable.left_player_3);
		}
	}

	/**
	 * Sets the type filter from the tapped option and reloads the first page; an unrecognized id
	 * keeps the previous filter but still reloads.
	 */
	FavoritesClassifyDialog.DialogCallBack mDialogCallBack = new FavoritesClassifyDialog.DialogCallBack() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.all_btn:
				type = "";
				break;
			case R.id.album_ll:
				type = Constant.COLLECTION_TYPE.album.value;
				break;
			case R.id.bussiness_ll:
				type = Constant.COLLECTION_TYPE.business.value;
				break;
			case R.id.locus_ll:
				type = Constant.COLLECTION_TYPE.locus.value;
				break;
			case R.id.pic_ll:
				type = Constant.COLLECTION_TYPE.pic.value;
				break;
			case R.id.position_ll:
				type = Constant.COLLECTION_TYPE.position.value;
				break;
			case R.id.scenery_ll:
				type = Constant.COLLECTION_TYPE.scenery.value;
				break;
			case R.id.sound_ll:
				type = Constant.COLLECTION_TYPE.sound.value;
				break;
			case R.id.text_ll:
				type = Constant.COLLECTION_TYPE.text.value;
				break;
			default:
				break;
			}
			// Empty cursors make this a first-page request, so the filtered reply replaces the
			// current list.
			getMyFavotrites("", "");
			mFavoritesClassifyDialog.dismiss();
		}
	};
	/**
	 * Wraps one picture favorite as a single-item atlas list, using the same file name for the
	 * picture and its thumbnail with fixed ids and a .jpg suffix.
	 */
	private List<AtlasItemJS> convertToAtlasItem(FavoritesV2ItemJS mFavoritesV2ItemJS){
		List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
		AtlasItemJS atlasItemJS = new AtlasItemJS();
		atlasItemJS.setPic(mFavoritesV2ItemJS.getFav().getOther().getFile_name());
		atlasItemJS.setPic_id("0");
		atlasItemJS.setPic_suffix(".jpg");
		atlasItemJS.setThumbnail(mFavoritesV2ItemJS.getFav().getOther().getFile_name());
		atlasItemJS.setThumbnail_id("1");
		atlasItemJS.setThumbnail_suffix(".jpg");
		mlist.add(atlasItemJS);
		return mlist;
	}
}
