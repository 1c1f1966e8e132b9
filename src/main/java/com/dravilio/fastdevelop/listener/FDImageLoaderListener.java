/*
 * Three ways to deliver a loaded bitmap with its source string, its view, or both.
 * FDImageLoader_V2 here calls only the (Bitmap, String) form.
 */
package com.dravilio.fastdevelop.listener;

import android.graphics.Bitmap;
import android.view.View;

public interface FDImageLoaderListener {
    public void bitmap(Bitmap bitmap, String source);
    public void bitmap(Bitmap bitmap, String source, View view);
    public void bitmap(Bitmap bitmap, View view);
}
