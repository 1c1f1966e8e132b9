/*
 * Shows one locus (a recorded trip) with its owner, date, address, map picture, mood entries,
 * likes and comments, and lets the owner delete it. onCreate reads the locus id, or a whole
 * LocusBean, from the intent and then runs two steps. setData fills the page at once only when a
 * bean was passed, and getDetailData fetches the detail and calls setData again when the reply
 * arrives. locusBean, mLikeObjJS and mCommentObjJS hold the shared state. The like, comment and
 * delete requests read that state and, on success, update it in place and refresh the comment view
 * or finish with a result.
 */
package com.dravilio.mimi.personal_center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.instantadapter.InstantAdapter;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.adapter.map.MoodAdapter;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.LocuDetailBean;
import com.dravilio.mimi.bean.LocusBean;
import com.dravilio.mimi.bean.PicBean;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.bean.json.CommentObjJS;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.bean.json.TripPhotoLikeItemJS;
import com.dravilio.mimi.chat.Expression;
import com.dravilio.mimi.chat.ExpressionFragment;
import com.dravilio.mimi.chat.OnItemCallBack;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.map.drawnmap.ShowLocusActivity;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.CommentNetUtil;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.dravilio.mimi.util.customview.EditTextWithBiaoQing;
import com.dravilio.mimi.util.customview.EditTextWithBiaoQing.OnFavCallBack;
import com.dravilio.mimi.util.customview.ImagePraiseandCommentListView;
import com.dravilio.mimi.util.customview.ListViewForScrollView;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LocusDetailActivity extends BaseFragmentActivity implements OnClickListener, OnItemCallBack, ExpressionFragment.SendListener{
    @ViewInject(id = R.id.user_iv)
    private RoundAngleImageView userIv;
    @ViewInject(id = R.id.user_name_tv)
    private TextView nameTv;
    @ViewInject(id = R.id.date_tv)
    private TextView dateTv;
    @ViewInject(id = R.id.delete_tv)
    private TextView deleteTv;
    @ViewInject(id = R.id.address_icon_iv)
    private ImageView addressIv;
    @ViewInject(id = R.id.address_tv)
    private TextView addressTv;

    /**
     * Key of a LocusBean extra that onCreate falls back on when the locus id extra is empty.
     */
    public static final String LOCUS_DETAIL = "locus_detail";
    /**
     * Request code used by gotoLocusDetailActivity; a successful delete answers it with result
     * code 10004.
     */
    public static final int REQUEST_CODE = 10119;
    @ViewInject(id = R.id.listView)
    private ListViewForScrollView listView;
    @ViewInject(id = R.id.listView_rl)
    private RelativeLayout listViewRl;
    private MoodAdapter maAdapter;
    @ViewInject(id = R.id.locusPicIv)
    private RoundAngleImageView locusPicIv;
    @ViewInject(id = R.id.picFl)
    private FrameLayout picFl;
    @ViewInject(id = R.id.playIv)
    private ImageView playIv;
    @ViewInject(id = R.id.scrollView)
    private ScrollView scrollView;

    private ImageLoader imageLoader;//图片加载
    private LocusBean locusBean;
    private List<LocuDetailBean> locuDetailBeans;
    String locusId;
    String currentType;
    public static final String LOCUS_ID_KEY = "locus_id_key";
    public static final String TYPE_KEY = "type_key";

    String name;
    String userId;
    public static final String NAME_KEY = "name_key";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String USER_HEAD_URL_KEY = "user_head_url_key";
    String userHeadUrl;

    /**
     * Casts the context to Activity, so callers must pass an Activity. Only name, user id, head
     * URL and locus id are put in the intent, never a TYPE_KEY extra. CLEAR_TOP drops any
     * activities stacked above an existing instance.
     */
    public static void gotoLocusDetailActivity(Context mContext, String locusId,
                                               String name, String userId, String userHeadUrl ) {
        Intent intent = new Intent(mContext, LocusDetailActivity.class);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(USER_HEAD_URL_KEY, userHeadUrl);
        intent.putExtra(LOCUS_ID_KEY, locusId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * True when the logged-in user's id equals the USER_ID_KEY extra; setData uses it to show or
     * hide the delete button.
     */
    boolean isMy;
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locus_detail);
        //计算图片大小
        try {
            initView();
            // An empty id means the caller passed a LocusBean under LOCUS_DETAIL instead, and its
            // square id becomes the locus id.
            locusId = getStringExtra(LOCUS_ID_KEY);
            if(locusId.isEmpty()){
                locusBean = (LocusBean) getIntent().getExtras().get(LOCUS_DETAIL);
                locusId = locusBean.getSquare_id();
            }
            currentType = getStringExtra(TYPE_KEY);
            name = getStringExtra(NAME_KEY);
            userId = getStringExtra(USER_ID_KEY);
            userHeadUrl = getStringExtra(USER_HEAD_URL_KEY);
            // With an empty user id extra this stays false, so the delete button is hidden.
            isMy = SaveUserUtil.getInstance(getContext()).getUserId().equals(userId);

            initFDImageLoader();
            getDetailData(locusId);
            // Fills the page only when a bean came with the intent; otherwise it does nothing
            // until the detail request succeeds and calls it again.
            setData();
            picFl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Reads locusBean when tapped, not at creation, so a bean loaded later by
                    // getDetailData is the one shown.
                    showLocus(locusBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains or loses focus, the scroll view is moved back to its top.
        scrollView.smoothScrollTo(0,0);
    }

    public void showLocus(LocusBean locusBean){
        Intent intent = getIntent(ShowLocusActivity.class);
        // The bean is passed under the key "locuBean"; before any bean is loaded, this is null.
        intent.putExtra("locuBean",locusBean);
        startActivity(intent);
    }

    /**
     * Fills the header and mood list from locusBean. The user name and head image come from the
     * intent extras, not from the bean.
     */
    private void setData(){
        if(locusBean!=null){
            SetImageUtil.setViewImage(userIv, userHeadUrl, this);
            if(isMy){
                deleteTv.setVisibility(View.VISIBLE);
            }else{
                deleteTv.setVisibility(View.INVISIBLE);
            }


            nameTv.setText(name);
            imageLoader.displayImage(InterfaceUrls.BASE_FILE_URL + locusBean.getLocus_pic(), locusPicIv);
            picFl.setVisibility(View.VISIBLE);
            dateTv.setText(locusBean.getDate());
            addressTv.setText(locusBean.getAddress().getAddress());
            // The address icon is only ever made visible here, never hidden, so it keeps its
            // layout state when the address is empty.
            if(!locusBean.getAddress().getAddress().isEmpty()){
                addressIv.setVisibility(View.VISIBLE);
            }
            // Moods arrive as a JSON string. Each mood's own pic string is parsed again into
            // PicBeans, so every item carries its picture list.
            locuDetailBeans = FDJsonUtil.toBean(locusBean.getMoods(),LocuDetailBean.class);
            if (locuDetailBeans != null) for (LocuDetailBean bean:locuDetailBeans){
                bean.setPicBeans(FDJsonUtil.toBean(bean.getPic(),PicBean.class));
            }
            if(locuDetailBeans!=null&&locuDetailBeans.size()!=0){
                maAdapter = new MoodAdapter(getContext(), R.layout.item_locus_detail, LocuDetailBean.class,
                        locuDetailBeans,"lvji/pic/pic");
                maAdapter.setExtendMore(true);
                listView.setAdapter(maAdapter);
                // The list sits inside a ScrollView, so its height is set from the summed child
                // heights and then extended by 13dp.
                ViewUtil.setListViewHeightBasedOnChildren(listView);
                listView.getLayoutParams().height = listView.getLayoutParams().height+ FDUnitUtil.dp2px(getContext(),13);
                listViewRl.setVisibility(View.VISIBLE);
            }else{
                listViewRl.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 图片加载
     */
    private void initFDImageLoader() {
        imageLoader = ImageLoader.getInstance(this);
    }


    @ViewInject(id = R.id.enter)
    EditTextWithBiaoQing mEditTextWithBiaoQing;

    public void initView() {
        //动态获取图片尺寸
        int screenWidth = FDDisplayManagerUtil.getWidth(getContext());
        picFl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        picFl.getLayoutParams().height = (int) (screenWidth * 4 / 5 * 0.5f);
        playIv.getLayoutParams().width = FDUnitUtil.dp2px(getContext(),50);
        playIv.getLayoutParams().height = FDUnitUtil.dp2px(getContext(),50);

        deleteTv.setOnClickListener(this);//删除

        // The edit bar's send and like buttons report to mOnFavCallBack.
        mEditTextWithBiaoQing.setOnFavCallBack(mOnFavCallBack);
        SetImageUtil.setViewImage(playIv,R.drawable.locus_play);
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.locus_detail));
    }


    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * 获取轨迹详情
     */
    private void getDetailData(String locus_id) {
        // An empty id skips the request entirely, so the page keeps only what the intent supplied.
        if (locus_id.isEmpty()) {
            return;
        }
        AjaxParams params = new AjaxParams();
        SaveUserUtil user = SaveUserUtil.getInstance(getContext());
        String token = user.getToken();
        String user_id = user.getUserId();
        // The token and user id of the stored login go with the GET on Api.LOCUS plus "/" and the
        // id.
        params.put("access_token", token);
        params.put("user_id", user_id);

        NetFactory.get(getContext(), Api.LOCUS.api + "/" + locus_id, params, new NetCallBack<String>() {
            @Override
            public void onSuccess( String t ) {
                super.onSuccess(t);
                System.out.println("轨迹详情："+t);
                String content = FDJsonUtil.getString(t, "content");
                // A missing, empty or "{}" content object is treated as no detail.
                if (content != null && !content.isEmpty() && !"{}".equals(content)) {
                    // A bean already passed in the intent is kept, not replaced by the server
                    // copy.
                    if (locusBean == null) {
                        String locus = FDJsonUtil.getString(content, "locus");
                        locusBean = (LocusBean) FDJsonUtil.getBean(locus,LocusBean.class);
                    }


                    String like = FDJsonUtil.getString(content, "like");
                    mLikeObjJS = (LikeObjJS) FDJsonUtil.getBean(like,LikeObjJS.class);

                    String commentObjJS = FDJsonUtil.getString(content, "comments");
                    mCommentObjJS = (CommentObjJS) FDJsonUtil.getBean(commentObjJS,CommentObjJS.class);
                    if (mLikeObjJS != null) {
                        commentLv.setPraise(mLikeObjJS.getLike_user());
                        // The server marks a like with the string "1"; any other value shows the
                        // like button as not selected.
                        mEditTextWithBiaoQing.setFavState(mLikeObjJS.getLiked().equals("1") ? true : false);
                    }
                    if (mCommentObjJS != null) {
                        commentLv.setComments(mCommentObjJS.getContent());
                    }


                    // Called after the like and comment data are stored, so the page is rebuilt
                    // with the bean just loaded.
                    setData();
                } else {

                    // The deleted toast is shown only when nothing was passed in the intent
                    // either; otherwise the passed bean stays on screen.
                    if (locusBean == null) {
                        FDToastUtil.show(getContext(), "该轨迹已被删除");
                    }
                }

            }

            @Override
            public void onFailed( String t ) {
                super.onFailed(t);

            }
        });
    }


    @Override
    public void onClick( View view ) {
        switch (view.getId()) {
            case R.id.delete_tv:
                // The left button only closes the dialog. The right one closes it and starts the
                // delete.
                final Dialog dialog = new Dialog(getContext(),R.style.Dialog_Fullscreen);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dialog_delete);
                dialog.show();
                dialog.findViewById(R.id.leftBtn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.rightBtn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        dialog.dismiss();
                        delete();
                    }
                });
                break;
        }
    }

    /**
     * Posts the bean's locus id, which is a different field from the square id used for likes and
     * comments. The loading dialog stays up until either callback hides it.
     */
    private void delete(){
        showLoadDialog();
        AjaxParams params = new AjaxParams();
        params.put("id",locusBean.getLocus_id());
        params.put("user_id",SaveUserUtil.getInstance(getContext()).getUserId());
        params.put("access_token",SaveUserUtil.getInstance(getContext()).getToken());

        NetFactory.post(getContext(), Api.LOCATION_DELETE.api, params, new NetCallBack<String>() {
            @Override
            public void onSuccess( String t ) {
                super.onSuccess(t);
                hideLoadDialog();
                Intent intent = new Intent();
                // The deleted id goes back under "delete_key" with result code 10004, so the
                // opener can drop it from its own list.
                intent.putExtra("delete_key",locusBean.getLocus_id());
                setResult(10004, intent);
                finish();
            }

            @Override
            public void onFailed( String t ) {
                super.onFailed(t);
                hideLoadDialog();
            }
        });
    }


    /**
     * Bridges the comment bar to the network utilities. Both requests report to
     * mOnNetResultListener, which tells them apart by their sender string.
     */
    OnFavCallBack mOnFavCallBack = new OnFavCallBack() {

        @Override
        public void onSendClick(View v) {
            FDDebug.d("mEditTextWithBiaoQing" + mEditTextWithBiaoQing.getText());
            showLoadDialog();
            CommentNetUtil.postComment(getContext(), mOnNetResultListener, mEditTextWithBiaoQing.getText(), locusBean.getSquare_id(), "", "1");
        }

        @Override
        public void onFavClick(View v) {
            // Stores the button's selected state before sending, because the result listener needs
            // it to pick the toast text and to decide whether to add or remove the user.
            isLike = v.isSelected();
            showLoadDialog();
            // A selected button sends "1" (like) and an unselected one sends "0" (unlike), against
            // the square id.
            PraiseNetUtil.postPraise(getContext(), mOnNetResultListener, v.isSelected() ? "1" : "0", locusBean.getSquare_id(), "1");
        }
    };

    /**
     * Set by onFavClick before each like request and read only by mOnNetResultListener.
     */
    boolean isLike;
    @ViewInject(id = R.id.image_comment_lv)
    private ImagePraiseandCommentListView commentLv;
    private LikeObjJS mLikeObjJS;
    private CommentObjJS mCommentObjJS;

    /**
     * Updates local like and comment state from each successful request rather than reloading the
     * detail. Every branch, including unknown senders, ends by hiding the loading dialog.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {
        @Override
        public void onSuccess(String sender, String result) {
            if (sender.equals("postPraise")) {
                String tip = isLike ?"点赞成功":"取消点赞";
                Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                // An entry for the current user, built from the stored login. Unliking uses it
                // only for its user id, and liking appends it.
                TripPhotoLikeItemJS mTripPhotoLikeItemJS = new TripPhotoLikeItemJS();
                mTripPhotoLikeItemJS.setUser_id(SaveUserUtil.getInstance(getContext()).getUserId());
                mTripPhotoLikeItemJS.setUser_name(SaveUserUtil.getInstance(getContext()).getNickName());
                mTripPhotoLikeItemJS.setHead_portrait(SaveUserUtil.getInstance(getContext()).getUserHead());
                mTripPhotoLikeItemJS.setHead_portrait_suffix(SaveUserUtil.getInstance(getContext()).getUserHeadSuffix());

                if (!isLike) { // 用来区分是不是在取消点赞。
                    // Removes the first entry with the current user's id. The break right after
                    // the removal ends the loop before it iterates over the changed list.
                    for (TripPhotoLikeItemJS item : mLikeObjJS.getLike_user()) {
                        if (mTripPhotoLikeItemJS.getUser_id().equals(item.getUser_id())) {
                            mLikeObjJS.getLike_user().remove(item);

                            mLikeObjJS.setLiked("0");
                            // The count is rebuilt from the list size, so three likers minus the
                            // current user gives "2".
                            mLikeObjJS.setLike_count(mLikeObjJS.getLike_user().size() + "");
                            break;
                        }
                    }

                } else {

                    // With no like data from the server, a new LikeObjJS is built that holds only
                    // the current user, with count "1".
                    if (mLikeObjJS != null && mLikeObjJS.getLike_user() != null) {
                        mLikeObjJS.getLike_user().add(mTripPhotoLikeItemJS);
                        mLikeObjJS.setLiked("1");
                        mLikeObjJS.setLike_count(mLikeObjJS.getLike_user().size() + "");
                    } else {
                        mLikeObjJS = new LikeObjJS();
                        List<TripPhotoLikeItemJS> mLikeList = new ArrayList<TripPhotoLikeItemJS>();
                        mLikeList.add(mTripPhotoLikeItemJS);
                        mLikeObjJS.setLike_count("1");
                        mLikeObjJS.setLike_user(mLikeList);
                        mLikeObjJS.setLiked("1");
                    }
                }

                commentLv.setPraise(mLikeObjJS.getLike_user());


            } else if (sender.equals("postComment")) {
                // The reply's "content" holds the new comment, whose fields are copied into the
                // item type the comment view displays.
                String comment = FDJsonUtil.getString(result, "content");
                SquareCommentItemJS mSquareCommentItemJS = (SquareCommentItemJS) FDJsonUtil.getBean(comment,SquareCommentItemJS.class);
                TripPhotoCommentsItemJS item = new TripPhotoCommentsItemJS();
                item.setComment_id(mSquareCommentItemJS.getComment_id());
                item.setContent(mSquareCommentItemJS.getContent());
                item.setFriend_remark(mSquareCommentItemJS.getFriend_remark());
                item.setDate(mSquareCommentItemJS.getTime());
                item.setHead_portrait(mSquareCommentItemJS.getUser_head());
                item.setHead_portrait_suffix(mSquareCommentItemJS.getUser_head_suffix());
                item.setUser_id(mSquareCommentItemJS.getUser_id());
                item.setUser_name(mSquareCommentItemJS.getUser_nickname());
                // Reply target fields are filled only when the server names a comment_to user.
                if (mSquareCommentItemJS.getComment_to() != null) {
                    item.setReply_user_id(mSquareCommentItemJS.getComment_to().getUser_id());
                    item.setReply_user_name(mSquareCommentItemJS.getComment_to().getUser_nickname());
                    item.setReply_friend_remark(mSquareCommentItemJS.getComment_to()
                            .getFriend_remark());
                    item.setReply_user_portrait(mSquareCommentItemJS.getComment_to().getUser_head());
                    item.setReply_user_portrait_suffix(mSquareCommentItemJS.getComment_to().getUser_head_suffix());
                }

                if (mCommentObjJS == null) {
                    mCommentObjJS = new CommentObjJS();
                }
                FDDataUtils.getInteger(mCommentObjJS.getComment_count());
                // With a comment count present, the current list size is used; a freshly created
                // or count-less object counts as 0. For example, 3 existing comments put the new
                // one at index 0 and store "4". With none, a one-item list is set and "1" is
                // stored.
                int count = mCommentObjJS.getComment_count() != null ? mCommentObjJS.getContent().size() : 0;
                if (count > 0) {
                    mCommentObjJS.getContent().add(0, item);
                    FDDebug.d("detailDatacount");
                } else {
                    List<TripPhotoCommentsItemJS> commentlist = new ArrayList<TripPhotoCommentsItemJS>();
                    commentlist.add(item);
                    mCommentObjJS.setContent(commentlist);
                }
                count++;
                mCommentObjJS.setComment_count(count + "");

                FDDebug.d("count" + count);


                commentLv.setComments(mCommentObjJS.getContent());
                Toast.makeText(getContext(),"评论成功", Toast.LENGTH_SHORT).show();
                // The input is cleared only after a successful post, so a failed comment keeps its
                // text.
                mEditTextWithBiaoQing.clearText();
            }
            hideLoadDialog();
        }

        @Override
        public void onFailed(String sender, String result) {
            if (sender.equals("postPraise")) {
                // The toast text depends on isLike as it was set by the click that started the
                // request.
                String tip = isLike ?"点赞失败":"取消点赞失败";
                Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();

            } else if (sender.equals("postComment")) {
                Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
            }
            hideLoadDialog();
        }
    };
    @Override
    public void OnSend() {
        FDDebug.d("mEditTextWithBiaoQing" + mEditTextWithBiaoQing.getText());
        showLoadDialog();
        CommentNetUtil.postComment(getContext(), mOnNetResultListener, mEditTextWithBiaoQing.getText(), locusBean.getSquare_id(), "", "1");
    }
    @Override
    public void OnItemCallBackClick(Expression emoji, String type) {
        mEditTextWithBiaoQing.OnItemCallBackClick(emoji);
    }

    /**
     * Mood list adapter that adds a row of picture thumbnails to each item.
     */
    private class MAdapter extends InstantAdapter<LocuDetailBean> {
        /**
         * Maps each position to the LinearLayout last filled for it. Removing by value in getView
         * ensures a recycled layout is never listed under two positions.
         */
        private HashMap<Integer,LinearLayout> map = new LinkedHashMap<>();
        public MAdapter( Context context, int layoutResourceId, Class<?> dataType, List<LocuDetailBean> list, String picPath){
            super(context, layoutResourceId, dataType, list, picPath);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = super.getView(position, convertView, parent);
            LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.ivLL);
            // A LinearLayout already filled for this position is not filled again. A new one, or
            // one that was filled for another position, is emptied and filled for this position.
            if(map.get(position)!=ll){
                map.values().remove(ll);
                ll.removeAllViews();
                setItemImg(ll,position);
                map.put(position,ll);
            }
            return itemView;
        }

        /**
         * Builds the whole picture list for the viewer, then adds one 50dp thumbnail per picture.
         * Tapping a thumbnail opens the viewer at that thumbnail's index, stored in its tag.
         */
        public void setItemImg(LinearLayout ll,int position){
            List<PicBean> picBeans = locuDetailBeans.get(position).getPicBeans();
            int size = picBeans.size();
            List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
            if(size>0){
                for(int i=0;i<size;i++){
                    AtlasItemJS atlasItemJS = new AtlasItemJS();
                    atlasItemJS.setPic(picBeans.get(i).getPic());
                    // Pic ids count from 0 and thumbnail ids from 1, so the third picture gets pic
                    // id "2" and thumbnail id "3", both with ".jpg" suffixes.
                    atlasItemJS.setPic_id(i+"");
                    atlasItemJS.setPic_suffix(".jpg");
                    atlasItemJS.setThumbnail(picBeans.get(i).getThumbnails());
                    atlasItemJS.setThumbnail_id(i + 1 + "");
                    atlasItemJS.setThumbnail_suffix(".jpg");
                    mlist.add(atlasItemJS);
                }
            }
            if(picBeans!=null ){
                for(int i = 0;i<picBeans.size();i++){
                    RoundAngleImageView roundAngleImageView = new RoundAngleImageView(mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FDUnitUtil.dp2px(mContext, 50), FDUnitUtil.dp2px(mContext, 50));
                    roundAngleImageView.setLayoutParams(lp);
                    roundAngleImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageLoader.displayImage(InterfaceUrls.BASE_FILE_URL + picBeans.get(i).getThumbnails(), roundAngleImageView);
                    roundAngleImageView.setTag(i);
                    roundAngleImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The full list goes to the dialog together with the tapped index, so
                            // the viewer can move between all of this mood's pictures.
                            new ShowBigPicDialog(LocusDetailActivity.this).show(view,mlist,(Integer)view.getTag());
                        }
                    });
                    ll.addView(roundAngleImageView);
                }
            }
        }
    }

}
