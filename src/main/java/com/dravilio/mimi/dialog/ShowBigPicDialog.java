/*
 * Shows a list of AtlasItemJS pictures full-screen in a pager that zooms out of, and back into,
 * the on-screen rectangle of a tapped image. show(View, ...) measures that view and passes its
 * position and size to show(x, y, width, height, ...). That method stores the rectangle and list,
 * builds the opening animation and a fresh page adapter, and opens the dialog. A page shows the
 * full picture once its item is marked loaded, otherwise the thumbnail while the full picture is
 * requested; the listener set in initLoader marks the matching item loaded and refreshes its page.
 * Tapping a page calls hide, which runs the reverse animation and dismisses on its end.
 */
package com.dravilio.mimi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.TouchImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPicDialog extends Dialog{

	
	private ViewPager mViewPager;
	private Context mContext;
	private List<AtlasItemJS> datas = new ArrayList<AtlasItemJS>();
	/**
	 * Cached page views, one slot per item index, allocated by each new CustomPagerAdapter and
	 * also read by the loader callback.
	 */
	private RelativeLayout[] views;
	private float viewWidth;
	private float viewHeight;
	
	//计数
	private TextView countTv;
	
	/**
	 * Screen rectangle of the source image, saved by show so that hide can shrink the pager back
	 * onto it.
	 */
	private int originalX;
	private int originalY;
	private int originalWidth;
	private int originalHeight;
	
	private View loadingView;
	private AnimationSet mAnimationSet;
	private ImageLoader bigpicDownImgLoader;
	
	public ShowBigPicDialog(Context context) {
		super(context, R.style.Dialog_BlackScreen);
		mContext = context;
		init();
		initLoader();
	}

	public ShowBigPicDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
		initLoader();
	}

	public ShowBigPicDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
		initLoader();
	}
	
	private void initLoader() {
		bigpicDownImgLoader = ImageLoader.getInstance(mContext);
		bigpicDownImgLoader.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap bitmap, String url) {
				// Finds the item whose full URL, BASE_FILE_URL plus its pic, equals the finished
				// one; only the first match is handled. The loop reads views and
				// customPagerAdapter, which exist only after show(...) has run. A page not yet
				// built is only flagged, so instantiateItem shows the full picture when it creates
				// that page.
				for(int position = 0; position < datas.size(); position++){
					AtlasItemJS js = datas.get(position);
					if(!url.equals(InterfaceUrls.BASE_FILE_URL+js.getPic())){
						continue;
					}
					js.setLoadComplete(true);
					View mView = views[position];
					System.out.println("下载完成图片::::::"+url+"mView:"+mView);
					if(null != mView){
						final ImageView mIv =(ImageView) mView.findViewById(R.id.imageView);
						bigpicDownImgLoader.displayImage(url, mIv);
						mView.findViewById(R.id.loadingPb).setVisibility(View.GONE);
						customPagerAdapter.notifyDataSetChanged();
					}
					break;
				}
				
				
			}

			@Override
			public void bitmap(Bitmap bitmap, View view) {

				
			}

			@Override
			public void bitmap(Bitmap bitmap, String url, View view) {

				
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A new set on each show or hide keeps earlier animations from piling up in one set; the 100
	 * ms duration on the set applies to the scale and translate added to it.
	 */
	private void initAnim(){
		mAnimationSet = new AnimationSet(false);
		mAnimationSet.setDuration(100);
	}
	
	/**
	 * Sizes the window to the full screen width by the screen height minus the title bar height;
	 * these two values are reused for page sizes and animation ratios.
	 */
	private void init(){
		viewWidth = FDDisplayManagerUtil.getWidth(mContext);
		viewHeight = FDDisplayManagerUtil.getHeight(mContext)-FDDisplayManagerUtil.getTitleBarHeight(getContext());
		WindowManager.LayoutParams wp = getWindow().getAttributes();
		wp.width = (int) viewWidth;
		wp.height = (int) viewHeight;
		getWindow().setAttributes(wp);
		
		loadingView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_big_pic, null);
		setContentView(loadingView);
		mViewPager = (ViewPager) loadingView.findViewById(R.id.viewPager);
		countTv = (TextView) loadingView.findViewById(R.id.countTv);
		loadingView.setLayoutParams(new FrameLayout.LayoutParams((int) viewWidth,
				(int) viewHeight));
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Opening animation, for a 200x150 source at (40, 300) and a 1080x1800 dialog: the pager
	 * starts scaled to 200/1080 ≈ 0.19 by 150/1800 ≈ 0.08 and shifted by (40, 300). It pivots on
	 * its left edge and near its top, and grows to full size at (0, 0) in 100 ms.
	 */
	public void show(int x, int y, int width, int height, List<AtlasItemJS> datas, int currentPosition){
		originalX = x;
		originalY = y;
		originalWidth = width;
		originalHeight = height;
		this.datas = datas;
		this.currentPosition = currentPosition;
		
		initAnim();
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(
				width/viewWidth, 1.0f, 
				height/viewHeight, 1.0f,  
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.ABSOLUTE, 0.5f);
		scaleAnimation.setFillAfter(true);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(x,0.0f,y,0.0f);
		translateAnimation.setFillAfter(true);
		
		mAnimationSet.addAnimation(scaleAnimation);
		mAnimationSet.addAnimation(translateAnimation);
		mAnimationSet.setFillAfter(true);
		
		// The adapter sizes views from datas when it is constructed, so datas must be assigned
		// before this line.
		customPagerAdapter = new CustomPagerAdapter();
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		mViewPager.setAdapter(customPagerAdapter);
		mViewPager.setCurrentItem(currentPosition);
		// Called directly because the pager reports no page change when the requested item is
		// already current, as with position 0 on a fresh adapter, and the counter would otherwise
		// stay unset.
		onPageChangeListener.onPageSelected(currentPosition);
		mViewPager.startAnimation(mAnimationSet);
		
		show();
	}
	
	public void show(View img, List<AtlasItemJS> datas, int currentPosition){
		int [] location = new int[2];
		img.getLocationOnScreen(location);
		
		int w = img.getWidth();
		int h = img.getHeight();
		show(location[0], location[1], w, h, datas, currentPosition);
	}
	
	private CustomPagerAdapter customPagerAdapter;
	
	/**
	 * Replaces Dialog.hide with the opening animation run backwards; the dialog is not hidden at
	 * once but dismissed when that animation ends.
	 */
	@Override
	public void hide() {
		initAnim();
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(
				1.0f, originalWidth/viewWidth,  
				1.0f, originalHeight/viewHeight , 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.ABSOLUTE, 0.5f);
		scaleAnimation.setFillAfter(true);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,originalX,0.0f,originalY);
		translateAnimation.setFillAfter(true);
		
		mAnimationSet.addAnimation(scaleAnimation);
		mAnimationSet.addAnimation(translateAnimation);
		mAnimationSet.setFillAfter(true);
	
		// The translate has the same 100 ms as the whole set, so its end marks the end of the
		// shrink.
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ShowBigPicDialog.this.dismiss();
			}
		});
		
		mViewPager.startAnimation(mAnimationSet);
		
	}
	
	private int currentPosition;
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The counter text is one-based: position 2 of 5 items shows 3/5.
			countTv.setText(new StringBuilder(String.valueOf(position+1)).append("/").append(datas.size()).toString());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// States 0, 1 and 2 are idle, dragging and settling. A toast appears only when the
			// pager goes idle straight after a drag with no settling step, as when a drag on the
			// first or last page cannot move. With a single page the first branch matches and
			// stays silent.
			switch (state) {
			case 0:
				if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1 && !flag) {  
					if(mViewPager.getAdapter().getCount() != 1){
						Toast.makeText(mContext, "已经是最后一页", Toast.LENGTH_SHORT).show();
					}
                } else if (mViewPager.getCurrentItem() == 0 && !flag) {  
                	Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT).show();
                }  
                flag = true;  
                break;  
            case 1:// 手势滑动中  
                flag = false;  
                break;  
            case 2:// 界面切换中  
                flag = true;  
                break;  
			}
		}
		
	};
	
	
	
	boolean flag;  
	
	
	
	/**
	 * mCount is read from datas once, so the page count stays fixed for this adapter; show(...)
	 * creates a new adapter for each list.
	 */
	private class CustomPagerAdapter extends PagerAdapter{

		private int mCount = datas.size();
		public CustomPagerAdapter(){
			views = new RelativeLayout[mCount];
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
			return mCount;
		}
		
		/**
		 * Removes the page from the pager but keeps it in views, so instantiateItem can reuse it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView(views[position % mCount]);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(views[position % mCount]);
		}
		
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FDDebug.d("viewpager onclick");
				hide();			
			}
		};
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout itemView;
			// A cached view is reused only when it is not currently shown; otherwise a fresh
			// item_show_bigpic layout is inflated and replaces the slot.
			if(views[position % mCount] == null || views[position % mCount].isShown()){
				itemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
						R.layout.item_show_bigpic, null);
				ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
				itemView.setLayoutParams(vp);
				itemView.setTag(position);
				itemView.setOnClickListener(onClickListener);
			}else {
				itemView = views[position % mCount];
			}
			final TouchImageView mIv =(TouchImageView) itemView.findViewById(R.id.imageView);
			// Taps on either the picture or its page close the dialog through hide.
			mIv.setOnClickListener(onClickListener);
			
			views[position % mCount] = itemView;
			container.addView(views[position % mCount]); 
			views[position % mCount].getLayoutParams().width = (int) viewWidth;
			views[position % mCount].getLayoutParams().height = (int) viewHeight;
			
			if(datas.get(position).isLoadComplete()){
				bigpicDownImgLoader.displayImage(
						InterfaceUrls.BASE_FILE_URL+datas.get(position).getPic(), mIv);
				itemView.findViewById(R.id.loadingPb).setVisibility(View.GONE);
			}else{
				
				// The thumbnail is set only when its path differs from pic. displayBitmap then
				// requests the full picture, and its arrival is handled by the listener from
				// initLoader.
				if(!datas.get(position).getThumbnail().equals(datas.get(position).getPic())){
				/**
				 * 异步加载图片时  加载中的时候 要展示小图 而不是默认的加载图
				 */
					SetImageUtil.setViewImage(mIv, datas.get(position).getThumbnail(), getContext());
				}
				
				bigpicDownImgLoader.displayBitmap(InterfaceUrls.BASE_FILE_URL+datas.get(position).getPic());
			}
			
			FDDebug.d("1  " + viewWidth + " 2  " + viewHeight);
			return views[position % mCount];
		}
	}
	

	@Override
	public void dismiss() {
		super.dismiss();
	}
	

}
