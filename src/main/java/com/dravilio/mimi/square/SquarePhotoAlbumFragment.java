/*
 * Shows a timeline of photo posts below a profile header (background image, round avatar, nickname
 * and a tip row for messages that mention the user) and keeps it in step with the server. Every
 * fetch goes through getNetData, and the firstId and lastId fields choose its mode: a set firstId
 * puts newer posts in front, a set lastId appends older ones, and both empty replaces the list.
 * Pull-to-refresh, load-more, resume, the upload-success broadcast and a delayed handler message
 * set those fields and clear isInit before calling refreshView, while isLoading blocks overlapping
 * requests. The list is read from CacheUtil when the view is created and written back on destroy.
 * Results from the comment, detail and delete screens patch single items in place.
 */
package com.dravilio.mimi.square;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.adapter.map.TripPhotoTimeLineAdapter;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.adapter.TripPhotoItemLV;
import com.dravilio.mimi.bean.json.AddressItemJS;
import com.dravilio.mimi.bean.json.CommentObjJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.personal_center.PublishPictureActivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.tripfriends.AltWhoMessageActivity;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.dravilio.mimi.upload.UploadStatusReceiver;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.PhotoAlbumNetUitl;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.customview.XListView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class SquarePhotoAlbumFragment extends BaseFragment {
	private XListView listView;
	private LoadingDialog loadingDialog;

	private TextView nameTv;
	private TextView messageTv;
	private RoundAngleImageView otherHeadIv;

	private ImageView headBgIv;
	private ImageView headIv;
	private LinearLayout headLl;
	private LinearLayout messageLl;

	/**
	 * List of posts on screen. After each change it is passed to the adapter again through
	 * setLists.
	 */
	private List<TripPhotoItemLV> datas = new ArrayList<TripPhotoItemLV>();
	private TripPhotoTimeLineAdapter mTimeLineAdapter;
	SquareListAcitivity mActivity;

	PersonalInfo info;

	/**
	 * While false, refreshView may start a request. It is set true just before a fetch, and each
	 * refresh trigger clears it first.
	 */
	boolean isInit = false;
	/**
	 * True from the start of getNetData until either callback runs. Most triggers do nothing while
	 * it is set.
	 */
	boolean isLoading;
	String userHeadBgUrl;
	/**
	 * Paging cursors read by getNetData. Each trigger sets one and clears the other, and the
	 * result callbacks reset the one that was used.
	 */
	String lastId = "";
	String firstId = "";
	int count = 0;
	/**
	 * Last title colour state sent to the activity, so setTitleColor is called only when it
	 * changes.
	 */
	public boolean isGreyTitle;
	private GetHeadDialgon headDialgon;
	MyUpLoadReceiver mMyUpLoadReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a SquareListAcitivity, or this cast throws. The receiver registered
		// below is unregistered in onDestroy.
		mActivity = (SquareListAcitivity) getActivity();
		info = mActivity.getPersonalInfo();
		mMyUpLoadReceiver = new MyUpLoadReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.dravilio.mimi.upload.receiver");
		getActivity().registerReceiver(mMyUpLoadReceiver, intentFilter);
	}

	public class MyUpLoadReceiver extends UploadStatusReceiver {
		@Override
		public void loading(String starttime, double persent) {

		}

		@Override
		public void failure(String starttime, String msg) {
		}

		@Override
		public void success(String starttime, String url) {
			System.out.println("success");
			// A finished upload during a running load does not start a second request.
			if (isLoading) {
				return;
			}
			// Asks for posts newer than the current top item. With an empty list, firstId keeps
			// its value, so the fetch becomes a full reload when it is empty.
			setFirstId();
			lastId = "";
			getNetData(firstId, lastId);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation, so the message listener is added only
		// once per fragment.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_trip_photo_album,
					null);
			initView(mainView);
			messageTool = MessageTool.getInstance();
			messageInListener.activity = getActivity();
			messageTool.addMessageInListener(messageInListener);
			SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance()
					.getAltWhoHeadurl(), getActivity());

		}
		// The cached list is restored only while nothing is shown and no load-more is pending. A
		// lastId that is still set means newer data is already in flight.
		if (lastId.isEmpty() && (datas == null || datas.isEmpty())) {
			datas = CacheUtil.getListfromCache(
					getActivity(), "SquarePhotoAlbumFragment",
					TripPhotoItemLV.class);
			setLoadCondition();
			mTimeLineAdapter.setLists(datas);
		}

		// Starts the first fetch only if it has not happened yet and the activity shows page 0.
		refreshView();

		return mainView;
	}

	/**
	 * Makes the next fetch a refresh for items newer than the first. On an empty list, isInit and
	 * firstId are left unchanged.
	 */
	private void setFirstId() {
		if (datas != null && datas.size() > 0) {
			isInit = false;
			lastId = "";
			firstId = datas.get(0).getId();
		}

	}

	private void openCamera() {
		mActivity.openCamera();

	}

	private void openPhoto() {

		mActivity.openPhoto();
	}

	public void setheadBgIvEnable(boolean enable) {
		if (headBgIv != null) {
			headBgIv.setEnabled(enable);
		}
	}

	/**
	 * Reloads only when the URL differs from the one already shown. The url must not be null,
	 * because equals is called on it.
	 */
	public void updataHeadBg(String url) {
		if (!url.equals(userHeadBgUrl)) {
			FDDebug.d("路径：：：：：：：：：：：" + url);
			this.userHeadBgUrl = url;
			displayHead(userHeadBgUrl);
		}
	}

	private void displayHead(String url) {
		// display head
		ImageLoader loader_V2 = ImageLoader.getInstance(getActivity());
		// One listener serves both the avatar and the background. The loaded URL is compared with
		// each URL to pick the target view, and the avatar is rounded by FDBitmapUtil with white
		// and 2dp converted to pixels.
		loader_V2.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap mBitmap, View mView) {
				// nop
			}

			@Override
			public void bitmap(Bitmap mBitmap, String url, View mView) {
				// nop
			}

			@Override
			public void bitmap(Bitmap mBitmap, String url) {

				if (mBitmap != null) {
					if (url.equals(SetImageUtil.getNetworkUrl(info
							.getUser_head()))) {
						headIv.setImageBitmap(FDBitmapUtil
								.createRoundCornerBitmap(mBitmap, Color.WHITE,
										FDUnitUtil.dp2px(getActivity(), 2f)));
					}
					if (url.equals(userHeadBgUrl)) {
						headBgIv.setImageBitmap(mBitmap);
					}
				}
			}
		});
		loader_V2.displayBitmap(url);
	}

	public void refreshView() {
		// Page 0 is this fragment's page. On other pages the request is skipped and isInit stays
		// false, so a later call can still load.
		if (!isInit && mActivity.getPage() == 0) {
			isInit = true;
			FDDebug.d("getNetData");
			getNetData(firstId, lastId);

		}

	}

	private void setAdaper() {
		mTimeLineAdapter = new TripPhotoTimeLineAdapter(getActivity());
		mTimeLineAdapter.setLists(datas);
		listView.setAdapter(mTimeLineAdapter);
		listView.setXListViewListener(mIXListViewListener);
		setLoadCondition();

	}

	private void setLoadCondition() {
		// Load-more is offered only with 15 or more posts. For example, 14 cached items disable
		// it, and a fetch that brings the list to 15 enables it.
		if (datas != null && datas.size() >= 15) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}

	}

	private void initView(View mView) {
		listView = (XListView) mView.findViewById(R.id.listView);

		headBgIv = listView.getHeadBgIv();
		headBgIv.setOnClickListener(mOnClickListener);
		headIv = listView.getHeadIv();
		headLl = listView.getItemLl();
		// The header item area is emptied before the tip layout is added, so the findViewById
		// lookups below find only that layout.
		headLl.removeAllViews();
		headLl.addView(LayoutInflater.from(getActivity()).inflate(
				R.layout.item_cycle_new_message_tip, null));
		messageLl = (LinearLayout) headLl.findViewById(R.id.message_ll);
		otherHeadIv = (RoundAngleImageView) headLl
				.findViewById(R.id.other_head_iv);
		messageTv = (TextView) headLl.findViewById(R.id.message_tv);
		messageLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TipUtil.getInstance().reSetAltWhoMsgAlbumCount();
				Intent intent = new Intent(getActivity(),
						AltWhoMessageActivity.class);
				startActivity(intent);
			}
		});
		nameTv = listView.getNameTv();
		// Header user data is filled only when logged in with profile info. The background goes
		// through the activity, and an empty square_bg is skipped.
		if (info != null && SaveUserUtil.sharedpreferencesUtil.isLogin()) {
			displayHead(SetImageUtil.getNetworkUrl(info.getUser_head()));
			if (!info.getSquare_bg().isEmpty()) {
				mActivity.updataHeadBg(SetImageUtil.getNetworkUrl(info
						.getSquare_bg()));
			}
			nameTv.setText(info.getNick_name());
		}
		// Runs last because it needs listView and the listeners set up above.
		setAdaper();

	}

	XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			FDDebug.d("onRefresh");

			// Ignored during a load or on an empty list. Otherwise it requests posts newer than
			// the first item's id.
			if (!isLoading && datas != null && datas.size() > 0) {
				isInit = false;
				lastId = "";
				firstId = datas.get(0).getId();
				refreshView();
			}

		}

		@Override
		public void onLoadMore() {
			FDDebug.d("onLoadMore");

			// Asks for posts older than the last item. For example, with 20 posts lastId becomes
			// the id of the post at index 19.
			if (!isLoading && datas != null && datas.size() > 0) {
				isInit = false;
				firstId = "";
				lastId = datas.get(datas.size() - 1).getId();
				refreshView();
			}

		}

		@Override
		public void onYScrollChange(int l) {
			// For example, if the title bottom is 120, l = 150 switches the title out of grey and
			// l = 100 switches it back. The flag check keeps repeated scroll events from calling
			// the activity again.
			if (l > mActivity.getTitleBottom()) {
				if (isGreyTitle) {
					isGreyTitle = false;
					mActivity.setTitleColor(isGreyTitle);
				}
			} else {
				if (!isGreyTitle) {
					isGreyTitle = true;
					mActivity.setTitleColor(isGreyTitle);
				}
			}

		}

	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headBgIv:

				headDialgon = new GetHeadDialgon(getActivity(),
						R.style.registerAccountDailog);
				headDialgon.setContentID(R.layout.dialog_gethead);
				headDialgon.show();
				// The dialog's buttons reuse this listener and are handled by the cases below,
				// which dismiss the headDialgon created here.
				headDialgon.findViewById(R.id.from_camera).setOnClickListener(
						this);
				headDialgon
						.findViewById(R.id.from_photo)
						.setOnClickListener(this);
				headDialgon.findViewById(R.id.bottom_dialog_cancel)
						.setOnClickListener(this);

				break;
			case R.id.bottom_dialog_cancel:
				headDialgon.dismiss();
				break;
			case R.id.from_camera:
				openCamera();
				headDialgon.dismiss();
				break;
			case R.id.from_photo:
				openPhoto();
				headDialgon.dismiss();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		TipUtil.getInstance().showOrHideAlbumAltWhoCountTv();
		SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance()
				.getAltWhoHeadurl(), getActivity());
		// Same guard as refreshView plus isLoading, so coming back to the page makes one load if
		// none has run yet.
		if (!isLoading && !isInit && mActivity.getPage() == 0) {
			isInit = true;
			FDDebug.d("getNetData");
			getNetData("", "");
		}
	}

	private void takePicture() {
		mActivity.takePicture();

	}

	public void talkPhoto(String address) {
		System.out.println("路径：" + address);
		Intent intent = new Intent(getActivity(), PublishPictureActivity.class);
		intent.putExtra("path_key", address);
		startActivityForResult(intent, 10001);
	}

	// The request always uses the current firstId/lastId fields
	private void getNetData(String mfirstId, String mlastId) {
		mActivity.showLoadDialog();
		isLoading = true;
		listView.dataLoading(isLoading);
		// The blocking dialog appears only when no posts are shown. Refreshes over a filled list
		// rely on the list's own indicators.
		if (datas == null || datas.size() == 0) {
			loadingDialog = new LoadingDialog(getActivity(),
					R.style.load_dialog);

			loadingDialog.showOnCenter();
		}
		PhotoAlbumNetUitl.getCirclePhotoAlbum(getActivity(),
				new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {

						// 转换JSON列表
						List<TripPhotoItemLV> list = FDJsonUtil.toBean(result,
								"content",
								TripPhotoItemLV.class);

						// Each post holds its images and address as JSON strings. Here they are
						// decoded into objects, the expand flags are reset, and praise is set when
						// like.liked is "1".
						for (TripPhotoItemLV item : list) {
							List<ImageItemJS> images = FDJsonUtil.toBean(
									item.getImages(), ImageItemJS.class);

							item.setImageList(images);

							AddressItemJS address = SaveUserUtil.getInstance(
									getActivity()).deserializeJson(
									item.getAddress(), AddressItemJS.class);
							item.setAddressItem(address);
							item.setTextExpand(false);
							item.setPraise("1"
									.equals(item.getLike().getLiked()));
							item.setCommentExpand(false);
						}
						// The cursor that is set picks the merge mode and is cleared here. For
						// example, with firstId set and 3 new posts returned, they go in at index
						// 0 ahead of the existing ones.
						if (!SquarePhotoAlbumFragment.this.firstId.isEmpty()) {
							SquarePhotoAlbumFragment.this.firstId = "";
							listView.stopRefresh();
							datas.addAll(0, list);
						} else if (!SquarePhotoAlbumFragment.this.lastId
								.isEmpty()) {
							SquarePhotoAlbumFragment.this.lastId = "";
							listView.stopLoadMore();
							datas.addAll(list);
						} else {
							// With neither cursor set, the server result replaces the whole list.
							datas.clear();
							datas.addAll(list);
						}
						mTimeLineAdapter.setLists(datas);
						isLoading = false;
						listView.dataLoading(isLoading);

						setLoadCondition();
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						mActivity.hideLoadDialog();
					}

					@Override
					public void onFailed(String sender, String result) {
						// On failure the list is left as it was. Only the refresh or load-more
						// indicator that was used is stopped.
						if (!SquarePhotoAlbumFragment.this.firstId.isEmpty()) {
							SquarePhotoAlbumFragment.this.firstId = "";
							listView.stopRefresh();
						} else if (!SquarePhotoAlbumFragment.this.lastId
								.isEmpty()) {
							SquarePhotoAlbumFragment.this.lastId = "";
							listView.stopLoadMore();
						}
						isLoading = false;
						listView.dataLoading(isLoading);

						setLoadCondition();
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						mActivity.hideLoadDialog();
					}
				}, firstId, lastId);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			System.out.println("onActivityResult" + requestCode + "resultCode" + resultCode);
			// Comment result: the new comment goes first in the matching post's comment list.
			if (requestCode == 10117 && data != null) {
				String id = data.getStringExtra("recordeId");
				SquareCommentItemJS item = new SquareCommentItemJS();
				item = data.getParcelableExtra("comment_data_key");
				if (!("").equals(id)) {
					TripPhotoCommentsItemJS itemdata = new TripPhotoCommentsItemJS();
					itemdata = CommentActivity.convertData(item);
					for (TripPhotoItemLV mTripPhotoItemLV : datas) {
						if (id.equals(mTripPhotoItemLV.getId())) {
							// A post with no comment list gets a new one holding this single
							// comment, with its count set to "1".
							if (mTripPhotoItemLV.getComments() == null
									|| mTripPhotoItemLV.getComments().getContent() == null) {
								CommentObjJS mCommentObjJS = new CommentObjJS();
								List<TripPhotoCommentsItemJS> list = new ArrayList<TripPhotoCommentsItemJS>();
								list.add(itemdata);
								mCommentObjJS.setContent(list);
								mCommentObjJS.setComment_count(list.size() + "");
								mTripPhotoItemLV.setComments(mCommentObjJS);
							} else {
								mTripPhotoItemLV.getComments().getContent()
										.add(0, itemdata);
							}
							mTimeLineAdapter.setLists(datas);
							break;
						}
					}
				}

			} else if (requestCode == 10005 && resultCode == Activity.RESULT_OK
					&& data != null) {
				String id = data.getStringExtra("id_key");
				CommentObjJS mCommentObjJS = data.getParcelableExtra(
						"comment_key");
				LikeObjJS mLikeObjJS = data.getParcelableExtra(
						"fav_key");
				for (TripPhotoItemLV mTripPhotoItemLV : datas) {
					if (id.equals(mTripPhotoItemLV.getId())) {
						mTripPhotoItemLV.setComments(mCommentObjJS);
						mTripPhotoItemLV.setLike(mLikeObjJS);
						mTripPhotoItemLV.setPraise("1"
								.equals(mTripPhotoItemLV.getLike()
										.getLiked()));
						mTimeLineAdapter.setLists(datas);
						break;
					}
				}

			} else if (resultCode == 10004 && data != null) {
				String id = data.getStringExtra("delete_key");
				FDDebug.d("删除前" + datas.size());
				for (TripPhotoItemLV item : datas) {
					if (item.getId().equals(id)) {
						datas.remove(item);
						mTimeLineAdapter.setLists(datas);
						break;
					}
				}
			} else if (resultCode == 100 && data != null) {
				// Schedules a refresh one second later through handler message 1, unless a load is
				// already running.
				if (!isLoading) {
					System.out.println("isLoading");
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mHandler.obtainMessage(1).sendToTarget();
						}
					}, 1000);
				}
			}
		} catch (Exception e) {
			System.out.println("评论Exception" + e.getMessage());
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("handleMessage");
				// Does the same as onRefresh. isLoading was checked before the message was posted.
				if (datas != null && datas.size() > 0) {
					isInit = false;
					lastId = "";
					firstId = datas.get(0).getId();
					refreshView();
				}
				break;
			default:
				break;
			}
		}
	};
	OnMessageInListener messageInListener = new OnMessageInListener() {

		@Override
		public void onMessage(MessageLog messageLog) {

			String type = messageLog.getType();
			messageLog.getMsgBase().getType();
			// Only "alt_who_photo" messages update the mention count and the sender avatar in the
			// tip row.
			if (("alt_who_photo").equals(type)) {
				TipUtil.getInstance().showOrHideAlbumAltWhoCountTv();
				SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance()
						.getAltWhoHeadurl(), getActivity());
			}

		}

	};
	MessageTool messageTool;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the tip views handed to TipUtil, removes the message listener, caches a non-empty
		// list for the next onCreateView, and unregisters the upload receiver from onCreate.
		TipUtil.getInstance().setAltWhoAlbumCountLl(null);
		TipUtil.getInstance().setAltWhoAlbumCountTv(null);
		messageTool.removeMessageInListener(messageInListener);
		if (datas != null && datas.size() > 0) {
			CacheUtil.saveObjecttoCache(getActivity(),
					"SquarePhotoAlbumFragment", datas);
		}
		if (mMyUpLoadReceiver != null) {
			getActivity().unregisterReceiver(mMyUpLoadReceiver);
		}
	}
}
