/*
 * A full-width dialog anchored to the bottom of the screen. It shows two swipeable pages of
 * category tiles, and any tile or the all button passes the clicked view to a callback supplied by
 * the caller. show(callback) stores the callback, builds and wires the views, and only then
 * displays the dialog. Two radio buttons follow the visible page, so they act as the page
 * indicator.
 */
package com.dravilio.mimi.personal_center.dailog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.adapter.map.SquarePagerAdapter;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesClassifyDialog extends Dialog {


    /**
     * Stays null until show(DialogCallBack) runs, and may stay null if the caller passes null; the
     * click listener checks for that.
     */
    private DialogCallBack dialogCallBack = null;
    /**
     * Holds the two pages that back the pager, in swipe order: page1 first, then page2.
     */
    List<View> pageList = new ArrayList<View>();
    SquarePagerAdapter mAdapter;
    ViewPager mViewPager;
    LinearLayout textLl;
    LinearLayout picLl;
    LinearLayout soundLl;
    LinearLayout positionLl;
    LinearLayout sceneryLl;
    LinearLayout bussinessLl;
    LinearLayout albumLl;
    LinearLayout locusLl;
    LinearLayout page1;
    LinearLayout page2;
    Button allBtn;
    private RadioButton radio_1;
    private RadioButton radio_2;
    Context mContext;

    public interface DialogCallBack {
        void onClick(View v);
    }

    public FavoritesClassifyDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        // Touching outside the window cancels the dialog. Because the window is only 390 dp tall,
        // that means the area above it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Use this instead of the plain show(), which never calls initView and so would display the
     * dialog without any content.
     */
    public void show(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
        // Runs on every call, so each show inflates a fresh content view and rewires all
        // listeners.
        initView();
        super.show();
    }

    private void initView() {
        try {
            // Passing a null parent means the layout's own root layout parameters are dropped, so
            // the window size set below decides the dialog's size.
            View mView = (View) LayoutInflater.from(mContext).inflate(R.layout.dialog_favorites_classify, null);
            setContentView(mView);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.width = FDDisplayManagerUtil.getWidth(mContext);
            // The height is fixed at 390 dp converted to pixels, while the width comes from the
            // display width helper.
            lp.height = FDUnitUtil.dp2px(mContext, 390.0F);
            dialogWindow.setAttributes(lp);
            mViewPager = (ViewPager) mView.findViewById(R.id.pager);
            allBtn = (Button) mView.findViewById(R.id.all_btn);
            radio_1 = (RadioButton) mView.findViewById(R.id.radio_1);
            radio_2 = (RadioButton) mView.findViewById(R.id.radio_2);
            page1 = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.item_favorites_classify_page1, null);
            page2 = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.item_favorites_classify_page2, null);
            // The six tiles come from page1 and the last two from page2. Each id must exist in its
            // page layout, or the cast call chain fails inside the try.
            textLl = (LinearLayout) page1.findViewById(R.id.text_ll);
            picLl = (LinearLayout) page1.findViewById(R.id.pic_ll);
            soundLl = (LinearLayout) page1.findViewById(R.id.sound_ll);
            positionLl = (LinearLayout) page1.findViewById(R.id.position_ll);
            sceneryLl = (LinearLayout) page1.findViewById(R.id.scenery_ll);
            bussinessLl = (LinearLayout) page1.findViewById(R.id.bussiness_ll);
            albumLl = (LinearLayout) page2.findViewById(R.id.album_ll);
            locusLl = (LinearLayout) page2.findViewById(R.id.locus_ll);
            textLl.setOnClickListener(mOnClickListener);
            picLl.setOnClickListener(mOnClickListener);
            soundLl.setOnClickListener(mOnClickListener);
            positionLl.setOnClickListener(mOnClickListener);
            sceneryLl.setOnClickListener(mOnClickListener);
            bussinessLl.setOnClickListener(mOnClickListener);
            albumLl.setOnClickListener(mOnClickListener);
            locusLl.setOnClickListener(mOnClickListener);
            allBtn.setOnClickListener(mOnClickListener);

            // Without the clear, a second show would append two more pages to the list left over
            // from the first call.
            pageList.clear();
            pageList.add(page1);
            pageList.add(page2);
            mAdapter = new SquarePagerAdapter(pageList);
            mViewPager.setAdapter(mAdapter);
            // Checks the first indicator by hand, because the listener below only fires when the
            // page changes.
            radio_1.setChecked(true);
            // Keep the page indicator in sync with the visible page
            ((ViewPager) mViewPager)
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int arg0) {
                            // Page index 0 checks radio_1, and any other index checks radio_2.
                            // With two pages, index 1 selects radio_2.
                            if (arg0 == 0) {
                                radio_1.setChecked(true);
                            } else {
                                radio_2.setChecked(true);
                            }
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    });
        } catch (Exception e) {
            // The exception is printed and not rethrown, so show() still displays the dialog even
            // if wiring stopped partway.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback runs for every wired view, and the caller tells them apart by the
            // view's id.
            if (dialogCallBack != null) {
                dialogCallBack.onClick(v);
            }
            switch (v.getId()) {
                default:
                    return;
            }
        }
    };

}
