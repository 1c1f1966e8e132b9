/*
 * Test screen that shows the first beacon reported by a BeaconLocationUtil. On entering or leaving
 * a region, or on each ranging result, it writes that beacon's uuid, major, minor and mac into one
 * text view and hides the loading dialog shown in onCreate. The util is created in onCreate,
 * connected in onStart and disconnected in onDestroy, and activity results are forwarded to it.
 */
package com.dravilio.mimi.map.brtbeaconlocation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTRegion;
import com.brtbeacon.sdk.service.RangingResult;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.BeaconLocationUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.List;

public class BRTBeaconTestActivity extends BaseActivity {
	
	BeaconLocationUtil mBeaconLocationUtil;
	
	TextView contentTV;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brtbeacon_test);
		
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText("测试室内定位");
		
		contentTV=(TextView) findViewById(R.id.content);
		
		// The dialog stays up until the first callback of any kind arrives, whether or not that
		// callback carries beacons.
		showLoadDialog();
		mBeaconLocationUtil = new BeaconLocationUtil(getContext(), new BeaconLocationUtil.BeaconLocationUtilListener() {			
			
			@Override
			public void onExitedRegion(BRTRegion region, List<BRTBeacon> beacons) {
				// Exit and enter use the same text layout and differ only in the first line's
				// label; a null or empty list leaves the text unchanged but still hides the
				// dialog.
				if(beacons!=null&&beacons.size()>0)contentTV.setText("退出感应区域\nUuid:"+beacons.get(0).getUuid()+"\nMajor:"+beacons.get(0).getMajor()+"\nMinor:"+beacons.get(0).getMinor()+"\n"+"mac:"+beacons.get(0).getMacAddress()+"\n");
				hideLoadDialog();
			}
			
			@Override
			public void onEnteredRegion(BRTRegion region,List<BRTBeacon> beacons) {
				if(beacons!=null&&beacons.size()>0)contentTV.setText("进入感应区域\nUuid:"+beacons.get(0).getUuid()+"\nMajor:"+beacons.get(0).getMajor()+"\nMinor:"+beacons.get(0).getMinor()+"\n"+"mac:"+beacons.get(0).getMacAddress()+"\n");
				hideLoadDialog();
			}
			
			@Override
			public void onBeaconsDiscovered(RangingResult rangingResult) {
				List<BRTBeacon> beacons=rangingResult.beacons;
				// Only beacons.get(0) is shown, and the count in front tells how many were ranged;
				// for example, three beacons give a first line ending in 3.
				if(beacons!=null&&beacons.size()>0)contentTV.setText("扫描结果"+beacons.size()+"\nUuid:"+beacons.get(0).getUuid()+"\nMajor:"+beacons.get(0).getMajor()+"\nMinor:"+beacons.get(0).getMinor()+"\n"+"mac:"+beacons.get(0).getMacAddress()+"\n");
				hideLoadDialog();
			}
		});
		
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		mBeaconLocationUtil.connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBeaconLocationUtil.disconnect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mBeaconLocationUtil.onActivityResult(requestCode, resultCode, data);
	}
	


}
