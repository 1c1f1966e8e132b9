/*
 * Shows another user's profile page and runs the friend-request flow around it. onCreate reads the
 * mode from the intent. Search mode draws a TripDetailInfo passed in the intent right away. Friend
 * and new_friend modes fetch it by user id through TripFriendNetUitl, whose reply reaches
 * mOnNetResultListener and is drawn by refreshView. refreshView sets stateType, which decides
 * whether the main button opens a chat, sends a friend request or accepts one. Friend-request
 * messages from MessageTool's log fill a reply list, which grows live through a listener
 * registered in onCreate and removed in onDestroy.
 */
package com.dravilio.mimi.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.adapter.ReplyItemLV;
import com.dravilio.mimi.bean.chat.MsgFriReq;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.TripDetailInfo;
import com.dravilio.mimi.chat.ChatActivity;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.personal_center.MyCircleAcitivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.util.FixedItemSizeAdapter;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.ListViewForScrollView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All page state lives in fields shared by the handlers. mTripDetailInfo is the profile shown,
 * currentType is the mode, stateType is the main button's action, and mlist with mReplyAdapter
 * back the reply list.
 */
public class LinkManDetailActivity extends BaseActivity {
    @ViewInject(id = R.id.linkman_base_info_rl)
    private RelativeLayout linkman_base_info_rl;
    @ViewInject(id = R.id.name_tv)
    private TextView nameTv;

    @ViewInject(id = R.id.age_and_sex_tv)
    private TextView ageTv;

    @ViewInject(id = R.id.level_tv)
    private TextView levelTv;

    @ViewInject(id = R.id.area_tv)
    private TextView areaTv;

    @ViewInject(id = R.id.trip_code_tv)
    private TextView tripCodeTv;

    /**
     * Bound to the same view id as areaTv; refreshView writes the address through this field.
     */
    @ViewInject(id = R.id.area_tv)
    private TextView area_tv;

    @ViewInject(id = R.id.area_rl)
    private RelativeLayout area_rl;

    @ViewInject(id = R.id.head_pic_iv)
    private ImageView headIv;

    @ViewInject(id = R.id.signature_tv)
    private TextView signatureTv;

    @ViewInject(id = R.id.signature_rl)
    private RelativeLayout signature_rl;

    @ViewInject(id = R.id.personal_photo_rl)
    private RelativeLayout photoRl;

    @ViewInject(id = R.id.personal_photo1_iv)
    private ImageView photo1Iv;

    @ViewInject(id = R.id.personal_photo2_iv)
    private ImageView photo2Iv;

    @ViewInject(id = R.id.personal_photo3_iv)
    private ImageView photo3Iv;

    @ViewInject(id = R.id.reply_bt)
    private Button replyBtn;

    @ViewInject(id = R.id.track_rl)
    private RelativeLayout trackRl;

    @ViewInject(id = R.id.track_iv)
    private ImageView trackIv;

    @ViewInject(id = R.id.send_message_rl)
    private RelativeLayout sendMessageRl;

    @ViewInject(id = R.id.send_message_rl1)
    private RelativeLayout sendMessageRl1;

    @ViewInject(id = R.id.send_message_tv)
    private TextView sendMessageTv;
    @ViewInject(id = R.id.send_message_tv1)
    private TextView sendMessageTv1;

    @ViewInject(id = R.id.message_ll)
    private LinearLayout messageLl;

    @ViewInject(id = R.id.message_lv)
    private ListViewForScrollView messageLv;

    /**
     * Not injected: initView takes it from the title bar, where it opens the settings screen.
     */
    private ImageView rightIv;

    @ViewInject(id = R.id.inform_btn)
    private Button informBtn;

    @ViewInject(id = R.id.add_blacklist_btn)
    private Button addBlacklistBtn;

    @ViewInject(id = R.id.inform_and_blacklist_ll)
    private LinearLayout inform_and_blacklistLl;

    /**
     * Holds the "type" string returned by the settings screen; only "delete" changes the page.
     */
    private String type = "";

    /**
     * One of SEARCH_TPYE, FRIEND_TPYE or NEW_FRIEND_TPYE from the intent; onActivityResult can
     * switch it to NEW_FRIEND_TPYE.
     */
    private String currentType;
    /**
     * Extra keys and mode values shared with gotoDetail; the mode strings are compared with equals
     * in initType, getReplyList and onMessage.
     */
    public static final String TPYE_KEY = "type_key";
    public static final String SEARCH_TPYE = "search";
    public static final String NEW_FRIEND_TPYE = "new_friend";
    public static final String USER_ID_KEY = "user_id_key";
    public static final String USER_DATA_KEY = "user_Data_key";
    public static final String FRIEND_TPYE = "friend";

    /**
     * The three album thumbnail slots in display order, filled by initView; refreshView shows as
     * many as there are album images, up to three.
     */
    List<ImageView> imgList = new ArrayList<ImageView>();
    /**
     * Profile being shown, set from the intent in search mode, from the network reply in the other
     * modes, or from the settings screen's result. Most click handlers read it without a null
     * check, so they expect it to be loaded.
     */
    TripDetailInfo mTripDetailInfo;

    /**
     * The other user's id in friend and new_friend modes; search mode reads the id from
     * mTripDetailInfo instead.
     */
    private String userId;
    private FixedItemSizeAdapter<ReplyItemLV> mReplyAdapter;
    /**
     * Rows of the reply list, rebuilt by getReplyList; null until initReply first runs, which
     * onMessage uses to ignore messages before then.
     */
    List<ReplyItemLV> mlist;

    /**
     * Entry point for opening the page. The profile extra is added only when given. Search mode
     * reads only that extra, so without it refreshView draws nothing and stateType stays 0.
     */
    public static void gotoDetail(Context context, String id, String type, TripDetailInfo mTripDetailInfo) {
        Intent intent = new Intent(context, LinkManDetailActivity.class);
        intent.putExtra(USER_ID_KEY, id);
        intent.putExtra(TPYE_KEY, type);
        if (mTripDetailInfo != null)
            intent.putExtra(USER_DATA_KEY, mTripDetailInfo);
        context.startActivity(intent);
    }

    /**
     * Order matters: currentType must be read before initType, and initView must run first because
     * refreshView uses rightIv and imgList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkman_detail);
        currentType = getStringExtra(TPYE_KEY);
        initView();
        initType();

        // The listener gets this activity before it is registered with the MessageTool singleton.
        onMessageInListener.activity = this;
        MessageTool.getInstance().addMessageInListener(onMessageInListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, so it is removed here to keep
        // the singleton from holding a destroyed activity.
        MessageTool.getInstance().removeMessageInListener(onMessageInListener);
    }

    /**
     * Sets up the title bar and click handlers and fills imgList; it loads no data.
     */
    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.linkman_detail));
        getPublicTitleUtil().showView(R.id.detail_right1_iv);
        rightIv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.more_btn_bg);
        ParamsUtil.getInstance(this).setViewSize1080P(rightIv, 90, 40);
        rightIv.setOnClickListener(mOnClickListener);
        // Kept hidden until refreshView has a profile, because its click handler passes
        // mTripDetailInfo to the settings screen.
        rightIv.setVisibility(View.INVISIBLE);
        photoRl.setOnClickListener(mOnClickListener);
        trackRl.setOnClickListener(mOnClickListener);
        sendMessageRl.setOnClickListener(mOnClickListener);
        sendMessageRl1.setOnClickListener(mOnClickListener);
        headIv.setOnClickListener(mOnClickListener);

        imgList.add(photo1Iv);
        imgList.add(photo2Iv);
        imgList.add(photo3Iv);
    }

    /**
     * Search mode draws synchronously, so stateType is already set when it is checked. A known
     * friend (stateType 0) gets no reply list. New-friend mode builds the reply list from the
     * local log at once, without waiting for the network. Friend mode never builds it, so mlist
     * stays null there. An unknown mode does nothing, and a missing type extra fails on equals.
     */
    private void initType() {
        if (currentType.equals(SEARCH_TPYE)) {
            showSearchType();
            if (stateType != 0) {
                initReply();
            }
        } else if (currentType.equals(FRIEND_TPYE)) {
            showFriendType();
        } else if (currentType.equals(NEW_FRIEND_TPYE)) {
            showNewFriendType();
            initReply();
        }
    }

    /**
     * Rebuilds the list from the log and makes a fresh adapter on every call, so it also serves as
     * the refresh after a request or reply is sent. An empty log hides the whole message section.
     */
    private void initReply() {
        getReplyList();
        if (mlist.size() > 0) {
            messageLl.setVisibility(View.VISIBLE);
            mReplyAdapter = new FixedItemSizeAdapter<ReplyItemLV>(getContext(), R.layout.item_new_friend_reply,
                    ReplyItemLV.class, mlist);

            messageLv.setAdapter(mReplyAdapter);

        } else {
            messageLl.setVisibility(View.GONE);
        }
        replyBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * Looks up "fri_req" log entries exchanged with the other user. That user's id comes from the
     * profile in search mode and from userId otherwise, so search mode needs mTripDetailInfo set
     * first.
     */
    private void getReplyList() {
        mlist = new ArrayList<ReplyItemLV>();
        List<MessageLog> msgList;

        if (currentType.equals(SEARCH_TPYE)) {
            msgList = MessageTool.getInstance().queryMessageLogs(mTripDetailInfo.getTrip_user_id(), "",
                    "fri_req");
        } else {
            msgList = MessageTool.getInstance().queryMessageLogs(userId, "",
                    "fri_req");
        }

        for (MessageLog mMessageLog : msgList) {
            addReply(mMessageLog);
        }
        FDDebug.d("msgList.size()" + msgList.size());
    }

    /**
     * Casts the message body to MsgFriReq, so every "fri_req" entry must carry one. A row whose
     * sender equals its owner (user_id == from_id) is labelled with R.string.me. A message "hi"
     * from the other user named Ann becomes name "Ann", content " ：hi". The request status and id
     * are kept so a reply can reuse them.
     */
    private void addReply(MessageLog mMessageLog) {
        ReplyItemLV item = new ReplyItemLV();
        FDDebug.d("type;;;" + mMessageLog.getMsgBase().getType());
        MsgFriReq mMsgFriReq = (MsgFriReq) mMessageLog.getMsgBase();
        FDDebug.d("MsgFriReq" + mMsgFriReq.toString());
        String name;
        if (mMessageLog.getUser_id().equals(mMessageLog.getFrom_id())) {
            name = getString(R.string.me);
        } else {
            name = mMessageLog.getFrom_name();
        }

        item.setName(name);
        item.setContent(" ：" + mMsgFriReq.getMsg());

        item.setFri_req_status(mMsgFriReq.getFri_req_status());
        item.setFri_req_id(mMsgFriReq.getFri_req_id());
        mlist.add(item);
    }

    /**
     * Any exception from starting the request, such as a null userId, is only logged, and the page
     * stays unfilled.
     */
    private void showNewFriendType() {
        userId = getStringExtra(USER_ID_KEY);
        try {
            if (!userId.isEmpty())
                TripFriendNetUitl.getTirpFriendDetail(getContext(), mOnNetResultListener, userId);
        } catch (Exception e) {
            FDDebug.d("新旅友类型Exception" + e.getMessage());
        }
    }

    private void showSearchType() {
        mTripDetailInfo = getIntent().getParcelableExtra(USER_DATA_KEY);
        refreshView();
    }

    /**
     * Unlike showNewFriendType this has no try, and an empty id skips the request, leaving the
     * page unfilled.
     */
    private void showFriendType() {
        userId = getStringExtra(USER_ID_KEY);
        if (!userId.isEmpty())
            TripFriendNetUitl.getTirpFriendDetail(getContext(), mOnNetResultListener, userId);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * Request code 10017 matches the settings screen started from detail_right1_iv.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 10017) {
                mTripDetailInfo = data.getParcelableExtra("detail_info_key");
                type = data.getStringExtra("type");
                // "delete" means the user is no longer treated as a friend. The page switches to
                // new-friend mode, takes the id from the returned profile, refetches it and
                // rebuilds the reply list. Any other result only refreshes the displayed name.
                if ("delete".equals(type)) {
                    currentType = NEW_FRIEND_TPYE;
                    userId = mTripDetailInfo.getTrip_user_id();
                    TripFriendNetUitl.getTirpFriendDetail(getContext(), mOnNetResultListener, userId);
                    initReply();
                } else {
                    nameTv.setText(mTripDetailInfo.getTrip_friend_name());
                }
            }
        }
    }

    /**
     * Adds live friend requests to the open reply list. It reacts only to "fri_req" messages, only
     * after mlist exists, and only from the user being shown. If initReply found no rows, it
     * creates the adapter here and shows the section.
     */
    private OnMessageInListener onMessageInListener = new OnMessageInListener() {
        @Override
        public void onMessage(MessageLog messageLog) {
            super.onMessage(messageLog);
            String type = messageLog.getType();
            messageLog.getMsgBase().getType();
            if ("fri_req".equals(type) && mlist != null) {
                String otherId = SEARCH_TPYE.equals(currentType) ? mTripDetailInfo.getTrip_user_id() : userId;
                if (otherId == null || !otherId.equals(messageLog.getFrom_id())) {
                    return;
                }
                addReply(messageLog);
                if (mReplyAdapter == null) {
                    mReplyAdapter = new FixedItemSizeAdapter<ReplyItemLV>(getContext(), R.layout.item_new_friend_reply,
                            ReplyItemLV.class, mlist);
                    messageLv.setAdapter(mReplyAdapter);
                    messageLl.setVisibility(View.VISIBLE);
                } else {
                    mReplyAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Draws mTripDetailInfo; a null profile leaves the views untouched. It also sets stateType and
     * button texts, so it must run again whenever the profile changes.
     */
    private void refreshView() {
        if (mTripDetailInfo != null) {
            linkman_base_info_rl.setVisibility(View.VISIBLE);
            nameTv.setText(mTripDetailInfo.getTrip_friend_name());
            ageTv.setText(mTripDetailInfo.getAge());
            // The selected state is used only when sex is "1", letting the view's drawable state
            // tell the two cases apart.
            ageTv.setSelected(mTripDetailInfo.getSex().equals("1") ? true : false);

            if (!FDValidateUtil.isEmptyString(mTripDetailInfo.getTrip_friend_code())) {
                tripCodeTv.setVisibility(View.VISIBLE);
                tripCodeTv.setText(getString(R.string.trip_code, mTripDetailInfo.getTrip_friend_code()));
            } else {
                tripCodeTv.setVisibility(View.GONE);
            }
            levelTv.setText(getString(R.string.linkman_level, mTripDetailInfo.getRank_name()));
            if (!mTripDetailInfo.getHead_portrait().isEmpty())
                SetImageUtil.setViewImage(headIv, mTripDetailInfo.getHead_portrait(), getContext());

            // A lone "," counts as no address, the same as empty, and hides the area row.
            if (!FDValidateUtil.isEmptyString(mTripDetailInfo.getAddress()) && !",".equals(mTripDetailInfo.getAddress())) {
                area_tv.setText(mTripDetailInfo.getAddress());
                area_rl.setVisibility(View.VISIBLE);
            } else {
                area_rl.setVisibility(View.GONE);
            }

            if (!FDValidateUtil.isEmptyString(mTripDetailInfo.getSignature())) {
                signatureTv.setText(mTripDetailInfo.getSignature());
                signatureTv.setVisibility(View.VISIBLE);
                signature_rl.setVisibility(View.VISIBLE);
            } else {
                signatureTv.setVisibility(View.GONE);
                signature_rl.setVisibility(View.GONE);
            }

            // Shows slot i only if image i exists. With two images, slots 1 and 2 show and slot 3
            // is hidden. With none, the row is also disabled, so it cannot open the album page.
            List<ImageItemJS> images = mTripDetailInfo.getAlbum();
            if (images != null && images.size() > 0) {
                photoRl.setEnabled(true);
                photoRl.setVisibility(View.VISIBLE);
                for (int i = 0; i < imgList.size(); i++) {
                    if (images.size() > i) {
                        SetImageUtil.setViewImage(imgList.get(i), images.get(i).getThumbnails(), getContext());
                        imgList.get(i).setVisibility(View.VISIBLE);
                    } else
                        imgList.get(i).setVisibility(View.GONE);
                }
            } else {
                for (int i = 0; i < imgList.size(); i++) {
                    imgList.get(i).setVisibility(View.GONE);
                }
                photoRl.setEnabled(false);
                photoRl.setVisibility(View.GONE);
            }

            // getLocus() is dereferenced directly, so the profile must always carry a locus
            // object.
            if (!FDValidateUtil.isEmptyString(mTripDetailInfo.getLocus().getLocus_pic())) {
                SetImageUtil.setViewImage(trackIv, mTripDetailInfo.getLocus().getLocus_pic(), getContext());
                trackIv.setVisibility(View.VISIBLE);
                trackRl.setEnabled(true);
                trackRl.setVisibility(View.VISIBLE);
            } else {
                trackIv.setVisibility(View.GONE);
                trackRl.setVisibility(View.GONE);
                trackRl.setEnabled(false);
            }

            //0 好友
            // 1 不是好友，可以添加
            //2 待验证，可以通过验证或拉黑
            if (mTripDetailInfo.getIs_friend().equals("1")) {
                // The code treats is_friend "1" as an existing friend. The button then opens a
                // chat (stateType 0), and the report/blacklist row and the second chat button are
                // hidden.
                sendMessageRl.setVisibility(View.VISIBLE);
                sendMessageTv.setText(getString(R.string.send_message));
                stateType = 0;
                inform_and_blacklistLl.setVisibility(View.GONE);
                rightIv.setVisibility(View.VISIBLE);
                sendMessageRl1.setVisibility(View.GONE);
            } else {
                // Not a friend: both buttons show, and the second one opens a chat even without
                // friendship.
                rightIv.setVisibility(View.VISIBLE);
                sendMessageRl.setVisibility(View.VISIBLE);
                sendMessageRl1.setVisibility(View.VISIBLE);
                // An empty is_refuse_friend means no pending request, so the main button sends a
                // request (stateType 1). Otherwise a request awaits this user (stateType 2), and
                // report and blacklist buttons appear.
                if (mTripDetailInfo.getIs_refuse_friend().isEmpty()) {
                    sendMessageTv.setText(getString(R.string.add_link_man));
                    stateType = 1;
                    inform_and_blacklistLl.setVisibility(View.GONE);
                    rightIv.setVisibility(View.VISIBLE);
                } else {
                    sendMessageTv.setText(getString(R.string.deal_verify));
                    stateType = 2;
                    inform_and_blacklistLl.setVisibility(View.VISIBLE);
                    informBtn.setOnClickListener(mOnClickListener);
                    addBlacklistBtn.setOnClickListener(mOnClickListener);
                    rightIv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 0 发送消息，1 添加好友，2 验证
     */
    int stateType = 0;

    /**
     * Single handler for page views and for the buttons of the request/reply dialog. isReply tells
     * the dialog's confirm button which of the two flows opened it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.head_pic_iv:
                    // Shows the portrait in the large-picture dialog as a one-item list opened at
                    // index 0.
                    if (mTripDetailInfo != null && !(FDValidateUtil.isEmptyString(mTripDetailInfo.getHead_portrait())))
                        new ShowBigPicDialog(getContext()).show(v,
                                convertToAtlasList(mTripDetailInfo.getHead_portrait()), 0);
                    break;
                // Album and track rows open the same page for the other user, with page_key "0" or
                // "1".
                case R.id.personal_photo_rl:
                    intent = new Intent(getContext(), MyCircleAcitivity.class);
                    intent.putExtra("page_key", "0");
                    intent.putExtra("type_key", "other");
                    intent.putExtra("other_info_key", mTripDetailInfo);
                    startActivity(intent);
                    break;
                case R.id.track_rl:
                    intent = new Intent(getContext(), MyCircleAcitivity.class);
                    intent.putExtra("page_key", "1");
                    intent.putExtra("type_key", "other");
                    intent.putExtra("other_info_key", mTripDetailInfo);
                    startActivity(intent);
                    break;
                // Marks the dialog as a reply, then swaps in reply wording; the views are looked
                // up after show(), once the layout is set.
                case R.id.reply_bt:
                    isReply = true;
                    addFriendDialog = new GetHeadDialgon(getContext(), R.style.registerAccountDailog);
                    addFriendDialog.setContentID(R.layout.dialog_add_friend);
                    addFriendDialog.show();
                    TextView tipTv = (TextView) addFriendDialog.findViewById(R.id.tip_tv);
                    tipTv.setText(getString(R.string.reply_content));
                    contentEt = (EditText) addFriendDialog.findViewById(R.id.content_et);
                    contentEt.setHint(R.string.hint_reply_content);
                    addFriendDialog.findViewById(R.id.left_btn).setOnClickListener(this);
                    addFriendDialog.findViewById(R.id.right_btn).setOnClickListener(this);
                    break;
                // Dispatches on stateType from refreshView, not on the button text that is logged.
                case R.id.send_message_rl:
                    FDDebug.d("通过验证" + sendMessageTv.getText()
                            + sendMessageTv.getText().equals(getString(R.string.deal_verify)));
                    if (stateType == 0) {
                        intent = new Intent(LinkManDetailActivity.this, ChatActivity.class);
                        intent.putExtra("other_name", mTripDetailInfo.getTrip_friend_name());
                        intent.putExtra("other_id", mTripDetailInfo.getTrip_user_id());
                        intent.putExtra("other_head", mTripDetailInfo.getHead_portrait());
                        intent.putExtra("other_head_suffix", mTripDetailInfo.getHead_portrait_suffix());
                        startActivity(intent);
                    } else if (stateType == 1) {
                        UMengStatistticUtil.onEvent(getContext(), "trip_friend_add_to_contact");
                        isReply = false;
                        addFriendDialog = new GetHeadDialgon(getContext(), R.style.registerAccountDailog);
                        addFriendDialog.setContentID(R.layout.dialog_add_friend);
                        addFriendDialog.show();
                        addFriendDialog.findViewById(R.id.left_btn).setOnClickListener(this);
                        addFriendDialog.findViewById(R.id.right_btn).setOnClickListener(this);
                    } else if (stateType == 2) {
                        FDDebug.d("通过验证");
                        // Passes "1"; the blacklist button passes "2". The result listener has
                        // matching verifyFriend1 and verifyFriend2 branches.
                        TripFriendNetUitl.verifyFriend(getContext(), mOnNetResultListener, mTripDetailInfo.getVerify_id(),
                                "1");
                    }
                    break;
                case R.id.send_message_rl1:
                    // Opens the chat only when SaveUserUtil.needLogin reports false.
                    if (!SaveUserUtil.needLogin(getContext())) {
                        intent = new Intent(LinkManDetailActivity.this, ChatActivity.class);
                        intent.putExtra("other_name", mTripDetailInfo.getTrip_friend_name());
                        intent.putExtra("other_id", mTripDetailInfo.getTrip_user_id());
                        intent.putExtra("other_head", mTripDetailInfo.getHead_portrait());
                        intent.putExtra("other_head_suffix", mTripDetailInfo.getHead_portrait_suffix());
                        startActivity(intent);
                    }
                    break;
                case R.id.add_blacklist_btn:
                    TripFriendNetUitl.verifyFriend(getContext(), mOnNetResultListener, mTripDetailInfo.getVerify_id(),
                            "2");
                    break;
                case R.id.left_btn:// 取消
                    addFriendDialog.dismiss();
                    break;
                // The text is stored in content because the addFriend success handler later sends
                // it as the request message.
                case R.id.right_btn:// 确认
                    contentEt = (EditText) addFriendDialog.findViewById(R.id.content_et);
                    content = contentEt.getText().toString();
                    FDDebug.d("发送" + content);
                    // An add-friend confirm sends only while stateType is still 1.
                    if (!isReply) {
                        if (stateType == 1) {
                            UMengStatistticUtil.onEvent(getContext(), "trip_friend_add_to_contact_send");
                            TripFriendNetUitl.addFriend(getContext(), mOnNetResultListener,
                                    mTripDetailInfo.getTrip_user_id(), content);
                        }
                    } else {
                        isReply = false;
                        MsgFriReq mMsgFriReq = new MsgFriReq();
                        FDDebug.d("content::::" + content);
                        mMsgFriReq.setMsg(content);
                        mMsgFriReq.setType("reply");
                        // A reply reuses the status and id of the newest row, index size - 1. With
                        // three rows it copies row 2, so the list must not be empty here.
                        ReplyItemLV replyItemLV = mlist.get(mlist.size() - 1);
                        mMsgFriReq.setFri_req_status(replyItemLV.getFri_req_status());
                        mMsgFriReq.setFri_req_id(replyItemLV.getFri_req_id());
                        MessageLog mMessageLog = MessageTool.getInstance().getFriReqMessageLog(mMsgFriReq,
                                mTripDetailInfo.getTrip_user_id(), mTripDetailInfo.getTrip_friend_name(),
                                mTripDetailInfo.getHead_portrait(),
                                mTripDetailInfo.getHead_portrait_suffix(), "fri_req");
                        MessageTool.getInstance().sendMessage(mMessageLog, 1);
                        // Rereads the log to refresh the list after sending.
                        initReply();
                    }
                    addFriendDialog.dismiss();
                    break;
                case R.id.detail_right1_iv:
                    FDDebug.d("mTripDetailInfo:" + mTripDetailInfo.getLocus());
                    // Started for result 10017 so onActivityResult can apply a deletion or a name
                    // change.
                    intent = new Intent(getContext(), LinkManDetailSettingActivity.class);
                    intent.putExtra("detail_info_key", mTripDetailInfo);
                    startActivityForResult(intent, 10017);
                    break;
            }
        }
    };

    /**
     * Wraps a single URL as both picture and thumbnail, with fixed ids "0" and "1" and a ".jpg"
     * suffix, in the list shape ShowBigPicDialog expects.
     */
    private List<AtlasItemJS> convertToAtlasList(String url) {
        List<AtlasItemJS> mlist = new ArrayList<>();
        AtlasItemJS atlasItemJS = new AtlasItemJS();
        atlasItemJS.setPic(url);
        atlasItemJS.setPic_id("0");
        atlasItemJS.setPic_suffix(".jpg");
        atlasItemJS.setThumbnail(url);
        atlasItemJS.setThumbnail_id("1");
        atlasItemJS.setThumbnail_suffix(".jpg");
        mlist.add(atlasItemJS);
        return mlist;
    }

    /**
     * Results are routed by the sender string of each TripFriendNetUitl call.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

        @Override
        public void onSuccess(String sender, String result) {

            if (sender.equals("getTirpFriendDetail")) {
                // Replaces the profile and redraws, which also resets stateType and the buttons.
                mTripDetailInfo = FDJsonUtil.getBean(result, TripDetailInfo.class);
                FDDebug.d("mTripDetailInfo.getLocus().getLocus_id()" + mTripDetailInfo.getLocus().getLocus_id());
                System.out.println("mTripDetailInfo.getAlbumList().size()"
                        + (mTripDetailInfo.getAlbum() == null ? 0 : mTripDetailInfo.getAlbum().size()));
                refreshView();
            } else if (sender.equals("addFriend")) {
                // The friend_id from the reply becomes the request id of a "fri_req" message with
                // status "1". The message text is the content saved when the dialog was confirmed,
                // and afterwards the reply list is rebuilt.
                String friendId = FDJsonUtil.getString(result, "friend_id");
                MsgFriReq mMsgFriReq = new MsgFriReq();
                FDDebug.d("content::::" + content + "result::::" + result);
                mMsgFriReq.setMsg(content);
                mMsgFriReq.setType("fri_req");
                mMsgFriReq.setFri_req_status("1");
                mMsgFriReq.setFri_req_id(friendId);
                MessageLog mMessageLog = MessageTool.getInstance().getFriReqMessageLog(mMsgFriReq,
                        mTripDetailInfo.getTrip_user_id(), mTripDetailInfo.getTrip_friend_name(),
                        mTripDetailInfo.getHead_portrait(),
                        mTripDetailInfo.getHead_portrait_suffix(), "fri_req");
                MessageTool.getInstance().sendMessage(mMessageLog, 1);
                initReply();
                Toast.makeText(getContext(), "已发送申请", Toast.LENGTH_SHORT).show();
            } else if (sender.equals("verifyFriend1")) {
                // After an accept, a message of type "accept" with status "2" is sent to the other
                // user in the "chat" log instead of "fri_req", and the page closes.
                MsgFriReq mMsgFriReq = new MsgFriReq();
                FDDebug.d("content::::" + content);
                mMsgFriReq.setMsg("你已添加" + mTripDetailInfo.getTrip_friend_name() + "为好友！");
                mMsgFriReq.setType("accept");
                mMsgFriReq.setFri_req_status("2");
                MessageLog mMessageLog = MessageTool.getInstance().getFriReqMessageLog(mMsgFriReq,
                        mTripDetailInfo.getTrip_user_id(), mTripDetailInfo.getTrip_friend_name(),
                        mTripDetailInfo.getHead_portrait(),
                        mTripDetailInfo.getHead_portrait_suffix(), "chat");
                MessageTool.getInstance().sendMessage(mMessageLog, 1);
                finish();
                Toast.makeText(getContext(), "验证成功", Toast.LENGTH_SHORT).show();
            } else if (sender.equals("verifyFriend2")) {
                // Blacklisting closes the page with no message sent.
                finish();
                Toast.makeText(getContext(), "已加入黑名单", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(String sender, String result) {
            // A failed detail fetch is silent and leaves the page as it was; the other three
            // actions show a failure toast.
            if (!sender.equals("getTirpFriendDetail")) {
                if (sender.equals("addFriend"))
                    Toast.makeText(getContext(), "申请失败", Toast.LENGTH_SHORT).show();
                else if (sender.equals("verifyFriend1"))
                    Toast.makeText(getContext(), "验证失败", Toast.LENGTH_SHORT).show();
                else if (sender.equals("verifyFriend2"))
                    Toast.makeText(getContext(), "加入黑名单失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Recreated on every dialog open, so the left and right buttons always act on the newest
     * dialog.
     */
    private GetHeadDialgon addFriendDialog;
    /**
     * True only between a reply_bt click and the next confirm; the add-friend path sets it false.
     */
    boolean isReply;
    EditText contentEt;
    /**
     * Text from the last confirmed dialog; it must survive until the asynchronous addFriend reply
     * arrives.
     */
    String content;
}
