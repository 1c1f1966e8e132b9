/*
 * An Android screen that shows and edits per-contact settings for one travel contact: a remark,
 * three switches for album visibility and blacklisting, a report entry and a delete action. The
 * contact record arrives as a Parcelable extra. initView wires the listeners, and refreshView
 * loads the stored states into the switches while isInit keeps those programmatic changes from
 * sending requests. Switch changes call ConfigNetUtil.setBlackList, remark edits go through
 * EditInfoActivity and then TripFriendNetUitl.remarkFriend, and responses reach one
 * OnNetResultListener keyed by sender name. Going back, or a successful delete, returns the record
 * to the caller with a TYPE extra of OTHER or DELETE.
 */
package com.dravilio.mimi.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.TripDetailInfo;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.InformActivity;
import com.dravilio.mimi.personal_center.EditInfoActivity;
import com.dravilio.mimi.util.Net.ConfigNetUtil;
import com.dravilio.mimi.util.Net.TripFriendNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

public class LinkManDetailSettingActivity extends BaseActivity {
    public static final int  REQUEST_CODE=10017;
    /**
     * Extra key under which the contact record travels into this screen and back out in the result
     * intent.
     */
    public static final String DETAIL_INFO_KEY="detail_info_key";
    /**
     * Result extra that tells the caller whether the contact was deleted (DELETE) or merely left
     * with possibly changed settings (OTHER).
     */
    public static final String TYPE="type";
    public static final String DELETE="delete";
    public static final String OTHER="other";
    @ViewInject (id=R.id.remark_massage_rl)private RelativeLayout remarkRl;
    @ViewInject (id=R.id.remark_name_tv)private TextView remarkTv;
    @ViewInject (id=R.id.forbid_my_circle_sb)private SwitchButton forbidMyCircleSb;
    @ViewInject (id=R.id.forbid_my_circle_rl)private RelativeLayout forbidMyCircleRl;
    @ViewInject (id=R.id.filter_someone_circle_sb)private SwitchButton filterCircleSb;
    @ViewInject (id=R.id.filter_someone_circle_rl)private RelativeLayout filterCircleRl;
    @ViewInject (id=R.id.add_blacklist_sb)private SwitchButton addBlackListSb;
    @ViewInject (id=R.id.add_blacklist_rl)private RelativeLayout addBlackListRl;
    @ViewInject  (id=R.id.inform_btn_rl)private RelativeLayout informRl;

    @ViewInject  (id=R.id.delete_friend_rl)private RelativeLayout deleteFriendRl;
    @ViewInject  (id=R.id.trip_friend_circle_ll)private LinearLayout trip_friend_circleLl;
    TripDetailInfo mTripDetailInfo;
    private String remarkText;
    /**
     * True only while refreshView pushes stored values into the switches. The checked-change
     * listener ignores events during that window, so loading the screen does not fire network
     * requests.
     */
    boolean isInit=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linkman_detailman_setting);

        // May be null if the caller sent no record, in which case refreshView loads nothing.
        mTripDetailInfo= getIntent().getParcelableExtra(DETAIL_INFO_KEY);
        initView();

    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.massage_setting));
        remarkRl.setOnClickListener(mOnClickListener);
        forbidMyCircleRl.setOnClickListener(mOnClickListener);
        filterCircleRl.setOnClickListener(mOnClickListener);
        addBlackListRl.setOnClickListener(mOnClickListener);
        informRl.setOnClickListener(mOnClickListener);
        deleteFriendRl.setOnClickListener(mOnClickListener);
        forbidMyCircleSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
        filterCircleSb.setOnCheckedChangeListener(mOnCheckedChangeListener);
        addBlackListSb.setOnCheckedChangeListener(mOnCheckedChangeListener);

        refreshView();
    }
    /**
     * Each switch first writes its new state into the record as "1" or "0". It then calls
     * setBlackList with the contact id in the first id slot when switched on and in the second
     * slot when switched off. A type flag (sptFlag, ptFlag or blackFlag) says which list is meant.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!isInit){
            if(forbidMyCircleSb==buttonView){
                mTripDetailInfo.setIs_my_album(forbidMyCircleSb.isChecked()?"1":"0");
                if(isChecked){
                    ConfigNetUtil.setBlackList(getContext(),mOnNetResultListener,mTripDetailInfo.getTrip_user_id(),"", Constant.BLACKLIST_TYPE.sptFlag.toString,"");
                }else{
                    ConfigNetUtil.setBlackList(getContext(),mOnNetResultListener,"",mTripDetailInfo.getTrip_user_id(), Constant.BLACKLIST_TYPE.sptFlag.toString,"");
                }
            }
            if(filterCircleSb==buttonView){
                mTripDetailInfo.setIs_friend_album(filterCircleSb.isChecked()?"1":"0");

                if(isChecked){
                    ConfigNetUtil.setBlackList(getContext(),mOnNetResultListener,mTripDetailInfo.getTrip_user_id(),"", Constant.BLACKLIST_TYPE.ptFlag.toString,"");

                }else{
                    ConfigNetUtil.setBlackList(getContext(),mOnNetResultListener,"",mTripDetailInfo.getTrip_user_id(), Constant.BLACKLIST_TYPE.ptFlag.toString,"");

                }
            }
            if(addBlackListSb==buttonView){
                mTripDetailInfo.setIs_blacklist(addBlackListSb.isChecked()?"1":"0");
                if(isChecked){
                    ConfigNetUtil.setBlackList(getContext(),mOnNetResultListener,mTripDetailInfo.getTrip_user_id(),"", Constant.BLACKLIST_TYPE.blackFlag.toString,"");

                }else{
                    ConfigNetUtil.setBlackList(getContext(),mOnNetResultListener,"",mTripDetailInfo.getTrip_user_id(), Constant.BLACKLIST_TYPE.blackFlag.toString,"");

                }
            }
        }
        }
    };
    /**
     * Tapping a whole row toggles its switch rather than changing the record directly.
     */
    private View.OnClickListener mOnClickListener=new  View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.remark_massage_rl:
                    Intent intent=new Intent(getContext(),EditInfoActivity.class);
                    intent.putExtra("title",getString(R.string.remark));
                    intent.putExtra("hint",getString(R.string.hint_edit_remark));
                    intent.putExtra("content", remarkTv.getText().toString());
                    intent.putExtra("type","remark");
                    // 10006 must match the request code checked in onActivityResult, or the edited
                    // remark is never sent.
                    startActivityForResult(intent, 10006);

                    break;
                case R.id.forbid_my_circle_rl:
                    // toggle fires onCheckedChanged, so row taps and direct switch taps share the
                    // same update and request path.
                    forbidMyCircleSb.toggle();
                    break;
                case R.id.filter_someone_circle_rl:
                    filterCircleSb.toggle();
                    break;
                case R.id.add_blacklist_rl:
                    addBlackListSb.toggle();
                    break;
                case R.id.inform_btn_rl:
                    InformActivity.gotoInformActivity(getContext(),mTripDetailInfo.getTrip_user_id(),Constant.INFORM_TYPE.user.value);
                    break;
                case R.id.delete_friend_rl:
                    TripFriendNetUitl.deleteFriend(getContext(),mOnNetResultListener,mTripDetailInfo.getTrip_user_id());
                    break;
            }
        }
    };

    /**
     * isInit is set before the null check but reset only inside it. With a null record it
     * therefore stays true, and later switch changes are ignored.
     */
    private void refreshView(){
        isInit=true;
        if(mTripDetailInfo!=null){
            // The friend-circle rows and the delete row are hidden unless is_friend is exactly
            // "1".
            if(!"1".equals(mTripDetailInfo.getIs_friend())){
                trip_friend_circleLl.setVisibility(View.GONE);
                deleteFriendRl.setVisibility(View.GONE);
            }
        remarkTv.setText(mTripDetailInfo.getRemark());
        forbidMyCircleSb.setChecked(mTripDetailInfo.getIs_my_album().equals("1"));
        filterCircleSb.setChecked(mTripDetailInfo.getIs_friend_album().equals("1"));
        addBlackListSb.setChecked(mTripDetailInfo.getIs_blacklist().equals("1"));
            System.out.println("getIs_my_album"+mTripDetailInfo.getIs_my_album().equals("1"));
            System.out.println("getIs_friend_album"+mTripDetailInfo.getIs_friend_album().equals("1"));
            System.out.println("blacklist"+mTripDetailInfo.getIs_blacklist().equals("1"));
            isInit=false;
        }
    }
    /**
     * The incoming intent is reused as the result, carrying the possibly updated record so the
     * caller can pick up switch and remark changes made here.
     */
    @Override
    protected void onBack() {
        super.onBack();
        Intent intent=getIntent();
        intent.putExtra(DETAIL_INFO_KEY,mTripDetailInfo);
        intent.putExtra(TYPE,OTHER);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits, or results without data, leave the remark untouched.
        if(resultCode==RESULT_OK&&data!=null) {
            if(requestCode==10006){
                // Kept in a field because onSuccess applies it only after the server accepts it.
                remarkText= data.getStringExtra("content");
                FDDebug.d("remarkText" + remarkText);
                TripFriendNetUitl.remarkFriend(getContext(),mOnNetResultListener,mTripDetailInfo.getTrip_user_id(),remarkText);
            }
        }
    }

    /**
     * Only the "remarkFriend" and "deleteFriend" senders are handled. Responses under any other
     * sender name produce no toast and no change.
     */
    OnNetResultListener mOnNetResultListener=new OnNetResultListener() {
        @Override
        public void onSuccess(String sender, String result) {
            if(sender.equals("remarkFriend")){
                Toast.makeText(getContext(),"修改备注成功",Toast.LENGTH_SHORT).show();
                // The record and label change only on success. After a failed remark edit they
                // keep the old text, and onBack returns the old remark.
                mTripDetailInfo.setRemark(remarkText);
                remarkTv.setText(remarkText);
            }else if(sender.equals("deleteFriend")){
                Toast.makeText(getContext(),"删除好友成功",Toast.LENGTH_SHORT).show();
                // A successful delete ends the screen at once with TYPE set to DELETE, so the
                // caller can drop this contact.
                Intent intent=getIntent();
                 intent.putExtra(DETAIL_INFO_KEY,mTripDetailInfo);
                intent.putExtra(TYPE,DELETE);
                setResult(RESULT_OK,intent);
                finish();
            }
        }

        @Override
        public void onFailed(String sender, String result) {
            // Failures only show a toast. Switch changes have already been written to the record
            // before their request, and nothing here reverts them.
            if(sender.equals("remarkFriend")){
                Toast.makeText(getContext(),"修改备注失败",Toast.LENGTH_SHORT).show();
            }else if(sender.equals("deleteFriend")){
                Toast.makeText(getContext(),"删除好友失败",Toast.LENGTH_SHORT).show();
            }
        }
    };
}
