/*
 * Mutable bean holding one keyed set of HBase settings: a string map of Hadoop properties, a
 * default flag, a put batch count and three integers for partitioning. Each of the seven fields
 * has a plain getter and setter with no checks, so unset integers read as zero and the map stays
 * null until it is set.
 */
package com.lc.ibps.bigdata.hbase.api.config;

import java.util.Map;

/**
 * HBase配置
 *
 */
public class HBaseConfig {
	// 配置键
	private String key;
	// 是否默认配置
	private boolean def;
	// Hadoop配置项
	private Map<String, String> settingMap;
	// 集中提交记录数
	private int maxPutCount;
	// 分区
	private int partition;
	// 分区id长度
	private int partlen;
	// 主键长度
	private int pklen;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isDef() {
		return def;
	}

	public void setDef(boolean def) {
		this.def = def;
	}

	public Map<String, String> getSettingMap() {
		return settingMap;
	}

	/**
	 * Stores the caller's map reference, so later changes to that map show through getSettingMap.
	 */
	public void setSettingMap(Map<String, String> settingMap) {
		this.settingMap = settingMap;
	}

	public int getMaxPutCount() {
		return maxPutCount;
	}

	public void setMaxPutCount(int maxPutCount) {
		this.maxPutCount = maxPutCount;
	}

	public int getPartition() {
		return partition;
	}

	public void setPartition(int partition) {
		this.partition = partition;
	}

	public int getPartlen() {
		return partlen;
	}

	public void setPartlen(int partlen) {
		this.partlen = partlen;
	}

	public int getPklen() {
		return pklen;
	}

	public void setPklen(int pklen) {
		this.pklen = pklen;
	}
}
