/*
 * Shows locally stored friend-request conversations as a list and lets the user accept pending
 * ones. getListData reads the "fri_req" chat lists from MessageTool into mChatList and turns each
 * one into a NewTripFriendsItemJS in mlist, so both lists share positions. Madapter draws rows
 * from mlist but reads unread counts from mChatList. Accepting a row with status "3" stores it in
 * mNewTripFriendsItemJS and calls TripFriendNetUitl.verifyFriend; on success mOnNetResultListener
 * sends an "accept" message and marks the row "2". An incoming "fri_req" message rebuilds the
 * list, and the listener added in onCreate is removed in onDestroy.
 */
package com.dravilio.mimi.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.chat.MsgFriReq;
import com.dravilio.mimi.bean.json.NewTripFriendsItemJS;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.personal_center.AddFriendActivity;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class NewTripFriendsListActivity extends BaseActivity {

    /**
     * Bound to R.id.listView by the ViewInject annotation, not by findViewById in this class.
     */
    @ViewInject(id = R.id.listView)
    private ListView lv;
    ImageView rightIv;
    Madapter madapter;
    /**
     * Rows shown by Madapter, at the same positions as mChatList. getListData only appends to this
     * list, so it has to be cleared before a rebuild or every row would appear twice.
     */
    List<NewTripFriendsItemJS> mlist = new ArrayList<>();
    /**
     * Replaced on each getListData call. getView and the item click index it with the same
     * position they use for mlist.
     */
    List<ChatList> mChatList;

    /**
     * Row whose accept request is in flight. It is set just before verifyFriend is called and read
     * in onSuccess to address the reply message and update the row.
     */
    NewTripFriendsItemJS mNewTripFriendsItemJS;

    OnMessageInListener onMessageInListener;

    /**
     * Handles the title bar image; only the right-hand icon id opens AddFriendActivity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detail_right1_iv:
                    nextActivity(AddFriendActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The sender string tells which request finished. Both callbacks hide the loading dialog,
     * including for senders other than "verifyFriend1", so the dialog shown at the accept click
     * always closes.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {
        @Override
        public void onSuccess(String sender, String result) {
            if (sender.equals("verifyFriend1")) {
                Toast.makeText(getContext(), "验证成功", Toast.LENGTH_SHORT).show();

                //对方收到的信息
                try {
                    // Builds an "accept" message with status "2" and an empty request id,
                    // addressed through getFriReqMessageLog to the accepted user's id, name and
                    // head portrait.
                    MsgFriReq mMsgFriReq = new MsgFriReq();
                    mMsgFriReq.setMsg("你已添加" + mNewTripFriendsItemJS.getUser_name() + "为好友！");
                    mMsgFriReq.setType("accept");
                    mMsgFriReq.setFri_req_status("2");
                    mMsgFriReq.setFri_req_id("");
                    MessageLog mMessageLog = MessageTool.getInstance().getFriReqMessageLog(mMsgFriReq,
                            mNewTripFriendsItemJS.getUser_id(),
                            mNewTripFriendsItemJS.getUser_name(),
                            mNewTripFriendsItemJS.getHead_portrait(),
                            "",
                            "chat");
                    MessageTool.getInstance().sendMessage(mMessageLog, 1);  //发送消息

                    //本地标记为已添加
                    mNewTripFriendsItemJS.setVerify_status("2");
                    madapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            hideLoadDialog();


        }

        @Override
        public void onFailed(String sender, String result) {
            if (sender.equals("verifyFriend1")) {
                Toast.makeText(getContext(), "验证失败", Toast.LENGTH_SHORT).show();
            }
            hideLoadDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip_friends_list);
        initView();
        // Registered after initView so that madapter already exists when the first message
        // arrives.
        initOnMessageInListener();
    }

    private void initOnMessageInListener() {
        onMessageInListener = new OnMessageInListener() {
            @Override
            public void onMessage(MessageLog messageLog) {
                super.onMessage(messageLog);
                // Only "fri_req" messages trigger a rebuild. mlist is cleared first because
                // getListData appends.
                if ("fri_req".equals(messageLog.getType())) {
                    mlist.clear();
                    madapter.notifyDataSetChanged();
                    getListData();
                    madapter.notifyDataSetChanged();
                }
            }
        };
        onMessageInListener.activity = this;
        MessageTool.getInstance().addMessageInListener(onMessageInListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addMessageInListener call in onCreate, so MessageTool stops calling into
        // this activity's adapter once it is destroyed.
        MessageTool.getInstance().removeMessageInListener(onMessageInListener);
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.new_trip_friends));
        rightIv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.add_friend_btn_bg);
        rightIv.setOnClickListener(mOnClickListener);
        madapter = new Madapter();
        // The data is loaded before setAdapter, so the first getCount already sees every row.
        getListData();
        lv.setAdapter(madapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FDDebug.d("点击进入详情");
                Intent intent = new Intent(getContext(), LinkManDetailActivity.class);
                intent.putExtra("type_key", "new_friend");
                // The detail screen gets the row's user id from mlist and the type "new_friend".
                intent.putExtra("user_id_key", mlist.get(position).getUser_id());
                startActivity(intent);

                // The same position is valid in mChatList because getListData builds mlist in the
                // same order. If the unread count is not "0", the chat is marked read, the tip
                // count drops by the parsed number (for example "3" reduces it by 3), and the
                // tapped row's red point is hidden straight away.
                ChatList chatList = mChatList.get(position);
                if (!"0".equals(chatList.getNo_read_num())) {
                    MessageTool.getInstance().readed(chatList);
                    TipUtil.getInstance().friReqMsgCountReduce(Integer.parseInt(chatList.getNo_read_num()));
                    ViewHolder vh = (ViewHolder) view.getTag();
                    vh.read_point.setVisibility(View.GONE);
                }
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * Queries every "fri_req" chat list and appends one display item per chat, in query order.
     * This order is what keeps mlist aligned with mChatList.
     */
    private void getListData() {
        mChatList = MessageTool.getInstance().queryChatLists("fri_req");
        FDDebug.d("mChatList:::" + mChatList);

        // 转为显示数据
        for (ChatList itemChat : mChatList) {
            NewTripFriendsItemJS item = new NewTripFriendsItemJS();
            item.setUser_id(itemChat.getOther_id());
            item.setHead_portrait(itemChat.getOther_head());
            item.setUser_name(itemChat.getOther_name());

            // Each "fri_req" chat must carry a MsgFriReq here, or the cast throws
            // ClassCastException.
            MsgFriReq msgFriReg = (MsgFriReq) itemChat.getMsgBase();

            item.setFriend_id(msgFriReg.getFri_req_id());
            // The request status becomes verify_status, which decides the button's look and
            // whether a click sends a request.
            item.setVerify_status(msgFriReg.getFri_req_status());
            item.setVerify_content(msgFriReg.getMsg());
            item.setFrom_time(itemChat.getAdd_time());

            FDDebug.d("itemChat.getOther_id()" + itemChat.getOther_id() + "itemChat.getOther_name()" + itemChat.getOther_name() + "itemChat.getOther_head()" + itemChat.getOther_head() + "msgFriReg.getFri_req_id()" + msgFriReg.getFri_req_id());
            mlist.add(item);
        }
    }

    /**
     * Reads rows straight from mlist by position instead of through getItem.
     */
    class Madapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            final NewTripFriendsItemJS item = mlist.get(position);
            // A new row view is inflated only when no recycled view is available; its child views
            // are cached in a ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_tripfriends_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.messageTv = (TextView) convertView.findViewById(R.id.message_tv);
                mViewHolder.headIv = (RoundAngleImageView) convertView.findViewById(R.id.head_iv);
                mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                mViewHolder.acceptBtn = (Button) convertView.findViewById(R.id.accept_btn);
                mViewHolder.read_point = convertView.findViewById(R.id.red_point);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (NewTripFriendsListActivity.ViewHolder) convertView.getTag();
            }

            SetImageUtil.setViewImage(mViewHolder.headIv, item.getHead_portrait(), getContext());

            // The red point follows the matching chat's unread count: any value other than "0"
            // shows it.
            if (!"0".equals(mChatList.get(position).getNo_read_num())) {
                mViewHolder.read_point.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.read_point.setVisibility(View.GONE);
            }

            mViewHolder.messageTv.setText(item.getVerify_content());
            mViewHolder.nameTv.setText(item.getUser_name());
            // The button's tag carries the row position, and the listener reads it at click time
            // to find the row in mlist.
            mViewHolder.acceptBtn.setTag(position);
            mViewHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    final NewTripFriendsItemJS onItem = mlist.get(pos);
                    // Only status "3" sends a request; "2", "1" and "0" return without doing
                    // anything.
                    if (onItem.getVerify_status().equals("2")) {
                        return;
                    }
                    if (onItem.getVerify_status().equals("1")) {
                        return;
                    } else if (onItem.getVerify_status().equals("3")) {
                        mNewTripFriendsItemJS = onItem;
                        showLoadDialog();
                        TripFriendNetUitl.verifyFriend(getContext(), mOnNetResultListener, onItem.getFriend_id(), "1");
                    } else if (onItem.getVerify_status().equals("0")) {
                        return;
                    }
                }
            });
            // Sets the button's look from the status. For "2" the later transparent background
            // replaces the drawable set just before it, and the button is disabled; for the other
            // statuses it stays enabled.
            if (item.getVerify_status().equals("2")) {
                mViewHolder.acceptBtn.setText(R.string.have_add);
                mViewHolder.acceptBtn.setBackgroundResource(R.drawable.new_friend_add_btn_bg);
                mViewHolder.acceptBtn.setBackgroundResource(R.color.transparent);
                mViewHolder.acceptBtn.setTextColor(getResources().getColor(R.color.unseleced_grey));
                mViewHolder.acceptBtn.setEnabled(false);
            } else if (item.getVerify_status().equals("1")) {
                mViewHolder.acceptBtn.setText(R.string.wait_auth);
                mViewHolder.acceptBtn.setBackgroundResource(R.drawable.new_friend_add_btn_bg);
                mViewHolder.acceptBtn.setTextColor(getResources().getColor(R.color.unseleced_grey));
                mViewHolder.acceptBtn.setEnabled(true);
            } else if (item.getVerify_status().equals("3")) {
                mViewHolder.acceptBtn.setBackgroundResource(R.drawable.new_friend_accept_btn_bg);
                mViewHolder.acceptBtn.setText(R.string.accept);
                mViewHolder.acceptBtn.setTextColor(getResources().getColor(R.color.red));
                mViewHolder.acceptBtn.setEnabled(true);
            } else if (item.getVerify_status().equals("0")) {
                mViewHolder.acceptBtn.setText(getString(R.string.add));
                mViewHolder.acceptBtn.setBackgroundResource(R.drawable.new_friend_add_btn_bg);
                mViewHolder.acceptBtn.setTextColor(getResources().getColor(R.color.unseleced_grey));
                mViewHolder.acceptBtn.setEnabled(true);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views. read_point is a plain View that is only shown or hidden.
     */
    class ViewHolder {
        public Button acceptBtn;
        public TextView nameTv;
        public RoundAngleImageView headIv;
        public TextView messageTv;
        public View read_point;
    }

}
