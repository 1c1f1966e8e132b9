/*
 * Gets a picture from the camera or the gallery and hands it to the system crop activity for a 300
 * by 300 square. It then saves the cropped bitmap as a PNG named by timestamp under lvji/shear in
 * the storage directory. onActivityResult routes by request code: 1 for the camera, GETPIC_OK for
 * the gallery and SHEAR_OK for the crop. onBitmap and onResult are empty hooks that receive the
 * bitmap and the saved file's path.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalActivity extends BaseActivity {

	/**
	 * The output location given to the camera, used when the camera result carries no data URI.
	 */
	private Uri mUri;

	@Override
	public void camera() {// 相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mUri = getUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri()); // set the image
															// file name
		startActivityForResult(intent, 1);
	}

	@Override
	public void album() {// 相册取
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, GETPIC_OK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -1 is Activity.RESULT_OK; any other result, such as a cancel, is only logged.
		if (resultCode == -1) {
			if (requestCode == 1) {// 在拍照之后
				if (data != null && data.getData() != null) {
					// 得到用户选择的图像的Uri
					Uri uri = data.getData();
					System.out.println("uri" + uri);
					startPhotoZoom(uri);
				} else {
					System.out.println("mUri" + mUri);
					startPhotoZoom(mUri);
				}
			} else if (requestCode == GETPIC_OK) {// 在相册选择后
				if (data != null && data.getData() != null) {
					Uri originalUri;
					originalUri = data.getData();
					startPhotoZoom(originalUri);
				}
			} else if (requestCode == SHEAR_OK) {// 剪切之后
				// The cropped image comes back in the "data" extra because return-data is set to
				// true when cropping starts.
				Bitmap photo = data.getParcelableExtra("data");

				if (photo != null) {
					SavePicInLocal(photo);
					onBitmap(photo);
				}
			}
		} else {
			System.out.println("取消");
		}

	}

	public void onBitmap(Bitmap bitmap) {

	}

	// 图片路径
	public void onResult(String path) {

	}

	// 截图
	@Override
	public void startPhotoZoom(Uri uri) {
		// 调用系统中自带的图片剪裁
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪（与下配合使用）
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// 设置是否返回数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SHEAR_OK);
	}

	protected String imagePath = "";
	/**
	 * The crop request code; it must differ from 1 and GETPIC_OK for onActivityResult to route
	 * correctly.
	 */
	protected int SHEAR_OK = 4;
	String picName;

	/**
	 * 将剪切后的图片保存到本地
	 */
	private void SavePicInLocal(Bitmap bitmap) {
		FileOutputStream fos = null;

		try {
			// 拼写拍好的图片名用于保存
			long time = System.currentTimeMillis();
			// Names are precise to the second, so two saves within the same second write to the
			// same file.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(time);
			picName = format.format(date) + ".png";

			// 找到路径
			File sdcardFolder = FDFileUtil.getStorageDir(getContext(), null);
			File folder = new File(sdcardFolder, "lvji/shear");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File pic = new File(folder, picName);
			fos = new FileOutputStream(pic);

			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			// Called before the stream is flushed and closed in the finally block; if anything
			// above throws, it is not called at all.
			onResult(pic.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

}
