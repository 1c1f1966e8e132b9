/*
 * Shows a paged feed of square photos in a pull-to-refresh list and lets the user publish, comment
 * on, share and filter these photos by city. Pull-down refresh, load-more, a city change made on
 * another screen, an upload-success broadcast and some activity results all lead to getNetData,
 * and most of these paths check isLoading first. The fields firstId and lastId act as shared
 * cursors: the success callback reads them to decide whether the response is prepended to datas,
 * appended to it or replaces it. Incoming "alt_who_photo" messages update a mention badge and a
 * head image. The receiver, the message listener and the badge views set up in onCreate are
 * released in onDestroy.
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
import com.dravilio.mimi.adapter.map.SquarePhotoTimeLineAdapter;
import com.dravilio.mimi.album.Bimp;
import com.dravilio.mimi.bean.adapter.TripPhotoItemLV;
import com.dravilio.mimi.bean.json.AddressItemJS;
import com.dravilio.mimi.bean.json.CommentObjJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.SquareItemJS;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.drawnmap.GetPicActivity;
import com.dravilio.mimi.personal_center.ProvinceActivity;
import com.dravilio.mimi.personal_center.PublishPictureActivity;
import com.dravilio.mimi.tripfriends.AltWhoMessageActivity;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.dravilio.mimi.upload.UploadStatusReceiver;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.Net.SquareNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.customview.SquareListview;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends GetPicActivity, whose getPic call ends in talkPhoto with the chosen picture path.
 */
public class SquareActivity extends GetPicActivity implements
		View.OnClickListener {
	/** 正在刷新 */
	private boolean isLoading;
	private SquareListview listview;
	private MyAdapter adapter;
	/** 上一次可见的列表项 */
	 int visibleLastIndex;
	/** 一屏可见列表项个数 */
	 int visibleItemCount;
	/** 请求当前城市内的照片 */
	public static String cityName = "";
	/**
	 * Read in onResume; it is cleared only when a new load actually starts, so if a request is
	 * still running it stays true until a later resume.
	 */
	public static boolean isChange = false;
	/**
	 * Passed to the server as the area id; initView resets it to "" so each new instance starts
	 * with an empty area id.
	 */
	public static String cityId = "";
	private TextView changeTv;
	/**
	 * When false, the success callback clears datas before merging; getNetData forces it false
	 * whenever both cursors are empty.
	 */
	private boolean isAdd = false;
	/**
	 * Non-empty only during a pull-down refresh, where it holds the newest item's id; the callback
	 * then prepends results and resets it to "".
	 */
	String firstId = "";
	/**
	 * Non-empty only during load-more, where it holds the oldest item's id; the callback then
	 * appends results and resets it to "".
	 */
	String lastId = "";
	List<SquareItemJS> mlist = new ArrayList<SquareItemJS>();
	
	/**
	 * The list shown by mTimeLineAdapter; each change to it is followed by setLists(datas) so the
	 * view matches.
	 */
	private List<TripPhotoItemLV> datas = new ArrayList<TripPhotoItemLV>();
	// 广场的照片
	private SquarePhotoTimeLineAdapter mTimeLineAdapter;
	MessageTool messageTool;
	
	private LoadingDialog loadingDialog ;
	
	/**
	 * Called by MessageTool for each incoming message; only the "alt_who_photo" type refreshes the
	 * badge count and the head image.
	 */
	OnMessageInListener messageInListener = new OnMessageInListener() {
		
		@Override
		public void onMessage(MessageLog messageLog) {
			String contentType = messageLog.getType();
			messageLog.getMsgBase().getType();
			if("alt_who_photo".equals(contentType))
			{
				TipUtil.getInstance().showOrHideQuareAlbumAltWhoCountTv();
				SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().getAltWhoSquareHeadurl(), getContext());
			}
		}
	};
	
	private RoundAngleImageView otherHeadIv ;
	
	/**
	 * initView runs first and starts the initial request; after that come the upload receiver, the
	 * message listener and the badge views handed to TipUtil, which onDestroy removes again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		initView();
		 mMyUpLoadReceiver = new MyUpLoadReceiver();
     	// Only broadcasts with this action reach MyUpLoadReceiver.
     	IntentFilter intentFilter = new IntentFilter("com.dravilio.mimi.upload.receiver");
     	registerReceiver(mMyUpLoadReceiver,intentFilter);
		messageTool = MessageTool.getInstance();
		messageInListener.activity = this;
		messageTool.addMessageInListener(messageInListener);
		otherHeadIv = (RoundAngleImageView) findViewById(R.id.other_head_iv);
		findViewById(R.id.message_ll).setOnClickListener(this);
		TipUtil.getInstance().setAltWhoQuareAlbumCountLl(findViewById(R.id.message_rl));
		TipUtil.getInstance().setAltWhoQuareAlbumCountTv((TextView) findViewById(R.id.message_tv));
		SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().getAltWhoSquareHeadurl(), getContext());
		TipUtil.getInstance().showOrHideQuareAlbumAltWhoCountTv();
	}

	public void initView() {
		listview = (SquareListview) findViewById(R.id.squareListview);
		mTimeLineAdapter = new SquarePhotoTimeLineAdapter(getContext());
		listview.setAdapter(mTimeLineAdapter);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
		View title = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title_square, null);
		getPublicTitleUtil().addView(title, R.id.loadingPb);
		((TextView) title.findViewById(R.id.title_detail_tv)).setText(R.string.squaer);
		findViewById(R.id.detail_back_ll).setOnClickListener(this);
		changeTv = (TextView) findViewById(R.id.changing_tv);
		changeTv.setOnClickListener(this);
		findViewById(R.id.photograph).setOnClickListener(this);
		listview.setOnloadable(true);
		listview.setonRefreshListener(new SquareListview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh waits 1000 ms and checks isLoading only after the delay, because a
				// request may have started during that time.
				listview.postDelayed(new Runnable() {
					@Override
					public void run() {
							if (!isLoading) {
								setFirstId();
								lastId = "";
								getNetData(firstId, "", cityId);
							}
					}
				}, 1000);
			}

			@Override
			public void onLoad() {
				FDDebug.d("onLoad");
				if (!isLoading) {
					// If datas is empty, lastId keeps its current value, usually "", so
					// getNetData("", "", cityId) sees both cursors empty and the load becomes a
					// full replace.
					if(datas!=null&&datas.size()>0)
					lastId = datas.get(datas.size() - 1).getId();
					isAdd = true;
					getNetData("", lastId, cityId);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		// firstId is still "" from its initializer, so this first request has both cursors empty,
		// isAdd becomes false and the response fills datas from scratch.
		lastId = "";
		cityId = "";
		getNetData(firstId, lastId, "");
	}

	
	public void takePicture() {
		getPic(false);
	}
	
	/**
	 * The picked path goes to PublishPictureActivity under "path_key" with request code 10001.
	 */
	@Override
	public void talkPhoto(String path) {
		super.talkPhoto(path);
		System.out.println("path" + path);
		Intent intent = new Intent(getContext(),PublishPictureActivity.class);
		intent.putExtra("path_key",path);
		startActivityForResult(intent, 10001);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_ll:
			// The mention count is reset before its message screen opens, so the badge is already
			// cleared when the user comes back.
			TipUtil.getInstance().reSetAltWhoMsgAlbumCount();
			Intent intent = new Intent(getContext(),AltWhoMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.detail_back_ll:
			finish();
			break;
		case R.id.photograph:
			takePicture();
			break;
		case R.id.changing_tv:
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
		// The badge and head image are refreshed on every resume because messages may arrive while
		// another screen is in front.
		super.onResume();
		TipUtil.getInstance().showOrHideQuareAlbumAltWhoCountTv();
		SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().getAltWhoSquareHeadurl(), getContext());
		// Example: the province screen sets cityId and cityName with isChange true; on return,
		// both cursors are cleared and getNetData("", "", cityId) replaces the feed with that
		// area's photos.
		if (isChange) {
			if (isLoading) {
				return;
			}
			isChange = false;
			changeTv.setText(cityName);
			lastId = "";
			firstId = "";
			getNetData("", "", cityId);
		}
		// When this flag is set, the publish screen opens with an empty path instead of a picked
		// picture.
		if(Bimp.act_bool)
		{
			Intent intent = new Intent(this, PublishPictureActivity.class);
			intent.putExtra("path_key","");
			startActivityForResult(intent, 10001);	
		}
	}

	// 设置刷新
	private void setFirstId() {
		// Uses the newest item's id as the refresh cursor and sets isAdd so the current items are
		// kept; with no data, firstId becomes "" and the refresh turns into a full load.
		if(datas!=null&&datas.size()>0){
			firstId = datas.get(0).getId();
			isAdd = true;
		} else {
			firstId = "";
		}
	}
	// 设置加载状态
	private void setLoadingEnable() {
		// Both gestures are disabled during a request, so a second refresh or load cannot start
		// while the cursors are in use.
		listview.setOnRefreshable(!isLoading);
		listview.setOnloadable(!isLoading);
	}

	// 获取网络数据
	private void getNetData(String firstId, String lastId, String areaId) {
		showLoadDialog();
		isLoading = true;
		setLoadingEnable();
		if ("".equals(lastId) && "".equals(firstId)) 
			isAdd = false;
		SquareNetUtil.getSquareList(SquareActivity.this, mOnNetResultListener, firstId, lastId, areaId, "default");
	}

	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {
		
		@Override
		public void onSuccess(String sender, String result) {
			if (sender.equals("getSquareList")) {
				// Each parsed item has its images JSON and address JSON decoded into objects; its
				// text and comments start collapsed, and its praise flag is set from like.liked
				// equal to "1".
				List<TripPhotoItemLV> squarelist = FDJsonUtil.toBean(result, "content", TripPhotoItemLV.class);
				for(TripPhotoItemLV item : squarelist) {
					List<ImageItemJS> images = FDJsonUtil.toBean(item.getImages(), ImageItemJS.class);
					item.setImageList(images);
					AddressItemJS address = (AddressItemJS) SaveUserUtil.getInstance(getContext()).deserializeJson(item.getAddress(), AddressItemJS.class);
					item.setAddressItem(address);
					item.setTextExpand(false);
					//0没赞过  1赞过
					item.setPraise("1".equals(item.getLike().getLiked()));
					item.setCommentExpand(false);
				}
				// Example: a refresh with firstId "a" has isAdd true, so the old items stay and
				// the new items go in at index 0; with both cursors empty and isAdd false, datas
				// is cleared and refilled.
				if (!isAdd) {
					// 不是添加的情况清空已有数据datas
					datas.clear();
				}
				if (!firstId.isEmpty()) {
					// 下拉刷新
					firstId = "";
					listview.onRefreshComplete();
					datas.addAll(0,squarelist);
				} else if (!lastId.isEmpty()) {
					lastId = "";
					listview.onLoadComplete();
					datas.addAll(squarelist);
				} else {
					listview.onRefreshComplete();
					listview.onLoadComplete();
					datas.addAll(squarelist);
				}
				isLoading = false;
				setLoadingEnable();
				mTimeLineAdapter.setLists(datas);
			}
			// The dialog is hidden for any sender, not only getSquareList.
			hideLoadDialog();
		}
		
		@Override
		public void onFailed(String sender, String result) {
			if (sender.equals("getSquareList")) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mlist is written to the cache under the key "SquareActivity".
		CacheUtil.saveObjecttoCache(getContext(), "SquareActivity", mlist);
		// 解注册
		if(mMyUpLoadReceiver!=null)
		{
			unregisterReceiver(mMyUpLoadReceiver);
		}
		messageTool.removeMessageInListener(messageInListener);
		// The views are set to null so TipUtil no longer refers to this activity's badge views
		// after it is destroyed.
		TipUtil.getInstance().setAltWhoQuareAlbumCountLl(null);
		TipUtil.getInstance().setAltWhoQuareAlbumCountTv(null);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SquareItemJS item = (SquareItemJS) getItem(position);
			ViewHolder mViewHolder = null;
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
				mViewHolder.share = (LinearLayout)convertView.findViewById(R.id.share_layout);
				mViewHolder.comment = (LinearLayout)convertView.findViewById(R.id.comment_Layout);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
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
			if(item.getLiked().equals("1"))
			{
				mViewHolder.favTv.setText(getString(R.string.have_praise));
				mViewHolder.fav.setSelected(true);
			}
			else
			{
				mViewHolder.favTv.setText(getString(R.string.praise));
				mViewHolder.fav.setSelected(false);
			}
			mViewHolder.fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					v.setSelected(!v.isSelected());
					final SquareItemJS fav = mlist.get(pos);
					fav.setLiked(v.isSelected()?"1":"0");

					PraiseNetUtil.postPraise(getContext(), new OnNetResultListener() {
						@Override
						public void onSuccess(String sender, String result) {
							String s = "1".equals(fav.getLiked())?"点赞":"取消点赞";
							Toast.makeText(getContext(),s,Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(String sender, String result) {

						}
					}, fav.getLiked(), fav.getId(), "0");
				}
			});
			mViewHolder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					final SquareItemJS share = mlist.get(pos);
					ShareActivity.gotoShare(getContext(),share.getFirst_op_pic(),
							share.getAddress().getAddress(),share.getShare_link(),share.getText());
				}
			});
			mViewHolder.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					SquareItemJS comment = mlist.get(pos);
					Intent intent = new Intent(getContext(),CommentActivity.class);
					intent.putExtra("commentFrom","0");
					intent.putExtra("recordeId",comment.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try	{
			System.out.println("onActivityResult" + requestCode + "resultCode" + resultCode);
			// Comment result: the new comment goes to the top of the matching item's comment list,
			// or a new comment object with a count of "1" is created when the item had no list.
			if(requestCode == 10117 && data!=null) {
				String id = data.getStringExtra("recordeId");
				SquareCommentItemJS item1 = new SquareCommentItemJS();
				item1 = data.getParcelableExtra("comment_data_key");
				if (!"".equals(id)) {
					TripPhotoCommentsItemJS itemdata = new TripPhotoCommentsItemJS();
					itemdata = CommentActivity.convertData(item1);
					for (TripPhotoItemLV mTripPhotoItemLV : datas) {
						if (id.equals(mTripPhotoItemLV.getId())) {
							if(mTripPhotoItemLV.getComments() != null && mTripPhotoItemLV.getComments().getContent() != null) {
								mTripPhotoItemLV.getComments().getContent().add(0, itemdata);
							} else {
								CommentObjJS mCommentObjJS = new CommentObjJS();
								List<TripPhotoCommentsItemJS> list = new ArrayList<TripPhotoCommentsItemJS>();
								list.add(itemdata);
								mCommentObjJS.setContent(list);
								mCommentObjJS.setComment_count(list.size()+"");
								mTripPhotoItemLV.setComments(mCommentObjJS);
							}
							mTimeLineAdapter.setLists(datas);
							break;
						}
					}
				}
			} else {
				// Detail result: the matching item's comments and like objects are replaced, and
				// its praise flag is computed again from liked equal to "1".
				if(requestCode == 10005 && resultCode == RESULT_OK && data!=null) {
					String id = data.getStringExtra("id_key");
					CommentObjJS mCommentObjJS = data.getParcelableExtra("comment_key");
					LikeObjJS mLikeObjJS = data.getParcelableExtra("fav_key");

					for (TripPhotoItemLV mTripPhotoItemLV : datas) {
						if (id.equals(mTripPhotoItemLV.getId())) {

							mTripPhotoItemLV.setComments(mCommentObjJS);
							mTripPhotoItemLV.setLike(mLikeObjJS);
							//0没赞过  1赞过
							mTripPhotoItemLV.setPraise("1".equals(mTripPhotoItemLV.getLike().getLiked()));
							mTimeLineAdapter.setLists(datas);
							break;
						}
					}
					return;
				}
				// Delete result: the matching item is removed from datas; the break right after
				// remove ends the for-each loop before it would go on over the changed list.
				if(resultCode == 10004 && data!=null) {
					String id = data.getStringExtra("delete_key");
					FDDebug.d("删除前" + datas.size());
					for (TripPhotoItemLV item : datas) {
						if (item.getId().equals(id)) {
							datas.remove(item);
							mTimeLineAdapter.setLists(datas);
							break;
						}
					}
					return;
				}
				// When no load is running, a refresh is scheduled through mHandler after 1000 ms.
				if(resultCode == 100 && data!=null && !isLoading) {
					System.out.println("isLoading");
					mHandler.postDelayed( new Runnable() {
						@Override
						public void run() {
							mHandler.obtainMessage(1).sendToTarget();
						}
					},1000);
				}
			}
		} catch(Exception e) {
			System.out.println("评论Exception" +e.getMessage());
		}
	}

	/**
	 * Only success does anything: after an upload finishes, message 1 is posted after 1000 ms so
	 * the feed reloads with the new photo.
	 */
	public class MyUpLoadReceiver extends UploadStatusReceiver {
		
		@Override
		public void loading(String starttime, double percent) {
			
		}
		
		@Override
		public void success(String starttime, String content) {
			mHandler.postDelayed( new Runnable() {
				@Override
				public void run() {
					mHandler.obtainMessage(1).sendToTarget();
				}
			},1000);
		}
		
		@Override
		public void failure(String starttime, String content) {
			
		}
	};

	/**
	 * Message 1 runs a pull-down style refresh that uses the newest id as its cursor; it is
	 * skipped if a load is already in progress.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (isLoading) {
						break;
					}
					// 刷新列表
					setFirstId();
					lastId = "";
					getNetData(firstId, "", cityId);

					break;

				default:
					break;
			}
		}
	};
	MyUpLoadReceiver mMyUpLoadReceiver;

	class ViewHolder{
		public TextView address;
		public TextView time;
		public ImageView squareBgTv;
		public RoundAngleImageView headIv;
		public TextView nickname;
		public TextView content;
		public TextView favTv;
		public LinearLayout fav;
		public LinearLayout share;
		public LinearLayout comment;
	}
}
