/*
 * Builds the map's button layer: it inflates a shared layout into this view, sizes and skins the
 * back, route, photo and more buttons, and makes the bulletin rows as tall as the back button.
 * Route choices and text pass straight through to the BulletinView. Callers attach their own
 * handlers through the route and more getters, and the more button stays disabled until
 * setMoreEable is called.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

public class MMapBtnLayerView extends RelativeLayout {
	private Context mContext;
	private ImageView mmap_back_iv;
	private ToggleButton routeIv;
	private ImageView photoIv, moreIv;
	private BulletinView bulletinView;

	public MMapBtnLayerView(Context context) {
		super(context);
		init(context);
	}

	public MMapBtnLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// The layout is inflated with a null parent, so the root's XML layout params are dropped.
		// The tree is then added as this view's child so that the findViewById calls below can
		// reach the buttons.
		addView(LayoutInflater.from(mContext).inflate(R.layout.include_mmap_btn_layer, null));

		bulletinView = (BulletinView) findViewById(R.id.bulletinView);

		mmap_back_iv = (ImageView) findViewById(R.id.mmap_back_iv);
		routeIv = (ToggleButton) findViewById(R.id.routeIv);
		photoIv = (ImageView) findViewById(R.id.photoIv);
		moreIv = (ImageView) findViewById(R.id.moreIv);
		// Starts disabled; only setMoreEable turns it back on.
		moreIv.setEnabled(false);

		// Width and height pairs go to ParamsUtil: the three small buttons share one size, and the
		// photo button gets a larger square.
		ParamsUtil.getInstance(getContext()).setViewSize(196, 195, mmap_back_iv, routeIv, moreIv);
		ParamsUtil.getInstance(getContext()).setViewSize(302, 302, photoIv);

		// 更换背景进行布局
		SetImageUtil.setViewImage(mmap_back_iv, R.drawable.mmap_back);
		SetImageUtil.setViewImage(routeIv, R.drawable.mmap_btn_route);
		SetImageUtil.setViewImage(photoIv, R.drawable.mmap_btn_photo);
		SetImageUtil.setViewImage(moreIv, R.drawable.mmap_btn_more);

		// 公告栏条目高度与按钮高度一致
		bulletinView.setItemHeight(mmap_back_iv.getLayoutParams().height);
	}

	/**
	 * The click callback is handed to BulletinView unchanged.
	 */
	public void showRoute(String[] strings, String defaultRoute, BulletinView.BulletinItemClick bulletinItemClick) {
		bulletinView.showRoute(strings, defaultRoute, bulletinItemClick);

	}

	public void setText(String text) {
		bulletinView.setText(text);
	}

	public void setMoreEable() {
		if (moreIv != null) {
			moreIv.setEnabled(true);
		}
	}

	/**
	 * Returns the button so the caller can set listeners; null only if the layout lookup found
	 * nothing.
	 */
	public View getMoreView() {
		if (moreIv != null) {
			return moreIv;
		}
		return null;
	}
	public View getRouteView() {
		if (routeIv != null) {
			return routeIv;
		}
		return null;
	}
}
