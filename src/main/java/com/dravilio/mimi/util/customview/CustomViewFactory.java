/*
 * Creates pre-styled tab views for LinearLayout rows, sized from the screen width read once in the
 * constructor. The two fixed-size creators scale a 170 by 73 cell from a 640-wide base. The three
 * views built in code all get weight 1, so siblings share any leftover width.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.t20000.lvji.R;

public class CustomViewFactory { 
	
	private Context context;
	private int screenWidth;
	public CustomViewFactory(Context context){
		this.context = context;
		screenWidth = FDDisplayManagerUtil.getWidth(context);
		
	}
	
	public TextView createTextView(){ 
		TextView mtv = new TextView(context);
		// Integer arithmetic multiplies before dividing to keep precision. On a 1080-pixel screen
		// the width is 1080*170/640 = 286 and the height 1080*73/640 = 123, both truncated.
		LayoutParams p = new LayoutParams(screenWidth*170/640,screenWidth*73/640);
		p.weight = 1;
		p.gravity = Gravity.CENTER;
		mtv.setGravity(Gravity.CENTER);
		mtv.setSingleLine(true);
		mtv.setTextColor(Color.parseColor("#666666"));
		mtv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		mtv.setLayoutParams(p);
		mtv.setFocusable(true);
		mtv.setBackgroundResource(R.drawable.classify_select);
		return mtv;
	}
	
	public TextView createTextView2(){
		TextView mtv = new TextView(context);
		// Wraps its content instead of using the scaled cell, and uses a different background
		// drawable.
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		p.weight = 1;
		p.gravity = Gravity.CENTER;
		mtv.setGravity(Gravity.CENTER);
		mtv.setLayoutParams(p);
		mtv.setSingleLine(true);
		mtv.setTextColor(Color.parseColor("#666666"));
		mtv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		mtv.setFocusable(true);
		mtv.setBackgroundResource(R.drawable.detail_tabs_bt);
		return mtv;
	}
	
	public ImageView createImageView(){
		ImageView miv = new ImageView(context);
		LayoutParams p = new LayoutParams(screenWidth*170/640,screenWidth*73/640);
		p.weight = 1;
		p.gravity = Gravity.CENTER;
		
		miv.setLayoutParams(p);
		miv.setFocusable(true);
		miv.setBackgroundResource(R.drawable.classify_select);
		return miv; 
	}
	
	public LinearLayout createImageButton(){
		// Inflated with a null root, so the layout's root layout_* attributes are not applied; the
		// caller must supply params when adding it.
		LinearLayout mib = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.custom_image_button, null);
		return mib;
	}
	
}
