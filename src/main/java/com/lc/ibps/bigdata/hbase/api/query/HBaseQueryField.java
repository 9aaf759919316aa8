/*
 * Describes one column comparison: operator, column family, column name and compared value.
 */
package com.lc.ibps.bigdata.hbase.api.query;

/**
 * HBase查询字段
 *
 */
public interface HBaseQueryField {

	HBaseQueryOP getCompare();

	String getColumnFamily();

	String getColumn();

	String getValue();
}
