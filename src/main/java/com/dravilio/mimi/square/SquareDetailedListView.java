/*
 * ListView that records its first visible position through its own scroll listener and, when the
 * list is at the top, declines downward drags beyond a small threshold so the enclosing vertical
 * pager can take them. The threshold is 5 px when built in code and 20 px when inflated from XML.
 */
package com.dravilio.mimi.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class SquareDetailedListView extends ListView implements AbsListView.OnScrollListener {
    private Context context;
    double dltY;

    public SquareDetailedListView(Context context) {
        super(context);
        this.context = context;
        dltY = 5;
        setOnScrollListener(this);
    }

    public SquareDetailedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dltY = 20;
        setOnScrollListener(this);
    }

    double oldY;
    boolean isTouch;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // The press position is the baseline for measuring the drag distance in later move
                // events.
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("firstVisiblePosition  =   " + firstVisiblePosition);
                if (getChildCount() > 0) {
                    System.out.println("getChildCount()  =   " + getChildAt(0).getTop());
                }
                // at the top, a downward drag is left to the parent pager
                if (firstVisiblePosition == 0 && ev.getY() - oldY > dltY) {
                    // For example, with the first item visible, a press at y=300 moved to y=325
                    // gives 25 > 20 on the XML path, so the event is refused here.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stays at -1 until the first onScroll callback, so no drag is refused before then.
     */
    int firstVisiblePosition = -1;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisiblePosition = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
