package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravilio.fastdevelop.instantadapter.InstantAdapter;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.bean.LocuDetailBean;
import com.dravilio.mimi.bean.PicBean;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 心情那里的GridView适配器
 * 
 */
public class MoodAdapter extends InstantAdapter<LocuDetailBean> {

	List<LocuDetailBean> locuDetailBeans;

	private ImageLoader imageLoader;
	private boolean isMore = false;

	Context mContext;
	private HashMap<Integer, LinearLayout> map = new LinkedHashMap<Integer, LinearLayout>(); //存放已加载图片的布局

	public MoodAdapter(Context context, int layoutResourceId, Class<?> dataType, List<LocuDetailBean> list,
	        String imgTag) {
		super(context, layoutResourceId, dataType, list, imgTag);
		mContext = context;
		locuDetailBeans = list;
		initFDImageLoader();
	}

	/**
	 * Replaces the list that rows and pictures are read from. The layouts filled for the old list
	 * are forgotten, so every row shows its new pictures.
	 */
	public void setList(List<LocuDetailBean> list) {
		this.locuDetailBeans = list;
		map.clear();
		notifyDataSetChanged();
	}

	@Override
	public LocuDetailBean getItem(int position) {
		return locuDetailBeans.get(position);
	}

	/**
	 * 初始化图片加载器
	 */
	private void initFDImageLoader() {
		imageLoader = ImageLoader.getInstance(mContext);
	}

	public void setExtendMore(boolean isMore) {
		this.isMore = isMore;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 未展开时最多只显示一条
		int length = 1;
		// When collapsed, at most one row shows: five items give 1, none give 0. After
		// setExtendMore(true), every row shows.
		return isMore ? locuDetailBeans.size() : Math.min(length, locuDetailBeans.size());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = super.getView(position, convertView, parent);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ivLL);

		// A layout already stored in the map for this position is not filled again. A layout
		// that is new or was stored for another position is filled for this position.
		if (map.get(position) != ll) { //如果不存在，则给加载图片
			map.values().remove(ll);
			setItemImg(ll, position);
			map.put(position, ll);
		}

		return v;
	}

	/**
	 * 设置上面用户所上传的图片
	 * @param ll
	 * @param position 
	 */
	public void setItemImg(LinearLayout ll, final int position) {
		List<PicBean> picBeans = locuDetailBeans.get(position).getPicBeans();
		// With no picture list, the layout is left as it was, including any views added earlier.
		if (picBeans == null) {
			return;
		}
		int size = picBeans.size();
		FDDebug.d("position" + position + "size" + size);

		final List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				AtlasItemJS atlasItemJS = new AtlasItemJS();
				atlasItemJS.setPic(picBeans.get(i).getPic());
				// Picture ids are the index, and thumbnail ids are one higher: the third picture
				// gets pic id 2 and thumbnail id 3.
				atlasItemJS.setPic_id(i + "");
				atlasItemJS.setPic_suffix(".jpg");
				atlasItemJS.setThumbnail(picBeans.get(i).getThumbnails());
				atlasItemJS.setThumbnail_id((i + 1) + "");
				atlasItemJS.setThumbnail_suffix(".jpg");
				mlist.add(atlasItemJS);
			}
		}

		//动态添加view
		ll.removeAllViews();
		for (int i = 0; i < picBeans.size(); i++) {
			final RoundAngleImageView roundAngleImageView = new RoundAngleImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FDUnitUtil.dp2px(mContext, 50),
			        FDUnitUtil.dp2px(mContext, 50));
			// Each thumbnail is 50dp square, with a 10dp gap before every one except the first.
			if (i != 0) {
				lp.leftMargin = FDUnitUtil.dp2px(mContext, 10);
			}
			roundAngleImageView.setLayoutParams(lp);
			roundAngleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(InterfaceUrls.BASE_FILE_URL + picBeans.get(i)
			        .getThumbnails(), roundAngleImageView);
			// The tag is the index into mlist, so the dialog opens at the tapped picture.
			roundAngleImageView.setTag(i);
			roundAngleImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					new ShowBigPicDialog(mContext).show(view, mlist, (Integer) view.getTag());
				}
			});

			ll.addView(roundAngleImageView);
		}
	}

}
