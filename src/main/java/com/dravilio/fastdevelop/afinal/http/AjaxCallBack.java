package com.dravilio.fastdevelop.afinal.http;

/**
 * Callbacks of one FinalHttp request, all called on the main thread. requestTag is the request
 * code given to FinalHttp.post, or null.
 */
public abstract class AjaxCallBack<T> {

	private boolean progress = true;
	private int rate = 1000;

	/**
	 * Turns onLoading on or off; rate is the least time in ms between two onLoading calls.
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	public void onStart() {
	}

	/**
	 * @param count total bytes to send or receive, or -1 when not known
	 * @param current bytes sent or received so far
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t, String requestTag) {
	}

	/**
	 * @param errorNo the HTTP status for an error reply, 0 when no reply came
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
	}
}
