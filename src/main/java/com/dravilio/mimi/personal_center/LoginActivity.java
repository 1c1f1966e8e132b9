/*
 * Runs the sign-in screen. It shows a three-page guide pager with radio dots, an account/password
 * panel that slides in over the guide panel, and buttons that start WeChat, QQ or Weibo sign-in
 * through UMengLoginUtil or through a direct WeChat OAuth exchange. Each successful path ends in
 * loginComplete: password login, thirdLogin, the registration dialog's success callback, or
 * skipping the invitation dialog. loginComplete connects IM, initialises TipUtil, then either
 * opens HomeActivity or refreshes the existing home screen, and finishes. Most layout sizes come
 * from showview's measured size, so initViews(int,int) only runs after a post on that view. The
 * sliding panels share the fields h, mMoveOrientaion and mianH with FlingGalleryAnimation, which
 * recomputes h on every frame and calls moveView.
 */
package com.dravilio.mimi.personal_center;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.chat.util.AccountPreferences;
import com.dravilio.mimi.chat.util.IM;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.dialog.CommonMiddleDialog;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.drawnmap.GetPicFragmentActivity;
import com.dravilio.mimi.more.FragGuideAdapter;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.personal_center.dailog.BottomDialog;
import com.dravilio.mimi.personal_center.dailog.RegisterAccountDailog;
import com.dravilio.mimi.personal_center.dailog.ResettingDailog;
import com.dravilio.mimi.personal_center.dailog.SMSloginDialog;
import com.dravilio.mimi.personal_center.reg_login.LoginGuideFragment;
import com.dravilio.mimi.personal_center.reg_login.LoginGuideFragment2;
import com.dravilio.mimi.personal_center.reg_login.LoginGuideFragment3;
import com.dravilio.mimi.share.FrontiaSocialShareContent;
import com.dravilio.mimi.util.GuideTipUtil;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengLoginUtil;
import com.dravilio.mimi.util.UMengShareUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;
import com.t20000.lvji.wxapi.HttpsUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends GetPicFragmentActivity implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * Page dots indexed by ViewPager position in onPageSelected, so there must be one slot per
     * guide fragment: three fragments, three radios.
     */
    RadioButton[] radio = new RadioButton[3];
    // 三方登录
    private Button login_weixin_btn, login_qq_btn, login_weibo_btn;
    // 登陆注册界面
    private Button login_rgs_bn, login_bn, look_bn;
    private EditText accountnumber_et;
    private EditText password_et;
    private RadioGroup radiogroup;
    private RadioButton radio_1, radio_2, radio_3;
    private ViewPager login_viewpager;
    private ImageView previous_img;
    private Button login_pwd_bn;
    private LinearLayout img_layout, line_layout, tx_layout;
    private LinearLayout login_layout, loginpwd_layout, showview;
    private TextView question_tx;
    private BottomDialog bottomDialog;
    private ResettingDailog mResettingDailog;
    private SMSloginDialog mSMSloginDialog;
    private RegisterAccountDailog registerDialog;
    private Fragment fragment;
    private List<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
    private FragGuideAdapter adapter;
    private FrameLayout frameLayout;
    // 头像
    private ImageView head_ioc;
    int dialogW, dialogH;
    /**
     * Screen width and height from onCreate. initViews(int,int) has parameters with the same names
     * that shadow these, so layout there uses showview's size, while moveView and
     * FlingGalleryAnimation use the screen height held here.
     */
    int mianW, mianH;
    /**
     * Read from the "need_finsh" intent extra, default false. When true, loginComplete refreshes
     * an existing home screen instead of starting HomeActivity.
     */
    private boolean needFinish;
    /**
     * True while the guide panel is showing and false once the password panel has slid in;
     * onKeyDown uses it to choose between finishing and sliding back.
     */
    private boolean isShowPrevious_img = true;
    // 标题栏高度
    private int titleBarHeight = 0;
    // 微信
    private IWXAPI api;
    // QQ
    private Tencent mTencent;
    public UserInfo mInfo;
    public QQAuth mQQAuth;
    /**
     * Registered on UMengLoginUtil just before each platform login. Only status 200 with a
     * non-null info map goes on to thirdLogin, tagged with the userFrom code "2" for QQ, "3" for
     * Weibo or "4" for WeChat; any other result does nothing and no loading dialog appears.
     */
    UMengLoginUtil.DataListener mDataListener = new UMengLoginUtil.DataListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, String uid, int status, Map<String, Object> info) {
            if (status == 200) {
                System.out.println("info::::::::::::::" + info);
                if (info != null) {
                    // Each platform returns its profile under different keys: QQ and Weibo use
                    // screen_name and profile_image_url, WeChat uses nickname and headimgurl.
                    if (platform == SHARE_MEDIA.QQ) {
                        String nickName = (String) info.get("screen_name");
                        String headurl = (String) info.get("profile_image_url");
                        thirdLogin(uid, nickName, headurl, "2");
                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        String nickName = (String) info.get("nickname");
                        String headurl = (String) info.get("headimgurl");
                        System.out.println("nickName" + nickName + "headurl" + headurl);
                        thirdLogin(uid, nickName, headurl, "4");
                    } else if (platform == SHARE_MEDIA.SINA) {
                        String nickName = (String) info.get("screen_name");
                        String headurl = (String) info.get("profile_image_url");
                        System.out.println("screen_name" + nickName + "headurl" + headurl);
                        thirdLogin(uid, nickName, headurl, "3");

                        // 分享内容
                        FrontiaSocialShareContent frontiaSocialShareContent = new FrontiaSocialShareContent();
                        // The Weibo share starts right after the thirdLogin request is posted, not
                        // after that request succeeds.
                        frontiaSocialShareContent.setImage("mimi-001_app-logo");
                        frontiaSocialShareContent.setTitle("分享驴迹导游助力小驴儿找回唐先生");
                        frontiaSocialShareContent.setUrl("appDownload");
                        frontiaSocialShareContent.setSummary("我在使用#驴迹导游#，萌萌哒的画面，么么哒的讲解，快来和我一起使用#驴迹导游#吧！GPS自动导航，多风格多语音播报，还能一键分享，赶紧拥有吧！");
                        UMengShareUtil.getInstance(getContext()).shareToWeibo(frontiaSocialShareContent);
                    }
                }
            }
        }
    };

    @Override
    @TargetApi(19)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent bars are set before setContentView; titleBarHeight is only filled on KitKat
        // and later, and is later subtracted from the head icon's top margin.
        showTranslucentStatus();
        showTranslucentTitle();
        if (isKitkatAfter()) {
            titleBarHeight = FDDisplayManagerUtil.getTitleBarHeight(getContext().getApplicationContext());
        }
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.activity_login_pwd);
        mianW = FDDisplayManagerUtil.getWidth(this);
        mianH = FDDisplayManagerUtil.getHeight(this);
        needFinish = getIntent().getBooleanExtra("need_finsh", false);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (api != null) {
            // Passes the new intent to the WeChat API object so that it can call back onReq/onResp
            // on this activity; skipped while api is null.
            api.handleIntent(intent, this);
        }
    }

    private void initViews() {
        // Integer maths from screen width: for a 1080-wide screen, 1080*560/640 = 945 and
        // 1080*530/640 = 894 (truncated). initViews(int,int) overwrites both values once showview
        // is measured.
        dialogW = mianW * 560 / 640;
        dialogH = mianW * 530 / 640;
        showview = (LinearLayout) findViewById(R.id.showview);
        // Deferred with post because showview has width and height 0 until its first layout pass.
        showview.post(new Runnable() {

            @Override
            public void run() {
                initViews(showview.getWidth(), showview.getHeight());
            }
        });
        // 登陆按钮: 三方登录按钮
        login_weixin_btn = (Button) findViewById(R.id.login_weixin_btn);
        // Only the three third-party buttons are wired here; every other view is wired in
        // initViews(int,int) after measurement.
        login_weixin_btn.setOnClickListener(this);
        login_qq_btn = (Button) findViewById(R.id.login_qq_btn);
        login_qq_btn.setOnClickListener(this);
        login_weibo_btn = (Button) findViewById(R.id.login_weibo_btn);
        login_weibo_btn.setOnClickListener(this);
    }

    private void initViews(int mianW, int mianH) {
        /************* 注册登陆界面 **************/
        dialogW = mianW * 560 / 640;
        dialogH = mianW * 530 / 640;
        // 登录输入框实例化
        accountnumber_et = (EditText) findViewById(R.id.accountnumber_et);
        password_et = (EditText) findViewById(R.id.password_et);
        // 注册布局实例化
        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        // Both panels are made visible; which one the user sees is decided only by the scroll
        // offsets set below and in moveView.
        login_layout.setVisibility(View.VISIBLE);
        // 登录布局实例化
        loginpwd_layout = (LinearLayout) findViewById(R.id.loginpwd_layout);
        loginpwd_layout.setVisibility(View.VISIBLE);
        // 滚动布局
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        login_rgs_bn = (Button) findViewById(R.id.login_rgs_bn);
        login_rgs_bn.setOnClickListener(this);
        login_bn = (Button) findViewById(R.id.login_bn);
        login_bn.setOnClickListener(this);
        login_bn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        login_rgs_bn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        look_bn = (Button) findViewById(R.id.look_bn);
        look_bn.setOnClickListener(this);
        login_viewpager = (ViewPager) findViewById(R.id.login_viewpager);
        radio_1 = (RadioButton) findViewById(R.id.radio_1);
        radio_2 = (RadioButton) findViewById(R.id.radio_2);
        radio_3 = (RadioButton) findViewById(R.id.radio_3);
        // Dot bar height is a fraction of showview height: for 1600 px, 1600*100/1107 = 144.
        LayoutParams radiogroupParams = new LayoutParams(LayoutParams.MATCH_PARENT, mianH * 100 / 1107);
        radiogroup.setLayoutParams(radiogroupParams);
        // The params returned by ParamsUtil are cast to RadioGroup params and the same object is
        // given to all three radios, so these margins apply to each dot.
        android.widget.RadioGroup.LayoutParams redio = (android.widget.RadioGroup.LayoutParams) ParamsUtil
                .getInstance(getContext()).setViewSize(radio_1, 32, 32);
        redio.leftMargin = mianW * 13 / 1080;
        redio.rightMargin = mianW * 13 / 1080;
        radio_1.setLayoutParams(redio);
        radio_2.setLayoutParams(redio);
        radio_3.setLayoutParams(redio);
        radio[0] = radio_1;
        radio[1] = radio_2;
        radio[2] = radio_3;
        LayoutParams look_bnParams = new LayoutParams(0, 0);
        look_bnParams.width = mianH * 346 / 2560;
        look_bnParams.height = mianW * 126 / 1440;
        look_bnParams.topMargin = mianH * 74 / 1107;
        look_bn.setLayoutParams(look_bnParams);
        Bundle bundle = new Bundle();
        // 宽度
        bundle.putString("width", mianW + "");
        // Height-to-width ratio of showview, for example 1600/1080 = 1.481.
        float zoom = (float) (mianH / Float.valueOf(mianW));
        // 高度
        if (zoom < 1.66) {
            float mZoom = (float) (zoom - 1.66 + 1);
            ParamsUtil.getInstance(getContext()).setViewSize(login_viewpager, 1440,
                    (int) (1440 * mZoom));
            bundle.putString("height", (int) (mianW * mZoom) + "");
        } else {
            ParamsUtil.getInstance(getContext()).setViewSize(login_viewpager, 1440,
                    1440);
            bundle.putString("height", mianW + "");
        }

        // All three guide fragments share one Bundle carrying width and height as strings.
        fragment = new LoginGuideFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragment = new LoginGuideFragment2();
        fragment.setArguments(bundle);
        fragments.add(fragment);
        fragment = new LoginGuideFragment3();
        fragment.setArguments(bundle);
        fragments.add(fragment);
        adapter = new FragGuideAdapter(getSupportFragmentManager(), fragments);
        login_viewpager.setAdapter(adapter);

        // ViewPager 加入监听,让ViewPager上面的圆点跟着改变
        login_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot in step with the page; relies on the pager having no more pages
                // than the radio array.
                radio[position].setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        /****************** 滚动的登陆注册界面 ******************/
        img_layout = (LinearLayout) findViewById(R.id.img_layout);
        previous_img = (ImageView) findViewById(R.id.previous_img);
        previous_img.setOnClickListener(this);
        // 头像实例化
        head_ioc = (ImageView) findViewById(R.id.head_ioc);
        // The head icon is a square 250/640 of the width. Its top margin subtracts titleBarHeight,
        // so on short views with a translucent status bar it can go negative.
        LayoutParams head_iocParams = new LayoutParams(mianW * 250 / 640, mianW * 250 / 640);
        head_iocParams.topMargin = (mianH * 50 / 1100) - titleBarHeight;
        head_iocParams.bottomMargin = mianH * 165 / 1100;
        head_ioc.setLayoutParams(head_iocParams);

        line_layout = (LinearLayout) findViewById(R.id.line_layout);

        LayoutParams line_layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        line_layoutParams.leftMargin = mianW * 50 / 640;
        line_layoutParams.rightMargin = mianW * 50 / 640;
        line_layout.setLayoutParams(line_layoutParams);
        // 找回密码实例化
        question_tx = (TextView) findViewById(R.id.question_tx);
        tx_layout = (LinearLayout) findViewById(R.id.tx_layout);
        question_tx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        question_tx.setOnClickListener(this);

        LayoutParams tx_layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mianH * 45 / 1100);
        tx_layoutParams.topMargin = mianH * 40 / 1100;
        tx_layoutParams.rightMargin = mianW * 40 / 640;
        tx_layout.setLayoutParams(tx_layoutParams);
        // 登陆按钮实例化
        login_pwd_bn = (Button) findViewById(R.id.login_pwd_bn);
        LayoutParams login_pwd_bnParams = new LayoutParams(mianW * 255 / 640, mianH * 88 / 1100);
        login_pwd_bnParams.topMargin = mianH * 60 / 1100;
        login_pwd_bn.setLayoutParams(login_pwd_bnParams);
        login_pwd_bn.setOnClickListener(this);

        // Starting state: the password panel's content is scrolled by minus the view height, which
        // pushes it out of sight below the guide panel.
        loginpwd_layout.scrollTo(0, -mianH);

        // Each frame of this 400 ms animation sets h from the interpolated time and moves both
        // panels.
        mAnimation = new FlingGalleryAnimation();
        mAnimation.setDuration(400);

        // The back arrow stays hidden until the password panel is shown via login_bn.
        previous_img.setVisibility(View.INVISIBLE);
        // 新手引导
        previous_img.postDelayed(new Runnable() {

            @Override
            public void run() {

                int[] location = new int[2];
                login_weixin_btn.getLocationOnScreen(location);
                new GuideTipUtil(getContext()).tipLogin(
                        location[0] - login_weixin_btn.getWidth() / 2 - 55,
                        FDDisplayManagerUtil.getHeight(getContext()) - location[1]
                                - login_weixin_btn.getHeight() + 1);
            }
        }, 20);
    }

    private CommonMiddleDialog mScanQRDialog;

    /**
     * 初始化邀请码二维码
     */
    private void initInvitationDialog() {
        // Builds the invitation dialog; its skip and scan buttons are routed to this activity's
        // onClick. Outside touches don't cancel it, so the user has to choose one of the two
        // buttons.
        mScanQRDialog = new CommonMiddleDialog(getContext(), R.style.registerAccountDailog);
        mScanQRDialog.setContentID(R.layout.dialog_invitation);

        mScanQRDialog.findViewById(R.id.skip).setOnClickListener(this);
        mScanQRDialog.findViewById(R.id.scan).setOnClickListener(this);
        mScanQRDialog.setCanceledOnTouchOutside(false);
        mScanQRDialog.show();
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the activity's own views and for buttons inside the bottom,
        // invitation and other dialogs, since they all register this activity as listener.
        switch (v.getId()) {
        case R.id.login_weixin_btn:// 微信
            UMengStatistticUtil.onEvent(getContext(), "login_weixin");
            System.out.println("weixin");
            weixin();
            break;
        case R.id.login_qq_btn:// QQ
            UMengStatistticUtil.onEvent(getContext(), "login_qq");
            qq();
            break;
        case R.id.login_weibo_btn:// 新浪
            UMengStatistticUtil.onEvent(getContext(), "login_weibo");
            weibo();
            break;
        case R.id.login_rgs_bn:
            try {
                UMengStatistticUtil.onEvent(getContext(), "register_lvji");
                // The registration dialog is kept in a field because talkPhoto later forwards
                // picked photos to it. On success, loginComplete reads the activity's own
                // needFinish field, not the callback's argument.
                registerDialog = new RegisterAccountDailog(this, R.style.registerAccountDailog, needFinish,
                        new RegisterAccountDailog.RegisterAccountListener() {

                            @Override
                            public void RegisterSuccess(boolean needFinish) {
                                loginComplete();
                            }
                        });
                registerDialog.show();
                registerDialog.setLayoutParams(dialogW, dialogH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        // 以密码登陆
        case R.id.login_bn:
            UMengStatistticUtil.onEvent(getContext(), "login_account");
            try {
                // Marks the password panel as shown so that back slides it away instead of
                // finishing. updateMoveDate must run before the animation starts, and moveNext
                // sets direction -1 and moves the panels straight away with the current h.
                isShowPrevious_img = false;
                previous_img.setVisibility(View.VISIBLE);
                updateMoveDate();
                frameLayout.startAnimation(mAnimation);
                moveNext();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.look_bn:
            UMengStatistticUtil.onEvent(getContext(), "look_around");
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            break;
        case R.id.previous_img:
            // Reverse of login_bn: any running animation is cancelled first so the slide back
            // restarts from t = 0 with direction +1.
            isShowPrevious_img = true;
            previous_img.setVisibility(View.INVISIBLE);
            mAnimation.cancel();
            updateMoveDate();
            frameLayout.startAnimation(mAnimation);
            movePrevious();
            break;
        case R.id.question_tx:
            // Opened fresh on every tap; its three buttons are looked up after show() and handled
            // by the SMS_longin, resetting_pwd and bottom_dialog_cancel cases below.
            bottomDialog = new BottomDialog(this, R.style.registerAccountDailog);
            bottomDialog.setContentID(R.layout.bottom_dialog);
            bottomDialog.show();
            bottomDialog.findViewById(R.id.SMS_longin).setOnClickListener(this);
            bottomDialog.findViewById(R.id.resetting_pwd).setOnClickListener(this);
            bottomDialog.findViewById(R.id.bottom_dialog_cancel).setOnClickListener(this);
            break;
        case R.id.login_pwd_bn:
            UMengStatistticUtil.onEvent(getContext(), "login");
            try {
                // Checks run in order: empty account, empty password, then length. For example a
                // 7-character password such as "abc1234" gets the pwdlenght toast, and no request
                // is sent.
                String account = accountnumber_et.getText().toString().trim();
                String pwd = password_et.getText().toString().trim();
                System.out.println("login");
                if (account == null || account.trim().equals("")) {
                    Toast.makeText(getContext(), R.string.account_is_null, Toast.LENGTH_SHORT).show();
                } else if (pwd == null || pwd.trim().equals("")) {
                    Toast.makeText(getContext(), R.string.pwd_is_null, Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 8) {
                    Toast.makeText(getContext(), R.string.pwdlenght, Toast.LENGTH_SHORT).show();
                } else {
                    showLoadDialog();
                    System.out.println("login");
                    // Disabling the button blocks repeat submits while the request is in flight.
                    // It is turned back on in login's onFailed.
                    setLogin_pwd_bn_Enabled(false);
                    // The country code is fixed to "86" for password login.
                    login(account, pwd, "86");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        // 以手机号登陆
        case R.id.SMS_longin:
            // The bottom sheet is dismissed before the SMS-login dialog opens; that dialog is
            // sized to dialogW by dialogH after show().
            bottomDialog.dismiss();
            mSMSloginDialog = new SMSloginDialog(this, R.style.registerAccountDailog);
            mSMSloginDialog.show();
            mSMSloginDialog.setLayoutParams(dialogW, dialogH);
            break;
        // 重置密码
        case R.id.resetting_pwd:
            // Same pattern as SMS login: close the sheet, then show the reset dialog at the
            // computed dialog size.
            bottomDialog.dismiss();
            mResettingDailog = new ResettingDailog(this, R.style.registerAccountDailog);
            mResettingDailog.show();
            mResettingDailog.setLayoutParams(dialogW, dialogH);
            break;
        case R.id.bottom_dialog_cancel:
            bottomDialog.dismiss();
            break;
        case R.id.skip:
            // Skipping the invitation still completes login, and it works even if the dialog was
            // never built.
            if (mScanQRDialog != null) {
                mScanQRDialog.dismiss();
            }
            loginComplete();
            break;
        case R.id.scan:
            MipcaActivityCapture.gotoActivity(getContext(), "type_invitation");
            break;
        default:
            break;
        }
    }

    private void setLogin_pwd_bn_Enabled(boolean enabled) {
        // Button colour follows its state: white text when enabled, grey while a login request is
        // pending.
        login_pwd_bn.setEnabled(enabled);
        if (enabled) {
            login_pwd_bn.setTextColor(Color.WHITE);
        } else {
            login_pwd_bn.setTextColor(Color.GRAY);
        }
    }

    /**
     * 微博授权
     */
    private void weibo() {
        // The listener is set on the shared UMengLoginUtil instance before login so that the
        // platform result reaches mDataListener.
        UMengLoginUtil.getInstance(getContext()).setDataListener(mDataListener);
        UMengLoginUtil.getInstance(getContext()).login(SHARE_MEDIA.SINA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode" + requestCode + "resultCode" + resultCode + "data" + data);
        // A result with request code 10117, RESULT_OK and non-null data closes the invitation
        // dialog and finishes, and it is not passed on. Every other result goes to UMengLoginUtil
        // so the platform SSO flows can complete.
        if (requestCode == 10117 && resultCode == Activity.RESULT_OK && data != null) {
            if (mScanQRDialog != null) {
                mScanQRDialog.dismiss();
            }
            finish();
            return;
        }
        UMengLoginUtil.getInstance(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * QQ授权
     */
    private void qq() {
        UMengLoginUtil.getInstance(getContext()).setDataListener(mDataListener);
        UMengLoginUtil.getInstance(getContext()).login(SHARE_MEDIA.QQ);
    }

    private void updateUserInfo(final String uid) {
        // Fetches the QQ profile using the token held by mQQAuth and sends nickname and
        // figureurl_qq_2 to thirdLogin with the QQ code "2"; errors and cancels are ignored.
        IUiListener listener = new IUiListener() {

            @Override
            public void onError(UiError e) {

            }

            @Override
            public void onComplete(Object response) {
                String json = response.toString();
                thirdLogin(uid, FDJsonUtil.getString(json, "nickname"),
                        FDJsonUtil.getString(json, "figureurl_qq_2"), "2");
            }

            @Override
            public void onCancel() {

            }
        };
        mInfo = new UserInfo(this, mQQAuth.getQQToken());
        mInfo.getUserInfo(listener);
    }

    /**
     * Toasts success, then passes the response as a JSONObject to doComplete, which subclasses
     * override; the base doComplete does nothing. Errors toast the SDK's errorDetail.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            FDToastUtil.show(getContext(), "登陆成功");
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            FDToastUtil.show(getContext(), "登陆失败" + e.errorDetail);
        }

        @Override
        public void onCancel() {
        }
    }

    FlingGalleryAnimation mAnimation;
    /**
     * h is the current slide offset in pixels, from 0 to mianH, written by FlingGalleryAnimation
     * and read by moveView and updateMoveDate.
     */
    int x = 0, h;
    /**
     * Slide direction: +1 returns to the guide panel (movePrevious), -1 shows the password panel
     * (moveNext).
     */
    int mMoveOrientaion = 1;

    int mAnimationMoveWith = 0, mScrollOffsetStart = 0;

    class FlingGalleryAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Rounded up so the last frame lands exactly: with mianH 1600, t = 0.5 gives h = 800
            // and t = 1 gives h = 1600.
            h = (int) Math.ceil(mianH * interpolatedTime);
            moveView();
        }
    }

    /**
     * Both panels move together as a pair. With direction +1 and mianH 1600, h = 800 puts
     * login_layout at 800 and the password panel at -800; at h = 1600 they reach 0 and -1600.
     * Direction -1 mirrors this, taking login_layout from 0 up to mianH while the password panel
     * goes from -mianH to 0.
     */
    private void moveView() {
        h = Math.abs(h);
        if (mMoveOrientaion > 0) {
            login_layout.scrollTo(0, mianH - h);
            loginpwd_layout.scrollTo(0, -h);
        } else if (mMoveOrientaion < 0) {
            login_layout.scrollTo(0, h);
            loginpwd_layout.scrollTo(0, -(mianH - h));
        }
    }

    /**
     * 更新移动数据
     */
    public void updateMoveDate() {
        // Records where the slide currently stands (h) and how much of the full height is left to
        // travel.
        mScrollOffsetStart = h;
        mAnimationMoveWith = mianH - h;
    }

    public void movePrevious() {
        // Sets the direction, then applies it at once with the current h before the animation's
        // next frame recomputes h.
        mMoveOrientaion = 1;
        moveView();
    }

    public void moveNext() {
        mMoveOrientaion = -1;
        moveView();
    }

    @Override
    protected void onBack() {
    }

    /**
     * Built during construction on the main thread, so weixinLogin's worker thread can post its
     * outcome here and the UI is only touched on the main thread. Message codes are fail 0,
     * success 1 and debuge 2.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            TextView tv = (TextView) findViewById(R.id.result);
            switch (message.what) {
            case success:
                // success sends the WeChat openid, nickname and avatar gathered by weixinLogin to
                // the backend with userFrom "4".
                thirdLogin(openid, nickname, head, "4");
                break;
            case fail:
                hideLoadDialog();
                FDToastUtil.show(getContext(), R.string.login_fail);
                break;
            case debuge:
                tv.setText(tv.getText() + ":::" + result);
                break;
            }
            return false;
        }
    });
    /**
     * Written by weixinLogin's worker thread before it sends a message, and read in the handler on
     * the main thread.
     */
    String result;
    String openid;
    String head;
    String nickname;

    private static final int fail = 0;
    private static final int success = 1;
    private static final int debuge = 2;

    /*
     * 登陆
     */
    private void login(String userName, String pwd, String area_code) {
        System.out.println("login");
        // The password is sent as an MD5 hash; the same hash is stored in AccountPreferences after
        // a successful login.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        ajaxParams.put("account", userName);
        ajaxParams.put("area_code", area_code);
        ajaxParams.put("pwd", FDMD5Util.getMD5(pwd));
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        NetFactory.post(this, Api.LOGIN.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    String ret = FDJsonUtil.getString(t, "ret");
                    hideLoadDialog();
                    // Only ret "success" stores the user id, token, avatar and nickname and
                    // completes login. Any other ret just hides the loader, and an exception
                    // thrown while parsing is caught and printed.
                    if (ret.trim().equals("success")) {

                        System.out.println("login");
                        SaveUserUtil preferences = SaveUserUtil.getInstance(getContext());
                        preferences.savaUserId(FDJsonUtil.getString(t, "user_id"));
                        preferences.savaToken(FDJsonUtil.getString(t, "access_token"));
                        preferences.saveHead(FDJsonUtil.getString(t, "user_head"));
                        preferences.saveHeadSuffix(FDJsonUtil.getString(t, "user_head_suffix"));
                        preferences.saveNickName(FDJsonUtil.getString(t, "nick_name"));
                        System.out.println("login");

                        Toast.makeText(getContext(), "登入成功", Toast.LENGTH_SHORT).show();
                        AccountPreferences.save(AccountPreferences.SaveType.passwd, getContext(), FDMD5Util.getMD5(pwd));
                        System.out.println("login");
                        loginComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                // Failure re-enables the login button and shows the message that NetworkErrorsUtil
                // maps from the raw error.
                setLogin_pwd_bn_Enabled(true);
                hideLoadDialog();
                FDDebug.d("t:::" + t);
                FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance().getErrorString(t));
            }
        });
    }

    /*
     * 第三方登陆
     */
    private void thirdLogin(String tag, String nickName, String head, String from) {
        // tag is the platform's user id, sent as thirdPartyId; from is the userFrom code ("2" QQ,
        // "3" Weibo, "4" WeChat). The loader shown here is hidden in both callbacks.
        showLoadDialog();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        ajaxParams.put("thirdPartyId", tag);
        ajaxParams.put("nickname", nickName);
        ajaxParams.put("headPortrait", head);
        ajaxParams.put("userFrom", from);
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        NetFactory.post(this, Api.THIRD_LOGIN.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                String ret = FDJsonUtil.getString(t, "ret");
                hideLoadDialog();
                if (ret.trim().equals("success")) {
                    SaveUserUtil preferences = SaveUserUtil.getInstance(getContext());
                    preferences.savaUserId(FDJsonUtil.getString(t, "user_id"));
                    preferences.savaToken(FDJsonUtil.getString(t, "access_token"));
                    preferences.saveHead(FDJsonUtil.getString(t, "user_head"));
                    preferences.saveHeadSuffix(FDJsonUtil.getString(t, "user_head_suffix"));
                    preferences.saveNickName(FDJsonUtil.getString(t, "nick_name"));
                    Toast.makeText(getContext(), "登入成功", Toast.LENGTH_SHORT).show();
                    // Unlike password login, the password stored here is the "pwd" value returned
                    // by the server, not a hash computed on the device.
                    AccountPreferences.save(AccountPreferences.SaveType.passwd, getContext(), FDJsonUtil.getString(t, "pwd"));

                    loginComplete();
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                hideLoadDialog();
                FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance().getErrorString(t));
            }
        });
    }

    /**
     * 登录完成
     */
    private void loginComplete() {
        // 连接IM服务器,自动登录
        IM.connect(getApplicationContext());
        // IM connection and tip setup run before navigation. finish() runs in both branches, so
        // the screen always closes once login completes.
        TipUtil.getInstance().init(getApplicationContext());

        if (!needFinish) {
            nextActivity(HomeActivity.class);
        } else {
            // With needFinish set, no new screen starts: the existing HomeActivity, if the
            // application holds one, reloads its info and this screen closes back to whatever
            // launched it.
            MiMiApp app = (MiMiApp) getApplication();
            if (app.getHomeActivity() != null) {
                app.getHomeActivity().getInfo();
            }
        }
        finish();
    }

    /*
     * 注册获取图片
     */
    @Override
    public void talkPhoto(String path) {
        // Forwards a picked photo to the registration dialog. This expects that dialog to have
        // been created by a tap on login_rgs_bn first.
        super.talkPhoto(path);
        registerDialog.talkPhoto(path);
    }

    /*
     * 微信登陆授权
     */
    private void weixin() {
        UMengLoginUtil.getInstance(getContext()).setDataListener(mDataListener);
        UMengLoginUtil.getInstance(getContext()).login(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The response is cast to SendAuth.Resp, so only auth replies are expected here. errCode 0
        // means the user granted access, and the one-time code goes to weixinLogin; other codes
        // are ignored.
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        if (resp.errCode == 0) {// 授权成功
            weixinLogin(resp.code);// 获取openid,掉我们自己的服务器登陆就可以了啊
        }
    }

    /*
     * 刷新refresh_token
     */
    public void refreshTokenForWeixin(final String token) {

        // The HTTPS call runs on its own thread because Android does not allow network access on
        // the main thread. The response is discarded and exceptions are only printed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?" + "appid="
                            + "&grant_type=refresh_token&refresh_token=" + token;
                    HttpsUtil.doHttpsGet(url);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /*
     * 微信登陆
     */
    public void weixinLogin(final String code) {
        // The loader is shown here and hidden later by the handler's fail case or by thirdLogin's
        // callbacks.
        showLoadDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=&secret="
                            + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
                    // The first request trades the authorization code for access_token and openid;
                    // an empty response or a missing token sends fail.
                    result = HttpsUtil.doHttpsGet(url);
                    if (!FDValidateUtil.isEmptyString(result)) {
                        String access_token = FDJsonUtil.getString(result, "access_token");
                        openid = FDJsonUtil.getString(result, "openid");
                        if (FDValidateUtil.isEmptyString(access_token)) {
                            handler.sendEmptyMessage(fail);
                        } else {
                            url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid="
                                    + openid;
                            // The second request reads the user's profile; success is sent only
                            // when this response is non-empty and contains an openid. Any
                            // exception along the way also sends fail.
                            result = HttpsUtil.doHttpsGet(url);
                            if (!FDValidateUtil.isEmptyString(result)) {
                                openid = FDJsonUtil.getString(result, "openid");
                                nickname = FDJsonUtil.getString(result, "nickname");
                                head = FDJsonUtil.getString(result, "headimgurl");
                                if (!FDValidateUtil.isEmptyString(openid)) {
                                    handler.sendEmptyMessage(success);
                                } else {
                                    handler.sendEmptyMessage(fail);
                                }
                            } else {
                                handler.sendEmptyMessage(fail);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(fail);
                }
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the invitation dialog whenever the activity stops, so its window is not left open
        // over a hidden activity.
        if (mScanQRDialog != null) {
            mScanQRDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static mLoginUtil reference in UMengLoginUtil when this activity is
        // destroyed.
        UMengLoginUtil.mLoginUtil = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the guide panel, back finishes the activity. On the password panel it hides the
            // keyboard and runs the same slide-back steps as previous_img; the key is consumed in
            // both cases.
            if (isShowPrevious_img) {
                finish();
            } else {
                ViewUtil.hideInputMethod(accountnumber_et);
                isShowPrevious_img = true;
                updateMoveDate();
                frameLayout.startAnimation(mAnimation);
                movePrevious();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
