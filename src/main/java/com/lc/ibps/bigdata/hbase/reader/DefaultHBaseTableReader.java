/*
 * Checks whether an HBase table exists, using either the default Hadoop configuration or one
 * selected by a key. Each check opens a fresh connection and admin handle and closes both before
 * returning. Unlike the column reader, an I/O failure is rethrown wrapped in a RuntimeException
 * instead of being turned into a default answer.
 */
package com.lc.ibps.bigdata.hbase.reader;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bigdata.hbase.api.config.ConfigurationContext;
import com.lc.ibps.bigdata.hbase.api.reader.HBaseTableReader;

import java.io.IOException;

import javax.annotation.Resource;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DefaultHBaseTableReader implements HBaseTableReader {

	@Resource
	@Lazy
	private ConfigurationContext configurationContext;
	
	private Configuration getConfiguration(String confKey){
		if(BeanUtils.isEmpty(confKey)){
			return configurationContext.get();
		}		 
		return configurationContext.get(confKey);
	}
	
	@Override
	public boolean isExist(String tableName){
		// A null key makes getConfiguration fall back to the default configuration.
		return exist(null, tableName);		
	}
	
	@Override
	public boolean isExist(String confKey, String tableName){
		return exist(confKey, tableName);		
	}
	
	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 */
	private boolean exist(String confKey, String tableName) {
		Admin hAdmin = null;
		Connection connection = null;
		try {
			// create connection
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
			TableName tbl = TableName.valueOf(tableName);

			return hAdmin.tableExists(tbl);
		} catch (IOException e) {
			// A failed lookup never comes back as false; it reaches the caller as an unchecked
			// exception.
			throw new RuntimeException(e);
		} finally {
			try {
				if (null != hAdmin) {
					hAdmin.close();
				}
				if (null != connection) {
					connection.close();
				}
			} catch (IOException e) {}
		}
	}
}
