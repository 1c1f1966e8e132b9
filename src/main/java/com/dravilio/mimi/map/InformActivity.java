/*
 * Lets the user report an item by choosing one reason from a server-supplied list, adding optional
 * text and choosing whether to stay anonymous. onCreate reads the report id and type plus location
 * extras, builds the list with two footers (text box and submit row), then loads reasons from one
 * of two sources depending on whether the type is "Wallet". Tapping a row marks it as the
 * selection, and the submit click reads the mark's tag as the reason id. Submit then posts either
 * a coupon report or a general report and closes the screen on success.
 */
package com.dravilio.mimi.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.CouponInformItemJS;
import com.dravilio.mimi.bean.json.InformItemJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.Net.AdvertisementNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class InformActivity extends BaseActivity {

	public static final String REPORT_ID = "reportId";
	public static final String REPORT_TYPE = "reportType";
	public static final String ADDRESS = "address";
	public static final String AREA_ID = "areaId";
	public static final String LON = "lon";
	public static final String LAT = "lat";

	/**
	 * Report type that switches loading and submitting to the coupon calls and hides the anonymity
	 * row.
	 */
	final String wallet_type = "Wallet";

	private String reportId, reportType;

	private String address;
	private String areaId;
	private String lon;
	private String lat;

	private ListView lv = null;
	private LinearLayout contentLl = null;
	private LinearLayout buttonLl = null;

	private TextView submitTv = null;
	private EditText contentEt = null;
	private String content;

	/**
	 * The reason icon last tapped; its tag holds the chosen reason id and its visibility tells
	 * whether it is still selected.
	 */
	private ImageView selectItem = null;

	private SwitchButton informTypeBtn = null;

	private RelativeLayout informTypeRl = null;

	/**
	 * Puts only the id and type extras; the address, area and coordinate extras read in onCreate
	 * must be added by whoever builds the intent.
	 */
	public static void gotoInformActivity(Context mContext, String id,
			String type) {
		Intent intent = new Intent(mContext, InformActivity.class);
		intent.putExtra(REPORT_ID, id);
		intent.putExtra(REPORT_TYPE, type);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		reportId = getStringExtra(REPORT_ID);
		reportType = getStringExtra(REPORT_TYPE);

		address = getStringExtra(ADDRESS);
		areaId = getStringExtra(AREA_ID);
		lon = getStringExtra(LON);
		lat = getStringExtra(LAT);

		initView();

		if (wallet_type.equals(reportType)) {
			getWalletNetData();
			informTypeRl.setVisibility(View.GONE);
		} else {
			getNetData();
		}
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.inform));
		lv = (ListView) findViewById(R.id.informLv);
		contentLl = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.item_inform_content, null);
		buttonLl = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.item_inform_button, null);

		lv.addFooterView(contentLl);
		lv.addFooterView(buttonLl);
		lv.setAdapter(madapter);

		contentEt = (EditText) contentLl.findViewById(R.id.contentEt);
		submitTv = (TextView) buttonLl.findViewById(R.id.informSubmintTv);
		submitTv.setOnClickListener(mOnClickListener);

		informTypeRl = (RelativeLayout) buttonLl
				.findViewById(R.id.informTypeRl);
		informTypeRl.setOnClickListener(mOnClickListener);

		informTypeBtn = (SwitchButton) buttonLl.findViewById(R.id.switchBtn);

		// A user who is not logged in gets the switch forced on and both controls disabled, so
		// their report is always sent as anonymous.
		boolean isLogin = SaveUserUtil.getInstance(this).isLogin();

		if (isLogin) {
			informTypeRl.setEnabled(true);
			informTypeBtn.setEnabled(true);
		} else {
			informTypeRl.setEnabled(false);
			informTypeBtn.setEnabled(false);
			informTypeBtn.setChecked(true);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the reason id on the tapped row's icon and flips its visibility, so a
				// second tap on the same row clears the selection. Any previously marked icon is
				// hidden first, which keeps at most one reason visible.
				InformItemJS item = mlist.get(position);

				ImageView curItem = (ImageView) view
						.findViewById(R.id.reasonIv);
				curItem.setTag(item.getId());
				if (curItem.getVisibility() == View.VISIBLE) {
					curItem.setVisibility(View.INVISIBLE);
				} else {
					curItem.setVisibility(View.VISIBLE);
				}

				if (selectItem != null && !selectItem.equals(curItem)) {
					selectItem.setVisibility(View.INVISIBLE);
				}
				selectItem = curItem;
			}

		});

	}
	@Override
	protected void onBack() {
		super.onBack();
		this.finish();
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.informSubmintTv:
				// The reason id is taken only from a selected icon that is still visible; an empty
				// id means nothing is picked, and the user is prompted instead of a request being
				// sent.
				String typeId = "";
				content = contentEt.getText().toString().trim();
				// 是否匿名
				boolean isAnonymous = informTypeBtn.isChecked();
				if (selectItem != null && selectItem.getVisibility() == View.VISIBLE) {
					typeId = (String) selectItem.getTag();
				}
				if (typeId.trim().isEmpty()) {
					Toast.makeText(InformActivity.this, "请选择一个举报理由", 0).show();
					System.out.println("请选择一个举报理由");
				} else {
					
					if (wallet_type.equals(reportType)) {
						postWalletReport(typeId, isAnonymous);
					} else {
						postReport(typeId, isAnonymous);
					}
					System.out.println("提交举报信息");
				}

				break;
			case R.id.informTypeRl:
				// Toggling here lets a tap anywhere on the row flip the anonymity switch, then
				// falls through to the default break.
				informTypeBtn.toggle();
			default:
				break;
			}
		}
	};

	/**
	 * Reasons shown by the adapter; getNetData replaces the reference, which works because the
	 * adapter always reads the field rather than a captured list.
	 */
	private List<InformItemJS> mlist = new ArrayList<InformItemJS>();

	private BaseAdapter madapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			InformItemJS item = (InformItemJS) getItem(postion);
			String msg = (postion + 1) + ". " + item.getName();
			View itemView = null;
			TextView mTv = null;
			// Reuses convertView and keeps its TextView in the tag, so findViewById runs only when
			// a row is first inflated. Rows are numbered from 1, e.g. position 0 shows "1. "
			// before the name.
			if (convertView == null) {
				itemView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_inform_reason, null);
				mTv = (TextView) itemView.findViewById(R.id.reasonTv);
				itemView.setTag(mTv);
			} else {
				itemView = convertView;
				mTv = (TextView) itemView.getTag();
			}
			mTv.setText(msg);
			return itemView;
		}};

	private void getWalletNetData() {
		showLoadDialog();
		AdvertisementNetUtil.getInformCouponTypeList(getContext(),
				new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {
						List<CouponInformItemJS> list = FDJsonUtil.toBean(
								result, "content", CouponInformItemJS.class);

							// Each coupon reason is copied into an InformItemJS with its type_id
							// as id, so the shared adapter and submit path see the same shape for
							// both report types.
							mlist.clear();
						for (CouponInformItemJS item : list) {
							InformItemJS mInformItemJS=new InformItemJS();
							mInformItemJS.setId(item.getType_id());
							mInformItemJS.setName(item.getName());
							mlist.add(mInformItemJS);
						}
						madapter.notifyDataSetChanged();
						hideLoadDialog();
					}

					@Override
					public void onFailed(String sender, String result) {
						hideLoadDialog();
					}
				});
	}

	private void getNetData() {
		showLoadDialog();
		AjaxParams ajaxParams = new AjaxParams();
		final SaveUserUtil user = SaveUserUtil.getInstance(InformActivity.this);
		NetFactory.get(getContext(), Api.REPORT_TYPE.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						String ret = FDJsonUtil.getString(t, "ret");
						// The list is replaced and the raw response saved under "InformItemJS"
						// only when "ret" equals "success"; on any other reply the old list stays
						// and the dialog is still hidden.
						if (ret.trim().equals("success")) {
							mlist = FDJsonUtil.toBean(t, "content",
									InformItemJS.class);
							user.setOneInfo(getContext(), "InformItemJS", t);
							madapter.notifyDataSetChanged();
						}
						hideLoadDialog();
					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						hideLoadDialog();
					}
				});
	}

	private void postWalletReport(String typeId, boolean isAnonymous) {
		showLoadDialog();
		AdvertisementNetUtil.informCoupon(getContext(), reportId, typeId,
				content, new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {
						Toast.makeText(getContext(), "举报成功", 0).show();
						contentEt.setText("");
						close();
						hideLoadDialog();
					}

					@Override
					public void onFailed(String sender, String result) {
						
						FDToastUtil.show(getContext(), "举报失败");
						hideLoadDialog();
					}
				});
	}

	private void postReport(String typeId, boolean isAnonymous) {
		final SaveUserUtil user = SaveUserUtil.getInstance(InformActivity.this);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.setHasFile(true);
		String accesssToken = user.getToken();
		String userId = user.getUserId();

		// The switch's checked state maps to "0" for anonymous; otherwise "1" is sent together
		// with the user id.
		if (isAnonymous) {
			ajaxParams.put("anonymous", "0");
		} else {
			ajaxParams.put("anonymous", "1");
			ajaxParams.put("user_id", userId);
		}

		ajaxParams.put("access_token", accesssToken);
		ajaxParams.put("record_type", reportType);
		ajaxParams.put("type_id", typeId);
		// A record type of "0" is sent without a record id.
		if (!reportType.equals("0")) {
			ajaxParams.put("record_id", reportId);
		}

		// Each optional field is added only when its trimmed value is non-empty, so blank text or
		// location values are left out of the request.
		if (!content.trim().isEmpty()) {
			ajaxParams.put("content", content);
		}

		if (!areaId.trim().isEmpty()) {
			ajaxParams.put("area_id", areaId);
		}
		if (!areaId.trim().isEmpty()) {
			ajaxParams.put("address", address);
		}

		if (!lon.trim().isEmpty()) {
			ajaxParams.put("lon", lon);
		}

		if (!lat.trim().isEmpty()) {
			ajaxParams.put("lat", lat);
		}

		// No loading dialog is shown for this request. On success the text box is cleared and the
		// screen closed; on failure the screen stays open so the user can retry.
		NetFactory.post(getContext(), Api.REPORT.api, ajaxParams,
				new NetCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Toast.makeText(getContext(), "举报成功", 0).show();
						contentEt.setText("");
						close();

					}

					@Override
					public void onFailed(String t) {
						super.onFailed(t);
						Toast.makeText(getContext(), "举报失败", 0).show();
						System.out.println("举报失败");
					}
				});
	}
	private void close(){
		finish();
	}

}
