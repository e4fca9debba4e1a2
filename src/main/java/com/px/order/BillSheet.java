/*
 * Holds a time range and an array of bills, serialises both through Saveable, and serves the bills
 * page by page in a chosen order. The sheet is its own Comparator: sort stores the requested type
 * in a field and compare switches on that field. compare therefore orders bills by whatever type
 * the last sort stored. Reading or replacing the bills resets the stored type, so the next sort
 * runs again on the new array.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class BillSheet extends Saveable<BillSheet> implements Comparator<Bill>{
	public static final BillSheet READER = new BillSheet();
	private long startTime;
	private long endTime;
	/**
	 * May be null until it is read or set; size and list treat null as empty.
	 */
	private Bill[] bills;
	
	/**
	 * Starts at 0, which no compare case handles, and goes back to 0 when the bills are replaced.
	 * sort therefore always runs on its first call with any non-zero type.
	 */
	private int sortType;
	
	public BillSheet() {
		startTime = 0;
		endTime = 0;
	}
	
	@Override
	public BillSheet newObject() {
		return new BillSheet();
	}

	@Override
	public BillSheet[] newArray(int size) {
		return new BillSheet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try{
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			writeSaveableArray(dout, bills);
			ok = true;
		}catch(Throwable e){
			
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try{
			startTime = din.readLong();
			endTime = din.readLong();
			bills = Bill.READER.readArray(din);
			// Reset because the newly read array is in stream order, so a sort with the type used
			// before must not be skipped.
			sortType = 0;
			ok = true;
		}catch(Throwable e){
			
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try{
			startTime = din.readLong();
			endTime = din.readLong();
			bills = Bill.READER.readArray(din, version);
			sortType = 0;
			ok = true;
		}catch(Throwable e){
			
		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try{
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			writeSaveableArray(dout, bills, version);
			ok = true;
		}catch(Throwable e){
			
		}
		return ok;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public Bill[] getBills() {
		return bills;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public void setBills(Bill[] bills) {
		this.bills = bills;
		this.sortType = 0;
	}
	
	public int size(){
		return bills == null?0:bills.length;
	}
	
	/**
	 * Returns a page from index start up to start+psize, cut off at the end of the array. For
	 * example, with 25 bills, start 20 and psize 10, end becomes 25 and five bills come back. A
	 * start at or past the end gives an empty list, and a negative start throws.
	 */
	public ArrayList<Bill> list(int start,int psize){
		int end = Math.min(size(), psize+start);
		ArrayList<Bill> list = new ArrayList<Bill>();
		for(int i = start;i < end;++i){
			list.add(bills[i]);
		}
		return list;
	}
	
	/**
	 * Skips re-sorting when the type is unchanged and the bills have not been replaced since.
	 */
	public void sort(int type){
		if(size() > 0 && sortType != type){
			sortType = type;
			Arrays.sort(bills,this);
		}
	}
	
	/**
	 * Compares in ascending order on one field chosen by sortType. Any type outside 1 to 16
	 * returns 0 for every pair; because Arrays.sort on objects is stable, that leaves the array as
	 * it was. For string types, a bill whose field was set to null throws NullPointerException
	 * during the sort.
	 */
	@Override
	public int compare(Bill src, Bill dst) {
		int ret = 0;
		switch(sortType){
		case 1:
			ret = src.getBillId().compareTo(dst.getBillId());break;
		case 2:
			ret = src.getAreaId().compareTo(dst.getAreaId());break;
		case 3:
			ret = src.getTableName().compareTo(dst.getTableName());break;
		case 4:
			ret = src.getTableDisplayName().compareTo(dst.getTableDisplayName());break;
		case 5:
			ret = Float.compare(src.getGift(),dst.getGift());break;
		case 6:
			ret = Float.compare(src.getWipe(),dst.getWipe());break;
		case 7:
			ret = Float.compare(src.getDiscount(),dst.getDiscount());break;
		case 8:
			ret = Float.compare(src.getNeed(),dst.getNeed());break;
		case 9:
			ret = Float.compare(src.getReal(),dst.getReal());break;
		case 10:
			ret = Float.compare(src.getCrash(),dst.getCrash());break;
		case 11:
			ret = Float.compare(src.getCard(),dst.getCard());break;
		case 12:
			ret = Float.compare(src.getCoupon(),dst.getCoupon());break;
		case 13:
			ret = src.getPeople()-dst.getPeople();break;
		case 14:
			ret = src.getCheckerName().compareTo(dst.getCheckerName());break;
		case 15:
			ret = NumTool.compare(src.getStartTime(),dst.getStartTime());break;
		case 16:
			ret = NumTool.compare(src.getEndTime(),dst.getEndTime());break;
		}
		return ret;
	}
}
