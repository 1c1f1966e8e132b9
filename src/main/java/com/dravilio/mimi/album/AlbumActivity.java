/*
 * Queries device images newest first into a grid and lets the user toggle them. Each toggle
 * updates both the item's flag, which drives its checkbox, and an ordered path list, which keeps
 * tap order. The query runs once on the main thread before the adapter is set. Back finishes
 * without touching Bimp, so choices are discarded.
 */
package com.dravilio.mimi.album;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册：列出手机里的图片(MediaStore)，勾选后点确定，按勾选顺序把路径放进 Bimp.drr，
 * 置 Bimp.act_bool 后关闭，由打开它的页面在 onResume 里取走
 */
public class AlbumActivity extends BaseActivity {

	@ViewInject(id = R.id.gridview)
	private GridView gridView;

	/**
	 * Filled once by queryImages; an index here matches the grid position.
	 */
	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	/** 按勾选顺序保存的图片路径 */
	private List<String> selectedPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.album_title));
		getPublicTitleUtil().setRightText(getString(R.string.ok)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected, Bimp is left as it was. Paths are appended, not replaced,
				// so any already in drr stay ahead of the new ones.
				if (selectedPaths.size() > 0) {
					Bimp.drr.addAll(selectedPaths);
					Bimp.act_bool = true;
				}
				finish();
			}
		});
		queryImages();
		final ImageGridAdapter adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = imageList.get(position);
				// Deselecting removes the first equal path string from selectedPaths, keeping the
				// remaining tap order intact.
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					selectedPaths.add(item.imagePath);
				} else {
					selectedPaths.remove(item.imagePath);
				}
				// Redraws every cell so the toggled checkbox shows its new state.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 查询手机里的图片，新的在前
	 */
	private void queryImages() {
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves imageList empty, so the grid shows nothing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			// getColumnIndexOrThrow would throw for a column outside the projection; both columns
			// are requested above.
			item.imageId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
			item.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			imageList.add(item);
		}
		// The cursor can be closed here because each item already holds copies of its id and path.
		cursor.close();
	}

	@Override
	protected void onBack() {
		// Finishing without setting Bimp.act_bool means the opening page takes no images.
		super.onBack();
		finish();
	}

	class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.item_image_grid, null);
			}
			// The bitmap is decoded again on every bind, with an 80 dp size in pixels. The
			// checkbox is reset from the item's flag because a recycled cell may carry another
			// image's state.
			ImageItem item = imageList.get(position);
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(
					FDBitmapUtil.decodeFile(item.imagePath, FDUnitUtil.dp2px(AlbumActivity.this, 80)));
			((CheckBox) convertView.findViewById(R.id.isselected)).setChecked(item.isSelected);
			return convertView;
		}
	}
}
