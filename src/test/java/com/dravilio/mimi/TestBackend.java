package com.dravilio.mimi;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravilio.mimi.util.SaveUserUtil;

/**
 * The backend replacement (stubs/java/backend) for tests and the start: started once per run with
 * the shipped data, on the port of the mimi.server setting that surefire gives every test. Also
 * the calls other users' phones make to it, and a seed user's session as the app keeps it.
 */
public final class TestBackend {

	private TestBackend() {
	}

	/** Starts the backend replacement unless this run has started it already. */
	public static synchronized void start() throws Exception {
		if (System.getProperty("mimi.backend.running") != null) {
			return;
		}
		int port = new URL(System.getProperty("mimi.server")).getPort();
		Backend.start(port, "stubs/data/seed.json", "stubs/files");
		System.setProperty("mimi.backend.running", "true");
	}

	/** Starts the backend and stores a seed user's session (token "token-" + id) the way the app keeps it. */
	public static void loginAs(String userId) throws Exception {
		start();
		SaveUserUtil.sharedpreferencesUtil = null;
		SaveUserUtil user = SaveUserUtil.getInstance(RuntimeEnvironment.getApplication());
		user.savaUserId(userId);
		user.savaToken("token-" + userId);
	}

	/** Runs the main looper until the condition holds (network answers come back on it), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The backend's answer to a GET. */
	public static String get(String path) {
		try {
			return answer((HttpURLConnection) new URL(System.getProperty("mimi.server") + path).openConnection());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The backend's answer to a POST, as another user's phone would send it. */
	public static String post(String path, String... keysAndValues) {
		return send(path, false, keysAndValues);
	}

	/** The same with one photo (stubs/files/photo_1.png) as "pic", as the upload sends it. */
	public static String postWithPhoto(String path, String... keysAndValues) {
		return send(path, true, keysAndValues);
	}

	/** The backend's answer to a POST, as JSON. */
	public static JSONObject api(String path, String... keysAndValues) {
		return JSON.parseObject(post(path, keysAndValues));
	}

	private static String send(String path, boolean photo, String... keysAndValues) {
		try {
			start();
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mimi.server") + path).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
			try (OutputStream out = connection.getOutputStream()) {
				StringBuilder fields = new StringBuilder();
				for (int i = 0; i < keysAndValues.length; i += 2) {
					fields.append("--part\r\nContent-Disposition: form-data; name=\"").append(keysAndValues[i]).append("\"\r\n\r\n")
							.append(keysAndValues[i + 1]).append("\r\n");
				}
				if (photo) {
					fields.append("--part\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.png\"\r\n\r\n");
				}
				out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
				if (photo) {
					out.write(Files.readAllBytes(Paths.get("stubs/files/photo_1.png")));
					out.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
				out.write("--part--\r\n".getBytes(StandardCharsets.UTF_8));
			}
			return answer(connection);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String answer(HttpURLConnection connection) throws IOException {
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}
}
