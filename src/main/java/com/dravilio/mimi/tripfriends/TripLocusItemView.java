/*
 * Renders one trip-locus feed entry as a timeline row: the left fifth shows an avatar and a
 * relative date, and the right four fifths hold a single card with a picture, address, likes and
 * comments, and a mood list. A caller sets a click callback and calls updateData for each bean.
 * updateData clears the right column, inflates a fresh card through addItem, binds it through
 * setItemData and refreshView, then formats the date. One shared onClickListener handles every
 * click by view id: the long-press dialog's favourite button, the mood and comment-bar toggles,
 * like, comment, share and picture taps. Expand and like flags are stored on the bean, so a view
 * rebound to the same bean shows them again.
 */
package com.dravilio.mimi.tripfriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.adapter.map.MoodAdapter;
import com.dravilio.mimi.bean.FavParams;
import com.dravilio.mimi.bean.LocuDetailBean;
import com.dravilio.mimi.bean.PicBean;
import com.dravilio.mimi.bean.adapter.TripLocusItemLV;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.TripPhotoLikeItemJS;
import com.dravilio.mimi.chat.MessageLongClickDialog;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.util.CalculateUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.FavoritesNetUitl;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.ListViewForScrollView;
import com.dravilio.mimi.util.customview.PraiseandCommentListView;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every handler reads mBean, so updateData has to run before the row is clicked or long-pressed.
 */
public class TripLocusItemView extends LinearLayout {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Both widths come from integer division, which divides before multiplying: on a 1082 px
     * screen, 1082 / 5 = 216, giving 216 for the timeline and 864 for the card, so 2 px are left
     * unassigned.
     */
    private int screenWidth;
    private int rightWidth;
    /**
     * Replaced by each updateData call; the like callback compares its captured bean against this
     * field to tell whether the row still shows that bean.
     */
    private TripLocusItemLV mBean;
    /**
     * Reference time handed to CalculateUtil when the relative date text is built.
     */
    private Date currentDate;

    private RoundAngleImageView iconIv;
    private TextView dataTv;
    private LinearLayout timelineLl;
    private LinearLayout linearLayout;
    private ImageLoader fdImageLoader_V2;
    /**
     * These card views belong to the most recently inflated card and are reassigned by every
     * setItemData call.
     */
    private TextView nameTv;
    private TextView favTv;
    private ImageView commentIv;
    private LinearLayout favLl;
    private LinearLayout commentLl;
    private LinearLayout functionLl;
    private LinearLayout shareLl;
    private PraiseandCommentListView mFavandCommentLv;
    private TextView rankTv;
    private TextView addressTv;
    private ImageView addressIv;
    private ListViewForScrollView moodLv;
    private RelativeLayout moreRl;
    private TextView moreTv;
    private LinearLayout feelingLl;

    private OnItemClick onItemClick;

    /**
     * Rebuilt by initMood on every bind and shared with the mood adapter and the expand toggle.
     */
    private List<LocuDetailBean> locuDetailBeans = new ArrayList<>();

    MoodAdapter mMoodAdapter;

    public TripLocusItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        setSize();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflating with a null parent means the layout's own root layout parameters are ignored,
        // and addView gives it default LinearLayout parameters.
        addView(layoutInflater.inflate(R.layout.item_trip_photo_timeline, null));
        timelineLl = (LinearLayout) findViewById(R.id.time_line_ll);
        iconIv = (RoundAngleImageView) findViewById(R.id.iconIv);
        dataTv = (TextView) findViewById(R.id.dateTv);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        // The dialog is created once per row and reused across rebinds; its content is filled in
        // at press time.
        initMessageLongClickDialog();
    }

    LongClickDialogView mLongClickDialogView;
    MessageLongClickDialog mMessageLongClickDialog;

    /**
     * Builds the dialog and its view holder. The long-click handler then copies the avatar and
     * name of whichever bean is current when the press happens.
     */
    private void initMessageLongClickDialog() {
        mMessageLongClickDialog = new MessageLongClickDialog(mContext, R.style.registerAccountDailog);
        mMessageLongClickDialog.setContentID(R.layout.dialog_trip_item_long_click);

        mLongClickDialogView = new LongClickDialogView();
        mLongClickDialogView.favTv = (TextView) mMessageLongClickDialog.findViewById(R.id.fav_tv);

        mLongClickDialogView.userHeadIv = (ImageView) mMessageLongClickDialog.findViewById(R.id.user_head);
        mLongClickDialogView.nameTv = (TextView) mMessageLongClickDialog.findViewById(R.id.user_tv);

        // The dialog's fav_tv shares the row's listener. The card's own fav_tv text gets no
        // listener here, so the fav_tv case in onClick is reached from the dialog.
        mLongClickDialogView.favTv.setOnClickListener(onClickListener);

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                SetImageUtil.setViewImage(mLongClickDialogView.userHeadIv,mBean.getHead_portrait(),mContext);
                mLongClickDialogView.nameTv.setText(mBean.getName());
                mMessageLongClickDialog.show();

                // Returning false leaves the long click unconsumed, so the framework can still go
                // on to its own handling of the event.
                return false;
            }
        });

    }

    /**
     * Holds the dialog's views so the long-click handler can fill them without looking them up
     * again.
     */
    class LongClickDialogView {
        public TextView favTv;

        public ImageView userHeadIv;
        public TextView nameTv;
    }

    /**
     * Sets a default head image that refreshView later replaces with the bean's portrait.
     */
    private void setSize() {
        screenWidth = FDDisplayManagerUtil.getWidth(mContext);
        SetImageUtil.setViewImage(iconIv, R.drawable.temp_timeline_head);
        timelineLl.getLayoutParams().width = screenWidth / 5 * 1;

        rightWidth = screenWidth / 5 * 4;
    }

    /**
     * The card reads its content from mBean rather than from the bean parameter, so updateData
     * assigns mBean before calling this. The position becomes the picture frame's tag.
     */
    public void addItem(TripLocusItemLV bean, int position) {
        View result = layoutInflater.inflate(R.layout.item_trip_locus, null);

        linearLayout.addView(result);
        // The right column is sized to four fifths of the screen so that it fits next to the
        // one-fifth timeline.
        linearLayout.getLayoutParams().width = rightWidth;
        setItemData(result, position);
    }

    /**
     * Finds each card view, attaches the shared listener to the picture, comment button, like,
     * comment, share and "more" views, then binds data and applies the saved comment-bar state.
     */
    private void setItemData(final View resultView, int position) {
        nameTv = (TextView) resultView.findViewById(R.id.name_tv);
        rankTv = (TextView) resultView.findViewById(R.id.rank_tv);
        addressTv = (TextView) resultView.findViewById(R.id.address_tv);
        addressIv = (ImageView) resultView.findViewById(R.id.address_icon_iv);

        final FrameLayout picFl = (FrameLayout) resultView.findViewById(R.id.picFl);
        picFl.setTag(position);
        picFl.setOnClickListener(onClickListener);
        // The picture area is half as tall as the card is wide: with rightWidth 864 it is 432 px
        // high.
        picFl.getLayoutParams().height = (int) (rightWidth * 0.5f);

        ImageView locusPicIv = (ImageView) resultView.findViewById(R.id.locusPicIv);
        ImageView playIv = (ImageView) resultView.findViewById(R.id.playIv);
        // The play icon is pinned to 40 dp square, converted to pixels for the current density.
        playIv.getLayoutParams().width = FDUnitUtil.dp2px(mContext, 40.0f);
        playIv.getLayoutParams().height = FDUnitUtil.dp2px(mContext, 40.0f);
        SetImageUtil.setViewImage(playIv, R.drawable.locus_play);

        SetImageUtil.setViewImage(locusPicIv, mBean.getLocus().getLocus_pic(), mContext);
        favTv = (TextView) resultView.findViewById(R.id.fav_tv);

        functionLl = (LinearLayout) resultView.findViewById(R.id.function_ll);
        commentIv = (ImageView) resultView.findViewById(R.id.comment_btn_iv);

        favLl = (LinearLayout) resultView.findViewById(R.id.fav_ll);
        commentLl = (LinearLayout) resultView.findViewById(R.id.comment_ll);
        shareLl = (LinearLayout) resultView.findViewById(R.id.share_ll);
        commentIv.setOnClickListener(onClickListener);
        favLl.setOnClickListener(onClickListener);
        commentLl.setOnClickListener(onClickListener);
        shareLl.setOnClickListener(onClickListener);

        mFavandCommentLv = (PraiseandCommentListView) resultView.findViewById(R.id.fav_and_comment_lv);

        moodLv = (ListViewForScrollView) resultView.findViewById(R.id.mood_lv);
        moreRl = (RelativeLayout) resultView.findViewById(R.id.more_rl);
        moreTv = (TextView) resultView.findViewById(R.id.more_tv);
        moreRl.setOnClickListener(onClickListener);
        feelingLl = (LinearLayout) resultView.findViewById(R.id.feeling_ll);
        //赋值
        refreshView();
        //收缩评论操作栏
        changeCommentBar(functionLl);

    }

    /**
     * Copies the bean's head, name, title, address, likes, comments and moods into the card views,
     * then updates the like text and the mood section.
     */
    private void refreshView() {
        SetImageUtil.setViewImage(iconIv, mBean.getHead_portrait(), mContext);
        nameTv.setText(mBean.getName());
        rankTv.setText(mBean.getUser_title());

        // The address is shown only when both the address object and its text are non-null and the
        // text is non-empty. Otherwise the text is cleared and the icon becomes INVISIBLE, so it
        // still takes up its space.
        if (mBean.getLocus().getAddress() != null && mBean.getLocus().getAddress().getAddress() != null && !mBean.getLocus().getAddress().getAddress().isEmpty()) {
            addressTv.setText(mBean.getLocus().getAddress().getAddress());
            addressIv.setVisibility(View.VISIBLE);
        } else {
            addressTv.setText("");
            addressIv.setVisibility(View.INVISIBLE);
        }
        // The likes list, the comments and the bean id are passed to the combined list view, which
        // renders them.
        mFavandCommentLv.setPraise(mBean.getLike().getLike_user());
        mFavandCommentLv.setComments(mBean.getComments().getContent());
        mFavandCommentLv.setId(mBean.getId());
        changeFavText();
        initMood();
    }

    /**
     * 初始化心情
     */
    private void initMood() {

        // Parses the locus moods into LocuDetailBean objects. A null parse result becomes an empty
        // list, so the loop and the size checks below never see null.
        locuDetailBeans = FDJsonUtil.toBean(mBean.getLocus().getMoods(), LocuDetailBean.class);
        if (locuDetailBeans == null) {
            locuDetailBeans = new ArrayList<LocuDetailBean>();
        }
        for (LocuDetailBean mLocuDetailBean : locuDetailBeans) {
            // The pictures of each mood are parsed the same way and stored on that mood for the
            // adapter.
            mLocuDetailBean.setPicBeans(FDJsonUtil.toBean(mLocuDetailBean.getPic(), PicBean.class));
        }
        // A new adapter is created on every bind, so no data carries over from the previous bean.
        mMoodAdapter = new MoodAdapter(getContext(), R.layout.item_locus_detail, LocuDetailBean.class, locuDetailBeans, "lvji/pic/pic");
        moodLv.setAdapter(mMoodAdapter);
        // With no moods the whole feeling section is GONE and takes no space; otherwise the
        // more/collapse toggle is refreshed.
        if (locuDetailBeans.size() > 0) {
            feelingLl.setVisibility(View.VISIBLE);
            changeMoodText();
        } else {
            feelingLl.setVisibility(View.GONE);
        }

    }

    /**
     * 收缩心情的文字
     */
    private void changeMoodText() {
        // The toggle appears only when there are at least two moods. The adapter is told the
        // expand flag only in that case; with a single mood it keeps its own default.
        if (locuDetailBeans.size() > 1) {
            moreRl.setVisibility(View.VISIBLE);
            if (mBean.isMoodExpand()) {
                moreTv.setText(R.string.packup_text);
            } else {
                moreTv.setText(R.string.more);
            }
            mMoodAdapter.setExtendMore(mBean.isMoodExpand());

        } else {
            moreRl.setVisibility(View.GONE);
        }
    }

    /**
     * 切换赞的文字
     */
    private void changeFavText() {
        // The label follows the bean's praise flag, which the like handler flips before its
        // request completes.
        if (mBean.isPraise()) {
            favTv.setText(mContext.getResources().getString(R.string.have_praise));
        } else {
            favTv.setText(mContext.getResources().getString(R.string.praise));
        }
    }

    /**
     * 收缩评论操作栏
     *
     * @param view
     */
    private void changeCommentBar(View view) {
        // The bar's visibility follows the bean's commentExpand flag, so a row rebound to the same
        // bean reopens it as it was.
        if (mBean.isCommentExpand()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);

        }

    }

    private void formatterDate() {
        String time = CalculateUtil.getTimeDisplay(currentDate, mContext);
        dataTv.setText(time);
    }

    /**
     * The order matters: mBean and the date must be set first because addItem reads mBean, and
     * removeAllViews ensures the column holds only the new card.
     */
    public void updateData(TripLocusItemLV bean, Date date) {
        this.mBean = bean;
        this.currentDate = date;
        linearLayout.removeAllViews();
        addItem(bean, 0);
        formatterDate();
    }

    /**
     * Picture taps call play on this callback; sharing and comments are opened directly by this
     * class instead.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void play(TripLocusItemLV bean);

        void share(TripLocusItemLV bean);

        void detail(TripLocusItemLV bean);
    }

    /**
     * 构建一个OnClickListener
     */
    public OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // All clickable views share this listener, and the switch picks the action by view id.
            switch (v.getId()) {
                case R.id.fav_tv:
                    // The dialog closes before the request, so the result toast appears over the
                    // row rather than over the dialog.
                    mMessageLongClickDialog.dismiss();
                    FavParams mFavParams = new FavParams();
                    // The favourite is keyed by the locus id and its owner's user id, with a fixed
                    // source and type from Constant.
                    mFavParams.setId(mBean.getLocus().getLocus_id());
                    mFavParams.setSource(Constant.FAV_SOURCE.friendCircle.value);
                    mFavParams.setType(Constant.COLLECTION_TYPE.locus.value);
                    mFavParams.setTarget_user_id(mBean.getUser_id());
                    // Only a toast reports the result; nothing on the card changes.
                    FavoritesNetUitl.addFavorites(mContext, new OnNetResultListener() {
                        @Override
                        public void onSuccess(String sender, String result) {
                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onFailed(String sender, String result) {
                            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();

                        }
                    }, mFavParams);

                    break;
                case R.id.more_rl:
                    // Flips the stored mood-expand flag, then reapplies the label and the adapter
                    // state from it.
                    mBean.setMoodExpand(mBean.isMoodExpand() ? false : true);
                    changeMoodText();
                    break;
                case R.id.comment_btn_iv:
                    // The toggle is stored on the bean so that the comment bar's state survives
                    // rebinding.
                    mBean.setCommentExpand(mBean.isCommentExpand() ? false : true);
                    changeCommentBar(functionLl);
                    break;
                case R.id.fav_ll:

                    // The flag is flipped before the request, so the state argument below carries
                    // the new value ("1" after liking, "0" after unliking). The success handler
                    // then reads the same flipped flag to decide whether to add or remove the
                    // current user. On failure the flag is flipped back on the same bean.
                    final TripLocusItemLV praiseBean = mBean;
                    // The bean is captured before the flip because the row may be rebound to a
                    // different bean before the response arrives. The mBean checks in the callback
                    // limit UI updates to the case where this row still shows the captured bean.
                    mBean.setPraise(mBean.isPraise() ? false : true);
                    PraiseNetUtil.postPraise(mContext, new OnNetResultListener() {
                        @Override
                        public void onSuccess(String sender, String result) {
                            // The label is redrawn only if the row still shows this bean; the
                            // bean's data below is updated either way.
                            if (praiseBean == mBean) {
                                changeFavText();
                            }
                            TripPhotoLikeItemJS like = new TripPhotoLikeItemJS();
                            like.setUser_id(SaveUserUtil.getInstance(mContext).getUserId());
                            like.setUser_name(SaveUserUtil.getInstance(mContext).getNickName());
                            like.setHead_portrait(SaveUserUtil.getInstance(mContext).getUserHead());
                            // After an unlike, the loop removes the first entry whose user id
                            // matches the current user. It breaks right after removing through the
                            // list, so the iterator is never advanced past a changed list. If no
                            // entry matches, the count and liked flag stay as they were.
                            if (!praiseBean.isPraise()) {//取消
                                Iterator<TripPhotoLikeItemJS> iterator = praiseBean.getLike().getLike_user().iterator();
                                while (iterator.hasNext()) {
                                    TripPhotoLikeItemJS item = iterator.next();
                                    if (like.getUser_id().equals(item.getUser_id())) {
                                        praiseBean.getLike().getLike_user().remove(item);
                                        praiseBean.getLike().setLiked("0");
                                        // The count is rebuilt from the list size as a string:
                                        // removing one of 3 users stores "2".
                                        praiseBean.getLike().setLike_count(praiseBean.getLike().getLike_user().size() + "");
                                        break;
                                    }
                                }
                            } else {
                                // If there is no like object or no user list, a new LikeObjJS
                                // holding only the current user replaces it, and the count becomes
                                // "1".
                                if (praiseBean.getLike() != null && praiseBean.getLike().getLike_user() != null) {
                                    praiseBean.getLike().getLike_user().add(like);
                                } else {
                                    LikeObjJS mLikeObjJS = new LikeObjJS();
                                    List<TripPhotoLikeItemJS> likelist = new ArrayList<TripPhotoLikeItemJS>();
                                    likelist.add(like);
                                    mLikeObjJS.setLike_user(likelist);
                                    praiseBean.setLike(mLikeObjJS);
                                }
                                praiseBean.getLike().setLiked("1");
                                // Adding a user to a list of 2 stores "3" here.
                                praiseBean.getLike().setLike_count(praiseBean.getLike().getLike_user().size() + "");
                            }
                            FDDebug.d("mBean.getFavList()" + praiseBean.getLike().getLike_user().size());
                            // The rendered likes are refreshed only when this row still shows the
                            // liked bean.
                            if (praiseBean == mBean) {
                                mFavandCommentLv.setPraise(praiseBean.getLike().getLike_user());
                            }
                            // The toast text comes from the flipped flag: liking shows the like
                            // message and unliking shows the cancel message.
                            String text = praiseBean.isPraise() ? "点赞" : "取消点赞";
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(String sender, String result) {
                            // On failure the flag is flipped back, but the label is not redrawn
                            // here, and it was not redrawn at tap time either.
                            praiseBean.setPraise(praiseBean.isPraise() ? false : true);
                        }
                    }, mBean.isPraise() ? "1" : "0", mBean.getId(), "1");
                    break;
                case R.id.comment_ll:
                    // Opens the comment screen for this bean's id; the other arguments are fixed
                    // values.
                    CommentActivity.gotoComment(mContext, mBean.getId(), "", "1", "");
                    break;

                case R.id.share_ll:
                    // The share uses the locus picture as its image, along with the locus name,
                    // its share URL and the bean's text.
                    String imageUrl = mBean.getLocus().getLocus_pic();
                    ShareActivity.gotoShare(mContext, imageUrl, mBean.getLocus().getName(), mBean.getLocus().getShare_url(), mBean.getText());
                    break;
                case R.id.picFl:
                    // Picture taps are ignored until a callback has been set.
                    if (onItemClick != null)
                        onItemClick.play(mBean);

                    break;
                default:
                    break;
            }
        }
    };
}
