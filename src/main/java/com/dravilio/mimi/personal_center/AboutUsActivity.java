/*
 * Shows the about screen: a version label, four tappable rows and a new-version hint. initView
 * points every row at one shared click listener. It then creates a VersionUpdateUtil and registers
 * this activity as its callback, so a tap on the update row reports back through isNewestVersion,
 * discoverNewVersion or updateVersionFailure. Two rows and the agreement handler open
 * WebViewActivity with a "title" and a "url" extra. The hint TextView is first set from
 * isHaveNewVersion and then rewritten by the callbacks, each time with a matching text and colour
 * pair.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDOtherUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.map.WebViewActivity;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.VersionUpdateUtil;
import com.t20000.lvji.R;

/**
 * 功能：关于我们
 */
public class AboutUsActivity extends BaseActivity implements VersionUpdateUtil.VersionUpdateCallBack {
    @ViewInject(id = R.id.about_us_icon_iv)
    private ImageView icon_iv;
    @ViewInject(id = R.id.about_us_version_tv)
    private TextView about_us_version;
    @ViewInject(id = R.id.about_us_grade_rl)
    private RelativeLayout grade;
    @ViewInject(id = R.id.about_us_official_microblog_rl)
    private RelativeLayout offical_microblog;
    @ViewInject(id = R.id.about_us_faq_rl)
    private RelativeLayout faq;
    @ViewInject(id = R.id.about_us_update_version_rl)
    private RelativeLayout update_version;
    @ViewInject(id = R.id.hint_update_version)
    private TextView updateVersionTv;
    /**
     * Created in initView during onCreate, so it exists before any click can reach the update-row
     * case.
     */
    VersionUpdateUtil versionUpdateUtil;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every navigating branch fills this WebViewActivity intent with a "title" and a "url"
            // extra before starting it.
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            switch (v.getId()) {
                case R.id.about_us_official_microblog_rl://官方微博
                    UMengStatistticUtil.onEvent(getContext(), "about_us_weibo");
                    intent.putExtra("title", "官方微博");
                    intent.putExtra("url", "http://weibo.example/u/1000000000?topnav=1&wvr=6");
                    AboutUsActivity.this.startActivity(intent);
                    break;
                case R.id.about_us_faq_rl://常见问题
                    UMengStatistticUtil.onEvent(getContext(), "about_us_often_question");
                    intent.putExtra("title", "常见问题");
                    // Passes a bare page name, whereas agreement prefixes InterfaceUrls.BASE_URL
                    // to its page name.
                    intent.putExtra("url", "commonQuestionHtml");
                    AboutUsActivity.this.startActivity(intent);
                    break;
                case R.id.about_us_update_version_rl://检查新版本
                    // Starts the check; the outcome arrives later through the callback methods
                    // below, because initView registered this activity with
                    // setVersionUpdateCallBack.
                    versionUpdateUtil.executeForAboutUs(AboutUsActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        // Appends the installed app's version name, read through FDOtherUtil, to the localized
        // version label.
        about_us_version.setText(getString(R.string.version) + FDOtherUtil.getVersionNameForAPP(getContext()));
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.about_us));
        // All sizes go through ParamsUtil: the icon gets 360 by 360, and each of the four rows
        // gets the same 1440 by 218.
        ParamsUtil.getInstance(this).setViewSize(icon_iv, 360, 360);
        grade.setOnClickListener(mOnClickListener);
        offical_microblog.setOnClickListener(mOnClickListener);
        faq.setOnClickListener(mOnClickListener);
        ParamsUtil.getInstance(this).setViewSize(grade, 1440, 218);
        ParamsUtil.getInstance(this).setViewSize(faq, 1440, 218);
        ParamsUtil.getInstance(this).setViewSize(offical_microblog, 1440, 218);
        ParamsUtil.getInstance(this).setViewSize(update_version, 1440, 218);
        update_version.setOnClickListener(mOnClickListener);
        update_version.setEnabled(true);

        // The callback is registered right after construction, before the update row can be
        // tapped.
        versionUpdateUtil = new VersionUpdateUtil(getContext());
        versionUpdateUtil.setVersionUpdateCallBack(this);
        // Picks the starting hint: the new-version text in red when an update is already known,
        // otherwise the update prompt in grey.
        if (versionUpdateUtil.isHaveNewVersion()) {
            updateVersionTv.setText(getResources().getString(R.string.hint_discover_newversion));
            updateVersionTv.setTextColor(getResources().getColor(R.color.about_us_red));
        } else {
            updateVersionTv.setText(getResources().getString(R.string.hint_update_version));
            updateVersionTv.setTextColor(getResources().getColor(R.color.about_us_grey));
        }
    }

    /**
     * 功能：打开服务协议页面
     *
     * @param v
     */
    public void agreement(View v) {
        // Opens the service agreement page, whose address is InterfaceUrls.BASE_URL plus
        // "privacyHtml".
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("title", "旅迹导游服务协议");
        intent.putExtra("url", InterfaceUrls.BASE_URL + "privacyHtml");
        startActivity(intent);
    }

    @Override
    protected void onBack() {
        // Lets the base class handle the back action, then closes this screen.
        super.onBack();
        finish();
    }

    @Override
    public void updateVersionFailure(int errorNo, String strMsg) {
        // Only shows a failure toast; the hint text and colour stay as they were.
        FDToastUtil.show(getContext(), "更新失败");
    }

    @Override
    public void isNewestVersion() {
        // Resets the hint to the grey update prompt and tells the user by toast that the installed
        // version is current.
        updateVersionTv.setText(getResources().getString(R.string.hint_update_version));
        updateVersionTv.setTextColor(getResources().getColor(R.color.about_us_grey));
        FDToastUtil.show(getContext(), "已是最新版本");
    }

    @Override
    public void discoverNewVersion(String versionCode) {
        // Switches the hint to the red new-version text, the same pair initView uses when
        // isHaveNewVersion is true.
        updateVersionTv.setText(getResources().getString(R.string.hint_discover_newversion));
        updateVersionTv.setTextColor(getResources().getColor(R.color.about_us_red));
    }

}
