/*
 * Shows a bundled ticket package sold by an agency and lets the user pay for it by one of two
 * payment routes. gotoActivity passes agencyId and ticketId as extras; onCreate reads them, and
 * onResume fetches the package each time the screen resumes, so returning from payment reloads it.
 * getNetData parses the response and calls refreshView. refreshView either shows an empty hint or
 * fills the header and the scenic-spot list, and it builds sceneryId, the comma-joined ids of
 * spots not yet activated that both payment routes send. Both payment buttons are disabled while a
 * payment starts and are re-enabled by its callback or when the window regains focus.
 */
package com.dravilio.mimi.personal_center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.SceneryTicketDetailJS;
import com.dravilio.mimi.bean.json.SceneryTicketItemJS;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.pay.PayUtil;
import com.dravilio.mimi.util.HintEmptyUtil;
import com.dravilio.mimi.util.Net.SceneryNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.ListViewForScrollView;
import com.t20000.lvji.R;
import com.t20000.lvji.wxapi.WXPayEntryActivity;

import java.util.List;

/**
 * 代售套票
 */
public class AgencyTicketsActivity extends BaseActivity {
    /**
     * These views are looked up in initView rather than injected, so they stay null until onCreate
     * has run it.
     */
    ListViewForScrollView listView;
    TextView content;
    ImageView icon;
    TextView price_tv;
    ScrollView scroll;
    TextView alipay_tv;
    TextView weixin_pay_tv;
    /**
     * agencyId and ticketId come from the launching intent; sceneryId is rebuilt by refreshView
     * and stays null until the first load completes.
     */
    String agencyId, ticketId, sceneryId;
    HintEmptyUtil mHintEmptyUtil;
    SceneryTicketDetailJS mSceneryTicketDetailJS;
    Myadapter mMyadapter;

    /**
     * Static entry point. onCreate reads both ids back under the same "agencyId" and "ticketId"
     * keys.
     */
    public static void gotoActivity(Context mContext, String agencyId, String ticketId) {
        Intent intent = new Intent(mContext, AgencyTicketsActivity.class);
        intent.putExtra("agencyId", agencyId);
        intent.putExtra("ticketId", ticketId);
        mContext.startActivity(intent);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alipay_tv://支付宝
                    // Both payment cases go ahead only when SaveUserUtil.needLogin returns false
                    // for this context.
                    SaveUserUtil.getInstance(getContext());
                    if (!SaveUserUtil.needLogin(getContext()))
                        alipay();
                    break;
                case R.id.weixin_pay_tv://微信
                    SaveUserUtil.getInstance(getContext());
                    if (!SaveUserUtil.needLogin(getContext()))
                        weixinPay();
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from the setup steps below are caught and printed, so they never propagate
        // out of onCreate.
        try {
            setContentView(R.layout.activity_agency_tickets);
            getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
            getPublicTitleUtil().setTitleText(getString(R.string.buy_agency_tickets));
            // Registers this instance in the static TipActivity.activities list.
            TipActivity.activities.add(this);
            // The empty hint is prepared here and shown by refreshView when no package data is
            // available.
            mHintEmptyUtil = new HintEmptyUtil(this);
            mHintEmptyUtil.initHint();
            mHintEmptyUtil.setHintViewText("抱歉，没有查到相应的套票！", "");
            agencyId = getStringExtra("agencyId");
            ticketId = getStringExtra("ticketId");
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the page refetches after returning from any
        // other screen.
        getNetData();
    }


    private void initView() {
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        content = (TextView) findViewById(R.id.content);
        icon = (ImageView) findViewById(R.id.icon_iv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        scroll = (ScrollView) findViewById(R.id.scroll);


        alipay_tv = (TextView) findViewById(R.id.alipay_tv);
        alipay_tv.setOnClickListener(mOnClickListener);
        weixin_pay_tv = (TextView) findViewById(R.id.weixin_pay_tv);
        weixin_pay_tv.setOnClickListener(mOnClickListener);
        // The adapter starts with no list and reports zero rows until refreshView supplies one.
        mMyadapter = new Myadapter();
        listView.setAdapter(mMyadapter);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the page scrolls back to the top and both payment
        // buttons are re-enabled. This is what restores them after weixinPay, which does not
        // re-enable them itself.
        if (hasFocus) {
            scroll.scrollTo(0, 0);
            alipay_tv.setEnabled(true);
            weixin_pay_tv.setEnabled(true);
        }

    }


    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    private void alipay() {
        // Both buttons stay disabled until the PayUtil callback runs, so a second payment cannot
        // start while one is in progress.
        alipay_tv.setEnabled(false);
        weixin_pay_tv.setEnabled(false);
        // Sends the comma-joined sceneryId together with agencyId and ticketId.
        new PayUtil(getContext()).payTickets(sceneryId, agencyId, ticketId, new PayUtil.CallBack() {
            @Override
            public void complete(boolean stat) {
                // true leads to the TipActivity success screen and false to its failure screen;
                // the buttons are re-enabled either way.
                if (stat)
                    TipActivity.gotoActivity(getContext(), "type_pay_success");
                else
                    TipActivity.gotoActivity(getContext(), "type_pay_fail");
                alipay_tv.setEnabled(true);
                weixin_pay_tv.setEnabled(true);
            }
        });
    }

    private void weixinPay() {
        alipay_tv.setEnabled(false);
        weixin_pay_tv.setEnabled(false);
        // Hands off to WXPayEntryActivity with TICKET_TYPE and the same three ids as the other
        // route.
        WXPayEntryActivity.gotoActivity(getContext(), WXPayEntryActivity.TICKET_TYPE, sceneryId, agencyId, ticketId);
    }

    private void refreshView() {

        try {
            // Null data, a null scenic list and an empty one all show the empty hint and hide the
            // scroll content.
            if (mSceneryTicketDetailJS == null || mSceneryTicketDetailJS.getScenics() == null || mSceneryTicketDetailJS.getScenics().size() == 0) {
                mHintEmptyUtil.showHint();
                scroll.setVisibility(View.GONE);
                return;
            }
            mHintEmptyUtil.hideHint();
            scroll.setVisibility(View.VISIBLE);
            // 未激活景区的id用逗号连接
            sceneryId = "";
            for (int i = 0; i < mSceneryTicketDetailJS.getScenics().size(); i++) {
                // Example: spots 11 (status "0"), 12 (status "1") and 13 (status "0") give
                // "11,13"; the first match is assigned as is, and later ones are added with a
                // comma prefix.
                if ("0".equals(mSceneryTicketDetailJS.getScenics().get(i).getAct_status())) {
                    if (FDValidateUtil.isEmptyString(sceneryId))
                        sceneryId = mSceneryTicketDetailJS.getScenics().get(i).getScenic_id();
                    else
                        sceneryId += "," + mSceneryTicketDetailJS.getScenics().get(i).getScenic_id();
                }
            }

            // When every spot is already activated there is nothing left to buy, so both payment
            // buttons are disabled.
            if (FDValidateUtil.isEmptyString(sceneryId)) {
                alipay_tv.setEnabled(false);
                weixin_pay_tv.setEnabled(false);

            }
            // Replaces the adapter's list with the fresh scenic list and redraws the rows.
            mMyadapter.addScenics(mSceneryTicketDetailJS.getScenics());
            // The header image is loaded by picture name when one exists and hidden otherwise.
            if (!FDValidateUtil.isEmptyString(mSceneryTicketDetailJS.getPic_name()))
                SetImageUtil.setViewImage(icon, mSceneryTicketDetailJS.getPic_name(), getContext());
            else
                icon.setVisibility(View.GONE);
            // Price and description come straight from the response, and the description is
            // rendered as HTML.
            price_tv.setText(mSceneryTicketDetailJS.getPrice() + "元");
            content.setText(Html.fromHtml(mSceneryTicketDetailJS.getTicket_desc()));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void getNetData() {
        SceneryNetUitl.getSceneryTicket(getContext(), agencyId, ticketId, new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
                // The package data sits under the "content" key of the response.
                String content = FDJsonUtil.getString(result, "content");
                // An empty content leaves mSceneryTicketDetailJS as it was. So the first load then
                // shows the empty hint, while later loads keep the previous package.
                if (!FDValidateUtil.isEmptyString(content)) {
                    mSceneryTicketDetailJS = FDJsonUtil.getBean(content, SceneryTicketDetailJS.class);
                }

                refreshView();
            }

            @Override
            public void onFailed(String sender, String result) {
                // A failed request also refreshes, showing whatever was loaded before, or the
                // empty hint if nothing was.
                refreshView();
            }
        });


    }

    /**
     * Binds one row per scenic spot in the package, showing its name, price and activation state.
     */
    class Myadapter extends BaseAdapter {
        private List<SceneryTicketItemJS> scenics;

        @Override
        public int getCount() {
            // A missing list counts as zero rows, so the list can render before any data arrives.
            return scenics == null ? 0 : scenics.size();
        }

        @Override
        public Object getItem(int position) {
            return scenics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public void addScenics(List<SceneryTicketItemJS> scenics) {
            // Keeps the given list reference itself, then redraws.
            this.scenics = scenics;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView mHolderView;
            // Holder pattern: a new row is inflated once and its three TextViews are cached in the
            // tag, and recycled rows reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_agency_ticket, null);
                mHolderView = new HolderView();
                mHolderView.name = (TextView) convertView
                        .findViewById(R.id.name_tv);
                mHolderView.price = (TextView) convertView
                        .findViewById(R.id.price_tv);
                mHolderView.state = (TextView) convertView
                        .findViewById(R.id.state_tv);
                convertView.setTag(mHolderView);
            } else {
                mHolderView = (HolderView) convertView.getTag();
            }
            mHolderView.name.setText(scenics.get(position).getScenic_name());
            mHolderView.price.setText(scenics.get(position).getScenic_price() + "元");
            // Status "0" marks a spot not yet activated: the state text is cleared and the
            // R.drawable.sex_select icon is shown right of the price.
            if ("0".equals(scenics.get(position).getAct_status())) {
                mHolderView.state.setText("");
                mHolderView.price.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sex_select), null);
            } else {
                mHolderView.state.setText("已激活");
                // Clears any icon a recycled row may still carry from an inactive spot.
                mHolderView.price.setCompoundDrawables(null, null, null, null);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's name, price and state views so getView avoids repeated lookups.
     */
    class HolderView {
        public TextView name, price, state;
    }

}
