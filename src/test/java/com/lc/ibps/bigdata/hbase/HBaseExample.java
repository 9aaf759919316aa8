/*
 * Runs the library end to end as a caller would, against an in-process HBase mini cluster. It
 * starts the cluster, loads the Spring context from ibps-hbase.xml, then creates a table and
 * writes three rows through the shared column writer. After one flush it reads the rows back by
 * cell, by row, by condition, by page and by count, deletes a row and drops the table. The finally
 * block closes the context before it shuts the cluster down.
 */
package com.lc.ibps.bigdata.hbase;

import com.lc.ibps.api.base.id.SequenceIdGenerator;
import com.lc.ibps.bigdata.hbase.api.query.HBaseDataQuerier;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryOP;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseRowEntity;
import com.lc.ibps.bigdata.hbase.api.rowid.RowIdGenerator;
import com.lc.ibps.bigdata.hbase.api.writer.HBaseTableWriter;
import com.lc.ibps.bigdata.hbase.query.DefaultHBaseQueryCondition;
import com.lc.ibps.bigdata.hbase.query.DefaultHBaseQueryField;
import com.lc.ibps.bigdata.hbase.query.DefaultHBaseQueryPage;
import com.lc.ibps.bigdata.hbase.writer.DefaultHBaseColumnWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.util.Bytes;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * 示例：以调用方的方式使用本库，HBase微集群作为宿主
 *
 */
public class HBaseExample {

	/**
	 * Converts each entity with toMap, keeping the querier's order, so results print as plain
	 * maps.
	 */
	private static List<Map<String, String>> toMaps(List<HBaseRowEntity> rows) {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		for (HBaseRowEntity row : rows) {
			maps.add(row.toMap());
		}
		return maps;
	}

	public static void main(String[] args) throws Exception {
		// Started before the context is loaded, so the ZooKeeper port property it sets already
		// exists by then.
		HBaseTestingUtility host = HBaseTestSupport.startHost();
		GenericXmlApplicationContext context = new GenericXmlApplicationContext();
		// Registered before load and refresh, so the bean is in the context when refresh builds
		// the beans from the XML.
		context.registerBean("idGenerator", SequenceIdGenerator.class);
		context.load("classpath:ibps-hbase.xml");
		context.refresh();
		try {
			HBaseTableWriter tableWriter = context.getBean(HBaseTableWriter.class);
			RowIdGenerator rowIdGenerator = context.getBean(RowIdGenerator.class);
			DefaultHBaseColumnWriter writer = context.getBean(DefaultHBaseColumnWriter.class);
			HBaseDataQuerier querier = context.getBean(HBaseDataQuerier.class);

			System.out.println("create: " + tableWriter.create("example", new String[] { "info" }));
			writer.setTableName("example");
			List<String> ids = new ArrayList<String>();
			for (String name : new String[] { "alice", "bob", "carol" }) {
				// nextId returns bytes, and the writer and querier take row keys as strings.
				String rowid = Bytes.toString(rowIdGenerator.nextId());
				writer.put(rowid, "info", "name", name);
				ids.add(rowid);
			}
			// Puts are buffered until a flush, so without this line the reads below would not see
			// the three rows.
			writer.flush(true);
			System.out.println("rowids: " + ids);
			System.out.println("cell: " + querier.getColumn("example", ids.get(0), "info", "name").getValue());
			System.out.println("row: " + querier.getRow("example", ids.get(1)).toMap());
			// A null operator with a single condition matches rows whose info:name equals carol.
			System.out.println("name = carol: " + toMaps(querier.findByFilter("example", new DefaultHBaseQueryCondition(null,
					new DefaultHBaseQueryField(HBaseQueryOP.EQUAL, "info", "name", "carol")))));
			// Pages are numbered from 1; with three rows and size 2, page 1 holds two rows and
			// page 2 holds one.
			System.out.println("page 1: " + toMaps(querier.queryByFilter("example", new DefaultHBaseQueryPage(1, 2))));
			System.out.println("page 2: " + toMaps(querier.queryByFilter("example", new DefaultHBaseQueryPage(2, 2))));
			System.out.println("count: " + querier.countAll("example"));
			// No flush follows, and the count that comes next is expected to already be one lower.
			writer.delete(ids.get(0));
			System.out.println("count after delete: " + querier.countAll("example"));
			System.out.println("drop: " + tableWriter.drop("example"));
		} finally {
			// The context is closed first, while the cluster it connects to is still up.
			context.close();
			host.shutdownMiniCluster();
		}
	}
}
