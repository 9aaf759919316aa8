/*
 * Comparison operators a query field applies when testing a column value.
 */
package com.lc.ibps.bigdata.hbase.api.query;

/**
 * HBase查询比较符，与HBase的CompareOp同名
 *
 */
public enum HBaseQueryOP {
	LESS, LESS_OR_EQUAL, EQUAL, NOT_EQUAL, GREATER_OR_EQUAL, GREATER
}
