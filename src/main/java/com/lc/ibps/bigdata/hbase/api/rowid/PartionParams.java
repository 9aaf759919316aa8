/*
 * Declares setters for the three partitioning integers that HBaseConfig also carries.
 */
package com.lc.ibps.bigdata.hbase.api.rowid;

/**
 * 分区参数
 *
 */
public interface PartionParams {

	void setPartition(int partition);

	void setPartlen(int partlen);

	void setPklen(int pklen);
}
