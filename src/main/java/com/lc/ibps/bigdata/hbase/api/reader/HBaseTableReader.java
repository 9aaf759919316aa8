/*
 * Declares a table-existence check, with and without a configuration key.
 */
package com.lc.ibps.bigdata.hbase.api.reader;

/**
 * HBase表读取器
 *
 */
public interface HBaseTableReader {

	boolean isExist(String tableName);

	boolean isExist(String confKey, String tableName);
}
