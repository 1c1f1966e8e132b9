/*
 * Shows the result screen after a payment. init reads the type string that gotoActivity put in the
 * intent, then fills the icon, title, detail text and button for success, failure or cancellation.
 * On success the button is hidden, and every activity in the static activities list is finished
 * and the list emptied. On failure or cancellation the button closes this screen, and an unknown
 * or missing type leaves the layout's defaults in place.
 */
package com.dravilio.mimi.personal_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;

public class TipActivity extends BaseActivity {
    public static final String TYPE_PAY_SUCCESS = "type_pay_success";
    public static final String TYPE_PAY_FAIL = "type_pay_fail";
    public static final String TYPE_PAY_CANNCEL = "type_pay_canncel";
    ImageView tip_iv;
    TextView tip_detail_tv;
    Button look;
    TextView tip_title_tv;

    public static final String TYPE = "type";
    String type;

    /**
     * Static list shared across the app; clearActivities finishes each entry and empties the list
     * when payment succeeds.
     */
    public static ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Starts this screen with type stored under TYPE; callers should pass one of the TYPE_PAY_
     * constants.
     */
    public static void gotoActivity(Context mContext, String type) {
        Intent intent = new Intent(mContext, TipActivity.class);
        intent.putExtra(TYPE, type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.buy_result));
        look = (Button) findViewById(R.id.btn);
        tip_iv = (ImageView) findViewById(R.id.tip_iv);
        tip_detail_tv = (TextView) findViewById(R.id.tip_detail_tv);
        tip_title_tv = (TextView) findViewById(R.id.tip_title_tv);

        // init must come after the four findViewById calls above, because setData writes to all of
        // those views.
        init();
    }

    private void setData(int iv, String title, String detail, String btn_text) {
        tip_iv.setBackgroundResource(iv);
        tip_title_tv.setText(title);
        tip_detail_tv.setText(detail);
        look.setText(btn_text);
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtn(v);
            }
        });
    }

    private void init() {
        type = getIntent().getStringExtra(TYPE);
        if (TYPE_PAY_SUCCESS.equals(type)) {
            setData(R.drawable.single_select, "恭喜您，已成功支付", "支付成功后客服人员会为您审核保单，请耐心等待审核审核结果！", getString(R.string.look_my_order));
            // setData still runs first to set the success text, and the button is then hidden, so
            // its listener cannot be reached on success.
            look.setVisibility(View.GONE);
            clearActivities();
        } else if (TYPE_PAY_FAIL.equals(type)) {
            setData(R.drawable.question_mark_for_fail, "很遗憾，支付失败", "请重新确认您是否完成支付或 联系客服人员协助您解决！", getString(R.string.repay));
        } else if (TYPE_PAY_CANNCEL.equals(type)) {
            // Cancellation reuses the failure icon, texts and button label.
            setData(R.drawable.question_mark_for_fail, "很遗憾，支付失败", "请重新确认您是否完成支付或 联系客服人员协助您解决！", getString(R.string.repay));

        }
    }

    private void clearActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing afterwards keeps finished activities from staying referenced in the static
        // list.
        activities.clear();
    }

    public void clickBtn(View view) {
        // A successful payment falls through with no action, while failure and cancellation both
        // just close this screen.
        if (!TYPE_PAY_SUCCESS.equals(type)) {
            if (TYPE_PAY_FAIL.equals(type)) {
                finish();
            } else if (TYPE_PAY_CANNCEL.equals(type)) {
                finish();
            }
        }
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }
}
