/*
 * Gets an image from the camera or the album, optionally through a crop step, and compresses it
 * before handing the bitmap to onBitmap. getPic, openCamera and openPhoto record needCrop and
 * start the capture. onActivityResult routes by the capture action code, or by GETPIC_OK after
 * cropping, into talkPhoto and then compressImage. The keepOriginal flag is set only around an
 * uncropped album pick, so that file is neither deleted nor overwritten.
 */
package com.dravilio.mimi.map.drawnmap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;

import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.album.AlbumActivity;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.talkphoto.CapturePhoto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks an image from camera or album, optionally cropped, then compresses it, in place unless it is
 * an album file picked without cropping. Subclasses
 * override onBitmap to receive the result.
 */
public class GetPicActivity extends BaseActivity {
	
	private CapturePhoto capture;
	/**
	 * Read when the result arrives, so it must be set before dispatching a capture.
	 */
	private boolean needCrop;
	private boolean keepOriginal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		capture = new CapturePhoto(this);
		
	}
	/**
	 * 选择图片
	 * @param needCrop 是否截图
	 */
	public void getPic(boolean needCrop) {
		final CharSequence[] items = { "拍照", "从相册选取", "取消" };
		this.needCrop = needCrop;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(GetPicActivity.this);
		builder.setTitle("图片");
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("拍照")) {
					FDDebug.d("拍照");
					// 1：拍照
					capture.dispatchTakePictureIntent(1,15);
				} else if (items[item].equals("从相册选取")) {
					// The dialog's album choice opens AlbumActivity, while openPhoto uses the
					// capture helper with action 2.
					nextActivity(AlbumActivity.class);
				} else if (items[item].equals("取消")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * 打开照相机，暴露给子类的方法
	 * @param needCrop 是否截图
	 */
	public void openCamera(boolean needCrop) {
		this.needCrop = needCrop;
		capture.dispatchTakePictureIntent(1,15);
	}
	
	/**
	 * 打开相册，暴露给子类的方法
	 * @param needCrop 是否截图
	 */
	public void openPhoto(boolean needCrop) {
		this.needCrop = needCrop;
		// 2：从相册选取
		capture.dispatchTakePictureIntent(2,15);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and onBitmap is not called.
		if (resultCode == RESULT_OK) { // 如果操作成功

			// A result matching GETPIC_OK hands imagePath straight to talkPhoto, ahead of the
			// action-code checks.
			if (requestCode == GETPIC_OK) {
				FDDebug.d("GETPIC_OK");
				talkPhoto(imagePath);
			} else if (capture.getActionCode() == 2) {

				// The action code is cleared before handling, so this branch runs once for each
				// dispatched capture.
				capture.clearActionCode();
				Uri targetUri = data.getData();
				if (targetUri != null) {
					if (needCrop) {
						startPhotoZoom(targetUri);
					} else {
						try {
							String[] proj = { MediaColumns.DATA };
							// Resolves the picked content URI to a file path through the DATA
							// column. Any failure here is printed and no bitmap is delivered.
							Cursor cursor = managedQuery(targetUri, proj,null, null,null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaColumns.DATA);

							cursor.moveToFirst();
							String uploadPhotPath = cursor.getString(column_index);
							FDDebug.d("PICK_IMAGE");
							// Setting the flag tells compressImage to leave the album file alone.
							// The finally block resets it even if compression throws.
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

				if (needCrop) { // 如果需要截图
					Uri u = Uri.fromFile(new File(capture.getPath()));
					startPhotoZoom(u);
				} else {
					FDDebug.d("SHOT_IMAGE");
					talkPhoto(capture.getPath());
				}
			}
		}
	}
	/**
	 * 对获取到的图片进行处理
	 * @param path 地址
	 */
	public void talkPhoto(String path){
		compressImage(path);
	}
	/**
	 * 处理后的Bitmap  可继承改变数据
	 * @param bitmap 处理后的位图
	 */
	public void onBitmap(Bitmap bitmap) {
		
	}
	/**
	 * 压缩图片
	 * @param imgFileName 图片的地址
	 */
	public void compressImage(String imgFileName) {
		//压缩的是同一张图，取1000大小
		Bitmap image = FDBitmapUtil.decodeFile(imgFileName,1000);
		//删除原始的文件
		if (!keepOriginal) FDFileUtil.deleteFile(new File(imgFileName), getContext());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			float options = 90;
			// Quality starts at 100 and then drops by 10 while the output exceeds 200 KB (integer
			// KB). The lowest quality tried is 20. For example, 600 KB at 100, then 350 KB at 90,
			// then 190 KB at 80 stops at 80.
			while (baos.toByteArray().length / 1024 > 200 && options > 10) {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, (int) options, baos);
				options -= 10;
			}
			FDDebug.d("压缩后大小 "+baos.toByteArray().length / 1024);
			// onBitmap receives the decoded bitmap, not the compressed bytes, and it is called
			// before the file is rewritten.
			onBitmap(image);
			if (keepOriginal) return;
			
			//将压缩过的图片赋给原地址
			try {
				// Replaces the deleted original with the compressed JPEG. Write errors are only
				// printed.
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
