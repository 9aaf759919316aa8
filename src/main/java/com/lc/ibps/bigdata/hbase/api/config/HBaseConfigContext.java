package com.lc.ibps.bigdata.hbase.api.config;

/**
 * HBase配置上下文
 *
 */
public interface HBaseConfigContext {

	/**
	 * 默认配置
	 */
	HBaseConfig get();

	/**
	 * 按配置键取配置
	 */
	HBaseConfig get(String key);
}
