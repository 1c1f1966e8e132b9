/*
 * A ViewPager that builds three fixed pages once, inside its adapter's constructor: type choice at
 * index 0, function keys at index 1 (shown first) and search at index 2. The adapter sizes every
 * icon from the screen width and registers itself as the click listener for the blocks. Its
 * onClick either moves the pager between the three indexes or starts MapItemsActivity with the
 * clicked choice block's resource id as the "id" extra. Paging works only through those indexes,
 * so the order in which pages are added must match the setCurrentItem calls.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravilio.fastdevelop.afinal.FinalActivity;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.map.MapItemsActivity;
import com.t20000.lvji.R;

import java.util.ArrayList;

/**
 * 地图界面 上部操作块
 * 内有三个页面：类型选择、功能键、搜索
 * 
 * */
public class FunctionBlockViewPage extends ViewPager {
	/**
	 * Kept for the screen-width query in the adapter and as the context that starts
	 * MapItemsActivity.
	 */
	Context context;
	// 搜索输入框
	private EditText searchET;

	public FunctionBlockViewPage(Context context) {
		super(context);
		this.context = context;
		init();
		// Runs after init, so the pages and searchET already exist when this view is handed to
		// FinalActivity.initInjectedView.
		FinalActivity.initInjectedView(context, this);
	}

	public FunctionBlockViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	/**
	 * setCurrentItem must come after setAdapter. With only three pages, index 1 places the choice
	 * page to the left and the search page to the right of the start page.
	 */
	private void init() {
		setAdapter(new FBVPAdapter());
		setCurrentItem(1);
	}

	/**
	 * An inner class, so its listener can call the pager's setCurrentItem and assign the outer
	 * searchET field.
	 */
	class FBVPAdapter extends PagerAdapter implements OnClickListener {
		/**
		 * List order fixes the page indexes 0, 1 and 2 that getCount, instantiateItem and onClick
		 * rely on.
		 */
		ArrayList<LinearLayout> views = new ArrayList<LinearLayout>();

		public FBVPAdapter() {
			LinearLayout home_map_function_choice = (LinearLayout) inflate(
					getContext(), R.layout.home_map_function_choice, null);

			LinearLayout home_map_function = (LinearLayout) inflate(
					getContext(), R.layout.home_map_function, null);
			LinearLayout home_map_function_search = (LinearLayout) inflate(
					getContext(), R.layout.home_map_function_search, null);

			// Adding in this order is what makes the choice page index 0 and the search page index
			// 2.
			views.add(home_map_function_choice);
			views.add(home_map_function);
			views.add(home_map_function_search);

			LinearLayout choice_block_back = (LinearLayout) home_map_function_choice
					.findViewById(R.id.choice_block_back);
			LinearLayout choice_block_service = (LinearLayout) home_map_function_choice
					.findViewById(R.id.choice_block_service);
			LinearLayout choice_block_scenic = (LinearLayout) home_map_function_choice
					.findViewById(R.id.choice_block_scenic);
			LinearLayout choice_block_tripfriend = (LinearLayout) home_map_function_choice
					.findViewById(R.id.choice_block_tripfriend);

			LinearLayout function_block_fuctionkey = (LinearLayout) home_map_function
					.findViewById(R.id.function_block_fuctionkey);
			LinearLayout function_block_list = (LinearLayout) home_map_function
					.findViewById(R.id.function_block_list);
			LinearLayout function_block_filter = (LinearLayout) home_map_function
					.findViewById(R.id.function_block_filter);
			LinearLayout function_block_loc = (LinearLayout) home_map_function
					.findViewById(R.id.function_block_loc);
			LinearLayout function_block_search = (LinearLayout) home_map_function
					.findViewById(R.id.function_block_search);

			LinearLayout search_block_back = (LinearLayout) home_map_function_search
					.findViewById(R.id.search_block_back);
			ImageView search_block_search = (ImageView) home_map_function_search
					.findViewById(R.id.search_block_search_iv);

			ImageView choice_block_scenic_iv = (ImageView) home_map_function_choice
					.findViewById(R.id.choice_block_scenic_iv);
			ImageView choice_block_service_iv = (ImageView) home_map_function_choice
					.findViewById(R.id.choice_block_service_iv);
			ImageView choice_block_tripfriend_iv = (ImageView) home_map_function_choice
					.findViewById(R.id.choice_block_tripfriend_iv);
			ImageView choice_block_back_iv = (ImageView) home_map_function_choice
					.findViewById(R.id.choice_block_back_iv);

			ImageView function_block_fuctionkey_iv = (ImageView) home_map_function
					.findViewById(R.id.function_block_fuctionkey_iv);
			ImageView function_block_list_iv = (ImageView) home_map_function
					.findViewById(R.id.function_block_list_iv);
			ImageView function_block_filter_iv = (ImageView) home_map_function
					.findViewById(R.id.function_block_filter_iv);
			ImageView function_block_loc_iv = (ImageView) home_map_function
					.findViewById(R.id.function_block_loc_iv);
			ImageView function_block_search_iv = (ImageView) home_map_function
					.findViewById(R.id.function_block_search_iv);

			ImageView search_block_back_iv = (ImageView) home_map_function_search
					.findViewById(R.id.search_block_back_iv);
			ImageView search_block_search_iv = (ImageView) home_map_function_search
					.findViewById(R.id.search_block_search_iv);
			LinearLayout search_block_search_frame = (LinearLayout) home_map_function_search
					.findViewById(R.id.search_block_search_frame);
			// This is the only place searchET is set. Since init builds the adapter during
			// construction, the field is filled before either constructor returns.
			searchET = (EditText) home_map_function_search
					.findViewById(R.id.search_block_edittext);

			// 设置点击事件
			choice_block_back.setOnClickListener(this);
			choice_block_service.setOnClickListener(this);
			choice_block_scenic.setOnClickListener(this);
			choice_block_tripfriend.setOnClickListener(this);

			function_block_fuctionkey.setOnClickListener(this);
			function_block_list.setOnClickListener(this);
			function_block_filter.setOnClickListener(this);
			function_block_loc.setOnClickListener(this);
			function_block_search.setOnClickListener(this);

			search_block_back.setOnClickListener(this);
			search_block_search.setOnClickListener(this);

			
			// 图标布局设置
			// 获取屏幕宽度
			int screenWidth = FDDisplayManagerUtil.getWidth(context);
			// 获取图标宽度
			int functionIconWidth = screenWidth / 5;
			// 图标高度
			int functionIconHeight = functionIconWidth * 220 / 288;
			// 取得想要设置的布局参数
			LinearLayout.LayoutParams functionIconParams = new LinearLayout.LayoutParams(
					functionIconWidth, functionIconHeight);
			// The same params object is given to all five function icons and the search page's
			// back icon, so a later change to it would reach each of them. Integer maths
			// truncates: with a width of 1080 the icon is 216 wide and 216*220/288 = 165 high.
			functionIconParams.gravity = Gravity.CENTER_VERTICAL;
			
			// 把布局参数传给视图
			function_block_fuctionkey_iv.setLayoutParams(functionIconParams);
			function_block_list_iv.setLayoutParams(functionIconParams);
			function_block_filter_iv.setLayoutParams(functionIconParams);
			function_block_loc_iv.setLayoutParams(functionIconParams);
			function_block_search_iv.setLayoutParams(functionIconParams);

			// Continuing the 1080 example: 165*0.8 gives 132 high, and 132*198/153 = 170 wide
			// after truncation. Multiplying before dividing keeps the ratio from collapsing to a
			// whole number first.
			int searchIconHeight = (int) (functionIconParams.height * 0.8);
			LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(
					searchIconHeight * 198 / 153, searchIconHeight);
			searchIconParams.gravity = Gravity.CENTER_VERTICAL;
			
			search_block_back_iv.setLayoutParams(functionIconParams);
			search_block_search_iv.setLayoutParams(searchIconParams);

			LinearLayout.LayoutParams searchFrameParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// With the same numbers, the right margin is 170/6 = 28 and the top and bottom margins
			// are 165/8 = 20, so the frame fills its parent minus those gaps.
			searchFrameParams.rightMargin = searchIconParams.width / 6;
			searchFrameParams.topMargin = functionIconParams.height / 8;
			searchFrameParams.bottomMargin = searchFrameParams.topMargin;
			searchFrameParams.gravity = Gravity.CENTER_VERTICAL;

			search_block_search_frame.setLayoutParams(searchFrameParams);

			// 选择类型块的布局
			LinearLayout.LayoutParams filterBlockParams = new LinearLayout.LayoutParams(
					screenWidth / 4,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// Each choice block gets a quarter of the screen width (270 at a width of 1080) and
			// the full height. One shared params object serves all four.
			choice_block_back.setLayoutParams(filterBlockParams);
			choice_block_scenic.setLayoutParams(filterBlockParams);
			choice_block_service.setLayoutParams(filterBlockParams);
			choice_block_tripfriend.setLayoutParams(filterBlockParams);
			
			// The back icon on the choice page takes the block params as well, so it is sized like
			// a whole quarter block rather than like an icon.
			choice_block_back_iv.setLayoutParams(filterBlockParams);

			// 选择类的图标布局
			LinearLayout.LayoutParams filterBlockIconParams = new LinearLayout.LayoutParams(
					functionIconHeight * 110 / 220, functionIconHeight);
			// Icon width is half its height: 165*110/220 = 82 when the height is 165.
			choice_block_scenic_iv.setLayoutParams(filterBlockIconParams);
			choice_block_service_iv.setLayoutParams(filterBlockIconParams);
			choice_block_tripfriend_iv.setLayoutParams(filterBlockIconParams);

			function_block_fuctionkey_iv
					.setBackgroundResource(R.drawable.home_map_functionkey);
			function_block_list_iv
					.setBackgroundResource(R.drawable.home_map_function_list);
			function_block_filter_iv
					.setBackgroundResource(R.drawable.home_map_function_filter);
			function_block_loc_iv
					.setBackgroundResource(R.drawable.home_map_function_loc);
			function_block_search_iv
					.setBackgroundResource(R.drawable.home_map_function_search);

			search_block_back_iv.setBackgroundResource(R.drawable.back);
			search_block_search_iv
					.setBackgroundResource(R.drawable.home_map_function_search_small);
			search_block_search_frame
					.setBackgroundResource(R.drawable.home_map_function_search_frame);

			choice_block_back_iv.setBackgroundResource(R.drawable.back_against);
			choice_block_scenic_iv
					.setBackgroundResource(R.drawable.home_map_function_scenic);
			choice_block_service_iv
					.setBackgroundResource(R.drawable.home_map_function_service);
			choice_block_tripfriend_iv
					.setBackgroundResource(R.drawable.home_map_function_trip_friends);

		}

		/**
		 * Always three, because views is filled once in the constructor and never changed.
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page views themselves serve as the keys returned by instantiateItem, so a view
			// matches only its own page.
			return arg0.equals(arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pre-inflated view is reused rather than inflated again. It must have been
			// removed by destroyItem before this runs again, because adding a view that still has
			// a parent throws IllegalStateException.
			container.addView(views.get(position));

			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the page here lets instantiateItem add the same view back later when the
			// pager scrolls near it again.
			container.removeView(views.get(position));
		}

		/**
		 * The clicked block's resource id is passed as the "id" extra. FLAG_ACTIVITY_NEW_TASK
		 * allows the start to succeed when the context is not an Activity.
		 */
		private void startMapItemsActivity(int id) {
			Intent intent = new Intent(context, MapItemsActivity.class);
			intent.putExtra("id", id);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id. The filter, loc and search-icon views have this
			// listener too, but fall through to default and do nothing.
			switch (v.getId()) {
			case R.id.function_block_fuctionkey:
				// The function-key block moves to the choice page, to the left of the start page.
				setCurrentItem(0);
				break;
			case R.id.function_block_list:
				System.out.println("点击列表");
				break;
			case R.id.function_block_search:
				// Moves to the search page, to the right.
				setCurrentItem(2);
				break;
			case R.id.choice_block_scenic:
				System.out.println("viewpager startActivity");
				startMapItemsActivity(R.id.choice_block_scenic);
				break;
			case R.id.choice_block_service:
				startMapItemsActivity(R.id.choice_block_service);
				break;
			case R.id.choice_block_tripfriend:
				startMapItemsActivity(R.id.choice_block_tripfriend);
				break;
			// Both back blocks share one branch that returns to the function-key page at index 1.
			case R.id.choice_block_back:
			case R.id.search_block_back:
				setCurrentItem(1);
				break;
			default:
				break;
			}

		}

	}

}
