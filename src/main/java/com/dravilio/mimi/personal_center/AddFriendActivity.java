/*
 * Lets the user add a friend by account search, QR scanning, phone contacts or an invitation
 * share. One click listener dispatches on view id. The search branch sends a network request whose
 * result returns to mOnNetResultListener under the sender tag "searchFriend". A successful,
 * parseable result is stored in mTripDetailInfo and handed to LinkManDetailActivity, while a
 * failed search shows a toast.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.TripDetailInfo;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.contacts.AddFromContactsListActivity;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

/**
 * 功能：添加好友
 */
public class AddFriendActivity extends BaseActivity {
    /**
     * 搜索
     */
    @ViewInject(id = R.id.add_account)
    private EditText searchEt;
    /**
     * Tapping this search icon, not the text field, is what triggers the search.
     */
    @ViewInject(id = R.id.search_ioc)
    private ImageView searchIv;
    /**
     * 二维码
     */
    @ViewInject(id = R.id.QRcode_rl)
    private RelativeLayout QRcodeRl;
    /**
     * 通讯录
     */
    @ViewInject(id = R.id.contacts_rl)
    private RelativeLayout contactsRl;
    /**
     * 邀请
     */
    @ViewInject(id = R.id.invite_rl)
    private RelativeLayout inviteRl;


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each case matches one of the four views wired in initView.
            switch (v.getId()) {
                case R.id.search_ioc://搜索
                    // The blank check uses trimmed text, but the request sends the raw text. For
                    // example, "  " sends nothing, while " ab " is sent as " ab " with its spaces.
                    if (!searchEt.getText().toString().trim().isEmpty()) {
                        TripFriendNetUitl.searchFriend(getContext(), mOnNetResultListener, searchEt.getText().toString());
                    }
                    break;
                case R.id.QRcode_rl://二维码
                    // nextActivity comes from BaseActivity and here opens the QR capture screen.
                    nextActivity(MipcaActivityCapture.class);
                    break;
                case R.id.contacts_rl://通讯录
                    nextActivity(AddFromContactsListActivity.class);
                    break;
                case R.id.invite_rl://邀请
                    // Shares an invitation made of an image key, a title, a download link built
                    // from InterfaceUrls.BASE_URL plus "appDownload", and the share text.
                    ShareActivity.gotoShare(getContext(), "mimi-001_app-logo",
                            "\u5206\u4eab\u9a74\u8ff9\u5bfc\u6e38\u52a9\u529b\u5c0f\u9a74\u513f\u627e\u56de\u5510\u5148\u751f",
                            InterfaceUrls.BASE_URL + "appDownload",
                            "\u6211\u5728\u4f7f\u7528#\u9a74\u8ff9\u5bfc\u6e38#\uff0c\u840c\u840c\u54d2\u7684\u753b\u9762\uff0c\u4e48\u4e48\u54d2\u7684\u8bb2\u89e3\uff0c\u5feb\u6765\u548c\u6211\u4e00\u8d77\u4f7f\u7528#\u9a74\u8ff9\u5bfc\u6e38#\u5427\uff01GPS\u81ea\u52a8\u5bfc\u822a\uff0c\u591a\u98ce\u683c\u591a\u8bed\u97f3\u64ad\u62a5\uff0c\u8fd8\u80fd\u4e00\u952e\u5206\u4eab\uff0c\u8d76\u7d27\u62e5\u6709\u5427\uff01");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initView();
    }

    public void initView() {
        initTitle();
        // All four click targets share mOnClickListener, so a new entry needs both a
        // setOnClickListener call here and a case in its switch.
        searchIv.setOnClickListener(mOnClickListener);
        QRcodeRl.setOnClickListener(mOnClickListener);
        contactsRl.setOnClickListener(mOnClickListener);
        inviteRl.setOnClickListener(mOnClickListener);
    }

    /**
     * 功能：初始化标题
     */
    public void initTitle() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.add_friend));
    }


    /**
     * Holds the latest parsed search result; each successful search overwrites it.
     */
    TripDetailInfo mTripDetailInfo;
    /**
     * Declared after mOnClickListener but read only when the search icon is clicked, by which time
     * both field initializers have run.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {
        @Override
        public void onSuccess(String sender, String result) {
            // Only responses tagged "searchFriend" are handled; any other sender is ignored.
            if (sender.equals("searchFriend")) {
                FDDebug.d("result:" + result);
                mTripDetailInfo = SaveUserUtil.getInstance(getContext()).deserializeJson(result, TripDetailInfo.class);
                // A null result from deserializeJson opens nothing and shows no message.
                if (mTripDetailInfo != null) {
                    UMengStatistticUtil.onEvent(getContext(), "trip_friend_in_search");
                    // LinkManDetailActivity receives the mode "search" under "type_key" and the
                    // parsed user under "user_Data_key".
                    Intent intent = new Intent(getContext(), LinkManDetailActivity.class);
                    intent.putExtra("type_key", "search");
                    intent.putExtra("user_Data_key", mTripDetailInfo);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailed(String sender, String result) {
            if (sender.equals("searchFriend")) {
                // Every failure of the search request is reported as a missing account number,
                // whatever its cause.
                Toast.makeText(AddFriendActivity.this.getContext(), "驴友号不存在", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onBack() {
        // Defers to the base back handling, then closes this screen.
        super.onBack();
        finish();
    }
}
