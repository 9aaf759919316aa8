/*
 * Declares cell, row and filtered lookups over HBase tables that return entity wrappers rather
 * than raw cells. Every operation comes as a pair: one without confKey, and one taking confKey
 * first with the same remaining parameters. Conditions are passed either as HBaseQueryCondition
 * varargs, which may be empty, or as an HBase FilterList.
 */
package com.lc.ibps.bigdata.hbase.api.query;

import com.lc.ibps.bigdata.hbase.api.query.model.HBaseFieldEntity;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseRowEntity;

import java.util.List;

import org.apache.hadoop.hbase.filter.FilterList;

/**
 * HBase数据查询器，confKey为空使用默认配置
 *
 */
public interface HBaseDataQuerier {

	HBaseFieldEntity getColumn(String tableName, String rowid, String columnFamily, String key);

	HBaseFieldEntity getColumn(String confKey, String tableName, String rowid, String columnFamily, String key);

	HBaseRowEntity getRow(String tableName, String rowid);

	HBaseRowEntity getRow(String confKey, String tableName, String rowid);

	List<HBaseRowEntity> findByFilter(String tableName, HBaseQueryCondition... filters);

	List<HBaseRowEntity> findByFilter(String confKey, String tableName, HBaseQueryCondition... filters);

	/**
	 * Paged variant; HBaseQueryPage gives a start index and a page size as Integer, so either may
	 * be null.
	 */
	List<HBaseRowEntity> queryByFilter(String tableName, HBaseQueryPage page, HBaseQueryCondition... filters);

	List<HBaseRowEntity> queryByFilter(String confKey, String tableName, HBaseQueryPage page, HBaseQueryCondition... filters);

	List<HBaseRowEntity> queryByFilter(String tableName, FilterList filters);

	List<HBaseRowEntity> queryByFilter(String confKey, String tableName, FilterList filters);

	long countAll(String tableName, HBaseQueryCondition... filters);

	long countAll(String confKey, String tableName, HBaseQueryCondition... filters);
}
