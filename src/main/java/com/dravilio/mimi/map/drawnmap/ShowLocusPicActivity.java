/*
 * Shows a mood's pictures full screen in a pager, with a "current/total" counter, close and share
 * icons in a top bar, and the mood text in a scroll view below. onCreate takes the MoodBean from
 * the intent extras under MOOD and then calls init. The pager adapter's constructor parses the
 * mood's picture JSON into picBeans and builds one ImageView per entry into views, so the two
 * lists share indexes and back the pager. Tapping any picture hides or shows the top bar and the
 * text together.
 */
package com.dravilio.mimi.map.drawnmap;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.PicBean;
import com.dravilio.mimi.map.drawnmap.bean.MoodBean;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class ShowLocusPicActivity extends BaseActivity {

    public static final String MOOD = "mood";
    @ViewInject(id = R.id.num_tv)
    private TextView numTextView;
    @ViewInject(id = R.id.top_fl)
    private FrameLayout topFL;
    @ViewInject(id = R.id.close_iv)
    private ImageView closeIV;
    @ViewInject(id = R.id.share_iv)
    private ImageView shareIV;
    @ViewInject(id = R.id.scrool_view)
    private ScrollView scrollView;
    @ViewInject(id = R.id.mood_tv)
    private TextView moodTextView;
    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(id = R.id.top_iv_container)
    private LinearLayout topIVContainer;

    private MoodBean moodBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_locus_pic);
        moodBean = (MoodBean) getIntent().getExtras().get(MOOD);
        init();
    }

    /**
     * One ImageView per parsed picture, filled by the adapter constructor in picBeans order, so
     * index i of each list refers to the same picture.
     */
    ArrayList<ImageView> views = new ArrayList<ImageView>();
    /**
     * Starts empty and is replaced by the parsed list in the adapter constructor; if the mood has
     * no picture string it stays empty and the pager has no pages.
     */
    List<PicBean> picBeans = new ArrayList<PicBean>();



    /**
     *页面初始化
     */
    private void init() {
        viewPager.setAdapter(new MViewPageAdapter(moodBean.getPic()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting position 2 of five pictures shows 3/5.
                numTextView.setText((position + 1) + "/" + picBeans.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        int screenWidth = FDDisplayManagerUtil.getWidth(getContext());
        int screenHeight = FDDisplayManagerUtil.getHeight(getContext());
        topFL.getLayoutParams().width = screenWidth;
        // The top bar spans the screen width and takes 13% of its height, truncated; on a
        // 1920-pixel-high screen that is 249 pixels.
        topFL.getLayoutParams().height = (int) (0.13 * screenHeight);

        // Relies on the adapter built above having already filled picBeans; with three pictures
        // this reads 1/3, and with none it reads 1/0.
        numTextView.setText(1 + "/" + picBeans.size());

        ParamsUtil.getInstance(getContext()).setViewSize(closeIV, 200, 200);
        SetImageUtil.setViewImage(closeIV, R.drawable.mood_detail_close_icon);
        ParamsUtil.getInstance(getContext()).setViewSize(shareIV, 200, 200);
        SetImageUtil.setViewImage(shareIV, R.drawable.share_translate);
        closeIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a first tap has cleared the lists, a repeat tap returns here instead of
                // touching them again.
                if (picBeans == null) {
                    return;
                }
                finish();
                // Once close is tapped both lists are null, so the adapter is detached first and
                // nothing may touch the adapter data afterwards.
                viewPager.setAdapter(null);
                picBeans.clear();
                views.clear();
                picBeans = null;
                views = null;
            }
        });
        shareIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        scrollView.getLayoutParams().width = screenWidth;
        // The text area takes 40% of the screen height, 768 pixels on a 1920-pixel screen.
        scrollView.getLayoutParams().height = (int) (0.4 * screenHeight);
        // Only a non-empty mood text replaces what the layout shows by default.
        if (!FDValidateUtil.isEmptyString(moodBean.getText())) {
            moodTextView.setText(moodBean.getText());
        }

    }
    /**
     *图片翻页适配器，点击图片切换顶部栏和文字的显示
     */
    class MViewPageAdapter extends PagerAdapter implements View.OnClickListener {

        /**
         * Whether the top bar and text are currently gone; shared by every picture, since each
         * ImageView uses this adapter as its click listener.
         */
        boolean isHide = false;
        public MViewPageAdapter(String pics) {
            if (!FDValidateUtil.isEmptyString(pics)) {
                // Replaces the activity's picBeans list, so getCount and the page counter both
                // read this parsed list.
                picBeans = FDJsonUtil.toBean(pics, PicBean.class);
                for (PicBean picBean : picBeans) {
                    ImageView imageView = new ImageView(ShowLocusPicActivity.this);
                    imageView.setOnClickListener(this);
                    SetImageUtil.setViewImage(imageView, picBean.getPic(), getContext());
                    views.add(imageView);
                }
            }
        }

        @Override
        public int getCount() {
            return picBeans.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page's ImageView itself as the key, so a page matches
            // its key only when they are the same view.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are built once in the constructor and only attached or detached here, so the
            // same ImageView is reused when a page scrolls away and back.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public void onClick(View v) {
            // Toggles both views together, so they are always both shown or both gone.
            if (isHide) {
                isHide = false;
                topFL.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                isHide = true;
                topFL.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        }

    }


}
