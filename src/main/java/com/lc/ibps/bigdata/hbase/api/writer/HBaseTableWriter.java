/*
 * Declares creating a table with given column families, and dropping a table.
 */
package com.lc.ibps.bigdata.hbase.api.writer;

/**
 * HBase表写入器
 *
 */
public interface HBaseTableWriter {

	boolean create(String tableName, String[] columnFamilyArr);

	boolean drop(String tableName);
}
