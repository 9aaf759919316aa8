/*
 * Declares single-cell and whole-row puts, single and batch deletes, and a flush that may throw
 * IOException; no method takes a table name or confKey.
 */
package com.lc.ibps.bigdata.hbase.api.writer;

import java.io.IOException;
import java.util.Map;

/**
 * HBase数据列写入器
 *
 */
public interface HBaseColumnWriter {

	boolean put(String rowid, String columnFamily, String key, String value);

	boolean put(String rowid, Map<String, Map<String, String>> rowData);

	void flush(boolean last) throws IOException;

	boolean delete(String rowid);

	boolean delete(String[] rowidArr);
}
