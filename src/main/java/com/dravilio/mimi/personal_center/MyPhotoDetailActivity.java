/*
 * Shows one album post: the author, up to nine thumbnails, address, text, date, and the list of
 * likes and comments. The viewer can like it, comment on it, share it, and enlarge photos; on
 * their own post they can also delete it. The post comes from one of two places: it is parcelled
 * in the launching intent when the album id is empty, or it is fetched from the server by album
 * id. Both paths end in refreshView. Every network call reports to one listener that dispatches on
 * the sender string, edits detailData in place and repaints the list rather than refetching. When
 * the screen closes, the possibly edited detailData goes back to the caller through setResult, and
 * a deletion returns result code 10004 with the post id.
 */
package com.dravilio.mimi.personal_center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.bean.json.CommentObjJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.MyPhotoContentItemJS;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.bean.json.TripPhotoLikeItemJS;
import com.dravilio.mimi.chat.Expression;
import com.dravilio.mimi.chat.ExpressionFragment;
import com.dravilio.mimi.chat.OnItemCallBack;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.util.Net.CommentNetUtil;
import com.dravilio.mimi.util.Net.PhotoAlbumNetUitl;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.EditTextWithBiaoQing;
import com.dravilio.mimi.util.customview.ImagePraiseandCommentListView;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <p>我的相册详情页面</p>
 */
public class MyPhotoDetailActivity extends BaseFragmentActivity implements OnItemCallBack, ExpressionFragment.SendListener {
    /**
     * Intent extra keys. onBack also reuses DATA_KEY to hand the edited post back to the caller.
     */
    public static final String DATA_KEY = "data_key";
    public static final String NAME_KEY = "name_key";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String USER_HEAD_URL_KEY = "user_head_url_key";
    public static final String TYPE_KEY = "type_key";

    /**
     * Request code the launcher passes to startActivityForResult, so the caller can tell this
     * screen's result apart in its own onActivityResult.
     */
    public static final int REQUEST_CODE = 10118;

    public static final String ALBUM_ID_KEY = "album_id_key";
    /**
     * When non-empty, the post is loaded from the server by this id and the parcelled DATA_KEY
     * extra is not read.
     */
    String albumId;
    MyPhotoContentItemJS detailData;

    /**
     * True when the logged-in user's id equals the USER_ID_KEY extra; refreshView uses it to show
     * or hide the delete button.
     */
    boolean isMy;

    String name;
    String userId;
    String userHeadUrl;

    String currentType;

    /**
     * mContext must be an Activity, because it is cast to start this screen for a result. Pass an
     * empty album_id to display the given item directly; pass a non-empty one to make this screen
     * fetch the post itself.
     */
    public static void gotoMyPhotoDetailActivity(Context mContext, MyPhotoContentItemJS mMyPhotoContentItemJS, String album_id, String name, String user_id, String user_head_url) {
        Intent intent = new Intent(mContext, MyPhotoDetailActivity.class);
        intent.putExtra(DATA_KEY, mMyPhotoContentItemJS);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(USER_ID_KEY, user_id);
        intent.putExtra(USER_HEAD_URL_KEY, user_head_url);
        intent.putExtra(ALBUM_ID_KEY, album_id);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of this screen already in the task is reused
        // and the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_my_photo_detail);

            // This value chooses the data source for the rest of onCreate and initView. isEmpty
            // needs it to be non-null; a null throws, and the catch below then skips initView.
            albumId = getStringExtra(ALBUM_ID_KEY);
            FDDebug.d("albumId" + albumId);
            if (albumId.isEmpty()) {
                detailData = getIntent().getParcelableExtra(DATA_KEY);
            }
            name = getStringExtra(NAME_KEY);
            userId = getStringExtra(USER_ID_KEY);
            userHeadUrl = getStringExtra(USER_HEAD_URL_KEY);

            // Uses equals on the stored user id, so that id must be non-null here or the catch
            // below is reached.
            isMy = SaveUserUtil.getInstance(getContext()).getUserId().equals(userId);

            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Title-bar "share" text. Its taps reach the detail_right1_tv case of mOnClickListener.
     */
    TextView rightTv;

    /**
     * Views are bound by resource id through the ViewInject annotation before initView first
     * touches them.
     */
    @ViewInject(id = R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(id = R.id.user_iv)
    private RoundAngleImageView userIv;
    @ViewInject(id = R.id.user_name_tv)
    private TextView userNameTv;
    @ViewInject(id = R.id.delete_tv)
    private TextView deleteTv;

    /**
     * Nine fixed photo slots. initImage fills them in order and tags each one with its index for
     * the enlarge viewer.
     */
    @ViewInject(id = R.id.photo1_iv)
    private ImageView photo1Iv;
    @ViewInject(id = R.id.photo2_iv)
    private ImageView photo2Iv;
    @ViewInject(id = R.id.photo3_iv)
    private ImageView photo3Iv;
    @ViewInject(id = R.id.photo4_iv)
    private ImageView photo4Iv;
    @ViewInject(id = R.id.photo5_iv)
    private ImageView photo5Iv;
    @ViewInject(id = R.id.photo6_iv)
    private ImageView photo6Iv;
    @ViewInject(id = R.id.photo7_iv)
    private ImageView photo7Iv;
    @ViewInject(id = R.id.photo8_iv)
    private ImageView photo8Iv;
    @ViewInject(id = R.id.photo9_iv)
    private ImageView photo9Iv;

    @ViewInject(id = R.id.address_tv)
    private TextView addressIv;
    @ViewInject(id = R.id.content_tv)
    private TextView contentTv;
    @ViewInject(id = R.id.date_tv)
    private TextView dateIv;

    /**
     * Shows the users who liked the post and its comment list; it is repainted after every like,
     * comment or returned result.
     */
    @ViewInject(id = R.id.comment_lv)
    ImagePraiseandCommentListView commentLv;

    /**
     * Comment input with emoji support and a like toggle; its like and send taps arrive in
     * mOnFavCallBack.
     */
    @ViewInject(id = R.id.enter)
    EditTextWithBiaoQing mEditTextWithBiaoQing;

    private void initView() {
        // Sets up the shared detail title bar; setRightText returns the view that then receives
        // the share click listener.
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.photo_detail));
        rightTv = getPublicTitleUtil().setRightText(getString(R.string.share));

        rightTv.setOnClickListener(mOnClickListener);
        deleteTv.setOnClickListener(mOnClickListener);

        photo1Iv.setOnClickListener(mOnClickListener);
        photo2Iv.setOnClickListener(mOnClickListener);
        photo3Iv.setOnClickListener(mOnClickListener);
        photo4Iv.setOnClickListener(mOnClickListener);
        photo5Iv.setOnClickListener(mOnClickListener);
        photo6Iv.setOnClickListener(mOnClickListener);
        photo7Iv.setOnClickListener(mOnClickListener);
        photo8Iv.setOnClickListener(mOnClickListener);
        photo9Iv.setOnClickListener(mOnClickListener);

        mEditTextWithBiaoQing.setOnFavCallBack(mOnFavCallBack);


        // Fetches only when no parcelled post exists and an id is known; otherwise it renders at
        // once. If detailData is null in the else branch, refreshView draws nothing.
        if (detailData == null && !albumId.isEmpty()) {
            getDetailData();
        } else
            refreshView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Scrolls back to the top on each window focus change, so content filled in after layout
        // does not leave the view scrolled down.
        scrollView.smoothScrollTo(0, 0);
    }

    private void getDetailData() {
        // Asynchronous call; the reply arrives in mOnNetResultListener under the sender
        // "getPhotoAlbumDetail".
        PhotoAlbumNetUitl.getPhotoAlbumDetail(getContext(), mOnNetResultListener, albumId);
    }


    /**
     * Does nothing while detailData is null. Any exception, for example from a null image list in
     * initImage, is printed and the rest of the views are left as they are.
     */
    private void refreshView() {
        try {
            if (detailData != null) {
                scrollView.setVisibility(View.VISIBLE);
                mEditTextWithBiaoQing.setVisibility(View.VISIBLE);
                SetImageUtil.setViewImage(userIv, userHeadUrl, this);
                userNameTv.setText(name);

                if (isMy)
                    deleteTv.setVisibility(View.VISIBLE);
                else
                    deleteTv.setVisibility(View.INVISIBLE);

                // A liked flag of "1" marks the like toggle as selected; a missing like object
                // counts as not liked.
                mEditTextWithBiaoQing.setFavState(detailData.getLike() != null && "1".equals(detailData.getLike().getLiked()));

                initImage();

                if (detailData.getAddress() != null)
                    addressIv.setText(detailData.getAddress().getAddress());
                contentTv.setText(detailData.getText());
                dateIv.setText(detailData.getDate());

                if (detailData.getLike() != null)
                    commentLv.setPraise(detailData.getLike().getLike_user());
                if (detailData.getComments() != null)
                    commentLv.setComments(detailData.getComments().getContent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks all nine slots against the image list. With 3 images, slots 0 to 2 get thumbnails and
     * become visible, and slots 3 to 8 become GONE. With more than nine images, only the first
     * nine are shown.
     */
    private void initImage() {
        List<ImageItemJS> imageList = detailData.getImages();
        List<ImageView> imgList = new ArrayList<ImageView>();
        imgList.add(photo1Iv);
        imgList.add(photo2Iv);
        imgList.add(photo3Iv);
        imgList.add(photo4Iv);
        imgList.add(photo5Iv);
        imgList.add(photo6Iv);
        imgList.add(photo7Iv);
        imgList.add(photo8Iv);
        imgList.add(photo9Iv);

        int sizeJS = imageList.size();
        int sizeImg = imgList.size();
        for (int i = 0;i <sizeImg; i++){
            if (i < sizeJS) {
                //有数据的，开始赋值、显示

                SetImageUtil.setViewImage(imgList.get(i), imageList.get(i).getThumbnails(), getContext());
                imgList.get(i).setVisibility(View.VISIBLE);
            }else{
                //隐藏
                imgList.get(i).setVisibility(View.GONE);
            }

            // Every slot, hidden or not, gets its index tag; the click handler casts this tag to
            // Integer to open the viewer at that image.
            imgList.get(i).setTag(Integer.valueOf(i));
        }
    }

    /**
     * Returns the intent this screen was started with, plus the current detailData under DATA_KEY,
     * so the caller can pick up like and comment changes made here.
     */
    @Override
    protected void onBack() {
        super.onBack();
        Intent intent = getIntent();
        if (detailData != null)
            intent.putExtra(DATA_KEY, detailData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detail_right1_tv:
                    if (detailData != null)
                        ShareActivity.gotoShare(getContext(), detailData.getPic(), "来自驴迹相册", detailData.getShare_link(), detailData.getText());
                    break;
                case R.id.delete_tv:
                    // Confirmation dialog: the left button only closes it, and the right button
                    // sends the delete request.
                    final Dialog dialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.dialog_delete);
                    dialog.show();
                    dialog.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            showLoadDialog();
                            // Result arrives under the sender "deletePhotoAlbum", where the screen
                            // finishes with code 10004.
                            PhotoAlbumNetUitl.deletePhotoAlbum(getContext(), mOnNetResultListener, detailData.getId());

                        }
                    });

                    break;
                case R.id.photo1_iv:
                case R.id.photo2_iv:
                case R.id.photo3_iv:
                case R.id.photo4_iv:
                case R.id.photo5_iv:
                case R.id.photo6_iv:
                case R.id.photo7_iv:
                case R.id.photo8_iv:
                case R.id.photo9_iv:
                    // Opens the enlarged viewer on the full image list, starting at the index
                    // stored in the tapped slot's tag.
                    new ShowBigPicDialog(MyPhotoDetailActivity.this).show(v, convertToAtlasList(detailData.getImages()), (Integer) v.getTag());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds viewer items from position in the list, not from server ids: the second image gets
     * pic_id "1" and thumbnail_id "2". Both suffixes are fixed to ".jpg".
     */
    private List<AtlasItemJS> convertToAtlasList(List<ImageItemJS> list) {
        List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
        for (ImageItemJS item : list) {
            AtlasItemJS atlasItemJS = new AtlasItemJS();
            atlasItemJS.setPic(item.getPic());
            atlasItemJS.setPic_id(mlist.size() + "");
            atlasItemJS.setPic_suffix(".jpg");
            atlasItemJS.setThumbnail(item.getThumbnails());
            atlasItemJS.setThumbnail_id(mlist.size() + 1 + "");
            atlasItemJS.setThumbnail_suffix(".jpg");
            mlist.add(atlasItemJS);
        }
        return mlist;
    }

    EditTextWithBiaoQing.OnFavCallBack mOnFavCallBack = new EditTextWithBiaoQing.OnFavCallBack() {

        @Override
        public void onFavClick(View v) {
            // Stores the toggle's state at click time so the success and failure handlers choose
            // the matching message and list update.
            isLike = v.isSelected();
            showLoadDialog();
            // "1" 为点赞，"0" 为取消点赞
            PraiseNetUtil.postPraise(getContext(), mOnNetResultListener, v.isSelected() ? "1" : "0", detailData.getId(), "1");
        }

        @Override
        public void onSendClick(View v) {
            FDDebug.d("mEditTextWithBiaoQing" + mEditTextWithBiaoQing.getText());
            showLoadDialog();
            // Sends the input text against this post's id; the new comment comes back in the
            // "postComment" success branch.
            CommentNetUtil.postComment(getContext(), mOnNetResultListener, mEditTextWithBiaoQing.getText(), detailData.getId(), "",
                    "1");

        }

    };
    /**
     * Last requested like state: true means like, false means unlike.
     */
    boolean isLike;
    /**
     * Dispatches on the sender name of each request and ends both paths with hideLoadDialog. The
     * early return for a missing album skips it, but the detail fetch never shows that dialog.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {
        @Override
        public void onSuccess(String sender, String result) {
            if (sender.equals("getPhotoAlbumDetail")) {
                String content = FDJsonUtil.getString(result, "content");
                FDDebug.d("result" + result + "content" + content);
                // A null, empty or "{}" content is taken to mean the album was removed; only a
                // toast is shown and the screen stays as it was.
                if (content == null || content.isEmpty() || "{}".equals(content)) {
                    FDToastUtil.show(getContext(), "该相册已被删除");
                    return;
                } else {
                    detailData = FDJsonUtil.getBean(content, MyPhotoContentItemJS.class);
                    refreshView();
                }
            } else if (sender.equals("postPraise")) {
                String tip;

                if (isLike)
                    tip = "点赞成功";
                else
                    tip = "取消点赞";

                Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                // May be null when the post has no like object; the unlike branch below reads the
                // list directly instead.
                List<TripPhotoLikeItemJS> likeList = detailData.getLike() != null ? detailData.getLike().getLike_user() : null;//点赞的用户列表
                // Builds an entry for the current user from the stored profile; it is added on
                // like, and its id is matched on unlike.
                TripPhotoLikeItemJS mTripPhotoLikeItemJS = new TripPhotoLikeItemJS();
                mTripPhotoLikeItemJS.setUser_id(SaveUserUtil.getInstance(getContext()).getUserId());
                mTripPhotoLikeItemJS.setUser_name(SaveUserUtil.getInstance(getContext()).getNickName());
                mTripPhotoLikeItemJS.setHead_portrait(SaveUserUtil.getInstance(getContext()).getUserHead());
                mTripPhotoLikeItemJS.setHead_portrait_suffix(SaveUserUtil.getInstance(getContext()).getUserHeadSuffix());
                // Unlike removes the current user's entry by id and recounts from the list, so 3
                // likers including the user become "2". The break right after remove stops the
                // for-each before it can throw ConcurrentModificationException.
                if (!isLike) {
                    for (TripPhotoLikeItemJS item : detailData.getLike().getLike_user()) {
                        if (mTripPhotoLikeItemJS.getUser_id().equals(item.getUser_id())) {
                            likeList.remove(item);
                            detailData.getLike().setLiked("0");
                            detailData.getLike().setLike_count("" + detailData.getLike().getLike_user().size());
                            break;
                        }
                    }
                } else if (detailData.getLike() != null && detailData.getLike().getLike_user() != null) {
                    detailData.getLike().getLike_user().add(mTripPhotoLikeItemJS);
                    detailData.getLike().setLiked("1");
                    detailData.getLike().setLike_count("" + detailData.getLike().getLike_user().size());
                } else {
                    LikeObjJS mLikeObjJS = new LikeObjJS();
                    List<TripPhotoLikeItemJS> mLikeList = new ArrayList<TripPhotoLikeItemJS>();
                    mLikeList.add(mTripPhotoLikeItemJS);
                    mLikeObjJS.setLike_count("1");
                    mLikeObjJS.setLike_user(mLikeList);
                    mLikeObjJS.setLiked("1");
                    detailData.setLike(mLikeObjJS);
                }

                commentLv.setPraise(detailData.getLike().getLike_user());

                //成功
            } else if (sender.equals("postComment")) {
                //成功

                try {
                    // The server replies with the new comment in the square-comment shape; its
                    // fields are copied into the photo-comment shape that commentLv displays.
                    SquareCommentItemJS mSquareCommentItemJS = FDJsonUtil.getBean(FDJsonUtil.getString(result, "content"), SquareCommentItemJS.class);
                    TripPhotoCommentsItemJS item = new TripPhotoCommentsItemJS();
                    item.setComment_id(mSquareCommentItemJS.getComment_id());
                    item.setContent(mSquareCommentItemJS.getContent());
                    item.setFriend_remark(mSquareCommentItemJS.getFriend_remark());
                    item.setDate(mSquareCommentItemJS.getTime());
                    item.setHead_portrait(mSquareCommentItemJS.getUser_head());
                    item.setHead_portrait_suffix(mSquareCommentItemJS.getUser_head_suffix());
                    item.setUser_id(mSquareCommentItemJS.getUser_id());
                    item.setUser_name(mSquareCommentItemJS.getUser_nickname());
                    // Reply fields are filled only when the comment targets another user.
                    if (mSquareCommentItemJS.getComment_to() != null) {
                        item.setReply_user_id(mSquareCommentItemJS.getComment_to().getUser_id());
                        item.setReply_user_name(mSquareCommentItemJS.getComment_to().getUser_nickname());
                        item.setReply_friend_remark(mSquareCommentItemJS.getComment_to().getFriend_remark());
                        item.setReply_user_portrait(mSquareCommentItemJS.getComment_to().getUser_head());
                        item.setReply_user_portrait_suffix(mSquareCommentItemJS.getComment_to().getUser_head_suffix());
                    }

                    if (detailData.getComments() == null) {
                        detailData.setComments(new CommentObjJS());
                    }
                    FDDataUtils.getInteger(detailData.getComments().getComment_count());
                    // The new count comes from the list size, not from the stored comment_count.
                    // With 4 comments, the new one goes to index 0 and the count becomes "5"; with
                    // a null or empty list, a new one-item list gives "1".
                    int count = 0;
                    if (detailData.getComments().getContent()!=null){
                        count = detailData.getComments().getContent().size();
                    }
                    if (count>0) {
                        // Inserted at the head, so the newest comment shows first.
                        detailData.getComments().getContent().add(0, item);
                        FDDebug.d("detailDatacount");
                    } else {
                        List<TripPhotoCommentsItemJS> commentlist = new ArrayList<TripPhotoCommentsItemJS>();
                        commentlist.add(item);
                        detailData.getComments().setContent(commentlist);
                    }
                    count++;
                    detailData.getComments().setComment_count(count + "");
                    FDDebug.d("count" + count);
                    commentLv.setComments(detailData.getComments().getContent());

                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    mEditTextWithBiaoQing.clearText();
                } catch (Exception e) {
                    System.out.println("评论Exception" + e.getMessage());
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    mEditTextWithBiaoQing.clearText();
                }

            } else if (sender.equals("deletePhotoAlbum")) {
                //成功
                Intent intent = new Intent();
                // Tells the caller which post was deleted, using the same code 10004 that
                // onActivityResult forwards upward.
                intent.putExtra("delete_key", detailData.getId());
                setResult(10004, intent);
                finish();
                Toast.makeText(getContext(), "删除相册成功", Toast.LENGTH_SHORT).show();
            }
            hideLoadDialog();
        }

        @Override
        public void onFailed(String sender, String result) {
            if (sender.equals("getPhotoAlbumDetail")) {
                // On a failed fetch, refreshView draws whatever detailData holds, which is nothing
                // when it is null.
                refreshView();
            } else if (sender.equals("postPraise")) {
                // Uses the stored isLike so the message matches the action that was attempted.
                String str = isLike ? "点赞失败" : "取消点赞失败";

                Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();

            } else if (sender.equals("postComment")) {
                Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();

            } else if (sender.equals("deletePhotoAlbum")) {
                Toast.makeText(getContext(), "删除相册失败", Toast.LENGTH_SHORT).show();
            }
            hideLoadDialog();
        }
    };


    /**
     * Send from the expression panel posts the same comment request as the input's send button.
     */
    @Override
    public void OnSend() {
        showLoadDialog();
        CommentNetUtil.postComment(getContext(), mOnNetResultListener, mEditTextWithBiaoQing.getText(), detailData.getId(), "",
                "1");
    }

    @Override
    public void OnItemCallBackClick(Expression emoji, String type) {
        // Forwards the chosen emoji into the comment input.
        mEditTextWithBiaoQing.OnItemCallBackClick(emoji);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 10005 carries updated comment and like objects from the next
        // screen. Both replace the local ones and are repainted, so both extras must be present,
        // or the getLike and getComments calls below fail.
        if (requestCode == 10005 && resultCode == RESULT_OK
                && data != null) {
            data.getStringExtra("id_key");
            CommentObjJS mCommentObjJS = data.getParcelableExtra("comment_key");
            LikeObjJS mLikeObjJS = data.getParcelableExtra("fav_key");
            detailData.setComments(mCommentObjJS);
            detailData.setLike(mLikeObjJS);
            commentLv.setPraise(detailData.getLike().getLike_user());
            commentLv.setComments(detailData.getComments().getContent());
        }else if (resultCode == 10004 && data != null){
            //删除相册
            Intent intent = new Intent();
            intent.putExtra("delete_key", detailData.getId());
            setResult(10004, intent);
            finish();
        }
    }

}
