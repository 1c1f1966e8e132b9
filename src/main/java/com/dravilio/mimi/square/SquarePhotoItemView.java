/*
 * Renders one timeline row for a photo post: a left column a fifth of the screen wide holds a head
 * image and a relative time, and the right four fifths hold one inflated post card. Callers bind
 * data through updateData, which clears the card area, inflates a new card, rebinds every child
 * view field to it and fills names, address, text, thumbnails, likes and comments from the bean.
 * One shared click listener switches on view id to open the picture viewer, comment or share
 * screens, toggle the comment bar or full text, and send like or favorite requests. A like flips
 * the bean's flag before the request; success rebuilds the local like list and failure flips the
 * flag back.
 */
package com.dravilio.mimi.square;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.bean.FavParams;
import com.dravilio.mimi.bean.adapter.TripPhotoItemLV;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.TripPhotoLikeItemJS;
import com.dravilio.mimi.chat.MessageLongClickDialog;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.dravilio.mimi.util.CalculateUtil;
import com.dravilio.mimi.util.Net.FavoritesNetUitl;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.PraiseandCommentListView;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SquarePhotoItemView extends LinearLayout {
	private Context mContext;
	/**
	 * Set once in setSize; rightWidth is applied to the card container each time a card is added.
	 */
	private int screenWidth, rightWidth;
	private LayoutInflater layoutInflater;
	private LinearLayout timelineLl;
	private RoundAngleImageView iconIv;
	private TextView dataTv;
	private LinearLayout linearLayout;
	private Date currentDate;
	private TripPhotoItemLV mBean;
	/**
	 * Row index from updateData, handed back through ItemDataChange so the owner knows which row
	 * changed.
	 */
	private int position;
	private TextView nameTv, rankTv, addressTv, contentTv, expandContentTv,
			favTv;
	private ImageView photo1Iv, photo2Iv, photo3Iv, photo4Iv, photo5Iv,
			photo6Iv, photo7Iv, photo8Iv, photo9Iv, addressIv;
	private LinearLayout functionLl, favLl, commentLl, shareLl;
	private ImageView commentIv;
	private PraiseandCommentListView mFavandCommentLv;
	/**
	 * Built once per view and reused for every long press; its child views are looked up only
	 * once.
	 */
	LongClickDialogView mLongClickDialogView;
	MessageLongClickDialog mMessageLongClickDialog;

	class LongClickDialogView {
		public ImageView userHeadIv;
		public TextView nameTv;
		public TextView favTv;
	}

	/**
	 * initView must run before setSize, because setSize resizes timelineLl, which exists only
	 * after the row layout is inflated and added.
	 */
	public SquarePhotoItemView(Context context) {
		super(context);
		mContext = context;
		initView();
		setSize();
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(mContext);
		View ll = layoutInflater.inflate(
				R.layout.item_trip_photo_timeline, null);
		addView(ll);
		timelineLl = (LinearLayout) findViewById(R.id.time_line_ll);
		iconIv = (RoundAngleImageView) findViewById(R.id.iconIv);
		dataTv = (TextView) findViewById(R.id.dateTv);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		initMessageLongClickDialog();
	}

	private void initMessageLongClickDialog() {
		mMessageLongClickDialog = new MessageLongClickDialog(mContext,
				R.style.registerAccountDailog);
		mMessageLongClickDialog.setContentID(R.layout.dialog_trip_item_long_click);
		mLongClickDialogView = new LongClickDialogView();
		mLongClickDialogView.favTv = (TextView) mMessageLongClickDialog
				.findViewById(R.id.fav_tv);
		mLongClickDialogView.userHeadIv = (ImageView) mMessageLongClickDialog
				.findViewById(R.id.user_head);
		mLongClickDialogView.nameTv = (TextView) mMessageLongClickDialog
				.findViewById(R.id.user_tv);
		// The dialog's favorite label shares the card listener; the card's own fav_tv never gets
		// the listener, so the fav_tv case is reached only from this dialog.
		mLongClickDialogView.favTv.setOnClickListener(onClickListener);
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// mBean is null until the first updateData, so a long press before binding shows
				// nothing.
				if (mBean != null) {
					SetImageUtil.setViewImage(
							mLongClickDialogView.userHeadIv, mBean
									.getHead_portrait(), mContext);
					mLongClickDialogView.nameTv.setText(mBean.getName());
					mMessageLongClickDialog.show();

				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void setSize() {
		screenWidth = FDDisplayManagerUtil.getWidth(mContext);
		SetImageUtil.setViewImage(iconIv, R.drawable.temp_timeline_head);
		// Integer division comes first: with a width of 1080 the column is 216 and rightWidth 864;
		// with 1079 they are 215 and 860, leaving a few pixels unassigned.
		timelineLl.getLayoutParams().width = screenWidth / 5 * 1;
		rightWidth = screenWidth / 5 * 4;
	}

	/**
	 * updateData clears the container first, so in normal use it holds exactly one card.
	 */
	public void addItem(int position) {
		View photoItemll = layoutInflater.inflate(
				R.layout.item_trip_photo, null);
		linearLayout.addView(photoItemll);
		linearLayout.getLayoutParams().width = rightWidth;
		// From here on the view fields point at this new card, so later handlers act on the latest
		// card only.
		setItemData(photoItemll, position);
	}

	private void setItemData(View photoItemll, int position) {
		// An exception anywhere in binding, including inside refreshView, is printed and skips the
		// remaining steps, so the card can be left partly filled.
		try {
			nameTv = (TextView) photoItemll.findViewById(R.id.name_tv);
			rankTv = (TextView) photoItemll.findViewById(R.id.rank_tv);
			addressTv = (TextView) photoItemll.findViewById(R.id.address_tv);
			addressIv = (ImageView) photoItemll
					.findViewById(R.id.address_icon_iv);
			contentTv = (TextView) photoItemll.findViewById(R.id.content_tv);
			expandContentTv = (TextView) photoItemll
					.findViewById(R.id.expand_content_tv);
			expandContentTv.setOnClickListener(onClickListener);
			photo1Iv = (ImageView) photoItemll.findViewById(R.id.photo1_iv);
			photo2Iv = (ImageView) photoItemll.findViewById(R.id.photo2_iv);
			photo3Iv = (ImageView) photoItemll.findViewById(R.id.photo3_iv);
			photo4Iv = (ImageView) photoItemll.findViewById(R.id.photo4_iv);
			photo5Iv = (ImageView) photoItemll.findViewById(R.id.photo5_iv);
			photo6Iv = (ImageView) photoItemll.findViewById(R.id.photo6_iv);
			photo7Iv = (ImageView) photoItemll.findViewById(R.id.photo7_iv);
			photo8Iv = (ImageView) photoItemll.findViewById(R.id.photo8_iv);
			photo9Iv = (ImageView) photoItemll.findViewById(R.id.photo9_iv);
			photo1Iv.setOnClickListener(onClickListener);
			photo2Iv.setOnClickListener(onClickListener);
			photo3Iv.setOnClickListener(onClickListener);
			photo4Iv.setOnClickListener(onClickListener);
			photo5Iv.setOnClickListener(onClickListener);
			photo6Iv.setOnClickListener(onClickListener);
			photo7Iv.setOnClickListener(onClickListener);
			photo8Iv.setOnClickListener(onClickListener);
			photo9Iv.setOnClickListener(onClickListener);
			// initImage sets the visibility of all nine slots again from the image count.
			photo5Iv.setVisibility(View.GONE);
			photo6Iv.setVisibility(View.GONE);
			photo7Iv.setVisibility(View.GONE);
			photo8Iv.setVisibility(View.GONE);
			photo9Iv.setVisibility(View.GONE);
			favTv = (TextView) photoItemll.findViewById(R.id.fav_tv);
			functionLl = (LinearLayout) photoItemll
					.findViewById(R.id.function_ll);
			commentIv = (ImageView) photoItemll
					.findViewById(R.id.comment_btn_iv);
			favLl = (LinearLayout) photoItemll.findViewById(R.id.fav_ll);
			commentLl = (LinearLayout) photoItemll.findViewById(R.id.comment_ll);
			shareLl = (LinearLayout) photoItemll.findViewById(R.id.share_ll);
			commentIv.setOnClickListener(onClickListener);
			favLl.setOnClickListener(onClickListener);
			commentLl.setOnClickListener(onClickListener);
			shareLl.setOnClickListener(onClickListener);
			mFavandCommentLv = (PraiseandCommentListView) photoItemll
					.findViewById(R.id.fav_and_comment_lv);
			refreshView();
			// Runs after refreshView and needs functionLl, which is looked up above.
			changeCommentBar(functionLl);
		} catch (Exception e) {
			System.out.println("setItemData e.getMessage()" + e.getMessage());
		}
	}

	private void refreshView() {
		// Replaces the placeholder head image set in setSize.
		SetImageUtil.setViewImage(iconIv, mBean.getHead_portrait(), mContext);
		nameTv.setText(mBean.getName());
		rankTv.setText(mBean.getUser_title());
		// The address shows only when present and non-empty; INVISIBLE rather than GONE keeps the
		// icon's space so the row does not shift.
		if (mBean.getAddressItem() != null
				&& mBean.getAddressItem().getAddress() != null
				&& !mBean.getAddressItem().getAddress().isEmpty()) {
			addressTv.setText(mBean.getAddressItem().getAddress());
			addressIv.setVisibility(View.VISIBLE);
		} else {
			addressTv.setText("");
			addressIv.setVisibility(View.INVISIBLE);
		}
		// Requires the bean's like and comments objects to be non-null, otherwise the catch in
		// setItemData takes over.
		mFavandCommentLv.setPraise(mBean.getLike().getLike_user());
		mFavandCommentLv.setComments(mBean.getComments().getContent());
		mFavandCommentLv.setId(mBean.getId());
		initImage();
		expandText();
		changeFavText();
	}

	/**
	 * Pairs thumbnails with the nine slots in order; with 3 images slots 0 to 2 are shown and 3 to
	 * 8 hidden, and images past the ninth are ignored. Each slot's tag holds its index for the
	 * click handler.
	 */
	private void initImage() {
		List<ImageItemJS> imageList = mBean.getImageList();
		List<ImageView> imgList = new ArrayList<ImageView>();
		imgList.add(photo1Iv);
		imgList.add(photo2Iv);
		imgList.add(photo3Iv);
		imgList.add(photo4Iv);
		imgList.add(photo5Iv);
		imgList.add(photo6Iv);
		imgList.add(photo7Iv);
		imgList.add(photo8Iv);
		imgList.add(photo9Iv);
		int sizeJS = imageList.size();
		int sizeImg = imgList.size();
		for (int i = 0; i < sizeImg; i++) {
			if (i < sizeJS) {
				SetImageUtil.setViewImage(imgList.get(i), imageList.get(i)
						.getThumbnails(), mContext);
				imgList.get(i).setVisibility(View.VISIBLE);
			} else {
				imgList.get(i).setVisibility(View.GONE);
			}
			imgList.get(i).setTag(i);
		}
	}

	private void changeCommentBar(View view) {
		// The flag lives in the bean, so the bar's open state survives rebinds of this view.
		if (mBean.isCommentExpand()) {
			FDDebug.d("显示");
			view.setVisibility(View.VISIBLE);
		} else {
			FDDebug.d("隐藏");
			view.setVisibility(View.GONE);
		}
	}

	private void changeFavText() {
		if (mBean.isPraise()) {
			favTv.setText(mContext.getResources().getString(
					R.string.have_praise));
		} else {
			favTv.setText(mContext.getResources().getString(R.string.praise));
		}

	}

	/**
	 * A text of 150 characters becomes its first 100 plus "..." with the expand label shown; 100
	 * characters or fewer show no label. When the bean is marked expanded the full text is shown
	 * and the label switches to its collapse text.
	 */
	private void expandText() {
		String str = mBean.getText();
		if (mBean.getText().length() > 100) {
			str = str.substring(0, 100) + "...";
			expandContentTv.setVisibility(View.VISIBLE);
		} else {
			expandContentTv.setVisibility(View.GONE);
		}
		// Only a text of 100 characters or fewer can reach this check empty, since longer text
		// always gains the "...".
		if (str.isEmpty()) {
			contentTv.setVisibility(View.GONE);
		} else {
			contentTv.setVisibility(View.VISIBLE);
		}
		if (mBean.isTextExpand()) {
			expandContentTv.setText(getResources().getString(
					R.string.packup_text));
			contentTv.setText(mBean.getText());
		} else {
			expandContentTv.setText(getResources().getString(R.string.all_text));
			contentTv.setText(str);
		}
	}
	/**
	 * The bean was captured at click time; if this view has since been rebound to another post,
	 * only the bean's data is updated and the visible card is left alone. isPraise already holds
	 * the new state because it was flipped before the request.
	 */
	private void onPraiseSuccess(TripPhotoItemLV bean) {
		if (bean == mBean) {
			changeFavText();
		}
		TripPhotoLikeItemJS like = new TripPhotoLikeItemJS();
		like.setUser_id(SaveUserUtil.getInstance(mContext).getUserId());
		like.setUser_name(SaveUserUtil.getInstance(mContext).getNickName());
		like.setHead_portrait(SaveUserUtil.getInstance(mContext)
				.getUserHead());
		// Update the local like list to match the new praise state
		if (!bean.isPraise()) {
			// Removes the current user's entry by user id; breaking right after the removal stops
			// iteration over the list it just changed.
			for (TripPhotoLikeItemJS item : bean.getLike().getLike_user()) {
				if (like.getUser_id().equals(item.getUser_id())) {
					bean.getLike().getLike_user().remove(item);
					bean.getLike().setLiked("0");
					break;
				}
			}

		} else {
			// Appends to the existing list, or builds a new like object with a one-entry list when
			// none exists.
			if (bean.getLike() != null
					&& bean.getLike().getLike_user() != null) {
				bean.getLike().getLike_user().add(like);
				bean.getLike().setLiked("1");
			} else {
				LikeObjJS mLikeObjJS = new LikeObjJS();
				List<TripPhotoLikeItemJS> likelist = new ArrayList<TripPhotoLikeItemJS>();
				likelist.add(like);
				mLikeObjJS.setLike_user(likelist);
				mLikeObjJS.setLike_count(likelist.size() + "");
				bean.setLike(mLikeObjJS);
				bean.getLike().setLiked("1");
			}
		}
		// The count is rebuilt from the list size, so 3 likers with one removed gives "2".
		bean.getLike().setLike_count(
				bean.getLike().getLike_user().size() + "");
		if (bean == mBean) {
			mFavandCommentLv.setPraise(bean.getLike().getLike_user());
		}
		String str = bean.isPraise() ? "点赞" : "取消点赞";
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The label was not changed at click time, so restoring the flag is all that is needed.
	 */
	private void onPraiseFailed(TripPhotoItemLV bean) {
		bean.setPraise(!bean.isPraise());
	}
	/**
	 * Public and shared by every clickable child of the card and by the dialog's favorite label.
	 */
	public OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.photo1_iv:
			case R.id.photo2_iv:
			case R.id.photo3_iv:
			case R.id.photo4_iv:
			case R.id.photo5_iv:
			case R.id.photo6_iv:
			case R.id.photo7_iv:
			case R.id.photo8_iv:
			case R.id.photo9_iv: {
				// The tag was set to the slot index in initImage.
				int index = (Integer) v.getTag();
				new ShowBigPicDialog(mContext).show(v,
						convertToAtlasList(mBean.getImageList()), index);
				break;
			}
			case R.id.comment_ll: {
				CommentActivity.gotoComment(mContext, mBean.getId(), "", "0", "");
			}
				break;
			case R.id.fav_ll:
				// Captured so the callbacks act on the post that was clicked, even if the view is
				// rebound before the reply arrives.
				final TripPhotoItemLV praiseBean = mBean;
				// The flag flips first, so the "1" or "0" sent below is the new state.
				praiseBean.setPraise(!praiseBean.isPraise());
				PraiseNetUtil.postPraise(mContext, new OnNetResultListener() {

					@Override
					public void onSuccess(String sender, String result) {
						onPraiseSuccess(praiseBean);
					}

					@Override
					public void onFailed(String sender, String result) {
						onPraiseFailed(praiseBean);
					}
				}, praiseBean.isPraise() ? "1" : "0", praiseBean.getId(), "0");

				break;
			case R.id.fav_tv: {
				// The dialog closes before the request starts, and the outcome is reported only by
				// a toast.
				mMessageLongClickDialog.dismiss();
				FavParams mFavParams = new FavParams();
				mFavParams.setId(mBean.getId());
				mFavParams.setSource(Constant.FAV_SOURCE.friendCircle.value);
				mFavParams.setType(Constant.COLLECTION_TYPE.album.value);
				mFavParams.setTarget_user_id(mBean.getUser_id());
				FavoritesNetUitl.addFavorites(mContext,
						new OnNetResultListener() {

							@Override
							public void onSuccess(String sender, String result) {
								Toast.makeText(mContext, "收藏成功",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailed(String sender, String result) {
								Toast.makeText(mContext, "收藏失败",
										Toast.LENGTH_SHORT).show();
							}
						}, mFavParams);
			}
				break;
			case R.id.comment_btn_iv: {
				// The toggle is written into the bean and reported so the owner can keep it across
				// rebinds.
				mBean.setCommentExpand(!mBean.isCommentExpand());
				changeCommentBar(functionLl);
				FDDebug.d("评论按钮显示或隐藏");
				if (mItemDataChange != null) {
					mItemDataChange.tripPhotoItemChange(mBean, position);
				}
			}
				break;
			case R.id.share_ll: {
				String imageUrl;
				// Uses the first thumbnail when the post has images, otherwise the poster's head
				// image.
				if (mBean.getImageList() != null
						&& mBean.getImageList().size() > 0) {
					imageUrl = mBean.getImageList().get(0).getThumbnails();
				} else {
					imageUrl = mBean.getHead_portrait();
				}
				ShareActivity.gotoShare(mContext, imageUrl, "来自驴迹驴友圈相册",
						mBean.getShare_link(), mBean.getText());
			}
				break;
			case R.id.expand_content_tv: {
				mBean.setTextExpand(!mBean.isTextExpand());
				expandText();
				if (mItemDataChange != null) {
					mItemDataChange.tripPhotoItemChange(mBean, position);
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ids come from list position: with two images the pic ids are "0" and "1" and the thumbnail
	 * ids "1" and "2"; both suffixes are fixed to ".jpg".
	 */
	private List<AtlasItemJS> convertToAtlasList(List<ImageItemJS> list) {
		List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
		for (ImageItemJS item : list) {
			AtlasItemJS atlasItemJS = new AtlasItemJS();
			atlasItemJS.setPic(item.getPic());
			atlasItemJS.setPic_id(mlist.size() + "");
			atlasItemJS.setPic_suffix(".jpg");
			atlasItemJS.setThumbnail(item.getThumbnails());
			atlasItemJS.setThumbnail_id(mlist.size() + 1 + "");
			atlasItemJS.setThumbnail_suffix(".jpg");
			mlist.add(atlasItemJS);
		}
		return mlist;
	}

	private void formatterDate() {
		// Uses currentDate, so it must run after updateData stores the date.
		String time = CalculateUtil.getTimeDisplay(currentDate, mContext);
		dataTv.setText(time);
	}

	/**
	 * The fields must be set before addItem, because binding reads mBean; removeAllViews keeps a
	 * single card in the container.
	 */
	public void updateData(TripPhotoItemLV bean, Date date, int position) {
		this.position = position;
		mBean = bean;
		currentDate = date;
		linearLayout.removeAllViews();
		addItem(position);
		formatterDate();
	}

	/**
	 * Stays null until set; every call site checks it first.
	 */
	private ItemDataChange mItemDataChange = null;

	public void setItemDataChangeListener(ItemDataChange mItemDataChange) {
		this.mItemDataChange = mItemDataChange;
	}

	/**
	 * Only tripPhotoItemChange is called from this class, after a comment bar or text expansion
	 * toggle.
	 */
	public interface ItemDataChange {
		void tripPhotoItemPraise();

		void tripPhotoItemComment();

		void tripPhotoItemChange(TripPhotoItemLV bean, int position);
	}

}
