/*
 * Tests how configurations are picked by key and by default flag, and how a picked configuration's
 * setting map becomes a Hadoop Configuration. The config helper builds an HBaseConfig whose only
 * setting is the ZooKeeper quorum, and that quorum string is how each test tells configurations
 * apart. The second test also checks that a lookup of one key made from another thread, while a
 * different key's Configuration is being built, still returns its own configuration.
 */
package com.lc.ibps.bigdata.hbase.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lc.ibps.bigdata.hbase.api.config.HBaseConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.hadoop.conf.Configuration;

import org.junit.Test;

public class DefaultHBaseConfigContextTest {

	private final HBaseConfig other = config("other", false, "host-other");
	private final HBaseConfig def = config("def", true, "host-def");

	private static HBaseConfig config(String key, boolean def, String quorum) {
		HBaseConfig config = new HBaseConfig();
		config.setKey(key);
		config.setDef(def);
		config.setSettingMap(Collections.singletonMap("hbase.zookeeper.quorum", quorum));
		return config;
	}

	@Test
	public void picksDefaultAndKeyedConfigFromListAndMap() {
		DefaultHBaseConfigContext fromList = new DefaultHBaseConfigContext();
		// other comes first in the list, so def is chosen by its flag and not by its position.
		fromList.setConfigCentextList(Arrays.asList(other, def));
		assertSame(def, fromList.get());
		assertSame(other, fromList.get("other"));

		Map<String, HBaseConfig> map = new LinkedHashMap<String, HBaseConfig>();
		map.put("def", def);
		map.put("other", other);
		DefaultHBaseConfigContext fromMap = new DefaultHBaseConfigContext();
		fromMap.setConfigCentextMap(map);
		assertSame(def, fromMap.get());
		assertSame(other, fromMap.get("other"));

		// With no configurations set, asking for the default returns null.
		assertNull(new DefaultHBaseConfigContext().get());
	}

	@Test
	public void settingMapBecomesHBaseConfiguration() throws Exception {
		DefaultHBaseConfigContext configs = new DefaultHBaseConfigContext();
		configs.setConfigCentextList(Arrays.asList(other, def));
		DefaultConfigurationContext context = new DefaultConfigurationContext();
		context.setHbaseConfigContext(configs);
		// Each key's quorum setting must appear in the Configuration that is built for that key.
		assertEquals("host-def", context.get().get("hbase.zookeeper.quorum"));
		assertEquals("host-other", context.get("other").get("hbase.zookeeper.quorum"));

		// 另一线程同时取other：各得各的配置
		AtomicReference<Configuration> fromOther = new AtomicReference<Configuration>();
		HBaseConfig slow = config("slow", false, "host-slow");
		// Every get on this map starts a thread that looks up other, then waits for that thread to
		// finish before returning.
		slow.setSettingMap(new HashMap<String, String>(slow.getSettingMap()) {
			@Override
			public String get(Object key) {
				Thread thread = new Thread(() -> fromOther.set(context.get("other")));
				thread.start();
				try {
					thread.join();
				} catch (InterruptedException e) {
				}
				return super.get(key);
			}
		});
		// The list is replaced so that slow can be looked up through the same context.
		configs.setConfigCentextList(Arrays.asList(other, def, slow));
		assertEquals("host-slow", context.get("slow").get("hbase.zookeeper.quorum"));
		// fromOther stays null unless the map's get ran, so this also checks that building slow
		// read its settings through get.
		assertEquals("host-other", fromOther.get().get("hbase.zookeeper.quorum"));
	}
}
