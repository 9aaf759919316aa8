/*
 * Declares a generator that produces each next row key as raw bytes.
 */
package com.lc.ibps.bigdata.hbase.api.rowid;

/**
 * rowid生成器
 *
 */
public interface RowIdGenerator {

	byte[] nextId();
}
