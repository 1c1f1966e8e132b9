/*
 * Draws a three-column top bar with three text tabs split by two dividers, a select bar under the
 * chosen tab and two red dots. All sizes are set in code from the screen's width and height on the
 * first global layout pass. That pass also fills the bar offsets that later moves read. A tab
 * click moves the bar with one reused animation that starts from the last drawn offset, then
 * passes the click on to the listener given to onItemClick.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.t20000.lvji.R;

/**
 * 首页标题
 *
 */
public class HomeTopBar extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private View divider1, divider2, select_bar,red_point_discovery, red_point_accosted;
	private TextView map_tv, discovery_tv, accosted_tv;
	/**
	 * Left margins of the select bar for columns 0 to 2; they are all zero until setSize runs, so
	 * a move before the first layout goes to offset 0.
	 */
	private int positions[] = new int[3];
	/**
	 * Index of the column the bar was last moved to; it starts at 0, matching the bar's initial
	 * left margin of positions[0].
	 */
	private int lastPosition = 0;
	private MTranslateAnimation translateAnimation;
	/**
	 * Length of each bar move in milliseconds, as passed to setDuration.
	 */
	private final int mDuration = 1000;
	private RelativeLayout.LayoutParams rp;
	private View.OnClickListener mItenClickListener;

	public HomeTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeTopBar(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		this.mContext = context;
		View mainView = LayoutInflater.from(mContext).inflate(
				R.layout.home_top_bar, this);
		divider1 = (View) mainView.findViewById(R.id.divider1);
		divider2 = (View) mainView.findViewById(R.id.divider2);
		select_bar = (View) mainView.findViewById(R.id.select_bar);
		red_point_discovery = (View) mainView
				.findViewById(R.id.red_point_discovery);
		red_point_accosted = (View) mainView
				.findViewById(R.id.red_point_accosted);
		map_tv = (TextView) mainView.findViewById(R.id.map_tv);
		discovery_tv = (TextView) mainView.findViewById(R.id.discovery_tv);
		accosted_tv = (TextView) mainView.findViewById(R.id.accosted_tv);
		map_tv.setOnClickListener(this);

		// The listener is never removed, so setSize runs on every layout pass; its width check
		// below keeps the sizing to one run.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						setSize();
					}
				});

		red_point_discovery.setVisibility(VISIBLE);
		red_point_accosted.setVisibility(VISIBLE);
	}

	private void setSize() {
		// The sizing sets divider1's width to at least 1 px, so once it has run this check fails
		// on all later layout passes.
		if (divider1.getLayoutParams().width == 0) {
			// Worked example for a 1080x1920 screen: bar height (int)(1920*0.07042254) = 135,
			// divider 72.56 tall and 1.69 wide (drawn as 1 px), item width (int)((1080 - 3.38)/3)
			// = 358, select bar 271x13, offsets 43, 402 and 761.
			int width = FDDisplayManagerUtil.getWidth(mContext);
			int height = FDDisplayManagerUtil.getHeight(mContext);
			// 高度
			int mHeight = (int) ((height * 0.07042254F));
			getLayoutParams().width = width;
			getLayoutParams().height = mHeight;
			// 分割线
			float divHeight = mHeight * 0.5375F;
			float divWidth = divHeight * 0.023255814F;
			// Clamping keeps a small screen's divider at 1 px and keeps divider1's width non-zero
			// for the guard above.
			divWidth = divWidth < 1 ? 1 : divWidth;
			divider1.getLayoutParams().width = (int) divWidth;
			divider1.getLayoutParams().height = (int) divHeight;
			divider2.getLayoutParams().width = (int) divWidth;
			divider2.getLayoutParams().height = (int) divHeight;
			// 标题栏
			int itemWidth = (int) ((width - 2 * divWidth) / 3);
			// map_tv
			map_tv.getLayoutParams().width = itemWidth;
			map_tv.getLayoutParams().height = mHeight;
			// discovery_tv
			discovery_tv.getLayoutParams().width = itemWidth;
			discovery_tv.getLayoutParams().height = mHeight;
			// accosted_tv
			accosted_tv.getLayoutParams().width = itemWidth;
			accosted_tv.getLayoutParams().height = mHeight;
			// click事件
			map_tv.setOnClickListener(this);
			discovery_tv.setOnClickListener(this);
			accosted_tv.setOnClickListener(this);
			// 选择条
			rp = (RelativeLayout.LayoutParams) select_bar.getLayoutParams();
			rp.width = (int) (width * 0.25138888F);
			rp.height = (int) (rp.width * 0.049723756F);
			// Centres the bar under column 0; each later offset adds one divider and one item
			// width in float, so the divider's fraction is kept until the cast (43 + 1.69 + 358
			// gives 402).
			positions[0] = (itemWidth - rp.width) / 2;
			positions[1] = (int) (positions[0] + divWidth + itemWidth);
			positions[2] = (int) (positions[1] + divWidth + itemWidth);
			// Only the starting margin is set; moves are drawn by the animation's translation
			// relative to this margin, and leftMargin itself never changes.
			rp.leftMargin = positions[0];
			//小红点
			int textSizePx = mContext.getResources().getDimensionPixelSize(
					R.dimen.home_top_bar_textsize);
			// 小红点的位置
			int pointPosition1 = (int) (itemWidth + divWidth + (itemWidth / 2 - textSizePx) - FDUnitUtil.dp2px(mContext, 10)) ;
			// Dot 1 sits in column 1, left of that column's centre by one text size and another
			// 10dp; dot 2 is one column step further right. With item width 358, divider 1.69,
			// text size 40 px and 10dp = 30 px, dot 1 is at (int)(358 + 1.69 + 139 - 30) = 468 and
			// dot 2 at (int)(468 + 1.69 + 358) = 827.
			int pointPosition2 = (int) (pointPosition1 + divWidth + itemWidth);
			RelativeLayout.LayoutParams point1Rp = (RelativeLayout.LayoutParams) red_point_discovery.getLayoutParams();
			RelativeLayout.LayoutParams point2Rp = (RelativeLayout.LayoutParams) red_point_accosted.getLayoutParams();
			point1Rp.leftMargin = pointPosition1;
			point1Rp.topMargin = FDUnitUtil.dp2px(mContext, 12);
			point2Rp.leftMargin = pointPosition2;
			point2Rp.topMargin = FDUnitUtil.dp2px(mContext, 12);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked tab to its column; a view with any other id moves nothing but is still
		// forwarded below.
		switch (v.getId()) {
		case R.id.map_tv:
			animSelectBar(0);
			break;
		case R.id.discovery_tv:
			animSelectBar(1);
			break;
		case R.id.accosted_tv:
			animSelectBar(2);
			break;
		}
		// The outside listener runs after the bar move has started and gets the clicked view, so
		// it can tell the tabs apart by id.
		if(mItenClickListener!=null){
			mItenClickListener.onClick(v);
		}
	}

	public void animSelectBar(int position) {
		// Clicking the current column again does nothing, so no animation restarts.
		if (lastPosition != position) {
			// One animation is made lazily and attached once with fill-after, so the bar stays at
			// its end offset; later clicks only retarget it. The target is measured from column 0
			// because the margin stays at positions[0]: for column 2 on the example screen, 761 -
			// 43 = 718.
			if (translateAnimation == null) {
				translateAnimation = new MTranslateAnimation();
				translateAnimation.setX(positions[position] - positions[0]);
				translateAnimation.setFillAfter(true);
				select_bar.setAnimation(translateAnimation);
			} else {
				translateAnimation.setX(positions[position] - positions[0]);
			}
			// startNow restarts the attached animation from now, and invalidate asks for a redraw
			// so it begins to draw.
			translateAnimation.startNow();
			lastPosition = position;
			invalidate();
		}
	}
	
	public void onItemClick(OnClickListener  onClickListener){
		mItenClickListener = onClickListener;
	}

	/**
	 * Translation whose start follows the last offset it drew, so a new move begins where the bar
	 * is on screen; the Y deltas are never set, so only X moves.
	 */
	public class MTranslateAnimation extends Animation {
		private float mFromXDelta;
		private float mFromYDelta;
		private float mToXDelta;
		private float mToYDelta;
		private float tempFromX = 0;

		// 设置移动位置
		public void setX(float x) {
			// If tempFromX equals the current start, the new start is 0; otherwise it is the last
			// drawn offset, even when the previous move was cut short.
			this.mFromXDelta = (tempFromX == mFromXDelta ? 0 : tempFromX);
			mToXDelta = x;
			setDuration(mDuration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			float dx = mFromXDelta;
			float dy = mFromYDelta;
			if (mFromXDelta != mToXDelta) {
				// Linear step from start to target by the interpolated time, which runs from 0 to
				// 1 over the set duration.
				dx = mFromXDelta + ((mToXDelta - mFromXDelta) * interpolatedTime);
			}
			if (mFromYDelta != mToYDelta) {
				dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
			}
			t.getMatrix().setTranslate(dx, dy);
			// Remembers the drawn offset so the next setX can start from it.
			tempFromX = dx;
		}
	}

}
