/*
 * Grid adapter for picking photos, four per row, with sizes derived from the given view width. The
 * list always ends with two fixed entries, an add button and a remove button. New photos are
 * inserted at the front, so photos fill every index below size()-2. Each MenuItem caches its own
 * inflated view, so getView reuses that view and ignores convertView. Edit mode shows a remove
 * icon on photo entries only, and removed photos move into a separate list until it is cleared.
 */
package com.dravilio.mimi.adapter.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter{
	private Context mContext;
	private GridView gridView;
	private List<MenuItem> menuItems;
	private int maxItemCount = 8;
	/**
	 * 已删除的项目
	 */
	private List<MenuItem> removeItems = new ArrayList<MenuItem>();
	/**
	 * 是否进入编辑状态
	 */
	private boolean isRemoveing = false;
	//当个图标的左右间距
	private int itemMarginLeftRight;
	//单个图标的宽度
	private int itemWidth;
	private int screenWidth;
	private int removeIconWidth;
	private int imageRightMargin;
	//出选框上下和中间的间距
	private int itemorizontalInterval;
	private int itemVerticalInterval;
	public GridAdapter(Context mContext,GridView gridView, int viewWidth){
		this.mContext = mContext;
		this.gridView = gridView;
		itemMarginLeftRight = FDUnitUtil.dp2px(mContext, 10);
		itemorizontalInterval = FDUnitUtil.dp2px(mContext, 7);
		screenWidth=viewWidth;
		// Spacing is about 1.18% of the view width; e.g. a width of 720 gives
		// (int)(720*0.011805556) = 8 px.
		itemorizontalInterval = (int) (screenWidth*0.011805556F);
		imageRightMargin = (int) (screenWidth*0.025F);
		// Four columns share the width with five gaps, two outer and three inner; e.g. 720 px with
		// 8 px gaps gives (720-40)/4 = 170 px.
		itemWidth = (screenWidth - itemorizontalInterval*5)/4;
		// Based on the full screen width rather than viewWidth, so the icon size does not follow
		// the grid width.
		removeIconWidth = (int) (FDDisplayManagerUtil.getWidth(mContext)*0.06875F);
		gridView.setPadding(0, 0, 0, 0);
		initGridView();
		initItems();
	}

	/**
	 * 初始化相册的的设置
	 */
	public void initGridView(){
		gridView.setHorizontalSpacing(itemorizontalInterval);
		gridView.setVerticalSpacing(itemorizontalInterval);
		// The cast requires the grid's parent to be a LinearLayout; any other parent's params
		// throw ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		// Fits exactly three rows plus four gaps, e.g. 170*3+8*4 = 542 px.
		lp.height = itemWidth*3+itemorizontalInterval*4;
		lp.leftMargin = itemorizontalInterval;
		lp.rightMargin = itemorizontalInterval;
		lp.topMargin=0;
		lp.bottomMargin=FDUnitUtil.dp2px(mContext, 5);
	}
	
	/**
	 * 设置是否进入删除编辑状态
	 * @param isRemoveing
	 * @param isClear
	 */
	public void setRemoveImg(boolean isRemoveing, boolean isClear){
		this.isRemoveing = isRemoveing;
		// isClear discards the record of removed photos; without it, earlier removals stay listed.
		if(isClear){
			removeItems.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 设置最多可以添加图片的数量
	 */
	public void setMaxItemCount(int max){
		this.maxItemCount = max;
	}

	public boolean isRemoveing(){
		return isRemoveing;
	}
	
	/**
	 * 删除某项
	 * @param position
	 */
	public void removeItem(int position){
		// Moves the entry into removeItems; remove icons are only offered below size()-2, so the
		// two buttons are not removed through them.
		removeItems.add(menuItems.remove(position));
		notifyDataSetChanged();
	}
	
	/**
	 * 添加一项
	 */
	public MenuItem addItem(String imgPath){
		MenuItem mBtn;
		// Compares the full list size, buttons included; with max 8, the seventh photo is refused.
		if(menuItems.size() >= maxItemCount){
			FDToastUtil.show(mContext, mContext.getString(R.string.tip_max_photo, maxItemCount - 2));
			mBtn = null;
		}else{
			mBtn = new MenuItem();
			mBtn.imgPathName = imgPath;
			// Decoded through FDBitmapUtil with an 80 dp size argument, and the bitmap stays in
			// memory on the MenuItem.
			Bitmap bitmap=FDBitmapUtil.decodeFile(imgPath, FDUnitUtil.dp2px(mContext, 80));
			mBtn.bitmap = bitmap;
			// Index 0 puts the newest photo first and keeps the two buttons at the end.
			menuItems.add(0, mBtn);
			notifyDataSetChanged();
		}
		return mBtn;
	}
	
	/**
	 * 初始化默认添加删除项
	 */
	public void initItems(){
		menuItems = new ArrayList<MenuItem>();
		MenuItem removeBtn = new MenuItem();
		removeBtn.bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.publish_remove);
		// Both buttons are inserted at index 0, so the final order is add, then remove, and later
		// photos push both toward the end.
		menuItems.add(0, removeBtn);
		MenuItem addBtn = new MenuItem();
		addBtn.bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.publish_add);
		menuItems.add(0, addBtn);
	}
	
	public List<MenuItem> getMenuItems(){
		return menuItems;
	}
	
	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId; entries are reached through getMenuItems
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cached view moves with its MenuItem when the list shifts, so each entry keeps its
		// own view whatever position it holds.
		View itemView = menuItems.get(position).itemView;
		if(itemView == null){
			itemView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_gridview, null);
			
			menuItems.get(position).itemView = itemView;
			menuItems.get(position).imageView = (ImageView) itemView.findViewById(R.id.imageView);
			menuItems.get(position).removeIv = (ImageView) itemView.findViewById(R.id.removeIv);
			
			setItemSize(itemView ,position);
			// Runs after setItemSize and overwrites the image width and height with the full
			// itemWidth; the margins set there remain.
			setItemImageViewSize((RelativeLayout.LayoutParams)menuItems.get(position).imageView.getLayoutParams());
		}
		setItemData(position);
		return itemView;
	}
	
	public void setItemData(int position){
		ImageView itemImagewView = menuItems.get(position).imageView;
		if(menuItems.get(position).bitmap != null){
			itemImagewView.setImageBitmap(menuItems.get(position).bitmap);
		}
		ImageView removeIv = menuItems.get(position).removeIv;
		// Only photo entries, below the two trailing buttons, get the icon, and only in edit mode.
		if(isRemoveing && (position < (menuItems.size() - 2))){
			removeIv.setVisibility(View.VISIBLE);
			SetImageUtil.setViewImage(removeIv, R.drawable.publish_remove_icon);
		}else{
			removeIv.setVisibility(View.GONE);
		}
	}
	
	private void setItemSize(View view,int position){
		AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(itemWidth,itemWidth);
		view.setLayoutParams(itemLp);
		view.findViewById(R.id.removeIv).getLayoutParams().width=removeIconWidth;
		view.findViewById(R.id.removeIv).getLayoutParams().height=removeIconWidth;
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)view.findViewById(R.id.imageView).getLayoutParams();
		rp.width=itemWidth-removeIconWidth;
		rp.height = itemWidth-removeIconWidth;
		rp.setMargins(imageRightMargin, imageRightMargin, imageRightMargin, imageRightMargin);
	}
	
	private void setItemImageViewSize(RelativeLayout.LayoutParams itemLp){
			itemLp.width=itemWidth;
			itemLp.height=itemWidth;
	}

	public class MenuItem{
		
		private String imgPathName;
		private Bitmap bitmap;
		private ImageView imageView;
		private View itemView;
		private ImageView removeIv;
		
		public String getImgPathName() {
			return imgPathName;
		}
		public void setImgPathName(String imgPathName) {
			this.imgPathName = imgPathName;
		}	
	}
}
