/*
 * Declares reads that return raw HBase Cell objects: one cell, one row, or the cells of a whole
 * table, each with a confKey overload.
 */
package com.lc.ibps.bigdata.hbase.api.reader;

import org.apache.hadoop.hbase.Cell;

/**
 * HBase数据列读取器
 *
 */
public interface HBaseColumnReader {

	Cell getCell(String tableName, String rowid, String columnFamily, String key);

	Cell getCell(String confKey, String tableName, String rowid, String columnFamily, String key);

	Cell[] getRow(String tableName, String rowid);

	Cell[] getRow(String confKey, String tableName, String rowid);

	Cell[] getAllRow(String tableName);

	Cell[] getAllRow(String confKey, String tableName);

	/**
	 * Counts come back as int here, unlike the long countAll in HBaseDataQuerier.
	 */
	int countAll(String tableName);

	int countAll(String confKey, String tableName);
}
