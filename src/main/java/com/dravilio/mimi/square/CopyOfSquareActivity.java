/*
 * Shows a paged list of square posts from the network, starting from a cached copy and saving the
 * list back to the cache on destroy. Pull-to-refresh sends the first item's id, load-more sends
 * the last item's id, and a city change sends an area id; all three go through getNetData.
 * mOnNetResultListener then merges the result depending on which of firstId or lastId is still
 * set. isLoading blocks new requests and turns off refresh and load in the list while a request is
 * running, and rows handle praise, share and comment taps.
 */
package com.dravilio.mimi.square;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.album.Bimp;
import com.dravilio.mimi.bean.json.SquareItemJS;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.drawnmap.GetPicActivity;
import com.dravilio.mimi.personal_center.ProvinceActivity;
import com.dravilio.mimi.personal_center.PublishPictureActivity;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.dravilio.mimi.upload.UploadStatusReceiver;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.Net.SquareNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.customview.SquareListview;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The base activity supplies getPic and the talkPhoto callback used for taking a picture to
 * publish.
 */
public class CopyOfSquareActivity extends GetPicActivity implements View.OnClickListener {
	private TextView changeTv;
	MyUpLoadReceiver mMyUpLoadReceiver;
	private SquareListview listview;
	private MyAdapter adapter;

	private LoadingDialog loadingDialog;

	private boolean isLoading;
	/**
	 * When false, the next successful result clears mlist before adding; getNetData sets it false
	 * whenever both ids are empty, and setFirstId or onLoad set it true so results merge into the
	 * current list.
	 */
	private boolean isAdd = false;
	/**
	 * Stays non-empty only while a refresh request is pending; both result handlers use it to pick
	 * the branch and then reset it to "".
	 */
	String firstId = "";// 最前一项索引
	String lastId = "";// 最后一项索引

	/**
	 * Read in onResume: when true and no request is running, the title text becomes cityName, the
	 * list reloads for cityId, and the flag is cleared.
	 */
	public static boolean isChange = false;
	int visibleLastIndex; // 最后的可视项索引
	int visibleItemCount; // 当前窗口可见项总数
	public static String cityName = "";
	public static String cityId = "";

	/**
	 * Backing list read by the adapter on every call, so replacing it in initView with the cached
	 * list is picked up by the adapter.
	 */
	List<SquareItemJS> mlist = new ArrayList<SquareItemJS>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		initView();

		// 注册广播
		mMyUpLoadReceiver = new MyUpLoadReceiver();
		// Only broadcasts with this action reach the receiver, which stays registered until
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter("com.dravilio.mimi.upload.receiver");
		// 开始注册广播
		registerReceiver(mMyUpLoadReceiver, intentFilter);

	}

	public void initView() {
		listview = (SquareListview) findViewById(R.id.squareListview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		getPublicTitleUtil().setTitle(CopyOfSquareActivity.this, PublicTitleUtil.TitleType.other);
		View title = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_square, null);
		getPublicTitleUtil().addView(title, R.id.loadingPb);
		TextView titleTv = (TextView) title.findViewById(R.id.title_detail_tv);
		titleTv.setText(R.string.squaer);
		findViewById(R.id.detail_back_ll).setOnClickListener(this);
		changeTv = (TextView) findViewById(R.id.changing_tv);
		changeTv.setOnClickListener(this);
		findViewById(R.id.photograph).setOnClickListener(this);
		listview.setOnloadable(true);
		listview.setonRefreshListener(new SquareListview.OnRefreshListener() {

			@Override
			public void onRefresh() {
				listview.postDelayed(new Runnable() {

					@Override
					public void run() {
						// isLoading is checked when the delayed task runs, not when the pull
						// happens, so a request started during the one-second wait is not sent
						// twice.
						if (!isLoading) {
							setFirstId();
							// With an empty list setFirstId leaves firstId empty too, so
							// getNetData sees both ids empty and does a full reload that clears
							// mlist.
							lastId = "";
							getNetData(firstId, "", "");
						}
					}
				}, 1000);
			}

			@Override
			public void onLoad() {
				FDDebug.d("onLoad");
				if (!isLoading) {
					if (mlist != null && mlist.size() > 0) {
						// With an empty list lastId keeps its old value, usually "", and
						// getNetData then resets isAdd to false and treats the call as a full
						// load.
						lastId = mlist.get(mlist.size() - 1).getId();
					}

					isAdd = true;
					getNetData("", lastId, "");
				}

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CopyOfSquareActivity.this, SquareDetailed.class);
				// 列表第一项为刷新头部，数据下标需减一
				intent.putExtra("data_key", mlist.get(position - 1));
				startActivityForResult(intent, SquareDetailed.REQUEST_CODE);
			}
		});

		// The cached list shows at once, then the request with both ids empty replaces it, because
		// isAdd is false and the success handler clears mlist first.
		mlist = CacheUtil.getListfromCache(getContext(), "SquareActivity", SquareItemJS.class);

		lastId = "";
		getNetData(firstId, lastId, "");

	}

	public void takePicture() {
		getPic(false);
	}

	@Override
	public void talkPhoto(String path) {
		super.talkPhoto(path);
		System.out.println("path" + path);
		Intent intent = new Intent(getContext(), PublishPictureActivity.class);
		intent.putExtra("path_key", path);
		startActivityForResult(intent, 10001);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back_ll:
			finish();
			break;
		case R.id.photograph:
			takePicture();
			break;
		case R.id.changing_tv:// 更换城市
			UMengStatistticUtil.onEvent(getContext(), "square_change_city");
			Intent mIntent = new Intent(getContext(), ProvinceActivity.class);
			mIntent.putExtra("title", getString(R.string.area));
			mIntent.putExtra("type", "square");
			startActivity(mIntent);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning here keeps isChange true, so the city reload is tried again on the next
		// resume; it also skips the Bimp check below.
		if (isChange) {// 当城市改变时
			if (isLoading) {
				return;
			}
			isChange = false;
			changeTv.setText(cityName);
			lastId = "";
			firstId = "";
			getNetData("", "", cityId);// 通过id,调用获取广场列表。
		}
		// While Bimp.act_bool is true, every resume opens the publish screen again with an empty
		// path.
		if (Bimp.act_bool) {
			Intent intent = new Intent(this, PublishPictureActivity.class);
			intent.putExtra("path_key", "");
			startActivityForResult(intent, 10001);
		}
	}

	/**
	 * A non-empty list gives the head item's id and sets isAdd, so the refresh result is prepended
	 * instead of replacing the list.
	 */
	private void setFirstId() {

		if (mlist != null && mlist.size() > 0) {
			firstId = mlist.get(0).getId();
			isAdd = true;

		} else {
			firstId = "";
		}

	}

	/**
	 * Both gestures are off while a request runs and are turned back on by the result handlers.
	 */
	private void setLoadingEnable() {
		listview.setOnRefreshable(!isLoading);
		listview.setOnloadable(!isLoading);
	}

	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String result) {

			// Results from other senders leave the list alone but still hide the loading dialog.
			if (sender.equals("getSquareList")) {// 请求结果返回
				List<SquareItemJS> squarelist = FDJsonUtil.toBean(result, "content", SquareItemJS.class);
				if (!isAdd) {
					mlist.clear();
				}
				// Example: with firstId "42" the new items go in at index 0 and only the refresh
				// indicator stops; with lastId set they are appended and the load indicator stops;
				// with both empty, both indicators stop and the items fill the list that was
				// cleared above.
				if (!firstId.isEmpty()) {
					firstId = "";
					listview.onRefreshComplete();
					mlist.addAll(0, squarelist);
				} else if (!lastId.isEmpty()) {
					lastId = "";
					listview.onLoadComplete();

					mlist.addAll(squarelist);
				} else {
					listview.onRefreshComplete();
					listview.onLoadComplete();

					mlist.addAll(squarelist);
				}
				isLoading = false;
				setLoadingEnable();
				adapter.notifyDataSetChanged();
			}
			hideLoadDialog();
		}

		@Override
		public void onFailed(String sender, String result) {
			if (sender.equals("getSquareList")) {// 广场列表异常返回
				// The list is left as it was; only the indicator for the pending request type is
				// ended, or both when neither id was set.
				if (firstId.isEmpty() && lastId.isEmpty()) {
					listview.onRefreshComplete();
					listview.onLoadComplete();
				}
				if (!firstId.isEmpty()) {
					firstId = "";
					listview.onRefreshComplete();
				}
				if (!lastId.isEmpty()) {
					lastId = "";
					listview.onLoadComplete();
				}
				isLoading = false;
				setLoadingEnable();
			}
			hideLoadDialog();

		}
	};

	/**
	 * The parameters hide the fields of the same names, and the result handlers read the fields,
	 * so callers set firstId or lastId on the fields before calling.
	 */
	private void getNetData(String firstId, String lastId, String areaId) {
		showLoadDialog();
		isLoading = true;
		setLoadingEnable();
		if ("".equals(lastId) && "".equals(firstId)) {
			isAdd = false;
		}
		SquareNetUtil.getSquareList(CopyOfSquareActivity.this, mOnNetResultListener, firstId, lastId, areaId, "default");

	}

	/**
	 * Message 1 runs the same refresh as pull-to-refresh and is dropped if a request is already
	 * running; it is posted one second after an upload succeeds or publishing returns.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isLoading) {
					break;
				}
				setFirstId();
				lastId = "";
				getNetData(firstId, "", "");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 评论返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the liked state is copied back, onto the first item whose id matches the returned
		// item.
		if (requestCode == SquareDetailed.REQUEST_CODE && resultCode == RESULT_OK && null != data) {
			SquareItemJS squareDetail = data.getParcelableExtra("data_key");
			for (SquareItemJS sj : mlist) {
				if (sj.getId().equals(squareDetail.getId())) {
					sj.setLiked(squareDetail.getLiked());
					adapter.notifyDataSetChanged();
					break;
				}
			}

		}
		if (requestCode == 10001) {

			// isLoading is checked here when the refresh is scheduled, and checked again in the
			// handler when message 1 arrives.
			if (resultCode == 100) {
				if (data != null && !isLoading) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mHandler.obtainMessage(1).sendToTarget();
						}
					}, 1000);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved under the same key that initView reads, so the next start shows this list before
		// the network answers.
		CacheUtil.saveObjecttoCache(getContext(), "SquareActivity", mlist);
		if (null != mMyUpLoadReceiver) {
			// 注销广播
			unregisterReceiver(mMyUpLoadReceiver);
		}

	}

	class MyAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			final SquareItemJS item = (SquareItemJS) getItem(position);
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_square, null);
				mViewHolder = new ViewHolder();
				mViewHolder.address = (TextView) convertView.findViewById(R.id.square_name);
				mViewHolder.time = (TextView) convertView.findViewById(R.id.time_hint);

				mViewHolder.squareBgTv = (ImageView) convertView.findViewById(R.id.square_ioc);
				mViewHolder.headIv = (RoundAngleImageView) convertView.findViewById(R.id.user_iv);
				mViewHolder.nickname = (TextView) convertView.findViewById(R.id.suer_name);
				mViewHolder.content = (TextView) convertView.findViewById(R.id.squareContent);
				mViewHolder.favTv = (TextView) convertView.findViewById(R.id.fav_tv);
				mViewHolder.fav = (LinearLayout) convertView.findViewById(R.id.like_layout);
				mViewHolder.share = (LinearLayout) convertView.findViewById(R.id.share_layout);
				mViewHolder.comment = (LinearLayout) convertView.findViewById(R.id.comment_Layout);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Row positions are kept as tags because converted views are reused, so the click
			// listeners read the index of the row they belong to now.
			mViewHolder.fav.setTag(position);
			mViewHolder.share.setTag(position);
			mViewHolder.comment.setTag(position);

			SetImageUtil.setViewImage(mViewHolder.squareBgTv, item.getFirst_op_pic(), getContext());
			SetImageUtil.setViewImage(mViewHolder.headIv, item.getUser_head(), getContext());
			if (item.getAddress() != null) {
				mViewHolder.address.setText(item.getAddress().getAddress());
			}
			mViewHolder.time.setText(item.getTime());
			mViewHolder.nickname.setText(item.getUser_nickname());
			mViewHolder.content.setText(item.getText());

			// A liked value of "1" shows the praised text and selected state; any other value
			// shows the plain praise text.
			if (item.getLiked().equals("1")) {
				mViewHolder.favTv.setText(getString(R.string.have_praise));
				mViewHolder.fav.setSelected(true);
			} else {
				mViewHolder.favTv.setText(getString(R.string.praise));
				mViewHolder.fav.setSelected(false);
			}
			mViewHolder.fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int pos = (Integer) v.getTag();
					// The toggle happens before the request. Example: liked "0" becomes "1" and
					// "1" is posted; if the request fails, onFailed flips it back to "0" and
					// redraws.
					v.setSelected(!v.isSelected());
					final SquareItemJS fav = mlist.get(pos);
					fav.setLiked(v.isSelected() ? "1" : "0");
					PraiseNetUtil.postPraise(getContext(), new OnNetResultListener() {

						@Override
						public void onSuccess(String sender, String result) {
							String msg = "";
							if ("1".equals(fav.getLiked())) {
								msg = "点赞";
							} else {
								msg = "取消点赞";
							}
							Toast.makeText(getContext(), msg, 0).show();

							adapter.notifyDataSetChanged();

						}

						@Override
						public void onFailed(String sender, String result) {
							fav.setLiked("1".equals(fav.getLiked()) ? "0" : "1");
							adapter.notifyDataSetChanged();
						}
					}, fav.getLiked(), fav.getId(), "0");

				}
			});
			mViewHolder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int pos = (Integer) v.getTag();
					SquareItemJS share = mlist.get(pos);
					// A missing address is shared as an empty string.
					String address = share.getAddress() != null ? share.getAddress().getAddress() : "";
					ShareActivity.gotoShare(getContext(), share.getFirst_op_pic(), address,
							share.getShare_link(), share.getText());
				}
			});
			mViewHolder.comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int pos = (Integer) v.getTag();
					SquareItemJS comment = mlist.get(pos);
					Intent intent = new Intent(getContext(), CommentActivity.class);
					intent.putExtra("commentFrom", "0");
					// The item id is passed to the comment screen under the key recordeId.
					intent.putExtra("recordeId", comment.getId());
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		public TextView address;
		public TextView time;
		public ImageView squareBgTv;
		public RoundAngleImageView headIv;
		public TextView nickname;
		public TextView content;
		public LinearLayout fav;
		public LinearLayout comment;
		public LinearLayout share;
		public TextView favTv;
	}

	/**
	 * Only success does anything: it posts message 1 one second later, so a finished upload
	 * refreshes the list like a pull.
	 */
	public class MyUpLoadReceiver extends UploadStatusReceiver {

		@Override
		public void loading(String starttime, double percent) {

		}

		@Override
		public void success(String starttime, String content) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mHandler.obtainMessage(1).sendToTarget();
				}
			}, 1000);

		}

		@Override
		public void failure(String starttime, String content) {

		}

	}

}
