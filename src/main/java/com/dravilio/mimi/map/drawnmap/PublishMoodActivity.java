/*
 * Composes a mood post for a point on the drawn map: a grid of photos and a text field, sent with
 * the title bar's right button. Photos enter through talkPhoto, called with each finished camera
 * or picker file, and through onResume, which drains the album screen's static Bimp selection. The
 * grid's last two cells are controls, so the photo count is menuItems.size() - 2. submit hands the
 * photos and form fields to UpLoadManageUtil as one upload item, records the mood through
 * PublishMoodUtil and closes the page.
 */
package com.dravilio.mimi.map.drawnmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.adapter.map.GridAdapter;
import com.dravilio.mimi.album.Bimp;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.PublishMoodUtil;
import com.dravilio.mimi.upload.UpLoadItem;
import com.dravilio.mimi.upload.UpLoadManageUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 打卡
 * </p>
 */
public class PublishMoodActivity extends GetPicActivity {
	/**
	 * Shared with the adapter: addItem and removeItem change it, while the click and submit code
	 * index it directly.
	 */
	private List<GridAdapter.MenuItem> menuItems;
	private GridView gridView;
	private GridAdapter gridAdapter;
	private EditText editText;
	private PublishMoodUtil publishMoodUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_mood);
		publishMoodUtil = PublishMoodUtil.getInstance(getContext());
		initView();
	}

	private void initView() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		TextView rightTv = getPublicTitleUtil().setRightText(
				getString(R.string.send));
		rightTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				submit();
			}
		});
		TextView tv = (TextView) findViewById(R.id.detail_back_tv);
		tv.setText(getString(R.string.cancnel));
		getPublicTitleUtil().setTitleText(getString(R.string.publish_mood));
		findViewById(R.id.detail_back_iv).setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(onItemClickListener);
		gridAdapter = new GridAdapter(getContext(), gridView,
				FDDisplayManagerUtil.getWidth(getContext()));
		gridView.setAdapter(gridAdapter);
		menuItems = gridAdapter.getMenuItems();
		editText = (EditText) findViewById(R.id.editText);
	}

	@Override
	protected void onBack() {
		super.onBack();
		finish();
	}

	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The last cell toggles remove mode, the second-to-last adds a photo, and every other
			// cell is a photo.
			if (position == menuItems.size() - 1) {
				if (!gridAdapter.isRemoveing()) {
					removeMode();
				} else {
					gridAdapter.setRemoveImg(false, true);
				}
			} else if (position == menuItems.size() - 2) {
				takePicture();
			} else {
				if (gridAdapter.isRemoveing()) {
					gridAdapter.removeItem(position);
				} else {
					// 浏览大图
					Intent intent = new Intent(getContext(),
							ShowBigpicActivity.class);
					// The extra key matches ShowBigpicActivity.IMAGE_FILEPATH.
					intent.putExtra("image_filepath", menuItems.get(position).getImgPathName());
					startActivity(intent);
				}
			}

		}
	};

	public void removeMode() {
		gridAdapter.setRemoveImg(true, true);
	}

	private void takePicture() {
		getPic(false);
	}

	@Override
	public void talkPhoto(String path) {
		// The base processing runs before the path is added, so the grid shows the finished file.
		super.talkPhoto(path);
		addPic(path);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Bimp.act_bool) {
			for (String url : Bimp.drr) {
				addPic(url);
			}
			// Flag and list are static; clearing them stops the same paths being added again on
			// the next resume.
			Bimp.act_bool = false;
			Bimp.drr.clear();
		}
	}

	public void submit() {
		try {

			// More items than the two control cells means at least one photo.
			if (menuItems.size() > 2) {
				UMengStatistticUtil.onEvent(getContext(),
						"hand_map_public_mood");
				UpLoadItem uploadItem = new UpLoadItem();
				AjaxParams ajaxParams = new AjaxParams();

				// the last two grid items are the add and remove buttons
				for (int i = menuItems.size() - 3; i >= 0; i--) {
					// With three photos the size is 5, so i runs 2, 1, 0 and the files go in as
					// pic2, pic1, pic0.
					uploadItem.getFile().put(
							"pic" + i, menuItems.get(i).getImgPathName());
				}
				ajaxParams.put("text", editText.getText()
						.toString());
				ajaxParams.put("address", "");
				ajaxParams.put("access_token",
						SaveUserUtil.getInstance(getContext()).getToken());
				ajaxParams.put("user_id",
						SaveUserUtil.getInstance(getContext()).getUserId());
				ajaxParams.put("lat", publishMoodUtil
						.getMoodBean().getLat());
				ajaxParams.put("lon", publishMoodUtil
						.getMoodBean().getLon());
				ajaxParams.put(
						"scenic_id",
						DrawnMapManager.getInstance(getContext()).getId());
				ajaxParams.put("map_id", DrawnMapManager
						.getInstance(getContext()).getMapId());
				// Formatted in the device's default time zone and locale.
				ajaxParams.put(
						"time",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date(System.currentTimeMillis())));
				// The float coordinate is truncated toward zero, so 123.7 becomes 123.
				ajaxParams.put("pixel_x", (int) FDDataUtils
						.getFloat(publishMoodUtil.getMoodBean().getX()) + "");
				ajaxParams.put("pixel_y", (int) FDDataUtils
						.getFloat(publishMoodUtil.getMoodBean().getY()) + "");
				uploadItem.setUrl(Api.PUBLISH.api);
				uploadItem.setTime(System.currentTimeMillis() + "");
				// AjaxParams only collects the fields here; they are copied into the upload item,
				// which carries them together with the files.
				for (String key : ajaxParams.geturlParams().keySet()) {
					uploadItem
							.getParams()
							.put(key, ajaxParams.geturlParams().get(key));
				}
				UpLoadManageUtil.getULMUtil(getContext()).addUpload(uploadItem);
				// Saved so that the map refuses a second mood at the same point.
				publishMoodUtil.publishMood(editText.getText().toString(), menuItems.get(0).getImgPathName());
				finish();
			} else {
				FDToastUtil.show(getContext(),
						getString(R.string.tip_not_photo));
			}

		} catch (Exception e) {
			// Any failure is only logged, and the page stays open with its contents.
			FDDebug.e(e.toString());
		}
	}

	public void addPic(String path) {
		gridAdapter.addItem(path);
	}

}
