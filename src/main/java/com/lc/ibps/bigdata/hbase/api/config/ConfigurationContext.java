/*
 * Declares access to Hadoop Configuration objects, either the default one or one chosen by key,
 * plus an HBase context.
 */
package com.lc.ibps.bigdata.hbase.api.config;

import org.apache.hadoop.conf.Configuration;

/**
 * Hadoop配置上下文
 *
 */
public interface ConfigurationContext {

	/**
	 * 默认配置
	 */
	Configuration get();

	/**
	 * 按配置键取配置
	 */
	Configuration get(String key);

	HBaseConfigContext getHbaseConfigContext();
}
