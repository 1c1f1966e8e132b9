/*
 * Lists offline packages in any state except 0 or 3, grouped under their scenic-spot package, and
 * lets the user pause, resume, re-download or delete each one. getDownloadData rebuilds three
 * shared collections from OfflinePackageManager: the group list, the child map keyed by attraction
 * id, and the childurl map from package name to attraction id. DownloadingAdapter holds those same
 * collections. Download broadcasts reach MDownloadReceiver, which patches one row through
 * updateItem or rebuilds everything on success. A tapped row stores its package name in selectUrl,
 * and the dialog callbacks later use selectUrl to find the package again and change its state.
 */
package com.dravilio.mimi.map;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.DownloadManagementItem;
import com.dravilio.mimi.download.DownloadOfflineManageUtil;
import com.dravilio.mimi.download.DownloadStatusReceiver;
import com.dravilio.mimi.map.dialog.DownloadManageDialog;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadingActivity extends BaseActivity {
	DownloadingAdapter mDownloadingAdapter;
	@ViewInject(id=R.id.expandableListView)
	private ExpandableListView mExpandableListView;
	private  OfflinePackageManager opMananger;
	DownloadOfflineManageUtil mDownloadOfflineManageUtil;
	/**
	 * Maps an offline package name to its attraction id. getDownloadData fills it, and updateItem
	 * and getPackageData read it to find a package's group.
	 */
	HashMap<String, String> childurl = new HashMap<String, String>();
	/**
	 * Child rows per attraction id. The adapter shares this map, so getDownloadData clears and
	 * refills it in place rather than replacing it.
	 */
	HashMap<String, List<DownloadManagementItem>> child = new HashMap<String, List<DownloadManagementItem>>();
	private List<PackageItem> group = new ArrayList<PackageItem>();
	private List<DownloadManagementItem> mlist = new ArrayList<DownloadManagementItem>();
	@ViewInject(id=R.id.allpauseTv)
	private TextView allPauseTv;
	@ViewInject(id=R.id.allcancelTv)
	private TextView allcancelTv;
	MDownloadReceiver mMDownloadReceiver = new MDownloadReceiver();
	/**
	 * Stays false during the first getDownloadData pass, so only that pass restarts downloads. It
	 * also makes the receiver ignore broadcasts until the view is built.
	 */
	boolean isInit;
	/**
	 * Offline package name of the last tapped row. Every dialog callback depends on it through
	 * getPackageData.
	 */
	private String selectUrl;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_downloading);
		mDownloadOfflineManageUtil = DownloadOfflineManageUtil.getDOMUtil(this);
		IntentFilter intentFilter = new IntentFilter("com.dravilio.download.receiver");
		// Registered here and unregistered in onDestroy, so broadcasts only reach a live activity.
		registerReceiver(mMDownloadReceiver, intentFilter);
		initView();
	}
	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.downloading));
		opMananger = OfflinePackageManager.getOfflinePackageManager(getContext());
		mDownloadingAdapter = new DownloadingAdapter(group, child, getContext());
		mExpandableListView.setAdapter(mDownloadingAdapter);
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long arg4) {
				// The group position gives an attraction id, and that id picks the child list.
				DownloadManagementItem item = child.get(group.get(groupPosition).getAttractions_id()).get(childPosition);
				selectUrl = item.getDownloadContentName();
				// Only type 1 rows open a dialog, and getDownloadData creates every row as type 1.
				if (item.getItemType()==1) {
					// The layout follows the row state: 0 uses style3, 1 uses style2, 2 uses
					// style1 and 3 uses style4. States 4 and 5 share style4 with the delete button
					// relabelled.
					switch (item.getEventType()) {
					case 0:
						manageDialog = new DownloadManageDialog(
								getContext(), R.style.registerAccountDailog,
								mDownlaodDialogCallBack);
						manageDialog.setContentID(R.layout.download_style3);
						manageDialog.show();
						manageDialog.setLayoutParams(R.style.bottomWindowAnim);
						break;
					case 1:
						manageDialog = new DownloadManageDialog(
								getContext(), R.style.registerAccountDailog,
								mDownlaodDialogCallBack);
						manageDialog.setContentID(R.layout.download_style2);
						manageDialog.show();
						manageDialog.setLayoutParams(R.style.bottomWindowAnim);
						break;
					case 2:
						manageDialog = new DownloadManageDialog(DownloadingActivity.this,
								R.style.registerAccountDailog,
								mDownlaodDialogCallBack);
						manageDialog.setContentID(R.layout.download_style1);
						manageDialog.show();
						manageDialog.setLayoutParams(R.style.bottomWindowAnim);
						break;
					case 3:
						manageDialog = new DownloadManageDialog(
								getContext(), R.style.registerAccountDailog,
								mDownlaodDialogCallBack);
						manageDialog.setContentID(R.layout.download_style4);
						manageDialog.show();
						manageDialog.setLayoutParams(R.style.bottomWindowAnim);
						break;
					case 4:
					case 5:
						manageDialog = new DownloadManageDialog(
								getContext(), R.style.registerAccountDailog,
								mDownlaodDialogCallBack);
						manageDialog.setContentID(R.layout.download_style4);
						// The button is fetched from the main view and relabelled before show, so
						// the dialog opens with the new text.
						Button delete = (Button) manageDialog.getMainView().findViewById(R.id.dialog_delete);
						delete.setText(getResources().getString(R.string.download_cancer));
						manageDialog.show();
						manageDialog.setLayoutParams(R.style.bottomWindowAnim);
						break;
					default:
						break;
					}
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		// Runs before isInit is set, so this first load resumes downloads in state 2 and queues
		// those in state 4.
		getDownloadData();
		isInit = true;
		allcancelTv.setOnClickListener(mOnClickListener );
		allPauseTv.setOnClickListener(mOnClickListener );
	}
	private DownloadManageDialog manageDialog;
	/**
	 * Turns url into a package name with FileUtil.getNetworkName, and that name must equal the
	 * offline package string used as the childurl key. If the name is unknown, nothing changes.
	 * Otherwise the first row with that name is updated only when the change is large enough, and
	 * the adapter is given the same collections again to redraw.
	 */
	public void updateItem(String url, double progress,int statType) {
		boolean ischange = true;
		FDDebug.d("url"+url);
		String name = FileUtil.getNetworkName(url);
		if(childurl.containsKey(name)){
			for (DownloadManagementItem downloadManagementItem : child.get(childurl.get(name))) {
				if (downloadManagementItem.getDownloadContentName()!=null&&downloadManagementItem.getDownloadContentName().equals(name)) {
					FDDebug.d("downloadManagementItem.getDownloadContentName()该条数据有更新"+downloadManagementItem.getDownloadContentName());
					// Refresh only when progress moved past the threshold, went back, or completed
					int m = 1;
					// Moving from state 1 to downloading needs a jump of more than two percentage
					// points instead of one.
					if (statType==2&&downloadManagementItem.getEventType()==1) {
						m=2;
					}
					// For example, stored 0.29 and new 0.305 give 1.5 > 1, so the row refreshes,
					// but with m=2 it does not. A failure passes -1.0, which is below any stored
					// non-negative progress, so it is always applied.
					if ((progress-downloadManagementItem.getProgress())*100>m||progress<downloadManagementItem.getProgress()||progress>=1) {
						ischange =true;
					}else {
						ischange=false;
					}
					FDDebug.d("downloadManagementItem"+downloadManagementItem.getProgress());
					FDDebug.d("有更新progress"+progress+ischange);
					FDDebug.d("调试", "等等progress");
					if (ischange) {
						FDDebug.d("该条数据有更新url"+url);
						downloadManagementItem.setEventType(statType);
						downloadManagementItem.setProgress(progress);
						downloadManagementItem.setProgressVisiabel(setProgressVisiable(statType));
						String stateText = setStateText(progress, statType);
						downloadManagementItem.setStatetext(
								stateText);
						if (mDownloadingAdapter!=null) {
							mDownloadingAdapter.setChild(child);
							mDownloadingAdapter.setGroupList(group);
						}
					}
					// Stops at the first row with a matching name, whether or not it changed.
					break;
				}
			}
		}
	}

	/**
	 * For each scenic group, scans every added package with the same attraction id and builds one
	 * row per package. Packages of type 2 and packages in state 0 or 3 are skipped.
	 */
	private void getDownloadData(){
		group.clear();
		child.clear();
		childurl.clear();
		List<PackageItem> packageWaitList = new ArrayList<PackageItem>();
		group.addAll(opMananger.getAllAddScenicPakcageList());
		List<PackageItem> allpackageList = opMananger.getAllAddPakcageList();
		FDDebug.d("调试", "group：：："+group.size());
		for (PackageItem scenicItem : group) {
			scenicItem.setIsUpgrade("0");
			for (PackageItem pItem : allpackageList) {
				FDDebug.d("调试", pItem.getAttractions_name()+("0".equals(pItem.getState_type())||"3".equals(pItem.getState_type())));
				if (scenicItem.getAttractions_id().equals(pItem.getAttractions_id())) {
					if ("2".equals(pItem.getPackage_type())) {
						continue;
					}
					if ("0".equals(pItem.getState_type())||"3".equals(pItem.getState_type())) {
						continue;
					}
					FDDebug.d("PackageItem", pItem.getAttractions_name()+("0".equals(pItem.getState_type())||"3".equals(pItem.getState_type())));
					DownloadManagementItem vOtherItem = new DownloadManagementItem();
					vOtherItem.setItemType(1);
					// Type 0 gets a fixed label. Type 1 joins language, type name and a definition
					// string, where quality "1" selects high definition and any other value
					// standard. Other types get an empty name.
					if("0".equals(pItem.getPackage_type())) {
						vOtherItem.setName("基础包");
					} else if("1".equals(pItem.getPackage_type())) {
						vOtherItem.setName(pItem.getLan_name()+pItem.getType_name()+("1".equals(pItem.getQuality()) ? " ("+getResources().getString(R.string.high_definition):" ("+getResources().getString(R.string.standard_definition))+")");
					}else {
						vOtherItem.setName("");
					}
					// The size text is trimmed, parsed to an integer and formatted by
					// FileUtil.calculateSize, so a null size would throw here.
					String size = FileUtil.calculateSize(FDDataUtils.getInteger(pItem.getSize().trim()));
					vOtherItem.setSize(size);
					double progress = FDDataUtils.getDouble(pItem.getProgress());
					int state = FDDataUtils.getInteger(pItem.getState_type());
					vOtherItem.setEventType(state);
					vOtherItem.setProgress(progress);
					vOtherItem.setProgressVisiabel(setProgressVisiable(state));
					String stateText = setStateText(progress, state);
					vOtherItem.setStatetext(
							stateText);
					// A later package with the same offline name overwrites this mapping.
					childurl.put(pItem.getOffline_package(), pItem.getAttractions_id());
					vOtherItem.setDownloadContentName(pItem.getOffline_package());
					// On the first pass only, packages in state 2 are restarted at once. Packages
					// in state 4 are collected and started after the group's inner loop, so in
					// each group running downloads are queued before waiting ones.
					if (!isInit&&state==2) {
						mDownloadOfflineManageUtil.addDownload(pItem);
					}
					if (!isInit&&state==4) {
						packageWaitList.add(pItem);
					}
					if (child.containsKey(scenicItem.getAttractions_id())) {
						child.get(scenicItem.getAttractions_id()).add(vOtherItem);
					} else {
						List<DownloadManagementItem> childList = new ArrayList<DownloadManagementItem>();
						childList.add(vOtherItem);
						child.put(scenicItem.getAttractions_id(), childList);
					}
				}
			}
			if (!isInit) {
				for (PackageItem pwItem : packageWaitList) {
					mDownloadOfflineManageUtil.addDownload(pwItem);
				}
				packageWaitList.clear();
			}
		}
		// Drops groups that got no rows. Walking from the end keeps removals from shifting indices
		// not yet visited.
		if (group.size()>0) {
			for (int i = group.size()-1; i >=0 ; i--) {
				if (!child.containsKey(group.get(i).getAttractions_id())) {
					group.remove(i);
				} else {
					if (child.get(group.get(i).getAttractions_id()).size()==0){
						group.remove(i);
					}
				}
			}
		}
		if (mDownloadingAdapter!=null) {
			mDownloadingAdapter.setChild(child);
			mDownloadingAdapter.setGroupList(group);
		}
	}

	/**
	 * Only states 1 and 2 show a progress bar. Any other value returns false.
	 */
	private boolean setProgressVisiable(int state) {
		boolean visiable = false;
		switch (state) {
		case 0:// 0 未下载、（可以添加下载或者更新）
		case 3:// 3 下载完成
		case 4:// 等待下载
		case 5:// 5下载失败 （可以重新下载）
			visiable = false;
			break;
		case 1:// 1 暂停下载
		case 2:// 2 正在下载
			visiable = true;
			break;
		}
		return visiable;
	}
	/**
	 * Progress is scaled to a percentage and truncated. For example, 0.456 in state 2 gives the
	 * downloading text followed by " 45%". An unknown state returns "".
	 */
	private String setStateText(double progress, int state) {
		String str="";
		switch (state) {
		case 0:// 0 未下载、（可以添加下载或者更新）
			str = getResources().getString(R.string.update);
			break;
		case 1:// 1 暂停下载
			str = getResources().getString(R.string.stop)+ " "+(int)(FDDataUtils.getDouble(progress*100 + "")) +"%";
			break;
		case 2:// 2 正在下载
			str = getResources().getString(R.string.downloading)+ " "+(int) (FDDataUtils.getDouble(progress*100 + ""))+"%";
			break;
		case 3:// 3 下载完成
			str = getResources().getString(R.string.finish);
			break;
		case 4:// 等待下载
			str = getResources().getString(R.string.wait);
			break;
		case 5:// 5下载失败 （可以重新下载）
			str = getResources().getString(R.string.download_failure);
			break;
		}
		return str;
	}
	/**
	 * Downloads in progress update one row as state 2 and failures as state 5. A success triggers
	 * a full rebuild, which drops a package whose state is then 0 or 3.
	 */
	private class MDownloadReceiver extends DownloadStatusReceiver{

		@Override
		public void loading(String url, double percent) {
			if (isInit) {
				updateItem(url, percent,2);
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
			if (isInit) {
				updateItem(url, -1.0, 5);
			}
		}
	}
	
	/**
	 * A full reload. Because isInit is already true, it only redraws and starts no downloads.
	 */
	public void updateDownload() {
		getDownloadData();
	}
	/**
	 * Finds the attraction id for selectUrl through childurl, then returns that attraction's
	 * package whose offline name equals selectUrl, or null if there is none.
	 */
	private PackageItem getPackageData(){
		PackageItem item = null;
		List<PackageItem> list = opMananger.getAddPakcageListbyId(childurl.get(selectUrl));
		for (PackageItem pItem : list) {
			if (pItem.getOffline_package().equals(selectUrl)) {
				item = pItem;
				break;
			}
		}
		return item;
	}
	private PackageItem getScenicPackageData(){
		PackageItem item = null;
		List<PackageItem> list = opMananger.getAddPakcageListbyId(childurl.get(selectUrl));
		for (PackageItem pItem : list) {
			if (pItem.getOffline_package().equals(selectUrl)) {
				item = pItem;
				break;
			}
		}
		return item;
	}
	/**
	 * Stops the transfer before removing the package record, then rebuilds the list.
	 */
	public void mdelete() {
		PackageItem item = getPackageData();
		if (item!=null) {
			mDownloadOfflineManageUtil.stopDownload(item);
			opMananger.removeDownloadPackage(item);
			updateDownload();
		}
	}

	public void mcancel() {
		System.out.println("cancel()");
	}

	/**
	 * Deletes the package's file, marks it state 4 and queues it again.
	 */
	public void mstartUpdate() {
		System.out.println("startUpdate()");
		PackageItem item = getPackageData();
		if (item!=null) {
			opMananger.removeDownloadPackageFile(item);
			opMananger.updataStatePackage(item, "4");
			mDownloadOfflineManageUtil.addDownload(item);
			updateDownload();
		}
	}

	/**
	 * Records state 1 before stopping the transfer.
	 */
	public void mpause() {
		System.out.println("pause()");
		PackageItem item = getPackageData();
		if (item!=null) {
			opMananger.updataStatePackage(item, "1");
			mDownloadOfflineManageUtil.stopDownload(item);
			updateDownload();
		}
	}
	/**
	 * Records state 2, then restarts the transfer.
	 */
	public void mcontinuDownload() {
		System.out.println("continuDownload()");
		PackageItem item = getPackageData();
		if (item!=null) {
			opMananger.updataStatePackage(item, "2");
			mDownloadOfflineManageUtil.addDownload(item);
			updateDownload();
		}
	}
	/**
	 * Routes each dialog button to the matching action for the package in selectUrl.
	 */
	DownloadManageDialog.DownlaodDialogCallBack mDownlaodDialogCallBack = new DownloadManageDialog.DownlaodDialogCallBack() {

		@Override
		public void cancel(View v) {
			mcancel();
		}

		@Override
		public void pause(View v) {
			mpause();
		}

		@Override
		public void reStart(View v) {

		}

		@Override
		public void update(View v) {
			mstartUpdate();
		}

		@Override
		public void delete(View v) {
			mdelete();

		}

		@Override
		public void continueDownload(View v) {
			mcontinuDownload();
		}
	};
	private void getData() {
		for (int i = 0; i < 10; i++){
			PackageItem item = new PackageItem();
			item.setAttractions_id("" + i);
			item.setAttractions_name("天河软件园景点" + i);
			item.setSize("100");
			List<DownloadManagementItem> list = new ArrayList<DownloadManagementItem>();
			for (int j = 0; j < 10; j++) {
				DownloadManagementItem mDownloadManagementItem = new DownloadManagementItem();
				mDownloadManagementItem.setDownloadContentName("音乐包" + j);
				mDownloadManagementItem.setItemType(1);
				mDownloadManagementItem.setEventType(2);
				mDownloadManagementItem.setName("音乐包" + j);
				mDownloadManagementItem.setProgressVisiabel(true);
				mDownloadManagementItem.setProgress(i / 10f);
				mDownloadManagementItem.setSize("1000");
				list.add(mDownloadManagementItem);
			}
			child.put(item.getAttractions_id(), list);
			group.add(item);
		}
	}
	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMDownloadReceiver);
	}
	/**
	 * Dispatches the two bulk-action labels by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.allpauseTv:
				pasueAll();
				break;
			case R.id.allcancelTv:
				cancelAll();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Pauses every unfinished package in state 2 or 4. It rebuilds only if something changed, and
	 * a null list does nothing.
	 */
	private void pasueAll() {
		boolean ischage = false;
		List<PackageItem> all = opMananger.getAddNotFinishPakcageList();
		if (all!=null) {
			for (PackageItem item : all) {
				if ("2".equals(item.getState_type())||"4".equals(item.getState_type())) {
					opMananger.updataStatePackage(item, "1");
					mDownloadOfflineManageUtil.stopDownload(item);
					ischage = true;
				}
			}
			if(ischage){
				updateDownload();
			}
		}
	}

	/**
	 * Uses the same filter as pasueAll, but stops each transfer and removes its record instead of
	 * marking it paused.
	 */
	private void cancelAll() {
		boolean ischage = false;
		List<PackageItem> all = opMananger.getAddNotFinishPakcageList();
		if (all!=null) {
			for (PackageItem item : all) {
				if ("2".equals(item.getState_type())||"4".equals(item.getState_type())) {
					mDownloadOfflineManageUtil.stopDownload(item);
					opMananger.removeDownloadPackage(item);
					ischage = true;
				}
			}
			if(ischage){
				updateDownload();
			}
		}
	}
}
