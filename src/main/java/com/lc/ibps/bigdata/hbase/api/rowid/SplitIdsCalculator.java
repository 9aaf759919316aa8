/*
 * Computes the row keys at which a newly created table is divided into regions.
 */
package com.lc.ibps.bigdata.hbase.api.rowid;

/**
 * 预分区键计算器，表写入器经它设置分区参数
 *
 */
public interface SplitIdsCalculator extends PartionParams {

	byte[][] calcSplitIds();
}
