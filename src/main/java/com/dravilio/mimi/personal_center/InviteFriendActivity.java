/*
 * Shows the invite screen, with the invite code drawn in a custom font and a custom title bar
 * whose back area closes the screen.
 */
package com.dravilio.mimi.personal_center;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {


    private View titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initView();
        initTitle();
    }

    public void initView() {
        // The typeface is loaded from the app's assets on each call; createFromAsset throws if the
        // font file is missing.
        TextView textView = (TextView) findViewById(R.id.invitecode);
        //设置邀请码的字体
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/DELUSION.ttf");
        textView.setTypeface(typeFace);
    }


    public void initTitle() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        // The title layout is inflated without a parent and inserted at index 0 of the shared
        // title container, with its back area wired to this activity's onClick.
        titleView = LayoutInflater.from(this).inflate(R.layout.my_location_title, null);
        ((TextView) titleView.findViewById(R.id.title_detail_tv)).setText(R.string.invitefriend);
        titleView.findViewById(R.id.detail_back_ll).setOnClickListener(this);
        getPublicTitleUtil().addView(titleView, 0);


    }


    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it finishes the activity.
        switch (v.getId()) {
            case R.id.detail_back_ll:
                finish();
                break;
            default:
                break;
        }

    }
}
