/*
 * Manages offline map packages in three stacked sections of one scroll view: packages downloading,
 * packages downloaded, and cities whose packages are not yet downloaded. initView shows a loading
 * dialog, builds the adapters, and 200 ms later loads the finished and unfinished lists from
 * DownloadPresenter and requests the city list over the network. Network results are parsed into
 * OfflineCityItem entries, saved through OfflinePackageManager unless they are search results, and
 * pushed into UnDownloadAdapter. Presenter callbacks patch the downloading list in place, and
 * dialog buttons act on selectUrl, which is set by the last clicked package. The isInit and
 * isSearch flags are shared across these paths and decide whether to start downloads, save cities
 * or reload the full list.
 */
package com.dravilio.mimi.offlinepackage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.DownloadManagementItem;
import com.dravilio.mimi.bean.json.OfflineCityItemJson;
import com.dravilio.mimi.bean.json.OfflineProvinceItemJson;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.DownloadingActivity;
import com.dravilio.mimi.map.DownloadingAdapter;
import com.dravilio.mimi.map.LoadingDialog;
import com.dravilio.mimi.map.SelectOffLinePackageActivity;
import com.dravilio.mimi.map.UnDownloadAdapter;
import com.dravilio.mimi.map.dialog.DownloadManageDialog;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.Net.OffLineMapNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.customview.ExpandableListViewForScrollView;
import com.dravilio.mimi.util.customview.KeyboardLayout;
import com.dravilio.mimi.util.customview.ObservableScrollView;
import com.dravilio.mimi.util.customview.SearchEditText;
import com.dravilio.mimi.util.customview.SearchTextChangeListener;
import com.nineoldandroids.view.ViewHelper;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ObservableScrollView.Callbacks so that onScrollChanged can keep the downloaded and
 * not-downloaded headers pinned while the content scrolls.
 */
public class DownloadOffLineActivity extends BaseFragmentActivity implements ObservableScrollView.Callbacks {

	@ViewInject(id = R.id.scrollView)
	private ObservableScrollView scroll;/* 滚动view */

	@ViewInject(id = R.id.searchEditText)
	private SearchEditText search;// 搜索框

	@ViewInject(id = R.id.downloading_rl)
	private RelativeLayout downloadingRl;// 正在下载模块
	@ViewInject(id = R.id.downloadingLv)
	private ExpandableListViewForScrollView downloadingLv;

	@ViewInject(id = R.id.have_download_rl)
	private RelativeLayout haveDownloadRl;// 已下载模块
	@ViewInject(id = R.id.listView)
	private ExpandableListViewForScrollView haveDownloadLv;

	@ViewInject(id = R.id.have_not_download_rl)
	private RelativeLayout haveNotDownloadRl;// 未下载模块
	@ViewInject(id = R.id.expandableListView)
	private ExpandableListViewForScrollView unDownloadLv;

	@ViewInject(id = R.id.download_holder_rl)
	private RelativeLayout downloadedholderRl;// 已下载的holder
	@ViewInject(id = R.id.holder_rl)
	private RelativeLayout holderRl;// 未下载holder

	@ViewInject(id = R.id.allstartTv)
	TextView allstartTv;// 全部开始

	@ViewInject(id = R.id.allpauseTv)
	TextView allpauseTv;// 全部暂停

	@ViewInject(id = R.id.allcancelTv)
	TextView allcancelTv;// 全部取消

	/**
	 * Title-bar image set up in initView; its click opens DownloadingActivity through
	 * mOnClickListener.
	 */
	ImageView RightTv;

	/**
	 * Stays false until the first getOffLineCity response, success or failure. Until then, every
	 * getDownloadingData call also calls initDownload on the presenter.
	 */
	boolean isInit;// 是否初始化成功

	/**
	 * Dialog buttons map onto the m* methods, and each of them acts on selectUrl; reStart and
	 * continueDownload both call mcontinuDownload.
	 */
	DownloadManageDialog.DownlaodDialogCallBack mDownlaodDialogCallBack = new DownloadManageDialog.DownlaodDialogCallBack() {

		@Override
		public void delete(View v) {
			mdelete();
		}

		@Override
		public void cancel(View v) {
			mcancel();
		}

		@Override
		public void pause(View v) {
			mpause();
		}

		@Override
		public void update(View v) {
			mstartUpdate();
		}

		@Override
		public void continueDownload(View v) {
			mcontinuDownload();
		}

		@Override
		public void reStart(View v) {
			mcontinuDownload();
		}
	};

	/**
	 * Both adapters are created in the delayed runnable in initView and are null before it runs,
	 * which is why getDownloadData and updateDownloadingView test for null.
	 */
	public DownloadingAdapter haveDownloadAdapter;
	DownloadingAdapter mDownloadingAdapter;

	private List<DownloadManagementItem> mlist = new ArrayList<DownloadManagementItem>();

	/**
	 * The group list and the child map are keyed alike: each group's attractions id is the key for
	 * its packages in haveChild. Click handlers depend on the two staying in step.
	 */
	private List<PackageItem> group = new ArrayList<>();// 已下载目录
	private HashMap<String, List<DownloadManagementItem>> haveChild = new HashMap<String, List<DownloadManagementItem>>();// 下载包列表
	HashMap<String, String> childurl = new HashMap<String, String>();// 每个下载包的下载链接

	/**
	 * Same pairing as group and haveChild, but for unfinished downloads; getDownloadingData
	 * replaces both references with the presenter's lists.
	 */
	private List<PackageItem> downloadingGroup = new ArrayList<>();// 正在下载的目录
	private HashMap<String, List<DownloadManagementItem>> downloadingChild = new HashMap<String, List<DownloadManagementItem>>();// 正在下载的列表
	HashMap<String, String> downloadingchildurl = new HashMap<String, String>();// 每个下载包的下载链接

	private OfflinePackageManager opMananger;

	private DownloadManageDialog manageDialog;

	public UnDownloadAdapter unDownloadAdapter;
	/**
	 * cityDatas is the full city list read from OfflinePackageManager; showDatas is what the
	 * not-downloaded adapter shows, either a clone of cityDatas or the parsed search results.
	 */
	private ArrayList<OfflineCityItem> cityDatas;
	private ArrayList<OfflineCityItem> showDatas = new ArrayList<OfflineCityItem>();
	private List<OfflineCityItem> searchList = new ArrayList<OfflineCityItem>();
	/**
	 * True only while search results are on screen; it decides whether parsed cities are saved and
	 * whether update reloads the full list.
	 */
	boolean isSearch = false;

	private LoadingDialog loadingDialog;

	DownloadPresenter mDownloadPresenter;

	/**
	 * Maps a city id to its attraction packages; parseData fills it only for search results.
	 */
	HashMap<String, List<PackageItemJson>> child = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_offline);
		// Any exception during setup is only printed, so the activity stays with whatever views
		// were already configured.
		try {
			// The bulk start, pause and cancel buttons start disabled, grey and half transparent;
			// updateDownloadingView enables them once unfinished items exist.
			downloadingRl.setVisibility(View.GONE);
			allpauseTv.setEnabled(false);// 全部暂停
			allcancelTv.setEnabled(false);// 全部取消
			allpauseTv.setTextColor(getResources().getColor(R.color.gray));
			allcancelTv.setTextColor(getResources().getColor(R.color.gray));
			allstartTv.setEnabled(false);// 全部开始
			allstartTv.setTextColor(getResources().getColor(R.color.gray));
			ViewHelper.setAlpha(allpauseTv, 0.5f);
			ViewHelper.setAlpha(allcancelTv, 0.5f);
			ViewHelper.setAlpha(allstartTv, 0.5f);
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.download_manage));
		RightTv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.downloading_btn_bg);
		RightTv.setOnClickListener(mOnClickListener);
		scroll.setCallbacks(this);
		// Reapplies the header translations after every layout pass, so the pinned headers follow
		// changes in list heights even without a scroll.
		scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollChanged(scroll.getMScrollY());
			}
		});

		// Content stays hidden behind the loading dialog until the first getOffLineCity response
		// arrives through mOnNetResultListener.
		scroll.setVisibility(View.INVISIBLE);
		loadingDialog = new LoadingDialog(getContext(), R.style.load_dialog);
		loadingDialog.showOnCenter();

		haveDownloadRl.setOnClickListener(mOnClickListener);// 已下载切换
		haveNotDownloadRl.setOnClickListener(mOnClickListener);// 未下载切换
		allpauseTv.setOnClickListener(mOnClickListener);// 全部暂停
		allcancelTv.setOnClickListener(mOnClickListener);// 全部取消
		allstartTv.setOnClickListener(mOnClickListener);// 全部开始

		initUnDownloadView();
		initHaveDownloadView();
		// mDownloadPresenter is assigned below, after postDelayed returns, so the delayed runnable
		// can use it. getDownloadData runs before haveDownloadAdapter exists, so its adapter
		// update is skipped and the adapter is built from the fresh lists instead.
		scroll.postDelayed(new Runnable() {

			@Override
			public void run() {
				getDownloadData();
				haveDownloadAdapter = new DownloadingAdapter(group, haveChild, getContext());
				haveDownloadAdapter.setUpDateListener(new DownloadingAdapter.UpDateListener() {

					@Override
					public void GroupUpDateListener(PackageItem item) {
						// 重新下载该景区待更新的包，并清除景区的更新标记
						for (PackageItem packageItem : opMananger.getAddPakcageListbyId(item.getAttractions_id())) {
							// Only packages of this attraction whose state type is "0" are sent to
							// update; afterwards the group is saved with state "4" and both lists
							// are reloaded.
							if ("0".equals(packageItem.getState_type())) {
								mDownloadPresenter.update(packageItem.getOffline_package());
							}
						}
						item.setIsUpgrade("0");
						opMananger.updataStatePackage(item, "4");
						updateDownload();
					}
				});
				getDownloadingData();
				mDownloadingAdapter = new DownloadingAdapter(downloadingGroup, downloadingChild, getContext());
				downloadingLv.setAdapter(mDownloadingAdapter);
				haveDownloadLv.setAdapter(haveDownloadAdapter);
				getData();
			}
		}, 200);
		// success refreshes the downloading item, reloads the downloaded list and redraws the
		// not-downloaded list. loading only patches the downloading item, and failure patches it
		// and redraws the not-downloaded list.
		mDownloadPresenter = new DownloadPresenter(getContext(), new IDownloadView() {

			@Override
			public void success(PackageItem group, DownloadManagementItem child) {
				updateDownLoadingItem(group, child);
				updateItem(group, child);
				unDownloadAdapter.notifyDataSetChanged();
			}

			@Override
			public void loading(PackageItem group, DownloadManagementItem child) {
				updateDownLoadingItem(group, child);
			}

			@Override
			public void failure(PackageItem group, DownloadManagementItem child) {
				updateDownLoadingItem(group, child);
				unDownloadAdapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press outside the search box while it is empty collapses the search. The event is
		// still dispatched normally in every case.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean isClick = isClickEditeText(search, ev);
			if (!isClick && search.getText().isEmpty()) {
				search.close();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否点到editeText上
	 */
	public boolean isClickEditeText(View v, MotionEvent event) {
		boolean isClick = false;
		if (v != null) {
			if (v instanceof SearchEditText) {
				int[] leftTop = { 0, 0 };
				v.getLocationInWindow(leftTop);
				int left = leftTop[0];
				int top = leftTop[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth();
				if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {// 点击editeText的事件处理
					isClick = true;
				}
			}
		}
		return isClick;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the presenter release what it holds once the screen is gone.
		mDownloadPresenter.clear();
	}

	/**
	 * Filled when the window gains focus: the scroll view's screen position and the downloaded
	 * header's height.
	 */
	int[] location = new int[2];
	int height;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so returning to this screen resets the scroll to the top and
		// puts both headers back at their holders' tops.
		if (hasFocus) {
			scroll.smoothScrollTo(0, 0);
			scroll.getLocationOnScreen(location);// 获取ScrollView在手机屏幕的位置，在手机状态栏的下面
			height = haveDownloadRl.getHeight();
			search.setKeyboardLayout((KeyboardLayout) findViewById(R.id.keyboardlayout));
			ViewHelper.setTranslationY(haveNotDownloadRl, holderRl.getTop());
			ViewHelper.setTranslationY(haveDownloadRl, downloadedholderRl.getTop());
		}
	}

	/**
	 * Records the item's content name as selectUrl for the dialog actions, then opens a bottom
	 * dialog only for item type 1, with a layout chosen by event type. Event types 3 and 4 share
	 * download_style5. In types 4 and 5 the delete button is relabelled with the cancel string.
	 * For other item types selectUrl changes but no dialog opens.
	 */
	private void onClickDeal(DownloadManagementItem item) {
		this.selectUrl = item.getDownloadContentName();
		if (item.getItemType() == 1) {
			switch (item.getEventType()) {
			case 0:// 数据不完整 （完整包）
				manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog,
						mDownlaodDialogCallBack);
				manageDialog.setContentID(R.layout.download_style3);
				manageDialog.show();
				manageDialog.setLayoutParams(R.style.bottomWindowAnim);
				break;
			case 1:// 更新不完整（差量包）
				manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog,
						mDownlaodDialogCallBack);
				manageDialog.setContentID(R.layout.download_style2);
				manageDialog.show();
				manageDialog.setLayoutParams(R.style.bottomWindowAnim);
				break;
			case 2:// 已下载（差量包和完整包）
				manageDialog = new DownloadManageDialog(this, R.style.registerAccountDailog, mDownlaodDialogCallBack);
				manageDialog.setContentID(R.layout.download_style1);
				manageDialog.show();
				manageDialog.setLayoutParams(R.style.bottomWindowAnim);
				break;
			case 3:// 可更新(差量包)
				manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog,
						mDownlaodDialogCallBack);
				manageDialog.setContentID(R.layout.download_style5);
				manageDialog.show();
				manageDialog.setLayoutParams(R.style.bottomWindowAnim);
				break;
			case 4:// 未下载（完整包）
				manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog,
						mDownlaodDialogCallBack);
				manageDialog.setContentID(R.layout.download_style5);
				// The button is looked up after setContentID so it exists in the main view before
				// the dialog is shown.
				Button delete1 = (Button) manageDialog.getMainView().findViewById(R.id.dialog_delete);
				delete1.setText(getResources().getString(R.string.download_cancer));
				manageDialog.show();
				manageDialog.setLayoutParams(R.style.bottomWindowAnim);
				break;
			case 5:// 等待下载（差量包或完整包）
				manageDialog = new DownloadManageDialog(getContext(), R.style.registerAccountDailog,
						mDownlaodDialogCallBack);
				manageDialog.setContentID(R.layout.download_style4);
				Button delete = (Button) manageDialog.getMainView().findViewById(R.id.dialog_delete);
				delete.setText(getResources().getString(R.string.download_cancer));
				manageDialog.show();
				manageDialog.setLayoutParams(R.style.bottomWindowAnim);
				break;

			default:
				break;
			}
		}
	}

	private void initHaveDownloadView() {
		opMananger = OfflinePackageManager.getOfflinePackageManager(getContext());
		haveDownloadLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Finds the clicked package by taking the group's attractions id as the key into
				// haveChild; returning false leaves the list's own click handling in place.
				DownloadManagementItem item = haveChild.get(group.get(groupPosition).getAttractions_id())
						.get(childPosition);
				onClickDeal(item);
				return false;
			}
		});

		// 正在下载
		initDownloading();

	}

	private void initDownloading() {

		downloadingLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Same lookup as the downloaded list, but through downloadingGroup and
				// downloadingChild.
				DownloadManagementItem item = downloadingChild.get(downloadingGroup.get(groupPosition)
						.getAttractions_id()).get(childPosition);
				onClickDeal(item);
				return false;
			}
		});
	}

	/**
	 * 获取正在下载的数据
	 */
	private void getDownloadingData() {
		// The old lists are cleared before the fields are pointed at new lists from the presenter;
		// the printed sizes are the new counts.
		downloadingGroup.clear();
		downloadingChild.clear();
		downloadingGroup = mDownloadPresenter.getNotFinishGroupList();
		downloadingChild = mDownloadPresenter.getNotFinishChildList();
		System.out.println("downloadingGroup:::::::::::" + downloadingGroup.size());
		System.out.println("downloadingChild:::::::::::" + downloadingChild.size());
		if (!isInit) {
			mDownloadPresenter.initDownload();
		}
		updateDownloadingView();
	}

	/**
	 * 更新正在下载的信息
	 */
	private void updateDownloadingView() {
		// Treats event types 1 and 5 as paused and every other type as active. Start-all is
		// enabled when any item is paused, pause-all when any is active, and cancel-all whenever a
		// group exists. For example, items of types 2 and 5 enable all three buttons.
		if (downloadingGroup.size() > 0) {
			downloadingRl.setVisibility(View.VISIBLE);
			boolean isPasue = false;
			boolean isDownload = false;
			for (String key : downloadingChild.keySet()) {
				for (DownloadManagementItem item : downloadingChild.get(key)) {
					if (1 == item.getEventType() || 5 == item.getEventType()) {
						isPasue = true;
					} else {
						isDownload = true;
					}
					// Leaves only the inner loop; the outer loop continues, but neither flag can
					// go back to false.
					if (isPasue && isDownload) {
						break;
					}
				}
			}

			allcancelTv.setEnabled(true);// 全部取消
			allcancelTv.setTextColor(getResources().getColor(R.color.red));
			if (isPasue) {
				allstartTv.setEnabled(true);// 全部开始
				allstartTv.setTextColor(getResources().getColor(R.color.red));
			} else {
				allstartTv.setTextColor(getResources().getColor(R.color.gray));
				allstartTv.setEnabled(false);// 全部开始
			}
			if (isDownload) {
				allpauseTv.setEnabled(true);// 全部暂停
				allpauseTv.setTextColor(getResources().getColor(R.color.red));
			} else {
				allpauseTv.setTextColor(getResources().getColor(R.color.gray));
				allpauseTv.setEnabled(false);// 全部暂停
			}
			if (isPasue) {
				ViewHelper.setAlpha(allstartTv, 1);
			} else {
				ViewHelper.setAlpha(allstartTv, 0.5f);
			}
			if (isDownload) {
				ViewHelper.setAlpha(allpauseTv, 1);
			} else {
				ViewHelper.setAlpha(allpauseTv, 0.5f);
			}
			ViewHelper.setAlpha(allcancelTv, 1);
		} else {
			downloadingRl.setVisibility(View.GONE);
			allpauseTv.setEnabled(false);// 全部暂停
			allcancelTv.setEnabled(false);// 全部取消
			allpauseTv.setTextColor(getResources().getColor(R.color.gray));
			allcancelTv.setTextColor(getResources().getColor(R.color.gray));
			allstartTv.setEnabled(false);// 全部开始
			allstartTv.setTextColor(getResources().getColor(R.color.gray));
			ViewHelper.setAlpha(allpauseTv, 0.5f);
			ViewHelper.setAlpha(allcancelTv, 0.5f);
			ViewHelper.setAlpha(allstartTv, 0.5f);
		}
		if (mDownloadingAdapter != null) {
			mDownloadingAdapter.setChild(downloadingChild);// 拿到要展示的列表
			mDownloadingAdapter.setGroupList(downloadingGroup);// 拿到要展示的组

			// Every group is expanded so that the whole list is laid out inside the scroll view.
			int groupCount = mDownloadingAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				downloadingLv.expandGroup(i);
			}
		}
	}

	/**
	 * 获取已下载的数据
	 */
	private void getDownloadData() {
		group.clear();
		haveChild.clear();
		haveChild = mDownloadPresenter.getFinishChildList();
		group = mDownloadPresenter.getFinishGroupList();
		// The downloaded header and its holder are shown only when at least one finished group
		// exists.
		if (group.size() > 0) {
			haveDownloadRl.setVisibility(View.VISIBLE);
			downloadedholderRl.setVisibility(View.VISIBLE);
		} else {
			haveDownloadRl.setVisibility(View.GONE);
			downloadedholderRl.setVisibility(View.GONE);
		}
		if (haveDownloadAdapter != null) {
			haveDownloadAdapter.setChild(haveChild);// 拿到要展示的列表
			haveDownloadAdapter.setGroupList(group);// 拿到要展示的组
		}
	}

	/**
	 * Both arguments are ignored; the whole downloaded list is reloaded instead.
	 */
	public void updateItem(PackageItem group, DownloadManagementItem child) {
		getDownloadData();
	}

	/**
	 * Finds the item with the same content name in the group's list, tracking its index in i. Type
	 * 2 replaces it only if progress rose by more than 0.009, so 0.500 to 0.505 is ignored but
	 * 0.500 to 0.510 is redrawn. Type 5 always replaces it. Type 3 removes it, or drops the whole
	 * group when it is the last item. Any other type changes nothing.
	 */
	public void updateDownLoadingItem(PackageItem group, DownloadManagementItem child) {
		if (group == null || child == null || downloadingChild == null)
			return;
		if (downloadingChild.containsKey(group.getAttractions_id())) {
			int i = 0;
			for (DownloadManagementItem item : downloadingChild.get(group.getAttractions_id())) {
				if (item.getDownloadContentName().equals(child.getDownloadContentName())) {
					boolean ischage = false;
					// 如果是下载中
					if (2 == child.getEventType() && child.getProgress() - item.getProgress() > 0.009) {
						ischage = true;
						// Remove-then-add at index i keeps the item at its place in the list.
						downloadingChild.get(group.getAttractions_id()).remove(i);
						downloadingChild.get(group.getAttractions_id()).add(i, child);
					} else if (5 == child.getEventType()) {
						ischage = true;
						downloadingChild.get(group.getAttractions_id()).remove(i);
						downloadingChild.get(group.getAttractions_id()).add(i, child);
					} else if (3 == child.getEventType()) {// 移除该项
						ischage = true;
						if (downloadingChild.get(group.getAttractions_id()).size() == 1) {// 判断整个分组已经没有元素啦则把分组整个移除
							downloadingChild.remove(group.getAttractions_id());
							for (PackageItem pGroup : downloadingGroup) {
								if (pGroup.getAttractions_id().equals(group.getAttractions_id())) {
									// The break right after the removal stops the loop before the
									// iterator moves on.
									downloadingGroup.remove(pGroup);
									break;
								}
							}
						} else {
							downloadingChild.get(group.getAttractions_id()).remove(item);
						}
					} 
					// Returning right after a change stops the loop over a list that was just
					// modified and redraws only once.
					if (ischage) {
						updateDownloadingView();
						return;
					}
				}
				i++;
			}
		}
	}

	/**
	 * Latest scroll offset from onScrollChanged; the downloaded header click uses it to turn
	 * window positions into scroll offsets.
	 */
	int scrollY;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.have_not_download_rl:// 未下载
				// Each click flips the header's selected state, and the adapter expands or
				// collapses to match.
				v.setSelected(!v.isSelected());
				unDownloadAdapter.setExtended(v.isSelected());
				break;
			case R.id.have_download_rl:// 已下载
				v.setSelected(!v.isSelected());
				int[] location1 = new int[2];
				int[] location2 = new int[2];
				int[] location3 = new int[2];
				downloadedholderRl.getLocationInWindow(location1);
				haveDownloadRl.getLocationInWindow(location2);
				holderRl.getLocationInWindow(location3);

				if (v.isSelected()) {
					// location1[1] + (scrollY - location2[1]) turns the holder's window position
					// into a scroll offset. For example, holder at 300, header at 120 and scrollY
					// 500 scroll to 680.
					scroll.smoothScrollTo(0, location1[1] + (scrollY - location2[1]));
					haveDownloadAdapter.setExtended(v.isSelected());
				} else {
					// If the header's bottom reaches past the not-downloaded holder, a collapse is
					// turned into a scroll, and the section stays selected and expanded.
					if (location2[1] + haveDownloadRl.getHeight() > location3[1]) {
						scroll.smoothScrollTo(0, location1[1] + (scrollY - location2[1]));
						v.setSelected(true);
						haveDownloadAdapter.setExtended(true);
					} else {
						haveDownloadAdapter.setExtended(v.isSelected());
					}
				}
				break;
			case R.id.allstartTv:
				// The lists are refreshed only when the presenter reports that the bulk action
				// took effect.
				if (mDownloadPresenter.allContinu()) {
					getDownloadingData();
					unDownloadAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.allpauseTv:
				if (mDownloadPresenter.allPause()) {
					getDownloadingData();
				}
				break;
			case R.id.allcancelTv:
				if (mDownloadPresenter.allCancel()) {
					getDownloadingData();
					unDownloadAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.detail_right1_iv:
				nextActivity(DownloadingActivity.class);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message 1 comes from onActivityResult; after 20 ms it reloads the downloading and downloaded
	 * lists and then the city list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateDownload();
						update();
					}
				}, 20);
				break;
			default:
				break;
			}
		}
	};

	public void updateDownload() {
		updateDownloading();
		getDownloadData();
	}

	public void updateDownloading() {
		// 更新正在下载的数据
		getDownloadingData();
	}

	/**
	 * Deletes the package named by selectUrl, then reloads both download lists and redraws the
	 * not-downloaded list.
	 */
	public void mdelete() {
		mDownloadPresenter.delete(selectUrl);
		updateDownload();
		unDownloadAdapter.notifyDataSetChanged();

	}

	public void mcancel() {

	}

	/**
	 * Set by onClickDeal and read by every dialog action; null until a package has been clicked.
	 */
	private String selectUrl;
	private int selectedId;

	/**
	 * Does not refresh any list here; progress comes back through the presenter callbacks set in
	 * initView.
	 */
	public void mstartUpdate() {
		mDownloadPresenter.update(selectUrl);
	}

	public void mpause() {
		// The downloading list is reloaded so the bulk buttons reflect the newly paused item.
		mDownloadPresenter.pause(selectUrl);
		updateDownloading();
		unDownloadAdapter.notifyDataSetChanged();
	}

	public void mcontinuDownload() {
		mDownloadPresenter.continuDownload(selectUrl);
		unDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化View
	 */
	private void initUnDownloadView() {
		// The adapter starts with the empty showDatas list; setData later hands it the real group
		// list.
		unDownloadAdapter = new UnDownloadAdapter(showDatas, getContext());
		unDownloadLv.setAdapter(unDownloadAdapter);
		unDownloadLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					// The package is looked up in the adapter's child map by the group's city id.
					// Any failure is only printed, and the click still returns false.
					PackageItemJson packageItem = (PackageItemJson) ((List) unDownloadAdapter.getChild().get(
							((OfflineCityItem) unDownloadAdapter.getGroup(groupPosition)).getCity_id())).get(childPosition);
					SelectOffLinePackageActivity.gotoActivity(getContext(), packageItem.getAttractions_id(),
							packageItem.getAttractions_name(), packageItem.getOffline_package_size(), "offline", false);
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void onKeyDown() {
				// Pressing the key with text searches the server; with an empty box it reloads the
				// full city list.
				if (!search.getText().isEmpty()) {
					searchNetData(search.getText());
				} else {
					// 更换数据
					getData();
				}
			}
		});
	}

	/**
	 * 刷新局部
	 */
	public void update() {
		// While a search is shown only a redraw happens, so search results are not replaced by the
		// full list.
		FDDebug.d("更新");
		if (!isSearch) {
			getData();
		}
		unDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Cached cities are shown at once when there are any, and then a fresh list is requested
		// from the server.
		isSearch = false;
		cityDatas = (ArrayList<OfflineCityItem>) OfflinePackageManager.getOfflinePackageManager(this).getAllCity();
		showDatas = (ArrayList<OfflineCityItem>) cityDatas.clone();
		if (cityDatas != null && cityDatas.size() > 0) {
			setData();
		}
		// The response comes back through mOnNetResultListener with sender "getOffLineCity".
		OffLineMapNetUtil.getOffLineCity(getContext(), mOnNetResultListener);
	}

	private void searchNetData(String key) {
		OffLineMapNetUtil.searchOffLinePackages(getContext(), mOnNetResultListener, key);
	}

	/**
	 * Every province, and every city with a non-empty id, goes through addCity or addProvince, which
	 * save it only for the full list, not for search results. A city without an id falls back to
	 * its province entry. The child map is filled only for
	 * search results. Otherwise the display list is reloaded from the saved store after saving.
	 */
	private void parseData(String t) {
		// Both the display list and the child map are emptied before parsing, so stale search
		// results do not mix with new ones.
		showDatas.clear();
		child.clear();
		List<OfflineProvinceItemJson> provinceDatas = FDJsonUtil.toBean(t, "content",
				OfflineProvinceItemJson.class);
		for (OfflineProvinceItemJson offlineProvinceItemJson : provinceDatas) {
			List<OfflineCityItemJson> offlineCityItemJsons = FDJsonUtil.toBean(offlineProvinceItemJson.getCity(),
					OfflineCityItemJson.class);
			// The province itself is added once before its cities; when a city has no id, the
			// province is added again in that city's place.
			addProvince(offlineProvinceItemJson);
			for (OfflineCityItemJson offlineCityItemJson : offlineCityItemJsons) {
				OfflineCityItem offlineCityItem;
				if (offlineCityItemJson.getCity_id() != null && !offlineCityItemJson.getCity_id().equals("")) {
					offlineCityItem = addCity(offlineCityItemJson, offlineProvinceItemJson.getProvince_id());
				} else {
					offlineCityItem = addProvince(offlineProvinceItemJson);
				}
				// Only in search mode are the parsed entries and their attraction packages
				// collected for display.
				if (isSearch) {
					showDatas.add(offlineCityItem);
					List<PackageItemJson> packageItemJsons = FDJsonUtil.toBean(offlineCityItemJson.getAttractions(),
							PackageItemJson.class);
					ArrayList<PackageItemJson> arrayList = new ArrayList<>();
					child.put(offlineCityItem.getCity_id(), packageItemJsons);
				}
			}
		}
		// After the cities are saved, the display list is reread from the manager, so the screen
		// shows what is stored.
		if (!isSearch) {
			cityDatas = (ArrayList<OfflineCityItem>) OfflinePackageManager.getOfflinePackageManager(this)
					.getAllCity();
			showDatas = (ArrayList<OfflineCityItem>) cityDatas.clone();
		}
		setData();
	}

	/**
	 * Builds a city entry with isCity "1" and its province id; it is saved to the manager only
	 * outside search mode.
	 */
	private OfflineCityItem addCity(OfflineCityItemJson offlineCityItemJson, String provinceId) {
		OfflineCityItem offlineCityItem = new OfflineCityItem();
		offlineCityItem.setCity_id(offlineCityItemJson.getCity_id());
		offlineCityItem.setCity_name(offlineCityItemJson.getCity_name());
		offlineCityItem.setProvince_id(provinceId);
		offlineCityItem.setIsCity("1");
		offlineCityItem.setOffline_count(offlineCityItemJson.getOffline_scenic_count());
		if (!isSearch) {
			OfflinePackageManager.getOfflinePackageManager(getContext()).addCity(offlineCityItem);
		}
		return offlineCityItem;
	}

	/**
	 * A province is stored as a city entry: the province id becomes the city id, isCity is "0" and
	 * the province id field is empty.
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
	 * The sender string tells apart the city list request and the search request. isSearch is set
	 * before parseData because parsing branches on it.
	 */
	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String result) {
			if (sender.equals("getOffLineCity")) {
				isSearch = false;
				parseData(result);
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
			// The first city list failure still reveals the content and dismisses the loading
			// dialog, so the screen does not stay hidden; a failed search is ignored.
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
	 * 设置数据
	 */
	private void setData() {
		// Pushes the search flag, the child map and the display list into the adapter in one place
		// for both full and search modes.
		unDownloadAdapter.setSearch(isSearch);
		unDownloadAdapter.setChild(child);// 拿到要展示的列表
		unDownloadAdapter.setGroupList(showDatas);// 拿到要展示的组
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	@Override
	public void onScrollChanged(int scrollY) {
		this.scrollY = scrollY;
		ViewHelper.setTranslationY(haveDownloadRl, Math.max(downloadedholderRl.getTop(), scrollY));
		if (haveDownloadRl.getVisibility() == View.VISIBLE) {
			ViewHelper.setTranslationY(haveNotDownloadRl,
					Math.max(holderRl.getTop(), haveDownloadRl.getHeight() + scrollY));
		} else {
			ViewHelper.setTranslationY(haveNotDownloadRl, Math.max(holderRl.getTop(), scrollY));
		}

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		FDDebug.d("onActivityResult", "1" + "requestCode" + requestCode);

		// Only this request code with RESULT_OK triggers a refresh, posted as message 1 to
		// mHandler.
		if (requestCode == 10118) {
			if (resultCode == RESULT_OK) {
				FDDebug.d("onActivityResult", "2" + "requestCode" + requestCode);
				mHandler.obtainMessage(1).sendToTarget();
			}
		}
	}
}
