/*
 * Shows offline map packages in two expandable lists inside one scroll view: packages already
 * added, grouped by attraction with their download state, and a catalogue of provinces and cities
 * not yet downloaded. getDownloadData rebuilds the added list from the local package database. It
 * also fills childurl, so a package file name from a broadcast or a dialog action leads back to
 * its attraction id. The catalogue first shows the locally stored cities and is replaced when the
 * getOffLineCity reply arrives, while a search key sends a server search whose reply is shown but
 * not stored. Tapping an added package opens a bottom dialog picked by its state, whose buttons
 * pause, resume, re-download or delete the package named by selectUrl.
 */
package com.dravilio.mimi.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.db.sqlite.OneToManyLazyLoader;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.DownloadManagementItem;
import com.dravilio.mimi.bean.json.OfflineCityItemJson;
import com.dravilio.mimi.bean.json.OfflineProvinceItemJson;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.download.DownloadOfflineManageUtil;
import com.dravilio.mimi.download.DownloadStatusReceiver;
import com.dravilio.mimi.map.dialog.DownloadManageDialog;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.Net.OffLineMapNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.customview.ExpandableListViewForScrollView;
import com.dravilio.mimi.util.customview.KeyboardLayout;
import com.dravilio.mimi.util.customview.ObservableScrollView;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.dravilio.mimi.util.customview.SearchTextChangeListener;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//离线地图下载
@SuppressLint("NewApi")
public class DownloadOffLineActivity extends BaseFragmentActivity implements ObservableScrollView.Callbacks {

    /**
     * Added packages list; each group is one attraction from group and its children come from
     * haveChild under that attraction id.
     */
    @ViewInject(id = R.id.listView)
    private ExpandableListViewForScrollView haveDownloadLv;
    @ViewInject(id = R.id.scrollView)
    private ObservableScrollView scroll;
    /**
     * Catalogue list of provinces and cities, backed by showDatas through unDownloadAdapter.
     */
    @ViewInject(id = R.id.expandableListView)
    private ExpandableListViewForScrollView unDownloadLv;
    @ViewInject(id = R.id.have_download_rl)
    private RelativeLayout haveDownloadRl;
    /**
     * Header of the catalogue; tapping it toggles expansion, and onScrollChanged moves it so it
     * sticks to the top while scrolling.
     */
    @ViewInject(id = R.id.have_not_download_rl)
    private RelativeLayout haveNotDownloadRl;
    /**
     * Placeholder whose top gives the resting position of the floating catalogue header.
     */
    @ViewInject(id = R.id.holder_rl)
    private RelativeLayout holderRl;


    private List<DownloadManagementItem> mlist = new ArrayList<DownloadManagementItem>();
    /**
     * Attraction-level rows of the added list; cleared, refilled and pruned on every
     * getDownloadData call and also handed to haveDownloadAdapter.
     */
    private List<PackageItem> group = new ArrayList<PackageItem>();
    /**
     * Attraction id to the display rows of that attraction's packages; an attraction in group must
     * have an entry here or child clicks would fail.
     */
    private HashMap<String, List<DownloadManagementItem>> haveChild = new HashMap<String, List<DownloadManagementItem>>();  //已下载子列表
    public UnDownloadAdapter unDownloadAdapter; //未下载适配器
    public DownloadingAdapter haveDownloadAdapter;    //正在下载适配器
    /**
     * Offline package file name to attraction id, refilled by getDownloadData; updateItem and
     * getPackageData use it to find the right child list and database query.
     */
    HashMap<String, String> childurl = new HashMap<String, String>();
    private OfflinePackageManager opMananger;
    /**
     * The getData and parseData methods replace this reference with a clone, so setData must pass
     * the new list to the adapter each time.
     */
    private ArrayList<OfflineCityItem> showDatas = new ArrayList<OfflineCityItem>();//显示的数据
    private List<OfflineCityItem> searchList = new ArrayList<OfflineCityItem>();

    ImageView RightTv; //正在下载跳转
    private int selectedId;//点击的了子列 child id
    /**
     * Set by onClickDeal before a dialog opens; every dialog action reads it later through
     * getPackageData.
     */
    private String selectUrl;//包的URL
    @ViewInject(id = R.id.searchEditText)
    private SearchEditText search;
    /**
     * Full locally stored city and province list; searchData filters it and parseData reloads it
     * after storing a server reply.
     */
    private ArrayList<OfflineCityItem> cityDatas;

    /**
     * Becomes true after the first getOffLineCity reply, success or failure, has revealed the
     * scroll view; download success broadcasts refresh the list only after that.
     */
    boolean isInit;//是否初始化
    private LoadingDialog loadingDialog;
    private DownloadManageDialog manageDialog;


    DownloadOfflineManageUtil mDownloadOfflineManageUtil;
    /**
     * True while the catalogue shows a server search reply; it decides whether parsed items are
     * stored and whether update reloads the catalogue.
     */
    boolean isSearch = false;
    int height;

    /**
     * The receiver is registered here and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_offline);
        mDownloadOfflineManageUtil = DownloadOfflineManageUtil.getDOMUtil(this);
        // The action string must match the one used by whoever sends the download status
        // broadcasts.
        IntentFilter intentFilter = new IntentFilter("com.dravilio.download.receiver");
        this.registerReceiver(mMDownloadReceiver, intentFilter);
        initView();
    }


    /**
     * Sets the title and hides the content until the first catalogue reply; builds the catalogue
     * list and search box, then builds the added list after a 200 ms delay. initHaveDownloadView
     * creates opMananger, so it must run before the delayed task uses it.
     */
    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.download_manage));
        RightTv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.downloading_btn_bg);
        RightTv.setOnClickListener(mOnClickListener);
        scroll.setCallbacks(this);

        ViewTreeObserver vto = scroll.getViewTreeObserver();
        // Reapplies the header position on every layout pass, so the header follows size changes
        // even when the user does not scroll.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onScrollChanged(scroll.getMScrollY());
            }
        });
        // Made visible again by either callback of mOnNetResultListener on the first
        // getOffLineCity reply.
        scroll.setVisibility(View.INVISIBLE);

        loadingDialog = new LoadingDialog(getContext(), R.style.load_dialog);
        loadingDialog.showOnCenter();
        haveDownloadRl.setOnClickListener(mOnClickListener);
        haveNotDownloadRl.setOnClickListener(mOnClickListener);
        initUnDownloadView();
        initHaveDownloadView();


        // getDownloadData runs before the adapter exists here, so its setChild branch is skipped;
        // the adapter is then built over the already filled group and haveChild.
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {

                getDownloadData();//正在下载
                haveDownloadAdapter = new DownloadingAdapter(group, haveChild, getContext());//正在下载
                haveDownloadAdapter.setUpDateListener(new DownloadingAdapter.UpDateListener() {

                    // Upgrades one attraction: each of its packages in state "0" (shown with the
                    // update label) whose type is not "2" has its file removed, is set to "4" (the
                    // wait label) and is queued again. The attraction is then set to not upgrading
                    // and to "4", and the list is rebuilt.
                    @Override
                    public void GroupUpDateListener(PackageItem item) {
                        List<PackageItem> list = opMananger.getAddPakcageListbyId(item.getAttractions_id());
                        // When the query returns null nothing happens, and the attraction keeps
                        // its upgrade flag.
                        if (list != null) {
                            for (PackageItem mPackageItem : list) {
                                if ("0".equals(mPackageItem.getState_type()) && !"2".equals(mPackageItem.getPackage_type())) {
                                    opMananger.removeDownloadPackageFile(mPackageItem);
                                    opMananger.updataStatePackage(mPackageItem, "4");
                                    mDownloadOfflineManageUtil.addDownload(mPackageItem);
                                }
                            }
                            item.setIsUpgrade("0");
                            opMananger.updataStatePackage(item, "4");
                            getDownloadData();//正在下载
                        }
                    }
                });
                haveDownloadLv.setAdapter(haveDownloadAdapter);
                // Loads the catalogue only after the added list exists, so the first network reply
                // finds both adapters ready.
                getData();

            }
        }, 200);

    }

    /**
     * On every finger down outside the search box, an empty box is closed; the event is still
     * dispatched normally afterward.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isClickEditText = isClickEditeText(search, ev);
            if (!isClickEditText && search.getText().isEmpty()) {
                search.close();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the touch lies strictly inside the bounds of a SearchEditText in
     * window coordinates, and false for null or any other view. Example: a view at left 20, top
     * 100, size 300x50 is hit only for 20 < x < 320 and 100 < y < 150, so a touch exactly on the
     * edge counts as outside.
     */
    public boolean isClickEditeText(View view, MotionEvent event) {
        boolean isClick = false;
        if (view != null && view instanceof SearchEditText) {

            int[] leftTop = {0, 0};
            //查询view的左上角在屏幕的坐标X,Y及右下角的坐标x,y
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                isClick = true;
            }
        }
        return isClick;
    }


    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mMDownloadReceiver);
    }

    int[] location = new int[2];

    /**
     * Runs on every focus change, gaining or losing focus. Each time it scrolls back to the top,
     * records the header height and places the catalogue header at the placeholder's top.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        scroll.smoothScrollTo(0, 0);
        scroll.getLocationOnScreen(location);
        height = haveDownloadRl.getHeight();

        search.setKeyboardLayout(((KeyboardLayout) findViewById(R.id.keyboardlayout)));
        //必须兼容10
        if (Build.VERSION.SDK_INT > 10) {
            haveNotDownloadRl.setTranslationY(holderRl.getTop());
        } else {
            FrameLayout.LayoutParams middle_p = (FrameLayout.LayoutParams) haveNotDownloadRl.getLayoutParams();
            middle_p.topMargin = holderRl.getTop();
            haveNotDownloadRl.setLayoutParams(middle_p);
        }
    }


    /**
     * Both requests return the same province and city structure; the sender string tells them
     * apart and sets isSearch before parseData, which reads it.
     */
    OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

        @Override
        public void onSuccess(String sender, String result) {
            if (sender.equals("getOffLineCity")) {
                isSearch = false;
                parseData(result);//解析数据
                // Only the first reply reveals the content and dismisses the loading dialog; later
                // reloads update the lists in place.
                if (!isInit) {
                    scroll.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                    isInit = true;
                }
            } else if (sender.equals("searchOffLinePackages")) {
                isSearch = true;
                parseData(result);

            }

        }


        @Override
        public void onFailed(String sender, String result) {
            if (sender.equals("getOffLineCity")) {
                if (!isInit) {
                    scroll.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                    isInit = true;
                }
            }
        }

    };

    /**
     * Each header toggles its own selected state and passes it to its adapter as the expanded
     * flag; the title image opens DownloadingActivity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.have_not_download_rl:
                    v.setSelected(!v.isSelected());
                    unDownloadAdapter.setExtended(v.isSelected());
                    break;
                case R.id.have_download_rl:
                    v.setSelected(!v.isSelected());
                    haveDownloadAdapter.setExtended(v.isSelected());
                    break;
                case R.id.detail_right1_iv:
                    nextActivity(DownloadingActivity.class);

                    break;

            }
        }
    };

    /**
     * Only item type 1 opens a dialog, and every row getDownloadData builds has that type. The
     * event type picks the layout: 0 uses style3, 1 uses style2, 2 uses style1, and 3 to 5 use
     * style4.
     */
    private void onClickDeal(DownloadManagementItem item) {
        // Stored before the dialog opens because the dialog callbacks carry only the view, so they
        // find the package through this field.
        selectUrl = item.getDownloadContentName();

        if (item.getItemType() == 1) {
            switch (item.getEventType()) {
                case 0:
                    manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog, mDownlaodDialogCallBack);
                    manageDialog.setContentID(R.layout.download_style3);
                    manageDialog.show();
                    manageDialog.setLayoutParams(R.style.bottomWindowAnim);
                    break;

                case 1:
                    manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog, mDownlaodDialogCallBack);
                    manageDialog.setContentID(R.layout.download_style2);
                    manageDialog.show();
                    manageDialog.setLayoutParams(R.style.bottomWindowAnim);
                    break;
                case 2:
                    manageDialog = new DownloadManageDialog(this, R.style.registerAccountDailog, mDownlaodDialogCallBack);
                    manageDialog.setContentID(R.layout.download_style1);
                    manageDialog.show();
                    manageDialog.setLayoutParams(R.style.bottomWindowAnim);

                    break;
                case 3:
                    manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog, mDownlaodDialogCallBack);
                    manageDialog.setContentID(R.layout.download_style4);
                    manageDialog.show();
                    manageDialog.setLayoutParams(R.style.bottomWindowAnim);
                    break;
                // For types 4 and 5 the style4 delete button is relabelled with the cancel text
                // before show.
                case 4:
                case 5:
                    manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog, mDownlaodDialogCallBack);
                    manageDialog.setContentID(R.layout.download_style4);
                    Button vCancer = (Button) manageDialog.getMainView().findViewById(R.id.dialog_delete);
                    vCancer.setText(getResources().getString(R.string.download_cancer));
                    manageDialog.show();
                    manageDialog.setLayoutParams(R.style.bottomWindowAnim);
                    break;
            }
        }

    }

    /**
     * Maps a child click to its display row through the group position and the attraction's list
     * in haveChild; returns false so the list still does its default click handling.
     */
    private void initHaveDownloadView() {
        opMananger = OfflinePackageManager.getOfflinePackageManager(getContext());

        haveDownloadLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPostion, int childPosition, long arg4) {
                PackageItem scenicItem = group.get(groupPostion);
                DownloadManagementItem item = haveChild.get(scenicItem.getAttractions_id()).get(childPosition);
                onClickDeal(item);
                return false;
            }
        });
    }

    /**
     * Maps a state code to its label; progress is a fraction from 0 to 1 shown as a truncated
     * percentage. Example: progress 0.456 gives 45.6, which the int cast cuts to "45%". Unknown
     * codes give an empty string.
     */
    private String setStateText(double progress, int eventType) {
        String stateText = "";
        switch (eventType) {
            case 3:
                stateText = getResources().getString(R.string.finish);
                break;
            case 5:
                stateText = getResources().getString(R.string.download_failure);
                break;
            case 2:
                stateText = getResources().getString(R.string.downloading) + " " + (int) (FDDataUtils.getDouble(100 * progress + "")) + "%";

                break;
            case 1:
                stateText = getResources().getString(R.string.stop) + " " + (int) (FDDataUtils.getDouble(100 * progress + "")) + "%";
                break;
            case 0:
                stateText = getResources().getString(R.string.update);
                break;
            case 4:
                stateText = getResources().getString(R.string.wait);
                break;
            default:
                break;

        }
        return stateText;
    }

    /**
     * Shows the progress bar only while stopped (1) or downloading (2); codes outside 0 to 5 also
     * give false.
     */
    private boolean setProgressVisiable(int eventType) {
        boolean progressVisiable = false;
        switch (eventType) {
            case 1:
            case 2:
                progressVisiable = true;
                break;
            case 0:
            case 3:
            case 4:
            case 5:
                progressVisiable = false;
                break;
        }
        return progressVisiable;
    }

    /**
     * 数据库查询字段解析
     */
    private void getDownloadData() {
        group.clear();
        haveChild.clear();
        childurl.clear();
        List<PackageItem> listTwo = new ArrayList<PackageItem>();
        group.addAll(opMananger.getAllAddScenicPakcageList());
        List<PackageItem> allpackageList = opMananger.getAllAddPakcageList();
        FDDebug.d("调试", "group：：：" + group.size());
        for (PackageItem scenicItem : group) {
            for (PackageItem pItem : allpackageList) {
                FDDebug.d("PackageItem", pItem.getAttractions_name() + ("0".equals(pItem.getState_type()) || "3".equals(pItem.getState_type())));
                // A package appears only under the attraction with the same attractions_id; states
                // "2", "4" and "5" from the database are not listed here.
                if (scenicItem.getAttractions_id().equals(pItem.getAttractions_id()) && !"2".equals(pItem.getPackage_type()) && ("0".equals(pItem.getState_type()) || "1".equals(pItem.getState_type()) || "3".equals(pItem.getState_type()))) {
                    DownloadManagementItem vOtherItem = new DownloadManagementItem();
                    vOtherItem.setItemType(1);
                    if ("0".equals(pItem.getPackage_type())) {
                        vOtherItem.setName("基础包");
                    } else if ("1".equals(pItem.getPackage_type())) {
                        // Type "1" is named by language and type, followed by the high or standard
                        // definition label in brackets; quality "1" picks high definition.
                        vOtherItem.setName((pItem.getLan_name() + pItem.getType_name() + ("1".equals(pItem.getQuality()) ? " (" + getResources().getString(R.string.high_definition) : " (" + getResources().getString(R.string.standard_definition)) + ")"));
                    } else {
                        vOtherItem.setName("室内定位包");
                    }
                    // The size string is trimmed and read as an integer before FileUtil formats it
                    // for display.
                    String size = FileUtil.calculateSize(FDDataUtils.getInteger(pItem.getSize().trim()));
                    vOtherItem.setSize(size);
                    double progress = FDDataUtils.getDouble(pItem.getProgress());
                    int stat = FDDataUtils.getInteger(pItem.getState_type());
                    vOtherItem.setEventType(stat);
                    vOtherItem.setProgress(progress);
                    vOtherItem.setProgressVisiabel(setProgressVisiable(stat));
                    String stateText = setStateText(progress, stat);
                    vOtherItem.setStatetext(stateText);
                    // Lets updateItem and getPackageData turn a package file name back into its
                    // attraction id.
                    childurl.put(pItem.getOffline_package(), pItem.getAttractions_id());
                    vOtherItem.setDownloadContentName(pItem.getOffline_package());
                    FDDebug.d("PackageItem", pItem.getAttractions_name() + ("0".equals(pItem.getState_type()) || "3".equals(pItem.getState_type())));
                    if (haveChild.containsKey(scenicItem.getAttractions_id())) {
                        haveChild.get(scenicItem.getAttractions_id()).add(vOtherItem);
                    } else {
                        List<DownloadManagementItem> childList = new ArrayList<DownloadManagementItem>();
                        childList.add(vOtherItem);
                        haveChild.put(scenicItem.getAttractions_id(), childList);
                    }

                }
            }
        }
        if (group.size() > 0) {
            // Walks backward so removing an index does not shift the groups still to be checked.
            for (int i = group.size() - 1; i >= 0; i--) {
                FDDebug.d("PackageItem", "测试" + group.get(i).getAttractions_name() + haveChild.containsKey(group.get(i).getAttractions_id()));
                if (!haveChild.containsKey(group.get(i).getAttractions_id())) {
                    group.remove(i);
                } else {
                    FDDebug.d("PackageItem", group.get(i).getAttractions_name() + haveChild.get(group.get(i).getAttractions_id()).size());
                    if (haveChild.get(group.get(i).getAttractions_id()).size() == 0) {
                        group.remove(i);
                    }
                }

            }
        }
        FDDebug.d("PackageItem", "group.size()" + group.size());
        // Skipped on the first call from initView, where the adapter does not exist yet.
        if (haveDownloadAdapter != null) {
            haveDownloadAdapter.setChild(haveChild);
            haveDownloadAdapter.setGroupList(group);
        }
    }

    /**
     * Updates the first row whose package file name matches the name taken from url, and only when
     * the change is large enough to be worth a redraw. This limits list refreshes while progress
     * broadcasts arrive in quick succession.
     */
    public void updateItem(String url, double progress, int statType) {
        FDDebug.d("url" + url);
        boolean ischange = false;
        String name = FileUtil.getNetworkName(url);
        if (childurl.containsKey(name)) {
            for (DownloadManagementItem downloadManagementItem : haveChild.get(childurl.get(name))) {
                if (downloadManagementItem.getDownloadContentName() != null && downloadManagementItem.getDownloadContentName().equals(name)) {
                    FDDebug.d("downloadManagementItem.getDownloadContentName()该条数据有更新" + downloadManagementItem.getDownloadContentName());
                    int pro = 1;
                    // 从暂停恢复下载时要求更大的进度变化才刷新
                    if (statType == 2 && downloadManagementItem.getEventType() == 1) {
                        pro = 2;
                    }
                    // Redraws when progress rose by more than pro percentage points, fell, or
                    // reached 1. Example: stored 0.30 and new 0.315 gives 1.5 > 1, so it redraws;
                    // but if the row was paused (1) and state 2 arrives, 1.5 is not > 2 and the
                    // row waits.
                    if ((progress - downloadManagementItem.getProgress()) * 100 > pro || progress < downloadManagementItem.getProgress() || progress >= 1) {
                        ischange = true;
                    } else {
                        ischange = false;
                    }
                    FDDebug.d("downloadManagementItem" + downloadManagementItem.getProgress());
                    FDDebug.d("有更新progress" + progress + ischange);
                    FDDebug.d("调试", "等等progress");
                    if (ischange) {
                        FDDebug.d("该条数据有更新url" + url);
                        downloadManagementItem.setEventType(statType);
                        downloadManagementItem.setProgress(progress);
                        downloadManagementItem.setProgressVisiabel(setProgressVisiable(statType));
                        String Statetext = setStateText(progress, statType);
                        downloadManagementItem.setStatetext(Statetext);
                        if (haveDownloadAdapter != null) {
                            haveDownloadAdapter.setChild(haveChild);
                            haveDownloadAdapter.setGroupList(group);
                        }

                    }
                    // A file name matches only one row, so the search stops at the first match
                    // whether or not it was redrawn.
                    break;
                }
            }
        }
    }

    /**
     * 广播
     *
     */
    private class MDownloadReceiver extends DownloadStatusReceiver {

        @Override
        public void loading(String url, double progress) {
            if (!isInit) {

            }
        }

        @Override
        public void success(String url) {
            if (isInit) {
                updateDownload();
            }
        }

        @Override
        public void failure(String url) {
            if (!isInit) {

            }
        }
    }

    MDownloadReceiver mMDownloadReceiver = new MDownloadReceiver();

    public void updateDownload() {
        getDownloadData();
    }

    /**
     * Looks up, among the packages of the selected attraction, the one whose offline_package
     * equals selectUrl; returns null if none matches, and every dialog action checks for that.
     */
    private PackageItem getPackageData() {
        List<PackageItem> list = opMananger.getAddPakcageListbyId(childurl.get(selectUrl));
        PackageItem item = null;
        for (PackageItem pItem : list) {
            if (pItem.getOffline_package().equals(selectUrl)) {
                item = pItem;
                break;
            }
        }
        return item;
    }

    /**
     * Same lookup as getPackageData, keyed by selectUrl through childurl.
     */
    private PackageItem getScenicPackageData() {
        List<PackageItem> list = opMananger.getAddPakcageListbyId(childurl.get(selectUrl));
        PackageItem item = null;
        for (PackageItem pItem : list) {
            if (pItem.getOffline_package().equals(selectUrl)) {
                item = pItem;
                break;
            }
        }
        return item;
    }

    /**
     * Routes the dialog buttons to the m* actions, all of which work on the package named by
     * selectUrl.
     */
    DownloadManageDialog.DownlaodDialogCallBack mDownlaodDialogCallBack = new DownloadManageDialog.DownlaodDialogCallBack() {

        @Override
        public void reStart(View v) {

        }

        @Override
        public void update(View v) {
            mstartUpdate();
        }

        @Override
        public void pause(View v) {
            mpause();
        }

        @Override
        public void delete(View v) {
            mdelete();
        }

        @Override
        public void continueDownload(View v) {
            mcontinuDownload();
        }

        @Override
        public void cancel(View v) {
            mcancel();
        }

    };

    /**
     * Removes the package from the database, then rebuilds both the added list and the catalogue,
     * since a removed package may show there again.
     */
    public void mdelete() {
        PackageItem item = getPackageData();
        if (item != null) {
            opMananger.removeDownloadPackage(item);
            updateDownload();
            update();
        }
    }

    public void mcancel() {
        System.out.println("cancel()");
    }

    /**
     * Removes the downloaded file, sets state "4" (wait) and queues the package again, so the
     * update restarts from nothing.
     */
    public void mstartUpdate() {
        System.out.println("startUpdate()");
        PackageItem item = getPackageData();
        if (item != null) {
            opMananger.removeDownloadPackageFile(item);
            opMananger.updataStatePackage(item, "4");
            mDownloadOfflineManageUtil.addDownload(item);
            this.updateDownload();
        }
    }

    /**
     * The state is written before the download is stopped, so the rebuilt list shows the package
     * as stopped.
     */
    public void mpause() {
        System.out.println("pause()");
        PackageItem item = getPackageData();
        if (item != null) {
            opMananger.updataStatePackage(item, "1");
            mDownloadOfflineManageUtil.stopDownload(item);
            this.updateDownload();

        }
    }

    /**
     * Sets state "2" (downloading) and queues the package again, then rebuilds the list.
     */
    public void mcontinuDownload() {
        System.out.println("continuDownload()");
        PackageItem item = getPackageData();
        if (item != null) {
            opMananger.updataStatePackage(item, "2");
            mDownloadOfflineManageUtil.addDownload(item);
            this.updateDownload();
        }
    }

    /**
     * City id to the server's package list for that city; filled only from search replies and
     * handed to the catalogue adapter by setData.
     */
    HashMap<String, List<PackageItemJson>> child = new HashMap<String, List<PackageItemJson>>();

    /**
     * Builds the catalogue adapter over showDatas and sets up the child click and search box
     * handlers.
     */
    private void initUnDownloadView() {

        unDownloadAdapter = new UnDownloadAdapter(showDatas, getContext());

        unDownloadLv.setAdapter(unDownloadAdapter);

        unDownloadLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPostion, int childPosition, long arg4) {
                // Any failure, such as a city id missing from the adapter's map or an unexpected
                // element type, is printed, and the tap is then ignored.
                try {
                    OfflineCityItem item = (OfflineCityItem) unDownloadAdapter.getGroup(groupPostion);
                    PackageItemJson packageItem = (PackageItemJson) ((List) unDownloadAdapter.getChild().get(item.getCity_id())).get(childPosition);
                    // Opens package selection for the tapped attraction, passing its id, name,
                    // package size, "offline" and false.
                    SelectOffLinePackageActivity.gotoActivity(getContext(), packageItem.getAttractions_id(), packageItem.getAttractions_name(), packageItem.getOffline_package_size(), "offline", false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        search.setHint("请输入景点名称");
        search.setTextChangeListener(new SearchTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onKeyDown() {

                // Non-empty text searches the server; clearing the box and pressing the key
                // restores the full catalogue.
                if (!search.getText().isEmpty()) {
                    searchNetData(search.getText());
                } else {
                    getData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Skips the reload while a search reply is showing, because the reload would replace it; the
     * adapter is notified either way.
     */
    public void update() {
        FDDebug.d("更新");
        if (!isSearch) {
            getData();
        }
        unDownloadAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the locally stored cities at once when there are any, then asks the server for the
     * current list, which parseData stores and shows.
     */
    private void getData() {
        cityDatas = (ArrayList<OfflineCityItem>) OfflinePackageManager.getOfflinePackageManager(this).getAllCity();

        showDatas = (ArrayList<OfflineCityItem>) cityDatas.clone();
        if (cityDatas != null && cityDatas.size() > 0) {
            setData();
        }

        OffLineMapNetUtil.getOffLineCity(getContext(), mOnNetResultListener);

    }

    private void searchNetData(String key) {
        OffLineMapNetUtil.searchOffLinePackages(getContext(), mOnNetResultListener, key);
    }

    /**
     * Filters cityDatas locally by attraction name. Each matching city keeps only its matching
     * packages, and the last province row seen before it is added once ahead of it. Example:
     * province P, then city C1 with no match and city C2 with a match, gives P, C2. The filtered
     * lists replace the children of the items in cityDatas itself.
     */
    private void searchData(String key) {
        showDatas.clear();
        OfflineCityItem mi = null;
        for (OfflineCityItem offlineCityItem : cityDatas) {

            List<PackageItem> list = offlineCityItem.getChilder().getList();
            List<PackageItem> slist = new ArrayList<PackageItem>();
            if (!offlineCityItem.getIsCity().equals("1")) {
                mi = offlineCityItem;
            }
            boolean isHave = false;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAttractions_name().contains(key)) {
                        isHave = true;
                        slist.add(list.get(i));
                    }
                }
            }

            if (isHave) {
                OneToManyLazyLoader<OfflineCityItem, PackageItem> lazyloader = new OneToManyLazyLoader<OfflineCityItem, PackageItem>(null, null, null, null);

                lazyloader.setList(slist);
                offlineCityItem.setChilder(lazyloader);
                if (mi != null && !showDatas.contains(mi)) {
                    showDatas.add(mi);
                }
                showDatas.add(offlineCityItem);
            }
        }
        unDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the reply's "content" provinces and their "city" arrays into rows. Outside search,
     * each province and city is stored through the add methods and the catalogue is reloaded from
     * the database. In search, the rows and each city's packages in child come straight from the
     * reply.
     */
    private void parseData(String result) {
        showDatas.clear();
        child.clear();
        List<OfflineProvinceItemJson> provinceDatas = FDJsonUtil.toBean(result, "content", OfflineProvinceItemJson.class);
        for (OfflineProvinceItemJson offlineProvinceItemJson : provinceDatas) {
            List<OfflineCityItemJson> offlineCityItemJsons = FDJsonUtil.toBean(offlineProvinceItemJson.getCity(), OfflineCityItemJson.class);
            addProvince(offlineProvinceItemJson);
            for (OfflineCityItemJson offlineCityItemJson : offlineCityItemJsons) {

                //------解析包
                OfflineCityItem offlineCityItem = null;
                // A city entry without an id stands for the province itself, so it becomes a
                // province row.
                if (offlineCityItemJson.getCity_id() == null || offlineCityItemJson.getCity_id().equals("")) {
                    offlineCityItem = addProvince(offlineProvinceItemJson);
                } else {
                    offlineCityItem = addCity(offlineCityItemJson, offlineProvinceItemJson.getProvince_id());
                }
                if (isSearch) {
                    showDatas.add(offlineCityItem);
                    List<PackageItemJson> packageItemJsons = FDJsonUtil.toBean(offlineCityItemJson.getAttractions(), PackageItemJson.class);
                    List<PackageItem> packageItems = new ArrayList<PackageItem>();
                    child.put(offlineCityItem.getCity_id(), packageItemJsons);
                }
            }

        }
        if (!isSearch) {
            cityDatas = (ArrayList<OfflineCityItem>) OfflinePackageManager.getOfflinePackageManager(this).getAllCity();
            showDatas = (ArrayList<OfflineCityItem>) cityDatas.clone();
        }
        setData();
    }


    /**
     * Builds a package that is neither added nor being upgraded from a server entry; it is stored
     * only outside search.
     */
    private PackageItem addPackage(OfflineCityItem offlineCityItem, PackageItemJson packageItemJson) {
        PackageItem packageItem = new PackageItem();
        packageItem.setParent(offlineCityItem);
        packageItem.setAttractions_id(packageItemJson.getAttractions_id());
        packageItem.setAttractions_name(packageItemJson.getAttractions_name());
        packageItem.setIsAdd("0");
        packageItem.setIsUpgrade("0");
        packageItem.setOffline_package(packageItemJson.getOffline_package());
        packageItem.setOffline_package_id(packageItemJson.getOffline_package_id());
        packageItem.setOffline_package_vcode(packageItemJson.getOffline_package_vcode());
        packageItem.setSize(packageItemJson.getOffline_package_size().trim());
        if (!isSearch) {
            OfflinePackageManager.getOfflinePackageManager(getContext()).addPackage(packageItem);
        }
        return packageItem;
    }

    /**
     * City rows carry isCity "1" and their province id.
     */
    private OfflineCityItem addCity(OfflineCityItemJson offlineCityItemJson, String province_id) {
        OfflineCityItem offlineCityItem = new OfflineCityItem();
        offlineCityItem.setCity_id(offlineCityItemJson.getCity_id());
        offlineCityItem.setCity_name(offlineCityItemJson.getCity_name());
        offlineCityItem.setProvince_id(province_id);
        offlineCityItem.setIsCity("1");
        offlineCityItem.setOffline_count(offlineCityItemJson.getOffline_scenic_count());
        if (!isSearch) {
            OfflinePackageManager.getOfflinePackageManager(getContext()).addCity(offlineCityItem);
        }
        return offlineCityItem;
    }

    /**
     * A province is stored as a row with isCity "0", its own id as city id and an empty
     * province_id; searchData uses isCity to tell provinces from cities.
     */
    private OfflineCityItem addProvince(OfflineProvinceItemJson offlineProvinceItemJson) {
        OfflineCityItem offlineCityItem = new OfflineCityItem();
        offlineCityItem.setCity_id(offlineProvinceItemJson.getProvince_id());
        offlineCityItem.setCity_name(offlineProvinceItemJson.getProvince_name());
        offlineCityItem.setIsCity("0");
        offlineCityItem.setOffline_count(offlineProvinceItemJson.getOffline_scenic_count());
        offlineCityItem.setProvince_id("");
        if (!isSearch) {
            OfflinePackageManager.getOfflinePackageManager(getContext()).addCity(offlineCityItem);
        }
        return offlineCityItem;
    }

    /**
     * Must run after every reassignment of showDatas, since the adapter otherwise keeps showing
     * the old list object.
     */
    private void setData() {
        unDownloadAdapter.setSearch(isSearch);
        unDownloadAdapter.setChild(child);
        unDownloadAdapter.setGroupList(showDatas);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    /**
     * Pins the catalogue header: its offset is the larger of the placeholder top and the scroll
     * offset. Example: with a placeholder top of 600, scrollY 200 keeps it at 600, while scrollY
     * 900 moves it to 900, so it stays at the top of the visible area.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        //必须兼容10
        if (Build.VERSION.SDK_INT > 10) {
            haveNotDownloadRl.setTranslationY(Math.max(holderRl.getTop(), scrollY));
        } else {
            FrameLayout.LayoutParams middle_p = (FrameLayout.LayoutParams) haveNotDownloadRl.getLayoutParams();
            middle_p.topMargin = holderRl.getTop();
            haveNotDownloadRl.setLayoutParams(middle_p);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent() {

    }


    /**
     * A successful result for request 10118 rebuilds both the added list and the catalogue.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FDDebug.d("onActivityResult", "1requestCode" + requestCode);
        if (requestCode == 10118 && resultCode == RESULT_OK) {
            FDDebug.d("onActivityResult", "2requestCode" + requestCode);
            updateDownload();
            update();
        }

    }


}
