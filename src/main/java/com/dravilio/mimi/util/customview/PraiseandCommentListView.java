/*
 * Shows, below a trip photo, a line of users who liked it and a list of comments. The whole view
 * stays hidden until either list has content. setPraise joins like names with full-width commas
 * and turns them into a spannable with a heart icon and one clickable span per name. setComments
 * builds a spannable for each comment and stores it on the item for the adapter to display. Name
 * spans open the contact detail screen and set isClickName. The adapter's row listener checks that
 * flag so a name tap is not also treated as a reply tap.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.bean.json.TripPhotoLikeItemJS;
import com.dravilio.mimi.chat.ExpressionUtil;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class PraiseandCommentListView extends LinearLayout {
	private Context mContext;

	private LayoutInflater layoutInflater;
	private TextView praiseTv;
	private ListView commentLv;
	private LinearLayout commentLl;
	private String id;
	List<TripPhotoLikeItemJS> likeList = new ArrayList<TripPhotoLikeItemJS>();
	List<TripPhotoCommentsItemJS> mlist = new ArrayList<TripPhotoCommentsItemJS>();
	Myadapter madapter;
	String[] praiseStr;

	public PraiseandCommentListView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public PraiseandCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public void setId(String str) {
		this.id = str;
	}

	/**
	 * A null list is ignored and leaves the current state unchanged. An empty list hides the like
	 * line, and hides the whole view only if there are no comments either.
	 */
	public void setPraise(List<TripPhotoLikeItemJS> list) {
		if (list != null) {
			likeList = list;
			final int size = likeList.size();
			if (size > 0) {
				StringBuilder sbBuilder = new StringBuilder();
				for (int i = 0; i < size; i++) {
					sbBuilder.append(likeList.get(i).getUser_name() + "，");
				}
				// Each name is followed by "，", and the text up to the last one is kept.
				// ["Ann","Bo"] becomes "Ann，Bo".
				String likeUsers = sbBuilder.substring(0,
						sbBuilder.lastIndexOf("，")).toString();

				praiseTv.setMovementMethod(LinkMovementMethod.getInstance());

				praiseTv.setText(addClickablePart(likeUsers),
						TextView.BufferType.SPANNABLE);
				praiseTv.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
			} else {
				praiseTv.setVisibility(View.GONE);
				if (mlist.size() == 0) {
					this.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setComments(List<TripPhotoCommentsItemJS> list) {
		if (list == null) {
			return;
		}
		try {

			// The caller's list is kept by reference, and each non-null item receives its
			// spannable. The adapter then reads getContentSSB from those items.
			mlist = list;

			for (int i = 0; i < mlist.size(); i++) {
				if (mlist.get(i) != null) {
					mlist.get(i).setContentSSB(addClickablePart(mlist.get(i),i));
				}
			}

			if (mlist.size() > 0) {
				commentLl.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
				madapter.notifyDataSetChanged();
			} else {
				commentLl.setVisibility(View.GONE);
				if (likeList.size() == 0) {
					this.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			System.out.println("setCommentsException" + e.getMessage());
			if (mlist.size() > 0) {
				commentLl.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
			}
			madapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		layoutInflater = LayoutInflater.from(mContext);
		layoutInflater.inflate(R.layout.custom_praise_and_comment_list, this);
		commentLl = (LinearLayout) this.findViewById(R.id.listView_ll);
		praiseTv = (TextView) this.findViewById(R.id.praise_tv);
		commentLv = (ListView) this.findViewById(R.id.listView);

		madapter = new Myadapter();

		commentLv.setAdapter(madapter);

		// All parts start hidden; the setters reveal them only when their list has entries.
		praiseTv.setVisibility(View.GONE);
		commentLl.setVisibility(View.GONE);
		this.setVisibility(View.GONE);

	}

	// Builds the like line: a heart icon followed by clickable user names
	private SpannableStringBuilder addClickablePart(String str) {

		Drawable drawable = getResources().getDrawable(R.drawable.fav);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// The icon span covers only the first of two spaces, leaving a gap before the names. Name
		// offsets in the builder are shifted by this string's length, which is 2.
		SpannableString spanStr = new SpannableString("  ");
		spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
		ssb.append(str);

		String[] likeUsers = str.split("，");
		if (likeUsers.length > 0) {
			String str2 = str;
			int index = 0;
			for (int k = 0; k < likeUsers.length; k++) {
				final String name = likeUsers[k];
				// index moves through str, and str2 is the text after the last matched name, so
				// repeated names map to successive occurrences. For "Ann，Bo", Ann gets span 2 to
				// 5. str2 then becomes "，Bo", and Bo is found at 1, giving index 4 and span 6 to
				// 8.
				index = index + str2.indexOf(name);
				int start = index + spanStr.length();
				int end = start + name.length();
				index = index + name.length();
				str2 = str.substring(index);
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#2b9ebb"));
						ds.setFakeBoldText(true);

						ds.setUnderlineText(false); // 去除超链接的下划线
					}

					@Override
					public void onClick(View widget) {
						// The first like entry whose user name matches is used, so two users with
						// the same name both open the first one's profile.
						for (TripPhotoLikeItemJS item : likeList) {
							if (name.equals(item.getUser_name())) {
								Intent intent = new Intent(mContext,
										LinkManDetailActivity.class);
								intent.putExtra("type_key", "friend");
								intent.putExtra("user_id_key",
										item.getUser_id());
								mContext.startActivity(intent);
								break;
							}
						}

					}
				}, start, end, 0);

			}
		}
		// With more than nine names, a count sentence is appended after the full name list.
		if (likeUsers.length > 9) {
			ssb.append("等" + likeUsers.length + "个人赞了您.");
		}

		return ssb;

	}

	// Builds a comment line with clickable commenter and reply target names
	private SpannableStringBuilder addClickablePart(
			TripPhotoCommentsItemJS txt, final int position) {

		// The one-character prefix shifts every span start by 1 compared with positions in sb.
		SpannableString spanStr = new SpannableString(" ");
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);

		String sb = "";
		if (txt != null) {
			if (txt.getReply_user_name() != null
					&& !txt.getReply_user_name().isEmpty()) {
				// No separator is placed between the reply target's name and the content. Span
				// offsets are computed in sb, the text before expression conversion, plus the
				// prefix length.
				sb = txt.getUser_name() + " 回复 " + txt.getReply_user_name()
						+ txt.getContent();
			} else {

				sb = txt.getUser_name() + " " + txt.getContent();
			}
		}

		// 加入表情
		ssb.append(ExpressionUtil.getInstace().getExpressionString(mContext,
				sb));

		// For user "Li", reply "Wu" and content "hi", sb is "Li 回复 Wuhi". index is 0, so the user
		// span is 1 to 3.
		int index = sb.indexOf(txt.getUser_name());

		String sub = sb.substring(index + txt.getUser_name().length());

		int start = index + spanStr.length();
		int end = start + txt.getUser_name().length();
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#2b9ebb"));
				ds.setFakeBoldText(true);

				ds.setUnderlineText(false); // 去除超链接的下划线
			}

			@Override
			public void onClick(View widget) {
				// The row listener skips one click while this flag is true and then clears it.
				isClickName = true;
				Intent intent = new Intent(mContext, LinkManDetailActivity.class);
				intent.putExtra("type_key", "friend");
				intent.putExtra("user_id_key",
						mlist.get(position).getUser_id());
				mContext.startActivity(intent);

			}
		}, start, end, 0);

		if (txt.getReply_user_name() != null
				&& !txt.getReply_user_name().isEmpty()) {
			// The reply name is searched in the text after the user name and then shifted back by
			// that name's length. In the example, sub.indexOf("Wu") is 4, so index is 6 and the
			// span is 7 to 9.
			index = index + sub.indexOf(txt.getReply_user_name())
					+ txt.getUser_name().length();
			start = index + spanStr.length();
			end = start + txt.getReply_user_name().length();

			ssb.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#2b9ebb"));
					ds.setFakeBoldText(true);
					ds.setUnderlineText(false); // 去除超链接的下划线
				}

				@Override
				public void onClick(View widget) {
					isClickName = true;

					Intent intent = new Intent(mContext,
							LinkManDetailActivity.class);
					intent.putExtra("type_key", "friend");
					intent.putExtra("user_id_key",
							mlist.get(position).getReply_user_id());
					mContext.startActivity(intent);
				}
			}, start, end, 0);
		}

		return ssb;

	}

	/**
	 * Rows come straight from mlist, and each row is a single TextView that is created or reused.
	 */
	class Myadapter extends BaseAdapter {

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
			// Every row reports ID 0, so rows are identified only by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convetView, ViewGroup parent) {

			TripPhotoCommentsItemJS item = (TripPhotoCommentsItemJS) getItem(position);
			TextView textView;
			if (convetView == null) {
				textView = new TextView(mContext);
			} else {
				textView = (TextView) convetView;
			}
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textPT24));
			// LinkMovementMethod makes the name spans clickable. The tag and listener are reset on
			// every bind, so a reused view always refers to its current position.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(item.getContentSSB(), TextView.BufferType.SPANNABLE);
			textView.setTag(position);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap outside a name opens the comment screen, passing the photo id from
					// setId, the comment's id and a reply prefix built from the commenter's name.
					if (!isClickName) {

						int index = (Integer) v.getTag();
						CommentActivity.gotoComment(mContext, id,
								mlist.get(index).getComment_id(),
								"1", "回复"
										+ mlist.get(index).getUser_name() + ":");
					} else {
						isClickName = false;
					}
				}

			});

			return textView;
		}
	}
	boolean isClickName = false;

}
