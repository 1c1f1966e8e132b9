/*
 * Shows a photo timeline in an XListView whose header holds avatar, background, name and
 * signature, either for the signed-in user ("my") or for another traveller. onCreate picks the
 * mode from the hosting MyCircleAcitivity, and onCreateView builds the views once. refreshView
 * then shows cached data and asks PhotoAlbumNetUitl for a page; results come back through
 * mOnNetResultListener and are merged into datas by date group. firstId and lastId select the
 * request kind: a non-empty firstId fetches newer items, a non-empty lastId the next older page,
 * and both empty a full reload. isLoading keeps load-more and upload broadcasts from overlapping,
 * and onDestroy caches the list and unregisters the upload receiver.
 */
package com.dravilio.mimi.personal_center;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.adapter.map.MyPhotoTimeLineAdapter;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.json.CommentObjJS;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.MyPhotoContentItemJS;
import com.dravilio.mimi.bean.json.MyPhotoItemJS;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.bean.json.TripDetailInfo;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.upload.UploadStatusReceiver;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.PhotoAlbumNetUitl;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.XListView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoAlbumFragment extends BaseFragment {

    private XListView listView;
    MyCircleAcitivity mActivity;
    PersonalInfo info;
    TripDetailInfo mTripDetailInfo;

    private MyPhotoTimeLineAdapter mTimeLineAdapter;
    private LinearLayout headLl;
    private TextView nameTv;

    private TextView itemTv, itemContentTv;
    private ImageView headIv, headBgIv, itemIv;

    private GetHeadDialgon headDialgon;

    /**
     * Only ever compared against "my"; any other value means another user's album is shown.
     */
    String currentType;//my others
    String userHeadUrl;
    String userHeadBgUrl;

    /**
     * Date groups, each holding content items; the same list object is handed to the adapter
     * through setLists after every change.
     */
    private List<MyPhotoItemJS> datas = new ArrayList<MyPhotoItemJS>();

    /**
     * Set once refreshView starts a request, so later calls do nothing; onLoadMore clears it to
     * allow the next page, and setLoadCondition keeps load-more off while it is false.
     */
    boolean isInit = false;
    /**
     * Newest item id, set only by setFirstId before a request for newer items; onSuccess clears it
     * again.
     */
    String firstId = "";
    /**
     * Id of the oldest loaded item, set by onLoadMore; cleared by onSuccess and onFailed once the
     * page is handled.
     */
    String lastId = "";
    /**
     * Total item count reported by the server for the own album, compared with the loaded item
     * count to decide whether more pages exist.
     */
    int count = 0;
    int visibleLastIndex;
    int visibleItemCount;
    boolean isLoading;


    public boolean isGreyTitle;
    boolean isUpdataBg;

    /**
     * Static, so it is shared by every instance; while true, onResume fetches newer items. It is
     * cleared in onCreateView, onDestroy and by the first successful own-album reply once data
     * exists.
     */
    public static boolean flagForPublished = false;//发表到社区，需要刷新数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a MyCircleAcitivity, or this cast throws.
        mActivity = (MyCircleAcitivity) getActivity();
        currentType = mActivity.getType();
        // The upload receiver is registered only in "my" mode; onDestroy unregisters it only when
        // non-null, which matches this branch.
        if ("my".equals(currentType)) {
            info = mActivity.getPersonalInfo();
            //上传状态广播接收
            mMyUpLoadReceiver = new MyUpLoadReceiver();
            IntentFilter intentFilter = new IntentFilter("com.dravilio.mimi.upload.receiver");
            getActivity().registerReceiver(mMyUpLoadReceiver, intentFilter);
        } else
            mTripDetailInfo = mActivity.getOtherInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mainView survives view recreation, so initView runs only once; a setup exception is
        // printed and may leave view fields null.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_trip_photo_album, null);
            try {
                initView(mainView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        flagForPublished = false;
        // Requests data only the first time, because refreshView sets isInit.
        refreshView();
        return mainView;
    }

    /**
     * url must be non-null because equals is called on it; an unchanged url skips the reload.
     */
    public void updataHeadBg(String url) {
        if (!url.equals(userHeadBgUrl)) {
            FDDebug.d("路径：：：：：：：：：：：" + url);
            userHeadBgUrl = url;
            displayHead(userHeadBgUrl);
        }
    }

    /**
     * The loader comes from getInstance, so the listener is set on a shared loader. The callback
     * picks the target view by comparing the returned url with userHeadUrl and userHeadBgUrl, so
     * one path serves both avatar and background.
     */
    private void displayHead(String url) {
        ImageLoader loader_V2 = ImageLoader.getInstance(getActivity());
        loader_V2.setFDImageLoaderListener(new FDImageLoaderListener() {

            @Override
            public void bitmap(Bitmap arg0, View arg1) {
            }

            @Override
            public void bitmap(Bitmap arg0, String arg1, View arg2) {
            }

            @Override
            public void bitmap(Bitmap arg0, String arg1) {

                if (arg0 != null) {
                    FDDebug.d("arg1::::::::::::" + arg1);
                    if (arg1.equals(userHeadUrl)) {
                        // The avatar gets rounded corners with a white border 2 dp wide.
                        headIv.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(
                                arg0, Color.WHITE, FDUnitUtil.dp2px(getActivity(), 2.0F)));
                    }
                    if (arg1.equals(userHeadBgUrl)) {
                        FDDebug.d("headBgIv::::::::::::" + userHeadBgUrl);
                        headBgIv.setImageBitmap(arg0);
                    }
                }
            }
        });

        loader_V2.displayBitmap(url);
    }


    /**
     * Taps on background and camera are enabled only in "my" mode; in the other mode the header is
     * filled from the trip detail instead.
     */
    public void initInfoView() {
        if (currentType.equals("my")) {//我的信息
            headBgIv.setEnabled(true);
            if (info != null) {
                itemTv.setText("今天");
                itemContentTv.setText(info.getSignature());
                nameTv.setText(info.getNick_name());

                userHeadUrl = SetImageUtil.getNetworkUrl(info.getUser_head());
                displayHead(userHeadUrl);

                // getSquare_bg must return non-null here; the background goes through the
                // activity's updataHeadBg rather than straight to displayHead.
                if (!info.getSquare_bg().isEmpty()) {
                    //公共路径添加
                    String url = SetImageUtil.getNetworkUrl(info.getSquare_bg());
                    mActivity.updataHeadBg(url);
                }
            }
            itemIv.setEnabled(true);
        } else {//浏览他人信息
            headBgIv.setEnabled(false);
            itemIv.setEnabled(false);
            if (mTripDetailInfo != null) {
                itemTv.setText("今天");
                itemContentTv.setText(mTripDetailInfo.getSignature());
                nameTv.setText(mTripDetailInfo.getTrip_friend_name());

                userHeadUrl = SetImageUtil.getNetworkUrl(mTripDetailInfo.getHead_portrait());
                displayHead(userHeadUrl);
            }
        }
    }

    /**
     * Runs only when not yet initialised and the activity is on page 0. In "my" mode, when nothing
     * is loaded and no older page is pending, the cached list is shown first so the screen is not
     * blank while the request runs. An empty user id makes getNetData choose the own album.
     */
    public void refreshView() {
        if (!isInit && mActivity.getPage() == 0) {
            isInit = true;
            if (currentType.equals("my")) {
                if (lastId.isEmpty() && (datas == null || datas.size() == 0)) {
                    datas = CacheUtil.getListfromCache(getActivity(), "MyPhotoAlbumFragment", MyPhotoItemJS.class);
                    mTimeLineAdapter.setLists(datas);
                }
                getNetData(firstId, lastId, "");
            } else if (mTripDetailInfo != null) {
                getNetData(firstId, lastId, mTripDetailInfo.getTrip_user_id());
            }
        }
    }

    /**
     * The newest item is the first content of the first group; firstId stays unchanged when the
     * list is empty, so an empty firstId then leads to a full reload.
     */
    private void setFirstId() {
        if (datas != null && datas.size() > 0) {
            if (datas.get(0).getContent() != null && datas.get(0).getContent().size() > 0)
                firstId = datas.get(0).getContent().get(0).getId();
        }
    }

    private void takePicture() {
        mActivity.takePicture();
    }

    private void openCamera() {
        mActivity.openCamera();
    }

    private void openPhoto() {
        mActivity.openPhoto();
    }

    /**
     * One listener serves both the header views and the dialog buttons. The buttons are wired with
     * this after show(), so their ids reach the later cases. The dialog cases rely on headDialgon
     * having been created by a background tap.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headBgIv:
                    headDialgon = new GetHeadDialgon(getActivity(), R.style.registerAccountDailog);
                    headDialgon.setContentID(R.layout.dialog_gethead);
                    headDialgon.show();
                    headDialgon.findViewById(R.id.from_camera)
                            .setOnClickListener(this);
                    headDialgon.findViewById(R.id.from_photo)
                            .setOnClickListener(this);
                    headDialgon.findViewById(R.id.bottom_dialog_cancel)
                            .setOnClickListener(this);
                    break;
                case R.id.itemIv:
                    takePicture();
                    break;
                //相册
                case R.id.from_photo:
                    openPhoto();
                    headDialgon.dismiss();
                    break;
                // 拍照
                case R.id.from_camera:
                    openCamera();
                    headDialgon.dismiss();
                    break;
                case R.id.bottom_dialog_cancel:
                    headDialgon.dismiss();
                    break;

            }
        }
    };

    public void setheadBgIvEnable(boolean enable) {
        if (headBgIv != null)
            headBgIv.setEnabled(enable);
    }

    /**
     * When the published flag is set in "my" mode, lastId is cleared so that onSuccess takes the
     * newer-items branch; with no data, firstId stays empty and this becomes a full reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            FDDebug.d("onResume");
            if (flagForPublished && "my".equals(currentType)) {
                FDDebug.d("onResume");
                setFirstId();
                lastId = "";
                getNetData(firstId, lastId, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        flagForPublished = false;
        // Only a non-empty own album is cached, under the same key that refreshView reads back.
        if (datas != null && datas.size() > 0 && currentType.equals("my")) {
            CacheUtil.saveObjecttoCache(getActivity(), "MyPhotoAlbumFragment", datas);
        }
        if (mMyUpLoadReceiver != null) {
            getActivity().unregisterReceiver(mMyUpLoadReceiver);
        }
    }

    public void talkPhoto(String path) {
        FDDebug.d("路径：" + path);
        Intent intent = new Intent(getActivity(), PublishPictureActivity.class);
        intent.putExtra("path_key", path);
        // No branch in onActivityResult tests request code 10001; the delete branch there checks
        // resultCode alone.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Deletion finds the content item by id and drops its whole date group when it is the
            // group's only item. The method returns right after changing the list, so the for-each
            // loops never continue over a modified list.
            if (resultCode == 10004 && data != null) {//删除返回
                String id = data.getStringExtra("delete_key");
                FDDebug.d("删除前" + datas.size());
                for (MyPhotoItemJS item : datas) {
                    for (MyPhotoContentItemJS item1 : item.getContent()) {
                        if (item1.getId().equals(id)) {
                            if (item.getContent().size() == 1) {
                                datas.remove(item);
                                FDDebug.d("删除" + datas.size());
                            } else {
                                item.getContent().remove(item1);
                                FDDebug.d("删除item.getContent()" + item.getContent().size());
                            }
                            FDDebug.d("mTimeLineAdapter" + mTimeLineAdapter);
                            mTimeLineAdapter.setLists(datas);
                            return;
                        }
                    }
                }
            } else if (requestCode == 10118
                    && resultCode == Activity.RESULT_OK && data != null) {//评论返回
                MyPhotoContentItemJS mMyPhotoContentItemJS = data
                        .getParcelableExtra("data_key");
                for (MyPhotoItemJS item : datas) {
                    for (MyPhotoContentItemJS item1 : item.getContent()) {
                        if (mMyPhotoContentItemJS.getId().equals(item1.getId())) {
                            item1.setComments(mMyPhotoContentItemJS
                                    .getComments());
                            item1.setLike(mMyPhotoContentItemJS.getLike());
                            mTimeLineAdapter.setLists(datas);
                            return;
                        }
                    }
                }
            }
            // 评论返回
            else if (requestCode == 10005
                    && resultCode == Activity.RESULT_OK && data != null) {
                String id = data.getStringExtra("id_key");
                CommentObjJS mCommentObjJS = data
                        .getParcelableExtra("comment_key");
                LikeObjJS mLikeObjJS = data
                        .getParcelableExtra("fav_key");
                for (MyPhotoItemJS item : datas) {
                    for (MyPhotoContentItemJS item1 : item.getContent()) {
                        if (id.equals(item1.getId())) {
                            item1.setComments(mCommentObjJS);
                            item1.setLike(mLikeObjJS);
                            mTimeLineAdapter.setLists(datas);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FDDebug.d("onActivityResult" + e.getMessage());
        }
    }

    /**
     * setLoadCondition runs before the adapter is attached; isInit is still false at that point,
     * so load-more starts disabled.
     */
    private void setAdaper() {
        mTimeLineAdapter = new MyPhotoTimeLineAdapter(getActivity());
        mTimeLineAdapter.setLists(datas);
        // 设置加载条件
        setLoadCondition();
        listView.setAdapter(mTimeLineAdapter);
        listView.setXListViewListener(mIXListViewListener);
    }

    /**
     * Counts items across all groups. Example in "my" mode: three groups of 4 give 12 items, so
     * with count 20 load-more is on and with count 12 it is off. The other mode has no count and
     * turns load-more on once at least 10 items are loaded. Pull-to-refresh is always off; newer
     * items arrive through onResume or the upload receiver.
     */
    private void setLoadCondition() {
        int size = 0;
        for (MyPhotoItemJS item : datas) {
            size += item.getContent().size();
        }
        if (currentType.equals("my")) {
            if (isInit && size >= 10 && count > size) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        } else {
            if (isInit && size >= 10) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
        listView.setPullRefreshEnable(false);
    }

    private void initView(View mView) {
        listView = (XListView) mView.findViewById(R.id.listView);

        // The header views belong to XListView itself; the camera row is looked up inside its item
        // layout.
        headBgIv = listView.getHeadBgIv();

        headIv = listView.getHeadIv();
        headLl = listView.getItemLl();

        nameTv = listView.getNameTv();

        itemIv = (ImageView) headLl.findViewById(R.id.itemIv);
        itemTv = (TextView) headLl.findViewById(R.id.itemTv);
        itemContentTv = (TextView) headLl.findViewById(R.id.itemContentTv);


        itemIv.setImageResource(R.drawable.my_camera);

        itemIv.setOnClickListener(mOnClickListener);
        headBgIv.setOnClickListener(mOnClickListener);

        // The header is filled before the adapter is created, so displayHead can already use
        // headIv and headBgIv.
        initInfoView();
        setAdaper();
    }

    XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
        }

        // Uses the last item of the last group as lastId and clears isInit so that refreshView
        // fetches again. This needs datas to be non-empty, and refreshView still requires the
        // activity to be on page 0.
        @Override
        public void onLoadMore() {
            FDDebug.d("onLoadMore");
            if (!isLoading) {
                List<MyPhotoContentItemJS> lists = datas.get(datas.size() - 1).getContent();
                if (lists != null && lists.size() > 0) {
                    isInit = false;
                    lastId = lists.get(lists.size() - 1).getId();
                    refreshView();
                }
            }
        }

        // The title turns grey while top is at or above the title bottom; setTitleColor is called
        // only when that state flips, not on every scroll event.
        @Override
        public void onYScrollChange(int top) {
            if (top > mActivity.getTitleBottom()) {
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


    private LoadingDialog loadingDialog;

    /**
     * The activity's loading indicator always shows; the centred LoadingDialog appears only when
     * no data is loaded yet. An empty otherUserId requests the own album.
     */
    private void getNetData(String firstId, String lastId, String otherUserId) {
        mActivity.showLoadDialog();
        if (datas == null || datas.size() == 0) {
            loadingDialog = new LoadingDialog(getActivity(), R.style.load_dialog);
            loadingDialog.showOnCenter();
        }
        isLoading = true;
        listView.dataLoading(isLoading);
        if (otherUserId.isEmpty()) {
            PhotoAlbumNetUitl.getMyPhotoAlbum(getActivity(), mOnNetResultListener,
                    firstId, lastId);
        } else {
            PhotoAlbumNetUitl.getOtherPhotoAlbum(getActivity(), mOnNetResultListener,
                    firstId, lastId, otherUserId);
        }
    }

    /**
     * The sender string tells which request the reply belongs to.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

        @Override
        public void onSuccess(String sender, String result) {
            if (sender.equals("getMyPhotoAlbum")) {
                List<MyPhotoItemJS> list = FDJsonUtil.toBean(result, "content", MyPhotoItemJS.class);
                count = FDDataUtils.getInteger(FDJsonUtil.getString(result, "count"));
                boolean isUpdata = false;
                if (flagForPublished && datas.size() > 0) {
                    flagForPublished = false;
                }
                // A missing content array counts as failure, and firstId is cleared so the next
                // request is not taken as a newer-items fetch.
                if (list == null) {
                    firstId = "";
                    onFailed(sender, result);
                    return;
                }
                if (list.size() > 0) {
                    isUpdata = true;
                }
                // Newer items arrive newest first. If the reply's last group has the same date as
                // the current first group, its items are put in front of that group before the
                // other groups are prepended. Example: datas [D2:{a}] and list [D3:{c}, D2:{b}]
                // give [D3:{c}, D2:{b,a}].
                if (!firstId.isEmpty()) {//加载新数据
                    firstId = "";
                    if (datas.size() > 0 && list.size() > 0 &&
                            list.get(list.size() - 1).getDate().equals(datas.get(0).getDate())) {
                        datas.get(0).getContent().addAll(0, list.get(list.size() - 1).getContent());
                        list.remove(list.size() - 1);
                    }
                    datas.addAll(0, list);
                } else if (!lastId.isEmpty()) {//上拉加载更多
                    lastId = "";
                    listView.stopLoadMore();
                    if (datas.size() > 0 && list.size() > 0 &&
                            datas.get(datas.size() - 1).getDate().equals(list.get(0).getDate())) {
                        datas.get(datas.size() - 1).getContent().addAll(list.get(0).getContent());
                        list.remove(0);
                    }
                    datas.addAll(list);
                } else {
                    // With neither id set, the reply replaces the whole list, including any cached
                    // data shown earlier.
                    datas.clear();
                    datas.addAll(list);
                }
                // The adapter is told only when the reply held at least one group.
                if (isUpdata)
                    mTimeLineAdapter.setLists(datas);
                isLoading = false;
                listView.dataLoading(isLoading);
                setLoadCondition();

            } else if (sender.equals("getOtherPhotoAlbum")) {
                String url = FDJsonUtil.getString(result, "bg");
                List<MyPhotoItemJS> list = FDJsonUtil.toBean(result, "content", MyPhotoItemJS.class);
                if (list == null) {
                    onFailed(sender, result);
                    return;
                }
                if (!lastId.isEmpty()) {//上拉加载更多
                    lastId = "";
                    listView.stopLoadMore();
                    if (datas.size() > 0 && list.size() > 0 &&
                            datas.get(datas.size() - 1).getDate().equals(list.get(0).getDate())) {
                        datas.get(datas.size() - 1).getContent().addAll(list.get(0).getContent());
                        list.remove(0);
                    }
                    datas.addAll(list);
                } else {
                    datas.addAll(list);
                }
                isLoading = false;
                listView.dataLoading(isLoading);
                setLoadCondition();
                mTimeLineAdapter.setLists(datas);

                // The background url from the reply goes to the activity only when non-empty.
                if (!url.isEmpty()) {
                    //公共路径添加
                    mActivity.updataHeadBg(url);
                }
            }
            // Both dialogs are dismissed after either reply kind.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            mActivity.hideLoadDialog();
        }

        @Override
        public void onFailed(String sender, String result) {
            if (!lastId.isEmpty()) {//上拉加载更多
                lastId = "";
                listView.stopLoadMore();
            }
            isLoading = false;
            listView.dataLoading(isLoading);
            setLoadCondition();
            if (loadingDialog != null)
                loadingDialog.dismiss();
            mActivity.hideLoadDialog();
        }
    };

    MyUpLoadReceiver mMyUpLoadReceiver;

    /**
     * Only a finished upload acts: it fetches newer items unless a request is already running.
     * Progress and failure are ignored.
     */
    public class MyUpLoadReceiver extends UploadStatusReceiver {

        @Override
        public void loading(String starttime, double percent) {
        }

        @Override
        public void success(String starttime, String content) {
            System.out.println("success");
            if (isLoading) {
                return;
            }
            setFirstId();
            lastId = "";
            getNetData(firstId, lastId, "");
        }

        @Override
        public void failure(String starttime, String content) {
        }

    }

}
