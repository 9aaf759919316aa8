/*
 * Creates and drops HBase tables over one connection opened when the bean is initialised. init
 * also copies the partition count, partition-prefix length and key length from the HBase config
 * into the split-key calculator, so create can pre-split each new table into one region per
 * partition. create adds an aggregation coprocessor and the given column families; both create and
 * drop report I/O failures by returning false instead of throwing.
 */
package com.lc.ibps.bigdata.hbase.writer;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bigdata.hbase.api.config.ConfigurationContext;
import com.lc.ibps.bigdata.hbase.api.rowid.SplitIdsCalculator;
import com.lc.ibps.bigdata.hbase.api.writer.HBaseTableWriter;

import java.io.IOException;

import javax.annotation.Resource;

import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DefaultHBaseTableWriter implements HBaseTableWriter, InitializingBean, DisposableBean {

	@Resource
	@Lazy
	private ConfigurationContext configurationContext;
	
	/**
	 * init writes the partition settings into this calculator and create reads split keys back
	 * from it, so both calls work on the same settings.
	 */
	@Resource
	@Lazy
	private SplitIdsCalculator rkManager;
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultHBaseTableWriter.class);
	
	private Connection connection;
	
	/**
	 * These stay 0 until init runs; afterPropertiesSet calls init once the bean's dependencies are
	 * injected.
	 */
	private int partition = 0;
	private int partlen = 0;
	private int pklen = 0;
	
	/**
	 * 初始化连接及分区参数
	 * 
	 * @param confKey Hadoop 配置键，为空使用默认配置
	 */
	public void init(String confKey) throws IOException{
		if (null != connection) {
			connection.close();
		}
		if(StringUtil.isEmpty(confKey)){
			connection = ConnectionFactory.createConnection(configurationContext.get());
		}else{
			connection = ConnectionFactory.createConnection(configurationContext.get(confKey));
		}
	
		// The partition values are pushed into rkManager here, before create can ask it for split
		// keys.
		partition = configurationContext.getHbaseConfigContext().get().getPartition();
		partlen = configurationContext.getHbaseConfigContext().get().getPartlen();
		pklen = configurationContext.getHbaseConfigContext().get().getPklen();
		
		rkManager.setPartition(partition);
		rkManager.setPartlen(partlen);
		rkManager.setPklen(pklen);		
	}
	
	/**
	 * 创建表：在预分区的基础上添加列族 <br/>
	 * 
	 * @param tableName
	 * @param columnFamilyArr
	 */
	@Override
	public boolean create(String tableName, String[] columnFamilyArr) {
		Admin hAdmin = null;
		TableName tbl = TableName.valueOf(tableName);
		// Passing the split keys to createTable creates one region per partition from the start,
		// for example 20 regions when partition is 20.
		try {
			hAdmin = connection.getAdmin();
			// An existing table is left untouched, its column families included, and the call
			// still returns true.
			if (hAdmin.tableExists(tbl)) {
				logger.warn("表<{}>已存在！", tableName);
			} else {
				// 1.预分区
				byte[][] splitKeys = rkManager.calcSplitIds();
				
				// 2.创建表
				HTableDescriptor tableDesc = new HTableDescriptor(tbl);
				String coprocessor = "org.apache.hadoop.hbase.coprocessor.AggregateImplementation";
				// The default coprocessor class can be replaced through the
				// hbase.conf.def.hbase.coprocessor property.
				coprocessor = AppUtil.getProperty("hbase.conf.def.hbase.coprocessor", coprocessor);
				tableDesc.addCoprocessor(coprocessor);
				// 3.添加列族
				for (String columnFamily : columnFamilyArr) {
					tableDesc.addFamily(new HColumnDescriptor(columnFamily));
				}
				// 4.执行创建
				hAdmin.createTable(tableDesc, splitKeys);
			}
		} catch (IOException e) {
			logger.error("HBase create table error:{}", e.getMessage());
			return false;
		} finally {
			try {
				if (null != hAdmin) {
					hAdmin.close();
				}
			} catch (IOException e) {
			}
		}
		
		return true;
	}
	
	/**
	 * 删除表
	 * 
	 * @param tableName
	 */
	@Override
	public boolean drop(String tableName){
		Admin hAdmin = null;
		TableName tbl = TableName.valueOf(tableName);
		try {
			hAdmin = connection.getAdmin();
			if (hAdmin.tableExists(tbl)) {
				// HBase deletes only disabled tables, so the table is disabled first; a missing
				// table just logs a warning and the call returns true.
				hAdmin.disableTable(tbl);
				hAdmin.deleteTable(tbl);
			} else {
				logger.warn("表<{}>不已存在！", tableName);
			}
		} catch (IOException e) {
			logger.error("HBase create table error:{}", e.getMessage());
			return false;
		} finally {
			try {
				if (null != hAdmin) {
					hAdmin.close();
				}
			} catch (IOException e) {
			}
		}
		
		return true;		
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		try {
			init(null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Admin handles are closed within each call, so the shared connection is the only resource
	 * released at shutdown.
	 */
	@Override
	public void destroy() throws Exception {
		if (null != connection) {
			connection.close();
		}
	}
}
