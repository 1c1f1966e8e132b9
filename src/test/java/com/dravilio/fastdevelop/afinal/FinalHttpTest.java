/*
 * Each test starts a loopback HttpServer on a free port, and its handlers record parts of the
 * request in fields. The test then drives FinalHttp, waits in Result.await, which pumps the main
 * looper until a callback arrives, and checks what the server saw. /echo answers every request
 * with a fixed JSON body. /file serves a ten-byte payload, either all of it or from an open-ended
 * Range.
 */
package com.dravilio.fastdevelop.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravilio.fastdevelop.afinal.http.AjaxCallBack;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * How FinalHttp puts params on the wire (query, form, multipart) and resumes a download, against a
 * server started here. The replies come back through the callbacks on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {

	/**
	 * Ten bytes "0123456789"; the resume test writes the first five locally so the server sends
	 * the other five.
	 */
	private static final byte[] FILE = "0123456789".getBytes();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Volatile because the server's handler thread writes these and the test thread reads them
	 * after await.
	 */
	private volatile String method;
	private volatile String query;
	private volatile String contentType;
	private volatile String range;
	private volatile String body;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				method = exchange.getRequestMethod();
				query = exchange.getRequestURI().getRawQuery();
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				// Decoded as UTF-8 so the multipart test can match the Chinese field value in the
				// text.
				body = new String(readAll(exchange.getRequestBody()), "UTF-8");
				reply(exchange, 200, "{\"ret\":\"success\"}".getBytes());
			}
		});
		server.createContext("/file", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				range = exchange.getRequestHeaders().getFirst("Range");
				if (range == null) {
					reply(exchange, 200, FILE);
					return;
				}
				// Handles only the open-ended form "bytes=N-": it strips the prefix and the
				// trailing dash, so "bytes=5-" gives 5.
				int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
				// For from = 5 this sets "bytes 5-9/10", and the 206 reply carries the five bytes
				// "56789".
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (FILE.length - 1) + "/" + FILE.length);
				byte[] rest = new byte[FILE.length - from];
				System.arraycopy(FILE, from, rest, 0, rest.length);
				reply(exchange, 206, rest);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getPutsParamsInQuery() throws Exception {
		Result<Object> result = new Result<Object>();
		new FinalHttp().get(base + "/echo", params(), result);
		result.await();

		assertEquals("GET", method);
		// params() holds a=1, b="x y&z" and a null c. The expected text shows that c is left out,
		// the space is sent as + and & as %26.
		assertEquals("a=1&b=x+y%26z", query);
		assertEquals("{\"ret\":\"success\"}", result.value);
		// get passes no request code, so onSuccess receives null as its tag.
		assertEquals(null, result.requestCode);
	}

	@Test
	public void postSendsFormAndHandsBackRequestCode() throws Exception {
		Result<Object> result = new Result<Object>();
		new FinalHttp().post(base + "/echo", params(), result, "1700000000000");
		result.await();

		assertEquals("POST", method);
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("a=1&b=x+y%26z", body);
		assertEquals("{\"ret\":\"success\"}", result.value);
		// The fourth post argument comes back unchanged as the requestTag of onSuccess.
		assertEquals("1700000000000", result.requestCode);
	}

	@Test
	public void postWithFileSendsMultipart() throws Exception {
		File pic = folder.newFile("head.png");
		Files.write(pic.toPath(), "PNGDATA".getBytes());
		AjaxParams params = new AjaxParams();
		params.put("nickname", "小明");
		// The part's filename comes from the file name head.png, and "png" shows up as
		// Content-Type image/png.
		params.put("pic", pic, "png");
		Result<Object> result = new Result<Object>();
		new FinalHttp().post(base + "/echo", params, result, null);
		result.await();

		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(body.contains("Content-Disposition: form-data; name=\"nickname\"\r\n\r\n小明\r\n"));
		assertTrue(body.contains("Content-Disposition: form-data; name=\"pic\"; filename=\"head.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\nPNGDATA\r\n"));
		// The closing boundary ends with "--" followed by CRLF.
		assertTrue(body.endsWith("--\r\n"));
	}

	@Test
	public void downloadResumesFromTheFileLength() throws Exception {
		File target = folder.newFile("package.zip");
		FileOutputStream out = new FileOutputStream(target);
		out.write(FILE, 0, 5);
		out.close();
		Result<File> result = new Result<File>();
		new FinalHttp().download(base + "/file", null, target.getAbsolutePath(), true, result, false);
		result.await();

		// The target already holds 5 bytes, so the request carries "bytes=5-" and the five served
		// bytes are appended after them.
		assertEquals("bytes=5-", range);
		assertEquals("0123456789", new String(Files.readAllBytes(target.toPath())));
		// The last onLoading reports the full 10 bytes for both count and current, not the 5 bytes
		// sent.
		assertEquals(10L, result.count);
		assertEquals(10L, result.current);
	}

	private static AjaxParams params() {
		AjaxParams params = new AjaxParams();
		params.put("a", "1");
		params.put("b", "x y&z");
		// The cast selects the String overload of put for the null value.
		params.put("c", (String) null);
		return params;
	}

	private static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
		// The exact length is sent up front, so the body is written in one piece and close ends
		// the exchange.
		exchange.sendResponseHeaders(status, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static class Result<T> extends AjaxCallBack<T> {
		boolean done;
		T value;
		String requestCode;
		long count;
		long current;

		@Override
		public void onLoading(long count, long current) {
			this.count = count;
			this.current = current;
		}

		@Override
		public void onSuccess(T t, String requestTag) {
			value = t;
			requestCode = requestTag;
			done = true;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
			// Callbacks run while await idles the main looper, so this error is thrown out of
			// await and fails the test.
			throw new AssertionError(strMsg, t);
		}

		void await() throws InterruptedException {
			// Up to 1000 rounds of 10 ms, about 10 s; each round runs the callbacks posted to the
			// main looper.
			for (int i = 0; i < 1000 && !done; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no reply", done);
		}
	}
}
