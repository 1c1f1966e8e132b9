/*
 * Asks the server for a WeChat Pay order, hands it to the WeChat SDK and handles the pay result. A
 * caller starts it with gotoActivity, which sets the flag extra, and onCreate then posts either a
 * ticket-purchase request or an activation request, chosen by the static type. When the server
 * answers "success", the order fields are copied into a PayReq, sent to WeChat, and the activity
 * finishes. The result comes back later through handleIntent to onResp, in an instance started
 * without the flag. That instance still sees the type the payment started with, because type is
 * static.
 */
package com.t20000.lvji.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.drawnmap.custom.MMapDialog;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.personal_center.TipActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * TYPE is the intent extra key and TICKET_TYPE the value that selects the ticket flow; any
     * other value, null included, selects the activation flow.
     */
    public static String TICKET_TYPE = "TicketType";
    public static String TYPE = "Type";

    private IWXAPI api;
    
    /**
     * Only this launcher sets flag to true, so only launches made through it send a payment
     * request. The three ids are read back by activateTicketPay.
     */
    public static void gotoActivity(Context mContext, String type, String scenery_id, String travel_id, String ticket_id){
    	Intent intent = new Intent(mContext, WXPayEntryActivity.class);
    	intent.putExtra("flag", true);
    	intent.putExtra(WXPayEntryActivity.TYPE, type);
    	intent.putExtra("scenery_id", scenery_id);
		intent.putExtra("travel_id", travel_id);
		intent.putExtra("ticket_id", ticket_id);
    	mContext.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setContentView(view);
        TipActivity.activities.add(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // An intent without the flag, such as the one WeChat delivers with the result, leaves the
        // static type as the last payment set it.
        boolean flag = getIntent().getBooleanExtra("flag", false);
        if(flag == true){
        	// 微信的支付结果回到新的页面，按发起支付时的类型处理
        	type = getIntent().getStringExtra(WXPayEntryActivity.TYPE);
        }
        // Passes the intent to the SDK, which calls onResp on this handler when the intent carries
        // a WeChat response.
        api.handleIntent(getIntent(), this);
        
        if(flag == true){
        	if(WXPayEntryActivity.TICKET_TYPE.equals(type)){
        		activateTicketPay();
        	}else{
        		activatePay();
        	}
        }
    }
    
    /**
     * Filled only by activateTicketPay from the launch extras; they stay empty in the activation
     * flow.
     */
    String travel_id = "", ticket_id = "", scenery_id = "";
    /**
     * Static, so it outlives this instance and is shared by every instance; fail and onResp branch
     * on it.
     */
    static String type = "";
    private void activateTicketPay() {
    	travel_id = getStringExtra("travel_id");
		ticket_id = getStringExtra("ticket_id");
		scenery_id = getStringExtra("scenery_id");
    	
        AjaxParams params = new AjaxParams();
        params.put("user_id", SaveUserUtil.getInstance(this).getUserId());
        params.put("scenic_id", scenery_id);
        params.put("travel_id", travel_id);
        params.put("ticket_id", ticket_id);
        params.put("access_token", SaveUserUtil.getInstance(this).getToken());
        // Note the key mismatch: the scenery_id extra goes to the server as scenic_id. On a
        // "success" ret the content object's fields become the PayReq; any other ret, or a failed
        // request, goes to fail.
        NetFactory.post(this,Api.WX_PAY_CODE.api,params, new NetCallBack<String>(){
            
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                String ret = FDJsonUtil.getString(t, "ret");
                if("success".equals(ret)){
                    String content = FDJsonUtil.getString(t, "content");
                    PayReq req = new PayReq();
                    req.appId = FDJsonUtil.getString(content, "appid");
                    req.partnerId = FDJsonUtil.getString(content, "partnerid");
                    req.prepayId = FDJsonUtil.getString(content, "prepayid");
                    req.nonceStr = FDJsonUtil.getString(content, "noncestr");
                    req.timeStamp = FDJsonUtil.getString(content, "timestamp");
                    req.packageValue = FDJsonUtil.getString(content, "package");
                    req.sign = FDJsonUtil.getString(content, "sign");
                    
                    // The activity finishes right after sending, so the result is handled by
                    // whatever instance WeChat opens next.
                    api.sendReq(req);
                    finish();
                }else{
                	fail();
                }
            }
            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                fail();
            }
        });
        
    }
    
    /**
     * 激活支付
     */
    private void activatePay() {
        AjaxParams params = new AjaxParams();
        params.put("user_id",SaveUserUtil.getInstance(this).getUserId());
        params.put("access_token",SaveUserUtil.getInstance(this).getToken());
        // If DrawnMapManager holds a same-scenic ticket with a non-empty ticket id, that ticket id
        // and its scenic ids are sent. Otherwise only the manager's own id is sent as scenic_id.
        if(DrawnMapManager.getInstance(this).getSame_scenic_ticket()!=null&&  !FDValidateUtil.isEmptyString(DrawnMapManager.getInstance(this).getSame_scenic_ticket().getTicket_id())){
            params.put("ticket_id", DrawnMapManager.getInstance(this).getSame_scenic_ticket().getTicket_id());
            params.put("scenic_id", DrawnMapManager.getInstance(this).getSame_scenic_ticket().getScenic_ids());
        }else{
            params.put("scenic_id", DrawnMapManager.getInstance(this).getId());
        }
        NetFactory.post(this,Api.WX_PAY_CODE.api,params, new NetCallBack<String>(){
            
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                String ret = FDJsonUtil.getString(t, "ret");
                if("success".equals(ret)){
                    String content = FDJsonUtil.getString(t, "content");
                    PayReq req = new PayReq();
                    req.appId = FDJsonUtil.getString(content, "appid");
                    req.partnerId = FDJsonUtil.getString(content, "partnerid");
                    req.prepayId = FDJsonUtil.getString(content, "prepayid");
                    req.nonceStr = FDJsonUtil.getString(content, "noncestr");
                    req.timeStamp = FDJsonUtil.getString(content, "timestamp");
                    req.packageValue = FDJsonUtil.getString(content, "package");
                    req.sign = FDJsonUtil.getString(content, "sign");
                    
                    api.sendReq(req);
                    finish();
                }else{
                	fail();
                }
            }
            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                fail();
            }
        });
        
    }

    /**
     * setIntent keeps getIntent in step with the newest intent, and handleIntent dispatches that
     * intent's response to onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    /**
     * Ticket flow: opens TipActivity with the failure type. Other flows: shows a toast and an
     * activation dialog. The dialog's complete callback only shows a toast, so in that flow the
     * activity finishes only when the dialog is cancelled.
     */
    private void fail(){
    	if(WXPayEntryActivity.TICKET_TYPE.equals(type)){
    		TipActivity.gotoActivity(getContext(), "type_pay_fail");
    	}else{
    		 FDToastUtil.show(getApplicationContext(), getString(R.string.pay_fail));
             MMapDialog dialog = new MMapDialog(this);
             dialog.show(MMapDialog.MMapDialogType.activate, new MMapDialog.ActivateCallBack() {
                 
                 @Override
                 public void complete(boolean stat) {
                     if(stat)
                         FDToastUtil.show(getApplicationContext(), getString(R.string.activate_success));
                     else
                         FDToastUtil.show(getApplicationContext(), getString(R.string.activate_fail));
                 }

                 @Override
                 public void cancel() {
                     finish();
                     
                 }
             });
    	}
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // errCode 0 counts as success. In the ticket flow it opens TipActivity with the
            // success type; in other flows it calls AutoGuidUtil.paySuccess and shows a toast.
            if (resp.errCode == 0) {
            	if(WXPayEntryActivity.TICKET_TYPE.equals(type)){
            		TipActivity.gotoActivity(getContext(), "type_pay_success");
            	}else{
	            	AutoGuidUtil.paySuccess(getApplicationContext());
                    FDToastUtil.show(getApplicationContext(), getString(R.string.pay_success));
            	}
            }else{
            	fail();
            	// Returning here leaves the activity open under the activation dialog that fail
            	// showed, so the dialog's cancel finishes it. The ticket flow falls through and
            	// finishes at once.
            	if(!WXPayEntryActivity.TICKET_TYPE.equals(type)){
            		return;
            	}
            }
        }
        // Also reached for responses of any other type, so every non-payment response closes the
        // activity.
        finish();
    }
    
}
