package com.lc.ibps.bigdata.hbase.query;

import static org.junit.Assert.assertEquals;

import com.lc.ibps.bigdata.hbase.HBaseTestSupport;
import com.lc.ibps.bigdata.hbase.api.query.HBaseDataQuerier;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseRowEntity;

import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.CompareOperator;
import org.apache.hadoop.hbase.filter.FilterList;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

public class DefaultHBaseDataQuerierTest extends HBaseTestSupport {

	@Test
	public void querierReadsColumnRowFiltersAndCountsRows() throws Exception {
		List<String> ids = writeRows("t_query", 3);
		HBaseDataQuerier querier = context.getBean(HBaseDataQuerier.class);
		assertEquals("n0", querier.getColumn("t_query", ids.get(0), "info", "name").getValue());
		Map<String, String> row = querier.getRow("t_query", ids.get(1)).toMap();
		assertEquals(ids.get(1), row.get("rowid"));
		assertEquals("n1", row.get("name"));

		FilterList filters = new FilterList(new SingleColumnValueFilter(Bytes.toBytes("info"), Bytes.toBytes("name"),
				CompareOperator.EQUAL, Bytes.toBytes("n2")));
		List<HBaseRowEntity> found = querier.queryByFilter("t_query", filters);
		assertEquals(1, found.size());
		assertEquals(ids.get(2), found.get(0).getRowid());
		assertEquals(3, querier.findByFilter("t_query").size());
		assertEquals(3, querier.countAll("t_query"));
	}
}
