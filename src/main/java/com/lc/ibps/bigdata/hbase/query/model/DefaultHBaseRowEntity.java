package com.lc.ibps.bigdata.hbase.query.model;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseFieldEntity;
import com.lc.ibps.bigdata.hbase.api.query.model.HBaseRowEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.Cell;

/**
 * HBase数据行实体类
 *
 */
public class DefaultHBaseRowEntity implements HBaseRowEntity {
	private String rowid;
	private List<HBaseFieldEntity> fields;
	
	/**
	 * 构造函数
	 * 
	 * @param rowid rowid
	 */
	public DefaultHBaseRowEntity(String rowid){
		this.rowid = rowid;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param rowid rowid
	 * @param fields 列集合
	 */
	public DefaultHBaseRowEntity(String rowid, List<HBaseFieldEntity> fields){
		this(rowid);
		this.fields = fields;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param rowid rowid
	 * @param cells 元素集合
	 */
	public DefaultHBaseRowEntity(String rowid, Cell[] cells){
		this(rowid);
		if(BeanUtils.isNotEmpty(cells)){
			fields = new ArrayList<HBaseFieldEntity>();
			for(Cell cell : cells){
				fields.add(new DefaultHBaseFieldEntity(cell));
			}
		}		
	}
	
	/**
	 * 设置rowid
	 * 
	 * @param rowid rowid
	 */
	public void setRowid(String rowid){
		this.rowid = rowid;
	}

	/**
	 * 设置列集合
	 * 
	 * @param fields 列集合
	 */
	public void setFields(List<HBaseFieldEntity> fields){
		this.fields = fields;
	}
	
	/**
	 * 获取rowid
	 * 
	 * @return
	 */
	public String getRowid(){
		return this.rowid;
	}

	/**
	 * 获取列集合
	 * 
	 * @return
	 */
	public List<HBaseFieldEntity> getFields(){
		return this.fields;
	}
	
	/**
	 * HBase 行数据Map
	 * 
	 * @return rowMap
	 */
	public Map<String, String> toMap(){
		Map<String, String> map = new HashMap<String, String>();
		// 添加行id
		map.put("rowid", rowid);		
		if(BeanUtils.isNotEmpty(fields)){
			for(HBaseFieldEntity field : fields){
				map.put(field.getName(), field.getValue());
			}
		}
		
		return map;
	}
}
