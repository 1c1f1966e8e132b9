package com.dravilio.mimi.talkphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravilio.mimi.constant.Constant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens the camera (action code 1, the photo goes to a new file under the album folder, whose
 * path getPath() gives) or the picture chooser (action code 2) for the activity. The action code
 * is kept until clearActionCode, so the result is told apart by it.
 */
public class CapturePhoto {

	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	private Activity activity;
	private AlbumStorageDirFactory albumStorageDirFactory = new FroyoAlbumDirFactory();
	private int actionCode;
	private String path;

	public CapturePhoto(Activity activity) {
		this.activity = activity;
	}

	public void dispatchTakePictureIntent(int actionCode, int requestCode) {
		Intent intent;
		if (actionCode == 1) {
			File file;
			try {
				file = createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			path = file.getAbsolutePath();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
		}
		this.actionCode = actionCode;
		activity.startActivityForResult(intent, requestCode);
	}

	private File createImageFile() throws IOException {
		File albumDir = albumStorageDirFactory.getAlbumStorageDir(activity, Constant.BASE_FILE_PATH);
		if (!albumDir.isDirectory() && !albumDir.mkdirs()) {
			throw new IOException("can't make " + albumDir);
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return File.createTempFile(JPEG_FILE_PREFIX + timeStamp + "_", JPEG_FILE_SUFFIX, albumDir);
	}

	public int getActionCode() {
		return actionCode;
	}

	public void clearActionCode() {
		actionCode = 0;
	}

	public String getPath() {
		return path;
	}
}
