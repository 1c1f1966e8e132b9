/*
 * Builds map marker views from the item_map_ioc layout: each shows an icon and, when more than one
 * item is grouped, a count, and carries the caller's position as its view tag. A single lazily
 * created instance holds the screen height used for the scaled sizes and one cached default view.
 * Each createDefaultView call returns that same cached view, so a second call reconfigures the
 * view handed out before. The deprecated createView(int,int) stores its image and count views in
 * fields that setImageBitmap, setText and setImageResource later change, so those must run after
 * it.
 */
package com.dravilio.mimi.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.t20000.lvji.R;

public class MapViewFactory1 {

	@Deprecated
	private TextView number_tx;//待废弃
	@Deprecated
	private ImageView ioc_img;//待废弃
	private View defaultView;//默认系统地标
	/**
	 * Shared instance, created on the first getInstance call and kept from then on.
	 */
	private static MapViewFactory1 mapViewFactory;
	/**
	 * Read once at construction; every size in createView(int,int) is a proportion of it divided
	 * by 1100.
	 */
	private final int mainHeight;
	private Context context;
	private MapViewFactory1(Context mContext) {
		this.context=mContext;
		mainHeight = FDDisplayManagerUtil.getHeight(context);
	}
	public static MapViewFactory1 getInstance(Context contex) {
		if (mapViewFactory == null) {
			// The application context is kept, so the instance does not hold on to the caller's
			// context.
			mapViewFactory = new MapViewFactory1(contex.getApplicationContext());
		}
		return mapViewFactory;
	}
	@Deprecated
	public View createView(int position,int size) {
		RelativeLayout main_layout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_map_ioc, null);
		// Integer arithmetic runs left to right, so each step truncates: with mainHeight 1100 the
		// width argument is 253000*124/1100/176 = 162 and the height is 230.
		int[] mSize = ParamsUtil.getInstance(context).getViewHeight(
				mainHeight * 230 * 124 / 1100 / 176, mainHeight * 230 / 1100);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				mSize[0], mSize[1]);
		main_layout.setLayoutParams(rp);
		LinearLayout map_ioc_layout = (LinearLayout) main_layout
				.findViewById(R.id.map_ioc_layout);
		ParamsUtil.getInstance(context).setViewSize(map_ioc_layout,
				mainHeight * 230 * 124 / 1100 / 172, mainHeight * 230 / 1100);
		ioc_img = (ImageView) main_layout.findViewById(R.id.ioc_img);
		ioc_img.setBackgroundResource(R.color.transparent);
		// With mainHeight 1100 the image becomes 230*125/185 = 155 high and 155*104/131 = 123
		// wide.
		LinearLayout.LayoutParams map_ioc_layoutParams = (LinearLayout.LayoutParams) ParamsUtil
				.getInstance(context).setViewSize(
						ioc_img,
						mainHeight * 230 / 1100 * 125 / 185 * 104 / 131,
						mainHeight * 230 / 1100 * 125 / 185);
		// Top margin is 15/1100 of the screen height, so 15 when mainHeight is 1100.
		map_ioc_layoutParams.topMargin = mainHeight * 15 / 1100;
		ioc_img.setLayoutParams(map_ioc_layoutParams);
		number_tx = (TextView) main_layout.findViewById(R.id.number_tx);
		ParamsUtil.getInstance(context).setViewSize(number_tx,
				mainHeight * 230 / 1100 * 40 / 185,
				mainHeight * 230 / 1100 * 40 / 185);
		number_tx.setText(size+"");
		main_layout.setTag(position);
		return main_layout;
	}
	/**
	 * 默认系统地标view
	 * */
	public View createDefaultView(int position,int size){
		// Inflated only once; each later call reconfigures and returns this same view object.
		if (defaultView == null) {
			defaultView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_map_ioc, null);
		}
		ImageView img = (ImageView) defaultView.findViewById(R.id.ioc_img);
		img.setImageResource(R.drawable.map_default_ioc);
		
		TextView number_tx = (TextView) defaultView.findViewById(R.id.number_tx);
		// The count is shown only when several items share the marker; a size of 0 or 1 hides it.
		if(size>1){
			number_tx.setText(size+"");
			number_tx.setVisibility(View.VISIBLE);
		}else{
			number_tx.setVisibility(View.GONE);
		}
		defaultView.setTag(position);
		defaultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return defaultView;
	}
	/**
	 * 带数据显示图标形象view
	 * */
	public View createView(int position, int size, Bitmap mBitmap) {
		// Unlike the default view, a new view is inflated on every call, so each returned marker
		// is independent.
		RelativeLayout main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_map_ioc, null);
		ImageView img = (ImageView) main_layout.findViewById(R.id.ioc_img);
		TextView number_tx = (TextView) main_layout.findViewById(R.id.number_tx);
		if (size > 1) {
			number_tx.setText(size + "");
			number_tx.setVisibility(View.VISIBLE);
		} else {
			number_tx.setVisibility(View.GONE);
		}
		main_layout.setTag(position);
		img.setImageBitmap(mBitmap);
		ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		main_layout.setLayoutParams(vp);
		return main_layout;
	}
	
	
	@Deprecated
	public void setImageBitmap(Bitmap bitmap) {
		// Throws a NullPointerException unless createView(int,int) has run first, because ioc_img
		// is only set there.
		ioc_img.setImageBitmap(bitmap);
	}
	
	@Deprecated
	public void setText(String number, boolean isShow) {
		// When hidden the count keeps its layout space (INVISIBLE), unlike the GONE used by the
		// newer methods.
		if (isShow) {
			number_tx.setVisibility(View.VISIBLE);
			number_tx.setText(number);
		} else {
			number_tx.setVisibility(View.INVISIBLE);
		}

	}
	@Deprecated
	public void setImageResource(int id) {
		ioc_img.setImageResource(id);
	}

}
