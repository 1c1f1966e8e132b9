/*
 * Shows the user's contacts in a sectioned list, first from a cached copy and then from a network
 * request made on create and again on each resume. Each reply is stripped of entries flagged by
 * the server, sorted by pinyin initial, copied into the shared list mlist, and wrapped in fresh
 * adapters. A search field in the list header filters mlist by prefix through MyFilter, whose
 * results replace the list's adapter. A message listener and TipUtil keep the friend-request dot
 * and the new-friend count current. onDestroy unregisters the listener and saves mlist to the
 * cache for the next launch.
 */
package com.dravilio.mimi.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.adapter.map.ContactsListAdapter;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.personal_center.AddFriendActivity;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.ChineseToEnglishUtil;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.ContactsListView;
import com.dravilio.mimi.util.customview.KeyboardLayout;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.dravilio.mimi.util.customview.SearchTextChangeListener;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactsListActivity extends BaseActivity {

    ImageView rightIv;
    ImageView redPointIv;
    TextView tipTv;
    ContactsListView mListView;
    ContactsListAdapter sectionAdapter;
    StandardArrayAdapter arrayAdapter;
    SearchEditText search;
    /**
     * The one list that the network callback, the filter and the cache save all share. The success
     * callback refills it in place, and the filter snapshots it under its own lock.
     */
    private List<SelectionContactsItemLV> mlist;

    RelativeLayout newTripFriendItemView;
    LinearLayout header;
    /**
     * The last search text. When a search runs it holds the pinyin form of the input.
     */
    String searchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_listview);
        try {

            initView();
            mListView = (ContactsListView) findViewById(R.id.contacts_lv);
            mListView.setFastScrollEnabled(true);
            mListView.setSpinnedShadowEnabled(true);
            // Both rows are inflated with no parent because they are added to the list as header
            // views, not to a layout.
            newTripFriendItemView = (RelativeLayout) LayoutInflater.from(ContactsListActivity.this).inflate(R.layout.item_new_trip_friends, null);
            header = (LinearLayout) LayoutInflater.from(ContactsListActivity.this).inflate(R.layout.item_first_favorites, null);

            // The search field lives inside the header row, so it scrolls with the list.
            search = (SearchEditText) header.findViewById(R.id.collection_search_et);
            search.setKeyboardLayout((KeyboardLayout) findViewById(R.id.keyboardlayout));
            search.setTextChangeListener(new SearchTextChangeListener() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // Clearing the field sends an empty constraint, and MyFilter then returns the
                    // whole of mlist. Any MyFilter publishes to the activity's list view, even one
                    // taken from a throwaway adapter like this one.
                    if (arg0.toString().trim().isEmpty()) {
                        searchText = "";
                        new StandardArrayAdapter(mlist).getFilter().filter(searchText);
                    }

                    FDDebug.d("onTextChangedarg0:" + arg0);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }

                @Override
                public void onKeyDown() {
                    // A search runs only on a key-down from the field, not on each keystroke. The
                    // text is converted with ChineseToEnglishUtil.getPingYin and then matched
                    // against each item's toString().
                    searchText = search.getText();
                    if (!searchText.isEmpty() && null != mlist) {
                        searchText = ChineseToEnglishUtil.getPingYin(searchText);
                        new StandardArrayAdapter(mlist).getFilter().filter(searchText);
                    }

                    FDDebug.d("onKeyDown():" + search.getText());

                }
            });

            // TipUtil keeps these two views so it can show or hide the dot and the count later,
            // including from the message listener. onDestroy hands it null again.
            redPointIv = (ImageView) newTripFriendItemView.findViewById(R.id.point_iv);
            tipTv = (TextView) newTripFriendItemView.findViewById(R.id.tip_tv);
            TipUtil.getInstance().setFriReqDot(redPointIv);
            TipUtil.getInstance().setNewFriendCountTV(tipTv);
            TipUtil.getInstance().showOrHideFriReqMsgDot();
            TipUtil.getInstance().showOrHideNewFriendsCount();

            newTripFriendItemView.setOnClickListener(mOnClickListener);
            // Both headers are added before any setAdapter call, because older ListView versions
            // reject headers added afterwards. Passing false as isSelectable keeps them from being
            // selected as list items.
            mListView.addHeaderView(header, null, false);
            mListView.addHeaderView(newTripFriendItemView, null, false);

            mlist = new ArrayList<>();
            // The cached list from the last onDestroy is shown at once while the request runs.
            // With no cache, the list has no adapter until the first reply arrives.
            List<SelectionContactsItemLV> lastList = CacheUtil.
                    getListfromCache(getContext(), "ContactsListActivity", SelectionContactsItemLV.class);
            if (lastList != null && lastList.size() > 0) {
                mlist = lastList;
                arrayAdapter = new StandardArrayAdapter(mlist);
                sectionAdapter = new ContactsListAdapter(getLayoutInflater(), arrayAdapter);
                mListView.setAdapter(sectionAdapter);
            }

            getNetData();
            onMessageInListener.activity = this;
            MessageTool.getInstance().addMessageInListener(onMessageInListener);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TipUtil.getInstance().showOrHideFriReqMsgDot();
        // Reloads on every resume, so coming back from the add-friend or detail screens shows the
        // current list.
        getNetData();
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.linkman));
        getPublicTitleUtil().showView(R.id.detail_right1_iv);
        rightIv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.add_friend_btn_bg);
        rightIv.setOnClickListener(mOnClickListener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down outside the search field closes the field, but only while the field is
        // empty. The event is still passed on so the touch acts as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isClick = isClickEditeText(search, ev);
            if (!isClick && search.getText().isEmpty()) {
                search.close();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * A hit test against the view's rectangle in window coordinates, with the edges excluded.
     * Example: a field at left 20, top 300, width 600 and height 80 spans x 20..620 and y
     * 300..380. A touch at (100, 350) counts, but one at (100, 380) does not. A null view or one
     * that is not a SearchEditText gives false.
     */
    public boolean isClickEditeText(View v, MotionEvent event) {
        boolean isClick = false;
        if (v != null) {
            if (v instanceof SearchEditText) {
                int[] leftTop = {0, 0};
                v.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    isClick = true;
                }
            }
        }
        return isClick;
    }

    static void sort(List<SelectionContactsItemLV> items) {

        // Orders only by the upper-cased first letter of the pinyin name. Collections.sort is
        // stable, so contacts with the same initial keep their server order. An empty or missing
        // pinyin name sorts before every letter.
        Collections.sort(items, new Comparator<SelectionContactsItemLV>() {

            public int compare(SelectionContactsItemLV o1, SelectionContactsItemLV o2) {

                // If comparing throws, res stays 0 and the pair counts as equal.
                int res = 0;
                try {
                    String oldstr = initial(o1);
                    String newstr = initial(o2);
                    res = oldstr.compareTo(newstr);

                } catch (Exception e) {
                }

                return res;
            }
        });

    }

    private static String initial(SelectionContactsItemLV item) {
        // Example: "zhangsan" gives "Z". A null item, a null pinyin or an empty pinyin all give
        // "".
        String p = item == null ? null : item.getName_pinyin();
        return TextUtils.isEmpty(p) ? "" : p.substring(0, 1).toUpperCase(Locale.ENGLISH);
    }

    @Override
    protected void onBack() {
        // finish() runs after the base handling, so pressing back always closes this screen.
        super.onBack();
        finish();
    }

    /**
     * One click handler serves the title's add button and the header row, and it chooses a branch
     * by the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.detail_right1_iv:
                    UMengStatistticUtil.onEvent(getContext(), "contact_list_add_btn");
                    nextActivity(AddFriendActivity.class);
                    break;

                case R.id.contacts_item_rl:
                    // Before the list opens, the new-friend messages are marked read through
                    // MessageTool and the badge is reset to 0. This happens only when a count is
                    // pending.
                    if (TipUtil.getInstance().getNewFriendCount() > 0) {
                        MessageTool.getInstance().readedForIsNewFriend();
                        TipUtil.getInstance().setNewFriendCount(0);
                        TipUtil.getInstance().showOrHideNewFriendsCount();
                    }

                    nextActivity(NewTripFriendsListActivity.class);
                    break;
                default:
                    break;
            }
        }
    };


    // Keeps the contacts whose text starts with the constraint, ignoring case
    public class MyFilter extends Filter {

        /**
         * Runs on the Filter's worker thread. mlist is copied under its lock, so a refill by the
         * network callback cannot change the list during the loop. A null or empty constraint
         * returns mlist itself, not a copy.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {

                List<SelectionContactsItemLV> filt = new ArrayList<SelectionContactsItemLV>();
                List<SelectionContactsItemLV> Items;
                synchronized (mlist) {
                    Items = new ArrayList<SelectionContactsItemLV>(mlist);
                }

                for (int i = 0; i < Items.size(); i++) {

                    SelectionContactsItemLV item = Items.get(i);
                    // Matching is a case-insensitive prefix test on toString(). For example, the
                    // constraint "li" keeps an item whose text starts with "Li" but not one that
                    // only contains "li".
                    if (item.toString().toLowerCase().startsWith(constraint.toString()
                            .toLowerCase())) {
                        filt.add(item);


                    }
                }
                result.count = filt.size();
                result.values = filt;
            } else {
                synchronized (this) {
                    result.count = mlist.size();
                    result.values = mlist;
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread. It builds new adapters around the result list and swaps the list
         * view's adapter, and the arrayAdapter field then points at the filtered view.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<SelectionContactsItemLV> filtered = (ArrayList<SelectionContactsItemLV>) results.values;

            arrayAdapter = new StandardArrayAdapter(filtered);
            sectionAdapter = new ContactsListAdapter(getLayoutInflater(), arrayAdapter);

            mListView.setAdapter(sectionAdapter);
        }
    }

    /**
     * Wraps the given list by reference without copying it, and inflates rows from
     * item_contacts_row.
     */
    private class StandardArrayAdapter extends BaseAdapter implements Filterable {

        private final List<SelectionContactsItemLV> items;
        LayoutInflater vi;

        public StandardArrayAdapter(List<SelectionContactsItemLV> args) {
            items = args;
            vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when the list offers one, and inflates a new row only when
            // there is none.
            if (view == null) {
                view = vi.inflate(R.layout.item_contacts_row, null);
            }
            SelectionContactsItemLV item = items.get(position);


            RoundAngleImageView icon = (RoundAngleImageView) view.findViewById(R.id.icon_iv);
            // Items with no head-portrait address show the default image, and the others are
            // loaded through SetImageUtil.
            if (TextUtils.isEmpty(item.getHead_portrait())) {
                icon.setImageResource(R.drawable.default_img);
            } else {
                SetImageUtil.setViewImage(icon, item.getHead_portrait(), getContext());
            }
            TextView textTitle = (TextView) view.findViewById(R.id.name_tv);
            if (null != textTitle) {
                textTitle.setText(item.getUser_name());
            }

            // A fresh listener is set on each bind, so a recycled row always opens the contact now
            // at this position. It starts LinkManDetailActivity with type "friend" and that item's
            // user id.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    UMengStatistticUtil.onEvent(getContext(),"trip_friend_in_contact");
                    Intent intent = new Intent(getContext(), LinkManDetailActivity.class);
                    intent.putExtra("type_key", "friend");
                    intent.putExtra("user_id_key", items.get(position).getUser_id());
                    startActivity(intent);

                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            Filter listfilter = new MyFilter();
            return listfilter;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


    }

    private void getNetData() {
        // The load dialog is hidden on both success and failure.
        showLoadDialog();
        TripFriendNetUitl.getTirpFriendList(getContext(), new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
               // Parses the reply's "content" array into contact items.
               List<SelectionContactsItemLV> contacts = FDJsonUtil.toBean(result, "content",
                        SelectionContactsItemLV.class);


                // 将后台需隐藏的好友干掉
                for (int i= contacts.size() - 1; i > -1; i--){
                    // The loop walks from the end, so each removal shifts only indexes it has
                    // already visited. Example: flags ["0","1","1"] remove index 2, then index 1,
                    // and keep index 0.
                    if (contacts.get(i).getBlack_flag().equals("1")){
                        contacts.remove(i);
                    }
                }

                // mlist is cleared and refilled rather than replaced, so the lock MyFilter takes
                // and the list saved in onDestroy stay the same object.
                synchronized (mlist) {
                    mlist.clear();
                    mlist.addAll(contacts);
                    if (mlist.size() > 0) {
                        sort(mlist);
                    }
                }

                // New adapters are built around mlist on every reply, so a filtered view in place
                // at that moment is replaced by the full list.
                arrayAdapter = new StandardArrayAdapter(mlist);
                sectionAdapter = new ContactsListAdapter(getLayoutInflater(), arrayAdapter);
                mListView.setAdapter(sectionAdapter);
                hideLoadDialog();
            }
            @Override
            public void onFailed(String sender, String result) {
                // On failure only the dialog is hidden, and the cached or previous list stays on
                // screen.
                hideLoadDialog();
            }
        });
    }

    private OnMessageInListener onMessageInListener = new OnMessageInListener() {
        @Override
        public void onMessage(MessageLog messageLog) {
            super.onMessage(messageLog);
            String type = messageLog.getType();
            String msgType = messageLog.getMsgBase().getType();
            // Only "fri_req" logs are handled. The dot is refreshed for all of them, and the count
            // only when the message base also has type "fri_req".
            if ("fri_req".equals(type)) {
                if ("fri_req".equals(msgType)) {
                    TipUtil.getInstance().showOrHideNewFriendsCount();
                }
                TipUtil.getInstance().showOrHideFriReqMsgDot();

            }
        }
    };

    @Override
    protected void onDestroy() {
        // The views are released from the shared TipUtil before this activity goes away. The
        // listener is removed for the same reason.
        TipUtil.getInstance().setFriReqDot(null);
        TipUtil.getInstance().setNewFriendCountTV(null);
        MessageTool.getInstance().removeMessageInListener(onMessageInListener);
        // Saved under the same key that onCreate reads, so the next launch shows this list before
        // its request returns.
        CacheUtil.saveObjecttoCache(getContext(), "ContactsListActivity", mlist);
        super.onDestroy();
    }
}
