/*
 * Wraps one HBase Cell and exposes its column qualifier and value as strings, returning null for
 * an empty cell, while getMetadata returns the raw cell.
 */
package com.lc.ibps.bigdata.hbase.query.model;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseFieldEntity;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;

/**
 * HBase数据列实体类
 *
 */
public class DefaultHBaseFieldEntity implements HBaseFieldEntity {
	private Cell cell;

	public DefaultHBaseFieldEntity(Cell cell) {
		this.cell = cell;
	}
	
	/**
	 * 列名
	 * 
	 * @return
	 */
	@Override
	public String getName(){
		if(BeanUtils.isEmpty(cell)){
			return null;
		}
		
		// The copied bytes are decoded with the platform default charset, as in getValue, so
		// non-ASCII text depends on JVM settings.
		return new String(CellUtil.cloneQualifier(cell));
	}

	/**
	 * 列值
	 * 
	 * @return
	 */
	@Override
	public String getValue(){
		if(BeanUtils.isEmpty(cell)){
			return null;
		}
		
		return new String(CellUtil.cloneValue(cell));
	}

	/**
	 * 获取Hbase元素对象 
	 * 
	 * @return
	 */
	public Cell getMetadata() {
		return cell;
	}
}
