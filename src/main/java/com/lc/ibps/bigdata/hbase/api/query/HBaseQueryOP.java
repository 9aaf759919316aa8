package com.lc.ibps.bigdata.hbase.api.query;

/**
 * HBase查询比较符
 *
 */
public enum HBaseQueryOP {
	EQUAL
}
