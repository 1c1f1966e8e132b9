/*
 * Shows one square post passed in through the launching Intent: a horizontal pager of its images
 * with an "n/total" counter, and a vertical pager whose first page holds the author's head,
 * nickname, sex icon and text and whose second page holds the comment list. A popup opened from
 * the title's more button or the empty-list hint button offers share, collect, like and a comment
 * box. Comments are loaded and posted through network utilities whose results all arrive in the
 * one shared listener, which fills the list and toggles a screen-tall hint footer. Pressing the
 * back area hands the item, with any changed liked flag, back as the result.
 */
package com.dravilio.mimi.square;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.adapter.map.SquarePagerAdapter;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.FavParams;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.SquareItemJS;
import com.dravilio.mimi.chat.ExpressionUtil;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.dravilio.mimi.util.Net.CommentNetUtil;
import com.dravilio.mimi.util.Net.FavoritesNetUitl;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.Net.SquareNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.customview.TouchImageView;
import com.dravilio.mimi.util.customview.VerticalViewPager;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详细简介
 */
public class SquareDetailed extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the parcelable SquareItemJS is read in onCreate and written back to
     * the result on back.
     */
    static final String DATA_KEY = "data_key";
    public static final int REQUEST_CODE = 10120;

    /**
     * The displayed item; the like action changes its liked flag in place, and the back handler
     * returns it to the caller.
     */
    SquareItemJS squareDetail;
    ViewPager squarepager;
    VerticalViewPager infoViewPager;
    LinearLayout infoLl, commentLl;
    TextView nickNameTv, contentTv, likeTv;
    ImageView sexIv;
    TextView pageText;
    RoundAngleImageView headIv;
    Button commentBtn;
    EditText commentEt;
    View titleView = null;
    List<View> pagerList;
    List<View> infopagerList;
    /**
     * Created once in initView with fixed proportional size; shown by the more and hint buttons,
     * dismissed after a successful collect or comment post.
     */
    PopupWindow pw = null;
    int height;
    /**
     * Screen width and height from FDDisplayManagerUtil, set at the start of initView and used to
     * size the popup and the vertical pager.
     */
    int mainW;
    int mainH;
    private int titleHeight;
    boolean isInit;
    double oldY;
    int[] location = new int[2];
    int[] listviewLocation = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squaredetailed);
        // A missing extra leaves this null; initView then throws on the first dereference and the
        // catch below closes the activity.
        squareDetail = getIntent().getParcelableExtra(DATA_KEY);
        try {
            // Any exception during setup is printed, and the activity is closed rather than left
            // half-built.
            initView();
        } catch (Exception e) {
            System.out.println("Exception" + e.getMessage());
            finish();
        }
    }

    public void initView() {
        // Screen size is read first because the popup size and both pager heights are derived from
        // it.
        mainH = FDDisplayManagerUtil.getHeight(SquareDetailed.this);
        mainW = FDDisplayManagerUtil.getWidth(SquareDetailed.this);
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        View title = LayoutInflater.from(SquareDetailed.this).inflate(R.layout.title_square_detailed, null);
        pageText = (TextView) title.findViewById(R.id.square_number);
        getPublicTitleUtil().addView(title, R.id.loadingPb);
        getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));

        ((TextView) findViewById(R.id.title_detail_tv)).setText(squareDetail.getAddress().getAddress());
        ((LinearLayout) findViewById(R.id.detail_back_ll)).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);

        squarepager = (ViewPager) findViewById(R.id.squarepager);
        infoViewPager = (VerticalViewPager) this.findViewById(R.id.infoViewPager);
        pagerList = new ArrayList<View>();
        squarepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Positions are zero-based, so selecting the third of five images shows "3/5".
                pageText.setText((arg0 + 1) + "/" + squareDetail.getImages().size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Fills pagerList with one image view per picture; it must run before the adapter is built
        // from that list.
        initViewPagerItems();

        infopagerList = new ArrayList<View>();
        View info = LayoutInflater.from(getContext()).inflate(R.layout.page_info, null);
        View infoComment = LayoutInflater.from(getContext()).inflate(R.layout.page_comment, null);
        // The comment list lives on the second vertical page; its footer and adapter are attached
        // later in the posted runnable.
        square_listview = (SquareDetailedListView) infoComment.findViewById(R.id.square_listview);

        // 点位评论
        headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.hint_square_detail_list_header, null);
        // The hint button in the empty-list footer opens the same popup as the title's more
        // button.
        hintCommentBtn = (Button) headView.findViewById(R.id.hint_comment_btn);
        hintCommentBtn.setOnClickListener(this);
        // Author header with head image, nickname, sex icon and text; it is placed into the first
        // vertical page's infoLl.
        infoView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.square_listheader, null);

        headIv = (RoundAngleImageView) infoView.findViewById(R.id.userheader);
        nickNameTv = (TextView) infoView.findViewById(R.id.nikename);
        sexIv = (ImageView) infoView.findViewById(R.id.man_ioc);
        contentTv = (TextView) infoView.findViewById(R.id.content_tx);
        SetImageUtil.setViewImage(headIv, squareDetail.getUser_head(), getContext());
        nickNameTv.setText(squareDetail.getUser_nickname());
        contentTv.setText(squareDetail.getText());

        infopagerList.add(info);
        infopagerList.add(infoComment);
        infoLl = (LinearLayout) info.findViewById(R.id.info_ll);
        commentLl = (LinearLayout) infoComment.findViewById(R.id.comment_ll);
        infoLl.addView(infoView);

        squarepager.setAdapter(new SquarePagerAdapter(pagerList));
        infoViewPager.addView(info);
        infoViewPager.addView(infoComment);
        infoViewPager.setAdapter(new SquarePagerAdapter(infopagerList));
        // Only the value "1" selects the man icon; null or any other value gets the woman icon.
        if (squareDetail.getUser_sex() != null && squareDetail.getUser_sex().equals("1")) {
            sexIv.setImageResource(R.drawable.man_ioc);
        } else {
            sexIv.setImageResource(R.drawable.woman_ioc);
        }
        pageText.setText((squarepager.getCurrentItem() + 1) + "/" + squareDetail.getImages().size());
        View pwView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.squaredetailed_pw, null);
        pwView.findViewById(R.id.shareLayout).setOnClickListener(this);
        pwView.findViewById(R.id.collectLayout).setOnClickListener(this);
        pwView.findViewById(R.id.likeLayout).setOnClickListener(this);
        likeTv = (TextView) pwView.findViewById(R.id.like_tv);
        commentBtn = (Button) pwView.findViewById(R.id.comment_bn);
        commentBtn.setOnClickListener(this);
        commentEt = (EditText) pwView.findViewById(R.id.pw_edit);
        // Scaled from a 640x1100 reference with integer division; on a 720x1280 screen the popup
        // is 720*600/640 = 675 wide and 1280*346/1100 = 402 high.
        pw = new PopupWindow(pwView, mainW * 600 / 640, mainH * 346 / 1100);
        // PopupWindow needs a background drawable to close on an outside touch or back press, and
        // focusable lets the comment EditText receive keyboard input.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        // The label and selected state both follow the liked flag, where only "1" counts as liked.
        likeTv.setText("1".equals(squareDetail.getLiked()) ? getString(R.string.have_praise) : getString(R.string.praise));
        likeTv.setSelected("1".equals(squareDetail.getLiked()));

        infoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The first page gets a third of the screen height, for example 640 px on a 1920
                // px screen, and the comment page gets the full height; the adapter is notified so
                // the pager lays out again at the new size.
                int currentHeight = mainH / 3;
                if (arg0 > 0) {
                    currentHeight = mainH;

                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoViewPager.getLayoutParams();
                params.height = currentHeight;
                infoViewPager.setLayoutParams(params);
                infoViewPager.getAdapter().notifyDataSetChanged();
                // On the comment page the info block is hidden and the list jumps to its first
                // row; any other page shows the info block again.
                if (arg0 == 1) {
                    // 类型回复列表
                    infoLl.setVisibility(View.GONE);
                    square_listview.setSelection(0);
                } else {
                    infoLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // While the pager sits between page 0 and page 1 with more than 200 px of offset,
                // the info block is made visible so it is there as page 0 slides back in.
                if (arg0 == 0 && arg2 > 200) {
                    // 类型显示
                    infoLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // 初始化评论列表
        square_listview.post(new Runnable() {

            @Override
            public void run() {
                // Posted so it runs after the list is attached and laid out; it applies the same
                // one-third starting height as page 0.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoViewPager.getLayoutParams();
                params.height = mainH / 3;
                infoViewPager.setLayoutParams(params);

                // 点位评论
                AbsListView.LayoutParams layoutPar = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainH);
                // The hint view is made as tall as the screen so an empty list still fills the
                // comment page; it is added before setAdapter, which older ListView versions
                // require for footers.
                headView.setLayoutParams(layoutPar);
                square_listview.addFooterView(headView);
                headView.setSelected(true);
                mMyAdapter = new MyAdapter();
                square_listview.setAdapter(mMyAdapter);
                // The first page of comments is requested with an empty last id.
                getNetData(squareDetail.getId(), "");
            }

        });
    }

    /**
     * Shows the loading dialog; the result comes back to mOnNetResultListener under sender
     * "getSquareComment", which hides the dialog on success and failure alike.
     */
    private void getNetData(String squareId, String lastId) {
        showLoadDialog();
        SquareNetUtil.getSquareComment(this, mOnNetResultListener, squareId, lastId, "no");
    }

    /**
     * Binds mlist rows, reusing recycled rows through ViewHoider tags: the row's holder sits on
     * the row view and the quoted-reply holder on its child_layout.
     */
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SquareCommentItemJS item = (SquareCommentItemJS) getItem(position);
            final ViewHoider hoider, childViewHoider;
            if (convertView == null) {
                hoider = new ViewHoider();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_squaredetailed, null);
                hoider.discuss_head = (RoundAngleImageView) convertView.findViewById(R.id.discuss_head);
                hoider.discuss_name = (TextView) convertView.findViewById(R.id.discuss_name);
                hoider.discuss_time = (TextView) convertView.findViewById(R.id.discuss_time);
                hoider.discuss_content = (TextView) convertView.findViewById(R.id.discuss_content);
                hoider.discuss_ioc = (ImageView) convertView.findViewById(R.id.discuss_ioc);
                hoider.square_title = (TextView) convertView.findViewById(R.id.discuss_number);
                hoider.child_layout = (LinearLayout) convertView.findViewById(R.id.child_layout);
                // The quoted-reply view is inflated once per new row and added into child_layout,
                // so its child_* views are then found through convertView.
                childViewHoider = new ViewHoider();
                View childView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.child_layout, null);
                hoider.child_layout.addView(childView);
                childViewHoider.discuss_head = (RoundAngleImageView) convertView.findViewById(R.id.child_discuss_head);
                childViewHoider.discuss_name = (TextView) convertView.findViewById(R.id.child_discuss_name);
                childViewHoider.discuss_time = (TextView) convertView.findViewById(R.id.child_discuss_time);
                childViewHoider.discuss_content = (TextView) convertView.findViewById(R.id.child_discuss_content);
                hoider.child_layout.setTag(childViewHoider);
                convertView.setTag(hoider);
            } else {
                hoider = (ViewHoider) convertView.getTag();
                childViewHoider = (ViewHoider) hoider.child_layout.getTag();
            }
            // Only the first row shows the header with the total count, which is mlist.size();
            // with 12 comments it reads the all-comments string formatted with "12".
            if (position == 0) {
                hoider.square_title.setVisibility(View.VISIBLE);
                hoider.square_title.setText(getString(R.string.all_comment_number, "" + getCount()));
            } else {
                hoider.square_title.setVisibility(View.GONE);
            }
            try {
                // The quoted reply shows only when comment_to and its comment id are both present;
                // otherwise it is hidden explicitly, because a recycled row may still show an
                // earlier reply.
                if (item.getComment_to() != null && item.getComment_to().getComment_id() != null) {
                    FDDebug.d("评论二显示");
                    hoider.child_layout.setVisibility(View.VISIBLE);
                    SetImageUtil.setViewImage(childViewHoider.discuss_head, item.getComment_to().getUser_head(), getContext());
                    childViewHoider.discuss_name.setText(item.getComment_to().getUser_nickname());
                    SpannableString spannableStringChild = ExpressionUtil.getInstace().getExpressionString(getContext(), item.getComment_to().getContent());
                    childViewHoider.discuss_content.setText(spannableStringChild);
                    childViewHoider.discuss_time.setText(item.getComment_to().getTime());
                } else {
                    hoider.child_layout.setVisibility(View.GONE);
                }
                SetImageUtil.setViewImage(hoider.discuss_head, item.getUser_head(), getContext());
                hoider.discuss_name.setText(item.getUser_nickname());
                SpannableString spannableString = ExpressionUtil.getInstace().getExpressionString(getContext(), item.getContent());
                hoider.discuss_content.setText(spannableString);
                hoider.discuss_time.setText(item.getTime());
                // The position is stored on the icon and read back on click, so a recycled row's
                // listener opens the reply screen for the comment it now shows, with a reply
                // prefix built from that comment's nickname.
                hoider.discuss_ioc.setTag(position);
                hoider.discuss_ioc.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final SquareCommentItemJS item = mlist.get((Integer) v.getTag());
                        CommentActivity.gotoComment(getContext(), squareDetail.getId(), item.getComment_id(), "0", "回复" + item.getUser_nickname() + ":");
                    }
                });
            } catch (Exception e) {
                // A failure while binding is only logged, so the row is returned with whatever
                // fields were set before the exception.
                FDDebug.d("Exception" + e.getMessage());
            }
            FDDebug.d("arg0" + position + item.getUser_nickname());
            return convertView;
        }

    }

    ;
    SquareDetailedListView square_listview;
    MyAdapter mMyAdapter;
    View headView;
    View infoView;
    Button hintCommentBtn;
    /**
     * Backing list for the comment adapter; loaded comments are appended, while newly posted or
     * returned comments are inserted at index 0.
     */
    List<SquareCommentItemJS> mlist = new ArrayList<SquareCommentItemJS>();

    /**
     * Shared by parent and child rows; the child holder fills only head, name, time and content.
     */
    class ViewHoider {
        RoundAngleImageView discuss_head;
        TextView square_title, discuss_name, discuss_time, discuss_content;
        ImageView discuss_ioc;
        LinearLayout child_layout;
    }

    /**
     * Adds one center-cropped TouchImageView per picture to pagerList; a null item or null image
     * list leaves the pager empty.
     */
    public void initViewPagerItems() {
        if (squareDetail != null) {
            if (squareDetail.getImages() != null) {
                FDDisplayManagerUtil.getHeight(getContext());
                FDDisplayManagerUtil.getWidth(getContext());
                for (int i = 0; i < squareDetail.getImages().size(); i++) {
                    TouchImageView imageView = new TouchImageView(
                            getApplicationContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setAdjustViewBounds(false);
                    SetImageUtil.setSquareImage(imageView, ((ImageItemJS) squareDetail.getImages().get(i)).getPic(), getContext());
                    pagerList.add(imageView);
                }
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
            case R.id.hint_comment_btn:
                // The popup is centered horizontally just below the more button, offset by the
                // title bar height.
                pw.showAtLocation((View) findViewById(R.id.more), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, findViewById(R.id.more).getBottom() + FDDisplayManagerUtil.getTitleBarHeight(getContext()));
                break;
            case R.id.detail_back_ll:
                // The launching Intent is reused to carry the item back, so the caller sees the
                // current liked flag with RESULT_OK.
                Intent intent = getIntent();
                intent.putExtra(DATA_KEY, squareDetail);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.shareLayout:
                // The first image's picture is the share image, so this path needs the item to
                // have at least one image.
                ShareActivity.gotoShare(getContext(), ((ImageItemJS) squareDetail.getImages().get(0)).getPic(), squareDetail.getAddress().getAddress(), null, squareDetail.getText());
                break;
            case R.id.collectLayout:
                FavParams mFavParams = new FavParams();
                mFavParams.setId(squareDetail.getId());
                mFavParams.setSource(Constant.FAV_SOURCE.friendCircle.value);
                mFavParams.setType(Constant.COLLECTION_TYPE.album.value);
                mFavParams.setTarget_user_id(squareDetail.getUser_id());
                // The loading dialog is hidden on both outcomes, but the popup is closed only when
                // the favorite is saved.
                showLoadDialog();
                FavoritesNetUitl.addFavorites(getContext(), new OnNetResultListener() {

                    @Override
                    public void onSuccess(String sender, String result) {
                        Toast.makeText(getContext(), "收藏成功", 0).show();
                        pw.dismiss();
                        hideLoadDialog();
                    }

                    @Override
                    public void onFailed(String sender, String result) {
                        Toast.makeText(getContext(), "收藏失败", 0).show();
                        hideLoadDialog();
                    }
                }, mFavParams);
                break;
            case R.id.likeLayout:
                // The selection and the liked flag flip before the request is sent and flip back if
                // it fails. The label and toast change only when the request succeeds.
                likeTv.setSelected(!likeTv.isSelected());
                squareDetail.setLiked(likeTv.isSelected() ? "1" : "0");
                PraiseNetUtil.postPraise(getContext(), new OnNetResultListener() {

                    @Override
                    public void onSuccess(String sender, String result) {
                        likeTv.setText("1".equals(squareDetail.getLiked()) ? getString(R.string.have_praise) : getString(R.string.praise));
                        String s = "1".equals(squareDetail.getLiked()) ? "点赞" : "取消点赞";
                        Toast.makeText(getContext(), s, 0).show();
                    }

                    @Override
                    public void onFailed(String sender, String result) {
                        likeTv.setSelected(!likeTv.isSelected());
                        squareDetail.setLiked(likeTv.isSelected() ? "1" : "0");
                    }
                }, squareDetail.getLiked(), squareDetail.getId(), "0");
                break;
            case R.id.comment_bn://发表评论
                // The button is disabled to block repeat posts until mOnNetResultListener
                // re-enables it; blank or whitespace-only text re-enables it at once and shows a
                // toast.
                v.setEnabled(false);
                if (!commentEt.getText().toString().trim().isEmpty()) {
                    CommentNetUtil.postComment(getContext(), mOnNetResultListener, commentEt.getText().toString().trim(), squareDetail.getId(), "", "0");
                } else {
                    v.setEnabled(true);
                    Toast.makeText(getContext(), "评论内容不能为空", 0).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10117 that carry data are handled; any exception while
        // reading them is printed and ignored.
        if (requestCode == 10117 && data != null) {
            try {
                String recordId = data.getStringExtra("recordeId");
                SquareCommentItemJS commentItemJS = new SquareCommentItemJS();
                commentItemJS = data.getParcelableExtra("comment_data_key");
                // A comment is inserted at the top unless recordeId is exactly ""; a null
                // recordeId also passes this check.
                if (!"".equals(recordId)) {
                    mlist.add(0, commentItemJS);
                    mMyAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                System.out.println("评论Exception" + e.getMessage());
            }
        }
    }

    /**
     * Shared by the comment load and the comment post; the sender string decides which branch
     * runs, and commentBtn is re-enabled and the dialog hidden after either success.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

        @Override
        public void onSuccess(String sender, String result) {
            if (sender.equals("getSquareComment")) {
                List<SquareCommentItemJS> alllist = FDJsonUtil.toBean(
                        FDJsonUtil.getString(result, "all_comment"), "content",
                        SquareCommentItemJS.class);
                // Each response page is appended, so repeated loads accumulate in mlist.
                mlist.addAll(alllist);
                // The hint footer is removed once any comment exists and added back when the list
                // is empty; the parent checks keep it from being removed when absent or added
                // twice.
                if (mlist.size() > 0) {
                    if (headView.getParent() != null) {
                        square_listview.removeFooterView(headView);
                    }
                } else {
                    if (headView.getParent() == null) {
                        square_listview.addFooterView(headView);
                    }
                }
                mMyAdapter.notifyDataSetChanged();
            } else if ("postComment".equals(sender)) {
                SquareCommentItemJS item = (SquareCommentItemJS) FDJsonUtil.getBean(FDJsonUtil.getString(result, "content"), SquareCommentItemJS.class);
                // The new comment goes to the top, the input is cleared and the popup closed
                // before the list is refreshed.
                mlist.add(0, item);
                commentEt.setText("");
                pw.dismiss();
                Toast.makeText(getContext(), "评论成功", 0).show();
                if (mlist.size() > 0) {
                    if (headView.getParent() != null) {
                        square_listview.removeFooterView(headView);
                    }
                } else {
                    if (headView.getParent() == null) {
                        square_listview.addFooterView(headView);
                    }
                }
                mMyAdapter.notifyDataSetChanged();
            }
            commentBtn.setEnabled(true);

            hideLoadDialog();
        }


        @Override
        public void onFailed(String sender, String result) {
            // Only a failed post resets the button and shows a toast; a failed comment load just
            // hides the loading dialog.
            if ("postComment".equals(sender)) {
                commentBtn.setEnabled(true);
                Toast.makeText(getContext(), "评论失败", 0).show();
            }
            hideLoadDialog();
        }
    };
}
