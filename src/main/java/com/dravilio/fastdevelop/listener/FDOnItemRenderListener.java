/*
 * Single callback that receives an FDItemModel.
 */
package com.dravilio.fastdevelop.listener;

import com.dravilio.fastdevelop.bean.FDItemModel;

public interface FDOnItemRenderListener {
	public void onItemRender(FDItemModel fdItemModel);
}
