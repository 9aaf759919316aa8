/*
 * Builds partition-prefixed HBase row keys and the matching region split keys. nextId spreads keys
 * round robin over the partitions by an incrementing counter, and calcSplitIds yields one boundary
 * for every partition after the first, so each prefix falls into its own region when a table is
 * created with those keys. Both depend on partition, partlen and pklen, which callers set before
 * use.
 */
package com.lc.ibps.bigdata.hbase.rowid;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bigdata.hbase.api.rowid.PartionParams;
import com.lc.ibps.bigdata.hbase.api.rowid.RowIdGenerator;
import com.lc.ibps.bigdata.hbase.api.rowid.SplitIdsCalculator;

import javax.annotation.Resource;

import org.apache.hadoop.hbase.util.Bytes;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 分区rowid管理服务
 * 
 */
@Service
public class PartitionRowIdManager implements RowIdGenerator, SplitIdsCalculator, PartionParams {
	
	/**
	 * 默认分区
	 */
	public static final int DEFAULT_PARTITION_AMOUNT = 20;
	
	@Resource
	@Lazy
	private IdGenerator idGenerator;
	
	/**
	 * 当前ID
	 */
	private long currentId = 1;
	
	/**
	 * 分区
	 */
	private int partition = DEFAULT_PARTITION_AMOUNT;
	
	/**
	 * 分区id长度
	 */
	private int partlen = 8;
	
	/**
	 * 主键长度
	 */
	private int pklen = 32;
	
	@Override
	public void setPartition(int partition){
		this.partition = partition;
	}
	
	@Override
	public void setPartlen(int partlen){
		this.partlen = partlen;
	}
	
	@Override
	public void setPklen(int pklen){
		this.pklen = pklen;
	}
	
	@Override
	public byte[] nextId() {
		try{
			// With 20 partitions, partlen 8 and pklen 32, the first call has currentId 1 and gets
			// prefix "00000001"; the generated id is appended and the whole key padded on the
			// right with "0" to 32 characters.
			long partitionId = currentId % partition;
			String row = String.valueOf(partitionId);
			row = StringUtil.leftPad(row, partlen, "0");
			row = StringUtil.rightPad(row + idGenerator.getId(), pklen, "0");
			return Bytes.toBytes(row);
		}finally{
			// The counter advances in finally, so it moves on even when id generation throws.
			currentId++;
		}		
	}

	@Override
	public byte[][] calcSplitIds() {
		// Partition 20 gives 19 keys, "00000001" through "00000019", each padded to pklen; a
		// partition of 0 or less makes the array size negative and throws
		// NegativeArraySizeException.
		byte[][] splitKeys = new byte[partition - 1][];
		String row = "0";
		for (int i = 1; i < partition; i++) {
			row = String.valueOf(i);
			row = StringUtil.leftPad(row, partlen, "0");
			row = StringUtil.rightPad(row, pklen, "0");
			splitKeys[i - 1] = Bytes.toBytes(row);
		}

		return splitKeys;
	}


}
