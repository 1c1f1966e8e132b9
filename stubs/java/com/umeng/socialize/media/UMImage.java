/*
 * Stand-in for UMeng social's UMImage: the picture of a share, from a URL or a bitmap. The stand-in
 * share goes nowhere, so the picture is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
