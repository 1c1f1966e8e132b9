/*
 * Sends the user's feedback text to the server. The submit button's listener trims the text and,
 * if anything remains, records an analytics event and calls postFeedBack. postFeedBack shows a
 * loading dialog, posts the text with the user id and client key, and reports success or failure
 * with a toast.
 */
package com.dravilio.mimi.personal_center;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    @ViewInject(id = R.id.feedback_text_et)
    private EditText feedback_text;

    @ViewInject(id = R.id.feedback_submint_tv)
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_feedback);
        initView();
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.feedback));
        submit.setOnClickListener(mOnClickListener);
        // The text box and submit button get their sizes from ParamsUtil using fixed width and
        // height pairs.
        ParamsUtil.getInstance(this).setViewSize(feedback_text, 1440, 976);
        ParamsUtil.getInstance(this).setViewSize(submit, 1012, 202);

    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    private View.OnClickListener mOnClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feedback_submint_tv:
                    String text = feedback_text.getText().toString().trim();
                    // Empty or whitespace-only text is ignored without any message, request or
                    // analytics event.
                    if (!text.isEmpty()) {
                        UMengStatistticUtil.onEvent(getContext(), "suggest_submit");
                        postFeedBack(text);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 提交反馈信息给服务器
     */
    private void postFeedBack(String text) {
        // The loading dialog is hidden in both callbacks, so any reply or failure closes it.
        showLoadDialog();
        SaveUserUtil user = SaveUserUtil.getInstance(this);

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        String userId = user.getUserId();
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        ajaxParams.put("user_id", userId);
        ajaxParams.put("text", text);

        NetFactory.post(getContext(), Api.FEEDBACK.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                String ret = FDJsonUtil.getString(t, "ret");
                // Any reply whose "ret" is not "success" counts as failure, but the text box is
                // still cleared after every reply.
                if (ret.trim().equals("success")) {
                    FDToastUtil.show(getContext(), getString(R.string.feedback_success));
                } else {
                    FDToastUtil.show(getContext(), getString(R.string.feedback_fail));
                }
                feedback_text.setText("");
                hideLoadDialog();
            }

            @Override
            public void onFailed(String t) {
                // On a failed request the typed text is kept so the user can submit it again.
                hideLoadDialog();
                FDToastUtil.show(getContext(), getString(R.string.feedback_fail));
                super.onFailed(t);
            }
        });
    }
}
