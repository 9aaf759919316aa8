/*
 * Looks up HBaseConfig entries from one of two injected collections, a keyed map or a plain list.
 * Both get methods check the map first and use the list only when the map is null or empty,
 * returning null if neither holds entries. Without a key the first entry marked isDef() is chosen;
 * with a key the map is read directly and the list is scanned for a matching getKey().
 */
package com.lc.ibps.bigdata.hbase.config;

import com.lc.ibps.bigdata.hbase.api.config.HBaseConfig;
import com.lc.ibps.bigdata.hbase.api.config.HBaseConfigContext;

import java.util.List;
import java.util.Map;
import java.util.Set;

public  class DefaultHBaseConfigContext implements HBaseConfigContext {
	
	/**
	 * Takes precedence over the list whenever it holds an entry, even if the requested key is
	 * absent from it.
	 */
	private Map<String, HBaseConfig> configCentextMap;
	private List<HBaseConfig> configCentextList;
	
	@Override
	public HBaseConfig get() {
		if (null != configCentextMap && !configCentextMap.isEmpty() && configCentextMap.size() > 0) {
			return getFromMap();
		}
		if (null != configCentextList && !configCentextList.isEmpty() && configCentextList.size() > 0) {
			return getFromList();
		}
		return null;
	}

	/**
	 * The first non-null default in list order wins; returns null when none is marked default.
	 */
	private HBaseConfig getFromList() {
		HBaseConfig config = null;
		for (HBaseConfig hbaseConfig : configCentextList) {
			if (null != hbaseConfig && hbaseConfig.isDef()) {
				config = hbaseConfig;
				break;
			}
		}
		return config;
	}

	/**
	 * Walks keys in the map's iteration order; if no entry is marked default, the value of the
	 * last key visited is returned, which may be null.
	 */
	private HBaseConfig getFromMap() {
		HBaseConfig config = null;
		Set<String> keys = configCentextMap.keySet();
		for (String key : keys) {
			config = configCentextMap.get(key);
			if (null != config && config.isDef()) {
				break;
			}
		}
		return config;
	}

	@Override
	public HBaseConfig get(String key) {
		if (null != configCentextMap && !configCentextMap.isEmpty() && configCentextMap.size() > 0) {
			return getFromMap(key);
		}
		if (null != configCentextList && !configCentextList.isEmpty() && configCentextList.size() > 0) {
			return getFromList(key);
		}
		return null;
	}
	private HBaseConfig getFromList(String key) {
		HBaseConfig config = null;
		for (HBaseConfig hbaseConfig : configCentextList) {
			if (null != hbaseConfig && hbaseConfig.getKey().equals(key)) {
				config = hbaseConfig;
				break;
			}
		}
		return config;
	}

	private HBaseConfig getFromMap(String key) {
		return configCentextMap.get(key);
	}

	public Map<String, HBaseConfig> getConfigCentextMap() {
		return configCentextMap;
	}

	public void setConfigCentextMap(Map<String, HBaseConfig> configCentextMap) {
		this.configCentextMap = configCentextMap;
	}

	public List<HBaseConfig> getConfigCentextList() {
		return configCentextList;
	}

	public void setConfigCentextList(List<HBaseConfig> configCentextList) {
		this.configCentextList = configCentextList;
	}

}
