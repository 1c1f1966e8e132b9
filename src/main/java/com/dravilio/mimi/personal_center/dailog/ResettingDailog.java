/*
 * Runs a three-step forgot-password flow inside one dialog: phone entry, then SMS code entry, then
 * the new password. Each step's layout is inflated into the shared mian_view container by
 * setContentID, which drops the previous step's views, so every step looks up its widgets and
 * click listeners again. onClick routes button presses to three POST requests (getCode, authcode,
 * forgetPasswd), and each request's success callback builds the next step. The phoneNumber and
 * verification_code fields carry values from earlier steps into later requests. setLayoutParams
 * must run before any step change, because it stores the dialog size and finds the container that
 * setContentID fills.
 */
package com.dravilio.mimi.personal_center.dailog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDMD5Util;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.BaseDialog;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

/**
 * 忘记密码Dialog
 */
public class ResettingDailog extends BaseDialog implements View.OnClickListener {

    /**
     * Root view of the step currently shown; setContentID replaces it on each step change.
     */
    private View mainView;
    private Context context;
    private EditText phone_edit, code_edit, pwd_edit1, pwd_edit2;
    /**
     * Phone number taken in the first step and reused by the resend, code check and reset
     * requests.
     */
    private String phoneNumber = null;
    /**
     * Container holding the current step; null until setLayoutParams finds it.
     */
    private LinearLayout mian_view;
    /**
     * Code accepted by the second step and sent again with the new password in forgetPasswd.
     */
    private String verification_code = null;
    /**
     * Resend link on the code step; the countdown handler enables it again.
     */
    private TextView ishava_code;
    private String pwd1, pwd2;

    /**
     * The context must be a BaseFragmentActivity, because clicks and network callbacks cast it to
     * show and hide the loading dialog.
     */
    public ResettingDailog(Context context) {
        super(context);
        this.context = context;
    }

    public ResettingDailog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the phone-entry step first; sizing waits until setLayoutParams supplies the dialog
        // dimensions.
        setContentView(R.layout.dailog_reseting_login);
        findViewById(R.id.proving_bn).setOnClickListener(this);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        // Touches outside the dialog do not close it; the back key is handled separately in
        // onKeyDown.
        setCancelable(false);
        setCanceledOnTouchOutside(false); // 禁止外部点击取消
    }

    /**
     * 身份验证
     */
    TextView hint_title_tx; // 提示内容
    /**
     * Sizes the phone step from dialogW and dialogH on a 560 by 530 reference grid.
     */
    private void initRegisterAccount() {
        hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
        LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        Button register_bn = (Button) findViewById(R.id.proving_bn);
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        // Multiplication happens before division, so only the final result is truncated; dialogH
        // 1000 gives a title height of 155000 / 530 = 292.
        LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
                (int) dialogW, (int) dialogH * 155 / 530);
        title_layout.setLayoutParams(dailog_titleParams);
        LinearLayout.LayoutParams edit_layoutParams = new LinearLayout.LayoutParams(
                (int) dialogW * 520 / 560, (int) dialogH * 88 / 530);
        edit_layout.setLayoutParams(edit_layoutParams);
        LinearLayout.LayoutParams register_bnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) dialogH * 96 / 530);
        register_bn.setLayoutParams(register_bnParams);
    }

    /**
     * 验证码
     */
    public void initIdentifyingCode() {
        // Looked up again because setContentID removed the previous step's hint view.
        hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
                (int) dialogW, (int) dialogH * 155 / 530);
        title_layout.setLayoutParams(dailog_titleParams);
        LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        LinearLayout.LayoutParams edit_layoutParams = new LinearLayout.LayoutParams(
                (int) dialogW * 520 / 560, (int) dialogH * 88 / 530);
        edit_layout.setLayoutParams(edit_layoutParams);
        // Sizes the resend link found in this layout; the field of the same name is assigned in
        // getCode.
        TextView ishava_code = (TextView) findViewById(R.id.ishava_code);
        LinearLayout.LayoutParams ishava_codeParams = new LinearLayout.LayoutParams(
                (int) dialogW * 520 / 560, (int) dialogH * 90 / 530);
        ishava_code.setLayoutParams(ishava_codeParams);
        LinearLayout layout_bnt = (LinearLayout) findViewById(R.id.layout_bnt);
        LinearLayout.LayoutParams layout_bntParams = new LinearLayout.LayoutParams(
                (int) dialogW, (int) dialogH * 96 / 530);
        layout_bnt.setLayoutParams(layout_bntParams);
    }

    /**
     * 密码
     */
    public void initPassword() {
        // Sizes the password step: title, two input rows and the button row.
        hint_title_tx = (TextView) findViewById(R.id.hint_title_tx);
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        LinearLayout.LayoutParams dailog_titleParams = new LinearLayout.LayoutParams(
                (int) dialogW, (int) dialogH * 155 / 530);
        title_layout.setLayoutParams(dailog_titleParams);
        LinearLayout pwd_layout1 = (LinearLayout) findViewById(R.id.pwd_layout1);
        LinearLayout.LayoutParams pwd_layoutParams1 = new LinearLayout.LayoutParams(
                (int) dialogW * 520 / 560, (int) dialogH * 88 / 530);
        // With dialogH 530 the first row is 88 high, with a 48 gap before the second row.
        pwd_layoutParams1.bottomMargin = (int) dialogH * 48 / 530;
        pwd_layout1.setLayoutParams(pwd_layoutParams1);

        LinearLayout pwd_layout2 = (LinearLayout) findViewById(R.id.pwd_layout2);
        LinearLayout.LayoutParams pwd_layoutParams2 = new LinearLayout.LayoutParams(
                (int) dialogW * 520 / 560, (int) dialogH * 88 / 530);
        pwd_layout2.setLayoutParams(pwd_layoutParams2);
        LinearLayout bnt_layout = (LinearLayout) findViewById(R.id.bnt_layout);
        LinearLayout.LayoutParams bnt_layoutParams = new LinearLayout.LayoutParams(
                (int) dialogW, (int) dialogH * 96 / 530);
        bnt_layout.setLayoutParams(bnt_layoutParams);
    }

    /**
     * Dialog size in pixels, set by setLayoutParams; while they are zero, every size computed from
     * them is zero.
     */
    int dialogW, dialogH;

    /**
     * Swaps in a new step layout; it needs mian_view, so setLayoutParams must have run first.
     */
    public void setContentID(int id) {
        mainView = LayoutInflater.from(context).inflate(id, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) dialogW, (int) dialogH);
        mainView.setLayoutParams(layoutParams);
        // Clearing the container first means findViewById only finds the new step's widgets.
        mian_view.removeAllViews();
        mian_view.addView(mainView);
    }

    /**
     * Stores the dialog size, fixes the window height and sizes the first step. It finds views, so
     * it needs the content view that onCreate sets.
     */
    public void setLayoutParams(int dialogW, int dialogH) {
        this.dialogW = dialogW;
        this.dialogH = dialogH;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        // The window spans the full width but uses the given height exactly.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = dialogH;
        dialogWindow.setAttributes(lp);
        mian_view = (LinearLayout) findViewById(R.id.mian_view);
        LinearLayout mian_layout = (LinearLayout) findViewById(R.id.mian_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) dialogW, (int) dialogH);
        mian_layout.setLayoutParams(layoutParams);
        initRegisterAccount();
        showAmin(phone_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proving_bn:
                // Stored in a field so that later steps and the resend link use the same number.
                phoneNumber = phone_edit.getText().toString().trim();
                ViewUtil.hideInputMethod(phone_edit);
                // A valid number starts the code request under a loading dialog; otherwise the
                // container shakes and a prompt appears.
                if (FDValidateUtil.isPhoneNumber(phoneNumber)) {
                    ((BaseFragmentActivity) context).showLoadDialog();
                    getCode(phoneNumber);
                } else {
                    mian_view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_y));
                    hint_title_tx.setVisibility(View.VISIBLE);
                    hint_title_tx.setText(R.string.import_phone);
                }
                break;

            case R.id.dialog_pwd_cancel:
                dismiss();
                break;
            // Resend uses the number kept from the first step, not a fresh input.
            case R.id.ishava_code:
                ((BaseFragmentActivity) context).showLoadDialog();
                getCode(phoneNumber);
                break;
            // Back to the phone step; listener and phone_edit are bound again because the old
            // views were discarded.
            case R.id.dialog_code_cancel:
                setContentID(R.layout.dailog_reseting_login);
                initRegisterAccount();
                findViewById(R.id.proving_bn).setOnClickListener(this);
                phone_edit = (EditText) findViewById(R.id.phone_edit);
                break;
            case R.id.dialog_submit:
                // Only an empty code is caught here; the server decides whether the code is
                // correct.
                verification_code = code_edit.getText().toString().trim();
                if (verification_code == null || verification_code.length() <= 0) {
                    hint_title_tx.setVisibility(View.VISIBLE);
                    hint_title_tx.setText(R.string.import_code);
                } else {
                    authcode(phoneNumber, verification_code);
                }
                break;
            case R.id.reseting:
                pwd1 = pwd_edit1.getText().toString().trim();
                pwd2 = pwd_edit2.getText().toString().trim();
                // Rejects fewer than 8 characters after trimming; "1234567" shakes, while
                // "12345678" typed the same twice is submitted.
                if (pwd1 == null || pwd1.equals("") || pwd1.length() < 8) {
                    mian_view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_y));
                    hint_title_tx.setVisibility(View.VISIBLE);
                    hint_title_tx.setText(R.string.pwdlenght);
                } else if (pwd1.equals(pwd2)) {
                    // Passes "86" through as the area_code parameter.
                    forgetPasswd(phoneNumber, verification_code, "86", pwd1);
                } else {
                    mian_view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_y));
                    hint_title_tx.setVisibility(View.VISIBLE);
                    hint_title_tx.setText(R.string.pwd_pwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    @SuppressLint("ResourceAsColor")
    private void getCode(String phoneNumber) {
        // Resets the countdown shared with setAgain before the request, so a resend starts a full
        // 30-count again.
        countdown = 30;
        isCountdown = true;
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("phone", phoneNumber);
        ajaxParams.put("type","1");
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        NetFactory.post(context, Api.GETCODE.api,
                ajaxParams, new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        ((BaseFragmentActivity) context).hideLoadDialog();
                        String ret = FDJsonUtil.getString(t, "ret");
                        // Only a "success" ret moves to the code step; any other ret just hides
                        // the loading dialog.
                        if(ret.trim().equals("success")) {
                            setContentID(R.layout.reseting_code_dailog);
                            initIdentifyingCode();
                            findViewById(R.id.dialog_code_cancel)
                                    .setOnClickListener(ResettingDailog.this);
                            findViewById(R.id.dialog_submit).setOnClickListener(
                                    ResettingDailog.this);
                            code_edit = (EditText) findViewById(R.id.code_edit);
                            ViewUtil.showInputMethod(code_edit);
                            ishava_code = (TextView) findViewById(R.id.ishava_code);
                            ishava_code.setOnClickListener(ResettingDailog.this);
                            // The resend link stays grey and disabled until the countdown handler
                            // turns it back on.
                            ishava_code.setTextColor(context.getResources().getColor(R.color.gray));
                            ishava_code.setEnabled(false);
                            setAgain();
                        }
                    }

                    @Override
                    public void onFailed(String t) {
                        super.onFailed(t);
                        ((BaseFragmentActivity) context).hideLoadDialog();
                        // Network or server errors are turned into text by NetworkErrorsUtil and
                        // shown as a toast; the dialog stays on the phone step.
                        FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance()
                                .getErrorString(t));
                    }
                });
    }

    /**
     * 验证码认证
     */
    private void authcode(final String phoneNumber,
                                 String verification_code) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("phone", phoneNumber);
        ajaxParams.put("type","1");
        ajaxParams.put("code", verification_code);
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        NetFactory.post(context, Api.AUTH_CODE.api,
                ajaxParams, new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        String ret = FDJsonUtil.getString(t, "ret");
                        ((BaseFragmentActivity) context).hideLoadDialog();
                        // A correct code replaces the code step with the password step and opens
                        // the keyboard on the first password field.
                        if(ret.trim().equals("success")){
                            setContentID(R.layout.reseting_pwd_dailog);
                            initPassword();
                            findViewById(R.id.dialog_pwd_cancel).setOnClickListener(
                                    ResettingDailog.this);
                            findViewById(R.id.reseting).setOnClickListener(
                                    ResettingDailog.this);
                            pwd_edit1 = (EditText) findViewById(R.id.pwd_edit1);
                            pwd_edit2 = (EditText) findViewById(R.id.pwd_edit2);
                            ViewUtil.showInputMethod(pwd_edit1);
                        } else {
                            // A rejected code keeps the user on the code step with a prompt and a
                            // shake.
                            hint_title_tx.setVisibility(View.VISIBLE);
                            hint_title_tx.setText(R.string.import_code);
                            mian_view.startAnimation(AnimationUtils.loadAnimation(context,
                                    R.anim.shake_y));
                        }
                    }

                    @Override
                    public void onFailed(String t) {
                        super.onFailed(t);
                        ((BaseFragmentActivity) context).hideLoadDialog();
                        FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance()
                                .getErrorString(t));
                    }
                });
    }

    /**
     * 忘记密码
     */
    private void forgetPasswd(final String account,
                                     final String verification_code, final String area_code,
                                     String new_passwd) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("account", account);
        ajaxParams.put("verification_code", verification_code);
        ajaxParams.put("area_code", area_code);
        // The server gets the MD5 hash of the new password, not the plain text.
        ajaxParams.put("new_passwd", FDMD5Util.getMD5(new_passwd));
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        NetFactory.post(context, Api.FORGETOASSWD.api,
                ajaxParams, new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        ((BaseFragmentActivity) context).hideLoadDialog();
                        // The dialog closes on any response, before the result is checked.
                        dismiss();
                        String ret = FDJsonUtil.getString(t, "ret");
                        if (ret.trim().equals("success")) {
                            // A duration of 0 equals Toast.LENGTH_SHORT.
                            Toast.makeText(getContext(), "重置密码成功", 0).show();
                        } else {
                            Toast.makeText(getContext(), "重置密码失败", 0).show();
                        }
                    }

                    @Override
                    public void onFailed(String t) {
                        super.onFailed(t);
                        ((BaseFragmentActivity) context).hideLoadDialog();
                        dismiss();
                        FDToastUtil.show(getContext(), NetworkErrorsUtil.getInstance()
                                .getErrorString(t));
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog even though it is not cancelable, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新获得验证码
     */
    volatile int countdown = 30;
    /**
     * Volatile because getCode writes these on the UI thread while the countdown thread reads and
     * changes them.
     */
    volatile boolean isCountdown = true;
    /**
     * Runs the resend countdown on a worker thread. Starting at 30, each loop takes one off and
     * then sleeps about a second. The 30th loop reaches 0 after 29 sleeps, about 29 seconds.
     */
    public void setAgain() {
        new Thread() {
            public void run() {
                while(isCountdown){
                    try {
                        countdown--;
                        if (countdown <= 0) {
                            // The message comes first, and the cleared flag then ends the loop
                            // after one more sleep.
                            handler.sendEmptyMessage(1);
                            isCountdown = false;
                        }
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    /**
     * A no-argument Handler handles messages on the thread that created it, so the view changes
     * below happen on the dialog's thread and not on the countdown thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 ends the countdown: the resend link is clickable again and gets
                    // its active colour.
                    ishava_code.setEnabled(true);
                    ishava_code.setTextColor(Color.parseColor("#c2625c"));
                    break;
                default:
                    break;
            }
        }
    };
}
