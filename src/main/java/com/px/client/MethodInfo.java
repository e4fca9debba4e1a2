/*
 * Accumulates timing statistics for one named method and can be written to and read from a stream.
 * invoke folds one duration into max, min, total and count under a lock on the instance, so an
 * average is total divided by count. write and read use the same field order: name, max, min,
 * count, total.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class MethodInfo extends Saveable<MethodInfo>{

	public MethodInfo(){}
	public MethodInfo(String name){
		this.name=name;
	}
	/**
	 * max starts at 0, so durations of 0 or less never change it.
	 */
	private int max=0;
	/**
	 * min starts at Integer.MAX_VALUE so the first invoke always replaces it; while count is 0 it
	 * still reads that value.
	 */
	private int min=Integer.MAX_VALUE;
	private long count=0;
	private long total=0;
	private String name;
	@Override
	public MethodInfo newObject() {
		return new MethodInfo();
	}
	@Override
	public MethodInfo[] newArray(int size) {
		return new MethodInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean success=false;
		do{
			try{
				dout.writeUTF(name);
				dout.writeInt(max);
				dout.writeInt(min);
				dout.writeLong(count);
				dout.writeLong(total);
				
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}
	@Override
	public boolean read(DataInput din) {
		boolean success=false;
		do{
			try{
				this.name=din.readUTF();
				this.max=din.readInt();
				this.min=din.readInt();
				this.count=din.readLong();
				this.total=din.readLong();
				
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}

	public static final MethodInfo READER=new MethodInfo();
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	public long getTotal() {
		return total;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MethodInfo{name=").append(name).append(", max=").append(max).append(", min=")
		       .append(min).append(", count=").append(count).append(", total=").append(total).append('}');
		return sb.toString();
	}
	public void invoke(int spendTime) {
		// All four updates share one lock, so concurrent calls see them together. For example,
		// invokes of 5 then 3 leave max 5, min 3, total 8 and count 2.
		synchronized(this){
			if(spendTime>max)
				max=spendTime;
			if(spendTime<min)
				min=spendTime;
			// total is a long, so summing many int durations does not wrap the way an int would.
			total+=spendTime;
			count++;
		}
		
	}
}
