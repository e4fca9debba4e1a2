/*
 * Carries an order id and a time as one record that Saveable can write to or read from a binary
 * stream or a JSON object. Both forms hold the same two fields, and a new instance starts with an
 * empty id and time zero.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 通知外卖无配送员
 * */
public class OutOrderNoSender
extends Saveable<OutOrderNoSender>{
	public static final OutOrderNoSender READER = new OutOrderNoSender();
	
	public OutOrderNoSender(){
		orderId = "";
		time = 0L;
	}
	
	@Override
	public OutOrderNoSender newObject(){
		return new OutOrderNoSender();
	}
	
	@Override
	public OutOrderNoSender[] newArray(int size){
		return new OutOrderNoSender[size];
	}
	
	@Override
	public boolean write(DataOutput dout){
		// Returns false rather than throwing if a write fails. The id goes before the time here,
		// and read must take them in that same order.
		boolean ok = false;
		try{
			dout.writeUTF(orderId);
			dout.writeLong(time);
			
			ok = true;
		}catch(Throwable t){}
		return ok;
	}
	
	@Override
	public boolean read(DataInput din){
		boolean ok = false;
		try{
			orderId = din.readUTF();
			time = din.readLong();
			
			ok = true;
		}catch(Throwable t){}
		return ok;
	}
	
	@Override
	public JsonObject read(JsonObject din){
		// Any exception makes this return null instead of the given object, so the caller can see
		// the load failed. A field assigned before the failure keeps its new value.
		try{
			orderId = din.readUTF("orderId");
			time = din.readLong("time");
		}catch(Throwable t){
			din = null;
		}
		return din;
	}
	
	@Override
	public JsonObject write(JsonObject dout){
		try{
			dout.put("orderId", orderId);
			dout.put("time", time);
		}catch(Throwable t){
			dout = null;
		}
		return dout;
	}
	
	/**
	 * 获取外卖单号
	 * @return
	 */
	public String getOrderId(){
		return orderId;
	}
	
	/**
	 * 设置外卖单号
	 * @param orderId {@link #getOrderId()}
	 */
	public void setOrderId(String orderId){
		this.orderId = orderId;
	}
	
	/**
	 * 获取异常发生的时间
	 * @return
	 */
	public long getTime(){
		return time;
	}
	
	/**
	 * 设置异常发生的时间
	 * @param time {@link #getTime()}
	 */
	public void setTime(long time){
		this.time = time;
	}

	/*
	 * 外卖单号
	 */
	private String orderId;
	
	/*
	 * 异常发生的时间
	 */
	private long time;
}
