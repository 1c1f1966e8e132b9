/*
 * Shows the signed-in user's profile from a PersonalInfo passed in the launching intent, and sends
 * taps on each row to edit screens, a head-picture chooser, a QR card or logout. Text edits start
 * with request code 10006 and return through onActivityResult, which picks the row to update by
 * comparing the returned "title" extra against the same localized labels sent out. Age edits use
 * request code 10026. The area row passes its value through the static cityName and isChange
 * fields, which onResume reads. A chosen head picture is uploaded by changeMyInfo, and a
 * successful reply writes the value into the SaveUserUtil store under "PersonalInfo" plus the
 * field type.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.chat.MiMiApp;
import com.dravilio.mimi.chat.util.IM;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.drawnmap.GetPicActivity;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.CalculateUtil;
import com.dravilio.mimi.util.EmptyUtil;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Extends GetPicActivity, whose openPhoto, openCamera, talkPhoto and onBitmap hooks carry the
 * head-picture flow.
 */
public class PersonalInfoActivity extends GetPicActivity {

    @ViewInject(id = R.id.infoRl)
    private RelativeLayout infoRl;

    @ViewInject(id = R.id.nicknameRl)
    private RelativeLayout nicknameRl;
    @ViewInject(id = R.id.nicknameTv)
    private TextView nicknameTv;

    @ViewInject(id = R.id.tripFriendRl)
    private RelativeLayout tripFriendRl;
    @ViewInject(id = R.id.tripFriendTv)
    private TextView tripFriendTv;

    @ViewInject(id = R.id.expRl)
    private RelativeLayout expRl;
    @ViewInject(id = R.id.expTv)
    private TextView expTv;
    @ViewInject(id = R.id.expPb)
    private ProgressBar expPb;

    @ViewInject(id = R.id.sexRl)
    private RelativeLayout sexRl;
    @ViewInject(id = R.id.sexTv)
    private TextView sexTv;

    @ViewInject(id = R.id.ageRl)
    private RelativeLayout ageRl;
    @ViewInject(id = R.id.ageTv)
    private TextView ageTv;

    @ViewInject(id = R.id.areaRl)
    private RelativeLayout areaRl;
    @ViewInject(id = R.id.QR_code_Rl)
    private RelativeLayout mQRcodeRl;
    @ViewInject(id = R.id.areaTv)
    private TextView areaTv;

    @ViewInject(id = R.id.signatureRl)
    private RelativeLayout signatureRl;
    @ViewInject(id = R.id.signatureTv)
    private TextView signatureTv;

    @ViewInject(id = R.id.imageView)
    private ImageView headIconIV;

    @ViewInject(id = R.id.arrowIv2)
    private ImageView arrowIv2;

    @ViewInject(id = R.id.quitRl)
    private RelativeLayout quitRl;

    /**
     * Shared user store supplying the access token and user id sent with every request here, and
     * holding the saved profile.
     */
    final SaveUserUtil user = SaveUserUtil.getInstance(this);
    /**
     * Evaluates to 10007; the request codes this class passes itself are the literals 10006 and
     * 10026.
     */
    public static final int REQUEST_CODE = 10000 + 7;
    /**
     * Intent extra key for the Parcelable PersonalInfo, used both to receive it in onCreate and to
     * forward it to QRcodeCardActivity.
     */
    public static final String DATA_KEY = "data_key";
    /**
     * Static so the picked area can come back across screens; the area row seeds it with the
     * current text before opening ProvinceActivity, and onResume copies it into areaTv only while
     * isChange is true.
     */
    public static String cityName = "";
    public static boolean isChange = false;

    /**
     * Recreated on every tap of the head row; the photo, camera and cancel buttons each dismiss
     * the latest instance.
     */
    private GetHeadDialgon headDialgon;
    /**
     * Profile from the launching intent; null when the extra is absent, in which case refreshView
     * leaves every row at its layout default.
     */
    PersonalInfo info2;
    private String area = null;//地区

    private String mValue;
    private String currentType;

    /**
     * getParcelableExtra returns null when DATA_KEY is missing, so refreshView then does nothing
     * and the rows keep their layout text before the listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        Intent mIntent = getIntent();
        info2 = mIntent.getParcelableExtra(DATA_KEY);
        refreshView();
        initView();
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.personal_info));
        // All ten rows share one listener, which dispatches on the clicked view's id.
        infoRl.setOnClickListener(mOncClickListener);
        nicknameRl.setOnClickListener(mOncClickListener);
        tripFriendRl.setOnClickListener(mOncClickListener);
        expRl.setOnClickListener(mOncClickListener);
        sexRl.setOnClickListener(mOncClickListener);
        areaRl.setOnClickListener(mOncClickListener);
        signatureRl.setOnClickListener(mOncClickListener);
        quitRl.setOnClickListener(mOncClickListener);
        ageRl.setOnClickListener(mOncClickListener);
        mQRcodeRl.setOnClickListener(mOncClickListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Deprecated
    private void refreshView() {

        if (info2 != null) {
            // The bar position comes from CalculateUtil.convertProgress on the current and maximum
            // experience, each parsed to a double by FDDataUtils.
            expPb.setProgress(CalculateUtil.convertProgress(FDDataUtils.getDouble(info2.getUser_exp()),
                    FDDataUtils.getDouble(info2.getMax_exp())));
            expTv.setText(info2.getRank_name());
            areaTv.setText(info2.getCity_name());
            nicknameTv.setText(info2.getNick_name());

            // The trip friend row is clickable and shows its arrow only when the code is non-null
            // yet blank after trimming; a null code or any non-blank code disables the row and
            // hides the arrow while keeping its space (INVISIBLE, not GONE).
            if(info2.getTrip_friends_code()!=null && info2.getTrip_friends_code().trim().isEmpty()){
                tripFriendRl.setEnabled(true);
                arrowIv2.setVisibility(View.VISIBLE);
            }else{
                arrowIv2.setVisibility(View.INVISIBLE);
                tripFriendRl.setEnabled(false);
            }
            tripFriendTv.setText(info2.getTrip_friends_code());
            // Only the exact string "1" shows the male label; "0", an empty string or null all
            // show the female label. changeMyInfo maps the labels back to "1" and "0".
            String s = "1".equals(info2.getSex()) ?getResources().getString(R.string.man) : getResources().getString(R.string.female);

            sexTv.setText(s);

            ageTv.setText(info2.getAge());

            signatureTv.setText(info2.getSignature());

            // The stored head path is turned into a loadable URL by FileUtil before loading.
            String url = FileUtil.getFieUrl(info2.getUser_head(), false);
            displayHead(url);
        }


    }

    private void displayHead(String url) {
        // Only the path-based callback acts; the two view-based overloads are left empty. A null
        // bitmap leaves the current head image in place.
        ImageLoader loader_V2 = ImageLoader.getInstance(this);
        loader_V2.setFDImageLoaderListener(new FDImageLoaderListener() {
            @Override
            public void bitmap(Bitmap bitmap, String path, View view) {
            }

            @Override
            public void bitmap(Bitmap bitmap, String path) {
                if (bitmap != null) {
                    // Rounded by FDBitmapUtil, with the bitmap's own height passed as the second
                    // argument.
                    headIconIV.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(bitmap, bitmap.getHeight()));
                }

            }

            @Override
            public void bitmap(Bitmap bitmap, View view) {

            }

        });
        loader_V2.displayBitmap(url);
    }

    /**
     * Reports RESULT_OK with an empty intent, so the caller learns only that this screen closed,
     * with no changed values as extras.
     */
    @Override
    protected void onBack() {
        super.onBack();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Fetches the profile with a GET carrying the token and user id. On success the JSON reply is
     * parsed into PersonalInfo and saved through the user store; both success and failure then
     * redraw from info2 and close the loading dialog.
     */
    private void getPersonalInfo() {
        AjaxParams ajaxParams = new AjaxParams();
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        System.out.println("getPersonalInfo()");
        NetFactory.get(getContext(), Api.MY.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                PersonalInfo info = user.deserializeJson(t, PersonalInfo.class);
                user.setInfo(getContext(), info);
                refreshView();
                hideLoadDialog();
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                refreshView();
                hideLoadDialog();
            }
        });
    }

    /**
     * 处理各项点击事件
     */
    private View.OnClickListener mOncClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent mIntent;
            switch (v.getId()) {
                // The same listener is registered on the dialog's camera, photo and cancel
                // buttons, so those taps come back into this switch under their own ids further
                // down.
                case R.id.infoRl:
                    headDialgon = new GetHeadDialgon(PersonalInfoActivity.this, R.style.registerAccountDailog);
                    headDialgon.setContentID(R.layout.dialog_gethead);
                    headDialgon.show();
                    headDialgon.findViewById(R.id.from_camera).setOnClickListener(this);
                    headDialgon.findViewById(R.id.from_photo).setOnClickListener(this);
                    headDialgon.findViewById(R.id.bottom_dialog_cancel).setOnClickListener(this);
                    break;
                // Nickname, trip friend code, sex and signature all open EditInfoActivity with
                // code 10006; "type" carries the field name and "title" is what onActivityResult
                // later matches on.
                case R.id.nicknameRl:
                    // 昵称
                    mIntent = new Intent(getContext(), EditInfoActivity.class);
                    mIntent.putExtra("title", getString(R.string.nickname));
                    mIntent.putExtra("hint", getString(R.string.hint_edit_nickname));
                    mIntent.putExtra("content", nicknameTv.getText().toString());
                    mIntent.putExtra("type", "nick_name");
                    startActivityForResult(mIntent, 10006);

                    break;
                case R.id.tripFriendRl:
                    // 同行卡号
                    if(!EmptyUtil.isEmpty((Object) tripFriendTv.getText())){
                        FDToastUtil.show(getContext(),getString(R.string.tip_the_modified));
                        break;
                    }
                    mIntent = new Intent(getContext(), EditInfoActivity.class);
                    mIntent.putExtra("title", getString(R.string.trip_friend_code));
                    mIntent.putExtra("hint", getString(R.string.hint_edit_trip_friend_code));
                    mIntent.putExtra("content", tripFriendTv.getText().toString());
                    mIntent.putExtra("type", "trip_friends_code");
                    startActivityForResult(mIntent, 10006);
                    break;

                case R.id.sexRl:
                    // 性别
                    mIntent = new Intent(getContext(), EditInfoActivity.class);
                    mIntent.putExtra("title", getString(R.string.sex));
                    mIntent.putExtra("content", sexTv.getText().toString());
                    mIntent.putExtra("type", "sex");
                    startActivityForResult(mIntent, 10006);
                    break;
                case R.id.ageRl:
                    mIntent = new Intent(getContext(), EditAgeActivity.class);
                    // Prefers the age from the intent's profile and falls back to the shown text
                    // when no profile was passed.
                    mIntent.putExtra("age_key", info2 != null ? info2.getAge() : ageTv.getText().toString());
                    startActivityForResult(mIntent, 10026);
                    break;
                case R.id.areaRl:
                    mIntent = new Intent(getContext(), ProvinceActivity.class);
                    mIntent.putExtra("title", getString(R.string.area));
                    // Seeds the static handoff with the current area so the province screen can
                    // read it; nothing comes back through onActivityResult for this row.
                    PersonalInfoActivity.cityName = areaTv.getText().toString();
                    startActivity(mIntent);

                    break;
                case R.id.QR_code_Rl: // 二维码名片
                    mIntent = new Intent(getContext(), QRcodeCardActivity.class);
                    // Forwards the profile, which may be null, under the same DATA_KEY.
                    mIntent.putExtra(DATA_KEY, info2);
                    startActivity(mIntent);
                    break;
                case R.id.signatureRl:
                    // 签名
                    mIntent = new Intent(getContext(), EditInfoActivity.class);
                    mIntent.putExtra("title", getString(R.string.signature));
                    mIntent.putExtra("hint", getString(R.string.hint_edit_trip_friend_code));
                    mIntent.putExtra("content", signatureTv.getText().toString());
                    mIntent.putExtra("type", "signature");
                    startActivityForResult(mIntent, 10006);
                    break;
                case R.id.quitRl:

                    // isLogin is checked before anything is cleared. When logged in: close the
                    // home activity held by MiMiApp, drop the "chat_activity_first" flag, clear
                    // the saved user, open LoginActivity with need_finsh false, blank the stored
                    // profile and save it back, stop IM, clear the cache and finish. Otherwise
                    // LoginActivity opens with need_finsh true and this screen stays. Any
                    // exception is printed and the remaining steps are skipped.
                    try {
                        Intent quitIntent = new Intent(getContext(), LoginActivity.class);
                        if (SaveUserUtil.getInstance(getContext()).isLogin()) {
                            MiMiApp miApp = (MiMiApp) getApplication();
                            if (miApp.getHomeActivity() != null)
                                miApp.getHomeActivity().finish();
                            FDSharedPreferencesUtil.clearForKey(getApplicationContext(), "lvji", "chat_activity_first");
                            SaveUserUtil.getInstance(getApplicationContext()).clear();
                            quitIntent.putExtra("need_finsh", false);
                            startActivity(quitIntent);
                            // The stored profile is read back after clear(), its listed fields
                            // overwritten with empty strings, then saved again.
                            PersonalInfo info = (PersonalInfo) SaveUserUtil.getInstance(getContext()).getInfo(getApplicationContext(), PersonalInfo.class);
                            info.setCity_id("");
                            info.setSex("");
                            info.setAttractions("");
                            info.setNick_name("");
                            info.setUser_head("");
                            info.setBusiness_address("");
                            info.setBusiness_license("");
                            info.setBusiness_name("");
                            info.setBusiness_phone("");
                            info.setBusiness_status("");
                            info.setBusiness_type("");
                            info.setCity_name("");
                            info.setCredit("");
                            info.setDetail("");
                            info.setInvitation_code("");
                            info.setIs_business("");
                            info.setLogo("");
                            info.setMax_exp("");
                            info.setPics("");
                            info.setRank_name("");
                            info.setSquare_bg("");
                            info.setUser_exp("");
                            SaveUserUtil.getInstance(getContext()).setInfo(getContext(), info);
                            IM.stop(getApplicationContext());
                            CacheUtil.clearCache(getContext());
                            finish();
                        } else {
                            quitIntent.putExtra("need_finsh", true);
                            startActivity(quitIntent);
                        }
                        // Runs on both branches, after the login screen has been started.
                        TipUtil.getInstance().reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Each source choice asks the GetPicActivity base for a picture and then closes
                // the dialog.
                case R.id.from_photo:
                    openPhoto(true);
                    headDialgon.dismiss();
                    break;
                case R.id.bottom_dialog_cancel:
                    headDialgon.dismiss();
                    break;
                case R.id.from_camera:
                    openCamera(true);
                    headDialgon.dismiss();
                    break;
            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is chosen by matching the returned "title" against the labels sent out; a title
        // matching none of them changes nothing. These branches only update on-screen text;
        // nothing here saves or uploads the value.
        if (resultCode == RESULT_OK && data != null && requestCode == 10006) {
            if (getString(R.string.nickname).equals(data.getStringExtra("title"))) {
                nicknameTv.setText(data.getStringExtra("content"));
            } else if (getString(R.string.trip_friend_code).equals(data.getStringExtra("title"))) {
                tripFriendTv.setText(data.getStringExtra("content"));
            } else if (getString(R.string.signature).equals(data.getStringExtra("title"))) {
                signatureTv.setText(data.getStringExtra("content"));

            } else if (getString(R.string.sex).equals(data.getStringExtra("title"))) {
                sexTv.setText(data.getStringExtra("content"));
            } else if (getString(R.string.area).equals(data.getStringExtra("title"))) {

            }
        }
        // Age results use their own request code and come back in the "age_key" extra.
        if (resultCode == RESULT_OK && data != null && requestCode == 10026) {
            ageTv.setText(data.getStringExtra("age_key"));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means a later resume without a new pick leaves areaTv alone.
        if (isChange == true) {
            isChange = false;// 置回来手动检测点击
            areaTv.setText(cityName);
        }
    }

    /**
     * Called through GetPicActivity with the path of the picked picture, which is uploaded as the
     * new head via changeMyInfo.
     */
    @Override
    public void talkPhoto(String path) {
        super.talkPhoto(path);
        System.out.println("super.onResult(path):::::::::::" + path);
        changeMyInfo("user_head", path);
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        super.onBitmap(bitmap);
        System.out.println("bitmap:::::::::::" + bitmap);
        headIconIV.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(bitmap, bitmap.getHeight()));

    }


    /**
     * Posts one profile field to CHANGE_MY_INFO as a multipart request (setHasFile(true)) with the
     * token and user id. The type selects the form key; a type outside the listed ones sends only
     * the credentials.
     */
    private void changeMyInfo(final String type, String value) {
        final SaveUserUtil user = SaveUserUtil.getInstance(this);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);

        if (type.equals("nick_name")) {
            ajaxParams.put("nickname", value);
        } else if(type.equals("trip_friends_code")){
            ajaxParams.put("trip_friends_code", value);
        }else if (type.equals("sex")) {
            // Sex arrives as the displayed label: the male label becomes "1", anything else "0".
            if (value.equals(getResources().getString(R.string.man))) {
                value = "1";
            } else {
                value = "0";
            }
            ajaxParams.put("sex", value);
        } else if (type.equals("skill_id")) {
            ajaxParams.put("skill_id", value);
        }else if (type.equals("signature")) {
            ajaxParams.put("signature", value);
        } else if (type.equals("user_head")) {
            try {
                // The file goes out as form field "pic" with "png" as its type, then the value
                // gets a "file:" prefix, so "/sdcard/a.png" is stored as "file:/sdcard/a.png". If
                // the file is missing the error is printed, the request still goes out without
                // "pic", and the bare path stays as the value.
                ajaxParams.put("pic", new File(value), "png");
                value = "file:" + value;
            } catch (FileNotFoundException e) {
                System.out.println("失败：" + e.getMessage());
            }
        } else if (type.equals("city_id")) {
            ajaxParams.put("city_id", value);
        }

        // These fields hold the latest request. The callback uses its own copies of the type and
        // value, so each response stores the value that its own request sent.
        mValue = value;
        currentType = type;
        final String sentValue = value;
        NetFactory.post(getContext(), Api.CHANGE_MY_INFO.api, ajaxParams, new NetCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Only a "ret" of "success", ignoring surrounding spaces, saves the value; the key
                // joins "PersonalInfo" and the type, e.g. "PersonalInfouser_head". A failed
                // request changes nothing locally.
                String ret = FDJsonUtil.getString(t, "ret");
                if (ret.trim().equals("success")) {
                        user.setOneInfo(getContext(), "PersonalInfo" + type, sentValue);
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
