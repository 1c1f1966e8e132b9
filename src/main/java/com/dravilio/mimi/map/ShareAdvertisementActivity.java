/*
 * Share screen for an advertisement that also claims a coupon once a share succeeds. gotoShare
 * starts it for a result with REQUESTCODE and passes icon URL, name, link, text and coupon_id as
 * extras. initView shows the preview and fills mImageContent, which every platform button sends
 * through UMengShareUtil. When onComplete fires for one of the five platforms, getCoupon requests
 * the coupon if the report code is 200 and none has been claimed yet, and then the row is
 * re-enabled. A successful claim sets isGetCoupon, shows a dialog and sets RESULT_OK for the
 * caller.
 */
package com.dravilio.mimi.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.dialog.AlertDialogUtil;
import com.dravilio.mimi.share.FrontiaSocialShareContent;
import com.dravilio.mimi.util.Net.AdvertisementNetUtil;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengShareUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * 分享广告
 */
public class ShareAdvertisementActivity extends BaseActivity {

	@ViewInject(id = R.id.icon_iv)
	private ImageView iconIv;

	@ViewInject(id = R.id.name_tv)
	private TextView nameTv;

	@ViewInject(id = R.id.time_tv)
	private TextView timeTv;

	@ViewInject(id = R.id.content_tv)
	private TextView contentTv;

	@ViewInject(id = R.id.qqRl)
	private RelativeLayout qqRl;

	@ViewInject(id = R.id.qqzoneRl)
	private RelativeLayout qqzoneRl;

	@ViewInject(id = R.id.weixinRl)
	private RelativeLayout weixinRl;

	@ViewInject(id = R.id.weixinfriendsRl)
	private RelativeLayout weixinfriendsRl;

	@ViewInject(id = R.id.microblogRl)
	private RelativeLayout microblogRl;

	private UMengShareUtil mShareUtil;
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	public final static String ICONKEY = "icon";
	public final static String NAMEKEY = "name";
	public final static String TIMEKEY = "time";
	public final static String CONTENTKEY = "content";
	public final static String CONTENURLTKEY = "contentUrl";
	public final static String COUPON_ID = "coupon_id";
	/**
	 * The caller's onActivityResult receives this request code. After a successful coupon claim,
	 * the result code that comes with it is RESULT_OK.
	 */
	public final static int REQUESTCODE = 10001;
	public static final String TYPE = "Type";

	public static void gotoShare(final Context context, String pic,
			String name, String url, String content, String coupon_id) {
		Intent intent = new Intent(context, ShareAdvertisementActivity.class);
		intent.putExtra(ICONKEY, pic);
		intent.putExtra(NAMEKEY, name);
		intent.putExtra(CONTENTKEY, content);
		intent.putExtra(CONTENURLTKEY, url);
		intent.putExtra(COUPON_ID, coupon_id);
		((Activity)context).startActivityForResult(intent,REQUESTCODE);
	}

	String type = "";
	/**
	 * Kept as fields rather than locals because getCoupon needs coupon_id after initView has
	 * returned.
	 */
	String coupon_id = "";
	String name = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.share));
		TextView tv = (TextView) findViewById(R.id.detail_back_tv);
		tv.setText(getString(R.string.cancnel));
		// 隐藏掉返回箭头
		findViewById(R.id.detail_back_iv).setVisibility(View.GONE);
		qqRl.setOnClickListener(mOnClickListener);
		qqzoneRl.setOnClickListener(mOnClickListener);
		weixinRl.setOnClickListener(mOnClickListener);
		weixinfriendsRl.setOnClickListener(mOnClickListener);
		microblogRl.setOnClickListener(mOnClickListener);

		String icon = getStringExtra(ICONKEY);
		name = getStringExtra(NAMEKEY);
		String time = getStringExtra(TIMEKEY);
		coupon_id = getStringExtra(COUPON_ID);
		type = getStringExtra(TYPE);
		String content = getStringExtra(CONTENTKEY);
		String contentUrl = getStringExtra(CONTENURLTKEY);
		// There is no bitmap branch in this screen. The preview always comes from the text extras
		// and the icon URL, and the share content's bitmap is set to null.
		nameTv.setText(name);
		timeTv.setText(time);
		contentTv.setText(content);
		SetImageUtil.setViewImage(iconIv, icon, this);
		mImageContent.setmBitmap(null);

		mShareUtil = UMengShareUtil.getInstance(getContext());
		mShareUtil.setUMengShareUtilListener(mUMengShareUtilListener);

		mImageContent.setImage(icon);
		mImageContent.setSummary(content);
		// A fixed title is used instead when the name extra is empty.
		if (!name.isEmpty()) {
			mImageContent.setTitle(name);
		} else {
			mImageContent.setTitle("来自驴迹导游");
		}
		mImageContent.setUrl(contentUrl);

	}

	UMengShareUtil.UMengShareUtilListener mUMengShareUtilListener = new UMengShareUtil.UMengShareUtilListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			System.out.println("eCode" + eCode);
			// For each of the five platforms the coupon attempt runs before the row is re-enabled.
			// A platform outside these five triggers neither.
			if (SHARE_MEDIA.QQ == platform) {
				getCoupon(eCode);
				qqRl.setEnabled(true);
			} else if (SHARE_MEDIA.QZONE == platform) {
				getCoupon(eCode);
				qqzoneRl.setEnabled(true);
			} else if (SHARE_MEDIA.WEIXIN == platform) {
				getCoupon(eCode);
				weixinRl.setEnabled(true);
			} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				getCoupon(eCode);
				weixinfriendsRl.setEnabled(true);
			} else if (SHARE_MEDIA.SINA == platform) {
				getCoupon(eCode);
				microblogRl.setEnabled(true);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.qqRl: // 分享qq好友
					FDDebug.d("分享qq好友");
					// The row stays disabled until onComplete reports for this platform, which is
					// also where the coupon is requested. The other cases repeat this pattern with
					// their own event and share call.
					qqRl.setEnabled(false);
					UMengStatistticUtil.onEvent(getContext(),
							"share_qq_friend");
					mShareUtil.shareToQQ(mImageContent);
					break;
				case R.id.weixinRl: // 分享到微信
					FDDebug.d("分享到微信");
					weixinRl.setEnabled(false);
					UMengStatistticUtil.onEvent(getContext(),
							"share_weixin_friend");
					mShareUtil.shareToWeixin(mImageContent);
					break;
				case R.id.microblogRl: // 分享到微博
					FDDebug.d("分享到微博");
					microblogRl.setEnabled(false);
					UMengStatistticUtil.onEvent(getContext(), "share_sina");
					mShareUtil.shareToWeibo(mImageContent);
					break;
				case R.id.qqzoneRl: // 分享到qq空间
					FDDebug.d("分享到qq空间");
					qqzoneRl.setEnabled(false);
					UMengStatistticUtil.onEvent(getContext(),
							"share_qq_space");
					mShareUtil.shareToQQZone(mImageContent);
					break;
				case R.id.weixinfriendsRl: // 分享到微信朋友圈
					FDDebug.d("分享到微信朋友圈");
					weixinfriendsRl.setEnabled(false);
					UMengStatistticUtil.onEvent(getContext(),
							"share_weixin_circle");
					mShareUtil.shareToWeixinCycle(mImageContent);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	};

	/**
	 * Set only in onSuccess, so a failed claim leaves it false and the next share that reports 200
	 * tries again.
	 */
	boolean isGetCoupon; 
	
	// 分享成功后领取优惠券，只领取一次
	private void getCoupon(int eCode) {
		// Example: a first share reports 200, so the request is sent. After that request succeeds,
		// a later share reporting 200 is skipped. A share reporting any other code never sends a
		// request.
		if(!isGetCoupon && eCode==200){
			AdvertisementNetUtil.getCoupon(getContext(), coupon_id,
					new OnNetResultListener() {
						
						@Override
						public void onSuccess(String sender, String result) {
							
							isGetCoupon = true;
							System.out.println("FDToastUtil.show(getContext(), );");
							// Increments the wallet count through TipUtil, then tells the user in
							// a dialog that the coupon is now in the wallet.
							TipUtil.getInstance().myWalletCountPlusOne();
							AlertDialogUtil alert = new AlertDialogUtil(getContext());
							alert.show("领取成功，已放进我的钱包！",
									"确定", null, "取消", null);
							// RESULT_OK goes back to the caller that started this screen with
							// REQUESTCODE. Without a successful claim, no result is set anywhere
							// in this class.
							setResult(Activity.RESULT_OK);
						
						}

						@Override
						public void onFailed(String sender, String result) {
							System.out.println("onFailed:::::::::"+NetworkErrorsUtil.getInstance().getErrorString(result));
							// Shows the error text that NetworkErrorsUtil maps from the raw result
							// and leaves isGetCoupon unset.
							FDToastUtil.show(getContext(), NetworkErrorsUtil
									.getInstance().getErrorString(result));
						}
					});
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result received here is passed to the share utility from the same getInstance call
		// that initView used.
		UMengShareUtil.getInstance(getContext()).onActivityResult(requestCode,
				resultCode, data);
	}

}
