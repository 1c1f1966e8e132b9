/*
 * Gets a photo from the camera or the gallery, decodes it, turns it upright by its EXIF
 * orientation and writes it back at the same path as a JPEG of about 200 KB or less. A gallery
 * file taken without cropping is left untouched. getPic, openCamera and openPhoto store needCrop
 * and launch a source through CapturePhoto. onActivityResult then routes the result, by the base
 * class's GETPIC_OK request code or by CapturePhoto's pending action code, either to
 * startPhotoZoom for cropping or to talkPhoto. talkPhoto is the hook subclasses override, and it
 * runs compressImage on the path first.
 */
package com.dravilio.mimi.map.drawnmap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.album.AlbumActivity;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.talkphoto.CapturePhoto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetPicFragmentActivity extends BaseFragmentActivity {

	private CapturePhoto capture;
	/**
	 * Set by each entry point before launching, and read only when the result comes back in
	 * onActivityResult.
	 */
	private boolean needCrop;
	/**
	 * True only while talkPhoto runs for a gallery file picked without cropping; compressImage
	 * then returns before deleting or rewriting that file.
	 */
	private boolean keepOriginal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		capture = new CapturePhoto(this);

	}

	public void getPic(boolean needCrop) {
		final CharSequence[] items = { "拍照", "从相册选取", "取消" };
		this.needCrop = needCrop;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("图片");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("拍照")) {
					FDDebug.d("拍照");
					// action code 1: camera
					capture.dispatchTakePictureIntent(1, 15);
				} else if (items[item].equals("从相册选取")) {
					nextActivity(AlbumActivity.class);
				} else if (items[item].equals("取消")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	public void openCamera(boolean needCrop) {
		this.needCrop = needCrop;
		capture.dispatchTakePictureIntent(1, 15);
	}

	public void openPhoto(boolean needCrop) {
		this.needCrop = needCrop;
		// action code 2: pick from gallery
		capture.dispatchTakePictureIntent(2, 15);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped here, before the pending action code is cleared.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == super.GETPIC_OK) {
			FDDebug.d("GETPIC_OK");
			talkPhoto(imagePath);
		} else if (capture.getActionCode() == 2) {
			capture.clearActionCode();
			Uri targetUri = data.getData();
			if (targetUri != null) {
				if (needCrop) {
					startPhotoZoom(targetUri);
				} else {
					try {
						// Resolves the content Uri to a file path through the DATA column; a null
						// cursor or a missing column ends in the catch below.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(targetUri, proj, null,
								null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String uploadPhotPath = cursor
								.getString((column_index));
						FDDebug.d("PICK_IMAGE");
						keepOriginal = true;
						try {
							talkPhoto(uploadPhotPath);
						} finally {
							keepOriginal = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (capture.getActionCode() == 1) {
			capture.clearActionCode();
			if (needCrop) {
				Uri u = Uri.fromFile(new File(capture.getPath()));
				startPhotoZoom(u);
			} else {
				FDDebug.d("SHOT_IMAGE");
				talkPhoto(capture.getPath());
			}
		}
	}

	/**
	 * Subclasses override this to use the finished file; compressImage runs first, so the file at
	 * path is already upright and compressed when they see it, unless keepOriginal is set.
	 */
	public void talkPhoto(String path) {
		compressImage(path);
	}

	public void compressImage(String imgFileName) {
		try {
			// 防止图片旋转
			ExifInterface exif = new ExifInterface(imgFileName);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			int rotate = 0;
			// Only the three plain rotations are mapped; mirrored or undefined orientations leave
			// rotate at 0 and the image unturned.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
			Bitmap image = FDBitmapUtil.decodeFile(imgFileName, 1000);
			// 旋转图片输出
			if (rotate > 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotate);
				Bitmap rotateBitmap = Bitmap.createBitmap(image, 0, 0,
						image.getWidth(), image.getHeight(), matrix, true);
				// The decoded bitmap is recycled only once the rotated copy exists, so image
				// always points at a live bitmap.
				if (rotateBitmap != null) {
					image.recycle();
					image = rotateBitmap;
				}
			}
			FDDebug.d("rotate::::" + rotate + "");
			// Unless it is an album file picked without cropping, the source file is removed here
			// and rewritten at the same path below, so callers keep using imgFileName.
			if (keepOriginal) return;
			FDFileUtil.deleteFile(new File(imgFileName), getContext());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 90;
			// 这里压缩 图片大小在200k以内
			for (float i = 90; (baos.toByteArray().length / 1024) > 200 && i > 10; i -= 10) {
				options = (int) i;
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			FDDebug.d("压缩后大小 " + baos.toByteArray().length / 1024);
			FileOutputStream out = new FileOutputStream(new File(imgFileName));
			out.write(baos.toByteArray());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
