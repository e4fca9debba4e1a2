/*
 * Tracks the bounds of a group of VipCharge records: the inclusive minimum and maximum of charge
 * time, uid and id. The VipCharge constructor or reset seeds every bound from one charge, and
 * addVipCharge then widens them. The contain, allContain, containUid and containId methods test
 * values or ranges against these bounds. write and read move the six longs in one fixed order, and
 * both sides must keep that order.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class VipChargeIndex extends Saveable<VipChargeIndex>
{	
	/**
	 * Shared instance; newObject and newArray let it create fresh instances and arrays when
	 * records are read.
	 */
	public static final VipChargeIndex READER = new VipChargeIndex();
	
	/**
	 * Time bounds; all three pairs are inclusive.
	 */
	private long start = 0;
	private long end = 0;
	
	private long startUid;
	private long endUid;
	
	private long startId;
	private long endId;
	
	public VipChargeIndex(){
		
	}
	/**
	 * Seeds each pair to a single point so the add methods can widen from there.
	 */
	public VipChargeIndex(VipCharge vc){
		start = end = vc.getTime();
		startUid = endUid = vc.getUid();
		startId = endId = vc.getId();
	}

	@Override
	public VipChargeIndex newObject() {
		return new VipChargeIndex();
	}

	@Override
	public VipChargeIndex[] newArray(int size) {
		return new VipChargeIndex[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(start);
			dout.writeLong(end);
			
			dout.writeLong(startUid);
			dout.writeLong(endUid);
			
			dout.writeLong(startId);
			dout.writeLong(endId);
			
			return  true;
		}catch(Throwable t) {
			
		}
		return  false;
	}
	@Override
	public boolean read(DataInput in) {
		try {
			start = in.readLong();
			end = in.readLong();
			
			startUid = in.readLong();
			endUid = in.readLong();
			
			startId = in.readLong();
			endId = in.readLong();
			return  true;
		}catch(Throwable t) {
			
		}
		return  false;
	}
	
	public boolean containUid(long uid) {
		return startUid <= uid && endUid >= uid;
	}
	
	public boolean containId(long id) {
		return startId <= id && endId >= id;
	}
	
	/**
	 * The else-if is enough while startUid <= endUid: with bounds [5,9], adding 3 gives [3,9],
	 * adding 12 gives [3,12], and adding 7 changes nothing.
	 */
	public void addUid(long uid) {
		if (uid < startUid) {
			startUid = uid;
		} else if (uid > endUid) {
			endUid = uid;
		}
	}
	
	public void addId(long id) {
		if (id < startId) {
			startId = id;
		} else if (id > endId) {
			endId = id;
		}
	}
	
	/**
	 * This is an overlap test: index [10,20] with query [18,30] is true, and with query [21,30] it
	 * is false.
	 */
	public boolean contain(long startTime, long endTime) {
		return start <= endTime && end >= startTime;
	}
	
	/**
	 * True only when the whole index range lies inside the query: [10,20] within [5,25] is true,
	 * and [15,25] within it is false.
	 */
	public boolean allContain(long startTime, long endTime) {
		return start >= startTime && end <= endTime;
	}
	
	public void addTime(long time) {
		if (time < start) {
			start = time;
		} else if (time > end) {
			end = time;
		}
	}
	
	public void addVipCharge(VipCharge vc) {
		addTime(vc.getTime());
		addUid(vc.getUid());
		addId(vc.getId());
	}
	
	public void reset(VipCharge vc) {
		start = end = vc.getTime();
		startUid = endUid = vc.getUid();
		startId = endId = vc.getId();
	}
}
