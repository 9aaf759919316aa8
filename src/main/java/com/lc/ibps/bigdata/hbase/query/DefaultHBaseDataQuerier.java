/*
 * Runs read-only HBase queries: a single cell or row by row key, filtered scans with optional
 * paging, and row counts. Each method that takes a confKey opens its own Connection from the
 * Configuration that key selects, does its work and closes admin and connection in finally, so no
 * connection state is shared between calls. Query conditions are turned into an HBase FilterList
 * by getFilterList and addFilter, which combine conditions left to right using each condition's
 * operator. Failures are logged and answered with null, or 0 for counts, instead of being thrown.
 */
package com.lc.ibps.bigdata.hbase.query;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bigdata.hbase.api.config.ConfigurationContext;
import com.lc.ibps.bigdata.hbase.api.query.HBaseDataQuerier;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryCondition;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryOP;
import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryPage;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseFieldEntity;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseRowEntity;
import com.lc.ibps.bigdata.hbase.query.model.DefaultHBaseFieldEntity;
import com.lc.ibps.bigdata.hbase.query.model.DefaultHBaseRowEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.hadoop.hbase.client.coprocessor.AggregationClient;
import org.apache.hadoop.hbase.client.coprocessor.LongColumnInterpreter;
import org.apache.hadoop.hbase.exceptions.DeserializationException;
import org.apache.hadoop.hbase.filter.BinaryComparator;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.FamilyFilter;
import org.apache.hadoop.hbase.filter.Filter;
import org.apache.hadoop.hbase.filter.FilterList;
import org.apache.hadoop.hbase.filter.PageFilter;
import org.apache.hadoop.hbase.filter.QualifierFilter;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.hbase.filter.ValueFilter;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DefaultHBaseDataQuerier implements HBaseDataQuerier {

	@Resource
	@Lazy
	private ConfigurationContext configurationContext;

	private static final Logger logger = LoggerFactory.getLogger(DefaultHBaseDataQuerier.class);

	/**
	 * When BeanUtils.isEmpty reports confKey empty, the context's default configuration is used;
	 * otherwise the configuration registered under that key is used.
	 */
	private Configuration getConfiguration(String confKey) {
		if (BeanUtils.isEmpty(confKey)) {
			return configurationContext.get();
		}
		return configurationContext.get(confKey);
	}

	/**
	 * Each overload without confKey passes null, which getConfiguration maps to the default
	 * configuration.
	 */
	public HBaseFieldEntity getColumn(String tableName, String rowid, String columnFamily, String key) {
		return getColumn(null, tableName, rowid, columnFamily, key);
	}

	public HBaseRowEntity getRow(String tableName, String rowid) {
		return getRow(null, tableName, rowid);
	}

	public List<HBaseRowEntity> findByFilter(String tableName, HBaseQueryCondition... filters) {
		return findByFilter(null, tableName, filters);
	}

	public List<HBaseRowEntity> queryByFilter(String tableName, HBaseQueryPage page, HBaseQueryCondition... filters) {
		return queryByFilter(null, tableName, page, filters);
	}

	public List<HBaseRowEntity> queryByFilter(String tableName, FilterList filters) {
		return queryByFilter(null, tableName, filters);
	}

	public long countAll(String tableName, HBaseQueryCondition... filters) {
		return countAll(null, tableName, filters);
	}

	/**
	 * Fetches the whole row, then keeps only the newest cell of columnFamily:key. Returns null
	 * only when an IOException is caught.
	 */
	public HBaseFieldEntity getColumn(String confKey, String tableName, String rowid, String columnFamily,
			String key) {
		Admin hAdmin = null;
		Connection connection = null;
		try {
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);

			Get get = new Get(Bytes.toBytes(rowid));
			Result result = table.get(get);
			// Yields null when the row or the column is absent, and that null is passed on to
			// DefaultHBaseFieldEntity as it is.
			Cell cell = result.getColumnLatestCell(Bytes.toBytes(columnFamily), Bytes.toBytes(key));
			return new DefaultHBaseFieldEntity(cell);
		} catch (IOException e) {
			logger.error("Hbase read cell failure: {}.", e.getMessage());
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
		return null;
	}

	/**
	 * The rowid argument serves both as the Get key and as the key stored in the returned entity.
	 * Returns null only after an IOException.
	 */
	public HBaseRowEntity getRow(String confKey, String tableName, String rowid) {
		Admin hAdmin = null;
		Connection connection = null;
		try {
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);

			Get get = new Get(Bytes.toBytes(rowid));
			Result result = table.get(get);
			return new DefaultHBaseRowEntity(rowid, result.rawCells());
		} catch (IOException e) {
			logger.error("Hbase read row failure: {}.", e.getMessage());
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
		return null;
	}

	/**
	 * Delegates with no page, so every row that matches the conditions is returned.
	 */
	public List<HBaseRowEntity> findByFilter(String confKey, String tableName, HBaseQueryCondition... filters) {
		return queryByFilter(confKey,tableName, null, filters);
	}

	public List<HBaseRowEntity> queryByFilter(String confKey, String tableName, HBaseQueryPage page, HBaseQueryCondition... filters) {
		List<HBaseRowEntity> rs = new ArrayList<HBaseRowEntity>();
		Admin hAdmin = null;
		Connection connection = null;
		try {
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);
			Scan scan = new Scan();
			if (BeanUtils.isNotEmpty(page)) {
				// Both the scan limit and the PageFilter cap rows at startIndex + pageSize,
				// because HBase cannot skip rows by offset; the leading rows are dropped
				// afterwards. PageFilter is evaluated separately in each region, so setLimit is
				// what bounds the total. Example: startIndex 20, pageSize 10 scans at most 30 rows
				// and returns rows 20 to 29.
				scan.setLimit(page.getStartIndex() + page.getPageSize());
			}
			scan.setFilter(getFilterList(page, filters));
			ResultScanner results = table.getScanner(scan);
			for (Result result : results) {
				// The row key is decoded with the platform default charset.
				rs.add(new DefaultHBaseRowEntity(new String(result.getRow()), result.rawCells()));
			}
			if (BeanUtils.isNotEmpty(page)) {
				// 每页从起始偏移量开始
				return rs.subList(Math.min(page.getStartIndex(), rs.size()), rs.size());
			}
			return rs;
		} catch (IOException | UncheckedIOException e) {
			logger.error("Hbase read rows failure: {}.", e.getMessage());
		} catch (DeserializationException e) {
			logger.error("Hbase read rows failure: {}.", e.getMessage());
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
		// Reached only after a caught failure, so callers get null rather than an empty or partial
		// list.
		return null;
	}

	
	
	/**
	 * Applies the caller's FilterList unchanged, with no paging; a null list leaves the scan
	 * unfiltered and returns every row.
	 */
	public List<HBaseRowEntity> queryByFilter(String confKey, String tableName, FilterList filters) {
		List<HBaseRowEntity> rs = new ArrayList<HBaseRowEntity>();
		Admin hAdmin = null;
		Connection connection = null;
		try {
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
			TableName tbl = TableName.valueOf(tableName);
			Table table = connection.getTable(tbl);
			Scan scan = new Scan();
			scan.setFilter(filters);
			ResultScanner results = table.getScanner(scan);
			for (Result result : results) {
				rs.add(new DefaultHBaseRowEntity(new String(result.getRow()), result.rawCells()));
			}
			return rs;
		} catch (IOException | UncheckedIOException e) {
			logger.error("Hbase read rows failure: {}.", e.getMessage());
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
		return null;
	}
	
	/**
	 * The count is computed by the HBase aggregation coprocessor on the region servers through
	 * AggregationClient, using LongColumnInterpreter. A return of 0 can mean either no matching
	 * rows or a logged failure.
	 */
	public long countAll(String confKey, String tableName, HBaseQueryCondition... filters) {
		Admin hAdmin = null;
		Connection connection = null;
		try {
			connection = ConnectionFactory.createConnection(getConfiguration(confKey));
			hAdmin = connection.getAdmin();
			TableName tbl = TableName.valueOf(tableName);
			Scan scan = new Scan();
			// No page is passed here, so when there are no conditions getFilterList returns null
			// and every row is counted.
			scan.setFilter(getFilterList(null, filters));
			// 用本连接计数，随本连接关闭
			AggregationClient aggregationClient = new AggregationClient(connection);
			return aggregationClient.rowCount(tbl, new LongColumnInterpreter(), scan);
		} catch (IOException e) {
			logger.error("Hbase count all rows failure: {}.", e.getMessage());
			return 0;
		} catch (Throwable e) {
			logger.error("Hbase count all rows failure: {}.", e.getMessage());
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

	/**
	 * The outer list uses the FilterList default MUST_PASS_ALL and holds an optional PageFilter
	 * plus one combined condition filter. Conditions fold left to right: with A, B (operator OR)
	 * and C (no operator), the result is AND(OR(A, B), C). The first condition's operator is never
	 * read.
	 */
	private FilterList getFilterList(HBaseQueryPage page, HBaseQueryCondition... filters) throws DeserializationException {
		FilterList filterList = new FilterList();
		if (BeanUtils.isNotEmpty(page)) {
			Filter pf = new PageFilter(page.getStartIndex() + page.getPageSize());
			filterList.addFilter(pf);
		}
		if (BeanUtils.isNotEmpty(filters)) {
			String columnFamily = null;
			String column = null;
			String value = null;
			Filter conditions = null;
			for (HBaseQueryCondition filter : filters) {
				columnFamily = filter.getField().getColumnFamily();
				column = filter.getField().getColumn();
				value = filter.getField().getValue();
				// 每个条件一组过滤器，按该条件的运算符与前面的条件组合（默认为与）
				FilterList fieldFilters = new FilterList();
				addFilter(fieldFilters, filter.getField().getCompare(), columnFamily, column, value);
				conditions = null == conditions ? fieldFilters : new FilterList(null == filter.getOperator()
						? FilterList.Operator.MUST_PASS_ALL : filter.getOperator(), conditions, fieldFilters);
			}
			filterList.addFilter(conditions);
		}

		// Returns null rather than an empty list, so callers can set it on a Scan and get an
		// unfiltered scan.
		if (BeanUtils.isEmpty(filterList.getFilters())) {
			return null;
		}

		return filterList;
	}

	/**
	 * compare.name() must equal a CompareFilter.CompareOp constant name such as EQUAL or GREATER;
	 * otherwise valueOf throws IllegalArgumentException, which the callers do not catch.
	 */
	private void addFilter(FilterList filterList, HBaseQueryOP compare, String columnFamily, String column, String value)
			throws DeserializationException {
		Filter ft = null;
		CompareFilter.CompareOp op = CompareFilter.CompareOp.valueOf(compare.name());
		// Values are compared as raw string bytes, in lexicographic order, so with GREATER the
		// value "9" passes against "10".
		if (BeanUtils.isNotEmpty(columnFamily) && BeanUtils.isNotEmpty(column) && BeanUtils.isNotEmpty(value)) {
			// 列值条件按整行过滤，不同列上的条件才能同时满足
			SingleColumnValueFilter scvf = new SingleColumnValueFilter(Bytes.toBytes(columnFamily),
					Bytes.toBytes(column), op, Bytes.toBytes(value));
			// Rows that lack the column are dropped instead of being let through.
			scvf.setFilterIfMissing(true);
			filterList.addFilter(scvf);
			return;
		}
		// Without all three parts, each part that is present becomes its own cell-level filter
		// ANDed within fieldFilters. Family and qualifier are always matched EQUAL and only the
		// value uses op, so matching rows return only the matching cells. Example: family "f" with
		// value "x" keeps only cells in family f whose value is x.
		if (BeanUtils.isNotEmpty(columnFamily)) {
			ft = new FamilyFilter(CompareFilter.CompareOp.EQUAL,
					new BinaryComparator(Bytes.toBytes(columnFamily)));
			filterList.addFilter(ft);
		}
		if (BeanUtils.isNotEmpty(column)) {
			ft = new QualifierFilter(CompareFilter.CompareOp.EQUAL,
					new BinaryComparator(Bytes.toBytes(column)));
			filterList.addFilter(ft);
		}
		if (BeanUtils.isNotEmpty(value)) {
			ft = new ValueFilter(op,
					new BinaryComparator(Bytes.toBytes(value)));
			filterList.addFilter(ft);
		}
	}

}
