/*
 * Describes one page of an HBase query by page number and size, defaulting to page 1 of 20 rows,
 * and derives the start index from them; getTotal always throws because totals are not supported.
 */
package com.lc.ibps.bigdata.hbase.query;

import com.lc.ibps.bigdata.hbase.api.query.HBaseQueryPage;

public class DefaultHBaseQueryPage implements HBaseQueryPage {
	/**
	 * 当前页码（默认第一页）
	 */
	protected int pageNo = 1;
	/**
	 * 每页记录数（默认20条）
	 */
	protected int pageSize = 20;
	
	/**
     * 是否统计页数，默认计数
     */
    private boolean isShowTotal = true;
    
    public DefaultHBaseQueryPage(){
    	
    }
	public DefaultHBaseQueryPage(int pageNo){
		this.pageNo = pageNo;
	}
	
	public DefaultHBaseQueryPage(int pageNo,int pageSize){
		this(pageNo);
		this.pageSize = pageSize;
	}

	public Integer getTotal() {
		throw new RuntimeException("total not support"); 
	}

	public Integer getPageNo() {
		return pageNo;
	}

	@Override
	public Integer getPageSize() {
		return pageSize;
	}
	
	@Override
	public Integer getStartIndex() {
		return getOffset();
	}

	 public void setShowTotal(boolean isShowTotal) {
			this.isShowTotal = isShowTotal;
		}
	public boolean isShowTotal() {
		return isShowTotal;
	}

	public int getOffset(){
		// 起始偏移量：(页码-1)*每页记录数，页码小于1时为0
		if(pageNo>=1){
			return (pageNo-1)*pageSize;
		}else{
			return 0;
		}
	}
}
