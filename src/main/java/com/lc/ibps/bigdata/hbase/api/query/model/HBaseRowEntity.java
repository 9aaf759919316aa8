/*
 * Declares a row: a rowid, a list of columns and a string map view.
 */
package com.lc.ibps.bigdata.hbase.api.query.model;

import java.util.List;
import java.util.Map;

/**
 * HBase数据行
 *
 */
public interface HBaseRowEntity {

	String getRowid();

	List<HBaseFieldEntity> getFields();

	Map<String, String> toMap();
}
