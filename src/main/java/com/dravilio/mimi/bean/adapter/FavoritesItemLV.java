package com.dravilio.mimi.bean.adapter;

/**
 * 收藏夹列表项
 */
public class FavoritesItemLV {

}
