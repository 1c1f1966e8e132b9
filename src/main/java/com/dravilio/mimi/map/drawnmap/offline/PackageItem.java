/*
 * Database row for an offline package. It extends the server's package JSON bean with local
 * download state kept as strings, and links each row to its owning city through a many-to-one
 * column.
 */
package com.dravilio.mimi.map.drawnmap.offline;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.ManyToOne;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;
import com.dravilio.mimi.bean.json.PackageItemJson;

/**
 * 本地离线包（PackageItem表）：服务器返回的离线包信息加上本地的下载状态。
 * package_type：0地图基础包，1语音包，2景区（列表头），3室内定位包；
 * state_type：0有更新，1暂停，2下载中，3已完成（安装），4等待，5失败，""新加；
 * isAdd、isUpgrade为"0"/"1"；size为字节数，progress为0~1的下载进度。
 * parent为所属城市，存为city_id列，与OfflineCityItem.childer对应
 */
@Table(name = "PackageItem")
public class PackageItem extends PackageItemJson {

	/**
	 * Primary key of the row, mapped to the id column by the afinal annotation.
	 */
	@Id(column = "id")
	private int id;
	private String isAdd;
	private String isUpgrade;
	private String state_type;
	/**
	 * Progress and size are strings, so they must be parsed to numbers before any arithmetic or
	 * comparison.
	 */
	private String progress;
	private String size;
	/**
	 * Stored as the city_id column rather than embedded, and the annotation maps it to the owning
	 * OfflineCityItem row.
	 */
	@ManyToOne(column = "city_id")
	private OfflineCityItem parent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public String getIsUpgrade() {
		return isUpgrade;
	}

	public void setIsUpgrade(String isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public String getState_type() {
		return state_type;
	}

	public void setState_type(String state_type) {
		this.state_type = state_type;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public OfflineCityItem getParent() {
		return parent;
	}

	public void setParent(OfflineCityItem parent) {
		this.parent = parent;
	}
}
