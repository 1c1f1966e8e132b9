package com.dravilio.mimi;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The device around the app in tests: its media store and address book, the task it shows on top,
 * the services the app binds, how long its sounds last, and the pictures a camera takes or a QR
 * code gives.
 */
public final class TestDevice {

	/** The pictures in the media store, oldest first. */
	public static final List<File> pictures = new ArrayList<File>();
	/** The address book's phone rows, in the order of the projection the app asks for. */
	public static final List<Object[]> phoneBook = new ArrayList<Object[]>();

	private TestDevice() {
	}

	/** Makes Content the media store and the address book of the running test, both empty. */
	public static void installContent() {
		pictures.clear();
		phoneBook.clear();
		Robolectric.setupContentProvider(Content.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(Content.class, ContactsContract.AUTHORITY);
	}

	/**
	 * The device's own content: the media store lists the pictures (newest first) and, as the media
	 * scanner the camera intent passes its file through, keeps a file a file; the address book
	 * gives its phone rows.
	 */
	public static class Content extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
				MatrixCursor cursor = new MatrixCursor(projection);
				for (Object[] row : phoneBook) {
					cursor.addRow(row);
				}
				return cursor;
			}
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
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The package whose screen the device shows on top (MessageTool notifies when it is not the app). */
	public static void showOnTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, "Top");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Creates the service and hands it to the app's bindService (Robolectric binds no service by itself). */
	public static <T extends Service> T bind(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		T service = Robolectric.buildService(cls).create().get();
		Intent intent = new Intent(app, cls);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
				service.onBind(intent));
		return service;
	}

	/** Every sound the media player opens lasts that long. */
	public static void soundsLast(int millis) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	/** A photo as a camera writes it (stubs/files/photo_1.png) at that path. */
	public static File photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/files/photo_1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The photo the camera (or crop) intent asks for, written where its EXTRA_OUTPUT says. */
	public static void takePhoto(Intent camera) throws Exception {
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
	}

	/** A picture of the QR code of that text. */
	public static File qrCode(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
