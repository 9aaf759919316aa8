/*
 * Reads cells from HBase tables: one cell, every cell of one row, every cell of a whole table, or
 * just the number of cells in a table. Each public call resolves a Hadoop configuration from an
 * optional key, opens its own connection, runs one Get or one full Scan, and closes the admin
 * handle and connection in a finally block, so no connection state is kept between calls. The
 * shorter overloads pass a null key, which selects the default configuration. I/O failures are
 * logged and turned into a null result, or 0 for the count, rather than thrown.
 */
package com.lc.ibps.bigdata.hbase.reader;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bigdata.hbase.api.config.ConfigurationContext;
import com.lc.ibps.bigdata.hbase.api.reader.HBaseColumnReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.annotation.Resource;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DefaultHBaseColumnReader implements HBaseColumnReader {

	/**
	 * Lazy injection means the configuration context is resolved on first use, not when this
	 * service is created.
	 */
	@Resource
	@Lazy
	private ConfigurationContext configurationContext;
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultHBaseColumnReader.class);
	
	/**
	 * get hadoop configuration
	 * 
	 * @param confKey
	 * @return
	 */
	private Configuration getConfiguration(String confKey){
		// A null or empty key falls back to the context's default configuration; any other key
		// selects the configuration registered under that key.
		if(BeanUtils.isEmpty(confKey)){
			return configurationContext.get();
		}		 
		return configurationContext.get(confKey);
	}
	
	/**
	 * get one cell
	 * 
	 * @param rowid
	 * @param columnFamily
	 * @return
	 */
	@Override
	public Cell getCell(String tableName, String rowid, String columnFamily, String key){
		return getCell(null, tableName, rowid, columnFamily, key);
	}	
	
	/**
	 * get one row cells
	 * 
	 * @param rowid
	 * @return
	 */
	@Override
	public Cell[] getRow(String tableName, String rowid){
		return getRow(null, tableName, rowid);
	}
	
	/**
	 * 
	 * @param tableName
	 * @return
	 */
	@Override
	public Cell[] getAllRow(String tableName){
		return getAllRow(null, tableName);
	}

	/**
	 * Returns the newest version of one column in one row; the HBase Result gives null when that
	 * family and qualifier are absent, so a null here means either no such cell or a logged I/O
	 * failure.
	 */
	@Override
	public Cell getCell(String confKey, String tableName, String rowid, String columnFamily, String key) {
		// 1.declare
		Admin hAdmin = null;
		Connection connection = null;
		// Connection creation sits inside the try so a failure there is logged as well, and the
		// finally block closes only the handles that were actually opened.
		try {
			// 2.create connection
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
	
			// 3.create table.
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);
	
			// 4.create get and get data
			Get get = new Get(Bytes.toBytes(rowid));
			Result result = table.get(get);
	
			// 5.get data 
			return result.getColumnLatestCell(Bytes.toBytes(columnFamily), Bytes.toBytes(key));
		} catch (IOException e) {
			logger.error("Hbase read cell failure: {}.", e.getMessage());
			return null;
		} finally {
			// Close errors are swallowed so they cannot replace the cell or the null already being
			// returned.
			try {
				if (null != hAdmin) {
					hAdmin.close();
				}
				if (null != connection) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns the stored cells of a single row as one array in the order the Result holds them, or
	 * null after a logged I/O failure.
	 */
	@Override
	public Cell[] getRow(String confKey, String tableName, String rowid) {
		// 1.declare
		Admin hAdmin = null;
		Connection connection = null;
		try {
			// 2.create connection
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
	
			// 3.create table.
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);
	
			// 4.create get and get data
			Get get = new Get(Bytes.toBytes(rowid));
			Result result = table.get(get);
	
			// 5.get data 
			return result.rawCells();
		} catch (IOException e) {
			logger.error("Hbas read row failure: {}.", e.getMessage());
			return null;
		} finally {
			try {
				if (null != hAdmin) {
					hAdmin.close();
				}
				if (null != connection) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Gathers the cells of every row in the table into one flat array, so row boundaries can only
	 * be told apart by each cell's own row key.
	 */
	@Override
	public Cell[] getAllRow(String confKey, String tableName) {
		// 1.declare
		Admin hAdmin = null;
		Connection connection = null;
		try {
			// 2.create connection
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
	
			// 3.create table.
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);
	
			// 4.create get and get data
			Scan scan = new Scan();
			// Iterating the scanner can report I/O errors as UncheckedIOException rather than
			// IOException, which is why both types are caught below.
			ResultScanner results = table.getScanner(scan);
	
			// 5.get data 
			Cell[] cells = new Cell[0];
			Cell[] tcells = new Cell[0];
			int destPos;
			
			// The array grows once per row: with 3 cells already gathered and a row of 2, destPos
			// is 3, the copy widens the array to 5 and the new cells land in slots 3 and 4. An
			// empty table leaves the zero-length array.
			for (Result result : results) {
				
				tcells = result.rawCells();
				destPos = cells.length;
				cells = Arrays.copyOf(cells, cells.length + tcells.length);
				System.arraycopy(tcells, 0, cells, destPos, tcells.length);
			}
			
			return cells;
		} catch (IOException | UncheckedIOException e) {
			logger.error("Hbase read all row failure: {}.", e.getMessage());
			return null;
		} finally {
			try {
				if (null != hAdmin) {
					hAdmin.close();
				}
				if (null != connection) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	@Override
	public int countAll(String tableName) {
		return countAll(null, tableName);
	}

	/**
	 * Counts cells, not rows: Result.size gives the number of cells in a row, so two rows holding
	 * 3 and 4 columns give 7.
	 */
	@Override
	public int countAll(String confKey, String tableName) {
		// 1.declare
		Admin hAdmin = null;
		Connection connection = null;
		try {
			// 2.create connection
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
	
			// 3.create table.
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);
	
			// 4.create get all data
			Scan scan = new Scan();
			ResultScanner results = table.getScanner(scan);
	
			// 5.count cells but no data move
			int cells = 0;
			// Only each row's cell count is added, so no cell arrays are copied, unlike getAllRow.
			for (Result result : results) {
				cells += result.size();
			}
			
			return cells;
		} catch (IOException | UncheckedIOException e) {
			logger.error("Hbase read all count failure: {}.", e.getMessage());
			return 0;
		} finally {
			try {
				if (null != hAdmin) {
					hAdmin.close();
				}
				if (null != connection) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
