/*
 * Shows the user's added packages as one flat list: for each city from
 * OfflinePackageManager.getAddCity(), a title row (type 0) followed by one row per package (type
 * 1) carrying its size, state and progress text. Tapping a package row stores its position in
 * selectedId and opens a bottom DownloadManageDialog whose layout depends on the row's state. The
 * public actions delete, startUpdate, pause and continuDownload turn selectedId back into a
 * PackageItem with getPackageData, change it through the manager and OffLineMapActivity, then
 * rebuild the list with update. updateItem patches progress in place from a download URL.
 */
package com.dravilio.mimi.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.mimi.adapter.map.DownloadManagerAdapter;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.DownloadManagementItem;
import com.dravilio.mimi.map.dialog.DownloadManageDialog;
import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.util.OfflinePackageManager;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageFragment extends BaseFragment {

	private View rootView;
	private ListView listView;
	// 对话框
	private DownloadManageDialog manageDialog;
	/**
	 * Flat row list shown by the adapter; getData clears and refills this same object, so the
	 * adapter never needs a new list.
	 */
	private List<DownloadManagementItem> mlist = new ArrayList<DownloadManagementItem>();
	private OfflinePackageManager opMananger;
	public DownloadManagerAdapter downloadManagerAdapter;
	private RelativeLayout hint = null;
	private ImageView icon = null;
	private OffLineMapActivity offLineMapActivity;

	/**
	 * Position in mlist of the last tapped package row; only type 1 rows set it.
	 */
	private int selectedId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		opMananger = OfflinePackageManager
				.getOfflinePackageManager(getActivity());
		rootView = inflater.inflate(R.layout.download_manage, null);
		downloadManagerAdapter = new DownloadManagerAdapter(mlist, getActivity());
		initViews();
		// The host activity must be an OffLineMapActivity or this cast throws; the reference is
		// only used by the action methods.
		offLineMapActivity = (OffLineMapActivity) getActivity();
		return rootView;
	}

	private void initViews() {
		// Fills mlist before the empty check below decides whether the hint footer shows.
		getData();

		hint = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.hint_download_empty, null);
		hint.setEnabled(false);
		icon = (ImageView) hint.findViewById(R.id.icon_iv);
		ParamsUtil.getInstance(getActivity()).setViewSize(icon, 540, 450);
		listView = (ListView) rootView.findViewById(R.id.listView);
		// With no rows the empty hint is shown and the list is disabled; update() repeats this
		// check after each rebuild.
		if (mlist.size() > 0) {
			hint.setVisibility(View.GONE);
			listView.setEnabled(true);
		} else {
			hint.setVisibility(View.VISIBLE);
			listView.setEnabled(false);
		}
		listView.setAdapter(downloadManagerAdapter);
		listView.addFooterView(hint);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {

				DownloadManagementItem item = mlist.get(position);
				if (item.getItemType() == 1) { // 为1是下载项
					selectedId = position;
					// Each state picks its own dialog layout, except 4 and 5, which fall through
					// to share one.
					switch (item.getEventType()) {
//				1.开始下载 0
					case 0:
						manageDialog = new DownloadManageDialog(getActivity(),
								R.style.registerAccountDailog, null);
						manageDialog.setContentID(R.layout.download_style3);
						manageDialog.show();
						manageDialog
								.setLayoutParams(R.style.bottomWindowAnim);
						break;
//				2.暂停下载 1
					case 1:
						manageDialog = new DownloadManageDialog(getActivity(),
								R.style.registerAccountDailog, null);
						manageDialog.setContentID(R.layout.download_style2);
						manageDialog.show();
						manageDialog
								.setLayoutParams(R.style.bottomWindowAnim);
						break;
//				3.正在下载 2
					case 2:
						manageDialog = new DownloadManageDialog(getActivity(),
								R.style.registerAccountDailog, null);
						manageDialog.setContentID(R.layout.download_style1);
						manageDialog.show();
						manageDialog
								.setLayoutParams(R.style.bottomWindowAnim);
						break;
//				4.完成 3
					case 3:
						manageDialog = new DownloadManageDialog(getActivity(),
								R.style.registerAccountDailog, null);
						manageDialog.setContentID(R.layout.download_style4);
						manageDialog.show();
						manageDialog
								.setLayoutParams(R.style.bottomWindowAnim);
						break;
//				5.等待 4
					case 4:
//				6.失败 5
					case 5:
						manageDialog = new DownloadManageDialog(getActivity(),
								R.style.registerAccountDailog, null);
						manageDialog.setContentID(R.layout.download_style4);
						Button delete=(Button)manageDialog.getMainView().findViewById(R.id.dialog_delete);
						// Waiting and failed rows relabel the delete button with the
						// download_cancer string.
						delete.setText(getResources().getString(R.string.download_cancer));
						manageDialog.show();
						manageDialog
								.setLayoutParams(R.style.bottomWindowAnim);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * 设置状态文字
	 * @return
	 */
	private String setStateText(double progress, int state) {
		// Maps a state code to its label; states 1 and 2 append progress as a whole percent,
		// truncated by the int cast. Example: progress 0.456 gives 45.6, shown as 45%. Unknown
		// states give an empty string.
		String text = "";
		switch (state) {
		case 0:
			text = getResources().getString(R.string.update);
			break;
		case 1:
			text = getResources().getString(R.string.stop) + " "
					+ (int)FDDataUtils.getDouble(100 * progress + "") + "%";
			break;
		case 2:
			text = getResources().getString(R.string.downloading) + " "
					+ (int)FDDataUtils.getDouble(100 * progress + "") + "%";
			break;
		case 3:
			text = getResources().getString(R.string.finish);
			break;
		case 4:
			text = getResources().getString(R.string.wait);
			break;
		case 5:
			text = getResources().getString(R.string.download_failure);
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * 是否显示进度条
	 * @return
	 */
	private boolean setProgressVisiable(int state) {
		// Only states 1 (paused) and 2 (downloading) show a progress bar.
		boolean visiable = false;
		switch (state) {
		case 0:
			visiable = false;
			break;
		case 1:
			visiable = true;
			break;
		case 2:
			visiable = true;
			break;
		case 3:
			visiable = false;
			break;
		case 4:
			visiable = false;
			break;
		case 5:
			visiable = false;
			break;
		default:
			break;
		}
		return visiable;
	}

	/**
	 * Turns a flat mlist position back into a package by walking cities in the same order getData
	 * used. Example: city A with 2 packages, B with 3; position 4 becomes 3 after A's title, 3 is
	 * not below 2 so it drops to 1, then B's title makes it 0, giving B's first package. Returns
	 * null past the last row.
	 */
	private PackageItem getPackageData(int index) {
		PackageItem item = null;
		List<OfflineCityItem> list = opMananger.getAddCity();
		for (OfflineCityItem dbItem : list) {
			index--;// 跳过城市标题行
			List<PackageItem> plist = dbItem.getChilder().getList();
			if (index < plist.size()) {
				item = plist.get(index);
				break;
			} else {
				index = index - plist.size();
			}
		}
		return item;
	}

	/**
	 * 获取数据并转换
	 */
	private void getData() {
		// Rebuilt from scratch each call; the row order here must stay the same as the walk in
		// getPackageData, or selected positions map to the wrong package.
		mlist.clear();
		List<OfflineCityItem> list = opMananger.getAddCity();
		for (OfflineCityItem dbItem : list) {
			DownloadManagementItem vTitleItem = new DownloadManagementItem();
			vTitleItem.setItemType(0);
			vTitleItem.setName(dbItem.getCity_name());
			mlist.add(vTitleItem);

			List<PackageItem> plist = dbItem.getChilder().getList();
			for (PackageItem pItem : plist) {

				DownloadManagementItem vOtherItem = new DownloadManagementItem();
				vOtherItem.setItemType(1);
				vOtherItem.setName(pItem.getAttractions_name());
				String size = FileUtil.calculateSize(FDDataUtils.getInteger(pItem
						.getSize().trim()));

				vOtherItem.setSize(size);

				// Progress and state are kept as strings on PackageItem and parsed here; the state
				// code drives both the progress bar and the label.
				double progress = FDDataUtils.getDouble(pItem.getProgress());
				int state = FDDataUtils.getInteger(pItem.getState_type());
				vOtherItem.setEventType(state);

				vOtherItem.setProgress(progress);
				vOtherItem.setProgressVisiabel(setProgressVisiable(state));
				String stateText = setStateText(progress, state);
				vOtherItem.setStatetext(stateText);
				vOtherItem.setDownloadContentName(pItem.getOffline_package());
				mlist.add(vOtherItem);
			}

		}
	}
	
	

	/**
	 * 更新列表
	 * @param progress
	 * @param statType
	 */
	public void updateItem(String url, double progress, int statType) {
		for (DownloadManagementItem downloadManagementItem : mlist) {

			// Rows are matched by content name against the file name taken from the URL; title
			// rows have no content name and are skipped. Every matching row is updated.
			if(downloadManagementItem.getDownloadContentName() == null || !downloadManagementItem.getDownloadContentName()
					.equals(FileUtil.getNetworkName(url))){
				continue;
			}

			downloadManagementItem.setEventType(statType);
			downloadManagementItem.setProgress(progress);
			downloadManagementItem.setProgressVisiabel(setProgressVisiable(statType));
			String stateText = setStateText(progress, statType);
			downloadManagementItem.setStatetext(stateText);
		}
		// Only redraws; mlist is not rebuilt, so added or removed packages need update().
		downloadManagerAdapter.notifyDataSetChanged();
	}


	public void update() {
		getData();
		if (mlist.size() > 0) {
			hint.setVisibility(View.GONE);
			listView.setEnabled(true);
		} else {
			hint.setVisibility(View.VISIBLE);
			listView.setEnabled(false);
		}
		// Setting the adapter again redraws the list from the rebuilt mlist.
		listView.setAdapter(downloadManagerAdapter);
	}
	public void delete() {
		// The selected package's download is stopped before the manager removes it, then the list
		// is rebuilt and the activity's updateViewSpotAdapter is called.
		offLineMapActivity.stopDownload(getPackageData(selectedId));
		opMananger.removeDownloadPackage(getPackageData(selectedId));
		update();
		offLineMapActivity.updateViewSpotAdapter();
	}

	public void cancel() {
		System.out.println("cancel()");
	}

	public void startUpdate() {
		System.out.println("startUpdate()");
		PackageItem item = getPackageData(selectedId);
		// Deletes the package's existing file, marks it state 4 (wait) and hands it to the
		// activity to download again.
		opMananger.removeDownloadPackageFile(item);

		opMananger.updataStatePackage(item, "4");
		offLineMapActivity.addDownload(item);
		update();
	}

	public void pause() {
		System.out.println("pause()");
		// Marks the package state 1 (paused) before the activity stops its download.
		opMananger.updataStatePackage(getPackageData(selectedId),
				"1");
		offLineMapActivity.stopDownload(getPackageData(selectedId));
		update();
	}

	public void continuDownload() {
		System.out.println("continuDownload()");
		PackageItem item = getPackageData(selectedId);
		// Marks the package state 2 (downloading) and hands it back to the activity's downloads.
		opMananger.updataStatePackage(item, "2");
		offLineMapActivity.addDownload(item);
		update();
	}
}
