package com.dravilio.mimi.map.drawnmap.bean;

import com.dravilio.mimi.map.drawnmap.locus.LocationItem;

/**
 * 上传和展示用的轨迹点（lat、lon、x、y、time），与数据库中的定位点LocationItem是同一数据
 */
public class LocationBean extends LocationItem {

}
