/*
 * Renders one date group of a photo timeline: a square date badge in the left quarter of the
 * screen and a vertical stack of photo entries in the right three quarters. The constructor sizes
 * the layout, then updateData stores the bean list, rebuilds one entry per bean through addItem
 * and setItemData, and finally writes the coloured date text. Each entry tags its text area and
 * first photo with its list index, and the shared click listener reads that tag back to index
 * mBeans. Clicks open either the detail screen or a full-size picture dialog.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.MyPhotoContentItemJS;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.personal_center.MyCircleAcitivity;
import com.dravilio.mimi.personal_center.MyPhotoDetailActivity;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPhotoTimeLineItemView extends LinearLayout {
	private Context mContext;
	private LayoutInflater layoutInflater;

	private int rightInterval = 10;

	private ImageLoader fdImageLoader_V2;

	private TextView dataTv;// 日期
	private LinearLayout linearLayout;
	private LinearLayout timelineLl;
	private LinearLayout contentLl;
	private TextView contentTv;
	private ImageView photo1Iv, photo2Iv, photo3Iv, photo4Iv;
	private List<MyPhotoContentItemJS> mBeans;

	private int viewHeight;
	private int screenWidth;
	private int rightWidth;
	private Date currentDate;

	public MyPhotoTimeLineItemView(Context context) {
		super(context);
		this.mContext = context;
		// The cast throws ClassCastException unless the view is created from a MyCircleAcitivity.
		// The click listener depends on that activity for the type and profile getters and for
		// startActivityForResult.
		mActivity = (MyCircleAcitivity) context;
		initView();
		setSize();

	}

	private void initView() {
		layoutInflater = LayoutInflater.from(mContext);
		// The timeline layout is inflated without a parent and then added as this view's only
		// child, so the findViewById calls below search inside it.
		this.addView(layoutInflater.inflate(R.layout.item_timeline, null));

		dataTv = (TextView) this.findViewById(R.id.dateTv);
		linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
		timelineLl = (LinearLayout) this.findViewById(R.id.time_line_ll);

	}

	private void setSize() {
		screenWidth = FDDisplayManagerUtil.getWidth(mContext);

		// The badge is a square whose side is this fraction of the screen width, truncated to an
		// int; a 720-pixel-wide screen gives 117 pixels.
		int btnWidth = (int) (screenWidth * 0.16296296f);
		dataTv.getLayoutParams().width = btnWidth;
		dataTv.getLayoutParams().height = btnWidth;
		SetImageUtil.setViewImage(dataTv, R.drawable.item_date_bg);

		System.out.println("screenWidth" + screenWidth);
		// Integer division happens before the multiplication. A 1080 screen gives 270 for the left
		// column and 810 for the right. A 1081 screen gives the same values, leaving one pixel
		// unassigned.
		timelineLl.getLayoutParams().width = screenWidth / 4 * 1;
		rightWidth = screenWidth / 4 * 3;

	}

	/**
	 * The entry's content is read from mBeans at index i rather than from the passed bean. mBeans
	 * must therefore already hold that index, which updateData guarantees by assigning it before
	 * looping.
	 */
	public void addItem(MyPhotoContentItemJS locusBean, int i) {

		View itemView = layoutInflater.inflate(R.layout.item_my_photo, null);
		linearLayout.addView(itemView);
		linearLayout.getLayoutParams().width = rightWidth;

		setItemData(itemView, i);

	}

	/**
	 * The content and photo fields are overwritten for every entry, so afterwards they point at
	 * the last inflated entry. Only the first photo can ever show; the other three are always
	 * hidden.
	 */
	private void setItemData(View itemView, int position) {
		contentLl = (LinearLayout) itemView.findViewById(R.id.content_ll);
		contentTv = (TextView) itemView.findViewById(R.id.content_tv);

		photo1Iv = (ImageView) itemView.findViewById(R.id.photo1_iv);
		photo2Iv = (ImageView) itemView.findViewById(R.id.photo2_iv);
		photo3Iv = (ImageView) itemView.findViewById(R.id.photo3_iv);
		photo4Iv = (ImageView) itemView.findViewById(R.id.photo4_iv);

		photo1Iv.setOnClickListener(mOnClickListener);
		photo2Iv.setOnClickListener(mOnClickListener);
		photo3Iv.setOnClickListener(mOnClickListener);
		photo4Iv.setOnClickListener(mOnClickListener);

		// Only photo1 and the content area get an Integer tag. The listener unboxes the tag, so an
		// untagged view that became visible would throw on click.
		photo1Iv.setTag(position);
		photo2Iv.setVisibility(View.GONE);
		photo3Iv.setVisibility(View.GONE);
		photo4Iv.setVisibility(View.GONE);

		contentLl.setTag(position);
		
		contentTv.setText(mBeans.get(position).getText());
		// If getPic() returned null, isEmpty() would throw here. updateData's catch would swallow
		// it and stop adding the remaining entries.
		if(!mBeans.get(position).getPic().isEmpty()){
			SetImageUtil.setViewImage(photo1Iv, mBeans.get(position).getPic(), mContext);
			photo1Iv.setVisibility(View.VISIBLE);
		}else{
			photo1Iv.setVisibility(View.GONE);
		}
		contentLl.setOnClickListener(mOnClickListener);
	}

	/**
	 * A single listener serves every entry, and the tapped view's tag selects the bean. Both text
	 * and photo taps therefore act on the same entry index.
	 */
	public View.OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.content_ll:
				System.out.println("详情");
				String type = mActivity.getType();
				String name = "";
				String headUrl = "";
				String userId = "";
				// For the "my" type, the name and head come from the activity's personal info and
				// the id from the saved user. Otherwise all three come from the other user's info,
				// and they stay empty strings when that info is null.
				if (type.equals("my")) {
					if (mActivity.getPersonalInfo() != null) {
						name = mActivity.getPersonalInfo().getNick_name();
						headUrl = mActivity.getPersonalInfo().getUser_head();
						userId = SaveUserUtil
								.getInstance(
										MyPhotoTimeLineItemView.this.mContext)
								.getUserId();
					}
				} else {
					if (mActivity.getOtherInfo() != null) {
						name = mActivity.getOtherInfo().getTrip_friend_name();
						headUrl = mActivity.getOtherInfo().getHead_portrait();
						userId = mActivity.getOtherInfo().getTrip_user_id();
					}
				}
				Intent intent = new Intent(mContext,
						MyPhotoDetailActivity.class);
				// The bean is cast to Parcelable, so MyPhotoContentItemJS must implement it or
				// this line throws ClassCastException.
				intent.putExtra("data_key", (Parcelable) mBeans.get(position));
				intent.putExtra("name_key", name);
				intent.putExtra("user_id_key", userId);
				intent.putExtra("user_head_url_key", headUrl);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivityForResult(intent, 10118);

				break;
			case R.id.photo1_iv:
			case R.id.photo2_iv:
			case R.id.photo3_iv:
			case R.id.photo4_iv:
				System.out.println("点击图片");

				String currentTripId = "";
				if (mActivity.getType().equals("my")) {
					currentTripId = SaveUserUtil
							.getInstance(MyPhotoTimeLineItemView.this.mContext)
							.getUserId();
				} else {
					if (mActivity.getOtherInfo() != null) {
						currentTripId = mActivity.getOtherInfo().getTrip_user_id();
					}
				}

				// The dialog receives all images of the tapped entry, converted to atlas items,
				// and opens at index 0 whichever photo view was tapped.
				ShowBigPicDialog s = new ShowBigPicDialog(mContext);
				s.show(
						v,
						convertToAtlasList(mBeans.get(position).getImages()),
						0);

				break;
			default:
				break;
			}
		}
	};
	MyCircleAcitivity mActivity;

	/**
	 * IDs come from the result size before each add. Three images give pic IDs "0","1","2" and
	 * thumbnail IDs "1","2","3", all with a ".jpg" suffix; an empty list yields an empty list.
	 */
	private List<AtlasItemJS> convertToAtlasList(List<ImageItemJS> list) {

		List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
		for (ImageItemJS item : list) {
			AtlasItemJS atlasItemJS = new AtlasItemJS();
			atlasItemJS.setPic(item.getPic());

			atlasItemJS.setPic_id(mlist.size() + "");
			atlasItemJS.setPic_suffix(".jpg");

			atlasItemJS.setThumbnail(item.getThumbnails());

			atlasItemJS.setThumbnail_id((mlist.size() + 1) + "");
			atlasItemJS.setThumbnail_suffix(".jpg");

			mlist.add(atlasItemJS);

		}
		return mlist;
	}

	private void formatterDate() {
		Calendar cal = Calendar.getInstance();
		// currentDate must be set first; updateData assigns it before calling here.
		cal.setTimeInMillis(currentDate.getTime());
		// Calendar months are zero-based, hence the +1. The month text is the number followed by
		// the month_text string, and the day follows without a separator.
		String mm = (cal.get(Calendar.MONTH) + 1) + mContext.getString(
				R.string.month_text);

		String ww = cal.get(Calendar.DAY_OF_MONTH) + "";
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(mm
				+ ww);

		// The first span colours the month number and its suffix. The second colours only the day
		// digits, using the length of mm as the boundary.
		stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(R.color.timelint_text_month)), 0, mm.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources()
				.getColor(R.color.timelint_text_day)), mm.length(), mm.length()
				+ ww.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		dataTv.setText(stringBuilder);

	}

	/**
	 * Any exception while rebuilding is only logged. Entries added before the failure stay on
	 * screen, and the date text may be left unchanged.
	 */
	public void updateData(List<MyPhotoContentItemJS> beans, Date d, int num) {

		try {

			mBeans = beans;
			currentDate = d;
			// Old entries are removed first so that repeated calls replace the group instead of
			// appending to it.
			linearLayout.removeAllViews();
			viewHeight = 0;
			for (int i = 0; i < beans.size(); i++) {
				addItem(beans.get(i), i);
			}
			formatterDate();
		} catch (Exception e) {
			FDDebug.d("数据e.getMessage()" + e.getMessage());
		}

	}

	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

}
