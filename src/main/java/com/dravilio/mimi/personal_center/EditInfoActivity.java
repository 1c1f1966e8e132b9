/*
 * Lets the user edit one profile field, chosen by the type extra, and hands the value back to the
 * caller. onCreate reads the title, hint, content and type extras, and initType shows the editor
 * for that type: a sex radio group, a 30-character signature box, or a single-line field for every
 * other type. The title bar's right button saves: it puts the value into the launching intent
 * under CONTENT_KEY, posts it through changeMyInfo for every type but the remark, and finishes,
 * with the trip-friend code needing a confirmation dialog first. A "success" reply stores the
 * value locally under "PersonalInfo" plus the type.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDNetUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.map.dialog.UpdateVersionDialog;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑个人信息
 */
public class EditInfoActivity extends BaseActivity {
    public static final int REQUEST_CODE = 10006;

    //有效的邮箱正则表达式
    private static final String regEx = "^![A-Za-z0-9_]+$";

    /**
     * 过滤输入内容的正则
     */
    private Pattern p = Pattern.compile(regEx);

    @ViewInject(id = R.id.sexRG)
    private RadioGroup sexRG;
    @ViewInject(id = R.id.nicknameClraeIv)
    private ImageView nicknameClraeIv;
    @ViewInject(id = R.id.nicknameEt)
    private EditText nicknameEt;
    @ViewInject(id = R.id.signatureEt)
    private EditText signatureEt;
    @ViewInject(id = R.id.nicknameLl)
    private LinearLayout nicknameLl;
    @ViewInject(id = R.id.signatureLl)
    private LinearLayout signatureLl;
    @ViewInject(id = R.id.hintTv)
    private TextView hintTv;
    @ViewInject(id = R.id.textCountTv)
    private TextView textCountTv;
    /**
     * Value sent by the latest changeMyInfo call, after its conversion ("1" or "0" for sex, a
     * "file:" prefix for the picture), read back by the success callback when storing it locally.
     */
    private String mValue;

    /**
     * Type values accepted under TYPE_KEY; SIGNATURE, SEX, SKILL_ID and CITY_ID also serve as the
     * form field names in changeMyInfo, while the nickname and picture types are sent under other
     * names.
     */
    public static final String SIGNATURE = "signature";
    public static final String NICKNAME = "nick_name";
    public static final String PIC = "user_head";
    public static final String SKILL_ID = "skill_id";
    public static final String SEX = "sex";
    public static final String CITY_ID = "city_id";
    public static final String REMARK = "remark";
    public static final String TRIP_FRIENDS_CODE = "trip_friends_code";
    private String title;
    private String hint;
    private String content;
    private String currentType;
    private static final int MAX_SIGNATURE_COUNT = 30;

    /**
     * Intent extra keys read in onCreate; CONTENT_KEY also carries the edited value back in the
     * result intent.
     */
    public static final String TITLE_KEY = "title";
    public static final String HINT_KEY = "hint";
    public static final String CONTENT_KEY = "content";
    public static final String TYPE_KEY = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // The extras must be read before initView and initType, which use them; the type extra
        // must be present because both call equals on it, and the sex editor also needs the
        // content extra to be non-null.
        title = getStringExtra(TITLE_KEY);
        hint = getStringExtra(HINT_KEY);
        content = getStringExtra(CONTENT_KEY);
        currentType = getStringExtra(TYPE_KEY);
        initView();
        initType();
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(title);
        getPublicTitleUtil().showView(R.id.detail_right1_tv);
        getPublicTitleUtil().setOnClickListener(R.id.detail_right1_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Nothing is saved or returned while offline; the user stays on the screen
                        // and can retry.
                        if (!FDNetUtil.isConn(getApplicationContext())){
                            FDToastUtil.show(getContext(),getString(R.string.newwork_unavailable_retry));
                            return;
                        }else {
                            // The launching intent is reused as the result, so the caller gets
                            // back its own extras with CONTENT_KEY replaced by the edited value.
                            Intent intent = getIntent();
                            // A remark is only handed back to the caller and is not posted to the
                            // server here.
                            if (currentType.equals(REMARK)) {
                                intent.putExtra(CONTENT_KEY, nicknameEt.getText().toString());
                                FDDebug.d("signatureEt.getText()" + nicknameEt.getText().toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (currentType.equals(EditInfoActivity.SIGNATURE)) {
                                intent.putExtra(CONTENT_KEY, signatureEt.getText().toString());
                                changeMyInfo(currentType, signatureEt.getText().toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (currentType.equals(SEX)) {
                                // The checked button's label is what is returned and posted;
                                // changeMyInfo turns it into the server's numeric code.
                                int rb_id = sexRG.getCheckedRadioButtonId();
                                RadioButton sexRB = (RadioButton) sexRG.findViewById(rb_id);
                                intent.putExtra(CONTENT_KEY, sexRB.getText());
                                changeMyInfo(currentType, sexRB.getText().toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (currentType.equals("trip_friends_code")) {
                                String text = nicknameEt.getText().toString();
                                if (text.isEmpty()) {
                                    FDToastUtil.show(getContext(),"驴友号不能为空");
                                }

                                // Codes under 6 characters, the empty one included, are refused
                                // with a tip and the screen stays open; otherwise saving waits for
                                // the dialog's confirm button, handled by mDialogCallBack.
                                if (text.length() < 6) {
                                    FDToastUtil.show(getContext(), R.string.tip_tripfriend_code_length);
                                } else {
                                    UpdateVersionDialog mDialog = new UpdateVersionDialog(getContext());
                                    mDialog.setContent(getContext().getString(R.string.dialog_edit_trip_friend_code,
                                            " \"" + text + "\" "));
                                    mDialog.show(mDialogCallBack);
                                    mDialog.getLeftBtn().setTextColor(getResources().getColor(R.color.detail_tab_Selected_text));
                                    mDialog.getRightBtn().setTextColor(getResources().getColor(R.color.detail_tab_Selected_text));

                                }

                            } else {
                                // Every other type, such as the nickname, takes its value from the
                                // single-line field.
                                intent.putExtra(CONTENT_KEY, nicknameEt.getText().toString());
                                changeMyInfo(currentType, nicknameEt.getText().toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Confirmation handler for the trip-friend code: the left button does nothing, leaving the
     * screen open for further edits, while the right button saves exactly as the default branch of
     * the save click does.
     */
    UpdateVersionDialog.DialogCallBack mDialogCallBack = new UpdateVersionDialog.DialogCallBack() {
        @Override
        public void leftBtnClick() {

        }

        @Override
        public void rightBtnClick() {
            Intent intent = getIntent();
            intent.putExtra(CONTENT_KEY, nicknameEt.getText().toString());
            changeMyInfo(currentType, nicknameEt.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Any type other than signature or sex, including the remark and the trip-friend code, uses
     * the single-line field.
     */
    private void initType() {
        if (currentType.equals(EditInfoActivity.SIGNATURE)) {
            showSignature();
        } else if (currentType.equals(EditInfoActivity.SEX)) {
            showSex();
        } else {
            showNickName();
        }

    }
    public String stringFilter(String str)   {
        try {
            Matcher m = p.matcher(str);
            while (m.find()) {
            }
            FDDebug.d( "0  " + str);
            FDDebug.d( "1  " + m.groupCount());
            FDDebug.d( "2  " + m.replaceAll(""));
            str = m.replaceAll("");
        } catch (Exception e) {
            FDDebug.e(e.toString());
        }  return str;
    }
    /**
     * Hides the sex and signature editors and fills the single-line field with the current
     * content; for the trip-friend code the field is capped at 20 characters and gets its own
     * hint.
     */
    private void showNickName() {
        sexRG.setVisibility(View.GONE);
        signatureLl.setVisibility(View.GONE);
        hintTv.setText(hint);
        nicknameEt.setText(content);

        if (currentType.equals("trip_friends_code")) {
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            nicknameEt.setFilters(filters);
            nicknameEt.setHint(getResources().getString(R.string.hint_edit_trip_friend_code_tip));
        }

        nicknameEt.addTextChangedListener(new TextWatcher() {
            // setText below runs only when characters are removed, and it re-enters this watcher.
            // A pass that removes nothing leaves the text and cursor alone.
            // Example: typing "ab-" gives a first pass that sets "ab" and shows the tip, and a
            // second pass that finds nothing to remove and stops.
            String tmp = "";
            // Characters allowed in a trip-friend code: digits, the underscore and ASCII letters;
            // anything else is stripped in afterTextChanged.
            String digits="1234567890_ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text.
                if (s.length() > 0) {
                    nicknameClraeIv.setVisibility(View.VISIBLE);
                } else {
                    nicknameClraeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before the change; afterTextChanged compares against it and
                // then overwrites it with the cleaned text.
                tmp = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trip-friend code is filtered; nickname and remark text is accepted as
                // typed.
                if (currentType.equals("trip_friends_code")) {
                    String str = s.toString();
                    if (!str.equals(tmp)) {
                        boolean showTip = false;
                        StringBuffer sb = new StringBuffer();

                        for (int i = 0; i < str.length(); i++) {
                            if (digits.indexOf(str.charAt(i)) >= 0) {
                                sb.append(str.charAt(i));
                            } else {
                                showTip = true;
                            }
                        }

                        tmp = sb.toString();

                        // A cleaned code longer than 20 characters also raises the tip; it is not
                        // shortened here.
                        if (tmp.length() > 20) {
                            showTip = true;
                        }

                        if (!tmp.equals(str)) {
                            // The cursor moves back by the number of removed characters, e.g.
                            // typing a space after "ab" gives "ab " with the cursor at 3, the
                            // cleaned text "ab" and a cursor of 3 - 1 = 2.
                            int cursor = nicknameEt.getSelectionEnd() - (str.length() - tmp.length());
                            nicknameEt.setText(tmp);
                            // setText puts the cursor at the start, so it is moved back to where the
                            // removed characters were and typing continues there.
                            nicknameEt.setSelection(Math.max(0, Math.min(cursor, tmp.length())));
                        }

                        if (showTip) {
                            Toast.makeText(getContext(),
                                    getResources().getString(R.string.hint_edit_trip_friend_code_tip),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        // Clearing the field also hides the icon, through onTextChanged.
        nicknameClraeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                nicknameEt.setText("");
            }
        });
        ViewUtil.showInputMethod(nicknameEt);

    }

    /**
     * Shows the sex editor alone: child 0 of the radio group is checked when content equals the
     * localized man string, and child 2 for any other content.
     */
    private void showSex() {
        nicknameLl.setVisibility(View.GONE);
        signatureLl.setVisibility(View.GONE);
        if (content.equals(getResources().getString(R.string.man))) {
            RadioButton manRB = (RadioButton) sexRG.getChildAt(0);
            manRB.setChecked(true);
        } else {
            FDDebug.d("content" + content);
            RadioButton womanRB = (RadioButton) sexRG.getChildAt(2);
            womanRB.setChecked(true);
        }
    }


    private void showSignature() {
        sexRG.setVisibility(View.GONE);
        nicknameLl.setVisibility(View.GONE);
        hintTv.setText(hint);
        signatureEt.setText(content);
        // The filter caps typed input at MAX_SIGNATURE_COUNT characters; the counter is refreshed
        // on every change and once below so the initial content is counted too.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_SIGNATURE_COUNT)};
        signatureEt.setFilters(filters);
        signatureEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSignatureCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateSignatureCount();
        ViewUtil.showInputMethod(signatureEt);

    }

    /**
     * Shows the current length against the limit, e.g. a 5-character signature displays "5/30".
     */
    private void updateSignatureCount() {
        if (signatureEt.getText() != null) {
            textCountTv.setText(new StringBuilder(String.valueOf(signatureEt
                    .getText().toString().length())).append("/")
                    .append(MAX_SIGNATURE_COUNT).toString());
        }
    }



    /**
     * No result is set in this method, so nothing is saved or returned from this path.
     */
    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * 修改
     */
    private void changeMyInfo(final String type, String value) {
        // Called just before finish(), so the request completes after the screen has closed; the
        // callbacks still use this activity's context.
        final SaveUserUtil user = SaveUserUtil.getInstance(EditInfoActivity.this);

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        // Every change carries the stored token, user id and client key; the type-specific field
        // is added below, and a type matching no branch posts only these three.
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        if (type.equals(NICKNAME)) {
            ajaxParams.put("nickname", value);
        } else if (type.equals("trip_friends_code")) {
            ajaxParams.put("trip_friends_code", value);
        } else if (type.equals(SEX)) {
            // The localized man string maps to "1" and any other label to "0", e.g. choosing the
            // woman button posts sex=0.
            if (value.equals(getResources().getString(R.string.man))) {
                value = "1";
            } else {
                value = "0";
            }
            ajaxParams.put(SEX, value);
        } else if (type.equals(SKILL_ID)) {
            ajaxParams.put(SKILL_ID, value);
        } else if (type.equals(SIGNATURE)) {
            ajaxParams.put(SIGNATURE, value);
        } else if (type.equals(PIC)) {
            try {
                // The picture is attached as a file and the stored value becomes the path with a
                // "file:" prefix; if the file cannot be opened, nothing is attached and the plain
                // path is kept.
                ajaxParams.put("pic", new File(value), "png");
                value = "file:" + value;
            } catch (FileNotFoundException e) {
            }
        } else if (type.equals("city_id")) {
            ajaxParams.put(CITY_ID, value);
        }
        mValue = value;
        NetFactory.post(getContext(), Api.CHANGE_MY_INFO.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                String ret = FDJsonUtil.getString(t, "ret");
                // Only a reply whose "ret" field is "success" updates the local copy, keyed
                // "PersonalInfo" plus currentType, e.g. "PersonalInfosignature"; other replies
                // change nothing.
                if (ret.trim().equals("success")) {
                    user.setOneInfo(getContext(), "PersonalInfo" + currentType,
                            mValue);
                }
            }

            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                // On a failed request a toast shows the mapped error text and the local copy stays
                // unchanged.
                FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance().getErrorString(t));
            }
        });
    }
}
