/*
 * Runs a four-tab bottom bar (scenery, trip, accost, discover) in which exactly one tab is
 * highlighted, tracked by an index from 0 to 3. A click on a tab that is not selected greys the
 * old tab, turns the new one red, stores the index and then calls OnHomeFunctionBtnCallback. A
 * click on the tab that is already selected does nothing. The bar starts with scenery selected and
 * registers itself with TipUtil, and it has a message-count badge and a red-point badge.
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

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnHomeFunctionBtnCallback;
import com.dravilio.mimi.util.ParamsUtil;
import com.t20000.lvji.R;

public class FunctionBlockBarV2 extends RelativeLayout implements View.OnClickListener{

	private ImageView tripIv;
	private ImageView sceneryIv;
	private ImageView accostIv;
	private ImageView discoverIv;	//带背景图片
	private TextView discoverTv;
	private TextView accostTv;
	private TextView sceneryTv;
	private TextView tripTv;
	private TextView messageCountTv;
	private TextView redPointTv;
	
	private RelativeLayout sceneryRl, tripRl, accostRl, discoverRl;
	private Context mContext;
	private View mainView;
	public FunctionBlockBarV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public FunctionBlockBarV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}
	public FunctionBlockBarV2(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * Index order is 0 scenery, 1 trip, 2 accost, 3 discover. clearSelected and setSelected use
	 * the same mapping.
	 */
	private int selected ;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.scenery_rl:
				// Old, then new, then callback: clearSelected must run before selected is
				// overwritten, because it needs the old index to know which tab to grey.
				if(selected != 0){
					clearSelected(selected);
					selected = 0;
					setSelected(selected);
					if(mOnHomeFunctionBtnCallback!=null){
						mOnHomeFunctionBtnCallback.OnSceneryClick(v);
					}
				}
				break;
			case R.id.trip_rl:
				if(selected != 1){
					clearSelected(selected);
					selected = 1;
					setSelected(selected);
					if(mOnHomeFunctionBtnCallback!=null){
						mOnHomeFunctionBtnCallback.OnTripClick(v);
					}
				}
				break;
			case R.id.accost_rl:
				if(selected != 2){
					clearSelected(selected);
					selected = 2;
					setSelected(selected);
					if(mOnHomeFunctionBtnCallback!=null){
						mOnHomeFunctionBtnCallback.OnAccostClick(v);
					}
				}
				break;
			case R.id.discover_rl:
				if(selected != 3){
					clearSelected(selected);
					selected = 3;
					setSelected(selected);
					if(mOnHomeFunctionBtnCallback!=null){
						mOnHomeFunctionBtnCallback.OnDiscoverClick(v);
					}
				}
				break;
		}
	}
	/**
	 * Selection is shown through each icon's selected state plus a text colour. For example,
	 * moving from trip to accost makes trip_iv unselected and grey before accost_iv turns red.
	 */
	private void clearSelected(int unselected){
		FDDebug.d("unselected"+unselected);
		switch (unselected) {
		case 0:
			sceneryIv.setSelected(false);
			sceneryTv.setTextColor(getResources().getColor(R.color.function_btn_grey));
			break;
		case 1:
			tripIv.setSelected(false);
			tripTv.setTextColor(getResources().getColor(R.color.function_btn_grey));
			break;
		case 2:
			accostIv.setSelected(false);
			accostTv.setTextColor(getResources().getColor(R.color.function_btn_grey));
			break;
		case 3:
			discoverIv.setSelected(false);
			discoverTv.setTextColor(getResources().getColor(R.color.function_btn_grey));
			break;
		}
	}
	/**
	 * Takes an int, so it overloads View.setSelected(boolean) and does not replace it. Calls here
	 * with an index reach this private method. Values outside 0 to 3 match no case and change
	 * nothing.
	 */
	private void setSelected(int selected){
		FDDebug.d("selected"+selected);
		switch (selected) {
		case 0:
			sceneryIv.setSelected(true);
			sceneryTv.setTextColor(getResources().getColor(R.color.function_btn_red));
			break;
		case 1:
			tripIv.setSelected(true);
			tripTv.setTextColor(getResources().getColor(R.color.function_btn_red));
			break;
		case 2:
			accostIv.setSelected(true);
			accostTv.setTextColor(getResources().getColor(R.color.function_btn_red));
			break;
		case 3:
			discoverIv.setSelected(true);
			discoverTv.setTextColor(getResources().getColor(R.color.function_btn_red));
			break;
		}
	}
	OnHomeFunctionBtnCallback mOnHomeFunctionBtnCallback;
	public void setOnHomeFunctionBtnCallback(OnHomeFunctionBtnCallback mOnHomeFunctionBtnCallback){
		this.mOnHomeFunctionBtnCallback = mOnHomeFunctionBtnCallback;
	}
	private int screenWidth;
	/**
	 * 初始化view
	 * @param context
	 */
	public void initView(Context context) {
		mContext = context;
		screenWidth = FDDisplayManagerUtil.getWidth(mContext);
		mainView = LayoutInflater.from(mContext).inflate(R.layout.custom_fuction_block_bar_v2, FunctionBlockBarV2.this);
		sceneryIv = (ImageView) mainView.findViewById(R.id.scenery_iv);
		tripIv = (ImageView) mainView.findViewById(R.id.trip_iv);
		sceneryTv = (TextView) mainView.findViewById(R.id.scenery_tv);
		tripTv = (TextView) mainView.findViewById(R.id.trip_tv);
		accostIv = (ImageView) mainView.findViewById(R.id.accost_iv);
		accostTv = (TextView) mainView.findViewById(R.id.accost_tv);
		discoverIv = (ImageView) mainView.findViewById(R.id.discover_iv);
		discoverTv = (TextView)mainView.findViewById(R.id.discover_tv);
		messageCountTv = (TextView)mainView.findViewById(R.id.message_count_tv);
		redPointTv = (TextView) mainView.findViewById(R.id.red_point_tv);
		accostRl = (RelativeLayout) mainView.findViewById(R.id.accost_rl);
		discoverRl = (RelativeLayout) mainView.findViewById(R.id.discover_rl);
		sceneryRl = (RelativeLayout) mainView.findViewById(R.id.scenery_rl);
		tripRl = (RelativeLayout) mainView.findViewById(R.id.trip_rl);

		sceneryRl.setOnClickListener(this);
		accostRl.setOnClickListener(this);
		discoverRl.setOnClickListener(this);
		accostRl.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on accost is forwarded only when accost is already the selected
				// tab. On any other tab it does nothing, and returning false leaves it unconsumed.
				if(selected == 2 && mOnHomeFunctionBtnCallback != null){
					mOnHomeFunctionBtnCallback.OnAccostLongClick(v);
				}
				return false;
			}
		});
		tripRl.setOnClickListener(this);
		setSize();
		// The first tab is highlighted directly here, so no OnSceneryClick is sent at startup.
		selected = 0;
		setSelected(selected);
		// Hiding and then showing right away leaves the bar visible once initView ends.
		hideFunctionBlockBar();
		showFunctionBlockBar();
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			}
		});
		// This instance is handed to TipUtil's shared instance, so code elsewhere can reach the
		// bar through it.
		TipUtil.getInstance().setFunctionBlockBar(this);
	}
	
	private void setSize() {
		ParamsUtil.getInstance(mContext).setViewSize1080P(messageCountTv, 61, 61);
		// Both badges get the same 61 by 61 design size.
		ParamsUtil.getInstance(mContext).setViewSize1080P(redPointTv, 61, 61);
	}
	
	// 显示，隐藏整个底部的bar方法
	public void showFunctionBlockBar() {
		mainView.setVisibility(VISIBLE);
	}
	public void hideFunctionBlockBar() {
		mainView.setVisibility(GONE);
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
	/**
	 * Writes the count into the red point, while setMessageCount writes into the message-count
	 * badge. For example, 3 shows "3" on redPointTv.
	 */
	public void setNewMessageCount(int count) {
		String messageCount = "";
		messageCount = count + "";
		redPointTv.setText(messageCount);
	}
	
	
}
