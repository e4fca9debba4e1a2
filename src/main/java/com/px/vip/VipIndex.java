/*
 * Tracks the bounds of a group of Vip records: inclusive ranges of registration time, last time
 * and finish time. The Vip constructor or reset seeds every bound from one Vip, and addVip widens
 * each range. contain and allContain test a query range against the registration-time bounds,
 * while containLTime and containR test single values. write and read move the six longs in one
 * fixed order that must match on both sides.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class VipIndex extends Saveable<VipIndex>
{
	/**
	 * Shared instance whose newObject and newArray produce fresh instances and arrays for reading.
	 */
	public static final VipIndex READER = new VipIndex();
	
	/**
	 * Registration-time bounds; all three pairs are inclusive.
	 */
	private long start = 0;
	private long end = 0;
	
	private long startLTime;
	private long endLTime;
	
	private long startR;
	private long endR;
	
	public VipIndex(){
		
	}
	/**
	 * Seeds every pair to a single point so the add methods can widen from there.
	 */
	public VipIndex(Vip vip){
		start = end = vip.getRegTime();
		startLTime = endLTime = vip.getLastTime();
		startR = endR = vip.getFinishTime();
	}
	
	@Override
	public VipIndex newObject() {
		return new VipIndex();
	}

	@Override
	public VipIndex[] newArray(int size) {
		return new VipIndex[size];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(start);
			dout.writeLong(end);
			
			dout.writeLong(startLTime);
			dout.writeLong(endLTime);
			
			dout.writeLong(startR);
			dout.writeLong(endR);
			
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
			
			startLTime = in.readLong();
			endLTime = in.readLong();
			
			startR = in.readLong();
			endR = in.readLong();
			return  true;
		}catch(Throwable t) {
			
		}
		return  false;
	}
	
	/**
	 * Inclusive check against the last-time range.
	 */
	public boolean containLTime(long billId) {
		return startLTime <= billId && endLTime >= billId;
	}
	
	public boolean containR(long dutyId) {
		return startR <= dutyId && endR >= dutyId;
	}
	
	/**
	 * The else-if is enough while startLTime <= endLTime: with [5,9], adding 3 gives [3,9], adding
	 * 12 gives [3,12], and adding 7 changes nothing.
	 */
	public void addLTime(long time) {
		if (time < startLTime) {
			startLTime = time;
		} else if (time > endLTime) {
			endLTime = time;
		}
	}
	
	public void addR(long time) {
		if (time < startR) {
			startR = time;
		} else if (time > endR) {
			endR = time;
		}
	}
	
	/**
	 * This is an overlap test: [10,20] with query [18,30] is true, and with query [21,30] it is
	 * false.
	 */
	public boolean contain(long startTime, long endTime) {
		return start <= endTime && end >= startTime;
	}
	
	/**
	 * True only when the whole registration range lies inside the query: [10,20] within [5,25] is
	 * true.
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
	
	public void addVip(Vip vip) {
		addTime(vip.getRegTime());
		addLTime(vip.getLastTime());
		addR(vip.getFinishTime());
	}
	
	public void reset(Vip vip) {
		start = end = vip.getRegTime();
		startLTime = endLTime = vip.getLastTime();
		startR = endR = vip.getFinishTime();
	}
}
