/*
 * Pairs one query field with a FilterList.Operator, the HBase combinator (MUST_PASS_ALL or
 * MUST_PASS_ONE) for joining filters; both are set at construction and may be replaced through
 * setters.
 */
package com.lc.ibps.bigdata.hbase.query;

import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryCondition;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryField;

import org.apache.hadoop.hbase.filter.FilterList;

public class DefaultHBaseQueryCondition implements HBaseQueryCondition {

	private HBaseQueryField field;
	private FilterList.Operator operator;

	public DefaultHBaseQueryCondition(FilterList.Operator operator, HBaseQueryField field) {
		this.operator = operator;
		this.field = field;
	}

	public void setField(HBaseQueryField field) {
		this.field = field;
	}

	public void setOperator(FilterList.Operator operator) {
		this.operator = operator;
	}
	
	@Override
	public HBaseQueryField getField() {
		return field;
	}

	public FilterList.Operator getOperator() {
		return operator;
	}

}
