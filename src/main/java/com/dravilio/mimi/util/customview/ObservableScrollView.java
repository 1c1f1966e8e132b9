/*
 * A ScrollView that reports its vertical offset and touch down, up and cancel events to one
 * Callbacks listener, and can skip fling handling. onScrollChanged caches the latest top offset
 * for getMScrollY. While a listener is set, every ACTION_DOWN turns fling back on, so
 * setNeesFling(false) lasts only until the next touch-down.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom {@link android.widget.ScrollView} that can communicate its scrolling state via a listener
 * interface.
 */
public class ObservableScrollView extends ScrollView  {


    private Callbacks mCallbacks;
    private int mScrollY;

	private int lastY = 0;// 最后y坐标

	private boolean neesFling = true;// 是否需要惯性处理
	
	private static final int touchEventId = -9983761; 



    public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


    /** {@inheritDoc} */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The offset is cached before notifying, so a callback that calls getMScrollY already sees
        // the new value.
        mScrollY = t;
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t);
        }
    }
    
    public int getMScrollY() {
		return mScrollY;
	}

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        
		if (mCallbacks != null) {
			isScoll = false;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:

				mCallbacks.onDownMotionEvent();

				neesFling = true;

				break;

			case MotionEvent.ACTION_UP:

				mCallbacks.onUpOrCancelMotionEvent();

				break;
			case MotionEvent.ACTION_CANCEL:

				mCallbacks.onUpOrCancelMotionEvent();

				break;

			default:

				break;
			}
        }


        // The event is always passed on after the callbacks, so scrolling still works whether or
        // not a listener is set.
        return super.onTouchEvent(ev);
    }
    
    



	private boolean isScoll;// 是否需要滚动
	

	public boolean isNeesFling() {

		return neesFling;
	}

	/**
	 * 设置是否需要惯性
	 * 
	 * @param neesFling
	 */
	public void setNeesFling(boolean neesFling) {
		
		this.neesFling = neesFling;
	}

	/**
	 * 处理惯性
	 */
	@Override
	public void fling(int velocityY) {

		// When fling is disabled the release velocity is dropped, and scrolling stops where the
		// finger lifted.
		if (neesFling) {
			super.fling(velocityY);
		}

	}
	
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	
    public void setCallbacks(Callbacks listener) {
        mCallbacks = listener;
    }

    public static interface Callbacks {
        public void onScrollChanged(int scrollY);
        public void onDownMotionEvent();
        public void onUpOrCancelMotionEvent();
    }
}
