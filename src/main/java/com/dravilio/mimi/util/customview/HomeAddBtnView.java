/*
 * Builds a full-screen menu overlay: a title bar plus six square tiles in two rows of three, sized
 * from the screen width and kept hidden until open() is called. open() makes it visible, staggers
 * each tile's enter animation and fades the whole view in. close() runs the exit animations and a
 * fade-out whose end hides the view again. Tile taps are forwarded to a HomeAddBtnViewCallBack,
 * while the exit icon and back area call close(). getTouchView() maps a screen point to a tile
 * icon using the row tops in itemY, and openScale()/closeScale() share one press animation field.
 */
package com.dravilio.mimi.util.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.anim.HomeTabAnimationUtil;
import com.dravilio.mimi.anim.MScaleAnimation;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.SceneryNetUitl;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

/**
 * 首页添加按钮视图
 */
public class HomeAddBtnView extends LinearLayout{
	private Context mContext;
	private final int btnDuration=300; //按钮动画时间
	private final int delayDuration=50; //动画延时
	private final int itemsDuration=300; //按钮动画时间
	private final int scaleDuration=8;//按钮点击动画效果
	/**
	 * Top edge of each tile in pixels, indexed camera, photo, friend, group chat, invite,
	 * feedback; the first three share the top row and the last three sit one tile height lower.
	 */
	private final int itemY[]=new int[6]; //图标显示的Y轴
	private RelativeLayout blurImageView; //内容视图
	private boolean initialization; //是否初始化
	private ImageView addBtn,//按钮（缩放效果）
			downItemIv;//点击item后关闭时用于显示所点击的图标
	private View bgView; //按钮背景图
	/**
	 * Filled in setItemsSize from the display height.
	 */
	private int height; //屏幕高度
	
	/**
	 * btnItemHeight is both the side of a square tile and the column width, one third of the
	 * screen width.
	 */
	private int itemWidth,btnItemHeight,//布局的大小
				itemIvWidth;//图标大小
	/**
	 * While true, getTouchView reports no tile.
	 */
	private boolean isAnimationing;//动画进行中
	/**
	 * Shared by openScale and closeScale, so only one press effect is tracked at a time.
	 */
	private MScaleAnimation scaleAnimation;//按钮动画效果
	
	/**
	 * Every constructor ends in initView, so the overlay is built the same way from code or from
	 * XML.
	 */
	public HomeAddBtnView(Context context) {
		super(context);
		initView(context);
	}
	
	public HomeAddBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@SuppressLint("NewApi")
	public HomeAddBtnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) { 
		mContext=context;
		// Starts hidden; only open() makes it visible.
		setVisibility(View.GONE);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initInflate();
	}
	
	/**
	 * Icon side as a fraction of screen width; a 1080-pixel-wide screen gives about 246 after the
	 * int cast truncates.
	 */
	private static float itemZoom=0.22777778f;//图标对屏幕的比例
	private static float scaleZoom=0.60f;//图标对屏幕的比例
	public void initInflate(){
		
		// Inflating with this as root attaches the layout's children directly, which every
		// findViewById below relies on.
		View mainView=LayoutInflater.from(mContext).inflate(R.layout.menu_home_add, this);
		
		RelativeLayout titleView=(RelativeLayout) findViewById(R.id.title);
		int screenHeight=FDDisplayManagerUtil.getHeight(mContext);
		// Title height is a fixed share of screen height: 1920 pixels gives (int)148.73 = 148.
		int titleHeight=(int)
				(screenHeight * 0.07746479f);
		titleView.getLayoutParams().width=FDDisplayManagerUtil.getWidth(this.mContext);
		titleView.getLayoutParams().height=titleHeight;
		titleView.setBackgroundColor(PublicTitleUtil.titleBgColor);
		
		TextView titleTv = (TextView) titleView
				.findViewById(R.id.title_detail_tv);
		if (titleTv != null) {
			titleTv.setText(getResources().getString(R.string.more));
		}
		// The back area and the exit icon both route to close() through the shared click listener.
		titleView.findViewById(R.id.detail_back_ll).setOnClickListener(mOnClickListener);;
		
		cameraLl=(LinearLayout) findViewById(R.id.camera_ll);
		photoLl=(LinearLayout) findViewById(R.id.photo_ll);
		friendLl=(LinearLayout) findViewById(R.id.friend_ll);
		groupChatLl=(LinearLayout) findViewById(R.id.group_chat_ll);
		inviteLl=(LinearLayout) findViewById(R.id.invite_ll);
		feedbackLl=(LinearLayout) findViewById(R.id.feedback_ll);
		
		cameraIv=(ImageView) findViewById(R.id.camera_iv);
		photoIv=(ImageView) findViewById(R.id.photo_iv);
		friendIv=(ImageView) findViewById(R.id.friend_iv);
		groupChatIv=(ImageView) findViewById(R.id.group_chat_iv);
		inviteIv=(ImageView) findViewById(R.id.invite_iv);
		feedbackIv=(ImageView) findViewById(R.id.feedback_iv);
		exitIv=(ImageView) findViewById(R.id.exit_iv);
		textIv=(ImageView) findViewById(R.id.text_iv);
		
		exitIv.setOnClickListener(mOnClickListener);
		
		cameraLl.setOnClickListener(mOnClickListener);
		photoLl.setOnClickListener(mOnClickListener);
		friendLl.setOnClickListener(mOnClickListener);
		groupChatLl.setOnClickListener(mOnClickListener);
		inviteLl.setOnClickListener(mOnClickListener);
		feedbackLl.setOnClickListener(mOnClickListener);
		
		blurImageView=(RelativeLayout) mainView.findViewById(R.id.blurImageView);
		blurImageView.getLayoutParams().height=LayoutParams.MATCH_PARENT;
		//按钮大小
		btnItemHeight=FDDisplayManagerUtil.getWidth(mContext) / 3;
		
		// With a 1080-wide screen a tile is 360 pixels; with a 40-pixel top margin and a 148-pixel
		// title, the rows start at 188 and 548.
		int margin_top=mContext.getResources().getDimensionPixelSize(R.dimen.home_menu_margin_top);
		itemY[0]=margin_top+ titleHeight;;
		itemY[1]=margin_top+ titleHeight;
		itemY[2]=margin_top+ titleHeight;
		itemY[3]=margin_top+ titleHeight + btnItemHeight;
		itemY[4]=margin_top+ titleHeight + btnItemHeight;
		itemY[5]=margin_top+ titleHeight + btnItemHeight;
		// Must run after the views above are found, since it writes their layout params.
		setItemsSize();
	}
	
	/**
	 * 初始化图标布局
	 */
	private void setItemsSize() {
		// Tiles are squares of btnItemHeight, so three of them span the screen width apart from
		// integer truncation.
		cameraLl.getLayoutParams().width=btnItemHeight;
		photoLl.getLayoutParams().width=btnItemHeight;
		friendLl.getLayoutParams().width=btnItemHeight;
		groupChatLl.getLayoutParams().width=btnItemHeight;
		inviteLl.getLayoutParams().width=btnItemHeight;
		feedbackLl.getLayoutParams().width=btnItemHeight;
		cameraLl.getLayoutParams().height=btnItemHeight;
		photoLl.getLayoutParams().height=btnItemHeight;
		friendLl.getLayoutParams().height=btnItemHeight;
		groupChatLl.getLayoutParams().height=btnItemHeight;
		inviteLl.getLayoutParams().height=btnItemHeight;
		feedbackLl.getLayoutParams().height=btnItemHeight;
		
		//图标大小
		itemIvWidth=(int) (FDDisplayManagerUtil.getWidth(mContext) * itemZoom);
		height=FDDisplayManagerUtil.getHeight(mContext);
		
		// Icons are square too and smaller than a tile, so each tile keeps space around its icon.
		cameraIv.getLayoutParams().width=itemIvWidth;
		photoIv.getLayoutParams().width=itemIvWidth;
		friendIv.getLayoutParams().width=itemIvWidth;
		groupChatIv.getLayoutParams().width=itemIvWidth;
		inviteIv.getLayoutParams().width=itemIvWidth;
		feedbackIv.getLayoutParams().width=itemIvWidth;
		cameraIv.getLayoutParams().height=itemIvWidth;
		photoIv.getLayoutParams().height=itemIvWidth;
		friendIv.getLayoutParams().height=itemIvWidth;
		groupChatIv.getLayoutParams().height=itemIvWidth;
		inviteIv.getLayoutParams().height=itemIvWidth;
		feedbackIv.getLayoutParams().height=itemIvWidth;
		
		// The exit icon and text image are sized through ParamsUtil with fixed values rather than
		// from the screen width.
		ParamsUtil.getInstance(mContext).setViewSize1080P(exitIv, 102, 102);
		ParamsUtil.getInstance(mContext).setViewSize1080P(textIv, 522, 49);
	}
	
	//输入内容不为空时搜索景区
	TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Trimming means whitespace-only input never triggers a search; every other change
			// fires a new request.
			String text=s.toString().trim();
			if(!text.isEmpty()){
				searchScenery(text);
			}
		}
	};
	
	private void searchScenery(String searchText){
		// Passes the context, a listener for the success and failure results, and the query text.
		SceneryNetUitl.searchScenery(mContext, new OnNetResultListener() {
			
			@Override
			public void onSuccess(String sender, String result) {
				
			}
			
			@Override
			public void onFailed(String sender, String result) {
				
			}
		}, searchText);
	}
	
	private boolean isListView=false;
	public void open(View bgView) {
		setVisibility(View.VISIBLE);
		
		// Kept so the exit and back clicks can pass it to close().
		this.bgView=bgView;
		//布局进入动画
		System.out.println("btnItemHeight" + btnItemHeight
				+"itemY[0]" + itemY[0]);
		// Offsets of 100, 50 and 0 ms per row make the right column start first and the left
		// column last, 50 ms apart.
		setEnterItemsAnim(cameraLl,100,itemY[0] + btnItemHeight);
		setEnterItemsAnim(photoLl,50,itemY[1] + btnItemHeight);
		setEnterItemsAnim(friendLl,0,itemY[2] + btnItemHeight);
		setEnterItemsAnim(groupChatLl,100,itemY[3]);
		setEnterItemsAnim(inviteLl,50,itemY[4]);
		setEnterItemsAnim(feedbackLl,0,itemY[5]);
		
		AlphaAnimation in=getBgAnim(true);
		// Clearing first replaces any fade still attached to the overlay; invalidate asks for a
		// redraw so the new fade begins on the next frame.
		clearAnimation();
		setAnimation(in);
		invalidate();
	}

	/**
	 * 收回执行退出动画
	 * @param bgView
	 */
	public void close(View bgView) {
		// While isListView is set the tiles have already been faded out by showListView, so only
		// the overlay fade runs.
		if(!isListView){
			setExitItemsAnim(cameraLl,100,itemY[0] + btnItemHeight);
			setExitItemsAnim(photoLl,50,itemY[1] + btnItemHeight);
			setExitItemsAnim(friendLl,0,itemY[2] + btnItemHeight);
			setExitItemsAnim(groupChatLl,100,itemY[3]);
			setExitItemsAnim(inviteLl,50,itemY[4]);
			setExitItemsAnim(feedbackLl,0,itemY[5]);
		}
		
		AlphaAnimation out = getBgAnim(false);
		out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Without this the view would return to full opacity after the fade, since
						// this animation does not fill after.
						HomeAddBtnView.this.setVisibility(View.GONE);
					}
				});
		clearAnimation();
		setAnimation(out);
		invalidate();
	}

	/**
	 * 背景透明动画
	 * @param isIn:上升or返回
	 * @return
	 */
	public AlphaAnimation getBgAnim(boolean isIn) {
		AlphaAnimation alphaAnimation;
		if (isIn) {
			alphaAnimation = new AlphaAnimation(0f, 1.0f);
		} else {
			alphaAnimation = new AlphaAnimation(1.0f, 0f);
		}
		// Both directions last btnDuration, 300 ms.
		alphaAnimation.setDuration(btnDuration);
		return alphaAnimation;
	}

	private LinearLayout cameraLl,photoLl,friendLl,groupChatLl,inviteLl,feedbackLl;
	private ImageView cameraIv,photoIv,friendIv,groupChatIv,inviteIv,feedbackIv,exitIv,
						textIv;
	
	private OnClickListener mOnClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tile taps pass the tapped tile layout, not its icon, and skip the callback when none
			// is set.
			switch (v.getId()) {
			case R.id.camera_ll:
				if(mHomeAddBtnViewCallBack != null){
					mHomeAddBtnViewCallBack.CameraClick(v);
				}
				System.out.println("camera_ll");
				break;
			case R.id.photo_ll:
				if(mHomeAddBtnViewCallBack != null){
					mHomeAddBtnViewCallBack.PhotoClick(v);
				}
				System.out.println("camera_ll");
				break;
			case R.id.friend_ll:
				if(mHomeAddBtnViewCallBack != null){
					mHomeAddBtnViewCallBack.FriendClick(v);
				}
				System.out.println("camera_ll");
				break;
			case R.id.group_chat_ll:
				if(mHomeAddBtnViewCallBack != null){
					mHomeAddBtnViewCallBack.GroupChatClick(v);
				}
				break;
			case R.id.invite_ll:
				if(mHomeAddBtnViewCallBack != null){
					mHomeAddBtnViewCallBack.InviteClick(v);
				}
				break;
			case R.id.feedback_ll:
				if(mHomeAddBtnViewCallBack != null){
					mHomeAddBtnViewCallBack.FeedBackClick(v);
				}
				break;
			case R.id.exit_iv:
			// Both close the overlay with the bgView stored by open().
			case R.id.detail_back_ll:
				close(bgView);
				break;
			default:
				break;
			}
		}
	};  
	
	/**
	 * Null until setHomeAddBtnViewCallBack is called.
	 */
	HomeAddBtnViewCallBack mHomeAddBtnViewCallBack;
	
	/**
	 * One method per tile, each receiving the tapped tile layout.
	 */
	public interface HomeAddBtnViewCallBack {
		public void CameraClick(View view);

		public void PhotoClick(View view);

		public void FriendClick(View view);

		public void GroupChatClick(View view);

		public void InviteClick(View view);

		public void FeedBackClick(View view);
	}

	private void showListView(){
		// The flag makes repeat calls do nothing until hideListView resets it.
		if(!isListView){
			isListView=true;
			// All six tiles fade out together with no start delay.
			setHideAnim(cameraLl, 0);
			setHideAnim(photoLl, 0);
			setHideAnim(friendLl, 0);
			setHideAnim(groupChatLl, 0);
			setHideAnim(inviteLl, 0);
			setHideAnim(feedbackLl, 0);
		}
	}

	private void hideListView(){
		if(isListView){
			isListView=false;
			// Tiles wait itemsDuration, 300 ms, before fading back in, then fade over another 300
			// ms.
			setShowAnim(cameraLl, itemsDuration);
			setShowAnim(photoLl, itemsDuration);
			setShowAnim(friendLl, itemsDuration);
			setShowAnim(groupChatLl, itemsDuration);
			setShowAnim(inviteLl, itemsDuration);
			setShowAnim(feedbackLl, itemsDuration);
		}
	}
	
	private void setShowAnim(final View view,int startOffset){
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setStartOffset(startOffset);
		// fillAfter keeps the final alpha once the fade ends.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(itemsDuration);
		view.clearAnimation();
		view.setAnimation(alphaAnimation);
		alphaAnimation.start();
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			} 
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-enabled only at the end, so a half-visible tile ignores taps.
				view.setEnabled(true);
			}
		});
		// Made visible at once so the fade-in can be drawn, since a tile hidden by setHideAnim is
		// GONE.
		view.setVisibility(View.VISIBLE);
	}
	
	private void setHideAnim(final View view,int startOffset){
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setStartOffset(startOffset);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(itemsDuration);
		view.clearAnimation();
		view.setAnimation(alphaAnimation);
		alphaAnimation.start();
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Disabled as soon as the fade begins so a fading tile cannot be tapped.
				view.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			} 
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE at the end removes the tile from layout and touch; setShowAnim restores
				// VISIBLE.
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 布局进入动画
	 * @param view:布局
	 * @param startOffset:动画延时
	 * @param y:布局动画偏移
	 */
	private void setEnterItemsAnim(View view,int startOffset,int y){
		// The animation set comes from HomeTabAnimationUtil with the given start delay; clearing
		// first drops any animation left on the tile.
		AnimationSet animationSet=HomeTabAnimationUtil.inAnim(startOffset);
		view.clearAnimation();
		view.setAnimation(animationSet);
		animationSet.start();
		view.setVisibility(View.VISIBLE);
	}
	
	private void setExitItemsAnim(View view,int startOffset,int y){
		// Same steps as the enter animation but with the out set; the tile is set VISIBLE so the
		// exit animation is drawn even if an earlier fade left it GONE.
		AnimationSet animationSet=HomeTabAnimationUtil.outAnim(startOffset);
		view.clearAnimation();
		view.setAnimation(animationSet);
		animationSet.start();
		view.setVisibility(View.VISIBLE);
	}

	public View getTouchView(float x,float y){
		View rView=null;
		// Accepts only points between the top of the first row and the bottom of the second row,
		// and only while no animation is flagged.
		if (y >= itemY[0] 
				&& y<=(itemY[5] + btnItemHeight )
				&&!isAnimationing) {
			
			// Because itemY[5] equals itemY[0] plus one tile height, a point exactly on the row
			// boundary counts as the top row.
			if (y<=(itemY[0]+btnItemHeight)) {
				// Columns split at one and two tile widths: with 360-pixel tiles and rows at 188
				// and 548, the point x = 500, y = 600 falls in the bottom row, middle column, and
				// returns inviteIv.
				if (x<=btnItemHeight) {
					rView= cameraIv;
				}else if(x<=btnItemHeight*2){
					rView= photoIv;
				}else {
					rView= friendIv;
				}
			}else if(y>=itemY[5]){
				if (x<=btnItemHeight) {
					rView= groupChatIv;
				}else if(x<=btnItemHeight*2){
					rView= inviteIv;
				}else {
					rView= feedbackIv;
				}
			}
		}
		
		// Null when the point is outside the grid or an animation is flagged.
		return rView;
	}
	
	public void openScale(View view){
		// A new press effect starts only if none exists or the last one no longer reports running,
		// so repeated presses do not restart it.
		if (scaleAnimation == null || !scaleAnimation.isRuning()) {
			scaleAnimation = new MScaleAnimation(1.0f,
					0.90f, 1.0f, 0.90f, 
					MScaleAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    MScaleAnimation.RELATIVE_TO_SELF, 
                    0.5f 
                    );
			// Shrinks to 90% around the view centre over scaleDuration, 8 ms, and fillAfter holds
			// it shrunk until closeScale.
			scaleAnimation.setDuration(scaleDuration);
			scaleAnimation.setFillAfter(true);
			view.setAnimation(scaleAnimation);
			scaleAnimation.startNow();
			view.invalidate();
		}
	}
	
	/**
	 * 缩放动画回退
	 */
	public void closeScale(View view){
		// Does nothing if openScale never ran; otherwise the animation returned by close()
		// replaces the stored one and starts at once.
		if (scaleAnimation != null) {
			scaleAnimation = scaleAnimation.close();
			view.setAnimation(scaleAnimation);
			scaleAnimation.startNow();
			invalidate();
		}
	}

	public void setHomeAddBtnViewCallBack(HomeAddBtnViewCallBack mHomeAddBtnViewCallBack) {
		// Replaces any earlier callback; passing null stops tile taps from being forwarded.
		this.mHomeAddBtnViewCallBack = mHomeAddBtnViewCallBack;
	}
	
	/**
	 * Inherits the behaviour of OvershootInterpolator unchanged.
	 */
	private class MBounceInterpolator extends OvershootInterpolator {
	}
	
}
