/*
 * Displays one trip photo post as a list row, with a timeline column on the left (avatar and
 * relative date) and a post card on the right. updateData stores the bean, date and row position,
 * clears the card container, inflates a fresh card through addItem and binds it through
 * setItemData and refreshView, then formats the date. A single shared click listener dispatches by
 * view id: photo viewer, favorite request from the long-press dialog, comment bar toggle, praise
 * request, comment and share screens, and text expansion. Toggled flags are written back onto the
 * bean and reported through ItemDataChange with the position, so the owner's list keeps the state
 * when rows are rebound. Handlers read mBean, so updateData must run before any user interaction.
 */
package com.dravilio.mimi.tripfriends;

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

public class TripPhotoItemView extends LinearLayout
{
	/**
	 * Callback to whoever owns the rows; in this class only tripPhotoItemChange is invoked, after
	 * the comment bar or text expansion flag is toggled on the bean.
	 */
	public static interface ItemDataChange
	{
		void tripPhotoItemChange(TripPhotoItemLV bean, int position);

		void tripPhotoItemPraise();

		void tripPhotoItemComment();
	}

	/**
	 * Post currently bound; null until updateData runs, which is why the long-press handler checks
	 * it.
	 */
	private TripPhotoItemLV mBean;
	private Context mContext;
	/**
	 * Four fifths of the screen width, computed in setSize and applied to the card container in
	 * addItem.
	 */
	private int rightWidth;
	private int screenWidth;

	private LayoutInflater layoutInflater;
	private LinearLayout timelineLl;
	private RoundAngleImageView iconIv;
	private TextView dataTv;
	private LinearLayout linearLayout;

	private TextView nameTv;
	private TextView rankTv;
	private TextView addressTv;
	private ImageView addressIv;
	private TextView contentTv;
	private TextView expandContentTv;

	private ImageView photo1Iv;
	private ImageView photo2Iv;
	private ImageView photo3Iv;

	private ImageView photo4Iv;
	private ImageView photo5Iv;
	private ImageView photo6Iv;

	private ImageView photo7Iv;
	private ImageView photo8Iv;
	private ImageView photo9Iv;

	private TextView favTv;
	private LinearLayout favLl;
	private LinearLayout functionLl;
	private ImageView commentIv;
	private LinearLayout commentLl;
	private LinearLayout shareLl;
	private PraiseandCommentListView mFavandCommentLv;

	/**
	 * Row index passed back through ItemDataChange so the owner knows which list entry changed.
	 */
	private int position;
	private Date currentDate;
	private ItemDataChange mItemDataChange = null;
	MessageLongClickDialog mMessageLongClickDialog;
	LongClickDialogView mLongClickDialogView;

	/**
	 * initView must run before setSize, because setSize resizes timelineLl, which initView looks
	 * up.
	 */
	public TripPhotoItemView(Context context)
	{
		super(context);
		mContext = context;
		initView();
		setSize();
	}

	private void initView()
	{
		layoutInflater = LayoutInflater.from(mContext);
		addView(layoutInflater.inflate(
				R.layout.item_trip_photo_timeline, null));
		timelineLl = (LinearLayout) findViewById(R.id.time_line_ll);
		iconIv = (RoundAngleImageView) findViewById(R.id.iconIv);
		dataTv = (TextView) findViewById(R.id.dateTv);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		initMessageLongClickDialog();
	}
	
	/**
	 * The dialog is built once per row and reused; its favorite label shares onClickListener, so
	 * its click lands in the fav_tv case.
	 */
	private void initMessageLongClickDialog()
	{
		mMessageLongClickDialog = new MessageLongClickDialog(mContext, R.style.registerAccountDailog);
		mMessageLongClickDialog.setContentID(R.layout.dialog_trip_item_long_click);
		mLongClickDialogView = new LongClickDialogView();
		mLongClickDialogView.favTv = (TextView) mMessageLongClickDialog.findViewById(R.id.fav_tv);
		mLongClickDialogView.userHeadIv = (ImageView) mMessageLongClickDialog.findViewById(R.id.user_head);
		mLongClickDialogView.nameTv = (TextView) mMessageLongClickDialog.findViewById(R.id.user_tv);
		mLongClickDialogView.favTv.setOnClickListener(onClickListener);
		// Fills the dialog with the bound poster's avatar and name before showing it; returning
		// false reports the long click as not consumed.
		this.setOnLongClickListener(new OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View arg0)
			{
				if(mBean != null){
					SetImageUtil.setViewImage(mLongClickDialogView.userHeadIv, mBean.getHead_portrait(), mContext);
					mLongClickDialogView.nameTv.setText(mBean.getName());
					mMessageLongClickDialog.show();	
				}				
				return false;
			}
		});
	}

	private void setSize()
	{
		screenWidth = FDDisplayManagerUtil
				.getWidth(mContext);
		SetImageUtil.setViewImage(iconIv, R.drawable.temp_timeline_head);
		// Integer division runs first: a 1080-pixel screen gives 216 for the timeline and 864 for
		// rightWidth, while 1078 gives 215 and 860, leaving a few pixels unassigned.
		timelineLl.getLayoutParams().width = screenWidth / 5 * 1;
		rightWidth = screenWidth / 5 * 4;
	}

	/**
	 * updateData clears the container first, so only one card exists at a time and the card fields
	 * always point at the latest inflated card.
	 */
	public void addItem(int position)
	{
		View itemView = layoutInflater.inflate(
				R.layout.item_trip_photo, null);
		linearLayout.addView(itemView);
		linearLayout.getLayoutParams().width = rightWidth;
		setItemData(itemView, position);
	}

	/**
	 * Every call rebinds the card fields to the new card's views and wires them to the shared
	 * listener; any exception during binding is caught and printed, leaving the card partly
	 * filled.
	 */
	private void setItemData(View itemView, int position)
	{
		try
		{
			nameTv = (TextView) itemView.findViewById(R.id.name_tv);
			rankTv = (TextView) itemView.findViewById(R.id.rank_tv);
			addressTv = (TextView) itemView.findViewById(R.id.address_tv);
			addressIv = (ImageView) itemView
					.findViewById(R.id.address_icon_iv);
			contentTv = (TextView) itemView
					.findViewById(R.id.content_tv);
			expandContentTv = (TextView) itemView
					.findViewById(R.id.expand_content_tv);
			expandContentTv.setOnClickListener(onClickListener);
			photo1Iv = (ImageView) itemView.findViewById(R.id.photo1_iv);
			photo2Iv = (ImageView) itemView.findViewById(R.id.photo2_iv);
			photo3Iv = (ImageView) itemView.findViewById(R.id.photo3_iv);
			photo4Iv = (ImageView) itemView.findViewById(R.id.photo4_iv);
			photo5Iv = (ImageView) itemView.findViewById(R.id.photo5_iv);
			photo6Iv = (ImageView) itemView.findViewById(R.id.photo6_iv);
			photo7Iv = (ImageView) itemView.findViewById(R.id.photo7_iv);
			photo8Iv = (ImageView) itemView.findViewById(R.id.photo8_iv);
			photo9Iv = (ImageView) itemView.findViewById(R.id.photo9_iv);
			photo1Iv.setOnClickListener(onClickListener);
			photo2Iv.setOnClickListener(onClickListener);
			photo3Iv.setOnClickListener(onClickListener);
			photo4Iv.setOnClickListener(onClickListener);
			photo5Iv.setOnClickListener(onClickListener);
			photo6Iv.setOnClickListener(onClickListener);
			photo7Iv.setOnClickListener(onClickListener);
			photo8Iv.setOnClickListener(onClickListener);
			photo9Iv.setOnClickListener(onClickListener);

			// These slots start hidden, but initImage sets every slot's visibility from the image
			// count anyway.
			photo5Iv.setVisibility(View.GONE);
			photo6Iv.setVisibility(View.GONE);
			photo7Iv.setVisibility(View.GONE);
			photo8Iv.setVisibility(View.GONE);
			photo9Iv.setVisibility(View.GONE);

			favTv = (TextView) itemView.findViewById(R.id.fav_tv);
			functionLl = (LinearLayout) itemView
					.findViewById(R.id.function_ll);
			commentIv = (ImageView) itemView
					.findViewById(R.id.comment_btn_iv);
			favLl = (LinearLayout) itemView.findViewById(R.id.fav_ll);
			commentLl = (LinearLayout) itemView
					.findViewById(R.id.comment_ll);
			shareLl = (LinearLayout) itemView.findViewById(R.id.share_ll);

			commentIv.setOnClickListener(onClickListener);
			favLl.setOnClickListener(onClickListener);
			commentLl.setOnClickListener(onClickListener);
			shareLl.setOnClickListener(onClickListener);
			mFavandCommentLv = (PraiseandCommentListView) itemView
					.findViewById(R.id.fav_and_comment_lv);
			refreshView();
			changeCommentBar(functionLl);

		} catch (Exception e)
		{
			System.out.println("setItemData e.getMessage()"
					+ e.getMessage());
		}
	}

	/**
	 * Expects mBean and its like and comments objects to be non-null; an exception here ends up in
	 * setItemData's catch.
	 */
	private void refreshView()
	{

		// Replaces the placeholder head set in setSize with the poster's portrait.
		SetImageUtil.setViewImage(iconIv, mBean.getHead_portrait(), mContext);
		nameTv.setText(mBean.getName());
		rankTv.setText(mBean.getUser_title());
		if (mBean.getAddressItem() == null
				|| mBean.getAddressItem().getAddress() == null
				|| mBean.getAddressItem().getAddress().isEmpty())
		{
			addressTv.setText("");
			addressIv.setVisibility(View.INVISIBLE);
		} else
		{
			addressTv.setText(mBean.getAddressItem().getAddress());
			addressIv.setVisibility(View.VISIBLE);
		}
		mFavandCommentLv.setPraise(mBean.getLike().getLike_user());
		mFavandCommentLv.setComments(mBean.getComments().getContent());
		mFavandCommentLv.setId(mBean.getId());
		initImage();

		expandText();
		changeFavText();

	}

	/**
	 * Pairs images with the nine slots by index: with 4 images, slots 0–3 show thumbnails and 4–8
	 * are GONE. Images beyond the ninth get no slot but still reach the viewer through
	 * convertToAtlasList.
	 */
	private void initImage()
	{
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
		for (int i = 0; i < sizeImg; i++)
		{
			if (i < sizeJS)
			{
				SetImageUtil.setViewImage(imgList.get(i),
						imageList.get(i).getThumbnails(), mContext);
				imgList.get(i).setVisibility(View.VISIBLE);
			} else
			{
				imgList.get(i).setVisibility(View.GONE);
			}
			// The slot index is read back in onClick to open the viewer at that picture.
			imgList.get(i).setTag(i);
		}

	}

	/**
	 * Visibility follows the bean's flag rather than view state, so the comment bar comes back as
	 * it was when the row is rebound.
	 */
	private void changeCommentBar(View view)
	{
		if (mBean.isCommentExpand())
		{
			FDDebug.d("显示");
			view.setVisibility(View.VISIBLE);
		} else
		{
			FDDebug.d("隐藏");
			view.setVisibility(View.GONE);
		}
	}

	private void changeFavText()
	{
		if (mBean.isPraise())
		{
			favTv.setText(mContext.getResources().getString(
					R.string.have_praise));
		} else
		{
			favTv.setText(mContext.getResources().getString(
					R.string.praise));
		}
	}

	/**
	 * A 150-character text shows its first 100 characters plus "..." and reveals the toggle; 100
	 * characters or fewer show in full with the toggle hidden. An expanded bean shows the full
	 * text with the collapse label, and contentTv is hidden only when the text is empty.
	 */
	private void expandText()
	{
		String str = mBean.getText();
		if (mBean.getText().length() > 100)
		{
			str = str.substring(0, 100) + "...";
			expandContentTv.setVisibility(View.VISIBLE);
		} else
		{
			expandContentTv.setVisibility(View.GONE);
		}
		if (str.isEmpty())
		{
			contentTv.setVisibility(View.GONE);
		} else
		{
			contentTv.setVisibility(View.VISIBLE);
		}
		if (mBean.isTextExpand())
		{
			expandContentTv.setText(getResources().getString(R.string.packup_text));
			contentTv.setText(mBean.getText());
		} else
		{
			expandContentTv
					.setText(getResources().getString(R.string.all_text));
			contentTv.setText(str);
		}
	}

	/**
	 * Shared by every clickable child of the card and by the long-press dialog's favorite label;
	 * the action is chosen by view id.
	 */
	public OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.photo1_iv:
			case R.id.photo2_iv:
			case R.id.photo3_iv:

			case R.id.photo4_iv:
			case R.id.photo5_iv:
			case R.id.photo6_iv:

			case R.id.photo7_iv:
			case R.id.photo8_iv:
			case R.id.photo9_iv:
				int index = (Integer) v.getTag();
				ShowBigPicDialog dialog = new ShowBigPicDialog(
						mContext);
				dialog.show(v, convertToAtlasList(mBean.getImageList()),
						index);
				break;
			case R.id.fav_tv:
				// The dialog is dismissed first, then a favorite request is built from the bound
				// post; the outcome only produces a toast and the bean is left unchanged.
				mMessageLongClickDialog.dismiss();
				FavParams mFavParams = new FavParams();
				mFavParams.setId(mBean.getId());
				mFavParams.setSource(Constant.FAV_SOURCE.friendCircle.value);
				mFavParams.setType(Constant.COLLECTION_TYPE.album.value);
				mFavParams.setTarget_user_id(mBean.getUser_id());
				FavoritesNetUitl.addFavorites(mContext, new OnNetResultListener()
				{
					
					@Override
					public void onSuccess(String sender, String result)
					{
						Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailed(String sender, String result)
					{
						Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}, mFavParams);
				break;
			case R.id.comment_btn_iv:
				// Flips the flag, updates the bar, then notifies the owner so the new state is
				// stored at this position.
				mBean.setCommentExpand(!mBean.isCommentExpand());
				changeCommentBar(functionLl);
				FDDebug.d("评论按钮显示或隐藏");
				if (mItemDataChange != null)
				{
					mItemDataChange.tripPhotoItemChange(mBean, position);
				}
				break;
			case R.id.fav_ll:
				// The flag is flipped before the request, so "1" is sent when the item is now
				// praised and "0" when the praise is withdrawn. The label only changes in
				// the praise listener's onSuccess.
				mBean.setPraise(!mBean.isPraise());
				// The listener captures this bean, so a late reply updates the post that was
				// clicked even if the row has since been rebound to another one.
				PraiseNetUtil.postPraise(mContext, newPraiseListener(mBean),mBean.isPraise() ? "1"
								: "0", mBean.getId(), "1");
				break;
			case R.id.comment_ll:
				CommentActivity.gotoComment(mContext,
						mBean.getId(), "", "1", "");
				break;
			case R.id.share_ll:
				String imageUrl;
				// The share picture is the first image's thumbnail, or the poster's portrait when
				// there are no images.
				if (mBean.getImageList() != null && mBean.getImageList().size()>0 )
				{
					 imageUrl= mBean.getImageList().get(0).getThumbnails();
				}else{
					imageUrl =mBean.getHead_portrait();
				}
				ShareActivity.gotoShare(mContext,imageUrl,
						"来自驴迹驴友圈相册",mBean.getShare_link(), mBean.getText());
				break;
			case R.id.expand_content_tv:
				// Re-renders with the flipped flag and notifies the owner so the expansion
				// survives rebinding.
				mBean.setTextExpand(!mBean.isTextExpand());
				expandText();
				if (mItemDataChange != null)
				{
					mItemDataChange.tripPhotoItemChange(mBean, position);
				}
				break;

			default:
				break;
			}

		}

	};

	/**
	 * pic_id is the entry's index and thumbnail_id is index plus one, both as strings with a .jpg
	 * suffix; the third image gets pic_id "2" and thumbnail_id "3".
	 */
	private List<AtlasItemJS> convertToAtlasList(
			List<ImageItemJS> list)
	{
		List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
		for (ImageItemJS item : list)
		{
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

	private void formatterDate()
	{
		String time = CalculateUtil.getTimeDisplay(currentDate, mContext);
		dataTv.setText(time);
	}

	public void updateData(TripPhotoItemLV bean, Date date, int position)
	{
		// These fields are set before addItem, because refreshView reads mBean while binding the
		// new card.
		this.position = position;
		mBean = bean;
		currentDate = date;
		linearLayout.removeAllViews();
		addItem(position);
		formatterDate();
	}

	public void setItemDataChangeListener(
			ItemDataChange mItemDataChange)
	{
		this.mItemDataChange = mItemDataChange;
	}
	
	/**
	 * Binds the reply to a specific bean; mBean is only used as a fallback when null is passed.
	 */
	private OnNetResultListener newPraiseListener(final TripPhotoItemLV praiseBean)
	{
		return new OnNetResultListener()
	{

		@Override
		public void onSuccess(String sender, String result)
		{
			TripPhotoItemLV bean = praiseBean != null ? praiseBean : mBean;
			// The label is refreshed only when the row still shows the same bean, so a row
			// recycled for another post is left alone.
			if(bean == mBean){
				changeFavText();
			}
			TripPhotoLikeItemJS like = new TripPhotoLikeItemJS();
			like.setUser_id(SaveUserUtil.getInstance(mContext).getUserId());
			like.setUser_name(SaveUserUtil.getInstance(mContext).getNickName());
			like.setHead_portrait(SaveUserUtil.getInstance(mContext).getUserHead());
			// On withdrawal, the entry matching the current user's id is removed and liked is set
			// to "0"; the loop breaks right after removing, so iteration never continues over the
			// modified list.
			if(!bean.isPraise()){ //取消赞
				for(TripPhotoLikeItemJS item : bean.getLike().getLike_user()){
					if(like.getUser_id().equals(item.getUser_id())){
				     bean.getLike().getLike_user().remove(item);
				     bean.getLike().setLiked("0");
				     break;
					}
				}
			}else{  // 添加赞
				// On adding, the user is appended to the existing list, or a new like object
				// holding just this user is created when none exists.
				if(bean.getLike() != null  && bean.getLike().getLike_user() != null){
					bean.getLike().getLike_user().add(like);
					bean.getLike().setLiked("1");
				}else{
					LikeObjJS mLikeObjJS = new LikeObjJS();
					List<TripPhotoLikeItemJS> likelist = new ArrayList<TripPhotoLikeItemJS>();
					likelist.add(like);
					mLikeObjJS.setLike_user(likelist);
					mLikeObjJS.setLike_count(likelist.size()+"");
					bean.setLike(mLikeObjJS);
					bean.getLike().setLiked("1");
				}
				
			}
			// The count is always recomputed from the list size, so three likers after an add
			// store "3".
			bean.getLike().setLike_count(bean.getLike().getLike_user().size()+"");
			if(bean == mBean){
				mFavandCommentLv.setPraise(bean.getLike().getLike_user());
			}
			String praiseStr = "";
			if(bean.isPraise()){
				praiseStr = "点赞";
			}else{
				praiseStr = "取消点赞";
			}
			Toast.makeText(mContext, praiseStr, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailed(String sender, String result)
		{
			// Undoes the flip made in the click handler so the flag matches the server again; the
			// label needs no revert because changeFavText runs only on success.
			TripPhotoItemLV bean = praiseBean != null ? praiseBean : mBean;
			bean.setPraise(!bean.isPraise());
		}
	};
	}
	
	/**
	 * Holds the long-press dialog's views, looked up once in initMessageLongClickDialog.
	 */
	class LongClickDialogView{
		public ImageView userHeadIv;
		public TextView nameTv;
		public TextView favTv;
	}
}
