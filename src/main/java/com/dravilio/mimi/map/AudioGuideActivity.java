/*
 * Shows a swipeable pager of audio-guide pages, one AudioGuideFragment per sub-scenic item in
 * mlist, with a title bar and a popup of per-item actions. The list comes from one of three
 * places: JSON handed over through LargeDataforTransmitUtil in scenery mode, a network fetch in
 * sub_scenery mode, or the list saved in onSaveInstanceState. Each path fills mlist, attaches
 * matching voices through initData, rebuilds audioGuideFragments and then notifies the adapter,
 * and these steps must run in that order. Page changes hand playback from the previous page to the
 * new one. The menu actions and the title share the index postion, which page selection and the
 * list-picker result keep current.
 */
package com.dravilio.mimi.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.FavParams;
import com.dravilio.mimi.bean.json.AudioGuideItemJS;
import com.dravilio.mimi.bean.json.VoicesSmallScenic;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.collection.SceneryCommentary;
import com.dravilio.mimi.map.dialog.GradeDialog;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.LargeDataforTransmitUtil;
import com.dravilio.mimi.util.Net.FavoritesNetUitl;
import com.dravilio.mimi.util.Net.SceneryNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioGuideActivity extends BaseFragmentActivity implements AudioGuideFragment.OnHeadlineSelectedListener, View.OnClickListener {
    public static final String TYPE_KEY = "type";
    public static final String SCENERY = "scenery";
    public static final String SUB_SCENERY = "sub_scenery";
    public static final String JSONSTR_KEY = "jsonstr";

    /**
     * Puts the type, scenery id and sub-scenery id extras; no "position" extra is added, so in
     * scenery mode sceneryType reads it as 0 and relies on the backward id search.
     */
    public static void gotoAudioGuideActivity(Context mContext, String type, String id, String sub_id) {
        Intent intent = new Intent(mContext, AudioGuideActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(SCENERY, id);
        intent.putExtra(SUB_SCENERY, sub_id);
        mContext.startActivity(intent);
    }


    private Button collectCommentary = null;

    /**
     * Index of the page selected last, or -1 before any selection; onPageSelected uses it to find
     * the fragment whose playback to hand over.
     */
    private int upPosition = -1;

    /**
     * SCENERY or SUB_SCENERY; it picks the data source and, in sub mode, hides the menu and
     * disables the title tap.
     */
    String currentType = "";

    String subSceneryId = "";
    //仅subscenery才有意义
    String sceneryId = "";
    /**
     * Scenery-mode JSON taken from LargeDataforTransmitUtil; while it is empty, parseData leaves
     * mlist unchanged.
     */
    String jsonStr = "";
    /**
     * audioGuideActivity是否初始化过
     */
    boolean isInit = false;
    /**
     * Scratch buffer that getLocationInWindow fills with the menu button's x and y.
     */
    int[] location = new int[2];
    /**
     * Index of the item that the popup actions and the title act on.
     */
    private int postion = 0;

    private MyPagerAdapter madapter;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            try {
                FDDebug.d("arg0" + position + "upPosition" + upPosition);
                postion = position;
                // The return also skips the title update after the try block, because the return
                // leaves the whole method.
                if (position == upPosition) {
                    return;
                }
                if (upPosition >= 0) {
                    AudioGuideFragment upAudioGuideFragment = audioGuideFragments.get(upPosition);
                    // Playback moves only if the old page was playing. For example, with page 1
                    // playing, a swipe to page 2 refurbishes page 1, plays page 2 and sets
                    // upPosition to 2. If page 1 was idle, page 2 stays idle too.
                    if (upAudioGuideFragment.isPlayering()) {
                        upAudioGuideFragment.refurbish();
                        AudioGuideFragment nowAudioGuideFragment = audioGuideFragments.get(position);
                        nowAudioGuideFragment.play();
                    }
                }
                upPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
            title.setText(mlist.get(position).getChild_scenic_name());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * One fragment per mlist entry, in the same order; the adapter's getItem reads from it by
     * position.
     */
    List<AudioGuideFragment> audioGuideFragments;

    AudioGuideItemJS mAudioGuideItemJS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_guide);
        try {
            // mianH later sets the popup's vertical offset.
            screenWidth = FDDisplayManagerUtil.getWidth(this);
            mianH = FDDisplayManagerUtil.getHeight(this);
            // Every fragment built in initAudioGuideFragments receives this flag.
            need_activate = getIntent().getBooleanExtra("need_activate", false);
            // Must run first, because every branch below uses title, more, pager and madapter.
            init();
            // Rebuilds the pager from the list saved in onSaveInstanceState without refetching.
            // currentType is read from the intent in both branches.
            currentType = getStringExtra("type");
            if (savedInstanceState != null) {//恢复pager
                if (SUB_SCENERY.equals(currentType)) {
                    more.setVisibility(View.GONE);
                    findViewById(R.id.angle_iv).setVisibility(View.GONE);
                    findViewById(R.id.title_detail_layout).setEnabled(false);
                }
                // The restore path leaves upPosition at -1, so the first page selection after a
                // restore records the page but hands over no playback.
                mlist = (List<AudioGuideItemJS>) savedInstanceState.getSerializable("oidData");
                initAudioGuideFragments();
                madapter.notifyDataSetChanged();
            } else {
                if (SUB_SCENERY.equals(currentType)) {
                    subSceneryType();
                } else {
                    sceneryType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean need_activate;

    private void sceneryType() {
        try {
            // The JSON is read and then both holder values are cleared, so a later open of this
            // screen cannot pick up the same data.
            if (LargeDataforTransmitUtil.getJsonstr() != null) {
                jsonStr = LargeDataforTransmitUtil.getJsonstr();
            }
            LargeDataforTransmitUtil.setAudioGuideItemlist(null);
            LargeDataforTransmitUtil.setJsonstr(null);
            // getInt returns 0 when the extra is missing.
            currentPage = getIntent().getExtras().getInt("position");
            subSceneryId = getIntent().getExtras().getString(SUB_SCENERY);
            parseData(jsonStr);
            if (mlist != null && mlist.size() > 0) {
                // Searches backward from min(currentPage, size-1) for the item whose id matches
                // subSceneryId, and the first match wins. Example: currentPage 5 with ids [a,b,c]
                // starts at index 2; if subSceneryId is b, the page becomes 1 and the title
                // becomes b's name. If nothing matches, currentPage keeps the extra's value.
                for (int i = Math.min(currentPage, mlist.size() - 1); i >= 0; i--) {
                    if (subSceneryId.equals(mlist.get(i).getChild_scenic_id())) {
                        currentPage = i;
                        postion = currentPage;
                       title.setText(mlist.get(currentPage).getChild_scenic_name());
                        break;
                    }
                }
            }
            initAudioGuideFragments();
            madapter.notifyDataSetChanged();
            // Set before setCurrentItem, so the page selection this fires matches upPosition and
            // returns early without touching playback.
            upPosition = currentPage;
            pager.setCurrentItem(currentPage);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void subSceneryType() {
        // Sub mode hides the menu and disables the title tap, so neither the popup nor the list
        // picker can be reached.
        more.setVisibility(View.GONE);
        findViewById(R.id.angle_iv).setVisibility(View.GONE);
        findViewById(R.id.title_detail_layout).setEnabled(false);
        subSceneryId = getStringExtra("sub_scenery");
        sceneryId = getStringExtra("scenery");
        getNetData(sceneryId,subSceneryId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaveInstanceStateoidData");
        // The cast needs the list's runtime class to be Serializable, otherwise it throws
        // ClassCastException; onCreate reads the list back under the same key.
        outState.putSerializable("oidData", (Serializable) mlist);
    }

    private ViewPager pager;
    TextView title;
    ImageView more;

    private int screenWidth;
    private int mianH;

    private void init() {


        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
        View titleView = LayoutInflater.from(this).inflate(R.layout.title_audio_guide, null);
        getPublicTitleUtil().addView(titleView, 0);
        // The back area goes to the activity's own onClick, and the title and menu button go to
        // mOnClickListener.
        titleView.findViewById(R.id.detail_back_ll).setOnClickListener(this);
        titleView.findViewById(R.id.title_detail_layout).setOnClickListener(mOnClickListener);

        title = (TextView) titleView.findViewById(R.id.title_detail_tv);
        more = (ImageView) titleView.findViewById(R.id.detail_right1_iv);
        more.setOnClickListener(mOnClickListener);


        // The adapter counts mlist, which starts empty, so the pager shows no pages until a data
        // path notifies it.
        madapter = new MyPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.audio_guide_pager_vp);
        pager.setAdapter(madapter);

        pager.setOnPageChangeListener(onPageChangeListener);

        View pwview = LayoutInflater.from(this).inflate(R.layout.popupwindow_audio, null);
        pw = new PopupWindow(pwview);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside touchability, because PopupWindow
        // needs both before a tap outside will dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        shareBtn = (Button) pwview.findViewById(R.id.pw_share);
        collectBtn = (Button) pwview.findViewById(R.id.pw_collect);
        gradeBtn = (Button) pwview.findViewById(R.id.pw_grade);
        commentBtn = (Button) pwview.findViewById(R.id.pw_comment);
        informBtn = (Button) pwview.findViewById(R.id.pw_inform);
        shareBtn.setOnClickListener(mOnClickListener);
        collectBtn.setOnClickListener(mOnClickListener);
        gradeBtn.setOnClickListener(mOnClickListener);
        commentBtn.setOnClickListener(mOnClickListener);
        informBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Read before the switch; clicks are ignored while mlist is empty.
            if (mlist.isEmpty()) {
                return;
            }
            // Every action below uses the item at postion, not the pager's live current item.
            AudioGuideItemJS item = mlist.get(postion);
            int id = v.getId();
            switch (id) {
                /**
                 * 更多点击
                 */
                case R.id.detail_right1_iv:
                    v.getLocationInWindow(location);
                    if (!pw.isShowing()) {
                        // Places the popup at the button's x and just below it, plus a gap that
                        // scales with screen height in integer math. For example, mianH 2200 gives
                        // 2200*50/1100 = 100 extra pixels. The isShowing check ignores taps while
                        // the popup is open.
                        pw.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight() + (mianH * 50 / 1100));
                    }
                    break;
                case R.id.title_detail_layout:
                    // Passes the whole list and the current page; the choice comes back in
                    // onActivityResult under request code 7.
                    Intent intent1 = new Intent(AudioGuideActivity.this, SmallScenicActivity.class);
                    intent1.putExtra("data", (Serializable) mlist);
                    intent1.putExtra("index",pager.getCurrentItem());
                    startActivityForResult(intent1, 7);
                    break;
                case R.id.scenery_commentaty_bt:

                    startSceneryCommentary(item.getChild_scenic_name(), item.getChild_scenic_id());

                    break;
                case R.id.pw_share:
                    Intent intent = new Intent(getContext(), ShareActivity.class);
                    // Share passes the item's picture, name, voice text and more-url.
                    intent.putExtra("icon", item.getChild_scenic_pic());
                    intent.putExtra("name", item.getChild_scenic_name());
                    intent.putExtra("content", item.getVoice_text());
                    intent.putExtra("contentUrl", item.getMore_url());
                    getContext().startActivity(intent);

                    break;
                case R.id.pw_collect:
                    // Collect, grade and comment run only when needLogin returns false; share and
                    // inform have no such check.
                    if (!SaveUserUtil.needLogin(getContext()))
                        collect(item.getChild_scenic_id());
                    break;
                case R.id.pw_grade:
                    if (!SaveUserUtil.needLogin(getContext())) {
                        // Stored in a field because the dialog callback reads it later, when the
                        // rating is confirmed.
                        scenicId = item.getChild_scenic_id();
                        GradeDialog mGradeDialog = new GradeDialog(getContext());
                        mGradeDialog.show(mGradeDialogCallBack);
                    }
                    break;
                case R.id.pw_comment:
                    if (!SaveUserUtil.needLogin(getContext())) {
                        Intent intent11 = new Intent(getContext(), AttractionsCommentActivity.class);
                        intent11.putExtra("attractionsId", item.getChild_scenic_id());
                        getContext().startActivity(intent11);
                    }
                    break;
                case R.id.pw_inform:
                    Intent intent12 = new Intent(getContext(), InformActivity.class);
                    intent12.putExtra("reportId", item.getChild_scenic_id());
                    intent12.putExtra("reportType", "4");
                    getContext().startActivity(intent12);
                    break;
            }
        }

    };
    private PopupWindow pw;
    private Button shareBtn, collectBtn, gradeBtn, commentBtn, informBtn;
    /**
     * Loop counter for initAudioGuideFragments; the other loops in this class use local counters.
     */
    int i = 0;

    GradeDialog.GradeDialogCallBack mGradeDialogCallBack = new GradeDialog.GradeDialogCallBack() {
        @Override
        public void rightBtnClick(float rating) {
            // Uses the rating from the dialog and the id stored when grade was tapped.
            grade(rating, scenicId);
        }
    };
    private String scenicId;

    /**
     * Starts as an empty list so getCount and the click guard work before any data arrives; each
     * data path replaces it with a new list.
     */
    private List<AudioGuideItemJS> mlist = new ArrayList<>();
    private List<VoicesSmallScenic> scenicsList = new ArrayList<>();
    /**
     * 跳转到fragment的哪里页面，以更新fragment
     */
    int currentPage;

    /**
     * 评分
     */
    private void grade(float rating, String scenicId) {
        // Builds a form post with the user's token and id, the rating as a string, the client key,
        // the item id and type "subScenic"; the result only produces a toast.
        SaveUserUtil user = SaveUserUtil.getInstance(getContext());
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.setHasFile(true);
        String accesssToken = user.getToken();
        String userId = user.getUserId();
        ajaxParams.put("access_token", accesssToken);
        ajaxParams.put("user_id", userId);
        ajaxParams.put("grade", "" + rating);
        ajaxParams.put("client_key", Constant.CLIENT_KEY);
        ajaxParams.put("record_id", scenicId);
        ajaxParams.put("type", "subScenic");

        NetFactory.post(getContext(), Api.GRADE.api
                , ajaxParams,
                new NetCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Toast.makeText(getContext(), "评分成功", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFailed(String t) {
                        super.onFailed(t);
                        Toast.makeText(getContext(), "评分失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 收藏
     */
    private void collect(String id) {
        // Marks the item as a scenery favorite; success or failure only produces a toast.
        FavParams mFavParams = new FavParams();
        mFavParams.setId(id);
        mFavParams.setSource(Constant.FAV_SOURCE.scenery.value);
        mFavParams.setType(Constant.COLLECTION_TYPE.scenery.value);
        FavoritesNetUitl.addFavorites(getContext(), new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
                Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailed(String sender, String result) {
                Toast.makeText(getContext(), "收藏失败", Toast.LENGTH_SHORT).show();
            }
        }, mFavParams);
    }

    private void getNetData(String scenic_id,String sub_scenic_id) {

        // The loading dialog is hidden in both callbacks, so it closes whether the request
        // succeeds or fails.
        showLoadDialog();
        SceneryNetUitl.getSceneryPics(getContext(), new OnNetResultListener() {


            @Override
            public void onSuccess(String sender, String result) {
                // Only responses from "getSceneryPics" change data; any other sender just closes
                // the dialog.
                if ("getSceneryPics".equals(sender)) {
                    String content = FDJsonUtil.getString(result, "content");
                    // In this path both arrays sit under the "content" object, while parseData
                    // reads them from the top level.
                    mlist = FDJsonUtil.toBean(content, "sub_scenics", AudioGuideItemJS.class);
                    if (mlist.size()>0){
                        // The pager starts at page 0, so the title takes the first item's name
                        // and page 0 is the one the first swipe hands playback off from.
                        title.setText(mlist.get(0).getChild_scenic_name());
                        // The pager is never moved here, so it stays on page 0.
                        upPosition = 0;
                    }
                    scenicsList = FDJsonUtil.toBean(content, "voices_small_scenic", VoicesSmallScenic.class);

                    initData(mlist, scenicsList);

                    initAudioGuideFragments();

                    madapter.notifyDataSetChanged();


                }
                hideLoadDialog();
            }

            @Override
            public void onFailed(String sender, String result) {
                hideLoadDialog();

            }
        }, scenic_id,sub_scenic_id);
    }

    private void parseData(String t) {
        // Null or empty input leaves mlist and scenicsList unchanged.
        if (t == null || t.isEmpty()) {
            return;
        }
        mlist = FDJsonUtil.toBean(t, "sub_scenics", AudioGuideItemJS.class);
        scenicsList = FDJsonUtil.toBean(t, "voices_small_scenic", VoicesSmallScenic.class);

        initData(mlist, scenicsList);

    }

    private void startSceneryCommentary(String SceneryName, String SceneryId) {
        Intent intent = new Intent(this, SceneryCommentary.class);
        intent.putExtra("subSceneryName", SceneryName);
        intent.putExtra("subSceneryId", SceneryId);
        startActivity(intent);
    }

    private void initAudioGuideFragments() {
        try {
            // Builds a new list on each call; if an item throws partway through, the list holds
            // only the fragments built so far.
            audioGuideFragments = new ArrayList<>();
            int size = mlist.size();

            for (i = 0; i < size; i++) {
                Bundle b = new Bundle();
                b.putInt("position", i);
                // Each bundle carries the page index, the total count, the item itself and whether
                // the screen is in sub mode.
                b.putInt("count", size);
                FDDebug.d("AudioGuideFragment", "mlist.get(i)" + mlist.get(i).getChild_scenic_id() + mlist.get(i).getChild_scenic_name());
                b.putSerializable("data", mlist.get(i));
                b.putBoolean("type", SUB_SCENERY.equals(currentType));
                AudioGuideFragment f = AudioGuideFragment.newInstance(b);
                f.setNeed_activate(need_activate);
                audioGuideFragments.add(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * getCount reads mlist while getItem reads audioGuideFragments, so both must be rebuilt before
     * notifyDataSetChanged. FragmentPagerAdapter reuses a fragment already added under the same
     * item id, which here is the position, so getItem is called only for positions that have no
     * fragment yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return audioGuideFragments.get(position);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }

    /**
     * Gives each item the voices whose child_scenic_id equals its own. Example: items a and b with
     * voices [a1,b1,a2] give a [a1,a2] and b [b1]. An item with no match never has setList called
     * on it. The cost is items times voices.
     */
    public void initData(List<AudioGuideItemJS> mlist, List<VoicesSmallScenic> scenicsList) {
        for (int i = 0; i < mlist.size(); i++) {
            List<VoicesSmallScenic> list = new ArrayList<VoicesSmallScenic>();
            for (int j = 0; j < scenicsList.size(); j++) {
                if (mlist.get(i).getChild_scenic_id().equals(scenicsList.get(j).getChild_scenic_id())) {
                    list.add(scenicsList.get(j));
                    mlist.get(i).setList(list);
                }
            }
        }
    }

    @Override
    public void onArticleSelected(int position) {
        // Only logs the indices other than position; there is no other effect.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (i != position) {
                FDDebug.d("刷新position" + i);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.detail_back_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the list picker (request 7) counts. Its index, which defaults to
        // 0, moves the pager and updates postion and the title, even when the index equals the
        // current page.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7:

                    int index = data.getExtras().getInt("index", 0);
                    pager.setCurrentItem(index);
                    postion = index;
                    title.setText(mlist.get(index).getChild_scenic_name());
                    break;

                default:
                    break;
            }
        }
    }
}
