/*
 * Shows a scenic spot's coupons one server page at a time and lets the user claim or share each
 * one. getNetData requests the current page, and on success it replaces mList with the result.
 * setBackBtnState then updates the empty hint and the title, and MyAdapter redraws the rows from
 * mList. The back and next buttons move the page field before fetching again. A direct claim, or a
 * result with request code 10001, reloads the list, first stepping back a page if the only coupon
 * shown was the one just taken.
 */
package com.dravilio.mimi.map.drawnmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.CouponItem;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.dialog.AlertDialogUtil;
import com.dravilio.mimi.map.ShareAdvertisementActivity;
import com.dravilio.mimi.util.Net.AdvertisementNetUtil;
import com.dravilio.mimi.util.NetworkErrorsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends BaseActivity {
	@ViewInject(id = R.id.showLv)
	private ListView lv;
	/**
	 * Holds the rows of the page now shown. It is replaced as a whole on a non-empty response, so
	 * it never mixes pages.
	 */
	List<CouponItem> mList = new ArrayList<CouponItem>();
	MyAdapter mMyAdapter;

	/**
	 * Taken from the intent extra written by gotoActivity and sent with every page request.
	 */
	String scenic_id;
	@ViewInject(id = R.id.back)
	private Button back;

	@ViewInject(id = R.id.next)
	private Button next;

	/**
	 * One-based page number. Clicks and failures can push it below 1, so it is clamped in both
	 * getNetData and setBackBtnState.
	 */
	int page = 1;
    @ViewInject(id = R.id.hint_square_detail_list_header)
    View headView;


	/**
	 * The scenic_id travels as the "scenic_id" extra, which onCreate reads back.
	 */
	public static void gotoActivity(Context mContext, String scenic_id) {
		Intent intent = new Intent(mContext, AdvertisementActivity.class);
		intent.putExtra("scenic_id", scenic_id);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(
				getResources().getString(R.string.coupon_list));
		scenic_id = getIntent().getStringExtra("scenic_id");
		mMyAdapter = new MyAdapter();
		lv.setAdapter(mMyAdapter);
		back.setOnClickListener(mOnClickListener);
		next.setOnClickListener(mOnClickListener);
		page = 1;
        // headView serves only as the "no coupons" hint. Its button is removed and it stays hidden
        // until setBackBtnState finds mList empty.
        headView.findViewById(R.id.hint_comment_btn).setVisibility(View.GONE);
        ((TextView) headView.findViewById(R.id.hint_comment_text)).setText("当前没有优惠券！");
        ((TextView) headView.findViewById(R.id.hint_comment_text)).setTextColor(Color.GRAY);
        headView.setVisibility(View.GONE);
		getNetData();

	}

	@Override
	protected void onBack() {
		finish();
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// mList is cleared before stepping back. If the earlier page then comes back
				// empty, the list stays empty and the hint shows instead of stale rows.
				mList.clear();
				page--;
				getNetData();
				break;
			case R.id.next:
				// The list is not cleared here. If the next page is empty, onSuccess undoes the
				// increment and keeps the old rows. For example, with page 3 full, next asks for
				// page 4, gets nothing, and returns to page 3 unchanged.
				page++;
				getNetData();
				break;
			}

		}
	};

	/**
	 * Runs after every response. It shows the empty hint when mList has no items, clamps page to
	 * at least 1, and writes the page into the title. For example, page 0 after a rollback is
	 * shown as page 1.
	 */
	public void setBackBtnState() {
	    if(mList == null || mList.size() == 0) {
	        headView.setVisibility(View.VISIBLE);
	    } else {
	        headView.setVisibility(View.GONE);
	    }
		if (page < 1)
			page = 1;
		getPublicTitleUtil().setTitleText(
				getResources().getString(R.string.coupon_list) + "第" + page
						+ "页");

	}

	/**
	 * Gives the coupon_id of the first row, or "" when nothing is loaded. getLastId does the same
	 * for the last row.
	 */
	public String getFirstId() {
		if (mList == null || mList.size() <= 0) {
			return "";
		}
		return mList.get(0).getCoupon_id();
	}

	public String getLastId() {
		if (mList == null || mList.size() <= 0) {
			return "";
		}
		return mList.get(mList.size() - 1).getCoupon_id();
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		showLoadDialog();
		if (page < 1)
			page = 1;
		// The page number is sent as a string. The response's "content" field is parsed into a
		// list of CouponItem.
		AdvertisementNetUtil.getCouponList(getContext(), scenic_id, page
				+ "", new OnNetResultListener() {

			@Override
			public void onSuccess(String sender, String result) {

				List<CouponItem> list = FDJsonUtil.toBean(
						FDJsonUtil.getString(result, "content"),
						CouponItem.class);
				// An empty or unparseable page rolls page back by one and leaves mList as it was.
				if (list == null || list.size() <= 0) {
					page --;
				}else{
					mList.clear();
					mList.addAll(list);
				}
				setBackBtnState();
				mMyAdapter.notifyDataSetChanged();
				hideLoadDialog();

			}

			@Override
			public void onFailed(String sender, String result) {
				hideLoadDialog();
				// A failure rolls the page back the same way an empty result does, then the title
				// and hint are refreshed from whatever mList still holds.
				page--;
				setBackBtnState();
				mMyAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Builds the share title from the coupon type. "4" and "3" embed the coupon name, while "1",
	 * "2", null or any other value get the default line.
	 */
	private String getTitle(String state, String name) {
		String str = "老板一定是疯了！ 赶快来抢！";
		if ("4".equals(state)) {
			str = "哇塞！ 竟然让我抽中" + name + "，快来一起抢吧！";
		} else if ("3".equals(state)) {
			str = name + "！ 这竟然是真的！ 快来一起抢钱吧！";
		} else if ("1".equals(state)) {
			str = "老板一定是疯了！ 赶快来抢！";
		} else if ("2".equals(state)) {
			str = "老板一定是疯了！ 赶快来抢！";
		}
		return str;
	}

	/**
	 * Picks the corner badge by coupon type. Null or unknown types fall back to icon_corner_z, the
	 * same badge as "2".
	 */
	private int getHeaderIcon(String state) {
		int str = R.drawable.icon_corner_z;
		if ("4".equals(state)) {
			str = R.drawable.icon_corner_s;
		} else if ("3".equals(state)) {
			str = R.drawable.icon_corner_x;
		} else if ("1".equals(state)) {
			str = R.drawable.icon_corner_y;
		} else if ("2".equals(state)) {
			str = R.drawable.icon_corner_z;
		}
		return str;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 when mList is null or empty. getView indexes mList directly, because
			// getItem and getItemId return placeholders.
			return mList == null || mList.size() == 0 ? 0 : mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {

			ViewHolder mViewHolder;

			// Inflated views keep their ViewHolder in the tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_coupon, null);
				mViewHolder = new ViewHolder();
				mViewHolder.see_rule = (Button) convertView
						.findViewById(R.id.see_rule);
				mViewHolder.take = (Button) convertView.findViewById(R.id.take);
				mViewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				mViewHolder.merchant = (TextView) convertView
						.findViewById(R.id.merchant);
				mViewHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				mViewHolder.validity_date = (TextView) convertView
						.findViewById(R.id.validity_date);
				mViewHolder.icon_corner = (ImageView) convertView
						.findViewById(R.id.icon_corner);
				mViewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			convertView.findViewById(R.id.see_rule).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(
									AdvertisementActivity.this,
									AdvertisementDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});

			// item is final so the listeners below act on this row's coupon even after the view is
			// recycled. getMerchant() is dereferenced without a check, so every item needs a
			// merchant.
			final CouponItem item = mList.get(position);
			if (FDValidateUtil.isEmptyString(item.getPic_name())) {
				mViewHolder.icon.setImageResource(R.drawable.temp_icon);
			} else {
				SetImageUtil.setViewImage(mViewHolder.icon,
						item.getPic_name(), getContext());
			}
			mViewHolder.name.setText(item.getName());
			mViewHolder.merchant.setText(item.getMerchant().getName());
			mViewHolder.address.setText(item.getMerchant().getAddress());
			mViewHolder.validity_date.setText("有效期：" + item.getEffect_begin_date()
					+ "\n" + "至" + item.getEffect_end_date());
			mViewHolder.icon_corner.setBackgroundResource(getHeaderIcon(item
					.getType()));
			// This listener replaces the one set just above and opens the detail screen with the
			// coupon's rule text.
			mViewHolder.see_rule.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AdvertisementDetailActivity.gotoActivity(getContext(), item.getRule());
				}
			});
			mViewHolder.take.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!SaveUserUtil.needLogin(getContext())) {
						// 没有分享链接时直接领取，否则进入分享
						if (FDValidateUtil.isEmptyString(item.getShare_link())) {
							AdvertisementNetUtil.getCoupon(getContext(),
									item.getCoupon_id(), new OnNetResultListener() {

										@Override
										public void onSuccess(String sender,
												String result) {
										    // On a successful claim, the wallet count is bumped by
										    // one, then the user sees both a dialog and a toast.
										    TipUtil.getInstance().myWalletCountPlusOne();
											new AlertDialogUtil(getContext()).show("领取成功，已放进我的钱包！", "确定", null,"取消", null);
											FDToastUtil.show(getContext(), "领取成功");

											
											// If the claimed coupon was the only row, the page
											// steps back and the list is cleared before reloading.
											// For example, page 3 holding one coupon reloads as
											// page 2.
											if (mList != null
													&& mList.size() == 1) {
												page--;
												mList.clear();
											}
											getNetData();
										}

										@Override
										public void onFailed(String sender,
												String result) {
											System.out
													.println("onFailed:::::::::"
															+ NetworkErrorsUtil
																	.getInstance()
																	.getErrorString(
																			result));
											FDToastUtil
													.show(getContext(),
															NetworkErrorsUtil
																	.getInstance()
																	.getErrorString(
																			result));
										}
									});
						} else {
							// The two %s slots take the user's nickname and the coupon name, in
							// that order.
							String content = "【你旅游，我给钱】---颠覆传统商业模式。%s已经抢到%s";
							String title = getTitle(item.getType(),
									item.getName());
							ShareAdvertisementActivity.gotoShare(getContext(),
									item.getPic_name(), title,
									item.getShare_link(), String.format(content,SaveUserUtil.getInstance(getContext()).getNickName(), item.getName()),
									item.getCoupon_id());
						}

					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches the row's child views. Each one is filled once, when its row is first inflated in
	 * getView.
	 */
	public class ViewHolder {
		Button see_rule;
		Button take;
		TextView name;
		TextView merchant;
		TextView address;
		TextView validity_date;
		ImageView icon;
		ImageView icon_corner;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("加载onActivityResult");
		// -1 is Activity.RESULT_OK. The reload uses the same single-row step-back as a direct
		// claim.
		if ((10001) == requestCode && resultCode == -1) {
			
			if (mList != null && mList.size() == 1) {
				page--;
				mList.clear();
			}
			getNetData();
		}
	}
}
