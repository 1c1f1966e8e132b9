package com.dravilio.mimi.util.customview.wheel;

/**
 * wheelview 数据适配器
 */
public interface WheelAdapter {
    /**
     * @return item字符串数组长度
     */
    public int getItemsCount();

    /**
     * @param index item index。 In {0..getItemsCount()-1}
     * @return item
     */
    public String getItem(int index);

    /**
     * @return item最大长度，表示字符最多的item的长度。
     */
    public int getMaximumLength();
}
