package com.dravilio.fastdevelop.afinal;

import com.dravilio.fastdevelop.afinal.http.AjaxCallBack;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.afinal.http.HttpHandler;

import java.io.File;
import java.io.IOException;

/**
 * HTTP client: GET with the params in the query, POST as a form (multipart when files are put),
 * and downloads to a file. Requests run in the background and report through an AjaxCallBack on
 * the main thread; the returned HttpHandler stops them.
 */
public class FinalHttp {

	private int timeout = 10 * 1000;

	public FinalHttp() {
	}

	/**
	 * Connect and read timeout in ms.
	 */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> HttpHandler<T> get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		return send(getUrlWithQueryString(url, params), null, null, false, callBack, null);
	}

	/**
	 * @param requestCode handed back to the callback's onSuccess and onFailure
	 */
	public <T> HttpHandler<T> post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack, String requestCode) {
		return send(url, params == null ? new AjaxParams() : params, null, false, callBack, requestCode);
	}

	/**
	 * Posts on the calling thread and returns the reply's text, or null when the request fails.
	 */
	public Object postSync(String url, AjaxParams params) {
		try {
			return new HttpHandler<Object>(timeout, null, null).request(url,
					params == null ? new AjaxParams() : params);
		} catch (IOException e) {
			return null;
		}
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		return download(url, null, target, false, callback, false);
	}

	/**
	 * Downloads url (with params in the query) into target; onSuccess gets the file.
	 *
	 * @param isResume continue an existing file from its length with a Range request
	 * @param small the callers pass true for small untracked files and false for tracked package
	 *            downloads; both are downloaded the same way
	 */
	public HttpHandler<File> download(String url, AjaxParams params, String target, boolean isResume,
			AjaxCallBack<File> callback, boolean small) {
		return send(getUrlWithQueryString(url, params), null, target, isResume, callback, null);
	}

	@SuppressWarnings("unchecked")
	private <T> HttpHandler<T> send(String url, AjaxParams body, String target, boolean isResume,
			AjaxCallBack<? extends Object> callBack, String requestCode) {
		HttpHandler<T> handler = new HttpHandler<T>(timeout, (AjaxCallBack<T>) callBack, requestCode);
		handler.execute(url, body, target, isResume);
		return handler;
	}

	private static String getUrlWithQueryString(String url, AjaxParams params) {
		if (params == null) {
			return url;
		}
		String query = params.getParamString();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
