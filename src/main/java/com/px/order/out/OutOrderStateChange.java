/*
 * Describes one change of an out order's state: the order id, the new and old state, when the
 * change happened, a cancel reason, the channel name, whether staff made the change and the pay
 * method. Saveable stores it in a binary form, where the fields follow a fixed order, and in a
 * JSON form keyed by field name. Both forms carry the same eight fields.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 外卖新状态广播
 * */
public class OutOrderStateChange
extends Saveable<OutOrderStateChange>{
	public static final OutOrderStateChange READER = new OutOrderStateChange();
	
	/**
	 * Strings start empty and numbers start at zero, so a new instance has no null field.
	 */
	public OutOrderStateChange(){
		orderId = "";
		state = 0;
		time = 0L;
		cancelReason = "";
		oldState = 0;
		typeName = "";
		opByWaiter = false;
		payMethod = "";
	}
	
	@Override
	public OutOrderStateChange newObject(){
		return new OutOrderStateChange();
	}
	
	@Override
	public OutOrderStateChange[] newArray(int size){
		return new OutOrderStateChange[size];
	}
	
	@Override
	public boolean write(DataOutput dout){
		// The binary order is orderId, state, time, cancelReason, oldState, typeName, opByWaiter,
		// payMethod. read must take the fields in exactly this order, and a new field has to be
		// added at the same place in both methods or every later field is misread.
		boolean ok = false;
		try{
			dout.writeUTF(orderId);
			dout.writeInt(state);
			dout.writeLong(time);
			dout.writeUTF(cancelReason);
			dout.writeInt(oldState);
			dout.writeUTF(typeName);
			dout.writeBoolean(opByWaiter);
			dout.writeUTF(payMethod);
			
			ok = true;
		}catch(Throwable t){}
		// False means a write threw partway; bytes already written are not undone here.
		return ok;
	}
	
	@Override
	public boolean read(DataInput din){
		boolean ok = false;
		try{
			orderId = din.readUTF();
			state = din.readInt();
			time = din.readLong();
			cancelReason = din.readUTF();
			oldState = din.readInt();
			typeName = din.readUTF();
			opByWaiter = din.readBoolean();
			payMethod = din.readUTF();
			
			ok = true;
		}catch(Throwable t){}
		// False means a read threw. Fields read before the failure keep their new values, while
		// the rest keep their old ones.
		return ok;
	}
	
	@Override
	public JsonObject read(JsonObject din){
		// The keys match the field names. Any exception makes the method return null, and fields
		// read before it are already assigned.
		try{
			orderId = din.readUTF("orderId");
			state = din.readInt("state");
			time = din.readLong("time");
			cancelReason = din.readUTF("cancelReason");
			oldState = din.readInt("oldState");
			typeName = din.readUTF("typeName");
			opByWaiter = din.readBoolean("opByWaiter");
			payMethod = din.readUTF("payMethod");
		}catch(Throwable t){
			din = null;
		}
		return din;
	}
	
	@Override
	public JsonObject write(JsonObject dout){
		try{
			dout.put("orderId", orderId);
			dout.put("state", state);
			dout.put("time", time);
			dout.put("cancelReason", cancelReason);
			dout.put("oldState", oldState);
			dout.put("typeName", typeName);
			dout.put("opByWaiter", opByWaiter);
			dout.put("payMethod", payMethod);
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
	 * 获取外卖新状态
	 * @return
	 */
	public int getState(){
		return state;
	}
	
	/**
	 * 设置外卖新状态
	 * @param state {@link #getState()}
	 */
	public void setState(int state){
		this.state = state;
	}
	
	/**
	 * 获取外卖新状态发生时间
	 * @return
	 */
	public long getTime(){
		return time;
	}
	
	/**
	 * 设置外卖新状态发生时间
	 * @param time {@link #getTime()}
	 */
	public void setTime(long time){
		this.time = time;
	}
	
	/**
	 * 获取外卖取消原因
	 * @return
	 */
	public String getCancelReason(){
		return cancelReason;
	}

	/**
	 * 设置外卖取消原因
	 * @param cancelReason {@link #getCancelReason()}
	 */
	public void setCancelReason(String cancelReason){
		this.cancelReason = cancelReason;
	}
	
	/**
	 * 获取外卖原状态
	 * @return
	 */
	public int getOldState(){
		return oldState;
	}
	
	/**
	 * 设置外卖原状态
	 * @param oldState {@link #getOldState()}
	 */
	public void setOldState(int oldState){
		this.oldState = oldState;
	}
	
	/**
	 * 获取渠道名字
	 * @return
	 */
	public String getTypeName(){
		return typeName;
	}
	
	/**
	 * 设置渠道名字
	 * @param typeName {@link #getTypeName()}
	 */
	public void setTypeName(String typeName){
		this.typeName = typeName;
	}
	
	/**
	 * 获取是否店员操作
	 * @return
	 */
	public boolean isOpByWaiter(){
		return opByWaiter;
	}
	
	/**
	 * 设置是否店员操作
	 * @param opByWaiter {@link #isOpByWaiter()}
	 */
	public void setOpByWaiter(boolean opByWaiter){
		this.opByWaiter = opByWaiter;
	}

	/**
	 * 获取支付方式
	 * @return
	 */
	public String getPayMethod(){
		return payMethod;
	}

	/**
	 * 设置支付方式
	 * @param payMethod {@link #getPayMethod()}
	 */
	public void setPayMethod(String payMethod){
		this.payMethod = payMethod;
	}

	/*
	 * 外卖单号
	 */
	private String orderId;
	
	/*
	 * 外卖新状态
	 */
	private int state;
	
	/*
	 * 外卖新状态发生的时间
	 */
	private long time;
	
	/*
	 * 外卖取消原因
	 */
	private String cancelReason;
	
	/*
	 * 外卖原状态
	 */
	private int oldState;
	
	/*
	 * 渠道名字
	 */
	private String typeName;
	
	/*
	 * 是否店员操作
	 */
	private boolean opByWaiter;
	
	/*
	 * 支付方式
	 */
	private String payMethod;
}
