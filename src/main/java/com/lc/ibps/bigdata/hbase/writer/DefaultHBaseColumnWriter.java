/*
 * Writes and deletes rows in one HBase table through a single shared connection.
 * afterPropertiesSet opens the connection from the default configuration, init can swap it for a
 * named one, and setTableName must then be called to open the table, a buffered mutator and an
 * empty put list before any put or delete. Puts gather in the list until it reaches maxPutCount,
 * at which point flush(false) hands them to the mutator and reopens it; callers end a batch with
 * flush(true). Because the table, mutator and pending puts live in fields, every user of this
 * service shares the same current table and batch.
 */
package com.lc.ibps.bigdata.hbase.writer;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bigdata.hbase.api.config.ConfigurationContext;
import com.lc.ibps.bigdata.hbase.api.writer.HBaseColumnWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.BufferedMutator;
import org.apache.hadoop.hbase.client.BufferedMutatorParams;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * HBase数据列写入器
 *
 */
@Service("defaultHBaseColumnWriter")
public class DefaultHBaseColumnWriter implements HBaseColumnWriter, InitializingBean, DisposableBean {

	@Resource
	@Lazy
	private ConfigurationContext configurationContext;
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultHBaseColumnWriter.class);
	private Connection connection;
	/**
	 * Read from the chosen HBase config in init; it is both the batch size that triggers a flush
	 * and the value given to the mutator as its write buffer size.
	 */
	private int maxPutCount;
	private boolean autoCommit = true;// default autocommit.
	private String tableName;
	private TableName tbl;
	private Table table;
	private BufferedMutatorParams params;
	private BufferedMutator mutator;
	private List<Put> puts;

	/**
	 * 设置操作表
	 */
	public void setTableName(String tableName) throws IOException {		
		// Each call opens a new mutator and table and replaces the put list, so any puts still
		// pending in the old list are dropped; flush relies on this to start the next batch.
		this.tableName = tableName;
		tbl = TableName.valueOf(tableName);
		this.params = new BufferedMutatorParams(tbl);
		this.params.writeBufferSize(maxPutCount);
		mutator = connection.getBufferedMutator(this.params);		
		table = connection.getTable(tbl);
		puts = new ArrayList<Put>();
	}
	
	public void setAutoCommit(boolean autoCommit){
		this.autoCommit = autoCommit;
	}

	/**
	 * 初始化连接
	 * 
	 * @param confKey Hadoop 配置键，为空使用默认配置
	 */
	public void init(String confKey) throws IOException{
		// Closing the old connection leaves the mutator and table from setTableName tied to it, so
		// setTableName has to be called again after init.
		if (null != connection) {
			connection.close();
		}
		if(StringUtil.isEmpty(confKey)){
			connection = ConnectionFactory.createConnection(configurationContext.get());
			maxPutCount = configurationContext.getHbaseConfigContext().get().getMaxPutCount();
		}else{
			connection = ConnectionFactory.createConnection(configurationContext.get(confKey));
			maxPutCount = configurationContext.getHbaseConfigContext().get(confKey).getMaxPutCount();
		}		
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		try {
			init(null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void destroy() throws Exception {
		if (null != connection) {
			connection.close();
		}
	}
	
	/**
	 * 
	 * @param rowid 主键ID
	 * @param columnFamily 数据列族
	 * @param key 数据列名
	 * @param value 数据列值
	 * @return true 成功，false 失败
	 */
	@Override
	public boolean put(String rowid, String columnFamily, String key, String value) {
		Put put = new Put(Bytes.toBytes(rowid));
		put.addColumn(Bytes.toBytes(columnFamily), Bytes.toBytes(key), Bytes.toBytes(value));
		puts.add(put);
		
		try {
			// The flush fires only when the list size equals maxPutCount; with maxPutCount 3 the
			// third put sends the batch and still returns true.
			if(puts.size() == maxPutCount){
				this.flush(false);
			}
			return true;
		} catch (IOException e) {
			throw new RuntimeException("HBase数据put异常！", e);
		}
	}
	
	/**
	 * 
	 * @param rowid
	 * @param rowData 	 
	 * @return
	 */
	@Override
	public boolean put(String rowid, Map<String, Map<String, String>> rowData){
		// rowData maps column family to a map of column name to value; families whose maps are
		// empty are skipped.
		if(BeanUtils.isEmpty(rowData)){
			return true;
		}
		
		Put put = new Put(Bytes.toBytes(rowid));
		
		Set<String> columnFamilySet = rowData.keySet();
		Set<String> columnKeySet = null;
		Map<String, String> columnMap = null;
		for (String columnFamily : columnFamilySet) {
			columnMap = rowData.get(columnFamily);
			if(BeanUtils.isEmpty(columnMap)){
				continue;
			}
			
			columnKeySet = columnMap.keySet();
			for (String key : columnKeySet) {
				put.addColumn(Bytes.toBytes(columnFamily), Bytes.toBytes(key), Bytes.toBytes(columnMap.get(key)));
			}
		}
		
		// 没有任何列的行不写入，否则整批提交失败
		if (!put.isEmpty()) {
			puts.add(put);
		}
		try {
			// The check runs even when no put was added, in which case the size is unchanged and
			// no flush happens.
			if(puts.size() == maxPutCount){
				this.flush(false);
			}
			return true;
		} catch (IOException e) {
			throw new RuntimeException("HBase数据put异常！", e);
		}
	}

	/**
	 * 集中提交，当达到一定记录数后，调用该方法。
	 */
	@Override
	public void flush(boolean last) throws IOException {
		// An empty list makes this a no-op, even with last true, so the mutator and table stay
		// open.
		if (BeanUtils.isNotEmpty(puts)) {
			if (logger.isDebugEnabled()) {
				logger.debug("HBase flush {} data.", puts.size());
			}
			mutator.mutate(puts);			
			// Without autoCommit the explicit flush is skipped, though closing the mutator next
			// still sends whatever it has buffered.
			if (autoCommit || last) {
				// immediate put
				mutator.flush();
			}
			mutator.close();
			table.close();
			
			/**
			 * If not last, create new mutator,
			 * because the previous one has been closed.
			 */
			if(!last){
				// Reopening also starts a fresh put list; after a last flush no mutator is
				// reopened, so setTableName must be called before any further puts.
				this.setTableName(tableName);
			}
		}
	}

	/**
	 * Deletes go straight to a table opened for this call and bypass the put list, so a pending
	 * put for the same row can still be written after the delete once its batch is flushed.
	 */
	@Override
	public boolean delete(String rowid) {
		TableName tbl = TableName.valueOf(tableName);
		Table table = null;
		try {
			table = connection.getTable(tbl);
			Delete del = new Delete(Bytes.toBytes(rowid));
			table.delete(del);
		} catch (IOException e) {
			logger.error("HBase delete data error:{}", e.getMessage());
			return false;
		} finally {
			try {
				if (null != table) {
					table.close();
				}
			} catch (IOException e) {
			}
		}

		return true;
	}
	
	@Override
	public boolean delete(String[] rowidArr) {
		TableName tbl = TableName.valueOf(tableName);
		Table table = null;
		try {
			// All Delete objects are built before the table is opened; an empty array yields an
			// empty batch.
			List<Delete> delList = new ArrayList<>();
			for(String rowid : rowidArr)
			{
				Delete del = new Delete(Bytes.toBytes(rowid));
				delList.add(del);
			}
			
			table = connection.getTable(tbl);
			table.delete(delList);
		} catch (IOException e) {
			logger.error("HBase delete data error:{}", e.getMessage());
			return false;
		} finally {
			try {
				if (null != table) {
					table.close();
				}
			} catch (IOException e) {
			}
		}

		return true;
	}
}
