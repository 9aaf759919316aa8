/*
 * Shared base for the integration tests, which keeps a single HBase mini cluster and a single
 * Spring context in static fields for the whole JVM. loadContext starts both once, whichever test
 * class runs first, and later classes reuse them. writeRows creates a one-family table, fills it
 * through the shared column writer and flushes, so the rows can be read as soon as it returns.
 */
package com.lc.ibps.bigdata.hbase;

import com.lc.ibps.api.base.id.SequenceIdGenerator;
import com.lc.ibps.bigdata.hbase.api.rowid.RowIdGenerator;
import com.lc.ibps.bigdata.hbase.api.writer.HBaseTableWriter;
import com.lc.ibps.bigdata.hbase.writer.DefaultHBaseColumnWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.BeforeClass;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * 测试基类：HBase微集群与Spring上下文，每个JVM启动一次
 *
 */
public abstract class HBaseTestSupport {

	/**
	 * Static, so every subclass and test class reaches the same cluster and context.
	 */
	protected static HBaseTestingUtility host;
	protected static ConfigurableApplicationContext context;

	/**
	 * 启动HBase微集群，并把其ZooKeeper端口交给默认配置
	 */
	public static HBaseTestingUtility startHost() throws Exception {
		HBaseTestingUtility host = new HBaseTestingUtility();
		host.startMiniCluster();
		// The prefix hbase.conf.def. followed by an HBase setting name carries the value to the
		// def configuration; here the value is the mini cluster's random client port.
		System.setProperty("hbase.conf.def.hbase.zookeeper.property.clientPort",
				String.valueOf(host.getZkCluster().getClientPort()));
		return host;
	}

	@BeforeClass
	public static synchronized void loadContext() throws Exception {
		// Together with synchronized, this null check means only the first caller starts a
		// cluster; context is assigned only after refresh succeeds.
		if (null == context) {
			host = startHost();
			GenericXmlApplicationContext ctx = new GenericXmlApplicationContext();
			ctx.registerBean("idGenerator", SequenceIdGenerator.class);
			ctx.load("classpath:ibps-hbase.xml");
			ctx.refresh();
			context = ctx;
		}
	}

	/**
	 * 建表并写入count行，列info:name为n0、n1……，返回rowid
	 */
	protected static List<String> writeRows(String tableName, int count) throws IOException {
		// Calling this on a table that already exists leaves the table unchanged.
		context.getBean(HBaseTableWriter.class).create(tableName, new String[] { "info" });
		DefaultHBaseColumnWriter writer = context.getBean(DefaultHBaseColumnWriter.class);
		// The writer bean is shared, so this retargets it for every caller until someone sets
		// another table.
		writer.setTableName(tableName);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String rowid = Bytes.toString(context.getBean(RowIdGenerator.class).nextId());
			// Row i gets the value "n" + i, so the i-th returned id has name n{i}.
			writer.put(rowid, "info", "name", "n" + i);
			ids.add(rowid);
		}
		// Flushes so that callers can read every row right away.
		writer.flush(true);
		return ids;
	}
}
