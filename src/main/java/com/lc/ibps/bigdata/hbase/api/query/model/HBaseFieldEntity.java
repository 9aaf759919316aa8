/*
 * Declares one data column as a name and a value, both strings.
 */
package com.lc.ibps.bigdata.hbase.api.query.model;

/**
 * HBase数据列
 *
 */
public interface HBaseFieldEntity {

	String getName();

	String getValue();
}
