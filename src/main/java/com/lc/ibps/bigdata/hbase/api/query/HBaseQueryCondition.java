package com.lc.ibps.bigdata.hbase.api.query;

/**
 * HBase查询条件
 *
 */
public interface HBaseQueryCondition {

	HBaseQueryField getField();
}
