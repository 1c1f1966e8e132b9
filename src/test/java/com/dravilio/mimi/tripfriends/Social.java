package com.dravilio.mimi.tripfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.TestBackend;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

/** What the square and circle tests share: a seed user's session, rows, results and the backend. */
public final class Social {

	private Social() {
	}

	/** Starts the backend and stores a seed user's session the way the app keeps it. */
	public static void loginAs(String userId) throws Exception {
		TestBackend.start();
		SaveUserUtil user = SaveUserUtil.getInstance(RuntimeEnvironment.getApplication());
		user.savaUserId(userId);
		user.savaToken("token-" + userId);
	}

	/** Opens Home, goes to the Discover page and taps that row; what it started. */
	public static Intent fromDiscover(int row) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.discover_rl).performClick();
		waitFor(() -> home.findViewById(row) != null);
		home.findViewById(row).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Runs the main looper, its clock going on, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The list's row showing that text (scrolled to), or null. */
	public static View row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			for (int c = 0; c < list.getChildCount(); c++) {
				if (find(list.getChildAt(c), text) != null) {
					return list.getChildAt(c);
				}
			}
		}
		return null;
	}

	/** The list of that page (fragment) of the activity. */
	public static ListView list(FragmentActivity activity, Class<? extends Fragment> page) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				return (ListView) fragment.getView().findViewById(R.id.listView);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** The text view under view showing that text, or null. */
	public static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the screen the activity started last for a result. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** Hands the closed screen's result back to the screen that opened it. */
	public static void giveBack(Activity from, Activity closed) {
		assertTrue(closed.isFinishing());
		shadowOf(from).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
	}

	/**
	 * The phone's media store, as the camera and the album see it: the pictures a test put in
	 * (newest first), and a file the camera is to write stays a file.
	 */
	public static class MediaStoreOfTheTest extends ContentProvider {

		public static final List<File> pictures = new ArrayList<File>();

		/** Makes this the media store of the running test, with no pictures. */
		public static void install() {
			pictures.clear();
			Robolectric.setupContentProvider(MediaStoreOfTheTest.class, MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = pictures.size() - 1; i >= 0; i--) {
				cursor.addRow(new Object[] { i + 1, pictures.get(i).getAbsolutePath() });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** A photo as a camera writes it: a small JPEG at that path. */
	public static File photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The id of the item with that text in a list the backend gave. */
	public static String idOf(String answer, String text) {
		int at = answer.indexOf("\"text\":\"" + text + "\"");
		int id = answer.lastIndexOf("\"id\":\"", at);
		return answer.substring(id + 6, answer.indexOf('"', id + 6));
	}

	/** The backend's answer to a GET. */
	public static String get(String path) {
		try {
			return answer((HttpURLConnection) new URL(System.getProperty("mimi.server") + path).openConnection());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The backend's answer to a POST, as another user's phone would send it. */
	public static String post(String path, String... keysAndValues) throws Exception {
		return send(path, false, keysAndValues);
	}

	/** The same with one photo as "pic", as the upload sends it. */
	public static String postWithPhoto(String path, String... keysAndValues) throws Exception {
		return send(path, true, keysAndValues);
	}

	private static String send(String path, boolean photo, String... keysAndValues) throws Exception {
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
				fields.append("--part\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.jpg\"\r\n\r\n");
			}
			out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
			if (photo) {
				out.write(Files.readAllBytes(photo(File.createTempFile("photo", ".jpg")).toPath()));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write("--part--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		return answer(connection);
	}

	private static String answer(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}
}
