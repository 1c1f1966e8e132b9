/*
 * Emoji picker: initView splits the full expression list into pages of 20, pads the last page with
 * blank cells and appends a delete cell, then shows each page as a 7-column grid inside a
 * ViewPager. Taps are forwarded to the host activity through the OnItemCallBack that onAttach
 * takes from it, together with this class's simple name as the source tag.
 */
package com.dravilio.mimi.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravilio.mimi.base.BaseFragment;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认表情：每页20个表情加一个删除格，可左右翻页
 */
public class DefaultExpressionFragment extends BaseFragment {

	private static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;

	/**
	 * Each page holds exactly 21 entries (20 expressions or blanks plus the delete cell), which
	 * fill three rows of 7 columns.
	 */
	List<List<Expression>> pages = new ArrayList<List<Expression>>();

	OnItemCallBack callBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_countenance, null);
		initView();
		return mainView;
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that does not implement OnItemCallBack makes this cast throw a ClassCastException
		// at attach time.
		super.onAttach(activity);
		// 宿主Activity需实现OnItemCallBack
		callBack = (OnItemCallBack) activity;
	}

	public void initView() {
		List<Expression> all = ExpressionUtil.getInstace().getExpressionList(getActivity());
		// Cleared so that repeated calls to initView do not stack duplicate pages.
		pages.clear();
		// Example: 45 expressions give pages starting at 0, 20 and 40, and the last page takes 5
		// and is padded with 15 blanks. An empty list builds no page, and the pager shows nothing.
		for (int start = 0; start < all.size(); start += PAGE_SIZE) {
			// Copied because subList is only a view of the source list, so padding the view
			// directly would insert blanks into the source list.
			List<Expression> page = new ArrayList<Expression>(
					all.subList(start, Math.min(start + PAGE_SIZE, all.size())));
			// 最后一页不足20个用空白格补齐，删除格总在第21格
			while (page.size() < PAGE_SIZE) {
				page.add(new Expression());
			}
			Expression delete = new Expression();
			// The delete cell is marked only by this drawable id; the receiver has to recognise
			// the id to treat the tap as a delete.
			delete.setId(R.drawable.chat_delete);
			page.add(delete);
			pages.add(page);
		}
		ViewPager viewPager = (ViewPager) mainView.findViewById(R.id.expression_vp);
		viewPager.setAdapter(new ExpressionPagerAdapter());
	}

	class ExpressionPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final List<Expression> page = pages.get(position);
			GridView gridView = new GridView(getActivity());
			gridView.setNumColumns(COLUMNS);
			gridView.setAdapter(new ExpressionAdapter(getActivity(), page));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// The index maps straight to page entries, so taps on blank padding cells are
					// reported too, as empty Expression objects.
					callBack.OnItemCallBackClick(page.get(index), DefaultExpressionFragment.this.getClass().getSimpleName());
				}
			});
			// The grid itself is returned as the key object, and isViewFromObject matches it by
			// identity.
			container.addView(gridView);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
