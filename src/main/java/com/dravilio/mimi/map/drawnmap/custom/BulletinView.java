/*
 * Draws a bulletin bar that is either a single label, built by setText, or a route picker, built
 * by showRoute. In picker mode the first child shows the current route with an arrow; tapping any
 * item stores its text as the current route, reports it to the BulletinItemClick, and either adds
 * the other routes and slides them down, or slides them back up and removes them. isShowDefault
 * makes taps do nothing in label mode. setItemHeight must come before items are built, since each
 * item's top margin and every slide distance use itemHeight.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

public class BulletinView extends RelativeLayout {

    /**
     * Every item gives its label this same id, and each lookup searches only within one item, so
     * the shared id finds that item's label.
     */
    private static final int ITEM_TEXTVIEW_ID = 0x1234;
    private static final int TEXT_SIZE = 18;
    private boolean isShowDefault = true;
    private Context mContext;
    private String currentRoute;
    private String[] items;
    private RelativeLayout defaultTopRl;
    private int itemHeight = 0;
    private int topMargin = 0;
    private BulletinItemClick bulletinItemClick;
    /**
     * Index 0 is used as every item's width and index 1 as its height.
     */
    private final int[] itemSize;

    public BulletinView(Context context) {
        super(context);
        itemSize = ParamsUtil.getInstance(context).getViewHeight(592, 151);
        init(context);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemSize = ParamsUtil.getInstance(context).getViewHeight(592, 151);
        init(context);
    }

    public BulletinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemSize = ParamsUtil.getInstance(context).getViewHeight(592, 151);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setText(String text) {
        // Rebuilds the single blank item before labelling it, so any route list shown earlier is
        // dropped.
        showDefault();
        TextView tv = (TextView) defaultTopRl.findViewById(ITEM_TEXTVIEW_ID);
        tv.setText(text);
        // Labels under 8 characters get 18sp, longer or null ones get 12sp; e.g. "North" gets 18sp
        // and "Main entrance loop" gets 12sp.
        if (text != null && text.length() < 8) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        isShowDefault = true;
    }

    public void showRoute(String[] items, String currentRoute, BulletinItemClick bulletinItemClick) {
        this.items = items;
        this.bulletinItemClick = bulletinItemClick;
        isShowDefault = false;
        this.currentRoute = currentRoute;
        // Clears whatever was shown and leaves one item for the current route, so the picker
        // starts collapsed.
        removeAllViews();
        RelativeLayout mRl = createItemView(currentRoute, true);
        addView(mRl);
    }

    private void showDefault() {
        removeAllViews();
        defaultTopRl = createItemView("", false);
        addView(defaultTopRl);
    }

    private void showRouteSelect() {
        // One child means collapsed: every route except the current one is added, each at the
        // first item's top margin, and then slid into place; more than one child means expanded,
        // so the list collapses. A route equal to currentRoute is skipped however many times it
        // appears.
        if (getChildCount() <= 1) {
            for (int i = 0; i < items.length; i++) {
                if (!currentRoute.equals(items[i])) {
                    addView(createItemView(items[i], false));
                }
            }
            toggleRoutes(true);
        } else {
            toggleRoutes(false);
        }
    }

    private RelativeLayout createItemView(String str, boolean needArrow) {
        RelativeLayout itemRl = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(itemSize[0], itemSize[1]);
        // Centers the item within a row of itemHeight; with itemHeight 200 and an item height of
        // 150 the margin is 25, while an unset itemHeight of 0 makes it negative.
        topMargin = (itemHeight - itemSize[1]) / 2;
        rp.topMargin = topMargin;
        itemRl.setLayoutParams(rp);
        TextView tv = new TextView(mContext);
        ViewUtil.setTextViewColor(getContext(),tv,R.drawable.mmap_bulletin_textcolor);
        RelativeLayout.LayoutParams tvRp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvRp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(tvRp);
        tv.setId(ITEM_TEXTVIEW_ID);
        tv.setText(str);
        if (str != null && str.length() < 8) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        itemRl.addView(tv);
        itemRl.setBackgroundResource(R.drawable.mmap_bulletin_bg);

        itemRl.setOnClickListener(onClickListene);
        // The arrow goes only on the current-route item, and only when there is more than one
        // route to pick from.
        if (needArrow && items != null && items.length > 1) {
            View rightView = new View(mContext);
            int[] arrowSize = ParamsUtil.getInstance(getContext()).getViewHeight(50, 70);
            RelativeLayout.LayoutParams rightRp = new RelativeLayout.LayoutParams(arrowSize[0], arrowSize[1]);
            rightRp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightRp.addRule(RelativeLayout.CENTER_VERTICAL);
            rightRp.rightMargin = FDUnitUtil.dp2px(mContext, 10);
            rightView.setLayoutParams(rightRp);
            rightView.setBackgroundResource(R.drawable.mmap_bulletin_arrow);
            itemRl.addView(rightView);
        }
        return itemRl;
    }


    private OnClickListener onClickListene = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // In picker mode the tapped text becomes currentRoute before the list toggles, so
            // collapsing relabels the first item with the picked route; the callback always
            // receives position 0.
            if (!isShowDefault) {
                TextView tv = (TextView) v.findViewById(ITEM_TEXTVIEW_ID);
                currentRoute = tv.getText().toString();
                showRouteSelect();
                if (bulletinItemClick != null) {
                    bulletinItemClick.onItem(0, currentRoute);
                }
            }
        }
    };

    public interface BulletinItemClick {
        void onItem(int position, String route);
    }

    private void toggleRoutes(boolean isExpand) {
        if (isExpand) {
            // Expanding moves child i down by i*itemHeight; with itemHeight 200, child 2 ends 400
            // pixels lower, while child 0 does not move.
            for (int i = 0; i < getChildCount(); i++) {
                setItemRouteAnim(getChildAt(i), 0, i * itemHeight, 1, true);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                // Collapsing moves each child back up by the same amount; only child 0 stays, and
                // the others are removed when their slide ends.
                if (i == 0) {
                    setItemRouteAnim(getChildAt(i), 0, -i * itemHeight, -1, true);
                } else {
                    setItemRouteAnim(getChildAt(i), 0, -i * itemHeight, -1, false);
                }
            }
        }
    }

    private void setItemRouteAnim(final View view, int y1, int y2, final int tag, final boolean vis) {
        // The view is hidden and disabled while its margin changes, so it cannot be tapped
        // mid-slide; onAnimationEnd enables it again.
        view.setVisibility(GONE);
        view.setEnabled(false);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The margin jumps by y2 - y1 at once while the translation runs from y1 - y2 to 0, so the
        // view appears to slide from its old place to its new one; y1 0 and y2 400 raise the
        // margin by 400 and start the view 400 pixels above it.
        rp.topMargin -= (y1 - y2);
        view.setLayoutParams(rp);
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, y1 - y2, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(200);
        view.startAnimation(animationSet);
        view.setVisibility(View.VISIBLE);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);
                if (vis) {
                    view.setVisibility(View.VISIBLE);
                    if (tag == -1) {
                        TextView tv = (TextView) view.findViewById(ITEM_TEXTVIEW_ID);
                        tv.setText(currentRoute);
                    }
                } else {
                    if (tag == -1 && vis == false) {
                        // Removal is posted to run after this callback returns instead of inside
                        // it; once done the picker is back to one child, so the next tap expands
                        // again.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                removeView(view);
                            }
                        });
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
