/*
 * Runs the data querier against the shared mini cluster: reading a column and a row, raw
 * FilterList scans, condition-based find and count, and paging. Condition objects come from two
 * helpers that fix the family to info. The tests use them to check the default AND combination,
 * MUST_PASS_ONE, a GREATER comparison, and that pages follow row-key order even though consecutive
 * ids land in different partitions.
 */
package com.lc.ibps.bigdata.hbase.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.bigdata.hbase.HBaseTestSupport;
import com.lc.ibps.bigdata.hbase.api.query.HBaseDataQuerier;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryCondition;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryOP;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseRowEntity;
import com.lc.ibps.bigdata.hbase.writer.DefaultHBaseColumnWriter;

import java.util.ArrayList;
import java.util.Collections;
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
		// toMap holds the row key under "rowid" and each column under its bare column name,
		// without the family.
		assertEquals(ids.get(1), row.get("rowid"));
		assertEquals("n1", row.get("name"));

		FilterList filters = new FilterList(new SingleColumnValueFilter(Bytes.toBytes("info"), Bytes.toBytes("name"),
				CompareOperator.EQUAL, Bytes.toBytes("n2")));
		List<HBaseRowEntity> found = querier.queryByFilter("t_query", filters);
		assertEquals(1, found.size());
		assertEquals(ids.get(2), found.get(0).getRowid());
		// With no condition, every row is returned.
		assertEquals(3, querier.findByFilter("t_query").size());
		assertEquals(3, querier.countAll("t_query"));
	}

	/**
	 * All conditions built here test the info family.
	 */
	private static HBaseQueryCondition condition(FilterList.Operator operator, HBaseQueryOP compare, String column, String value) {
		return new DefaultHBaseQueryCondition(operator, new DefaultHBaseQueryField(compare, "info", column, value));
	}

	/**
	 * The operator is left null; the assertions below show that such a condition is ANDed with the
	 * others.
	 */
	private static HBaseQueryCondition nameIs(String value) {
		return condition(null, HBaseQueryOP.EQUAL, "name", value);
	}

	private static List<String> rowids(List<HBaseRowEntity> rows) {
		List<String> ids = new ArrayList<String>();
		for (HBaseRowEntity row : rows) {
			ids.add(row.getRowid());
		}
		return ids;
	}

	@Test
	public void conditionFindsAndCountsMatchingRows() throws Exception {
		List<String> ids = writeRows("t_condition", 5);
		HBaseDataQuerier querier = context.getBean(HBaseDataQuerier.class);
		List<HBaseRowEntity> found = querier.findByFilter("t_condition", nameIs("n3"));
		assertEquals(1, found.size());
		assertEquals(ids.get(3), found.get(0).toMap().get("rowid"));
		assertEquals("n3", found.get(0).toMap().get("name"));
		assertTrue(querier.findByFilter("t_condition", nameIs("none")).isEmpty());
		assertEquals(1, querier.countAll("t_condition", nameIs("n3")));

		// 不同列的条件：与、或，以及比较符
		DefaultHBaseColumnWriter writer = context.getBean(DefaultHBaseColumnWriter.class);
		writer.setTableName("t_condition");
		for (int i = 0; i < 5; i++) {
			// Adds an age cell to each existing row, so row i has name n{i} and age i.
			writer.put(ids.get(i), "info", "age", String.valueOf(i));
		}
		writer.flush(true);
		HBaseQueryCondition ageIs3 = condition(null, HBaseQueryOP.EQUAL, "age", "3");
		// The AND of name n3 and age 3 holds only for row 3.
		assertEquals(ids.subList(3, 4), rowids(querier.findByFilter("t_condition", nameIs("n3"), ageIs3)));
		assertTrue(querier.findByFilter("t_condition", nameIs("n2"), ageIs3).isEmpty());
		HBaseQueryCondition orAgeIs3 = condition(FilterList.Operator.MUST_PASS_ONE, HBaseQueryOP.EQUAL, "age", "3");
		// MUST_PASS_ONE on the second condition makes it an OR: name n1 matches row 1 and age 3
		// matches row 3, giving 2.
		assertEquals(2, querier.findByFilter("t_condition", nameIs("n1"), orAgeIs3).size());
		// Ages 3 and 4 are greater than 2, so two rows match.
		assertEquals(2, querier.countAll("t_condition", condition(null, HBaseQueryOP.GREATER, "age", "2")));
	}

	@Test
	public void pagesFollowRowKeyOrderAcrossRegions() throws Exception {
		List<String> ids = writeRows("t_page", 5);
		// The partition prefix rotates between consecutive ids, so write order is not key order,
		// and the expected pages use the sorted ids.
		Collections.sort(ids);
		HBaseDataQuerier querier = context.getBean(HBaseDataQuerier.class);
		// This field names only the family, with no column and no value.
		HBaseQueryCondition inInfo = new DefaultHBaseQueryCondition(null, new DefaultHBaseQueryField(HBaseQueryOP.EQUAL, "info"));
		for (int pageNo = 1; pageNo <= 4; pageNo++) {
			// With size 2 and 5 rows: page 1 is [0,2), page 2 is [2,4), page 3 is [4,5), and page
			// 4 is [5,5), which is empty.
			List<String> expected = ids.subList(Math.min(2 * pageNo - 2, 5), Math.min(2 * pageNo, 5));
			assertEquals(expected, rowids(querier.queryByFilter("t_page", new DefaultHBaseQueryPage(pageNo, 2))));
			assertEquals(expected, rowids(querier.queryByFilter("t_page", new DefaultHBaseQueryPage(pageNo, 2), inInfo)));
		}
	}
}
