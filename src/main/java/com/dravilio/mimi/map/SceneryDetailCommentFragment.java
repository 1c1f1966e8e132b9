/*
 * Shows a scenic spot's comment list in pages of 15 and lets a logged-in user post a new comment.
 * The host must call refreshView first, since it supplies the activity, type and id that every
 * request uses. Each fetched page is turned into CommentItemLV rows and appended to mlist, the
 * list the adapter shows. Scrolling to the "load more" footer when the server reports more
 * comments starts a delayed fetch for the next page. A successful post clears the list and reloads
 * it from the first page.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.instantadapter.InstantAdapter;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.adapter.CommentItemLV;
import com.dravilio.mimi.bean.json.CommentItemJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.EmptyUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 					景区详情----评论Fragment
 */
public class SceneryDetailCommentFragment extends BaseFragment {

	private LinearLayout comment_ll;
	private ListView lv;
	private RelativeLayout hint = null;
	private ImageView icon = null;
	private InstantAdapter<CommentItemLV> madapter;
	private List<CommentItemLV> mlist = new ArrayList<CommentItemLV>();
	private String attractionsId = ""; // 景区id
	private String type = "";//类型
	private EditText comment_et;
	private TextView comment_tv;
	/**
	 * Guards refreshView so that only one first-page load runs until a successful post resets it.
	 */
	private boolean isInit = false;
	/**
	 * Supplied by refreshView; getNetData shows and hides its loading dialog, so a fetch before
	 * refreshView has no activity to use.
	 */
	BaseFragmentActivity activity = null;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 发表评论
			case R.id.scenery_detail_comment_button_et:
			case R.id.scenery_detail_comment_button_tv:
				// The comment is sent only when needLogin returns false. An empty input gives a
				// toast and nothing is posted.
				if(!SaveUserUtil.needLogin(getActivity())){
					
					String commentStr = comment_et.getText().toString();
					if(!EmptyUtil.isEmpty(commentStr)){
						
						UMengStatistticUtil.onEvent(getActivity(), "scenic_detail_public_comment");
						postComment(commentStr);
					}else {
						FDToastUtil.show(getActivity(), "请输入评论内容");
					}
				}
				break;
			}
		}


	};

	/**
	 * Holds only the most recently fetched page; getData copies it onto the end of mlist.
	 */
	private List<CommentItemJS> comList = new ArrayList<CommentItemJS>();
	private int count;// 该次加载list数据量之和
	private LinearLayout moreView;// 加载更多栏布局
	private int screenWidth;// 屏幕宽度
	private int lastItemId;// 当前页面最后一个条目id
	private int commentCount;// 评论总共条数

	// ListView的滚动监听器
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		/**
		 * 当滚动时调用
		 * 
		 * @param view
		 *            正在滚动的view
		 * @param firstVisibleItem
		 *            当前显示的第一个条目的索引值
		 * @param visibleItemCount
		 *            一个显示多少个条目
		 * @param totalItemCount
		 *            总共有多少条目
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 第一个可见item角标+一屏最多可显示item的个数-1=最后一个可见item的角标
			lastItemId = firstVisibleItem + visibleItemCount - 1;
		}

		/**
		 * 当滚动状态改变时调用
		 * 
		 * @param view
		 *            正在滚动的view
		 * @param scrollState
		 *            当前的状态 SCROLL_STATE_TOUCH_SCROLL 触摸状态
		 *            SCROLL_STATE_IDLE 空闲状态 SCROLL_STATE_FLING 飞速滚动状态
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当最后一个可见的item的角标等于count时让“加载”可见&&滚动状态为空闲&&评论总条数>count
			if (lastItemId == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& commentCount > count) {
				moreView.setVisibility(View.VISIBLE);
				// 调用handler发消息，两秒后再加载数据
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
		}
	};

	// 一个handler用来处理消息 设置效果--用于加载更多数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断当msg.what为0时
			switch (msg.what) {
			// 加载数据
			case 0:
				// 加载更多数据
				loadMoreData();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = FDDisplayManagerUtil.getWidth(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the fragment's view is rebuilt, so listeners
		// and sizes are set only once.
		if (mainView == null) {
			mainView = inflater.inflate(
					R.layout.fragment_scenery_detail_tab5, null);
			comment_ll = (LinearLayout) mainView.findViewById(R.id.scenery_detail_comment_button_ll);
			comment_et = (EditText) mainView.findViewById(R.id.scenery_detail_comment_button_et);
			comment_tv = (TextView) mainView.findViewById(R.id.scenery_detail_comment_button_tv);
			comment_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Clears focus when needLogin returns true, so text can only be typed by a
						// user who may post.
						if (SaveUserUtil.needLogin(getActivity())) {
							comment_et.clearFocus();
						}
					}
				}
			});
			comment_tv.setOnClickListener(mOnClickListener);
			// Scales the input bar to the screen width. On a 720-pixel-wide screen the height is
			// 720*40/320 = 90.
			comment_ll.getLayoutParams().height = screenWidth * 40 / 320;
			comment_ll.getLayoutParams().width = screenWidth;

		}
		// Runs on every view creation and builds a new adapter over the same mlist, so rows loaded
		// earlier stay.
		setCommentAdapter(mainView, mlist);
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}
	
	public String getAttractionsId() {
		return attractionsId;
	}
	
	public void setAttractionsId(String attractionsId) {
		this.attractionsId = attractionsId;
	}

	// 获取网络数据
	private void getNetData(final String lastId, Context context) {

		AjaxParams ajaxParams = new AjaxParams();
		activity.showLoadDialog();
		ajaxParams.put("record_id", attractionsId);
		// An empty lastId asks for the first page. Otherwise the value is sent as last_id to
		// continue after it.
		if (!lastId.isEmpty() ) {
			ajaxParams.put("last_id", lastId);
		}
		ajaxParams.put("fetchsize", "15");
		ajaxParams.put("type", type);

		NetFactory.get(context, Api.COMMENT_LIST.api, ajaxParams,
				new NetCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// The order matters: comList and commentCount must be updated before
						// refreshListView appends rows and the scroll check reads commentCount.
						deserializeJson(result);
						// Stores the raw response in shared preferences under the CommentItemJS
						// class name.
						SaveUserUtil.sharedpreferencesUtil
								.setOneInfo(getActivity(),
										CommentItemJS.getClassname(), result);
						refreshListView();
						activity.hideLoadDialog();
					}

					@Override
					public void onFailed(String result) {
						super.onFailed(result);
						FDDebug.d("1  " + result);
						// A failed fetch leaves mlist unchanged and only updates the empty-list
						// hint.
						showTip();
						activity.hideLoadDialog();
					}
				});

	}

	/**
	 * 解析json数据
	 * 
	 * @param jsonStr
	 */
	private void deserializeJson(String jsonStr) {
		String bygoStr = FDJsonUtil.getString(jsonStr, "comment_count");
		// commentCount is the server's total, not the number loaded. The scroll listener compares
		// it with count to decide whether more pages exist.
		commentCount = FDDataUtils.getInteger(bygoStr);// 评论总共条数
		// Replaces the previous page instead of adding to it.
		comList = FDJsonUtil.toBean(jsonStr, "comments", CommentItemJS.class);

	}

	/**
	 * 刷新 界面
	 * @param type
	 */
	public void refreshView(String type, String attractionsId, BaseFragmentActivity activity) {
		
		// Later calls do nothing until isInit is reset. An empty attractionsId still stores the
		// arguments but leaves isInit false and starts no fetch.
		if (!isInit) {
			this.activity = activity;
			this.type = type;
			this.attractionsId = attractionsId;
			if (!EmptyUtil.isEmpty(attractionsId)) {
				isInit = true;
				// Clears the old rows and tells the adapter at once, so stale comments are not
				// shown while the first page loads.
				mlist.clear();
				if (madapter != null) {
					madapter.notifyDataSetChanged();
				}
				getNetData("", activity.getContext());
			} 
		}
	}

	/**
	 * 显示提示
	 */
	private void showTip() {
		// With rows present, the hint footer is detached and the list is enabled. With none, the
		// hint is attached once (its parent check stops a second add) and the list is disabled
		// with no dividers.
		if (mlist.size() > 0) {

			hint.setVisibility(View.GONE);
			lv.setEnabled(true);
			if (hint.getParent() != null) {
				lv.removeFooterView(hint);
			}
			lv.setDividerHeight(2);
		} else {

			hint.setVisibility(View.VISIBLE);
			lv.setEnabled(false);
			if (hint.getParent() == null) {
				lv.addFooterView(hint);
			}
			lv.setDividerHeight(0);
		}
	}

	/**
	 * 刷新ListView
	 */
	private void refreshListView() {
		// Appends the page first, so showTip checks the updated size.
		getData();
		showTip();
		madapter.notifyDataSetChanged();
	}
	
	/**
	 * 发表评论
	 */
	private void postComment(String content) {
		
		SaveUserUtil user = SaveUserUtil.getInstance(getActivity());
		AjaxParams ajaxParams = new AjaxParams();

		// Flags the parameters to be sent as a multipart form.
		ajaxParams.setHasFile(true);
		String accesssToken = user.getToken();
		String userId = user.getUserId();
		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("user_id", userId);

		ajaxParams.put("record_id", attractionsId);
		ajaxParams.put("type", type);
		ajaxParams.put("client_key", Constant.CLIENT_KEY);
		ajaxParams.put("comment", content);
		NetFactory.post(getActivity(), Api.ADD_COMMENT.api, ajaxParams,
				new NetCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						String ret = FDJsonUtil.getString(result, "ret");
						// Only the reply "success" counts as posted. Any other reply is ignored
						// without a message.
						if (ret.trim().equals("success")) {
							Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
							comment_et.setText("");
							// Resetting isInit lets refreshView clear the list and reload from the
							// first page, so the new comment appears.
							isInit = false;
							refreshView(type, attractionsId, activity);
						}
					}

					@Override
					public void onFailed(String result) {
						super.onFailed(result);
						
						showTip();
						Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
						
					}
				});
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	private class HolderView {

		public ImageView icon_iv;
		public LinearLayout text_ll;

	}

	// 评论列表适配器
	private void setCommentAdapter(View v, List<CommentItemLV> mlist) {

		madapter = new MyAdapter(getActivity(),
				R.layout.item_scenery_detial_comment, CommentItemLV.class,
				mlist, "lvji/upload");

		lv = (ListView) v.findViewById(R.id.scenery_detail_comment_lv);

		// The hint and moreView are created only once, so a rebuilt view does not add a second
		// "load more" footer.
		if (hint == null) {

			hint = (RelativeLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.hint_comment_empty, null);
			hint.setEnabled(false);
			icon = (ImageView) hint.findViewById(R.id.icon_iv);
			ParamsUtil.getInstance(getActivity()).setViewSize(icon, 540, 450);

		}
		
		if (moreView == null) {
			moreView = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.item_load_more, null);
			// The footer is added before setAdapter and comes before any hint footer, so it takes
			// index count in the scroll check.
			lv.addFooterView(moreView);
		}
		lv.setAdapter(madapter);
		lv.setOnScrollListener(mOnScrollListener);

	}

	// 评论列表Adapter
	private class MyAdapter extends InstantAdapter<CommentItemLV> {

		public MyAdapter(Context context, int layoutResourceId,
				Class<?> dataType, List<CommentItemLV> list, String url) {
			super(context, layoutResourceId, dataType, list, url);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			HolderView mHolderView = new HolderView();

			// Sizing is applied only to newly inflated rows. Recycled rows keep the icon size and
			// margin they got when first made.
			if (convertView == null) {

				v = super.getView(position, convertView, parent);

				mHolderView.icon_iv = (ImageView) v
						.findViewById(R.id.item_icon_comment_iv);
				mHolderView.text_ll = (LinearLayout) v
						.findViewById(R.id.item_right_comment_ll);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ParamsUtil.getInstance(
						getActivity()).setViewSize(mHolderView.icon_iv, 162,
						162);
				LinearLayout.LayoutParams text_p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margin scales with the screen. At 720 pixels, 720*10/320 = 22 after integer
				// division.
				text_p.leftMargin = screenWidth * 10 / 320;
				mHolderView.text_ll.setLayoutParams(text_p);

			} else {

				v = super.getView(position, convertView, parent);
			}
			return v;

		}
	}

	// 将服务器数据重新拼装，以适配Adapter
	private void getData() {
		for (CommentItemJS comItem : comList) {
			CommentItemLV item = new CommentItemLV();
			item.setName(comItem.getName());
			item.setTime(comItem.getDate());
			item.setText(comItem.getContent());
			// Server head paths are relative, so the file base URL is added in front.
			item.setHeadUrl(InterfaceUrls.BASE_FILE_URL + comItem.getUser_head());
			mlist.add(item);
		}
		// count is the total number of rows loaded so far, which the scroll listener uses as the
		// footer's index.
		count = mlist.size();
	};

	/**
	 * 加载更多
	 */
	private void loadMoreData() {
		// Hides the footer before the request. The scroll listener shows it again only if more
		// comments remain after the reload.
		moreView.setVisibility(View.GONE);
		getNetData(lastItemId + "", getActivity());
	}

}
