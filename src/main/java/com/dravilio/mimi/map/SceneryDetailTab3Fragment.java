/*
 * Supplies only its own layout, fragment_scenery_detail_tab3, which must contain a content_tv.
 */
package com.dravilio.mimi.map;

import com.t20000.lvji.R;

/**
 * 景区详情的推荐路线(route_proposal)页，内容由 AttractionsDetail 通过 refreshView 传入
 */
public class SceneryDetailTab3Fragment extends SceneryDetailTextFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_scenery_detail_tab3;
	}
}
