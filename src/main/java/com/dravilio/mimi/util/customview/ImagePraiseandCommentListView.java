/*
 * Shows a photo's likes and comments. Likes appear as a count label plus up to MAXNUM round
 * avatars in a horizontal strip, and comments as a list of rows with avatar, name, time and
 * content. All parts start hidden. setPraise and setComments each show their own part and hide the
 * whole view only when the other list is empty too, so the view is visible whenever either list
 * has entries. The adapter reads mlist on every call, so replacing the list and notifying is
 * enough to refresh it.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.bean.json.TripPhotoLikeItemJS;
import com.dravilio.mimi.chat.ExpressionUtil;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.util.CalculateUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论 点赞
 * 
 * 
 */
public class ImagePraiseandCommentListView extends LinearLayout {

	/**
	 * Likes shown in the strip; it is also read at click time to find the tapped user, and by
	 * setComments to decide whether to hide the whole view.
	 */
	List<TripPhotoLikeItemJS> praiselist = new ArrayList<TripPhotoLikeItemJS>();

	static final int MAXNUM= 20;//点赞头像最多显示的数量
	private Context mContext;
	LinearLayout praiseLl;
	HorizontalScrollView praiseScrollView;
	private TextView praiseTv;
	private ListView commentLv;
	private LayoutInflater layoutInflater;

	/**
	 * Comments backing the adapter; setComments replaces this reference with the list it is given.
	 */
	List<TripPhotoCommentsItemJS> mlist = new ArrayList<TripPhotoCommentsItemJS>();
	Myadapter madapter;

	boolean isClickName = false;

	public ImagePraiseandCommentListView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ImagePraiseandCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public void setPraise(List<TripPhotoLikeItemJS> praiselist) {
			// Any exception, such as one from a null list, is caught and printed, so the call
			// returns with whatever visibility changes had already been made.
			try{
		this.praiselist = praiselist;
		if (praiselist.size() > 0) {
			// With 35 likes, for example, the label is formatted with 35 but only 20 avatars are
			// added.
			praiseTv.setText(mContext.getResources().getString(R.string.fav_number,praiselist.size()));
			praiseTv.setVisibility(View.VISIBLE);
			setItemImg(praiseLl);
			praiseLl.setVisibility(View.VISIBLE);
			praiseScrollView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
		}else{
			praiseScrollView.setVisibility(View.GONE);
			praiseTv.setVisibility(View.GONE);
			praiseLl.setVisibility(View.GONE);
			// The whole view is hidden only if there are no comments either.
			if(mlist.size() == 0)
			{
			setVisibility(View.GONE);
			}
		}
	}catch(Exception e){
		System.out.println("Exception"+e.getMessage());
	}
	}

	public void setComments(List<TripPhotoCommentsItemJS> list) {
		mlist = list;
		// A null list throws here, and unlike setPraise nothing is caught.
		FDDebug.d("mlist"+mlist.size());
		if (mlist.size() > 0) {
			commentLv.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			// Makes the list re-read getCount and its rows from the new mlist.
			madapter.notifyDataSetChanged();
		} else {
			commentLv.setVisibility(View.GONE);
			// The whole view is hidden only if there are no likes either.
			if(praiselist.size() == 0)
			{
			setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(mContext);
		layoutInflater.inflate(R.layout.custom_image_praise_and_comment_list,this);
		praiseLl = (LinearLayout) findViewById(R.id.ivLL);
		praiseScrollView = (HorizontalScrollView) findViewById(R.id.galleryScroll);
		praiseTv = (TextView) findViewById(R.id.praise_tv);
		commentLv = (ListView) findViewById(R.id.custom_listView);

		madapter = new Myadapter();
		commentLv.setAdapter(madapter);

		// Everything stays hidden until setPraise or setComments supplies a non-empty list.
		praiseScrollView.setVisibility(View.GONE);
		praiseLl.setVisibility(View.GONE);
		praiseTv.setVisibility(View.GONE);
		commentLv.setVisibility(View.GONE);

		setVisibility(View.GONE);
	}

	/**
	 * 设置头像
	 */
	public void setItemImg(LinearLayout ll) {
		// Caps the avatars at MAXNUM while the label still shows the full count.
		int size = Math.min(praiselist.size(), MAXNUM);
			if (ll != null) {
				// Clearing first keeps repeated setPraise calls from stacking avatars.
				ll.removeAllViews();
				for (int i = 0; i < size; i++) {
					final RoundAngleImageView iv = new RoundAngleImageView(mContext);
					LayoutParams lp = new LayoutParams(
							FDUnitUtil.dp2px(mContext, 50),
							FDUnitUtil.dp2px(mContext, 50));
					if (i != 0) {
						// Each avatar is a 50dp square, with a 10dp gap before every one but the
						// first.
						lp.leftMargin = FDUnitUtil.dp2px(mContext, 10);
						}
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					SetImageUtil.setViewImage(iv,praiselist.get(i).getHead_portrait(), mContext);
					// The index tag lets one click handler find the user; praiselist is read when
					// the avatar is clicked, so the lookup uses the list set last.
					iv.setTag(i);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							LinkManDetailActivity.gotoDetail(mContext, praiselist.get(pos).getUser_id(),"new_friend", null);
						}
					});
					ll.addView(iv);
				}
			}
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mlist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final TripPhotoCommentsItemJS item = (TripPhotoCommentsItemJS) getItem(position);
			ViewHolder mViewHolder = null;
			// Rows are inflated once and reused, with the holder kept in the tag; the binding
			// below runs on every call, so a reused row shows the new item's data.
			if (convertView == null) {
				final TextView clickTv = new TextView(mContext);
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_image_praise_android_and_comment, null);
				mViewHolder = new ViewHolder();
				mViewHolder.headIv = (RoundAngleImageView) convertView.findViewById(R.id.item_head_tv);
				mViewHolder.nameTv= (TextView) convertView.findViewById(R.id.item_name_tv);
				mViewHolder.timeTv= (TextView) convertView.findViewById(R.id.item_time_tv);
				mViewHolder.contentTv = (TextView) convertView
						.findViewById(R.id.item_content_tv);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			SetImageUtil.setViewImage(mViewHolder.headIv, item.getHead_portrait(),getContext());
			mViewHolder.nameTv.setText( item.getUser_name());
			mViewHolder.timeTv.setText(CalculateUtil.getTimeDisplay(item.getDate(),getContext()));
			// The content is turned into a SpannableString by ExpressionUtil before display,
			// rather than set as plain text.
			SpannableString spannableString = ExpressionUtil.getInstace()
					.getExpressionString(mContext, item.getContent());
			mViewHolder.contentTv.setText(spannableString);
			return convertView;
		}

	}
	class ViewHolder {
		public RoundAngleImageView headIv;
		public TextView nameTv;
		public TextView timeTv;
		public TextView contentTv;
	}

	public class Item {
		public String name;
		public String content;
		public String other;
	}
}
