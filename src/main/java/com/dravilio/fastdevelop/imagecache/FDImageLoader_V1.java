package com.dravilio.fastdevelop.imagecache;

import android.content.Context;
import android.view.View;

/**
 * The image loader of InstantAdapterCore. It hands every call to FDImageLoader_V2, which shares one
 * FinalBitmap.
 */
public class FDImageLoader_V1 {

	private final FDImageLoader_V2 loader;

	public FDImageLoader_V1(Context context) {
		loader = FDImageLoader_V2.getInstance(context);
	}

	public void setImageSubDirInSDCard(String subDir) {
		loader.setImageSubDirInSDCard(subDir);
	}

	public void setImageUpperLimitPix(int imageUpperLimitPix) {
		loader.setImageUpperLimitPix(imageUpperLimitPix);
	}

	public void setDefaultImage(int resId) {
		loader.setDefaultImage(resId);
	}

	public void displayImage(String url_OR_filepath, View view) {
		loader.displayImage(url_OR_filepath, view);
	}
}
