/*
 * Pairs one query field with the FilterList operator that combines it.
 */
package com.lc.ibps.bigdata.hbase.api.query;

import org.apache.hadoop.hbase.filter.FilterList;

/**
 * HBase查询条件
 *
 */
public interface HBaseQueryCondition {

	HBaseQueryField getField();

	FilterList.Operator getOperator();
}
