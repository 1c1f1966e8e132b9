/*
 * Lists the user's coupons page by page and lets each one be opened, shared, informed on or
 * deleted. onCreate wires the list and its load-more listener, then getNetData asks for a numbered
 * page. Its callback either replaces mlist (first load) or appends to it (when isAdd is set), and
 * then calls setLoadingEnable. setLoadingEnable decides whether load-more stays on and whether the
 * empty-list header shows. MyAdapter draws rows straight from mlist, greying expired coupons, and
 * each row's handlers act on that row's item. onResume shows a one-time hint once coupons are
 * present.
 */
package com.dravilio.mimi.personal_center;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.MyCouponItemJS;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.dialog.AlertDialogUtil;
import com.dravilio.mimi.map.InformActivity;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.map.WebViewActivity;
import com.dravilio.mimi.map.drawnmap.AdvertisementDetailActivity;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.Net.AdvertisementNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.customview.SquareListview;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends BaseActivity {

	/**
	 * Bound through the ViewInject annotation; onCreate calls setAdapter on it right after
	 * setContentView, so it must already be bound by then.
	 */
	@ViewInject(id = R.id.showLv)
	private SquareListview listview;
	MyAdapter mMyAdapter;
	/**
	 * The adapter's only data source, read directly by MyAdapter; it is created only after
	 * setAdapter, which is why getCount checks it for null.
	 */
	List<MyCouponItemJS> mlist;
	View headView;
	String firstId = "";
	String lastId = "";
	/**
	 * Checked before refresh and load-more do any work, and cleared when a page arrives.
	 */
	private boolean isLoading;
	/**
	 * When true, the next successful page is appended to mlist instead of replacing it; onLoad and
	 * setFirstId set it.
	 */
	private boolean isAdd = false;
	/**
	 * The 1-based page number, sent as a string. It is raised before a load-more and lowered again
	 * on an empty or failed response, so the same page is asked for next time.
	 */
	int page = 1;
	private TextView prompt_textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getResources().getString(R.string.my_wallet));
		mMyAdapter = new MyAdapter();
		listview.setAdapter(mMyAdapter);
		prompt_textView = (TextView)findViewById(R.id.Prompt);
		mlist = new ArrayList<MyCouponItemJS>();

		// An empty-state header from the activity layout: its button is hidden and its text reads
		// that there are no coupons. It stays hidden until setLoadingEnable finds mlist empty.
		headView = findViewById(R.id.hint_square_detail_list_header);
		headView.findViewById(R.id.hint_comment_btn).setVisibility(View.GONE);
		((TextView) headView.findViewById(R.id.hint_comment_text))
				.setText("当前没有优惠券！");
		((TextView) headView.findViewById(R.id.hint_comment_text)).setTextColor(Color.GRAY);
		headView.setVisibility(View.GONE);
		// Pull-to-refresh is off and load-more is on; setLoadingEnable later overrides load-more
		// according to list size.
		listview.setOnRefreshable(false);
		listview.setOnloadable(true);
		listview.setonRefreshListener(new SquareListview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh body runs after 1000 ms and only records ids; it fetches nothing.
				listview.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isLoading) {
							setFirstId();
							lastId = "";
						}

					}
				}, 1000);
			}

			@Override
			public void onLoad() {
				FDDebug.d("onLoad");
				// The page is raised before the request, so from page 1 this asks for page 2.
				if (!isLoading) {
					isAdd = true;
					page++;
					getNetData();
				}
			}
		});
		// The first request runs with page 1 and isAdd false, so its result replaces mlist.
		getNetData();

	}

	/**
	 * Stores the coupon_id of the first entry and switches to append mode; with an empty or null
	 * list, firstId becomes "" and isAdd is left as it was.
	 */
	private void setFirstId() {
		if (mlist != null && mlist.size() > 0) {
			firstId = mlist.get(0).getCoupon_id();
			isAdd =true;
		} else {
			firstId = "";
		}
	}

	private void getNetData() {
		// onFailed lowers page, so a failed first load leaves it at 0; this clamp sends page 1
		// again.
		if (page < 1) {
			page = 1;
		}
		AdvertisementNetUtil.getMyCouponList(getContext(),""+page,
				new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {
						List<MyCouponItemJS> list = FDJsonUtil
								.toBean(result,"content",
										MyCouponItemJS.class);
						// In append mode an empty page means there is nothing more, so page is
						// undone: asking for 3 and getting nothing sets page back to 2. Otherwise
						// the old list is cleared so a reload does not duplicate rows.
						if (isAdd) {
							if(list==null||list.size()==0){
								page--;
							}
							listview.onLoadComplete();
						} else {
							mlist.clear();
						}
						if (list != null) {
							mlist.addAll(list);
						}
						// Cleared before setLoadingEnable, which reads it.
						isLoading=false;
						setLoadingEnable();
						mMyAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailed(String sender, String result) {
						// The page is undone on every failure, and mlist is left untouched without
						// notifying the adapter.
						page--;
						if (isAdd) {
							listview.onLoadComplete();
						}
						setLoadingEnable();
					}

				});
	}
	/** 设置可否加载更多,和显示没有优惠券的提示 **/
	private void setLoadingEnable() {
		// Load-more stays available only with 10 or more items; a list of 9 or fewer turns it off.
		if (mlist.size() > 9) {
			listview.setOnloadable(!isLoading);
		} else {
			listview.setOnloadable(false);
		}
		if (mlist.size() > 0) {
			headView.setVisibility(View.GONE);
		} else {
			headView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onBack() {
		finish();
	}

	/**
	 * Reads mlist directly, so every change to mlist must be followed by notifyDataSetChanged, as
	 * onSuccess and the delete handler do.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(mlist!=null&&mlist.size()!=0){
				return mlist.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder mViewHolder ;
			// Child views are looked up once per inflated row and cached in its tag. Recycled rows
			// keep earlier listeners and colours, so everything below is set again for each
			// position.
			if(v==null){
				v = LayoutInflater.from(getContext()).inflate(R.layout.item_wallet, null);
				mViewHolder = new ViewHolder();
				mViewHolder.delete  = (Button)v.findViewById(R.id.delete);
				mViewHolder.see_rule = (Button)v.findViewById(R.id.see_rule);
				mViewHolder.inform =(Button)v.findViewById(R.id.inform);
				mViewHolder.validity_date =(TextView) v.findViewById(R.id.validity_date);
				mViewHolder.name = (TextView)v.findViewById(R.id.name);
				mViewHolder.merchant_name = (TextView)v.findViewById(R.id.merchant_name);
				mViewHolder.get_time = (TextView)v.findViewById(R.id.get_time);
				
				mViewHolder.line = v.findViewById(R.id.line);

				mViewHolder.wallet_ticket_tail = (LinearLayout)v.findViewById(R.id.wallet_ticket_tail);
				mViewHolder.wallet_ticket_head =(RelativeLayout)v.findViewById(R.id.wallet_ticket_head);
				v.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder)v.getTag();
			}
			// Final so the click listeners below capture this row's coupon, not whatever the
			// recycled view shows later.
			final MyCouponItemJS item = mlist.get(position);
			mViewHolder.get_time.setText(item.getUser_get_date());
			mViewHolder.validity_date.setText("有效期："+item.getEffect_begin_date()+"\n至"+item.getEffect_end_date());
			mViewHolder.name.setText(item.getName());
			mViewHolder.merchant_name.setText(item.getMerchant().getName());
			//查看规则
			mViewHolder.see_rule.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AdvertisementDetailActivity.gotoActivity(getContext(), item.getRule());
				}
			});
			mViewHolder.inform.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InformActivity.gotoInformActivity(getContext(), item.getCoupon_id(),"Wallet");
					
				}
			});
			mViewHolder.delete.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialogUtil(getContext()).show("是否要删除优惠券？",
							"删除", new AlertDialogUtil.OnClickConfirm() {
	
								@Override
								public void conFirm() {
									// The row is removed from mlist only when the server delete
									// succeeds; on failure the row stays and nothing is shown.
									AdvertisementNetUtil.deleteCoupon(getContext(), item.getCoupon_id(), new OnNetResultListener() {
										
										@Override
										public void onSuccess(String sender, String result) {
											FDToastUtil.show(getContext(), "删除成功");
											mlist.remove(item);
											mMyAdapter.notifyDataSetChanged();
										}
										
										@Override
										public void onFailed(String sender, String result) {
										}
									});
								}
							}, "取消", new AlertDialogUtil.OnClickCancel() {
	
								@Override
								public void canCel() {
								}
							});
				}
			});
			if ("1".equals(item.getExpired_status())) {
				mViewHolder.wallet_ticket_tail.setBackgroundResource(R.drawable.icon_wallet_ticket_bg);
			} else {
				mViewHolder.wallet_ticket_tail.setBackgroundResource(R.drawable.icon_wallet_ticket_bg);
			}
			v.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap opens use_url in the web view only when it is non-empty.
					if(!FDValidateUtil.isEmptyString(item.getUse_url())){
						WebViewActivity.gotoWebViewActivity(getContext(), item.getName(), item.getUse_url());
					}
				}
			});
			v.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Only coupons with a share link handle the long press, returning true to
					// consume it; otherwise false lets the press pass on.
					if(!FDValidateUtil.isEmptyString(item.getShare_link())){
						new AlertDialogUtil(getContext()).show(
								"要继续分享" + item.getName() + "券？", "分享",
								new AlertDialogUtil.OnClickConfirm() {

									@Override
									public void conFirm() {
										// The first %s receives the user's nickname and the second
										// the coupon name.
										String content = "【你旅游，我给钱】---颠覆传统商业模式。%s已经抢到%s";

										String title = getTitle(item.getType(),
												item.getName());

										ShareActivity.gotoShare(
												getContext(),
												item.getPic_name(),
												title,
												item.getShare_link(),
												String.format(
														content,
														SaveUserUtil
																.getInstance(
																		getContext())
																.getNickName(),
														item.getName()));

									}
								}, "取消", null);
						return true;
					}
					return false;
				}
			});
			// An expired_status of "1" greys the head, tail and line, and disables the row, rule
			// and inform buttons, though delete stays enabled. The else branch must restore colour
			// and enabled state because a recycled view may still be grey.
			if ("1".equals(item.getExpired_status())) {
				mViewHolder.wallet_ticket_head.setBackgroundResource(getHeaderGreyIcon(item.getType()));
				mViewHolder.wallet_ticket_tail.setBackgroundResource(R.drawable.icon_wallet_ticket_bg_grey);
				mViewHolder.line.setBackgroundColor(getResources().getColor(R.color.gray));
				v.setEnabled(false);
				mViewHolder.see_rule.setEnabled(false);
				mViewHolder.inform.setEnabled(false);
			} else {
				mViewHolder.wallet_ticket_head.setBackgroundResource(getHeaderIcon(item.getType()));
				mViewHolder.wallet_ticket_tail.setBackgroundResource(R.drawable.icon_wallet_ticket_bg);
				mViewHolder.line.setBackgroundColor(getResources().getColor(R.color.red));
				v.setEnabled(true);
				mViewHolder.see_rule.setEnabled(true);
				mViewHolder.inform.setEnabled(true);
			}
			return v;
		}

	}
	
	/**
	 * Types "4" and "3" put the coupon name into the share title; "1", "2" and any other value get
	 * the same fixed text.
	 */
	private String getTitle(String type, String title) {
		if ("4".equals(type)) {
			return "哇塞！ 竟然让我抽中" + title + "，快来一起抢吧！";
		} else if ("3".equals(type)) {
			return title + "！ 这竟然是真的！ 快来一起抢钱吧！";
		} else if ("1".equals(type)) {
			return "老板一定是疯了！ 赶快来抢！";
		} else if ("2".equals(type)) {
			return "老板一定是疯了！ 赶快来抢！";
		}
		return "老板一定是疯了！ 赶快来抢！";
	}

	/**
	 * Unknown types fall back to the type "2" drawable; getHeaderGreyIcon mirrors this mapping
	 * with grey versions.
	 */
	private int getHeaderIcon(String type) {
		if ("4".equals(type)) {
			return R.drawable.icon_ticket_s;
		} else if ("3".equals(type)) {
			return R.drawable.icon_ticket_x;
		} else if ("1".equals(type)) {
			return R.drawable.icon_ticket_y;
		} else if ("2".equals(type)) {
			return R.drawable.icon_ticket_z;
		}
		return R.drawable.icon_ticket_z;
	}
	private int getHeaderGreyIcon(String type) {
		if ("4".equals(type)) {
			return R.drawable.icon_ticket_s_grey;
		} else if ("3".equals(type)) {
			return R.drawable.icon_ticket_x_grey;
		} else if ("1".equals(type)) {
			return R.drawable.icon_ticket_y_grey;
		} else if ("2".equals(type)) {
			return R.drawable.icon_ticket_z_grey;
		}
		return R.drawable.icon_ticket_z_grey;
	}

	public class ViewHolder {
		public Button delete ;
		public Button see_rule;
		public Button inform;
		public RelativeLayout wallet_ticket_head ;
		public TextView validity_date;
		public TextView name;
		public TextView merchant_name;
		public LinearLayout wallet_ticket_tail ;
		public TextView get_time;
		public View line;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped once the cache key holds "prompt". If mlist is still empty, for example before
		// the first page arrives, nothing is shown or saved, so a later resume tries again.
		// Otherwise the hint hides after 2000 ms.
		if(!"prompt".equals(CacheUtil.getStringfromCache(getContext(), "MyWalletPrompt"))){
			if(mlist.size()>0){
				prompt_textView.setVisibility(View.VISIBLE);
				prompt_textView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						prompt_textView.setVisibility(View.GONE);
					}
				}, 2000);
				CacheUtil.saveStringtoCache(getContext(), "MyWalletPrompt", "prompt");
			}
		}
	
	}
}
