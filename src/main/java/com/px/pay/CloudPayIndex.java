/*
 * Keeps min/max ranges over cloud pay results for success time, numeric bill id and begin time, so
 * a caller can test a value or time window against a block of results. A range is seeded from one
 * result by the constructor or reset, then widened with addCloudPay. It is persisted as six longs
 * in a fixed order.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

public class CloudPayIndex extends Saveable<CloudPayIndex> {
	public static final CloudPayIndex READER=new CloudPayIndex();
	/**
	 * start/end hold the success-time range, and the id pair holds begin times rather than record
	 * ids.
	 */
	private long start=0,end=0;
	private long startBillId,endBillId,startId,endId;
	
	public CloudPayIndex() {}
	
	public CloudPayIndex(CloudPayResult vc) {
		start = end = vc.getSuccessTime();
		endBillId = startBillId = NumTool.atol(vc.getBillId());
		endId = startId = vc.getBegintime();
	}

	@Override
	public CloudPayIndex newObject() {
		return new CloudPayIndex();
	}

	@Override
	public CloudPayIndex[] newArray(int size) {
		return new CloudPayIndex[size];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(start);
			dout.writeLong(end);
			dout.writeLong(startBillId);
			dout.writeLong(endBillId);
			dout.writeLong(startId);
			dout.writeLong(endId);
			return true;
		} catch (Throwable e) {}
		return false;
	}

	@Override
	public boolean read(DataInput in) {
		try {
			start = in.readLong();
			end = in.readLong();
			startBillId = in.readLong();
			endBillId = in.readLong();
			startId = in.readLong();
			endId = in.readLong();
			return true;
		} catch (Throwable e) {}
		return false;
	}
	public boolean containBillId(long billId) {
		return startBillId <= billId && endBillId >= billId;
	}
	
	public boolean containId(long id){
		return startId <= id && endId >= id;
	}
	
	/**
	 * Each call moves at most one bound, so the range must be seeded first, because a default 0..0
	 * range keeps 0 as a bound. For example, a range of 5..9 with uid 12 becomes 5..12.
	 */
	public void addBillId(long uid){
		if (uid < startBillId) {// 更新
			startBillId = uid;
		} else if (uid > endBillId) {
			endBillId = uid;
		}
	}
	
	public void addId(long id){
		if (id < startId) {// 更新
			startId = id;
		} else if (id > endId) {
			endId = id;
		}
	}
	
	/**
	 * True when the stored range overlaps [startTime, endTime] at all, whereas allContain requires
	 * the stored range to lie fully inside it.
	 */
	public boolean contain(long startTime,long endTime){
		return start <= endTime && end >= startTime;
	}
	
	public boolean allContain(long startTime,long endTime){
		return start >= startTime && end <= endTime;
	}
	
	public void addTime(long time){
		if (time < start) {// 更新
			start = time;
		} else if (time > end) {
			end = time;
		}
	}
	
	public void addCloudPay(CloudPayResult vc){
		addTime(vc.getSuccessTime());
		addBillId(NumTool.atol(vc.getBillId()));
		addId(vc.getBegintime());
	}
	
	public void reset(CloudPayResult vc){
		start = end = vc.getSuccessTime();
		endBillId = startBillId = NumTool.atol(vc.getBillId());
		endId = startId = vc.getBegintime();
	}
}
