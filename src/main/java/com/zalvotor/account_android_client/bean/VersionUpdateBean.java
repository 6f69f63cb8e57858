/*
 * Describes one app upgrade: the old and new version numbers and names, the new package's download
 * address, its notes, size and download count, and the force and release flags. Every field is a
 * boxed number or a String behind plain accessors, so any of them can be null, and toString lists
 * all twelve.
 */
package com.zalvotor.account_android_client.bean;

import java.io.Serializable;

public class VersionUpdateBean implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from computing one from the class shape,
	 * so edits that keep the fields compatible do not make earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 主键. */
	private Integer updateId;

	/** 老版本号. */
	private Integer oldVer;
	/** 老版本号名称. */
	private String oldVerName;

	/** 新版本号. */
	private Integer newVer;
	/** 新版本号名称. */
	private String newVerName;

	/** 新版本下载地址. */
	private String updateUrl;

	/** 升级信息. */
	private String updateInfo;

	/** 包大小. */
	private Double updateSize;

	/** 下载次数. */
	private Integer downNum;

	/** 是否强制更新. */
	private Integer isForce;

	/** 添加时间. */
	private String addTime;

	/** 是否发布状态. */
	private Integer isRelease;

	public Integer getUpdateId() {
		return updateId;
	}

	public void setUpdateId(Integer updateId) {
		this.updateId = updateId;
	}

	public Integer getOldVer() {
		return oldVer;
	}

	public void setOldVer(Integer oldVer) {
		this.oldVer = oldVer;
	}

	public String getOldVerName() {
		return oldVerName;
	}

	public void setOldVerName(String oldVerName) {
		this.oldVerName = oldVerName;
	}

	public Integer getNewVer() {
		return newVer;
	}

	public void setNewVer(Integer newVer) {
		this.newVer = newVer;
	}

	public String getNewVerName() {
		return newVerName;
	}

	public void setNewVerName(String newVerName) {
		this.newVerName = newVerName;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * updateSize is a Double, so using it in arithmetic unboxes it and fails on null just as the
	 * Integer fields do.
	 */
	public Double getUpdateSize() {
		return updateSize;
	}

	public void setUpdateSize(Double updateSize) {
		this.updateSize = updateSize;
	}

	public Integer getDownNum() {
		return downNum;
	}

	public void setDownNum(Integer downNum) {
		this.downNum = downNum;
	}

	/**
	 * Returns null when the value was never set. A comparison with a primitive, as in getIsForce()
	 * == 1, unboxes it and throws NullPointerException on null.
	 */
	public Integer getIsForce() {
		return isForce;
	}

	public void setIsForce(Integer isForce) {
		this.isForce = isForce;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Integer getIsRelease() {
		return isRelease;
	}

	public void setIsRelease(Integer isRelease) {
		this.isRelease = isRelease;
	}

	/**
	 * Fields print in declaration order, and each null field appears as null.
	 */
	@Override
	public String toString() {
		return "VersionUpdateBean [updateId=" + updateId + ", oldVer=" + oldVer
				+ ", oldVerName=" + oldVerName + ", newVer=" + newVer
				+ ", newVerName=" + newVerName + ", updateUrl=" + updateUrl
				+ ", updateInfo=" + updateInfo + ", updateSize=" + updateSize
				+ ", downNum=" + downNum + ", isForce=" + isForce
				+ ", addTime=" + addTime + ", isRelease=" + isRelease + "]";
	}

}
