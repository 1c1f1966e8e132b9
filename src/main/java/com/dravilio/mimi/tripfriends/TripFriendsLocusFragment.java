/*
 * A fragment that shows a pull-to-refresh timeline of trip-locus items under a header with the
 * user's avatar, name, background image and a new-message tip. refreshView and onResume start the
 * first network load only while isInit is false and the host activity reports page 1. getNetData
 * parses each item's moods and location, then merges the result into datas. A non-empty firstId
 * prepends it, a non-empty lastId appends it, and otherwise it replaces the list. isLoading blocks
 * overlapping requests. A message listener registered in onCreateView and removed in onDestroy
 * keeps the tip current, and onDestroy saves the list to the cache key that refreshView reads.
 */
package com.dravilio.mimi.tripfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dravilio.mimi.adapter.map.TripLocusTimeLineAdapter;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.LocusBean;
import com.dravilio.mimi.bean.adapter.TripLocusItemLV;
import com.dravilio.mimi.bean.json.LoactionItemJS;
import com.dravilio.mimi.bean.json.LocusMoodsItemJS;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.map.drawnmap.ShowLocusActivity;
import com.dravilio.mimi.personal_center.PublishPictureActivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.LocusNetUitl;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.customview.XListView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游友轨迹
 */
public class TripFriendsLocusFragment extends BaseFragment {
	/**
	 * Header tip views; they are handed to TipUtil in onCreateView and set back to null there in
	 * onDestroy.
	 */
	private RoundAngleImageView otherHeadIv;
	private TextView messageTv;
	private View message;
	/**
	 * Taken from the host activity; in displayHead its user_head URL decides which loaded bitmap
	 * goes to the avatar.
	 */
	PersonalInfo info;
	private ImageView headBgIv;
	private ImageView headIv;
	private TextView nameTv;

	private LinearLayout headLl;
    private XListView listView;
    private TripLocusTimeLineAdapter mTimeLineAdapter;

	/**
	 * Background URL shown last; updataHeadBg skips a repeated URL, and displayHead's callback
	 * compares against it.
	 */
	String userHeadBgUrl;
	/**
	 * Mirrors the title color already sent to the activity, so setTitleColor is called only when
	 * scrolling crosses the threshold.
	 */
	public boolean isGreyTitle;

    MessageTool messageTool;

    /**
     * Backs the adapter; refreshView may swap in a cached list, so every change is followed by
     * setLists.
     */
    private List<TripLocusItemLV> datas = new ArrayList<>();

    TripFriendsCircleAcitivity mActivity;
    /**
     * isLoading is true from the start of getNetData until either callback; onRefresh and
     * onLoadMore do nothing while it is set.
     */
    boolean isLoading, isOverheadLl;
    int visibleItemCount;
    int visibleLastIndex;   //-----> 当前可见区域最后一条的索引
    /**
     * Gate for refreshView and onResume; each sets it true before loading, and onRefresh and
     * onLoadMore reset it to allow one more load.
     */
    boolean isInit = false;
    /**
     * Together with firstId this picks the request mode. With ids [a, b, c], load more sets lastId
     * "c" and appends, pull to refresh sets firstId "a" and prepends, and both empty replaces.
     */
    String lastId = "";
    String firstId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reacts only to messages of type "alt_who_locus" by refreshing the tip's visibility and its
     * avatar.
     */
    OnMessageInListener messageInListener = new OnMessageInListener() {
        @Override
        public void onMessage(MessageLog messageLog) {
            String type = messageLog.getType();
            messageLog.getMsgBase().getType();
            if ("alt_who_locus".equals(type)) {
                TipUtil.getInstance().showOrHideAltWhoLocusCountTv();
                SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().getAltWhoLocusHeadurl(), getActivity());
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated, but initView still runs
		// each time and rebinds the header.
		if (mainView == null){
            mainView = inflater.inflate(R.layout.fragment_trip_locus,null);
        }
        // The cast requires the host to be a TripFriendsCircleAcitivity, otherwise a
        // ClassCastException is thrown here.
        mActivity = ((TripFriendsCircleAcitivity) getActivity());
        info = mActivity.getPersonalInfo();
        initView(mainView);

        messageTool = MessageTool.getInstance();
        messageInListener.activity = getActivity();
        messageTool.addMessageInListener(messageInListener);
        // Gives TipUtil the tip views and then syncs them once, so the tip matches the current
        // count before any new message arrives.
        TipUtil.getInstance().setAltWhoLocusCountLl(message);
        TipUtil.getInstance().setAltWhoLocusCountTv(messageTv);
        TipUtil.getInstance().showOrHideAltWhoLocusCountTv();
        SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().getAltWhoLocusHeadurl(), getActivity());
        return mainView;
	}

	/**
	 * The null check covers calls made before initView has bound headBgIv.
	 */
	public void setheadBgIvEnable( boolean enable){
		if (headBgIv != null)	headBgIv.setEnabled(enable);
	}

	/**
	 * url must not be null because url.equals is called on it; an equal URL skips reloading.
	 */
	public void updataHeadBg(String url){
		if (!url.equals(userHeadBgUrl)){
			FDDebug.d("\u8def\u5f84\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a\uff1a" + url);
			userHeadBgUrl = url;
			displayHead(userHeadBgUrl);
		}
	}

	private void takePicture(){
		mActivity.takePicture();
	}
	private void openCamera() {
		mActivity.openCamera();
	}

	private void openPhoto() {
		mActivity.openPhoto();
	}

	/**
	 * A single listener routes each loaded bitmap by URL. A match with the user_head URL becomes a
	 * rounded avatar, and a match with userHeadBgUrl fills the background. A bitmap matching
	 * neither is dropped, and a URL equal to both fills both.
	 */
	private  void displayHead(String url){
		ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
		imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {
			@Override
			public void bitmap(Bitmap arg0, String arg1, View arg2) {
			}

			@Override
			public void bitmap(Bitmap bitmap, String imageUrl) {
				if (bitmap != null){
					if (imageUrl.equals(SetImageUtil.getNetworkUrl(info.getUser_head()))){
						headIv.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(bitmap,
								Color.WHITE, FDUnitUtil.dp2px(getActivity(), 2.0F)));
					}
					if (imageUrl.equals(userHeadBgUrl)){
						headBgIv.setImageBitmap(bitmap);
					}
				}
			}

			@Override
			public void bitmap(Bitmap bitmap, View view) {

			}
		});
		imageLoader.displayBitmap(url);
	}



	/**
	 * Opens PublishPictureActivity with the image path under "path_key", expecting a result with
	 * request code 10001.
	 */
	public void talkPhoto(String path) {
        System.out.println("\u8def\u5f84\uff1a" + path);
		Intent in = new Intent(getActivity(), PublishPictureActivity.class);
		in.putExtra("path_key",path);
		startActivityForResult(in, 10001);
	}

    /**
     * Binds the adapter to datas and connects refresh, load-more and scroll events to
     * mIXListViewListener.
     */
    private void setAdaper() {
        mTimeLineAdapter = new TripLocusTimeLineAdapter(getActivity());
        mTimeLineAdapter.setOnItemClick(onItemClick);
        mTimeLineAdapter.setLists(datas);
        listView.setAdapter(mTimeLineAdapter);
        listView.setXListViewListener(mIXListViewListener);
    }

    /**
     * Load-more is offered only once at least 10 items are shown. With 9 items it is disabled, and
     * with 10 it is enabled.
     */
    private void setLoadCondition(){
        if (datas != null && datas.size() >= 10){
            listView.setPullLoadEnable(true);
        }else {
            listView.setPullLoadEnable(false);
        }
    }

	/**
	 * Header views belong to the XListView; the item container is emptied and filled with the tip
	 * layout.
	 */
	private void initView(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		headBgIv = listView.getHeadBgIv();
		headIv = listView.getHeadIv();
		headLl = listView.getItemLl();

        headLl.removeAllViews();
        headLl.addView(LayoutInflater.from(getActivity()).inflate(R.layout.item_cycle_new_message_tip, null));
        message = headLl.findViewById(R.id.message_rl);
        otherHeadIv = ((RoundAngleImageView) headLl.findViewById(R.id.other_head_iv));
        messageTv = (TextView) headLl.findViewById(R.id.message_tv);
        messageTv.setText("\u65b0\u6d88\u606f");
        headLl.findViewById(R.id.message_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pending count before opening the message list, so the tip hides on
                // return.
                TipUtil.getInstance().reSetAltWhoMsgLocusCount();
                Intent intent = new Intent(getActivity(), AltWhoMessageActivity.class);
                startActivity(intent);
            }
        });
		nameTv = listView.getNameTv();
		headBgIv.setOnClickListener(mOnClickListener);

		// Header data is filled only for a logged-in user with info present; square_bg must be
		// non-null because isEmpty is called on it.
		if (info != null && SaveUserUtil.sharedpreferencesUtil.isLogin()){
			displayHead(SetImageUtil.getNetworkUrl(info.getUser_head()));
			if (!info.getSquare_bg().isEmpty()){
				mActivity.updataHeadBg(SetImageUtil.getNetworkUrl(info.getSquare_bg()));
			}
			nameTv.setText(info.getNick_name());
		}
        // The adapter must exist before refreshView, which calls mTimeLineAdapter.setLists when it
        // reads the cache.
        setAdaper();
        FDDebug.d("mActivity.getPage()"+mActivity.getPage());
        refreshView();
	}

    private GetHeadDialgon headDialgon;

    /**
     * The same listener serves the background image and the dialog buttons. Tapping the background
     * creates the dialog and attaches this listener to its three buttons, so the other cases rely
     * on headDialgon set there.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headBgIv:
                    // 背景图
                    headDialgon = new GetHeadDialgon(getActivity(),
                            R.style.registerAccountDailog);
                    headDialgon.setContentID(R.layout.dialog_gethead);
                    headDialgon.show();
                    headDialgon.findViewById(R.id.from_camera).setOnClickListener(this);
                    headDialgon.findViewById(R.id.from_photo).setOnClickListener(this);
                    headDialgon.findViewById(R.id.bottom_dialog_cancel).setOnClickListener(this);
                    break;

                case R.id.from_camera:
                    //拍照
                    openCamera();
                    headDialgon.dismiss();
                    break;
                case R.id.from_photo:
                    // 从相册中获取
                    openPhoto();
                    headDialgon.dismiss();
                    break;
                case R.id.bottom_dialog_cancel:
                    headDialgon.dismiss();
                    break;
            }
        }
    };

    XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            FDDebug.d("onRefresh");
            if (!isLoading && datas != null && datas.size() > 0){
                isInit = false;
                lastId = "";
                firstId = datas.get(0).getId();
                refreshView();
            }
        }

        @Override
        public void onYScrollChange(int sY) {
            if (sY > mActivity.getTitleBottom()){
                if (isGreyTitle){
                    isGreyTitle = false;
                    mActivity.setTitleColor(isGreyTitle);
                }
            }else {
                if (!isGreyTitle){
                    isGreyTitle = true;
                    mActivity.setTitleColor(isGreyTitle);
                }
            }
        }

        @Override
        public void onLoadMore() {
            FDDebug.d("onLoadMore");
            if (!isLoading && datas != null && datas.size() > 0){
                isInit = false;
                firstId = "";
                lastId = datas.get(datas.size()-1).getId();
                refreshView();
            }
        }
    };

    /**
     * Prepares the refresh state without loading; the caller still has to call refreshView.
     */
    private void setFirstId(){
        if (datas != null && datas.size() > 0){
            isInit = false;
            lastId = "";
            firstId = datas.get(0).getId();
        }
    }
    /**
     * The cache is read only for a first load, meaning no lastId and an empty list. The cached
     * list replaces datas and is given to the adapter before the network request.
     */
    public void refreshView(){
        if (!isInit && mActivity.getPage() == 1){
            isInit = true;
            if (lastId.isEmpty() && (datas == null || datas.size() == 0)){
                datas = CacheUtil.getListfromCache(getActivity(),
                        "TripFriendsLocusFragment", TripLocusItemLV.class);
                mTimeLineAdapter.setLists(datas);
                setLoadCondition();
            }
            getNetData(firstId, lastId);
        }
    }

    private LoadingDialog loadingDialog;

    @Override
    public void onResume() {
        TipUtil.getInstance().showOrHideAltWhoLocusCountTv();
        SetImageUtil.setViewImage(otherHeadIv, TipUtil.getInstance().getAltWhoLocusHeadurl(), getActivity());
        super.onResume();
        FDDebug.d("mActivity.getPage()" + mActivity.getPage());
        if (!isInit && mActivity.getPage() == 1){
            isInit = true;
            FDDebug.d("getNetData");
            getNetData(firstId,"");
        }
    }

    /**
     * The activity's loading dialog always shows, and the centered LoadingDialog shows only while
     * there is nothing to display yet.
     */
    private void getNetData(String mfirstId, String mlastId){
        mActivity.showLoadDialog();
        if (datas == null || datas.size() == 0){
            loadingDialog = new LoadingDialog(getActivity(), R.style.load_dialog);
            loadingDialog.showOnCenter();
        }
        isLoading = true;
        listView.dataLoading(isLoading);
        LocusNetUitl.getCircleLocus(getActivity(), new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
                // Items come from the "content" field; each locus's moods and location fields are
                // parsed into lists, and liked "1" marks the item as praised.
                List<TripLocusItemLV> list = FDJsonUtil.toBean(result, "content", TripLocusItemLV.class);
                for (TripLocusItemLV item : list) {
                    LocusBean mLocusBean = item.getLocus();
                    List<LocusMoodsItemJS> moodsList = FDJsonUtil.toBean(mLocusBean.getMoods(), LocusMoodsItemJS.class);
                    List<LoactionItemJS> locationList = FDJsonUtil.toBean(mLocusBean.getLocation(), LoactionItemJS.class);
                    mLocusBean.setMoodsList(moodsList);
                    mLocusBean.setLocationList(locationList);
                    item.setPraise(item.getLike().getLiked().equals("1"));
                    // Parsed items start with comments and moods collapsed.
                    item.setCommentExpand(false);
                    item.setMoodExpand(false);
                }

                FDDebug.d("onSuccess");
                // The mode is read from the fields, not the parameters, and firstId wins over
                // lastId; the matching pull indicator stops and its id is cleared.
                if (!firstId.isEmpty()){
                    firstId = "";
                    listView.stopRefresh();
                    datas.addAll(0, list);
                }else if (!lastId.isEmpty()){
                    lastId = "";
                    listView.stopLoadMore();
                    datas.addAll(list);
                }else{
                    datas.clear();
                    datas.addAll(list);
                }

                isLoading = false;
                listView.dataLoading(isLoading);

                setLoadCondition();
                mTimeLineAdapter.setLists(datas);
                // The dialog is cleared so the next load with an empty list creates a new one.
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                mActivity.hideLoadDialog();
            }

            @Override
            public void onFailed(String sender, String result) {
                // On failure the list is left as it is, and only the indicator for the current
                // mode is stopped.
                if (!firstId.isEmpty()){
                    firstId = "";
                    listView.stopRefresh();
                }else if (!lastId.isEmpty()){
                    lastId = "";
                    listView.stopLoadMore();
                }
                isLoading = false;
                listView.dataLoading(isLoading);
                setLoadCondition();
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                mActivity.hideLoadDialog();
            }
        }, mfirstId, mlastId);
    }


    /**
     * Only play has an action, opening ShowLocusActivity with the item's locus under "locuBean".
     */
    private TripLocusItemView.OnItemClick onItemClick = new TripLocusItemView.OnItemClick() {
        @Override
        public void share(TripLocusItemLV locusBean) {
        }

        @Override
        public void play(TripLocusItemLV locusBean) {
            System.out.println("play");
            Intent intent = new Intent(getActivity(), ShowLocusActivity.class);
            intent.putExtra("locuBean", locusBean.getLocus());
            startActivity(intent);
        }


        @Override
        public void detail(TripLocusItemLV locusBean) {

        }
    };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 10117 && data != null){
                String id =	data.getStringExtra("recordeId");
                SquareCommentItemJS item = new  SquareCommentItemJS();
                item =(SquareCommentItemJS)data.getParcelableExtra("comment_data_key");
                if (!"".equals(id)){
                    TripPhotoCommentsItemJS itemdata = new TripPhotoCommentsItemJS();
                    itemdata = CommentActivity.convertData(item);
                    for (TripLocusItemLV mTripLocusItemLV:datas){
                        if (id.equals(mTripLocusItemLV.getId())) {
                            // A null content list is replaced by a new one holding just this
                            // comment.
                            if(mTripLocusItemLV.getComments().getContent()!=null){
                                mTripLocusItemLV.getComments().getContent().add(0, itemdata);
                            }else{
                                List<TripPhotoCommentsItemJS> list = new ArrayList<>();
                                list.add(itemdata);
                                mTripLocusItemLV.getComments().setContent(list);
                            }
                            mTimeLineAdapter.setLists(datas);
                            break;
                        }
                    }
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views and the listener are detached because TipUtil and MessageTool are obtained through
        // getInstance and can be used after this fragment is gone.
        TipUtil.getInstance().setAltWhoLocusCountLl(null);
        TipUtil.getInstance().setAltWhoLocusCountTv(null);
        messageTool.removeMessageInListener(messageInListener);
        // Saved only when non-empty, so an empty list never overwrites the cache read by
        // refreshView.
        if (datas != null && datas.size() > 0){
            CacheUtil.saveObjecttoCache(getActivity(), "TripFriendsLocusFragment", datas);
        }
    }
}
