/*
 * Hosts a two-page ViewPager with a title bar whose text and checked radio button follow the
 * current page, and passes package downloads to a bound download service. addDownload queues a
 * PackageItem and binds the service if no interface is held yet. Once onServiceConnected stores
 * the interface, the queue is sent as network URLs and emptied. Status broadcasts for the action
 * registered in onCreate reach MDownloadReceiver, which forwards each event to the
 * download-management page until onDestroy unregisters it.
 */
package com.dravilio.mimi.map;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.download.DownloadService;
import com.dravilio.mimi.download.DownloadStatusReceiver;
import com.dravilio.mimi.download.IDownloadService;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.more.FragGuideAdapter;
import com.dravilio.mimi.util.FileUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class OffLineMapActivity extends BaseFragmentActivity {
    private TextView title_detail_tv;
    private RadioButton radio_1, radio_2;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragGuideAdapter adapter;
    private DownloadManageFragment dwonDownloadManageFragment;
    private ViewSpotListFragment viewSpotListFragment;
    private DownloadManageFragment downloadManageFragment;
    RadioButton[] radio = new RadioButton[2];
    private View titleView;
    /**
     * Null until onServiceConnected runs; addDownload and stopDownload test it to decide whether
     * the service can be called yet.
     */
    private IDownloadService iDownloadService;
    private MDownloadReceiver mDownloadReceiver = new MDownloadReceiver();
    private List<PackageItem> downQueue = new ArrayList<PackageItem>();

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // With the interface stored, later addDownload calls reach the service directly; the
            // next call flushes whatever was queued while the bind was pending.
            iDownloadService = IDownloadService.Stub.asInterface(service);
            addDownloadToService();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map);
        initView();
        IntentFilter intentFilter = new IntentFilter("com.dravilio.download.receiver");
        // Paired with the unregister call in onDestroy, which ties the receiver to this activity's
        // lifetime.
        this.registerReceiver(mDownloadReceiver, intentFilter);
    }

    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mDownloadReceiver);
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        titleView = LayoutInflater.from(this).inflate(R.layout.offline_title, null);
        getPublicTitleUtil().addView(titleView, R.id.loadingPb);
        title_detail_tv = (TextView) titleView.findViewById(R.id.title_detail_tv);
        radio_1 = (RadioButton) titleView.findViewById(R.id.radio_1);
        radio_2 = (RadioButton) titleView.findViewById(R.id.radio_2);
        title_detail_tv.setText(R.string.download_manage);
        downloadManageFragment = new DownloadManageFragment();
        // The order of these adds fixes the page indices: download management is page 0 and the
        // view-spot list is page 1, which onPageSelected and dispatchTouchEvent rely on.
        fragments.add(downloadManageFragment);
        viewSpotListFragment = new ViewSpotListFragment();
        fragments.add(viewSpotListFragment);
        viewPager = (ViewPager) findViewById(R.id.offline_viewpager);
        adapter = new FragGuideAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to radio_1 and the download-management title; the only other page,
                // 1, maps to radio_2 and the add-view-spot title.
                if (position == 0) {
                    radio_1.setChecked(true);
                    title_detail_tv.setText(R.string.download_manage);
                } else {
                    title_detail_tv.setText(R.string.add_viewspot);
                    radio_2.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findViewById(R.id.detail_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On page 0 the event passes through unchanged; on page 1 a finger-down is first handed to
        // the view-spot list's dealSearchHintState, and the event is then dispatched normally.
        if (viewPager.getCurrentItem() == 0) {
            return super.dispatchTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (viewSpotListFragment != null)
                    viewSpotListFragment.dealSearchHintState(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    public void addDownload(PackageItem packageItem) {
        // The item is queued in both branches; with an interface it is sent at once, otherwise it
        // waits for onServiceConnected to flush it.
        downQueue.add(packageItem);
        if (iDownloadService == null)
            startDownloadService();
        else {
            addDownloadToService();
        }
    }

    private void addDownloadToService() {
        // A RemoteException on one package is logged and the loop moves on to the next.
        for (PackageItem packageItem : downQueue) {
            try {
                iDownloadService.addDownload(FileUtil.getNetworkUrl(packageItem.getOffline_package(), true));
            } catch (RemoteException e) {
                FDDebug.w(e.toString());
            }
        }
        // The queue is cleared even for items whose call threw: with two queued items where the
        // second fails, the first is sent, the second is logged, and both are dropped.
        downQueue.clear();
    }

    public void stopDownload(PackageItem packageItem) {
        try {
            // Without a bound interface the stop request is ignored rather than queued.
            if (iDownloadService != null) {
                iDownloadService.stopDownload(FileUtil.getNetworkUrl(packageItem.getOffline_package(), true));
            }
        } catch (RemoteException e) {
            FDDebug.w(e.toString());
        }
    }

    private void startDownloadService() {
        Intent serviceIntent = new Intent(getContext(), DownloadService.class);
        // BIND_AUTO_CREATE creates the service if needed; the result arrives later through
        // mServiceConnection.
        bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Each callback passes the name and a progress value to downloadManageFragment.updateItem with
     * a fixed status code per event: 2 for progress, 3 for success, 5 for failure.
     */
    private class MDownloadReceiver extends DownloadStatusReceiver {

        @Override
        public void loading(String name, double p) {
            downloadManageFragment.updateItem(name, p, 2);
            FDDebug.d("DOWNING  " + p);
        }

        @Override
        public void success(String name) {

            // Success and failure carry no progress of their own, so fixed values 1.01 and -1.0
            // are passed in its place.
            downloadManageFragment.updateItem(name, 1.01, 3);
            FDDebug.d("DOWN SU " + " " + name);
        }

        @Override
        public void failure(String name) {
            downloadManageFragment.updateItem(name, -1.0, 5);
            FDDebug.d("DOWN fa " + " " + name);
        }
    }

    public ContactsInfoAdapter getViewSpotListAdapter() {
        return viewSpotListFragment.adapter;
    }

    public void updateDownloadManageAdapter() {
        downloadManageFragment.update();
    }

    public void updateViewSpotAdapter() {
        viewSpotListFragment.update();
    }
}
