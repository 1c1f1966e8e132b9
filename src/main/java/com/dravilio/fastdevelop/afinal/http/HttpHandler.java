/*
 * Runs one HTTP request or file download in doInBackground and turns each step into a progress
 * update tagged with an UPDATE_* code; onProgressUpdate maps that code to onStart, onLoading,
 * onFailure or onSuccess of the AjaxCallBack. request sends a GET, or a POST whose body writeBody
 * builds. download streams the reply into a file. Both open their connection through open, which
 * records it so that stop can disconnect it from another thread. The volatile stopped flag is
 * checked in the read loops, before the outcome is published and again before each callback, so
 * once stop has run no further callback is made.
 */
package com.dravilio.fastdevelop.afinal.http;

import com.dravilio.fastdevelop.afinal.core.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request of FinalHttp, run on a worker thread over HttpURLConnection. Its callbacks come back
 * on the main thread. execute takes the url, the AjaxParams of a POST body (null for GET), the
 * target path of a download (null otherwise) and whether a download resumes an existing file.
 */
public class HttpHandler<T> extends AsyncTask<Object, Object, Object> {

	/**
	 * These codes go first in every publishProgress call, and onProgressUpdate reads the values
	 * after them by position. LOADING carries count and current, FAILURE carries the exception,
	 * status and message, and SUCCESS carries the result.
	 */
	private static final int UPDATE_START = 1;
	private static final int UPDATE_LOADING = 2;
	private static final int UPDATE_FAILURE = 3;
	private static final int UPDATE_SUCCESS = 4;

	private final int timeout;
	private final AjaxCallBack<T> callback;
	private final String requestCode;
	/**
	 * Set by stop from another thread; volatile, so that the worker's read loops and
	 * onProgressUpdate see it without locking.
	 */
	private volatile boolean stopped;
	/**
	 * The last connection opened, kept so that stop can disconnect it and break a blocked read.
	 */
	private volatile HttpURLConnection connection;
	/**
	 * Starts far in the past so that the first loading call passes the rate check. Long.MIN_VALUE
	 * / 2 keeps now - lastLoadingTime from overflowing, which Long.MIN_VALUE itself would do.
	 */
	private long lastLoadingTime = Long.MIN_VALUE / 2;

	/**
	 * timeout is used in ms for both connect and read. A null callback gets no events, because
	 * onProgressUpdate and loading both return early for it.
	 */
	public HttpHandler(int timeout, AjaxCallBack<T> callback, String requestCode) {
		this.timeout = timeout;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params are positional; params[3] is unboxed, so it must not be null even for a plain
		// request.
		String url = (String) params[0];
		AjaxParams body = (AjaxParams) params[1];
		String target = (String) params[2];
		boolean isResume = (Boolean) params[3];
		// Published before any network work, so onStart comes before progress and the outcome.
		publishProgress(UPDATE_START);
		try {
			Object result = target == null ? request(url, body) : download(url, target, isResume);
			// A stopped request publishes nothing, even when its read loop ended early with a
			// partial result.
			if (!stopped) {
				publishProgress(UPDATE_SUCCESS, result);
			}
		} catch (IOException e) {
			if (!stopped) {
				// Only a StatusException carries an HTTP status; timeouts and connection errors
				// report 0. Exceptions without a message report their toString instead.
				int errorNo = e instanceof StatusException ? ((StatusException) e).status : 0;
				publishProgress(UPDATE_FAILURE, e, errorNo, e.getMessage() == null ? e.toString() : e.getMessage());
			}
		}
		// Outcomes travel only as progress updates; the task's own result is always null.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object... values) {
		// Checked again on delivery, because stop may run between publishing and delivery.
		if (stopped || callback == null) {
			return;
		}
		switch ((Integer) values[0]) {
		case UPDATE_START:
			callback.onStart();
			break;
		case UPDATE_LOADING:
			callback.onLoading((Long) values[1], (Long) values[2]);
			break;
		case UPDATE_FAILURE:
			callback.onFailure((Throwable) values[1], (Integer) values[2], (String) values[3], requestCode);
			break;
		case UPDATE_SUCCESS:
			// Unchecked: a plain request yields a String and a download a File, so T has to match
			// the kind of request that was started.
			callback.onSuccess((T) values[1], requestCode);
			break;
		}
	}

	/**
	 * Sends a GET (body null) or a POST and returns the reply's text. Runs on the calling thread.
	 */
	public String request(String url, AjaxParams body) throws IOException {
		// open throws at once if stop has already run.
		HttpURLConnection conn = open(url);
		try {
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				writeBody(conn, body);
			}
			// Any status of 300 or more, including a redirect the connection did not follow,
			// becomes a StatusException before any reply is read.
			checkStatus(conn);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// On stop the loop ends early; the partial text is returned but never published.
			while (!stopped && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString(charsetOf(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Saves the reply into target. With isResume an existing file is continued from its length
	 * with a Range request; a server that ignores the range sends the whole file again.
	 */
	private File download(String url, String target, boolean isResume) throws IOException {
		File file = new File(target);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Only resuming an existing non-empty file asks for a range. For example, 1000 bytes on
		// disk send Range: bytes=1000-.
		long existing = isResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = open(url);
		try {
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int status = conn.getResponseCode();
			// This is tested before checkStatus, which would otherwise report 416 as a failure.
			if (existing > 0 && status == 416) {
				// the range starts at the end: the file is already complete
				return file;
			}
			checkStatus(conn);
			// Only a 206 reply is appended. A 200 reply to a range request overwrites the file
			// from the start, and current restarts at 0.
			boolean append = existing > 0 && status == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? existing : 0;
			long length = conn.getContentLengthLong();
			// count is the whole file's size: 1000 bytes kept plus a Content-Length of 500 gives
			// 1500. Without a length, count is -1.
			long count = length < 0 ? -1 : current + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Stop or cancel ends the loop and leaves the bytes written so far on disk, where
				// a later resume can continue them.
				while (!stopped && !isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					loading(count, current, false);
				}
			} finally {
				out.close();
				in.close();
			}
			// Forced, so the final byte count is reported even inside the rate interval.
			loading(count, current, true);
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		// The connection is stored before stopped is read, while stop sets stopped before reading
		// the connection. A stop that races with open is therefore either seen here or disconnects
		// this connection.
		connection = conn;
		if (stopped) {
			throw new IOException("stopped");
		}
		return conn;
	}

	private void checkStatus(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			throw new StatusException(status, conn.getResponseMessage());
		}
	}

	/**
	 * Writes the body url-encoded, or as multipart/form-data when the params carry files, and
	 * reports the bytes sent through onLoading.
	 */
	private void writeBody(HttpURLConnection conn, AjaxParams body) throws IOException {
		// Parts are byte arrays or Files. They are collected first so that the exact total length
		// is known before anything is sent.
		List<Object> parts = new ArrayList<Object>();
		if (body.isMultipart()) {
			String boundary = "----FinalHttp" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, String> entry : body.urlParams.entrySet()) {
				parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (AjaxParams.FileWrapper fileWrapper : body.fileLists) {
				File file = new File(fileWrapper.fileName);
				parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ fileWrapper.key + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: " + fileWrapper.contentType + "\r\n\r\n").getBytes("UTF-8"));
				// The File is kept as its own part so that its bytes are streamed in the copy loop
				// rather than held in memory.
				parts.add(file);
				parts.add("\r\n".getBytes("UTF-8"));
			}
			parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			parts.add(body.getParamString().getBytes("UTF-8"));
		}
		// Counts the bytes of every part, e.g. 200 bytes of headers plus a 5000-byte file give
		// 5200. Fixed-length streaming sends exactly this many, so the files must not change size
		// before they are copied.
		long count = 0;
		for (Object part : parts) {
			count += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}
		conn.setFixedLengthStreamingMode(count);
		OutputStream out = conn.getOutputStream();
		long current = 0;
		for (Object part : parts) {
			if (part instanceof File) {
				InputStream in = new FileInputStream((File) part);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						// Only file parts report progress; byte parts just advance current.
						loading(count, current, false);
					}
				} finally {
					in.close();
				}
			} else {
				out.write((byte[]) part);
				current += ((byte[]) part).length;
			}
		}
		out.close();
		// A url-encoded body never calls loading, so it reports no progress at all.
		if (body.isMultipart()) {
			loading(count, current, true);
		}
	}

	/**
	 * Publishes at most once per callback rate. With the default of 1000 ms, reads at 0, 400 and
	 * 1100 ms publish at 0 and 1100. force bypasses the check; a null callback or progress turned
	 * off publishes nothing.
	 */
	private void loading(long count, long current, boolean force) {
		if (callback == null || !callback.isProgress()) {
			return;
		}
		long now = System.nanoTime() / 1000000;
		if (force || now - lastLoadingTime >= callback.getRate()) {
			lastLoadingTime = now;
			publishProgress(UPDATE_LOADING, count, current);
		}
	}

	/**
	 * Returns the charset parameter without quotes, e.g. text/html; charset="ISO-8859-1" gives
	 * ISO-8859-1. Without one it returns UTF-8.
	 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.toLowerCase().startsWith("charset=")) {
					return param.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	/**
	 * Stops the request, keeping what a download has written so far; no callback follows.
	 */
	public void stop() {
		// stopped is set before the disconnect, so the IOException the worker then gets is treated
		// as a stop, not as a failure.
		stopped = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Aborts the request and cancels the task, so no callback reaches a page that is gone.
	 */
	public void close() {
		stop();
		cancel(true);
	}

	/**
	 * Carries the HTTP status so that doInBackground can report it as errorNo.
	 */
	private static class StatusException extends IOException {
		final int status;

		StatusException(int status, String message) {
			super(status + " " + message);
			this.status = status;
		}
	}
}
