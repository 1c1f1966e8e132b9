/*
 * Share screen that previews what is being shared and sends it through UMengShareUtil to one of
 * five platforms. Callers start it with gotoShare, which passes icon URL, name, link and text as
 * extras, or with gotoShareActivity, which passes a bitmap through the static mBitmap field.
 * initView reads these values into the preview views and into mImageContent, the one content
 * object that every share button sends. Tapping a platform disables its row until the share
 * listener's onComplete reports back for that platform. Activity results are forwarded to the
 * share utility.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.share.FrontiaSocialShareContent;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengShareUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity {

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
	
	public final static String ICONBITMAPKEY = "iconBitmap";
	public final static String TYPE = "Type";
	
	/**
	 * Static hand-off slot for a bitmap, which is not put in the extras. gotoShareActivity sets
	 * it, and either branch of initView clears it, so it is not kept after the screen has read it.
	 */
	public static Bitmap mBitmap = null;
	
	public static void gotoShare(final Context context, String pic,
			String name, String url, String content) {
		// TIMEKEY and TYPE are not set here, so initView takes the text branch for this path.
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(ICONKEY, pic);
		intent.putExtra(NAMEKEY, name);
		intent.putExtra(CONTENTKEY, content);
		intent.putExtra(CONTENURLTKEY, url);
		context.startActivity(intent);
		
	}
	
	/**
	 * The parameter TYPE hides the class constant, so the constant must be qualified as
	 * ShareActivity.TYPE to use it as the key. The bitmap is handed over through mBitmap rather
	 * than the extras; initView() reads mBitmap.
	 */
	public static void gotoShareActivity(final Context context, Bitmap pic,
			String TYPE) {
		Intent intent = new Intent(context, ShareActivity.class);
		// A null bitmap leaves any earlier mBitmap in place.
		if (pic != null) {
			mBitmap = pic;
		}
		intent.putExtra(ShareActivity.TYPE, TYPE);
		context.startActivity(intent);
		
	}
	
	/**
	 * Holds the TYPE extra. The value ICONBITMAPKEY selects the bitmap preview in initView.
	 */
	String type = "";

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
		// All five platform rows share one listener, which switches on the view id.
		qqRl.setOnClickListener(mOnClickListener);
		qqzoneRl.setOnClickListener(mOnClickListener);
		weixinRl.setOnClickListener(mOnClickListener);
		weixinfriendsRl.setOnClickListener(mOnClickListener);
		microblogRl.setOnClickListener(mOnClickListener);

		String icon = getStringExtra(ICONKEY);
		String name = getStringExtra(NAMEKEY);
		String time = getStringExtra(TIMEKEY);
		type = getStringExtra(TYPE);
		String content = getStringExtra(CONTENTKEY);
		String contentUrl = getStringExtra(CONTENURLTKEY);
		
		/**
		 *如果是照片分享 ，类型是位图
		 * */
		if(ICONBITMAPKEY.equals(type))
		{
			iconIv.setImageBitmap(mBitmap);
			mImageContent.setmBitmap(mBitmap);
			//释放资源
			mBitmap = null;
		}else{
			nameTv.setText(name);
			timeTv.setText(time);
			contentTv.setText(content);
			SetImageUtil.setViewImage(iconIv, icon, this);
			// Also cleared on the text path, and the share content's bitmap is set to null, so a
			// bitmap left from an earlier call is not attached to a text share.
			mBitmap = null;
			mImageContent.setmBitmap(null);
		}
		
		mShareUtil = UMengShareUtil.getInstance(getContext());
		mShareUtil.setUMengShareUtilListener(mUMengShareUtilListener);

		mImageContent.setImage(icon);
		mImageContent.setSummary(content);
		// An empty name is replaced by a fixed title string for the shared content.
		if (!name.isEmpty()) {
			mImageContent.setTitle(name);
		} else {
			mImageContent.setTitle("来自驴迹导游");
		}
		mImageContent.setUrl(contentUrl);
		

	}

	/**
	 * onStart does nothing. onComplete re-enables the row for the platform that finished, whatever
	 * eCode it reports, which undoes the disable done in the click listener.
	 */
	UMengShareUtil.UMengShareUtilListener mUMengShareUtilListener = new UMengShareUtil.UMengShareUtilListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (SHARE_MEDIA.QQ == platform) {
				qqRl.setEnabled(true);
			} else if (SHARE_MEDIA.QZONE == platform) {
				qqzoneRl.setEnabled(true);
			} else if (SHARE_MEDIA.WEIXIN == platform) {
				weixinRl.setEnabled(true);
			} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				weixinfriendsRl.setEnabled(true);
			} else if (SHARE_MEDIA.SINA == platform) {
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
					// The row is disabled before the share call, so a second tap cannot start
					// another QQ share until onComplete re-enables it. The other cases follow the
					// same pattern, each with its own analytics event name and share method.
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
				// An exception from any share call is only printed, and the screen stays open.
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result received here is handed to the share utility obtained through the same
		// getInstance call that initView used.
		UMengShareUtil.getInstance(getContext()).onActivityResult(requestCode,
				resultCode, data);
	}

}
