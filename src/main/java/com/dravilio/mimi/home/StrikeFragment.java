package com.dravilio.mimi.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.chat.MsgFriReq;
import com.dravilio.mimi.bean.chat.MsgSingleExpression;
import com.dravilio.mimi.bean.chat.MsgSystemPush;
import com.dravilio.mimi.bean.chat.MsgText;
import com.dravilio.mimi.bean.chat.MsgUser;
import com.dravilio.mimi.bean.json.CouponItem;
import com.dravilio.mimi.chat.ChatActivity;
import com.dravilio.mimi.chat.ExpressionUtil;
import com.dravilio.mimi.chat.LongClickDailog;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.chat.NotifyDataSetChangedListener;
import com.dravilio.mimi.chat.listener.OnChatListUpdateListener;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.contacts.ContactsListActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.map.WebViewActivity;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.AdvertisementNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 陌聊
 */

public class StrikeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, NotifyDataSetChangedListener{
    MyAdapter adapter;
    OnChatListUpdateListener chatListUpdateListener;
    List<ChatList> chatLists;
    MiMiApp miMiApp;
    ListView listView;//陌聊
    private ListView myListView;//优惠券
    private MyListAdapter myAdapter;
    int mainH, mainW;
    private LongClickDailog clickDailog;

    // 记录上次获取的优惠券 id 及数量
    private SharedPreferences preferences = null;
    private SharedPreferences sharedPreferences = null;
    private static boolean fristIn = true;
    List<CouponItem> mList = new ArrayList<CouponItem>();

    private final int UPDATA = 1;

    public View dot_in_title;
    int distance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            miMiApp = (MiMiApp) getActivity().getApplication();
            mainH = FDDisplayManagerUtil.getHeight(getActivity());
            mainW = FDDisplayManagerUtil.getWidth(getActivity());
            distance = mainW * 159 / 640;
            if (mainView == null) {
                mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_strike, null);
                initTitle();
                initView();
            }
            refurbishView();
            messageTool = MessageTool.getInstance();
            messageTool.setOnChatListUpdateListener(chatListUpdateListener);
            messageInListener.activity = getActivity();
            messageTool.addMessageInListener(messageInListener);
            TipUtil.getInstance().setContractDot(dot_in_title);
            TipUtil.getInstance().showOrHidStrikeMsgCount();
            TipUtil.getInstance().showOrHideContractsDot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData("2");
        return mainView;
    }

    public void initTitle() {
        View titleView = mainView.findViewById(R.id.strike_title);
        int screenHeight = FDDisplayManagerUtil.getHeight(getActivity());
        int titleHeight = (int) (screenHeight * 0.07746479f);
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = PublicTitleUtil.getStatusBarHeight(getActivity());
            titleView.setPadding(titleView.getPaddingLeft(), statusBarHeight, titleView.getPaddingRight(),
                    titleView.getPaddingBottom());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (titleHeight + statusBarHeight));
        titleView.setLayoutParams(layoutParams);
        titleView.setBackgroundColor(PublicTitleUtil.titleBgColor);
        TextView title_detail_tv = (TextView) titleView.findViewById(R.id.title_detail_tv);
        title_detail_tv.setText(R.string.mynews);
        TextView detail_right_tv = (TextView) titleView.findViewById(R.id.detail_right_tv);
        detail_right_tv.setText(R.string.linkman);
        detail_right_tv.setOnClickListener(this);
        dot_in_title = mainView.findViewById(R.id.dot_in_title);
    }

    public void initView() {
        clickDailog = new LongClickDailog(getActivity(), R.style.registerAccountDailog);
        clickDailog.setNotifyDataSetChangedListener(this);
        listView = (ListView) mainView.findViewById(R.id.swipeDismissListView);
        // 优惠券
        myListView = (ListView) mainView.findViewById(R.id.myListView);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponItem couponItem = mList.get(position);
                String name = couponItem.getPro_title();
                WebViewActivity.gotoWebViewActivity(getActivity(), name, mList.get(position).getPro_link());
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        chatLists = MessageTool.getInstance().queryChatListsForAccostList();
        System.out.println("chatLists::::::" + chatLists);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        myAdapter = new MyListAdapter();
        myListView.setAdapter(myAdapter);
    }

    /**
     * 优惠券
     *
     * @param id
     */
    public void getData(String id) {
        AdvertisementNetUtil.getCouponList(getActivity(), id, "0", new OnNetResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String sender, String result) {
                List<CouponItem> list = FDJsonUtil.toBean(FDJsonUtil.getString(result, "content"), CouponItem.class);
                if (list != null && list.size() > 0) {
                    mList.clear();
                    for (CouponItem couponItem : list) {
                        String name = couponItem.getPro_title();
                        if (!TextUtils.isEmpty(name)) {
                            mList.add(couponItem);
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (CouponItem couponItem : mList) {
                    sb.append(couponItem.getCoupon_id() + ",");
                }

                String idss = sb.toString();
                if (idss.length() > 1) {
                    idss = idss.substring(0, idss.length() - 1);
                }
                Log.e("TAG", "==idss==" + idss);
                sharedPreferences = getActivity().getSharedPreferences("oldIds", Context.MODE_PRIVATE);
                String oldIds = sharedPreferences.getString("oldIds", "");
                int count = sharedPreferences.getInt("oldIds_count", 0);
                System.out.println("idss:::::" + idss);
                System.out.println("oldIds:::::" + oldIds);
                TipUtil.getInstance().setnewGCount(count);
                if (isIdsChange(oldIds.split(","), idss.split(","))) {
                    count = 0;
                }
                TipUtil.getInstance().setnewGCount(count);
                TipUtil.getInstance().showOrHidStrikeMsgCount();

                if (idss.length() == 0) {
                    TipUtil.getInstance().setnewGCount(0);
                    TipUtil.getInstance().showOrHidStrikeMsgCount();
                }

                preferences = getActivity().getSharedPreferences("oldIds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("oldIds", idss.toString());
                editor.putInt("oldIds_count", count);
                editor.commit();
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String sender, String result) {
            }

        });
    }

    private boolean isIdsChange(String[] newIds, String[] oldIds) {
        if (newIds.length != oldIds.length) {
            return true;
        }
        if (oldIds.length == 0 && newIds.length != 0) {
            return true;
        }
        System.out.println("newIds");
        for (String new_id : newIds) {
            boolean is_same = false;
            for (String old_id : oldIds) {
                if (new_id.equals(old_id)) {
                    is_same = true;
                    break;
                }
            }
            if (!is_same) {
                return true;
            }
        }
        System.out.println("newIdsfalse");
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_right_tv:// 联系人
                try {
                    if (!SaveUserUtil.needLogin(getActivity())) {
                        UMengStatistticUtil.onEvent(getActivity(), "contact_btn");
                        Intent intent = new Intent(getActivity().getApplicationContext(),
                                ContactsListActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        ChatList chatList = chatLists.get(position);
        MessageTool.getInstance().readed(chatList);
        if (!"0".equals(chatList.getNo_read_num())) {
            TipUtil.getInstance().strikeMsgCountReduce(Integer.parseInt(chatList.getNo_read_num()));
            chatList.setNo_read_num("0");
        }

        intent.putExtra("other_name", chatList.getOther_name());
        intent.putExtra("other_id", chatList.getOther_id());
        intent.putExtra("other_head", chatList.getOther_head());
        intent.putExtra("other_head_suffix", chatList.getOther_head_suffix());
        getActivity().startActivity(intent);
    }

    public void refurbishView() {
        chatListUpdateListener = new OnChatListUpdateListener() {
            @Override
            public void onUpdate(String other_id, String group_id) {
                super.onUpdate(other_id, group_id);
                chatLists = MessageTool.getInstance().queryChatListsForAccostList();
                adapter.notifyDataSetChanged();
                TipUtil.getInstance().initStrikeMsgCount();
                TipUtil.getInstance().showOrHidStrikeMsgCount();
            }
        };
        chatListUpdateListener.activity = getActivity();
    }

    class MyAdapter extends BaseAdapter {
        SimpleDateFormat format;
        ImageLoader imageLoader;

        public MyAdapter() {
            format = new SimpleDateFormat("yyyy-MM-dd");
            imageLoader = ImageLoader.getInstance(getActivity());
            imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {
                @Override
                public void bitmap(Bitmap bitmap, String path, View view) {

                }

                @Override
                public void bitmap(Bitmap bitmap, String path) {

                }

                @Override
                public void bitmap(Bitmap bitmap, View view) {

                }
            });
        }

        @Override
        public int getCount() {
            return chatLists == null ? 0 : chatLists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoider viewHoider;
            if (convertView == null) {
                viewHoider = new ViewHoider();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_strike, null);
                setParams(convertView);
                viewHoider.stamp_tv = (TextView) convertView.findViewById(R.id.stamp_tv);
                viewHoider.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
                viewHoider.head_ioc = (RoundAngleImageView) convertView.findViewById(R.id.head_ioc);
                viewHoider.nickname = (TextView) convertView.findViewById(R.id.nickname);
                viewHoider.news = (TextView) convertView.findViewById(R.id.news);
                viewHoider.time = (TextView) convertView.findViewById(R.id.time);
                viewHoider.news_number = (TextView) convertView.findViewById(R.id.news_number);
                convertView.setTag(viewHoider);
            } else {
                convertView.clearAnimation();
                View view = convertView.findViewById(R.id.item_layout);
                view.clearAnimation();
                viewHoider = (ViewHoider) convertView.getTag();
            }
            final ChatList chatList = chatLists.get(position);
            viewHoider.nickname.setText(chatList.getOther_name());
            viewHoider.time.setText(format.format(new Date(Long.parseLong(chatList.getAdd_time()))));
            if (chatList.getType().equals("chat") || "push".equals(chatList.getType())) {
                showMsg(chatList, viewHoider.news);
            }

            if (chatList.getNo_read_num().equals("0")) {
                viewHoider.news_number.setVisibility(View.GONE);
            } else {
                viewHoider.news_number.setVisibility(View.VISIBLE);
                int num = Integer.parseInt(chatList.getNo_read_num());
                if (num > 99) {
                    num = 99;
                }
                viewHoider.news_number.setText(num + "");
            }

            FDDebug.d("getOther_head():::::::::::::::" + chatList.getOther_head());
            SetImageUtil.setViewImage(viewHoider.head_ioc, chatList.getOther_head(), getActivity());

            return convertView;
        }

        public void setParams(View view) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    mainW * 139 / 640);
            view.setLayoutParams(lp);

            TextView stamp_tv = (TextView) view.findViewById(R.id.stamp_tv);
            RelativeLayout.LayoutParams stamp_LP = new RelativeLayout.LayoutParams(mainW * 180 / 640, mainW * 139 / 640);
            stamp_tv.setLayoutParams(stamp_LP);

            TextView delete_tv = (TextView) view.findViewById(R.id.delete_tv);
            RelativeLayout.LayoutParams delete_LP = new RelativeLayout.LayoutParams(distance, mainW * 139 / 640);
            delete_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            delete_tv.setLayoutParams(delete_LP);
        }

        public void showMsg(ChatList chatList, TextView textView) {
            if (chatList != null) {
                String type = chatList.getRecord_type();
                String json = chatList.getMsg();
                if (type != null) {
                    if (type.equals("text")) {
                        MsgText msgText = (MsgText) FDJsonUtil.getBean(json, MsgText.class);
                        SpannableString spannableString = ExpressionUtil.getInstace().getExpressionString(
                                getActivity().getApplicationContext(), msgText.getText());
                        textView.setText(spannableString);
                    } else if (type.equals("pic")) {
                        textView.setText("[图片]");
                    } else if (type.equals("voice")) {
                        textView.setText("[语音]");
                    } else if (type.equals("face")) {
                        MsgSingleExpression singleExpression = (MsgSingleExpression) chatList.getMsgBase();
                        textView.setText(singleExpression.getSymbol());
                    } else if (type.equals("position")) {
                        textView.setText("[位置]");
                    } else if (type.equals("user")) {
                        MsgUser msgUser = (MsgUser) FDJsonUtil.getBean(json, MsgUser.class);
                        textView.setText("你向" + chatList.getOther_name() + "推荐了" + msgUser.getUser_name());
                    } else if (type.equals("accept")) {
                        MsgFriReq friReq = (MsgFriReq) FDJsonUtil.getBean(json, MsgFriReq.class);
                        textView.setText(friReq.getMsg());
                    } else if ("system_push".equals(type)) {
                        MsgSystemPush msgSystemPush = (MsgSystemPush) chatList.getMsgBase();
                        textView.setText(msgSystemPush.getTitle());
                    }
                }
            }

        }
    }

    class ViewHoider {
        RoundAngleImageView head_ioc;
        TextView nickname, news, time, news_number;
        TextView stamp_tv, delete_tv;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            TipUtil.getInstance().showOrHideContractsDot();
            TipUtil.getInstance().showOrHidStrikeMsgCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    MessageTool messageTool;

    @Override
    public void onDestroy() {
        super.onDestroy();
        TipUtil.getInstance().setContractDot(null);
        messageTool.removeMessageInListener(messageInListener);
    }

    OnMessageInListener messageInListener = new OnMessageInListener() {

        @Override
        public void onMessage(MessageLog messageLog) {
            try {
                String type = messageLog.getType();
                String msg_type = messageLog.getMsgBase().getType();
                if (("chat".equals(type) || "push".equals(type)) && !"time".equals(msg_type)) {
                    TipUtil.getInstance().showOrHidStrikeMsgCount();
                    chatLists = MessageTool.getInstance().queryChatListsForAccostList();
                    adapter.notifyDataSetChanged();
                } else if ("fri_req".equals(type)) {
                    TipUtil.getInstance().showOrHideContractsDot();
                    TipUtil.getInstance().showOrHidStrikeMsgCount();
                }
            } catch (Exception e) {
            }
        }

    };


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ChatList chatList = chatLists.get(position);
        int top = chatList.getChat_Top();
        clickDailog.setChatList(chatList);
        clickDailog.setPositon(position);
        clickDailog.show();
        clickDailog.display(chatList.getOther_head(), chatList.getOther_name());
        if (chatList.getNo_read_num().equals("0")) {
            clickDailog.setReadTextYes();
        } else {
            clickDailog.setReadTextNo();
        }
        if (top > 0) {
            clickDailog.setCancelStick();
        } else {
            clickDailog.setChatStick();
        }

        return true;
    }

    @Override
    public void onNotifyDataSetChanged() {

    }

    @Override
    public void deletePosition(int position) {
        ChatList chatList = chatLists.get(position);
        if (!"0".equals(chatList.getNo_read_num())) {
            TipUtil.getInstance().strikeMsgCountReduce(Integer.parseInt(chatList.getNo_read_num()));
            TipUtil.getInstance().showOrHidStrikeMsgCount();
        }
        chatLists.remove(position);
        adapter.notifyDataSetChanged();

    }

    public void clear() {
        if (chatLists != null) {
            chatLists.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void clearRedPoint() {
        if (chatLists != null) {
            chatLists = MessageTool.getInstance().queryChatListsForAccostList();
            adapter.notifyDataSetChanged();
        }
    }

    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null || mList.size() == 0 ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (contentView == null) {
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_strike_list, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.merchant_tv = (TextView) contentView.findViewById(R.id.merchant_tv);
                mViewHolder.name_tvt = (TextView) contentView.findViewById(R.id.name_tvt);
                mViewHolder.icon_corner_img = (ImageView) contentView.findViewById(R.id.icon_corner_img);
                mViewHolder.icon_img = (ImageView) contentView.findViewById(R.id.icon_img);
                contentView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) contentView.getTag();
            }
            CouponItem couponItem = mList.get(position);
            if (FDValidateUtil.isEmptyString(couponItem.getPic_name())) {
                mViewHolder.icon_img.setImageResource(R.drawable.temp_icon);
            } else {
                SetImageUtil.setViewImage(mViewHolder.icon_img, couponItem.getPro_pic_name(), getActivity());
            }
            mViewHolder.name_tvt.setText(couponItem.getPro_title());
            mViewHolder.merchant_tv.setText(couponItem.getPro_desc());
            return contentView;
        }
    }

    public class ViewHolder {
        ImageView icon_img, icon_corner_img;
        TextView name_tvt, merchant_tv;

    }

}
