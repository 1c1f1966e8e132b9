/*
 * Runs a bottom bar with a home button and two tabs, accost and discover. Each click first goes to
 * an optional outside listener, then updates the bar's icons and calls OnHomeBottomInterFace. Two
 * flags record the state: isHome marks whether home is the active tab, and homeType picks the list
 * or map icon for home. A breathing animation on the home icon runs only while home is active. The
 * bar stays hidden until the first global layout, when it is sized for a 1080-wide design and then
 * shown.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.anim.BreatheAnimation;
import com.dravilio.mimi.home.OnHomeBottomInterFace;
import com.dravilio.mimi.util.ParamsUtil;
import com.t20000.lvji.R;

public class FunctionBlockBar extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener{
	private ImageView accostIv;
	private ImageView discoverIv; //带背景图片
	private ImageView homeIv ;
	
	private TextView accostTv;
	private TextView discoverTv;
	private TextView messageCountTv;
	private TextView redPointTv;
	
	private RelativeLayout accostRl, discoverRl;
	private Context mContext;
	private View mainView;
	/**
	 * Set only by an accost click and cleared by home and discover clicks; onLongClick reads it to
	 * decide whether to call OnLongAccost.
	 */
	private boolean isAccost = false;
	private boolean homeType = false;
	/**
	 * Starts true, which matches the map-red icon and the running animation set at the end of
	 * initView.
	 */
	private boolean isHome = true;
	BreatheAnimation mBreatheAnimation;
	private OnClickListener mOnClickListener;
	private OnLongClickListener mOnLongClickListener;
	public FunctionBlockBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public FunctionBlockBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}
	public FunctionBlockBar(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * bottomInterFace is used without a null check, so setOnHomeBottomInterFace must be called
	 * before the first press on any of the three buttons.
	 */
	@Override
	public void onClick(View v) {
		if(mOnClickListener != null){
			mOnClickListener.onClick(v);
		}
		switch(v.getId()){
		case R.id.home_iv:
			mBreatheAnimation.stopAnimation();
			/**
			 * 1.如果是consult 切换 首页
			 * 2.如果首页切换 列表或者地图
			 * 3.如果是 列表或者地图 重复点击
			 */
			isAccost = false;
			setDiscoverGreyBackground();
			setAccostGreyBackground();
			// When home is already active, a press only flips homeType and reports OnHome(true);
			// the home icon is not changed in this branch. Coming from another tab, OnHome is
			// called while isHome is still false, the red icon for the current homeType is set,
			// and only then does isHome become true.
			if(isHome){
				homeType = homeType ? false : true ;
				bottomInterFace.OnHome(isHome);
			}else{
				bottomInterFace.OnHome(isHome);
				if(homeType){
					setHomeBtnforListRedIcon();
				}else{
					setHomeBtnforMapRedIcon();
				}
				isHome = true;
			}
			mBreatheAnimation.startAnimation();
			break;
		case R.id.accost_rl:
			bottomInterFace.OnAccost();
			isAccost = true;
			isHome = false;
			setDiscoverGreyBackground();
			setAccostRedBackground();
			// The home icon turns grey but keeps its list or map form. For example, with homeType
			// true it becomes list_grey_btn.
			if(homeType){
				setHomeBtnforListGreyIcon();
			}else{
				setHomeBtnforMapGreyIcon();
			}
			mBreatheAnimation.stopAnimation();
			break;
		case R.id.discover_rl:
			bottomInterFace.OnDiscover();
			isAccost = false;
			isHome = false;
			setDiscoverRedBackground();
			setAccostGreyBackground();
			if(homeType){
				setHomeBtnforListGreyIcon();
			}else{
				setHomeBtnforMapGreyIcon();
			}
			mBreatheAnimation.stopAnimation();
			break;
		}
	}
	private final int mDuration = 1000;
	/**
	 * Sets the home mode directly and paints its red icon. It does not touch isHome or the other
	 * tabs' backgrounds.
	 */
	public void setHomeType(boolean type){
		homeType = type;
		if(homeType){
			setHomeBtnforListRedIcon();
		}else{
			setHomeBtnforMapRedIcon();
		}
	}
	OnHomeBottomInterFace bottomInterFace;
	public void setOnHomeBottomInterFace(OnHomeBottomInterFace bottomInterFace){
		this.bottomInterFace = bottomInterFace;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(isAccost){
			bottomInterFace.OnLongAccost();
		}
		if(mOnLongClickListener!= null){
			mOnLongClickListener.onLongClick(v);
		}
		return false;
	}
	
	private int screenWidth;
	/**
	 * 初始化view
	 * @param context
	 */
	public void initView(Context context) {
		mContext = context;
		screenWidth = FDDisplayManagerUtil.getWidth(mContext);
		mainView = LayoutInflater.from(mContext).inflate(R.layout.custom_fuction_block_bar, FunctionBlockBar.this);
		homeIv = (ImageView) mainView.findViewById(R.id.home_iv);
		accostIv = (ImageView) mainView.findViewById(R.id.accost_iv);
		accostTv = (TextView) mainView.findViewById(R.id.accost_tv);
		discoverIv = (ImageView) mainView.findViewById(R.id.discover_iv);
		discoverTv = (TextView)mainView.findViewById(R.id.discover_tv);
		messageCountTv = (TextView)mainView.findViewById(R.id.message_count_tv);
		redPointTv = (TextView) mainView.findViewById(R.id.red_point_tv);
		accostRl = (RelativeLayout) mainView.findViewById(R.id.accost_rl);
		discoverRl = (RelativeLayout) mainView.findViewById(R.id.discover_rl);
		mBreatheAnimation = new BreatheAnimation(homeIv);
		homeIv.setOnClickListener(this);
		accostRl.setOnClickListener(this);
		discoverRl.setOnClickListener(this);
		accostRl.setOnLongClickListener(this);
		homeIv.setOnLongClickListener(this);
		// Long presses on home and discover reach the outside long-click listener too, even though
		// only accost state triggers OnLongAccost.
		discoverRl.setOnLongClickListener(this);
		// The bar stays hidden until the first global layout. The listener removes itself after
		// that pass, so setSize and showFunctionBlockBar run only once.
		hideFunctionBlockBar();
		// 布局完成后按屏幕尺寸设置view大小再显示
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				setSize();
				showFunctionBlockBar();
			}
		});
		setHomeBtnforMapRedIcon();
		mBreatheAnimation.startAnimation();
	}
	
	private void setSize() {
		// Each call passes a width and height in 1080P design units to ParamsUtil. For example,
		// the whole bar is 1080 by 219 and the home icon is 172 by 172.
		ParamsUtil.getInstance(mContext).setViewSize1080P(mainView, 1080, 219);
		ParamsUtil.getInstance(mContext).setViewSize1080P(homeIv, 172, 172);
		ParamsUtil.getInstance(mContext).setViewSize1080P(accostIv, 118, 118);
		ParamsUtil.getInstance(mContext).setViewSize1080P(discoverIv, 118, 118);
		ParamsUtil.getInstance(mContext).setViewSize1080P(messageCountTv, 61, 61);
		ParamsUtil.getInstance(mContext).setViewSize1080P(redPointTv, 27, 27);
	}
	// 设置点击事件回调
	public void setOnClickCallBack(OnClickListener l){
		mOnClickListener = l;
	}
	
	public void setOnLongClickCallBack(OnLongClickListener l){
		mOnLongClickListener = l;
	}
	// 显示，隐藏整个底部的bar方法
	public void showFunctionBlockBar() {
		mainView.setVisibility(VISIBLE);
	}
	public void hideFunctionBlockBar() {
		mainView.setVisibility(GONE);
	}
	
	// 切换背景
	public void setAccostGreyBackground() {
		accostIv.setImageResource(R.drawable.accost_grey_btn);
	}
	public void setAccostRedBackground() {
		accostIv.setImageResource(R.drawable.accost_red_btn);
	}
	public void setDiscoverGreyBackground() {
		discoverIv.setImageResource(R.drawable.discover_grey_btn);
	}
	public void setDiscoverRedBackground() {
		discoverIv.setImageResource(R.drawable.discover_red_btn);
	}
	
	// 消息数量的显示和隐藏
	public void showMessageCountRedIcon() {
		messageCountTv.setVisibility(VISIBLE);
	}
	public void hideMessageCountRedIcon() {
		messageCountTv.setVisibility(GONE);
	}
	/**
	 * 设置显示的消息总数
	 * @param count 消息总数
	 */
	public void setMessageCount(int count) {
		// The count is written as given, so 5 shows "5" and 0 shows "0". Visibility is left to
		// showMessageCountRedIcon and hideMessageCountRedIcon.
		String messageCount = "";
		messageCount = count + "";
		messageCountTv.setText(messageCount);
	}
	
	// 消息红点的显示和隐藏
	public void showNewMessageRedPoint() {
		redPointTv.setVisibility(VISIBLE);
	}
	public void hideNewMessageRedPoint() {
		redPointTv.setVisibility(GONE);
	}
	// 左侧点击的背景
	public void setHomeBtnforMapGreyIcon() {
		homeIv.setImageResource(R.drawable.map_grey_btn);
	}
	public void setHomeBtnforMapRedIcon() {
		homeIv.setImageResource(R.drawable.map_red_btn);
	}
	public void setHomeBtnforListGreyIcon() {
		homeIv.setImageResource(R.drawable.list_grey_btn);
	}
	public void setHomeBtnforListRedIcon() {
		homeIv.setImageResource(R.drawable.list_red_btn);
	}
	
	
}
