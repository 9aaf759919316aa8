/*
 * Holds one column comparison for an HBase query: the HBaseQueryOP comparison plus the namespace,
 * column family, column and value it applies to. The constructors chain, each adding one argument,
 * so any field not passed stays null until its setter is called. The namespace can only be set
 * through its setter.
 */
package com.lc.ibps.bigdata.hbase.query;

import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryField;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryOP;

public class DefaultHBaseQueryField implements HBaseQueryField {
	private HBaseQueryOP compare;
	// 命名空间
	private String nameSpace;
	// 列簇名称
	private String columnFamily;
	// 列名称
	private String column;
	private String value;

	public DefaultHBaseQueryField(HBaseQueryOP compare) {
		this.compare = compare;
	}

	public DefaultHBaseQueryField(HBaseQueryOP compare, String columnFamily) {
		this(compare);
		this.columnFamily = columnFamily;
	}

	public DefaultHBaseQueryField(HBaseQueryOP compare, String columnFamily, String column) {
		this(compare, columnFamily);
		this.column = column;
	}

	/**
	 * Delegates down the constructor chain, so compare and columnFamily are assigned before column
	 * and value.
	 */
	public DefaultHBaseQueryField(HBaseQueryOP compare, String columnFamily, String column, String value) {
		this(compare, columnFamily, column);
		this.value = value;
	}

	public void setCompare(HBaseQueryOP compare) {
		this.compare = compare;
	}

	public void setColumnFamily(String columnFamily) {
		this.columnFamily = columnFamily;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public HBaseQueryOP getCompare() {
		return compare;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	@Override
	public String getColumnFamily() {
		return columnFamily;
	}

	@Override
	public String getColumn() {
		return column;
	}

	@Override
	public String getValue() {
		return value;
	}

}
