/*
 * Lets the user choose who can see a post and returns that choice to the caller as a code string.
 * The screen has two selectable icons (everyone, friends) and two switches (only me, hide from
 * someone). Turning one switch on turns the other off, and while either switch is on, the icons
 * are hidden and the everyone row is disabled. Tapping OK maps this state to a code, stores it
 * under VISIBLERANGE_KEY in the result and finishes. The blacklist link loads a BlackListObjJS
 * once over the network, caches it, sends its circle list to BlackListActivity for editing, and
 * writes the edited list back into the cache when that screen returns.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.bean.json.BlackListObjJS;
import com.dravilio.mimi.config.BlackListActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.ConfigNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class VisibleRangeActivity extends BaseActivity {
    /**
     * Result extra key for the chosen range code, which is "1", "2", "3" or "5".
     */
    public static final String VISIBLERANGE_KEY = "visible_range";
    public static final int REQUEST_CODE = 10003;

    /**
     * Cached blacklist data, null until the first successful fetch; after that, BlackListActivity
     * opens without another request.
     */
    BlackListObjJS mBlackListObjJS;
    @ViewInject(id = R.id.square_visible_rl)
    private RelativeLayout squareRl;
    @ViewInject(id = R.id.friend_visible_rl)
    private RelativeLayout friendRl;
    @ViewInject(id = R.id.oneself_visible_rl)
    private RelativeLayout oneselfRl;
    @ViewInject(id = R.id.square_visible_iv)
    private ImageView squareIv;
    @ViewInject(id = R.id.friend_visible_iv)
    private ImageView friendIv;
    @ViewInject(id = R.id.oneself_visible_sb)
    private SwitchButton oneselfSb;
    @ViewInject(id = R.id.someone_visible_sb)
    private SwitchButton someoneSb;

    @ViewInject(id = R.id.someone_visible_rl)
    private RelativeLayout someoneRl;

    @ViewInject(id = R.id.blacklist_tv)
    private TextView blacklistTv;

    private LinearLayout okBtn, backBtn;
    View titleView;

    /**
     * Set only when OK is tapped, just before returnResult sends it back.
     */
    private String visibleRange = "";

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.square_visible_rl://所有人可见
                    // The everyone icon toggles freely, and changeFriendIv then updates how the
                    // friends icon looks.
                    squareIv.setSelected(!squareIv.isSelected());
                    changeFriendIv();
                    break;
                case R.id.friend_visible_rl://好友可见
                    friendIv.setSelected(!friendIv.isSelected());
                    break;
                case R.id.oneself_visible_rl://自己可见
                    oneselfSb.toggle();
                    break;
                case R.id.someone_visible_rl://不给xxx可见
                    someoneSb.toggle();
                    break;
                case R.id.detail_back_ll:
                    finish();
                    break;
                case R.id.blacklist_tv:
                    getBlacklistData("sptFlag");
                    break;
                case R.id.ok_ll:
                    // The checks run in priority order: only-me beats hide-from-someone, which
                    // beats everyone, and friends is the fallback. For example, with no switch on,
                    // an everyone selection gives "1" and a cleared everyone icon gives "2".
                    if (oneselfSb.isChecked()) {
                        visibleRange = "3";
                    } else if (someoneSb.isChecked()) {
                        visibleRange = "5";
                    } else if (squareIv.isSelected()) {
                        visibleRange = "1";
                    } else {
                        visibleRange = "2";
                    }
                    // The result is set before finish so that the caller receives it in
                    // onActivityResult.
                    returnResult();
                    finish();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visible_range);
        initView();
        initTitle();
    }

    public void initView() {}

    public void initTitle() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        titleView = LayoutInflater.from(this).inflate(R.layout.title_visible_range, null);
        // Inserts a custom title layout with back and OK buttons at index 0 of the shared title
        // bar.
        getPublicTitleUtil().addView(titleView, 0);
        okBtn = (LinearLayout) titleView.findViewById(R.id.ok_ll);
        okBtn.setOnClickListener(mOnClickListener);
        backBtn = (LinearLayout) titleView.findViewById(R.id.detail_back_ll);
        backBtn.setOnClickListener(mOnClickListener);

        //默认公开可见
        squareRl.setOnClickListener(mOnClickListener);
        // Everyone starts selected, and changeFriendIv runs right away so the friends icon matches
        // this default.
        squareIv.setSelected(true);
        changeFriendIv();
        oneselfRl.setOnClickListener(mOnClickListener);
        // Turning a switch on clears the other switch and hides the range icons. Turning it off
        // restores the icons only when the other switch is also off, so they stay hidden while
        // either switch is checked.
        oneselfSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (someoneSb.isChecked()) {
                        someoneSb.setChecked(false);
                    }
                    changeView(true);
                } else {
                    if (!someoneSb.isChecked()) {
                        changeView(false);
                    }
                }
            }
        });//自己可见
        blacklistTv.setOnClickListener(mOnClickListener);
        // Mirrors the only-me listener with the two switches swapped.
        someoneSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (oneselfSb.isChecked()) {
                        oneselfSb.setChecked(false);
                    }
                    changeView(true);
                } else {
                    if (!oneselfSb.isChecked()) {
                        changeView(false);
                    }
                }
            }
        });
    }

    private void returnResult() {
        // The launching intent is reused as the result, so its original extras go back along with
        // the range code.
        Intent intent = getIntent();
        intent.putExtra(VISIBLERANGE_KEY, visibleRange);
        setResult(RESULT_OK, intent);
    }

    private void getBlacklistData(String flag) {
        // currentType is stored here because callBlacklistActivity may run later from a network
        // callback and must tell BlackListActivity which list is being edited.
        currentType = flag;
        if (mBlackListObjJS == null) {
            showLoadDialog();
            // A request goes out only while nothing is cached, and either callback below hides the
            // loading dialog.
            ConfigNetUtil.getBlacklist(this, mOnNetResultListener);
        } else {
            callBlacklistActivity();
        }
    }


    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {
        @Override
        public void onSuccess(String sender, String result) {
            // Results for other senders are ignored, but they still close the loading dialog.
            if (sender.equals("getBlacklist")) {
                mBlackListObjJS = FDJsonUtil.getBean(result, BlackListObjJS.class);
                callBlacklistActivity();
            }
            hideLoadDialog();
        }

        @Override
        public void onFailed(String sender, String result) {
            if (sender.equals("getBlacklist")) {
                // After a failed first fetch the cache is still null, so callBlacklistActivity
                // opens nothing and only the dialog closes.
                callBlacklistActivity();
            }
            hideLoadDialog();
        }
    };

    /**
     * The blacklist category being edited; this screen only ever sets "sptFlag".
     */
    String currentType = "sptFlag";

    /**
     * 调用黑名单单选Activity
     */
    private void callBlacklistActivity() {
        // Sends the cached circle list under blacklist_key with request code 10018 and does
        // nothing when the cache is null. The cast requires getCircle to return an ArrayList.
        List<SelectionContactsItemLV> mblacklist = new ArrayList<>();
        if (mBlackListObjJS != null) {
            mblacklist = mBlackListObjJS.getCircle();
            Intent intent = new Intent(getContext(), BlackListActivity.class);
            intent.putExtra("type_key", currentType);
            intent.putParcelableArrayListExtra("blacklist_key", (ArrayList<? extends android.os.Parcelable>) mblacklist);
            startActivityForResult(intent, 10018);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only when the child returned RESULT_OK with data, and only while the
        // cache exists to receive it.
        if (resultCode == RESULT_OK

                && data != null) {
            switch (requestCode) {
                case 10018://黑名单
                    if (mBlackListObjJS != null) {

                        String Type = data.getStringExtra("type_key");
                        List<SelectionContactsItemLV> mblacklist = data.getParcelableArrayListExtra("blacklist_key");
                        FDDebug.d("Type" + Type);
                        // The returned type_key picks which list in the cache to replace; for
                        // example, "sptFlag" replaces the circle list that callBlacklistActivity
                        // sent, and unrecognised types change nothing.
                        if (Type.equals("blackFlag")) {
                            mBlackListObjJS.setBook(mblacklist);
                        } else if (Type.equals("sptFlag")) {
                            mBlackListObjJS.setCircle(mblacklist);
                        } else if (Type.equals("slocatFlag")) {
                            mBlackListObjJS.setArea(mblacklist);
                        } else if (Type.equals("ptFlag")) {
                            mBlackListObjJS.setCircle_he(mblacklist);
                        } else if (Type.equals("ssignFlag")) {
                            mBlackListObjJS.setSignature(mblacklist);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * While a switch is on, the everyone row cannot be tapped and both icons are hidden. Their
     * selection is kept, so it reappears unchanged once both switches are off.
     */
    private void changeView(boolean isCheched) {
        if (isCheched) {
            squareIv.setVisibility(View.GONE);
            friendIv.setVisibility(View.GONE);
            squareRl.setEnabled(false);
        } else {
            squareIv.setVisibility(View.VISIBLE);
            friendIv.setVisibility(View.VISIBLE);
            squareRl.setEnabled(true);
        }
    }

    private void changeFriendIv() {
        // An alpha of 0.5 dims the friends icon while everyone is selected, and full opacity
        // restores it otherwise.
        if (squareIv.isSelected()) {
            friendIv.setSelected(true);
            friendIv.setAlpha(0.5f);
        } else {
            friendIv.setSelected(true);
            friendIv.setAlpha(1.0f);

        }
    }
}
