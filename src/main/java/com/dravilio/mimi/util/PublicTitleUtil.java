/*
 * Builds the app's shared title bar inside an activity. setTitle must run first: it stores the
 * activity, finds titlebar_ll, sizes it from the screen, and then inflates the map or detail
 * layout stub or reveals other_rl. The other methods act on views found through that stored
 * activity. Clicks on title views go through publicOnClick, which forwards them to the caller's
 * listener and fires the back callback for detail_back_ll.
 */
package com.dravilio.mimi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.t20000.lvji.R;

public class PublicTitleUtil {
	/**
	 * The title height is this fraction of the screen height: a screen 1920 pixels tall gives
	 * (int)(1920*0.07746479)=148.
	 */
	public final static float titleSize = 0.07746479f;
	/**
	 * This fraction of the screen width sets the size of the square map icons: a screen 1080
	 * pixels wide gives (int)97.49=97.
	 */
	public final static float itemHeightZoom = 0.090277776f;
	/**
	 * Each map button container is this many times as wide as it is tall: a title height of 148
	 * gives a width of 185.
	 */
	public final static float itemZoom = 1.25f;
	public final static int titleBgColor = Color.parseColor("#b34d4a");
	private ProgressBar progressBar;

	public final static int detail_back_ll = R.id.detail_back_ll;
	public final static int detail_right1_iv = R.id.detail_right1_iv;
	public final static int map_left_iv = R.id.map_left_iv;
	public final static int map_right1_rl = R.id.map_right1_rl;
	public final static int map_right2_rl = R.id.map_right2_rl;
	public final static int map_right3_rl = R.id.map_right3_rl;
	public final static int title_map_tv = R.id.title_map_tv;
	public final static int title_detail_tv = R.id.title_detail_tv;

	/**
	 * These are the ids that setOnClickListener(OnClickListener) wires to publicOnClick; any id
	 * missing from the inflated layout is skipped.
	 */
	private final static int[] canClickIds = { detail_back_ll, title_detail_tv,
			detail_right1_iv,

			map_left_iv, title_map_tv,

			map_right1_rl, map_right2_rl, map_right3_rl };

	private View.OnClickListener mOnClickListener;
	private PublicTitleCallback publicTitleCallback;

	public PublicTitleCallback getPublicTitleCallback() {
		return publicTitleCallback;
	}

	public void setPublicTitleCallback(
			PublicTitleCallback publicTitleCallback) {
		this.publicTitleCallback = publicTitleCallback;
	}

	public enum TitleType {
		map, detail,
		// 其它
		other
	}

	public interface PublicTitleCallback {
		void onClickBack();
	}

	private int titleHeight;

	private int statusBarHeight = 0;

	private Activity activity;
	private LinearLayout titlebar_ll;

	private int screenWidth;
	private int screenHeight;
	private TitleType titleType;

	public void setTitle(Activity activity, TitleType type) {
		this.activity = activity;
		this.titleType = type;
		titlebar_ll = (LinearLayout) activity.findViewById(R.id.titlebar_ll);
		// setTitleSize must run before the stub is inflated, because initMapTitleView sizes its
		// buttons from the titleHeight and screenWidth it computes.
		setTitleSize();
		switch (type) {
		case map:
			ViewStub public_title_map = (ViewStub) activity
					.findViewById(R.id.public_title_map);
			public_title_map.inflate();
			initMapTitleView();
			break;
		case detail:
			ViewStub public_title_detail = (ViewStub) activity
					.findViewById(R.id.public_title_detail);
			public_title_detail.inflate();
			initDetailTitleView();
			break;
		case other:
			// The other type inflates nothing here; its views arrive later through addView.
			activity.findViewById(R.id.other_rl).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void setTitleSize() {
		screenWidth = FDDisplayManagerUtil.getWidth(activity);
		screenHeight = FDDisplayManagerUtil.getHeight(activity);
		titleHeight = (int) (screenHeight * titleSize);
		setTitleHeight(titleHeight);
		titlebar_ll.getLayoutParams().width = screenWidth;
		titlebar_ll.setBackgroundColor(titleBgColor);
	}

	/**
	 * Returns titleHeight plus statusBarHeight; since getStatusBarHeight returns 0, this equals
	 * titleHeight.
	 */
	public int getTitleHeight() {
		return titleHeight + statusBarHeight;
	}

	/**
	 * 显示标题下面的中间位置的进度条
	 */
	public void showCenterPb() {
		// progressBar is set only by the detail layout or by addView, so for the map type this
		// does nothing.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏标题下面的中间位置的进度条
	 */
	public void hideCenterPb() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showLeftPb(){
		// leftPb is looked up inside the title bar on each call, and a layout without it is
		// ignored.
		ProgressBar pb=(ProgressBar)titlebar_ll.findViewById(R.id.leftPb);
		if(pb!=null)pb.setVisibility(View.VISIBLE);
	}
	public void hideLeftPb(){
		ProgressBar pb=(ProgressBar)titlebar_ll.findViewById(R.id.leftPb);
		if(pb!=null)pb.setVisibility(View.GONE);
	}
	private View.OnClickListener publicOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The caller's listener runs first for every click, and the back callback then runs
			// only for detail_back_ll; either step is skipped when its target is null.
			if (mOnClickListener != null)
				mOnClickListener.onClick(v);
			if (publicTitleCallback != null)
				if (v.getId() == detail_back_ll) {
					publicTitleCallback.onClickBack();
				}
		}
	};

	private TextView titleTextView;

	private void initDetailTitleView() {
		LinearLayout detail_back_ll = (LinearLayout) activity
				.findViewById(R.id.detail_back_ll);

		// Wiring the back area here means the back callback fires even if
		// setOnClickListener(OnClickListener) is never called.
		detail_back_ll.setOnClickListener(publicOnClick);

		titleTextView = (TextView) activity.findViewById(title_detail_tv);

		progressBar = (ProgressBar) activity.findViewById(R.id.loadingPb);
	}

	private void initMapTitleView() {
		titleTextView = (TextView) activity.findViewById(title_map_tv);

		ImageView map_right1_iv = (ImageView) activity
				.findViewById(R.id.map_right1_iv);
		ImageView map_right2_iv = (ImageView) activity
				.findViewById(R.id.map_right2_iv);
		ImageView map_right3_iv = (ImageView) activity
				.findViewById(R.id.map_right3_iv);

		RelativeLayout map_right1_ll = (RelativeLayout) activity
				.findViewById(R.id.map_right1_rl);
		RelativeLayout map_right2_ll = (RelativeLayout) activity
				.findViewById(R.id.map_right2_rl);
		RelativeLayout map_right3_ll = (RelativeLayout) activity
				.findViewById(R.id.map_right3_rl);
		map_right1_ll.getLayoutParams().height = titleHeight;
		map_right1_ll.getLayoutParams().width = (int) (titleHeight * itemZoom);
		SetImageUtil.setViewImage(map_right1_ll, R.drawable.home_title_item);

		map_right2_ll.getLayoutParams().height = titleHeight;
		map_right2_ll.getLayoutParams().width = (int) (titleHeight * itemZoom);
		SetImageUtil.setViewImage(map_right2_ll, R.drawable.home_title_item);

		map_right3_ll.getLayoutParams().height = titleHeight;
		map_right3_ll.getLayoutParams().width = (int) (titleHeight * itemZoom);
		SetImageUtil.setViewImage(map_right3_ll, R.drawable.home_title_item);

		int itemWidth = (int) (screenWidth * itemHeightZoom);

		map_right1_iv.getLayoutParams().width = itemWidth;
		map_right1_iv.getLayoutParams().height = itemWidth;
		SetImageUtil.setViewImage(map_right1_iv, R.drawable.title_add);

		map_right2_iv.getLayoutParams().width = itemWidth;
		map_right2_iv.getLayoutParams().height = itemWidth;
		SetImageUtil.setViewImage(map_right2_iv, R.drawable.title_me);

		map_right3_iv.getLayoutParams().width = itemWidth;
		map_right3_iv.getLayoutParams().height = itemWidth;
		SetImageUtil.setViewImage(map_right3_iv, R.drawable.title_photograph);
	}

	public void addView(View view, int progressBarId) {
		// Only the other type accepts content; for map or detail, or before setTitle, the view is
		// dropped without error.
		if (titleType != null && titleType == TitleType.other) {
			RelativeLayout other_rl = (RelativeLayout) activity
					.findViewById(R.id.other_rl);
			other_rl.addView(view);
			// The size is set after the add, because a view inflated without a parent has no
			// layout params until its parent supplies them.
			view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			// This replaces any earlier progress bar; if the id is not found in the view,
			// progressBar becomes null and the center progress bar calls do nothing.
			progressBar = (ProgressBar) view.findViewById(progressBarId);
		}
	}

	public void adView(int layoutId, int progressBarId) {
		// Inflating with a null root discards the layout root's own params, and addView then sets
		// them to fill other_rl.
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		addView(view, progressBarId);
	}

	public void setTitleText(String title) {
		// titleTextView is set only for map and detail titles, so this needs an earlier setTitle
		// call with one of those types.
		titleTextView.setText(title);
	}

	public void hideView(int id) {
		// The id must exist in the activity's layout; if findViewById returns null here, a
		// NullPointerException is thrown.
		activity.findViewById(id).setVisibility(View.GONE);
	}

	public void showView(int id) {
		activity.findViewById(id).setVisibility(View.VISIBLE);
	}

	public void setOnClickListener(int id, View.OnClickListener onClick) {
		activity.findViewById(id).setOnClickListener(onClick);
	}

	public void setOnClickListener(View.OnClickListener onClick) {
		// The listener is stored instead of being attached directly, so publicOnClick can call it
		// and still trigger the back callback.
		this.mOnClickListener = onClick;
		for (int i = 0; i < canClickIds.length; i++) {
			if (activity.findViewById(canClickIds[i]) != null)
				activity.findViewById(canClickIds[i]).setOnClickListener(
						publicOnClick);
		}

	}

	public ImageView setTitleImage(int id, int resourceId) {
		ImageView view = (ImageView) activity.findViewById(id);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		SetImageUtil.setViewImage(view, resourceId);
		return view;
	}

	public TextView setRightText(String title) {
		TextView tv = (TextView) activity.findViewById(R.id.detail_right1_tv);
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	public void setTitleBgColor(int color) {
		titlebar_ll.setBackgroundColor(color);
	}

	public void setTitleHeight(int titleHeight) {
		// From API 19 on, the bar grows by the status bar height and takes that height as top
		// padding, so title content starts below it.
		if (Build.VERSION.SDK_INT >= 19) {
			statusBarHeight = getStatusBarHeight(activity);
			titlebar_ll.getLayoutParams().height = statusBarHeight
					+ titleHeight;
			titlebar_ll.setPadding(titlebar_ll.getPaddingLeft(),
					statusBarHeight, titlebar_ll.getPaddingRight(),
					titlebar_ll.getPaddingBottom());
			FDDebug.d("statusBarHeight" + statusBarHeight);
		} else {
			titlebar_ll.getLayoutParams().height = titleHeight;
		}
	}

	public static int getStatusBarHeight(Context context){
		// Always returns 0, so on every API level the bar height equals titleHeight and no top
		// padding is added.
		int statusbarHeight = 0;
		return statusbarHeight;
	}
}
