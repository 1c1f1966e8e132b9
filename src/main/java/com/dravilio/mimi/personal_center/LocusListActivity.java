/*
 * Shows the signed-in user's locus timeline under a profile header, and pages more entries in from
 * the server as the user scrolls to the bottom. The saved PersonalInfo supplies the header name
 * and the two image URLs. The image loader reports each finished bitmap to a listener, which
 * matches the URL to the header or background view. gerData appends every page to datas, and the
 * locus id of the last bean in the last item is the cursor for the next page. Item callbacks open
 * sharing, playback or the detail screen, and a deletion reported by the detail screen is removed
 * from datas.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.LocusBean;
import com.dravilio.mimi.bean.LocusItem;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.drawnmap.ShowLocusActivity;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.customview.PullListView;
import com.dravilio.mimi.adapter.map.MyLocusTimeLineAdapter;
import com.dravilio.mimi.util.customview.TimeLineItemView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocusListActivity extends BaseActivity{
	@ViewInject(id = R.id.listView)
	private PullListView listView;
	private ImageLoader imageLoader;

	private PersonalInfo personalInfo;
	private ImageView headBgIv;

	private ImageView headIv;

	private MyLocusTimeLineAdapter timeLineAdapter;
	/**
	 * Backing list for the adapter: pages are only appended here. The first page hands this same
	 * list to the adapter, so later pages only need notifyDataSetChanged.
	 */
	private List<LocusItem> datas = new ArrayList<LocusItem>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		showTranslucentTitle();
		setContentView(R.layout.activity_locus_list);
		// Must run before initView, which asks this loader for the header images; personalInfo is
		// read just before so initView and the listener can use its URLs.
		initImageLoader();
		personalInfo = (PersonalInfo) SaveUserUtil.getInstance(getContext()).getInfo(getContext(), PersonalInfo.class);
		initView();
		gerData("");

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastIndex ends up equal to the adapter count: with 20 items it is 20, so a load
				// starts only when the last visible position is 20.
				int lastIndex = timeLineAdapter.getCount() - 1;
				lastIndex++;
				View lastItemView = listView.getChildAt(listView.getChildCount() - 1);
				// Loads the next page only once scrolling has stopped, the last visible position
				// matches lastIndex and the last child's bottom sits exactly on the list's bottom
				// edge.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && listView.getBottom() == lastItemView.getBottom()) {
					if (datas.size() > 0) {
						// 当前页的位置
						List<LocusBean> lists = datas.get(datas.size() - 1).getLists();
						if (lists != null && lists.size() > 0) {
							// If the last item has no beans, there is no cursor and nothing is
							// requested.
							int last_id = lists.size() - 1;
							gerData(lists.get(last_id).getLocus_id());
						}
					}
				}
			}

			int visibleLastIndex = 0;
			int visibleItemCount;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.visibleItemCount = visibleItemCount;
				// Kept current on every scroll for the idle check above; for example, first
				// position 12 with 9 visible rows gives 20.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});
		setAdaper();
	}

	/**
	 * Requests up to 15 locus items after last_id, where an empty last_id means the first page.
	 * The loading dialog is hidden on both success and failure.
	 */
	private void gerData(String last_id) {
		showLoadDialog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SaveUserUtil.getInstance(getContext()).getUserId());
		ajaxParams.put("access_token", SaveUserUtil.getInstance(getContext()).getToken());
		ajaxParams.put("last_id", last_id);
		ajaxParams.put("fetchsize", "15");
		NetFactory.get(getContext(), Api.LOCUS.api, ajaxParams, new NetCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				hideLoadDialog();
				// 一级解析

				List<LocusItem> lists = FDJsonUtil.toBean(result, "content", LocusItem.class);
				// 二级解析
				for (int i = 0; i < lists.size(); i++) {
					// Each top-level item carries its entries as a JSON string, parsed here into
					// the LocusBean list that the adapter and the paging cursor read through
					// getLists().
					List<LocusBean> contentLists = FDJsonUtil.toBean(lists.get(i).getContent(), LocusBean.class);
					lists.get(i).setLists(contentLists);
				}
				datas.addAll(lists);
				if (last_id.equals("")) {
					timeLineAdapter.setLists(datas);
				} else {
					timeLineAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailed(String result) {
				super.onFailed(result);
				hideLoadDialog();
			}
		});
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance(getContext());
		imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {
			@Override
			public void bitmap(Bitmap bitmap, View view) {

			}

			@Override
			public void bitmap(Bitmap bitmap, String url) {
				// Routes a finished bitmap by URL: the avatar gets rounded corners with a 2 dp
				// radius, the background is shown as is, and any other URL is ignored.
				if (bitmap != null) {
					if (url.equals(InterfaceUrls.BASE_FILE_URL + personalInfo.getUser_head())) {
						Bitmap roundBitmap = FDBitmapUtil.createRoundCornerBitmap(bitmap, -1, FDUnitUtil.dp2px(getContext(), 2.0F));
						headIv.setImageBitmap(roundBitmap);
					}
					else if (url.equals(InterfaceUrls.BASE_FILE_URL + personalInfo.getSquare_bg())) {
						headBgIv.setImageBitmap(bitmap);
					}
				}
			}

			@Override
			public void bitmap(Bitmap bitmap, String url, View view) {
			}
		});
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			// Detaching the listener stops the loader from calling back into this activity's views
			// after it is destroyed.
			imageLoader.setFDImageLoaderListener(null);
		}
		super.onDestroy();
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.tour_locus));
		getPublicTitleUtil().setTitleBgColor(getResources().getColor(android.R.color.transparent));

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.titlebar_ll).getLayoutParams();
		// Sets the title bar's top margin to FDDisplayManagerUtil.getTitleBarHeight, so it starts
		// below that height under the translucent title.
		lp.topMargin = FDDisplayManagerUtil.getTitleBarHeight(getContext());

		TextView tv = listView.getNameTv();
		tv.setText(personalInfo.getNick_name());
		headBgIv = listView.getHeadBgIv();
		headIv = listView.getHeadIv();

		imageLoader.displayBitmap(InterfaceUrls.BASE_FILE_URL + personalInfo.getSquare_bg());
		imageLoader.displayBitmap(InterfaceUrls.BASE_FILE_URL + personalInfo.getUser_head());

	}

	private void setAdaper() {
		timeLineAdapter = new MyLocusTimeLineAdapter(this);
		timeLineAdapter.setOnItemClick(onItemClick);
		listView.setAdapter(timeLineAdapter);
	}

	private TimeLineItemView.OnItemClick onItemClick = new TimeLineItemView.OnItemClick() {
		@Override
		public void share(LocusBean locusBean) {
			ShareActivity.gotoShare(getContext(), locusBean.getLocus_pic(), "在使用#驴迹导游#游览#xx景区#，萌萌哒的画面，么么哒的讲解，快来和我一起使用#驴迹导游#吧！GPS自动导航，多风格多语音播报，还能一键分享，赶紧拥有吧！", locusBean.getShare_url(), "");
		}

		@Override
		public void play(LocusBean locusBean) {

			Intent intent = getIntent(ShowLocusActivity.class);
			intent.putExtra("locuBean", locusBean);
			startActivity(intent);
		}

		@Override
		public void detail(LocusBean locusBean) {
			Intent intent = getIntent(LocusDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("locus_detail", locusBean);
			startActivityForResult(intent, 10004);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 10004 carrying a delete_key id removes that locus from whichever item
		// holds it.
		if (resultCode == 10004 && data != null) {
			String id = data.getStringExtra("delete_key");
			for (LocusItem locusItem : datas) {
				for (LocusBean bean : locusItem.getLists()) {
					if (bean.getLocus_id().equals(id)) {
						locusItem.getLists().remove(bean);
						timeLineAdapter.notifyDataSetChanged();
						// Returning straight after the removal ends both loops; stepping on
						// through a list changed inside a for-each loop can throw
						// ConcurrentModificationException.
						return;
					}
				}
			}

		}
	}
}
