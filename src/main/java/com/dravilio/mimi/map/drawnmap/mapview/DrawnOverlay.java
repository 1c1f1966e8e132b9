/*
 * Base for layers drawn over a map: each subclass draws onto a canvas, handles touches, and can
 * react when the image is ready.
 */
package com.dravilio.mimi.map.drawnmap.mapview;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class DrawnOverlay
{
	private String name;

	public DrawnOverlay(String name)
	{
		this.name = name;
	}

	public void onImageReady()
	{
	}

	public abstract void draw(Canvas paramCanvas);

	public abstract void onTouch(MotionEvent paramMotionEvent);
}
