/*
 * Builds HBase client Configuration objects by copying the settings of an HBaseConfigContext entry
 * over HBaseConfiguration defaults. get() uses the context's default entry and get(key) uses the
 * entry chosen by key. Each call returns a new Configuration, so a caller can change its own
 * without touching others.
 */
package com.lc.ibps.bigdata.hbase.config;

import com.lc.ibps.bigdata.hbase.api.config.ConfigurationContext;
import com.lc.ibps.bigdata.hbase.api.config.HBaseConfigContext;

import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DefaultConfigurationContext implements ConfigurationContext {

	/**
	 * Injected lazily, so the context is resolved on first use; the setter allows wiring it by
	 * hand.
	 */
	@Resource
	@Lazy
	private HBaseConfigContext hbaseConfigContext;

	@Override
	public HBaseConfigContext getHbaseConfigContext() {
		return hbaseConfigContext;
	}

	public void setHbaseConfigContext(HBaseConfigContext hbaseConfigContext) {
		this.hbaseConfigContext = hbaseConfigContext;
	}

	@Override
	public Configuration get() {
		Map<String, String> settingMap = hbaseConfigContext.get().getSettingMap();
		// create() loads the HBase default and site resources first, so each map entry overrides
		// any value already held under the same key.
		Configuration conf = HBaseConfiguration.create();
		Set<String> keySet = settingMap.keySet();
		for (String key : keySet) {
			conf.set(key, settingMap.get(key));
		}
		return conf;
	}

	@Override
	public Configuration get(String key) {
		Map<String, String> settingMap = hbaseConfigContext.get(key).getSettingMap();
		Configuration conf = HBaseConfiguration.create();
		Set<String> keySet = settingMap.keySet();
		for (String mkey : keySet) {
			conf.set(mkey, settingMap.get(mkey));
		}
		return conf;
	}

}
