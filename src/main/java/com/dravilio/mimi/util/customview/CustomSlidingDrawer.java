/*
 * SlidingDrawer that reports taps on its content and passes touches to an attached TextView once
 * the handle reaches the top edge. dispatchTouchEvent sees every event before the drawer does. A
 * press and a release both inside the content bounds fire the ClickDetail callback, and while a
 * TextView is set, its scroll position decides whether the drawer is locked. Both setters are
 * optional; without them only the base SlidingDrawer behaviour remains.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;
import android.widget.TextView;

public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private float downY = 0, downX = 0, upY = -1;
	private boolean isReset;
	private TextView tv;
	private RectF contentRect = new RectF();
	
	private ClickDetail clickDetail;//控制透明层的点击
	
	
	public interface ClickDetail{
		void onClick();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			downY = ev.getY();
			downX = ev.getX();
			isReset = false;
		}else if(ev.getAction() == MotionEvent.ACTION_UP){
			// The content bounds are read once the stored top is positive. While top is 0 or less,
			// as in the zeroed RectF at start, they are read again on every release.
			if(contentRect.top <=0){
				contentRect.left = getContent().getLeft();
				contentRect.top = getContent().getTop();
				contentRect.right = getContent().getLeft()+getContent().getWidth();
				contentRect.bottom = getContent().getTop()+getContent().getHeight();
			}
			
			if(contentRect.contains(ev.getX(), ev.getY())&&contentRect.contains(downX, downY)){
				if(clickDetail!=null){
					clickDetail.onClick();
				}
			}
			
			
		}
		if (tv != null) {
			// With the handle at or above the top edge, the event is also given to tv so the text
			// can scroll.
			if (getHandle().getTop() <= 0) {
				tv.dispatchTouchEvent(ev);
				invalidate();
				upY = ev.getY();
			}
			// Locking while tv is scrolled down and the handle is at the top keeps the drawer from
			// taking drags meant for the text. Any other state unlocks it.
			if (tv.getScrollY() > 0 && getHandle().getTop() == 0) {
				lock();
			}else{
				unlock();	
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * 设置滚动控件
	 * @param tv
	 */
	public void setTextView(TextView tv) {
		this.tv = tv;
	}
	/**
	 * 设置透明层点击事件监听
	 * @param clickDetail
	 */
	public void setClickDetail(ClickDetail clickDetail) {
		this.clickDetail = clickDetail;
	}

}
