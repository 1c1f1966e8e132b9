/*
 * Hosts a swipeable indoor audio guide with one page per area, built from a detail JSON string and
 * a voice list passed in through static fields of LargeDataforTransmitUtil. The launch helper
 * stores that data and starts the activity. onCreate builds the title bar, pager and popup first,
 * then either restores the saved area list or parses the static data. Parsing attaches to each
 * area the voices that share its area id, and a fragment is then built for each area. The page
 * listener and the popup buttons share the selected index in postion, which also decides the area
 * that share, collect, grade, comment and report act on.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.dravilio.mimi.bean.json.IndoorGuideAreaDetailJS;
import com.dravilio.mimi.bean.json.IndoorVoiceJS;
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

/**
 * IndoorAudioGuideActivity
 * (音频导览或者是单独播放景点语音)传递过来的数据是景点数组
 * 展示在 audio_guide_pager_vp 中
 *
 */
public class IndoorAudioGuideActivity extends BaseFragmentActivity implements IndoorAudioGuideFragment.OnHeadlineSelectedListener,
        View.OnClickListener {

    /**
     * Intent extra keys; getStringExtra(TYPE_KEY) supplies currentType, which decides the
     * per-fragment "type" flag.
     */
    public static final String SCENERY = "scenery";
    public static final String SUB_SCENERY = "sub_scenery";
    public static final String TYPE_KEY = "type";
    public static final String JSONSTR_KEY = "jsonstr";
    List<IndoorAudioGuideFragment> audioGuideFragments;
    public static final String AREATYPE = "areaType";
    /**
     * Read from the "need_activate" extra, default false, and handed unchanged to every fragment
     * built in initAudioGuideFragments.
     */
    private boolean need_activate;
    private Button collectCommentary = null;
    private int upPosition = -1; //上次展现出来的Fragment的 索引，如果 >= 0则初始化
    String currentType = "";
    String subSceneryId = "";
    String sceneryId = "";
    String areaSceneryId = "";
    boolean isInit = false; //是否 初始化
    TextView title;
    int currentPage;
    ImageView more;
    Boolean isLocation;


    private PopupWindow pw;
    private Button shareBtn;
    private Button collectBtn;
    private Button gradeBtn;
    private Button commentBtn;
    private Button informBtn;



    /**
     * @param mContext
     * @param type
     * @param scenery_id         景区ID
     * @param sub_scenery_id     地点ID
     * @param indoorVoiceJSList
     */
    public static void gotoIndoorAudioGuideActivity(Context mContext, String type, String scenery_id,
                                                    String sub_scenery_id,String areaSceneryId,String detataJsonStr ,
                                                    List<IndoorVoiceJS> indoorVoiceJSList) {
        // The ids travel in the intent, but the JSON string and voice list go through static
        // fields, and areaType clears them once read. So this helper must be the way the screen is
        // started, or there is no data to parse.
        Intent intent = new Intent(mContext, IndoorAudioGuideActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(SCENERY, scenery_id);
        intent.putExtra(SUB_SCENERY, sub_scenery_id);
        intent.putExtra("areaSceneryId", areaSceneryId);
        LargeDataforTransmitUtil.detailjsonstr = detataJsonStr;
        LargeDataforTransmitUtil.indoorVoiceList = indoorVoiceJSList;
        mContext.startActivity(intent);
    }

    private int screenWidth;
    private int mianH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_guide);
        try {
            screenWidth = FDDisplayManagerUtil.getWidth(this);
            mianH = FDDisplayManagerUtil.getHeight(this);

            // init runs before any data path because both paths call madapter and title, which
            // init creates.
            need_activate = getIntent().getBooleanExtra("need_activate", false);
            init();

            // On a restore the areas come back from the "oidData" bundle entry written in
            // onSaveInstanceState, so the static transfer fields, already cleared, are not read
            // again.
            if (null != savedInstanceState) { //手机切换时，直接填充数据
                mlist = (List<IndoorGuideAreaDetailJS>) savedInstanceState.getSerializable("oidData");
                currentType = getStringExtra(TYPE_KEY);
                initAudioGuideFragments();
                madapter.notifyDataSetChanged();
            } else {
                // First start: the three ids are taken from the extras written by
                // gotoIndoorAudioGuideActivity, then areaType parses the transferred data.
                currentType = getStringExtra(TYPE_KEY);
                subSceneryId = getStringExtra(SUB_SCENERY);
                sceneryId = getStringExtra(SCENERY);
                areaSceneryId = getStringExtra("areaSceneryId");
                areaType();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void areaType() {
        try {
            // Clears the other transfer slots before parsing so that data left from a different
            // screen cannot mix in.
            LargeDataforTransmitUtil.setAudioGuideItemlist(null);
            LargeDataforTransmitUtil.setJsonstr(null);
            parseData(LargeDataforTransmitUtil.detailjsonstr,LargeDataforTransmitUtil.indoorVoiceList);
            // Nulled right after parsing so a later launch without new data does not reuse this
            // list.
            LargeDataforTransmitUtil.detailjsonstr = null;
            LargeDataforTransmitUtil.indoorVoiceList = null;
            if (mlist != null && mlist.size() > 0) {
                // The loop has no break, so if several areas carry areaSceneryId the last one
                // wins. With no match, currentPage keeps its default 0 and the title is not set
                // here.
                for (int i = 0; i < mlist.size(); i++) {
                    if (areaSceneryId.equals(mlist.get(i).getArea_id())) {
                        currentPage = i;
                        postion = currentPage;
                        title.setText(mlist.get(currentPage).getArea_name());
                    }
                }
            }




            initAudioGuideFragments();
            madapter.notifyDataSetChanged();
            // upPosition is set to the start page before setCurrentItem. If that call fires
            // onPageSelected, the handler sees a repeat of upPosition and returns, so no audio
            // starts on opening.
            upPosition = currentPage;
            pager.setCurrentItem(currentPage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the parsed area list so that a restore can rebuild the pages without the static
        // transfer data.
        outState.putSerializable("oidData", (Serializable) mlist);
    }


    /**
     * Pages come from this list in order; getCount reads its size, so audioGuideFragments must be
     * rebuilt whenever it changes.
     */
    private List<IndoorGuideAreaDetailJS> mlist = new ArrayList<IndoorGuideAreaDetailJS>();
    private List<IndoorVoiceJS> scenicsVoiceList = new ArrayList<IndoorVoiceJS>();
    private MyPagerAdapter madapter;
    private ViewPager pager;

    private void init() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
        View titleView = LayoutInflater.from(this).inflate(R.layout.title_audio_guide, null);
        getPublicTitleUtil().addView(titleView, 0);

        titleView.findViewById(R.id.detail_back_ll).setOnClickListener(this);
        titleView.findViewById(R.id.title_detail_layout).setOnClickListener(mOnClickListener);
        title = (TextView)titleView.findViewById(R.id.title_detail_tv);
        more = (ImageView)titleView.findViewById(R.id.detail_right1_iv);
        more.setOnClickListener(mOnClickListener);
        // The more icon starts hidden. It is the only trigger for the popup, through the
        // detail_right1_iv case.
        more.setVisibility(View.GONE);
        madapter = new MyPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.audio_guide_pager_vp);
        pager.setAdapter(madapter);
        pager.setOnPageChangeListener(onPageChangeListener);

      /*小窗口*/
        View pwview = LayoutInflater.from(this).inflate(R.layout.popupwindow_audio, null);
        pw = new PopupWindow(pwview);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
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

    /**
     * Posts a rating for one sub-scenic area and reports the outcome only as a toast. The float is
     * sent as text, so a rating of 3.5 goes out as "3.5".
     */
    private void grade(float rating,String scenicId){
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
        // The form carries the token and user id from SaveUserUtil, so the click handler calls
        // this only after needLogin returns false.
        NetFactory.post(getContext(), Api.GRADE.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Toast.makeText(IndoorAudioGuideActivity.this.getContext(),"评分成功",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailed(String t) {
                super.onFailed(t);
                Toast.makeText(IndoorAudioGuideActivity.this.getContext(),"评分失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Adds the area to favourites with the scenery source and collection type; the id is the area
     * id of the current page.
     */
    private void collect(String id){
        FavParams mFavParams = new FavParams();
        mFavParams.setId(id);
        mFavParams.setSource(Constant.FAV_SOURCE.scenery.value);
        mFavParams.setType(Constant.COLLECTION_TYPE.scenery.value);
        FavoritesNetUitl.addFavorites(getContext(), new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
                Toast.makeText(IndoorAudioGuideActivity.this.getContext(),"收藏成功",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailed(String sender, String result) {
                Toast.makeText(IndoorAudioGuideActivity.this.getContext(),"收藏失败",Toast.LENGTH_SHORT).show();
            }
        }, mFavParams);
    }
    /**
     * 获取音频导览信息
     *
     * @param scenic_id
     * @param sub_scenic_id
     */
    private void getNetData(String scenic_id, String sub_scenic_id) {

        // The loading dialog is hidden on both success and failure, including a success whose
        // sender is not "getSceneryPics".
        showLoadDialog();
        SceneryNetUitl.getSceneryPics(getContext(), new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String result) {
                if ("getSceneryPics".equals(sender)) {
                    String content = FDJsonUtil.getString(result, "content");
                    // Areas come from "area_details" and voices from "voices_area" inside
                    // "content". The title shows the first area, and the pages are then rebuilt
                    // from the new list.
                    mlist = FDJsonUtil.toBean(content, "area_details", IndoorGuideAreaDetailJS.class);
                    if(mlist.size()>0){
                        title.setText(mlist.get(0).getArea_name());
                    }
                    scenicsVoiceList = FDJsonUtil.toBean(content, "voices_area", IndoorVoiceJS.class);

                    initData(mlist, scenicsVoiceList);

                    initAudioGuideFragments();
                    madapter.notifyDataSetChanged();
                }

                hideLoadDialog();
            }

            @Override
            public void onFailed(String sender, String result) {

                hideLoadDialog();
            }
        }, scenic_id, sub_scenic_id);
    }

    /**
     * 解析数据
     *
     * @param jsonStr
     * @param scenicsVoiceList
     */
    private void parseData(String jsonStr, List<IndoorVoiceJS> scenicsVoiceList) {
        try {
            // A null or empty string leaves mlist and scenicsVoiceList as they were, so the caller
            // builds pages from whatever list is already there.
            if (null != jsonStr && !jsonStr.isEmpty()) {
                System.out.println("detail:::::::::::"+jsonStr);
                mlist = FDJsonUtil.toBean(jsonStr, IndoorGuideAreaDetailJS.class);
                System.out.println("mlist"+mlist.size());
                this.scenicsVoiceList = scenicsVoiceList;
                initData(mlist, scenicsVoiceList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看预定好的景区讲解
     *
     * @param SceneryName
     * @param SceneryId
     */
    private void startSceneryCommentary(String SceneryName, String SceneryId) {
        // Opens SceneryCommentary with the area name and id under the "subSceneryName" and
        // "subSceneryId" keys.
        Intent intent = new Intent(this, SceneryCommentary.class);
        intent.putExtra("subSceneryName", SceneryName);
        intent.putExtra("subSceneryId", SceneryId);
        startActivity(intent);
    }

    /**
     * Serves as the loop counter of initAudioGuideFragments; after a build it equals the number of
     * areas.
     */
    int fragmentIndex = 0;

    private void initAudioGuideFragments() {
        try {
            // Builds a new list on each call instead of appending, so calling it again after the
            // area list changes leaves no stale pages. For 3 areas the bundles get positions 0, 1
            // and 2, each with count 3 and its own area as "data".
            audioGuideFragments = new ArrayList<IndoorAudioGuideFragment>();
            int size = mlist.size();
            for (fragmentIndex = 0; fragmentIndex < size; fragmentIndex++) {
                Bundle b = new Bundle();
                b.putInt("position", fragmentIndex);
                b.putInt("count", size);
                FDDebug.d("AudioGuideFragment", "mlist.get(i)" + mlist.get(fragmentIndex).getArea_id() + mlist.get(fragmentIndex).getArea_name());
                b.putSerializable("data", mlist.get(fragmentIndex));
                // "sub_scenery" is the same string as SUB_SCENERY. currentType is read from the
                // intent in onCreate, both on a first start and after a restore.
                boolean type = "sub_scenery".equals(currentType);
                b.putBoolean("type", type); //true:小景点
                IndoorAudioGuideFragment f = IndoorAudioGuideFragment.newInstance(b);
                f.setNeed_activate(need_activate);
                audioGuideFragments.add(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //封装语音数据
    public void initData(List<IndoorGuideAreaDetailJS> detailList, List<IndoorVoiceJS> voiceList) {
        try {
            // decodeList is the same list object as detailList, so the voices are attached to the
            // caller's area objects in place.
            List<IndoorGuideAreaDetailJS> decodeList = detailList;
            for (int i=0;i<decodeList.size();i++) {
                // Groups voices by area id. With areas A and B and voices A1, B1, A2, A ends with
                // [A1, A2] and B with [B1]. setList runs on every match, but it always passes the
                // same growing list. An area with no matching voice keeps whatever list it had
                // before.
                List<IndoorVoiceJS> list = new ArrayList<IndoorVoiceJS>();
                for(int j=0;j<voiceList.size();j++){
                    if(decodeList.get(i).getArea_id().equals(voiceList.get(j).getArea_id())){
                        list.add(voiceList.get(j));
                        decodeList.get(i).setList(list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onArticleSelected(int position) {
        // Only logs every fragment index other than the selected one; it changes no state.
        for(int i=0;i<getSupportFragmentManager().getFragments().size();i++){
            if(i != position){
                FDDebug.d("刷新position"+i);
            }
        }
    }

    /**
     * Filled by getLocationInWindow with the window x and y of the more icon when the popup is
     * opened.
     */
    int[] location = new int[2];
    /**
     * Index of the area the click handler acts on. onPageSelected writes it, and so do areaType
     * and MyPagerAdapter.getItem, so it can also hold the index of the page the adapter built
     * last.
     */
    private int postion = 0;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The item is fetched before the switch, for every click, so mlist must be non-empty
            // and postion in range even for the title and more clicks.
            IndoorGuideAreaDetailJS item = mlist.get(postion);
            Intent intent = null;
            switch (v.getId()) {
                case R.id.pw_share:
                    intent = new Intent(getContext(), ShareActivity.class);
                    intent.putExtra("icon", item.getArea_pic());
                    intent.putExtra("name", item.getArea_name());
                    intent.putExtra("content", item.getVoice_text());
                    intent.putExtra("contentUrl", item.getMore_url());
                    getContext().startActivity(intent);
                    break;

                case R.id.pw_collect:
                    // Collect, grade and comment run only when needLogin reports that the user is
                    // logged in; share and report have no such check.
                    if (!SaveUserUtil.needLogin(getContext())) {
                    collect(item.getArea_id());
                    }
                    break;

                case R.id.pw_grade:
                    if (!SaveUserUtil.needLogin(getContext())) {
                        // Stored in a field because the grade dialog reports back through
                        // mGradeDialogCallBack, which reads scenicId later.
                        scenicId = item.getArea_id();
                    GradeDialog mGradeDialog = new GradeDialog(getContext());
                    mGradeDialog.show(mGradeDialogCallBack);
                    }
                    break;
                case R.id.pw_comment:
                    if (!SaveUserUtil.needLogin(getContext())) {
                        intent = new Intent(getContext(), AttractionsCommentActivity.class);
                        intent.putExtra("attractionsId", item.getArea_id());
                        getContext().startActivity(intent);
                    }
                    break;
                case R.id.pw_inform:
                    intent = new Intent(getContext(), InformActivity.class);
                    intent.putExtra("reportId", item.getArea_id());
                    // The report screen receives the area id with report type "4".
                    intent.putExtra("reportType", "4");
                    getContext().startActivity(intent);
                    break;


                case R.id.detail_right1_iv:
                    v.getLocationInWindow(location);
                    if (!pw.isShowing()) {
                        // The popup is placed just under the icon, with an extra gap of 50/1100 of
                        // the screen height. On a screen 2200 px tall the gap is 100 px, so y is
                        // the icon top plus its height plus 100.
                        pw.showAtLocation(v, 0, location[0], location[1] + v.getHeight() + mianH*50/1100);
                    }
                    break;
                case R.id.title_detail_layout:
                    Intent intent1 = new Intent(IndoorAudioGuideActivity.this, SmallScenicActivity.class);
                    // Hands the whole area list and the current page to SmallScenicActivity; the
                    // index chosen there comes back through onActivityResult with request code 7.
                    intent1.putExtra("data", (Serializable) mlist);
                    intent1.putExtra("index", pager.getCurrentItem());
                    startActivityForResult(intent1, 7);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_back_ll:
                finish();
                break;
            default:
                break;
        }

    }

    GradeDialog.GradeDialogCallBack mGradeDialogCallBack = new GradeDialog.GradeDialogCallBack() {

        @Override
        public void rightBtnClick(float rating) {
            // Uses the area id saved when the grade button was clicked, not the page showing when
            // the rating is confirmed.
            grade(rating,scenicId);
        }
    };
    private String scenicId;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            try {
                FDDebug.d("arg0" + arg0 + "upPosition" + upPosition);
                postion = arg0;
                // A repeat selection returns from inside the try, so the upPosition and title
                // updates below the try are skipped as well.
                if (arg0 == upPosition) {//重复点击
                    return;
                }

                // upPosition is -1 until the first page is set, so the first selection starts no
                // audio.
                if (upPosition >= 0) {

                    IndoorAudioGuideFragment upAudioGuideFragment = audioGuideFragments.get(upPosition);
                    // If the previous page was playing, it is reset and playback moves to the new
                    // page. Otherwise the new page plays only while isLocation is true, and the
                    // flag is cleared so that this happens once.
                    if (upAudioGuideFragment.isPlayering()) {
                        upAudioGuideFragment.refurbish();
                        audioGuideFragments.get(arg0).play();
                    } else{
                        if(isLocation){
                            isLocation=false;
                            audioGuideFragments.get(arg0).play();
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs after the try even when playback handling throws, so the title and upPosition
            // still follow the page.
            upPosition = arg0;
            title.setText(mlist.get(arg0).getArea_name());


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };
    /**
     * Serves prebuilt fragments from audioGuideFragments while counting pages from mlist, so both
     * lists must have the same size.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The adapter calls getItem to create a page, which can be a neighbour of the visible
            // one, and this line records that index in postion.
            postion = position;
            return audioGuideFragments.get(position);//这个Fragment会不会一直引用
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids stay equal to positions. FragmentPagerAdapter reuses a fragment it already
            // holds for an id instead of calling getItem, so a rebuilt list does not replace pages
            // that are already attached.
            return super.getItemId(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the SmallScenicActivity result (request code 7); a missing "index" extra
        // selects page 0.
        if (resultCode == RESULT_OK && requestCode == 7) {
            int index = data.getExtras().getInt("index", 0);
            pager.setCurrentItem(index);
            // The title is set here as well, because choosing the page already shown fires no
            // onPageSelected to update it.
            title.setText(mlist.get(index).getArea_name());
        }
    }
}
