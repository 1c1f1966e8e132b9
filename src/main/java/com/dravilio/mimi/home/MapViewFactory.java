/*
 * Builds map marker views from the item_map_ioc layout: an icon, plus a count badge shown only
 * when size is above 1, with the position stored as the view's tag. One factory is kept for the
 * process, and it holds the application context rather than the caller's.
 */
package com.dravilio.mimi.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.t20000.lvji.R;

public class MapViewFactory {
	private static MapViewFactory mapViewFactory;
	private Context context;
	private View defaultView;
	private MapViewFactory(Context mContext){
		this.context=mContext.getApplicationContext();
	}
	/**
	 * The first call creates the factory; later calls ignore the context they pass.
	 */
	public static MapViewFactory getInstance(Context context){
		if(mapViewFactory==null)
			mapViewFactory=new MapViewFactory(context.getApplicationContext());
		return mapViewFactory;
	}
	
	/**
	 * Inflates a new view on every call, so returned views are independent. Size 1 or less hides
	 * the badge, and size 3 shows "3".
	 */
	public View createView(int position, int size,Bitmap mBitmap){
		RelativeLayout main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.item_map_ioc, null);
		ImageView ioc_img = (ImageView) main_layout.findViewById(R.id.ioc_img);
		TextView number_tx = (TextView) main_layout.findViewById(R.id.number_tx);
		
		if (size > 1) {
			number_tx.setText(size+"");
			number_tx.setVisibility(View.VISIBLE);
		} else {
			number_tx.setVisibility(View.GONE);
		}
		main_layout.setTag(position);
		ioc_img.setImageBitmap(mBitmap);
		main_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return main_layout;
	}
	/**
	 * Reuses one cached view on every call, so each call overwrites the icon, count and tag of the
	 * view it returned before. A caller must be done with that view before asking again.
	 */
	public View createDefaultView(int position,int size){
		if(defaultView==null)
			defaultView=(RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.item_map_ioc, null);
		ImageView ioc_img = (ImageView) defaultView.findViewById(R.id.ioc_img);
		ioc_img.setImageResource(R.drawable.map_default_ioc);
		TextView number_tx = (TextView) defaultView.findViewById(R.id.number_tx);
		if (size > 1) {
			number_tx.setText(size+"");
			number_tx.setVisibility(View.VISIBLE);
		} else {
			number_tx.setVisibility(View.GONE);
		}
		number_tx.setText(size+"");
		defaultView.setTag(position);
		defaultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return defaultView;
	}
	
}
