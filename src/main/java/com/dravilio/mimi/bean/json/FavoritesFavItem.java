package com.dravilio.mimi.bean.json;

/**
 * 收藏夹列表项
 */
public class FavoritesFavItem {

}
