/*
 * Shows a full-screen guide of seven images in a ViewPager and closes it in one of two ways, both
 * on the last page: a button press, or a leftward drag past a threshold. Both exits read the same
 * "type_key" extra. In LETTER mode they just finish. In any other mode they log an "open_lvji"
 * event and open HomeActivity first. The inner adapter keeps one cached RelativeLayout per page
 * index and reuses it when that view is not on screen. Only the last page shows the share and
 * entry buttons, and their position tags drive the shared click listener.
 */
package com.dravilio.mimi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

public class GuideActivity extends BaseActivity {	
	
	@ViewInject(id=R.id.viewPager)
	private ViewPager viewPager;
	/**
	 * Page order follows array order; the last index (6) is the page that shows the exit buttons
	 * and allows the swipe exit.
	 */
	private int[] mViewPagerData={R.drawable.guide_1,R.drawable.guide_2,R.drawable.guide_3,R.drawable.guide_4,R.drawable.guide_5,R.drawable.guide_6,R.drawable.guide_7};
	private float downX;
	/**
	 * Minimum drag in pixels; e.g. down at x=500 and a move to x=410 gives 90 > 80, which closes
	 * the guide on the last page.
	 */
	private int neddMoveX = 80;
	public static final String TYPE_KEY = "type_key";
	public static final String LETTER = "letter";
	
	String currentType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		// May be null when no extra is passed; LETTER.equals(...) then sends it down the
		// non-LETTER path.
		currentType = getStringExtra(TYPE_KEY);
		viewPager.setAdapter(new CustomPagerAdapter());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Measured in the activity's dispatchTouchEvent, which sees every event before the pager
		// does, so the drag is measured even while the pager handles the gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Only a leftward drag counts, because downX must exceed the current x. It also only
			// counts while the pager sits on its last page, and once, as the guide then closes.
			if (downX - ev.getX() > neddMoveX && viewPager.getCurrentItem() == mViewPagerData.length - 1 && !isFinishing()) {
				// LETTER mode only closes the guide. Any other mode logs the event, opens
				// HomeActivity and closes the guide.
				if (LETTER.equals(currentType)) {
					finish();
				} else {
					UMengStatistticUtil.onEvent(getContext(), "open_lvji");
					nextActivity(HomeActivity.class);
					finish();
				}

			}
		}
		// The event is still passed on, so normal paging keeps working.
		return super.dispatchTouchEvent(ev);
	}
	
	private class CustomPagerAdapter extends PagerAdapter {
		
		/**
		 * One listener serves both buttons on every page; the Integer tag set in instantiateItem
		 * tells it which page the click came from.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag() instanceof Integer){
					int position = (int) v.getTag();
					if (position == mCount -1) {
						if (v.getId() == R.id.entryBtn) {
							if(!LETTER.equals(currentType)){
								UMengStatistticUtil.onEvent(getContext(), "open_lvji");
								nextActivity(HomeActivity.class);
							}
							finish();
						} else if(v.getId() == R.id.shareBtn){
							UMengStatistticUtil.onEvent(getContext(), "help_lvji");
							// Logs "help_lvji" and then opens the share screen with fixed content.
							ShareActivity.gotoShare(getContext(), "mimi-001_app-logo", "筹建1000家“有爱”图书馆计划", "appDownload", "当我们轻点鼠标，跨越时空，纵览全球信息的时候；当我们因繁忙而无暇顾及已经蒙尘的一整柜书籍的时候；当我们坐在图书馆某一角落，窗明几净，悠闲的翻阅书刊的时候；");
						}
					}
				}
			}
			
		};
		
		/**
		 * Fixed at construction; views holds one slot per page, so position%mCount equals position
		 * for every valid position.
		 */
		private int mCount = mViewPagerData.length;
		private RelativeLayout[] views = new RelativeLayout[mCount];
		
		public CustomPagerAdapter(){
			
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
			return mCount;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Removes the page's view from the container but keeps it in the cache so
			// instantiateItem can reuse it.
			container.removeView(views[position%mCount]);
		}
		
		@SuppressLint("NewApi")
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup)container).removeView(views[position%mCount]);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {			
			RelativeLayout itemView;
			// A cached view is reused only when it is not currently shown; a view still on screen
			// gets a fresh inflate, since one view cannot be added to the container twice.
			if(views[position%mCount] == null || views[position%mCount].isShown()){
				// Inflated with a null parent, so layout params are set explicitly on the next
				// lines.
				itemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_guide, null);
				ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(  
					    ViewGroup.LayoutParams.MATCH_PARENT,  
					    ViewGroup.LayoutParams.MATCH_PARENT);  
				itemView.setLayoutParams(vp);
			}else{
				itemView = views[position%mCount];
			}
			
			ImageView mIv = (ImageView) itemView.findViewById(R.id.imageView);
			// Indexes with the raw position, which stays in 0..6 because getCount returns mCount.
			mIv.setImageResource(mViewPagerData[position]);
			
			Button sharebtn = (Button) itemView.findViewById(R.id.shareBtn);
			// The position tag lets the shared listener check for the last page.
			sharebtn.setTag(position);
			sharebtn.setOnClickListener(onClickListener);
			sharebtn.setBackgroundResource(R.drawable.btn_share);
			
			Button entryBtn = (Button) itemView.findViewById(R.id.entryBtn);
			entryBtn.setTag(position);
			entryBtn.setOnClickListener(onClickListener);
			entryBtn.setBackgroundResource(R.drawable.btn_entry);
			
			// Only the last page (position 6) shows both buttons; every other page hides them with
			// GONE.
			if (position == mCount -1) {
				sharebtn.setVisibility(View.VISIBLE);
				entryBtn.setVisibility(View.VISIBLE);
			} else {
				entryBtn.setVisibility(View.GONE);
				sharebtn.setVisibility(View.GONE);
			}
			
			// Overwrites the cache slot with whichever view was used, fresh or reused.
			views[position%mCount] = itemView;
			container.addView(views[position%mCount]);
			return views[position%mCount];
		}
	}
}
