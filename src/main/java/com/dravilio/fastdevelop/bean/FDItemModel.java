package com.dravilio.fastdevelop.bean;

/**
 * One list item, as handed to FDOnItemRenderListener and FDOnItemChildViewClickListener.
 */
public class FDItemModel {
}
