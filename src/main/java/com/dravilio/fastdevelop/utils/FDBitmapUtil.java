package com.dravilio.fastdevelop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FDBitmapUtil {

	/**
	 * Decodes the file scaled down by powers of two while the longer side stays at least maxPix.
	 */
	public static Bitmap decodeFile(String path, int maxPix) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, maxPix);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes the resource like decodeFile.
	 */
	public static Bitmap decodeBitmap(int resId, Context context, int maxPix) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = sampleSize(options, maxPix);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int maxPix) {
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (maxPix > 0 && longer / (sample * 2) >= maxPix) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * The bitmap scaled to exactly newWidth x newHeight.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, Context context) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/**
	 * The bitmap with its corners rounded by roundPx; roundPx of the height or more gives a circle
	 * or pill.
	 */
	public static Bitmap createRoundCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float radius = Math.min(roundPx, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * The bitmap as a round picture with a border of color, borderPx wide.
	 */
	public static Bitmap createRoundCornerBitmap(Bitmap bitmap, int color, int borderPx) {
		Bitmap output = createRoundCornerBitmap(bitmap, Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderPx);
		RectF rect = new RectF(borderPx / 2f, borderPx / 2f, bitmap.getWidth() - borderPx / 2f,
				bitmap.getHeight() - borderPx / 2f);
		float radius = Math.min(rect.width(), rect.height()) / 2f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		return output;
	}

	public static Drawable bitmap2drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
