/*
 * Opens a page in a WebView with JavaScript on. The title and url come from intent extras. A value
 * without a scheme separator is treated as a page name and prefixed with InterfaceUrls.BASE_URL.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

/**
 * 应用内网页：标题取 "title"，地址取 "url"；只给页面名(如 "commonQuestionHtml")时拼上服务器地址
 */
public class WebViewActivity extends BaseActivity {

	public static final String TITLE_KEY = "title";
	public static final String URL_KEY = "url";

	@ViewInject(id = R.id.webView)
	private WebView webView;

	public static void gotoWebViewActivity(Context mContext, String title, String url) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(URL_KEY, url);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getStringExtra(TITLE_KEY));
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// Surrounding whitespace is trimmed first, so a value of only spaces counts as empty.
		String url = getStringExtra(URL_KEY).trim();
		// An empty url loads nothing and leaves the WebView blank.
		if (!url.isEmpty()) {
			// For example, "commonQuestionHtml" becomes BASE_URL + "commonQuestionHtml", while any
			// value containing "://" is loaded unchanged.
			if (!url.contains("://")) {
				url = InterfaceUrls.BASE_URL + url;
			}
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
}
