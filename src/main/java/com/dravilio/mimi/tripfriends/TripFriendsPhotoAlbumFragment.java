/*
 * A fragment that shows a timeline of trip photo posts inside TripFriendsCircleAcitivity and keeps
 * it in sync with the network, a local cache and other screens. On first view it fills the shared
 * list from the cache, then refreshView fetches through PhotoAlbumNetUitl. The fields firstId and
 * lastId pick the fetch mode: newer posts are prepended, older posts are appended, and with both
 * empty the list is replaced. isInit and isLoading stop repeated or overlapping fetches. Results
 * from comment, detail, delete and publish screens, and upload broadcasts, patch or reload the
 * list. onCreate registers a receiver and onDestroy unregisters it and saves the list to the
 * cache.
 */
package com.dravilio.mimi.tripfriends;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TripFriendsPhotoAlbumFragment extends BaseFragment {

	/**
	 * Message 1 asks for posts newer than the first item, the same as a pull refresh. It is sent
	 * one second after a publish result in onActivityResult. An empty list makes it do nothing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("handleMessage");
				if (datas != null && datas.size() > 0) {
					isInit = false;
					lastId="";
					firstId = datas.get(0).getId();
					refreshView();
				}
				break;

			default:
				break;
			}
		}
	};

	TripFriendsCircleAcitivity mActivity;
	private XListView listView;
	private LoadingDialog loadingDialog;
	private View message;
	private TextView nameTv;
	/**
	 * The adapter is handed this same list through setLists, so fetches and activity results
	 * change what is shown by changing this list in place.
	 */
	private List<TripPhotoItemLV> datas = new ArrayList<TripPhotoItemLV>();
	PersonalInfo info;
	/**
	 * True from the start of getNetData until either network callback runs. Pull refresh, load
	 * more, onResume and the upload receiver all skip their fetch while it is true.
	 */
	boolean isLoading;
	private TripPhotoTimeLineAdapter mTimeLineAdapter;
	private ImageView headIv;
	private LinearLayout headLl;
	/**
	 * While false, refreshView may start a fetch. It is set true just before fetching so later
	 * calls don't repeat the request, and each refresh trigger resets it to false first.
	 */
	boolean isInit = false;
	/**
	 * The refresh triggers set at most one of lastId and firstId at a time. The network callbacks
	 * read them to choose append, prepend or replace, then clear the one they used.
	 */
	String lastId = "";
	String firstId = "";
	private GetHeadDialgon headDialgon;
	private TextView messageTv;
	private RoundAngleImageView otherHeadIv;

	MyUpLoadReceiver mMyUpLoadReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host activity to be TripFriendsCircleAcitivity, or it throws
		// ClassCastException.
		mActivity = (TripFriendsCircleAcitivity) getActivity();
		info = mActivity.getPersonalInfo();
		mMyUpLoadReceiver = new MyUpLoadReceiver();
		IntentFilter intentFilter = new IntentFilter("com.dravilio.mimi.upload.receiver");
		// This registration must be matched by the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(mMyUpLoadReceiver,intentFilter);
	}

	int count = 0;

	public boolean isGreyTitle;
	MessageTool messageTool;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and the listeners registered only when mainView is null, so a view
		// recreated for the same fragment reuses them.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_trip_photo_album,
					null);
			initView(mainView);
			
			messageTool = MessageTool.getInstance();
			messageInListener.activity = getActivity();
			messageTool.addMessageInListener(messageInListener);
			
			TipUtil.getInstance().setAltWhoAlbumCountLl(message);//记录View
			TipUtil.getInstance().setAltWhoAlbumCountTv(messageTv);//记录View
			TipUtil.getInstance().showOrHideAlbumAltWhoCountTv();
			SetImageUtil.setViewImage(otherHeadIv, 
					TipUtil.getInstance().getAltWhoHeadurl(),getActivity());
		}
		// The list is filled from the cache only before any fetch has set lastId and while it is
		// still empty. It reads the same key that onDestroy writes, and the adapter needs setLists
		// again because datas now refers to a new list.
		if (lastId.isEmpty() && (datas == null || datas.isEmpty())) {
			datas = CacheUtil.getListfromCache(getActivity(),
					"SquarePhotoAlbumFragment", TripPhotoItemLV.class);
			setLoadCondition();
			mTimeLineAdapter.setLists(datas);
		}
		refreshView();
		return mainView;
	}

	/**
	 * Sets up a newer-than-first-item fetch, as onRefresh does, but does not start it.
	 */
	private void setFirstId() {
		if (datas != null && datas.size() > 0) {
			isInit = false;
			lastId="";
			firstId = datas.get(0).getId();
		}
	}

	private void openCamera() {
		mActivity.openCamera();
	}

	private void openPhoto() {
		mActivity.openPhoto();
	}

	public void setheadBgIvEnable(boolean mbool) {
		if (headBgIv != null)
			headBgIv.setEnabled(mbool);
	}

	String userHeadBgUrl;

	/**
	 * The image is loaded only when the URL differs from the last one. The url must not be null,
	 * because equals is called on it.
	 */
	public void updataHeadBg(String url) {
		if (!url.equals(userHeadBgUrl)) {
			FDDebug.d("路径：：：：：：：：：：：" + url);
			userHeadBgUrl = url;
			displayHead(userHeadBgUrl);
		}
	}

	/**
	 * One callback serves two targets. A bitmap whose URL matches the user's head URL is drawn
	 * round-cornered with a 2dp white border into headIv, and one matching userHeadBgUrl goes into
	 * headBgIv. If the two URLs are the same, both views are set.
	 */
	private void displayHead(String url) {
		ImageLoader loader = ImageLoader.getInstance(getActivity());
		loader.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap bitmap, final String url) {
				if (bitmap != null) {
					if (url.equals(SetImageUtil.getNetworkUrl(info
							.getUser_head()))) {
						headIv.setImageBitmap(FDBitmapUtil
								.createRoundCornerBitmap(
										bitmap,
										Color.WHITE,
										FDUnitUtil.dp2px(getActivity(), 2.0F)));
					}
					if (url.equals(userHeadBgUrl)) {
						headBgIv.setImageBitmap(bitmap);
					}
				}
			}

			@Override
			public void bitmap(Bitmap bitmap, View view) {
			}

			@Override
			public void bitmap(Bitmap bitmap, String url, View view) {

			}
		});
		loader.displayBitmap(url);
	}

	private ImageView headBgIv;

	/**
	 * Fetches only while the activity shows page 0 and no fetch has already been started since the
	 * last reset of isInit.
	 */
	public void refreshView() {
		if (!isInit) {
			if (mActivity.getPage()==0) {
				isInit = true;
				FDDebug.d("getNetData");
				getNetData(firstId,lastId);
			}
		}
	}

	private void setAdaper() {
		mTimeLineAdapter = new TripPhotoTimeLineAdapter(getActivity());
		mTimeLineAdapter.setLists(datas);
		listView.setAdapter(mTimeLineAdapter);
		listView.setXListViewListener(mIXListViewListener);
		setLoadCondition();
	}

	/**
	 * Load more is allowed only when the list holds at least 15 items. For example, 14 items
	 * disable it and 15 enable it.
	 */
	private void setLoadCondition() {
		if (datas != null && datas.size() >= 15) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	/**
	 * XListView supplies the header views. The header container is cleared before the message-tip
	 * layout is added, so it holds exactly one copy.
	 */
	private void initView(View mView) {
		listView = (XListView) mView.findViewById(R.id.listView);
		headBgIv = listView.getHeadBgIv();
		headIv = listView.getHeadIv();
		headLl = listView.getItemLl();
		headLl.removeAllViews();
		View messageLl = LayoutInflater.from(getActivity()).inflate(R.layout.item_cycle_new_message_tip, null);
		headLl.addView(messageLl);
		
		message = headLl.findViewById(R.id.message_rl);
		otherHeadIv = (RoundAngleImageView) headLl.findViewById(R.id.other_head_iv);
		messageTv = (TextView) headLl.findViewById(R.id.message_tv);
		headBgIv.setOnClickListener(mOnClickListener);
		headLl.findViewById(R.id.message_ll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The album mention count is reset before the mention list is opened.
				TipUtil.getInstance().reSetAltWhoMsgAlbumCount();
				
				Intent intent = new Intent(getActivity(),AltWhoMessageActivity.class);
				startActivity(intent);
			}
		});

		nameTv = listView.getNameTv();
		// The avatar, background and nickname are filled only for a logged-in user with info.
		// getSquare_bg() must not be null.
		if (info != null && SaveUserUtil.sharedpreferencesUtil.isLogin()) {
			displayHead(SetImageUtil.getNetworkUrl(info.getUser_head()));
			if (!info.getSquare_bg().isEmpty()) {
				mActivity.updataHeadBg(SetImageUtil.getNetworkUrl(info
						.getSquare_bg()));
			}
			nameTv.setText(info.getNick_name());
		}
		setAdaper();
	}

	@Override
	public void onResume() {
		super.onResume();
		TipUtil.getInstance().showOrHideAlbumAltWhoCountTv();
		
		SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().getAltWhoHeadurl(),getActivity());
		// The guards are the same as in refreshView, plus a check that no load is running.
		if (!isLoading && !isInit) {
			if (mActivity.getPage()==0) {
				isInit = true;
				FDDebug.d("getNetData");
				getNetData("","");
			}
		}
	}

	/**
	 * The same listener is set on the dialog's buttons, so it also handles their ids. Camera and
	 * photo are passed on to the activity and then the dialog closes.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headBgIv:
				headDialgon = new GetHeadDialgon(getActivity(),
						R.style.registerAccountDailog);
				headDialgon.setContentID(R.layout.dialog_gethead);
				headDialgon.show();
				headDialgon.findViewById(R.id.from_camera).setOnClickListener(
						this);
				headDialgon.findViewById(R.id.from_photo).setOnClickListener(
						this);
				headDialgon.findViewById(R.id.bottom_dialog_cancel)
						.setOnClickListener(this);
				break;
			case R.id.bottom_dialog_cancel:
				headDialgon.dismiss();
				break;
			case R.id.from_photo:
				openPhoto();
				headDialgon.dismiss();
				break;
			case R.id.from_camera:
				openCamera();
				headDialgon.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private void takePicture() {
		mActivity.takePicture();
	}
	
	/**
	 * The picked image path is passed to the publish screen under request code 10001.
	 */
	public void talkPhoto(String path) {
		System.out.println("路径：" + path);
		Intent intent = new Intent(getActivity(), PublishPictureActivity.class);
		intent.putExtra("path_key", path);
		startActivityForResult(intent, 10001);
	}
	
	/**
	 * The full-screen LoadingDialog appears only when the list is empty, which is the first load.
	 * Later loads rely on the activity's dialog and the XListView indicators.
	 */
	private void getNetData(String mfirstId,String mlastId) {
		mActivity.showLoadDialog();
		isLoading = true;
		listView.dataLoading(isLoading);
		if (datas == null || datas.size() == 0) {
			loadingDialog = new LoadingDialog(getActivity(),
					R.style.load_dialog);
			loadingDialog.showOnCenter();
		}

		// The request and both callbacks read the firstId and lastId fields, not the method
		// arguments.
		PhotoAlbumNetUitl.getCirclePhotoAlbum(getActivity(),new OnNetResultListener() {
			
			@Override
			public void onSuccess(String sender,String arg0) {
				// Each post's nested images and address are decoded from strings, and the UI flags
				// start collapsed. praise is true only when like.liked is "1", so getLike() must
				// not be null.
				List<TripPhotoItemLV> list = FDJsonUtil.toBean(arg0, "content", TripPhotoItemLV.class);
				for (TripPhotoItemLV item : list) {
					List<ImageItemJS> images = FDJsonUtil.toBean(item.getImages(), ImageItemJS.class);
					item.setImageList(images);
					AddressItemJS address = SaveUserUtil.getInstance(getActivity())
							.deserializeJson(item.getAddress(), AddressItemJS.class);
					item.setAddressItem(address);
					item.setTextExpand(false);
					item.setPraise("1".equals(item.getLike().getLiked()));
					item.setCommentExpand(false);
				}
				
				// For example, after a pull refresh with firstId set, new posts go in at index 0
				// ahead of the old ones. After load more with lastId set, they are appended.
				// Otherwise they replace the whole list.
				if (!firstId.isEmpty()) {
					firstId = "";
					listView.stopRefresh();
					datas.addAll(0, list);
				}else if (!lastId.isEmpty()) {
					lastId = "";
					listView.stopLoadMore();
					datas.addAll(list);
				}else {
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
			public void onFailed(String sender,String arg0) {
				// On failure the list is left as it was, and the field and indicator for the
				// active mode are cleared so the next pull can start.
				if (!firstId.isEmpty()) {
					firstId = "";
					listView.stopRefresh();
				}else if (!lastId.isEmpty()) {
					lastId = "";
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
		},firstId,lastId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An exception in any branch is caught and printed, and the list keeps whatever changes
		// were made before it.
		try {
			System.out.println("onActivityResult" + requestCode + "resultCode"
					+ resultCode);
			// A new comment for post recordeId goes at the head of that post's comment list. If
			// the post had no list, one is created with a count of "1".
			if (requestCode == 10117
					&& data != null) {
				String id = data.getStringExtra("recordeId");
				SquareCommentItemJS newcomment = new SquareCommentItemJS();
				newcomment = (SquareCommentItemJS) data
						.getParcelableExtra("comment_data_key");
				if (!"".equals(id)) {
					TripPhotoCommentsItemJS itemdata = new TripPhotoCommentsItemJS();
					itemdata = CommentActivity.convertData(newcomment);
					for (TripPhotoItemLV mTripPhotoItemLV : datas) {
						if (id.equals(mTripPhotoItemLV.getId())) {
							if (mTripPhotoItemLV.getComments() != null
									&& mTripPhotoItemLV.getComments().getContent() != null) {
								mTripPhotoItemLV.getComments().getContent()
										.add(0, itemdata);
							} else {
								CommentObjJS mCommentObjJS = new CommentObjJS();
								List<TripPhotoCommentsItemJS> list = new ArrayList<TripPhotoCommentsItemJS>();
								list.add(itemdata);
								mCommentObjJS.setContent(list);
								mCommentObjJS.setComment_count(list.size() + "");
								mTripPhotoItemLV.setComments(mCommentObjJS);
							}
							mTimeLineAdapter.setLists(datas);
							break;
						}
					}
				}
			} else if (requestCode == 10005
					&& resultCode == -1 && data != null) {
				String id = data.getStringExtra("id_key");
				CommentObjJS mCommentObjJS = (CommentObjJS) data
						.getParcelableExtra("comment_key");
				LikeObjJS mLikeObjJS = (LikeObjJS) data
						.getParcelableExtra("fav_key");
				for (TripPhotoItemLV mTripPhotoItemLV : datas) {
					if (id.equals(mTripPhotoItemLV.getId())) {
						mTripPhotoItemLV.setComments(mCommentObjJS);
						mTripPhotoItemLV.setLike(mLikeObjJS);
						mTripPhotoItemLV.setPraise("1".equals(mTripPhotoItemLV
								.getLike().getLiked()));
						mTimeLineAdapter.setLists(datas);
						break;
					}
				}
			} else if (resultCode == 10004
					&& data != null) {
				String dealeteId = data
						.getStringExtra("delete_key");
				FDDebug.d("删除前" + datas.size());
				// The loop breaks straight after remove, so the for-each iterator never moves on
				// over the changed list, which would throw ConcurrentModificationException.
				for (TripPhotoItemLV item : datas) {
					if (item.getId().equals(dealeteId)) {
						datas.remove(item);
						mTimeLineAdapter.setLists(datas);
						break;
					}
				}
			}else if (resultCode == 100 && data != null
					&& !isLoading) {
				System.out.println("isLoading");
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mHandler.obtainMessage(1).sendToTarget();
					}
				},1000);
			}
		} catch (Exception e) {
			System.out.println("评论Exception" + e.getMessage());
		}
	}

	/**
	 * onRefresh uses the newest post (index 0) as firstId and onLoadMore uses the oldest as
	 * lastId. Both do nothing while loading or while the list is empty.
	 */
	XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			FDDebug.d("onRefresh");
			if (!isLoading&&(datas != null && datas.size()>0)) {
				isInit = false;
				lastId="";
				firstId = datas.get(0).getId();
				refreshView();
			}
		}

		@Override
		public void onLoadMore() {
			FDDebug.d("onLoadMore");
			if (!isLoading&&(datas != null && datas.size()>0)) {
				isInit = false;
				firstId="";
				lastId = datas.get(datas.size()-1).getId();
				refreshView();
			}
		}

		@Override
		public void onYScrollChange(int y) {
			// The title turns grey while the scroll is at or above the activity's title bottom,
			// and setTitleColor is called only when this state changes. For example, with a bottom
			// of 200, scrolling from 100 to 300 makes one call with false.
			if (y>mActivity.getTitleBottom()) {
				if (isGreyTitle) {
					isGreyTitle = false;
					mActivity.setTitleColor(isGreyTitle);
				}
			}else {
				if (!isGreyTitle) {
					isGreyTitle = true;
					mActivity.setTitleColor(isGreyTitle);
				}
			}
		}
	};
	
	
	/**
	 * Only messages of type "alt_who_photo" update the mention count and the mentioner's avatar in
	 * the header.
	 */
	OnMessageInListener messageInListener = new OnMessageInListener() {
		
		@Override
		public void onMessage(MessageLog arg0) {
			String type = arg0.getType();
			if ("alt_who_photo".equals(type)) {
				TipUtil.getInstance().showOrHideAlbumAltWhoCountTv();
				
				SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().
						getAltWhoHeadurl(),getActivity());
			}
		}
	};

	/**
	 * The views given to TipUtil are released and the message listener removed. A non-empty list
	 * is saved under the key that onCreateView reads back.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		TipUtil.getInstance().setAltWhoAlbumCountLl(null);//清除记录View
		TipUtil.getInstance().setAltWhoAlbumCountTv(null);//清除记录View
		
		messageTool.removeMessageInListener(messageInListener);
		if (datas != null && datas.size() > 0) {
			CacheUtil.saveObjecttoCache(getActivity(),
					"SquarePhotoAlbumFragment", datas);
		}
		if (mMyUpLoadReceiver != null) {
			getActivity().unregisterReceiver(mMyUpLoadReceiver);
		}
	}
	
	/**
	 * After a successful upload, unless a fetch is running, it asks for posts newer than the first
	 * item. With an empty list firstId is not set, so the fetch runs in whatever mode firstId
	 * already selects.
	 */
	public class MyUpLoadReceiver extends UploadStatusReceiver {

		@Override
		public void loading(String action, double p) {
		}

		@Override
		public void success(String action, String id) {
			System.out.println("success");
			if (isLoading) {
				return;
			}
			setFirstId();
			lastId = "";
			getNetData(firstId, lastId);
		}

		@Override
		public void failure(String action, String id) {
		}
		
	}
}
