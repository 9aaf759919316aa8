/*
 * Runs the table writer, column writer, readers and querier against the shared mini cluster and
 * Spring context. Each test creates its own table name, so tests do not see each other's rows,
 * although they share one column writer whose target table each test resets. The tests pin down
 * row id layout and split keys, create and drop behaviour, buffered and automatic flushing,
 * deletes, cell counts, connection release, and the null or zero results given for a missing
 * table.
 */
package com.lc.ibps.bigdata.hbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.bigdata.hbase.api.config.HBaseConfigContext;
import com.lc.ibps.bigdata.hbase.api.query.HBaseDataQuerier;
import com.lc.ibps.bigdata.hbase.api.reader.HBaseColumnReader;
import com.lc.ibps.bigdata.hbase.api.reader.HBaseTableReader;
import com.lc.ibps.bigdata.hbase.api.rowid.RowIdGenerator;
import com.lc.ibps.bigdata.hbase.api.rowid.SplitIdsCalculator;
import com.lc.ibps.bigdata.hbase.api.writer.HBaseTableWriter;
import com.lc.ibps.bigdata.hbase.rowid.PartitionRowIdManager;
import com.lc.ibps.bigdata.hbase.writer.DefaultHBaseColumnWriter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.TableDescriptor;
import org.apache.hadoop.hbase.coprocessor.AggregateImplementation;
import org.apache.hadoop.hbase.filter.FilterList;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

public class HBaseJobsTest extends HBaseTestSupport {

	@Test
	public void rowIdIsPaddedPartitionThenIdAndSplitKeysArePartitionLessOne() {
		RowIdGenerator generator = context.getBean(RowIdGenerator.class);
		String first = Bytes.toString(generator.nextId());
		String second = Bytes.toString(generator.nextId());
		// Seven zeros, then a one-digit partition, then 25 digits of id; the whole key is 32
		// characters.
		assertTrue(first, first.matches("0{7}\\d{25}"));
		// The partition digit rotates: if the first key's digit is 7, the second key must start
		// with 00000008; after 9 it wraps to 0.
		assertEquals("0000000" + (first.charAt(7) - '0' + 1) % 10, second.substring(0, 8));
		assertNotEquals(first.substring(8), second.substring(8));

		byte[][] splitKeys = context.getBean(SplitIdsCalculator.class).calcSplitIds();
		// Nine split keys give the ten regions that a created table is expected to have.
		assertEquals(9, splitKeys.length);
		// Each split key is its partition number padded to eight digits, followed by 24 zeros.
		assertEquals("00000001000000000000000000000000", Bytes.toString(splitKeys[0]));
		assertEquals("00000009000000000000000000000000", Bytes.toString(splitKeys[8]));

		// 默认20个分区：分区1与10的分割键不同，且依次递增
		splitKeys = new PartitionRowIdManager().calcSplitIds();
		// With the default count of 20 partitions there are 19 keys; the loop requires each key to
		// sort strictly after the one before it.
		assertEquals(19, splitKeys.length);
		for (int i = 1; i < splitKeys.length; i++) {
			assertTrue(Bytes.toString(splitKeys[i]), Bytes.compareTo(splitKeys[i - 1], splitKeys[i]) < 0);
		}
	}

	@Test
	public void createMakesPartitionedTableAndDropRemovesIt() throws Exception {
		HBaseTableWriter tableWriter = context.getBean(HBaseTableWriter.class);
		HBaseTableReader tableReader = context.getBean(HBaseTableReader.class);
		TableName tbl = TableName.valueOf("t_table");
		assertTrue(tableWriter.create("t_table", new String[] { "info", "ext" }));
		assertTrue(tableReader.isExist("t_table"));
		TableDescriptor desc = host.getAdmin().getDescriptor(tbl);
		// Ten regions matches the nine split keys of the context's calculator.
		assertEquals(10, host.getAdmin().getRegions(tbl).size());
		assertEquals(2, desc.getColumnFamilyCount());
		assertTrue(desc.hasCoprocessor(AggregateImplementation.class.getName()));

		// 已存在：不变
		assertTrue(tableWriter.create("t_table", new String[] { "other" }));
		assertEquals(desc, host.getAdmin().getDescriptor(tbl));

		assertTrue(tableWriter.drop("t_table"));
		assertFalse(tableReader.isExist("t_table"));
		// Dropping a table that is already gone also reports true.
		assertTrue(tableWriter.drop("t_table"));
		assertFalse(tableReader.isExist("t_table"));
	}

	@Test
	public void putsAreWrittenOnFlush() throws Exception {
		context.getBean(HBaseTableWriter.class).create("t_write", new String[] { "info" });
		HBaseColumnReader reader = context.getBean(HBaseColumnReader.class);
		DefaultHBaseColumnWriter writer = context.getBean(DefaultHBaseColumnWriter.class);
		writer.setTableName("t_write");
		assertTrue(writer.put("r1", "info", "name", "a"));
		Map<String, Map<String, String>> row = new HashMap<String, Map<String, String>>();
		row.put("info", new HashMap<String, String>());
		row.get("info").put("name", "b");
		row.get("info").put("age", "3");
		assertTrue(writer.put("r2", row));
		assertTrue(writer.put("r3", new HashMap<String, Map<String, String>>()));
		assertTrue(writer.put("r4", Collections.singletonMap("info", Collections.<String, String>emptyMap())));
		// Nothing is written before the flush, so the column reader counts zero.
		assertEquals(0, reader.countAll("t_write"));

		writer.flush(true);
		// The column reader counts cells: one for r1 and two for r2 make 3, while r3 and r4
		// contribute nothing.
		assertEquals(3, reader.countAll("t_write"));
		assertEquals(2, reader.getRow("t_write", "r2").length);
		// A row with no families, or only empty families, is never stored, so reading it gives an
		// empty cell array.
		assertEquals(0, reader.getRow("t_write", "r3").length);
		assertEquals(0, reader.getRow("t_write", "r4").length);
	}

	@Test
	public void reachingMaxPutCountFlushesByItself() throws Exception {
		int maxPutCount = context.getBean(HBaseConfigContext.class).get().getMaxPutCount();
		context.getBean(HBaseTableWriter.class).create("t_autoflush", new String[] { "info" });
		HBaseColumnReader reader = context.getBean(HBaseColumnReader.class);
		DefaultHBaseColumnWriter writer = context.getBean(DefaultHBaseColumnWriter.class);
		writer.setTableName("t_autoflush");
		// Puts r1 through r(maxPutCount-1), one short of the limit, so all of them stay buffered.
		for (int i = 1; i < maxPutCount; i++) {
			writer.put("r" + i, "info", "name", "v");
		}
		assertEquals(0, reader.countAll("t_autoflush"));
		// This put is number maxPutCount and flushes the buffer without an explicit flush call.
		writer.put("r0", "info", "name", "v");
		assertEquals(maxPutCount, reader.countAll("t_autoflush"));
	}

	@Test
	public void deleteRemovesOneRowOrSeveral() throws Exception {
		List<String> ids = writeRows("t_delete", 4);
		HBaseColumnReader reader = context.getBean(HBaseColumnReader.class);
		DefaultHBaseColumnWriter writer = context.getBean(DefaultHBaseColumnWriter.class);
		writer.setTableName("t_delete");
		// The deletes are not flushed, yet the count straight after them expects only one row
		// left.
		assertTrue(writer.delete(ids.get(0)));
		assertTrue(writer.delete(new String[] { ids.get(1), ids.get(2) }));
		assertEquals(1, reader.countAll("t_delete"));
		// The one remaining cell must belong to the fourth row written.
		assertEquals(ids.get(3), Bytes.toString(CellUtil.cloneRow(reader.getAllRow("t_delete")[0])));
	}

	@Test
	public void columnReaderReadsCellRowAllRowsAndCountsCells() throws Exception {
		List<String> ids = writeRows("t_read", 3);
		HBaseColumnReader reader = context.getBean(HBaseColumnReader.class);
		assertEquals("n1", Bytes.toString(CellUtil.cloneValue(reader.getCell("t_read", ids.get(1), "info", "name"))));
		// The overloads with a leading "def" name the configuration key explicitly, and are
		// expected to match the default ones.
		assertEquals("n2", Bytes.toString(CellUtil.cloneValue(reader.getCell("def", "t_read", ids.get(2), "info", "name"))));
		assertEquals(1, reader.getRow("def", "t_read", ids.get(0)).length);
		assertEquals(3, reader.getAllRow("t_read").length);
		assertEquals(3, reader.getAllRow("def", "t_read").length);
		// One cell per row, so the cell count equals the row count of 3.
		assertEquals(3, reader.countAll("def", "t_read"));
	}

	@Test
	public void readsCloseTheirConnections() throws Exception {
		List<String> ids = writeRows("t_release", 1);
		HBaseTableReader tableReader = context.getBean(HBaseTableReader.class);
		HBaseColumnReader reader = context.getBean(HBaseColumnReader.class);
		HBaseDataQuerier querier = context.getBean(HBaseDataQuerier.class);
		// Five rounds of ten reads make 50 calls; growth must stay under 25 threads, so the reads
		// cannot each leave a thread alive.
		int threads = Thread.activeCount();
		for (int i = 0; i < 5; i++) {
			tableReader.isExist("t_release");
			reader.getCell("t_release", ids.get(0), "info", "name");
			reader.getRow("t_release", ids.get(0));
			reader.getAllRow("t_release");
			reader.countAll("t_release");
			querier.getColumn("t_release", ids.get(0), "info", "name");
			querier.getRow("t_release", ids.get(0));
			querier.findByFilter("t_release");
			querier.queryByFilter("t_release", new FilterList());
			querier.countAll("t_release");
		}
		assertTrue(threads + " -> " + Thread.activeCount(), Thread.activeCount() - threads < 25);
	}

	@Test
	public void missingTableReadsAsNullOrZero() {
		HBaseColumnReader reader = context.getBean(HBaseColumnReader.class);
		HBaseDataQuerier querier = context.getBean(HBaseDataQuerier.class);
		assertFalse(context.getBean(HBaseTableReader.class).isExist("t_missing"));
		// A missing table gives null for single and multi-cell reads, and zero for counts, instead
		// of throwing.
		assertNull(reader.getCell("t_missing", "r1", "info", "name"));
		assertNull(reader.getRow("t_missing", "r1"));
		assertNull(reader.getAllRow("t_missing"));
		assertEquals(0, reader.countAll("t_missing"));
		assertNull(querier.getColumn("t_missing", "r1", "info", "name"));
		assertNull(querier.getRow("t_missing", "r1"));
		assertNull(querier.findByFilter("t_missing"));
		assertEquals(0, querier.countAll("t_missing"));
	}
}
