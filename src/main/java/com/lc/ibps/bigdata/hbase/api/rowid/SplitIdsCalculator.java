package com.lc.ibps.bigdata.hbase.api.rowid;

/**
 * 预分区键计算器（懒加载代理须可转为PartionParams）
 *
 */
public interface SplitIdsCalculator extends PartionParams {

	byte[][] calcSplitIds();
}
