/*
 * Declares paging bounds as boxed Integers, so implementations may return null.
 */
package com.lc.ibps.bigdata.hbase.api.query;

/**
 * HBase分页
 *
 */
public interface HBaseQueryPage {

	Integer getPageSize();

	Integer getStartIndex();
}
