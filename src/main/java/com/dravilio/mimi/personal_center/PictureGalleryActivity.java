/*
 * Shows a swipeable set of album pictures and lets the viewer like, comment on, favorite, share,
 * save or delete them, handing the updated like and comment objects back to the caller.
 * gotoPictureGalleryActivity packs the data into intent extras, and onCreate reads them back and
 * counts likes and comments. initLoader registers a download callback before initView builds one
 * page per picture, and that callback then fills each page when its bitmap arrives. currentPage is
 * kept current by onPageSelected and picks the picture for share and save. The liked flag in
 * mLikeObjJS is flipped before the praise request, then reconciled in onSuccess or flipped back in
 * onFailed.
 */
package com.dravilio.mimi.personal_center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.adapter.map.SquarePagerAdapter;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.FavParams;
import com.dravilio.mimi.bean.json.CommentObjJS;
import com.dravilio.mimi.bean.json.ImageItemJS;
import com.dravilio.mimi.bean.json.LikeObjJS;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.bean.json.TripPhotoLikeItemJS;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.tripfriends.CommentActivity;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.Net.FavoritesNetUitl;
import com.dravilio.mimi.util.Net.PhotoAlbumNetUitl;
import com.dravilio.mimi.util.Net.PraiseNetUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.customview.TouchImageView;
import com.t20000.lvji.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//																													图片浏览界面
public class PictureGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Extra keys shared by the launcher, onCreate and onBack; the caller reads ID_KEY,
	 * COMMENT_DATA_KEY and FAV_DATA_KEY back from the result intent.
	 */
	public static final String PAGE_KEY = "page_key"; // 当前点击的位置
	public static final String DATA_KEY = "data_key"; // 数数据内容列表
	public static final String TEXT_KEY = "text_key";// 内容
	public static final String ID_KEY = "id_key"; // 相册动态id
	public static final String URL_KEY = "url_key"; // 图片浏览url
	public static final String NAME_KEY = "name_key"; // 相册名字
	public static final String COMMENT_DATA_KEY = "comment_key";
	public static final String FAV_DATA_KEY = "fav_key";

	public static final String USERID_KEY = "user_id_key";
	@ViewInject(id = R.id.viewpager)
	private ViewPager mViewPager;
	/**
	 * One inflated page per entry of mDatas, in the same order, so index i in mlist and in mDatas
	 * name the same picture; the loader callback and the save action rely on this pairing.
	 */
	private List<View> mlist = new ArrayList<View>();
	private SquarePagerAdapter madapter;
	@ViewInject(id = R.id.comment_ll)
	private LinearLayout commentLl;
	@ViewInject(id = R.id.comment_tv)
	private TextView commentTv;
	@ViewInject(id = R.id.fav_ll)
	private LinearLayout favLl;
	@ViewInject(id = R.id.fav_tv)
	private TextView favTv;
	private List<ImageItemJS> mDatas;
	private String text;
	String url;
	String name;
	private int currentPage;
	private int favNumber = 0;
	private int commentNumber = 0;
	CommentObjJS mCommentObjJS;
	LikeObjJS mLikeObjJS;
	private String id;
	private String userId;
	private ImageView moreIv;

	/**
	 * True only when the logged-in user's id string equals the owner id from USERID_KEY; it
	 * decides whether the more dialog wires or hides the delete button.
	 */
	boolean isMyPhoto;

	public static final int REQUEST_CODE = 10005;

	// 跳转到该界面
	// data为数据集合
	// position为当前点击的位置
	public static void gotoPictureGalleryActivity(Context mContext, String userId, int position, String id, String name, String url, String text, List<ImageItemJS> data,
			CommentObjJS mCommentObjJS, LikeObjJS mLikeObjJS) {
		// With no pictures, no activity is started. mContext must be a BaseFragmentActivity, and
		// data an ArrayList of Parcelable items, or the casts below throw.
		if (data == null || data.size() == 0) {
			return;
		}
		Intent intent = new Intent(mContext, PictureGalleryActivity.class);
		intent.putExtra(PAGE_KEY, position);
		intent.putExtra(USERID_KEY, userId);
		intent.putExtra(FAV_DATA_KEY, (Parcelable) mLikeObjJS);
		intent.putExtra(COMMENT_DATA_KEY, (Parcelable) mCommentObjJS);
		intent.putExtra(TEXT_KEY, text);
		intent.putExtra(ID_KEY, id);
		intent.putExtra(URL_KEY, url);
		intent.putExtra(NAME_KEY, name);
		intent.putParcelableArrayListExtra(DATA_KEY, (ArrayList<? extends Parcelable>) data);
		((BaseFragmentActivity) mContext).startActivityForResult(intent, PictureGalleryActivity.REQUEST_CODE);
	}

	private ImageLoader bigpicDownImgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_gallery);
		// Any exception while reading extras is only printed, so fields not yet read keep their
		// defaults, e.g. favNumber and commentNumber stay 0.
		try {
			currentPage = getIntent().getIntExtra(PAGE_KEY, 0);
			mDatas = getIntent().getParcelableArrayListExtra(DATA_KEY);
			text = getIntent().getStringExtra(TEXT_KEY);
			id = getIntent().getStringExtra(ID_KEY);
			url = getIntent().getStringExtra(URL_KEY);
			mCommentObjJS = getIntent().getParcelableExtra(COMMENT_DATA_KEY);

			mLikeObjJS = getIntent().getParcelableExtra(FAV_DATA_KEY);

			userId = getIntent().getStringExtra(USERID_KEY);
			name = getIntent().getStringExtra(NAME_KEY);
			String myId = SaveUserUtil.getInstance(getContext()).getUserId();
			isMyPhoto = myId.equals(userId);

			// Counts come from list sizes, not count fields: three like_user entries give
			// favNumber 3.
			if (null != mLikeObjJS && null != mLikeObjJS.getLike_user()) {
				favNumber = mLikeObjJS.getLike_user().size();
			}
			if (null != mCommentObjJS && null != mCommentObjJS.getContent()) {
				commentNumber = mCommentObjJS.getContent().size();
			}

		} catch (Exception e) {
			System.out.println("Exception" + e.getMessage());
		}
		// The loader must exist before initView, because getData starts downloads through
		// bigpicDownImgLoader.
		initLoader();
		initView();
	}

	private void initLoader() {
		bigpicDownImgLoader = ImageLoader.getInstance(this);
		bigpicDownImgLoader.setFDImageLoaderListener(new FDImageLoaderListener() {

			@Override
			public void bitmap(Bitmap bitmap, String imgUrl) {
				// A finished download is matched to its page by rebuilding BASE_FILE_URL plus each
				// item's pic and comparing. The loop does not stop at a match, so two items with
				// the same pic both get the bitmap. If mlist has no view at a matching index, the
				// whole callback returns.
				if (bitmap != null) {
					for (int i = 0; i < mDatas.size(); i++) {
						ImageItemJS atlasItemJS = mDatas.get(i);
						if (imgUrl.equals(InterfaceUrls.BASE_FILE_URL + atlasItemJS.getPic())) {
							if (mlist != null && mlist.size() > i) {
								TouchImageView mIv = ((TouchImageView) mlist.get(i).findViewById(R.id.pic_iv));
								mIv.setImageBitmap(bitmap);
							} else {
								return;
							}
						}

					}
				}

			}

			// These overloads are empty; only the url-keyed callback is used.
			@Override
			public void bitmap(Bitmap bitmap, String imgUrl, View v) {

			}

			@Override
			public void bitmap(Bitmap bitmap, View v) {

			}

		});
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.transparent));
		moreIv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.more_btn_bg);
		moreIv.setOnClickListener(mOnClickListener);
		ParamsUtil.getInstance(this).setViewSize1080P(moreIv, 90, 40);

		commentLl.setOnClickListener(mOnClickListener);
		favLl.setOnClickListener(mOnClickListener);
		commentTv.setText(getString(R.string.comment_number, commentNumber));
		favTv.setText(getString(R.string.praise_number, favNumber));
		// getData fills mlist before the adapter and title are set, so both see the full count;
		// five pictures opened at position 2 show "3/5".
		getData();
		madapter = new SquarePagerAdapter(mlist);
		mViewPager.setAdapter(madapter);
		mViewPager.setOnPageChangeListener(this);
		getPublicTitleUtil().setTitleText((currentPage + 1) + "/" + mlist.size());

		mViewPager.setCurrentItem(currentPage);
	}

	/**
	 * Puts the possibly changed comment and like objects into the launching intent and returns
	 * RESULT_OK, so the caller can refresh its counts.
	 */
	@Override
	protected void onBack() {
		super.onBack();
		Intent intent = getIntent();
		intent.putExtra(ID_KEY, id);
		intent.putExtra(COMMENT_DATA_KEY, (Parcelable) mCommentObjJS);
		intent.putExtra(FAV_DATA_KEY, (Parcelable) mLikeObjJS);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getData() {
		if (mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				// Every page gets the same text; each picture is loaded into its page later by the
				// download callback.
				View convertView = LayoutInflater.from(this).inflate(R.layout.item_picture_grallery, null);
				TouchImageView picIv = (TouchImageView) convertView.findViewById(R.id.pic_iv);
				TextView textTv = ((TextView) convertView.findViewById(R.id.content_tv));
				textTv.setText(text);
				// The drawing cache is enabled so the save action can read the displayed bitmap
				// back through getDrawingCache.
				picIv.setDrawingCacheEnabled(true);

				mlist.add(convertView);

				bigpicDownImgLoader.displayBitmap(InterfaceUrls.BASE_FILE_URL + mDatas.get(i).getPic());

			}
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Dialog buttons share this listener with the bottom bars; they are wired only after
			// detail_right1_iv creates headDialgon, so headDialgon is set whenever these cases
			// run.
			case R.id.send_btn: // 分享
				if (mDatas != null && mDatas.size() > currentPage) {
					ShareActivity.gotoShare(getContext(), mDatas.get(currentPage).getPic(), name, url, text);
				}
				headDialgon.dismiss();
				break;
			case R.id.save_btn:
				if (mDatas != null && mDatas.size() > currentPage) {
					// Saves what is drawn on the current page, named by Date.toString; two saves
					// within the same second get the same name, and saveMyBitmap replaces the
					// earlier file.
					Bitmap mBitmap = mlist.get(currentPage).findViewById(R.id.pic_iv).getDrawingCache();
					Date date = new Date();
					String bitName = date.toString();
					saveMyBitmap(mBitmap, bitName);
					headDialgon.dismiss();
				}
				break;
			case R.id.cancel_btn:
				headDialgon.dismiss();
				break;
			case R.id.delete_btn:
				// leftBtn only closes the confirmation; rightBtn shows loading and sends the
				// delete request for id, whose success is handled under "deletePhotoAlbum".
				final Dialog dialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.dialog_delete);
				dialog.show();
				dialog.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showLoadDialog();
						PhotoAlbumNetUitl.deletePhotoAlbum(getContext(), mOnNetResultListener, id);

					}
				});
				headDialgon.dismiss();
				break;
			case R.id.fav_btn: // 收藏相册
				// The favorite request names the album by id and owner userId, with friend-circle
				// source and album type constants.
				FavParams mFavParams = new FavParams();
				mFavParams.setId(id);
				mFavParams.setSource(Constant.FAV_SOURCE.friendCircle.value);
				mFavParams.setType(Constant.COLLECTION_TYPE.album.value);
				mFavParams.setTarget_user_id(userId);
				FavoritesNetUitl.addFavorites(getContext(), mOnNetResultListener, mFavParams);
				headDialgon.dismiss();
				break;

			case R.id.comment_ll: // 评论
				// A comment written here comes back through onActivityResult under request code
				// 10117.
				CommentActivity.gotoComment(getContext(), id, "", "1", "");
				break;
			case R.id.fav_ll:
				// The flag is flipped first so the request carries the new state: liked "1"
				// becomes "0" and "0" is sent. onSuccess then updates the list; onFailed flips it
				// back.
				mLikeObjJS.setLiked("1".equals(mLikeObjJS.getLiked()) ? "0" : "1");
				PraiseNetUtil.postPraise(getContext(), mOnNetResultListener, "1".equals(mLikeObjJS.getLiked()) ? "1" : "0", id, "1");
				break;
			case R.id.detail_right1_iv: // 更多
				// A new dialog is built on each tap; delete is wired only for the viewer's own
				// photos, otherwise hidden.
				headDialgon = new GetHeadDialgon(getContext(), R.style.registerAccountDailog);
				headDialgon.setContentID(R.layout.dialog_pictrue_browse);
				headDialgon.show();
				headDialgon.findViewById(R.id.save_btn).setOnClickListener(this);
				if (isMyPhoto) {
					headDialgon.findViewById(R.id.delete_btn).setOnClickListener(this);
				} else {
					headDialgon.findViewById(R.id.delete_btn).setVisibility(View.GONE);
				}
				headDialgon.findViewById(R.id.cancel_btn).setOnClickListener(this);
				headDialgon.findViewById(R.id.fav_btn).setOnClickListener(this);
				headDialgon.findViewById(R.id.send_btn).setOnClickListener(this);
				break;
			}

		}

	};
	OnNetResultListener mOnNetResultListener = new OnNetResultListener() {

		@Override
		public void onSuccess(String sender, String result) {
			if ("postPraise".equals(sender)) {
				// The flag was already flipped by the fav_ll click, so true here means a like just
				// succeeded.
				boolean isLike = "1".equals(mLikeObjJS.getLiked());
				String tip = isLike ? "点赞成功" : "取消点赞";
				Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
				TripPhotoLikeItemJS mTripPhotoLikeItemJS = new TripPhotoLikeItemJS();

				mTripPhotoLikeItemJS.setUser_id(SaveUserUtil.getInstance(getContext()).getUserId());

				mTripPhotoLikeItemJS.setUser_name(SaveUserUtil.getInstance(getContext()).getNickName());

				mTripPhotoLikeItemJS.setHead_portrait(SaveUserUtil.getInstance(getContext()).getUserHead());

				mTripPhotoLikeItemJS.setHead_portrait_suffix(SaveUserUtil.getInstance(getContext()).getUserHeadSuffix());
				// Unlike removes the first entry with the current user's id and recounts; if none
				// matches, list and count stay unchanged. The break right after remove keeps the
				// for-each from iterating a modified list.
				if (!isLike) { // 取消点赞
					for (TripPhotoLikeItemJS mitem : mLikeObjJS.getLike_user()) {
						if (mTripPhotoLikeItemJS.getUser_id().equals(mitem.getUser_id())) {
							mLikeObjJS.getLike_user().remove(mitem);
							mLikeObjJS.setLiked("0");
							mLikeObjJS.setLike_count(mLikeObjJS.getLike_user().size() + "");
							break;
						}
					}

				} else if (mLikeObjJS != null && mLikeObjJS.getLike_user() != null) {
					mLikeObjJS.getLike_user().add(mTripPhotoLikeItemJS); // 点赞
					mLikeObjJS.setLiked("1");
					mLikeObjJS.setLike_count(mLikeObjJS.getLike_user().size() + "");
				} else {

					mLikeObjJS = new LikeObjJS();
					List<TripPhotoLikeItemJS> mLikeList = new ArrayList<TripPhotoLikeItemJS>();
					mLikeList.add(mTripPhotoLikeItemJS);
					mLikeObjJS.setLike_count("1");
					mLikeObjJS.setLike_user(mLikeList);
					mLikeObjJS.setLiked("1");
				}
				favNumber = mLikeObjJS.getLike_user().size();
				favTv.setText(getString(R.string.praise_number, favNumber));
			} else if ("addFavorites".equals(sender)) { // 收藏
				Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
			} else if ("deletePhotoAlbum".equals(sender)) {
				// 返回被删除相册的id
				Intent intent = new Intent();
				// Deletion returns the album id under "delete_key" with result code 10004 rather
				// than RESULT_OK, so the caller can tell it apart from onBack's result.
				intent.putExtra("delete_key", id);
				setResult(10004, intent);
				finish();
				Toast.makeText(getContext(), "删除相册成功", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailed(String sender, String result) {
			// A failed praise restores the flag from before the click; list and counts were not
			// changed, so nothing else is undone.
			if ("postPraise".equals(sender) && mLikeObjJS != null) {
				mLikeObjJS.setLiked("1".equals(mLikeObjJS.getLiked()) ? "0" : "1");
			}
		}
	};
	private GetHeadDialgon headDialgon;

	/**
	 * Writes the bitmap as a PNG under the photo path, replacing a same-named file, then
	 * broadcasts a media scan for it. If the file cannot be opened it returns without a toast.
	 */
	public void saveMyBitmap(Bitmap mBitmap, String bitName) {
		File f = new File(FDFileUtil.getPhotoPath(getContext()) + File.separator + bitName + ".png");
		if (f.exists()) {
			f.delete();
		}
		FDDebug.d("路径：" + f.getPath());
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality value 100 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(f);
			intent.setData(uri);
			sendBroadcast(intent);
			Toast.makeText(getContext(), "相片保存到手机中", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * False while a drag is in progress; a settle phase sets it true. When a drag ends idle
	 * without settling, as at the first or last page, flag is still false and the edge toast
	 * shows.
	 */
	boolean flag;

	@Override
	public void onPageScrollStateChanged(int arg0) {

		switch (arg0) {
		case 0: // 完全停止
			// The last-page check comes first, so a one-page gallery shows the last-page toast.
			if ((mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) && !flag) {
				Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			} else if ((mViewPager.getCurrentItem() == 0) && !flag) {
				Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
			}
			flag = true;
			break;
		case 1: // 正在拖动
			flag = false;
			break;
		case 2: // 开始滚动，手指离开屏幕时
			flag = true;
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps currentPage in step for share and save, and updates the "n/total" title.
		currentPage = arg0;
		getPublicTitleUtil().setTitleText((arg0 + 1) + "/" + mlist.size());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

			// The returned comment is converted and put first in the list, or into a new list if
			// there is none. Any exception, e.g. a null mCommentObjJS, is only printed.
			if (requestCode == 10117 && data != null) {
				String id = data.getStringExtra("recordeId");
				SquareCommentItemJS item = new SquareCommentItemJS();
				item = data.getParcelableExtra("comment_data_key");
				// This local id hides the field; an empty recordeId skips the insert, but the
				// count below is still refreshed.
				if (!"".equals(id)) {

					TripPhotoCommentsItemJS itemdata = new TripPhotoCommentsItemJS();
					itemdata = CommentActivity.convertData(item);
					if (mCommentObjJS.getContent() != null) {
						mCommentObjJS.getContent().add(0, itemdata);
					} else {
						List<TripPhotoCommentsItemJS> list = new ArrayList<TripPhotoCommentsItemJS>();
						list.add(itemdata);
						mCommentObjJS.setContent(list);
					}

				}
				commentNumber = mCommentObjJS.getContent().size();
				commentTv.setText(getString(R.string.comment_number, commentNumber));

			}
		} catch (Exception e) {
			System.out.println("评论Exception" + e.getMessage());
		}
	}

}
