/*
 * Lists the phone's contacts that could be added, split into two groups: people who already use
 * the app but are not friends yet, and people who are not registered and can be invited. onCreate
 * reads every contact number from the device. It joins the numbers into one comma-separated string
 * and sends it to the server. The server reply is merged with the local list into mlist, which is
 * sorted by the first pinyin letter. mlist is then shown through a StandardArrayAdapter wrapped in
 * a ContactsListAdapter. The search box in the list header runs a MyFilter over mlist, which swaps
 * in new adapters.
 */
package com.dravilio.mimi.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.adapter.map.ContactsListAdapter;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.CheckContactsItemJS;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.util.ChineseToEnglishUtil;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.ContactsListView;
import com.dravilio.mimi.util.customview.KeyboardLayout;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.dravilio.mimi.util.customview.SearchTextChangeListener;
import com.t20000.lvji.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AddFromContactsListActivity extends BaseActivity {
    public static final int REQUEST_CODE = 10020;
    StandardArrayAdapter arrayAdapter;
    LinearLayout header;
    SearchEditText search;
    /**
     * Master list behind the screen; each filter pass reads it, and it is filled only after the
     * server reply arrives.
     */
    private ArrayList<CheckContactsItemJS> mlist;
    ContactsListView mListView;
    TextView rightTv;
    ContactsListAdapter sectionAdapter;
    /**
     * Local contacts in the order the cursor returned them, one entry per phone number; getNetData
     * pairs them with the server reply by index.
     */
    private List<CheckContactsItemJS> mContactsList = new ArrayList<CheckContactsItemJS>();
    /**
     * Comma-joined numbers of every entry in mContactsList, sent to the server as the query.
     */
    String phone = "";
    String searchText;
    private int selectedPos = 0;

    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    /**
     * These indexes must follow the column order of PHONES_PROJECTION.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * Parallel lists: name, number and photo for one cursor row share the same index.
     */
    private ArrayList<String> mContactsName = new ArrayList<String>();
    private ArrayList<String> mContactsNumber = new ArrayList<String>();
    private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();

    /**
     * A press that lands outside the search box collapses the box, but only when it holds no text.
     * The event is still passed on, so the touch behaves as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isClick = isClickEditeText(search, ev);
            if (!isClick) {
                if (search.getText().isEmpty()) {
                    search.close();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否落在搜索框内，true为点击了搜索框，false则反之。
     */
    public boolean isClickEditeText(View v, MotionEvent event) {
        boolean result = true;
        if (v != null && (v instanceof SearchEditText)) {
            int left, top, bottom, right;
            int[] leftTop = new int[2];
            // Window coordinates are used because the event reaching the activity is measured
            // against the window.
            v.getLocationInWindow(leftTop);
            left = leftTop[0];
            top = leftTop[1];
            bottom = top + v.getHeight();
            right = left + v.getWidth();
            // Strict comparisons leave the border pixels outside; for a box at left 20 with width
            // 300, only x from 21 to 319 counts as inside.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 按拼音首字母排序，应在listview被赋值前调用
     */
    private void sort(List<CheckContactsItemJS> items) {
        // Only the first letter is compared, so "li" and "liu" tie and keep their order, since
        // Collections.sort is stable. "zhang" against "li" compares "Z" to "L" and places li
        // first.
        Collections.sort(items, new Comparator<CheckContactsItemJS>() {
            @Override
            public int compare(CheckContactsItemJS lhs, CheckContactsItemJS rhs) {
                int result = 0;
                // A null pinyin sorts before a non-null one, and two null pinyins compare equal.
                if (lhs.getFriend_name_pinyin() == null) {
                    if (rhs.getFriend_name_pinyin() != null) {
                        result = -1;
                    }
                } else {
                    if (rhs.getFriend_name_pinyin() == null) {
                        result = 1;
                    } else {
                        // A non-null pinyin needs at least one character for substring(0, 1).
                        String oldstr = lhs.getFriend_name_pinyin().substring(0, 1).toUpperCase(Locale.ENGLISH);
                        String newstr = rhs.getFriend_name_pinyin().substring(0, 1).toUpperCase(Locale.ENGLISH);
                        result = oldstr.compareTo(newstr);
                    }
                }
                return result;
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_listview);
        initView();
        // Must run before getNetData, because the request sends the phone string built here.
        getPhoneContacts();
        mListView = (ContactsListView) findViewById(R.id.contacts_lv);
        mListView.setFastScrollEnabled(true);
        mListView.setSpinnedShadowEnabled(true);
        // The header is inflated with no parent, and the search field is found inside it rather
        // than in the activity layout.
        header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_first_favorites, null);
        search = (SearchEditText) header.findViewById(R.id.collection_search_et);
        search.setKeyboardLayout((KeyboardLayout) findViewById(R.id.keyboardlayout));

        search.setTextChangeListener(new SearchTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("onTextChangedarg0:" + s);
                // Clearing the box restores the full list; the mlist null check keeps the listener
                // safe if it fires before the field is set.
                if (s.toString().trim().isEmpty() && mlist != null) {
                    // 当字段为空时，重新显示列表
                    searchText = "";
                    // The adapter instance is only a way to reach a MyFilter; publishResults then
                    // replaces the activity's adapters itself.
                    new StandardArrayAdapter(mlist).getFilter().filter(searchText);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onKeyDown() {
                // Search starts on a key press rather than on every change, and the text is
                // converted to pinyin so that it matches the pinyin-based items.
                searchText = search.getText();
                if (!searchText.isEmpty() && mlist != null) {

                    searchText = ChineseToEnglishUtil.getPingYin(searchText);
                    new StandardArrayAdapter(mlist).getFilter().filter(searchText);

                }
            }
        });
        // Passing false makes the header row unselectable.
        mListView.addHeaderView(header, null, false);
        mlist = new ArrayList<CheckContactsItemJS>();
        getNetData();
    }

    /**
     * Reads the device contacts into the parallel lists, then builds mContactsList and the
     * comma-joined phone string from them.
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getContext().getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            // The Phone table has one row per number, so a contact with two numbers gives two
            // entries.
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

                // 当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                // 得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                // 得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                // 得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                // photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // The photo is loaded through the contact id, not the photo id; the photo id
                    // only decides whether a photo exists.
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                } else {
                    try {
                        contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
                    } catch (Exception e) {
                        System.out.println("default_img解码异常");
                    }

                }

                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
                mContactsPhonto.add(contactPhoto);
            }
            phoneCursor.close();

        }
        // For numbers A, B and C, phone grows from "A" to "A,B" to "A,B,C".
        for (int i = 0; i < mContactsNumber.size(); i++) {
            if (i == 0) {
                phone = mContactsNumber.get(i);
            } else {
                phone = phone + "," + mContactsNumber.get(i);
            }
            CheckContactsItemJS item = new CheckContactsItemJS(mContactsName.get(i), mContactsNumber.get(i));
            mContactsList.add(item);
            System.out.println("name:" + mContactsName.get(i) + "phone:" + mContactsNumber.get(i) + "phone:" + phone);

        }
    }

    private void test() {
        for (int i = 0; i < 200; i++) {
            if (i == 0) {
                phone = "134111111" + i;
            } else {
                phone = phone + "," + "134111111" + i;
            }
            CheckContactsItemJS item = new CheckContactsItemJS("手机" + i, "134111111" + i);
            mContactsList.add(item);

        }
    }

    /**
     * Sets a detail-style title bar whose text is the "add" string.
     */
    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.add));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    };

    /**
     * Closes the activity after the base class has handled the back action.
     */
    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * Asks the server which of the numbers in phone belong to users. The loading dialog is hidden
     * on success, on failure and when parsing throws.
     */
    private void getNetData() {
        showLoadDialog();
        TripFriendNetUitl.checkContactsIsUser(getContext(), new OnNetResultListener() {

            @Override
            public void onSuccess(String sender, String result) {
                try {
                    // The reply's "content" field is parsed into a list of items.
                    List<CheckContactsItemJS> contacts = FDJsonUtil.toBean(result, "content", CheckContactsItemJS.class);
                    mlist.clear();
                    // Entry i of the reply is matched to entry i of mContactsList. The reply is
                    // therefore taken to be in the same order as the numbers that were sent.
                    for (int i = 0; i < contacts.size(); i++) {

                        // A registered user is kept only if not already a friend. For an
                        // unregistered number, the local entry is used instead of the server one.
                        if ("1".equals(contacts.get(i).getIs_reg())) {
                            if (!"1".equals(contacts.get(i).getIs_friend())) {
                                mlist.add(contacts.get(i));
                            }
                        } else {

                            mlist.add(mContactsList.get(i));
                        }

                    }
                    // Sorting must happen before the adapters are built; they read mlist in its
                    // current order.
                    sort(mlist);
                    arrayAdapter = new StandardArrayAdapter(mlist);
                    sectionAdapter = new ContactsListAdapter(getLayoutInflater(), arrayAdapter);
                    mListView.setAdapter(sectionAdapter);
                    hideLoadDialog();
                } catch (Exception e) {
                    FDDebug.d("Exception测试" + e.getMessage());
                    hideLoadDialog();
                }
            }

            @Override
            public void onFailed(String sender, String result) {
                hideLoadDialog();
            }
        }, phone);
    }

    /**
     * Holds a reference to the list it is given, not a copy. Rows are drawn from it, and a
     * position maps straight to an index in it.
     */
    private class StandardArrayAdapter extends BaseAdapter implements Filterable {
        private final ArrayList<CheckContactsItemJS> items;
        String content = "";
        GetHeadDialgon addFriendDialog;
        EditText contentEt;

        public StandardArrayAdapter(ArrayList<CheckContactsItemJS> arrayList) {
            items = arrayList;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            View view = v;
            final ViewHolder mViewHolder;
            if (null == v) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_add_from_contacts_row, null);
                mViewHolder = new ViewHolder();
                mViewHolder.userHeadIv = (RoundAngleImageView) view.findViewById(R.id.icon_iv);
                mViewHolder.userNameTv = (TextView) view.findViewById(R.id.name_tv);
                mViewHolder.phoneTv = (TextView) view.findViewById(R.id.phone_tv);
                mViewHolder.addIv = (ImageView) view.findViewById(R.id.add_iv);
                mViewHolder.typeTv = (TextView) view.findViewById(R.id.type_tv);
                view.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            try {
                final CheckContactsItemJS item = items.get(position);
                mViewHolder.userNameTv.setText(item.getFriend_name());
                mViewHolder.phoneTv.setText(item.getPhone());
                // An is_reg of "1" means a registered user. The row gets a gray "add" label, the
                // add icon, and the user's head image, or the default image when none is set. Any
                // other value gets a red "request" label and the default image.
                if ("1".equals(item.getIs_reg())) {
                    mViewHolder.addIv.setVisibility(View.VISIBLE);
                    mViewHolder.typeTv.setText(getResources().getString(R.string.add));
                    mViewHolder.typeTv.setTextColor(getResources().getColor(R.color.gray));
                    if (TextUtils.isEmpty(item.getUser_head())) {
                        mViewHolder.userHeadIv.setImageResource(R.drawable.default_img);
                    } else {

                        SetImageUtil.setViewImage(mViewHolder.userHeadIv, item.getUser_head(), getContext());
                    }
                } else {
                    mViewHolder.addIv.setVisibility(View.GONE);
                    mViewHolder.typeTv.setText(getResources().getString(R.string.request));
                    mViewHolder.typeTv.setTextColor(getResources().getColor(R.color.red));
                    SetImageUtil.setViewImage(mViewHolder.userHeadIv, R.drawable.default_img);
                }
                // Each bind attaches a new listener to the row view. A recycled row therefore acts
                // on the item it shows now.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            default:

                                // The item is looked up again at click time. A registered user
                                // opens the contact detail screen with the user id. Anyone else
                                // opens the share screen with the app's download link.
                                CheckContactsItemJS mCheckContactsItemJS = items.get(position);
                                if ("1".equals(mCheckContactsItemJS.getIs_reg())) {
                                    LinkManDetailActivity.gotoDetail(getContext(), mCheckContactsItemJS.getUser_id(), "new_friend", null);
                                } else {
                                    // 未注册的联系人，邀请其下载应用
                                    ShareActivity.gotoShare(getContext(), "mimi-001_app-logo",
                                            "分享漫游导览助力小驴儿找回唐先生",
                                            InterfaceUrls.BASE_URL + "appDownload",
                                            "我在使用#漫游导览#，萌萌哒的画面，么么哒的讲解，快来和我一起使用#漫游导览#吧！GPS自动导航，多风格多语音播报，还能一键分享，赶紧拥有吧！");
                                }
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                System.out.println("Exception" + e.getMessage());
            }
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
            // All rows report id 0.
            return 0;
        }

    }

    /**
     * Caches the five views of a row; it is kept in the row's tag.
     */
    class ViewHolder {
        public RoundAngleImageView userHeadIv;
        public TextView userNameTv, phoneTv, typeTv;
        public ImageView addIv;
    }

    /**
     * Matches mlist by prefix. Filter runs performFiltering on a worker thread and publishResults
     * on the UI thread.
     */
    public class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A non-empty constraint builds a new list of matches. An empty or null one returns
            // mlist itself, so the full list comes back.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<CheckContactsItemJS> filt = new ArrayList<CheckContactsItemJS>();
                ArrayList<CheckContactsItemJS> Items = new ArrayList<CheckContactsItemJS>();
                synchronized (this) {
                    Items = mlist;

                }
                for (int i = 0; i < Items.size(); i++) {

                    CheckContactsItemJS item = Items.get(i);
                    // The test is a case-insensitive prefix match on each item's toString(),
                    // against the pinyin form of what was typed.
                    if (item.toString().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        filt.add(item);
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

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Builds new adapters around the result and sets them on the list view. The activity's
            // arrayAdapter and sectionAdapter then point at the filtered data.
            ArrayList<CheckContactsItemJS> filtered = (ArrayList<CheckContactsItemJS>) results.values;
            arrayAdapter = new StandardArrayAdapter(filtered);
            sectionAdapter = new ContactsListAdapter(getLayoutInflater(), arrayAdapter);
            mListView.setAdapter(sectionAdapter);
        }
    }

}
