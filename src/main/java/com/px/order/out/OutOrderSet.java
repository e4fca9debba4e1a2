/*
 * Holds the automatic out-order settings: an int of bit flags in autoOrder plus a separate
 * autoSend boolean, saved and loaded through Saveable in binary or JSON form. The flag helpers
 * read or change one bit without touching the others. autoSend is stored apart from the
 * AUTO_ORDER_SEND bit, so the two can disagree.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 外卖自动设置
 *	1.自动接单("autoOrder")
 *	2.自动配送("autoSend")
 * */
public class OutOrderSet
extends Saveable<OutOrderSet>{
	public static final OutOrderSet READER = new OutOrderSet();
	
	/*实际上这是一个位开关*/
	public static final int AUTO_ORDER_NET = 1;
	/**
	 * Each constant is one bit of autoOrder, and both can be set together. For example, autoOrder
	 * 3 makes both isAutoOrderNet and isAutoOrderSend true.
	 */
	public static final int AUTO_ORDER_SEND = 2;
	
	public OutOrderSet(){
		autoOrder = 0;
		autoSend = false;
	}
	
	@Override
	public OutOrderSet newObject(){
		return new OutOrderSet();
	}
	
	@Override
	public OutOrderSet[] newArray(int size){
		return new OutOrderSet[size];
	}
	
	@Override
	public boolean write(DataOutput dout){
		boolean ok = false;
		try{
			dout.writeInt(autoOrder);
			dout.writeBoolean(autoSend);
			
			ok = true;
		}catch(Throwable t){}
		return ok;
	}
	
	@Override
	public boolean read(DataInput din){
		boolean ok = false;
		try{
			autoOrder = din.readInt();
			autoSend = din.readBoolean();
			
			ok = true;
		}catch(Throwable t){}
		return ok;
	}
	
	@Override
	public JsonObject read(JsonObject din){
		try{
			autoOrder = din.readInt("autoOrder");
			autoSend = din.readBoolean("autoSend");
		}catch(Throwable t){
			din = null;
		}
		return din;
	}
	
	@Override
	public JsonObject write(JsonObject dout){
		try{
			dout.put("autoOrder", autoOrder);
			dout.put("autoSend", autoSend);
		}catch(Throwable t){
			dout = null;
		}
		return dout;
	}
	
	/**
	 * 获取外卖自动接单配置值
	 * @return
	 */
	public int getAutoOrder(){
		return autoOrder;
	}
	
	/**
	 * 设置外卖自动接单配置值
	 * @param autoOrder {@link #getAutoOrder()}
	 */
	public void setAutoOrder(int autoOrder){
		this.autoOrder = autoOrder;
	}
	
	/**
	 * 获取外卖是否自动配送
	 * @return
	 */
	public boolean isAutoSend(){
		return autoSend;
	}
	
	/**
	 * 设置外卖是否自动配送
	 * @param autoSend {@link #isAutoSend()}
	 */
	public void setAutoSend(boolean autoSend){
		this.autoSend = autoSend;
	}
	
	/**
	 * 获取是否进行外卖自动接单
	 * @return
	 */
	public boolean isAutoOrderNet(){
		// Tests a single bit and ignores any other bits in autoOrder; a value of 5 still reports
		// true here.
		return (autoOrder & AUTO_ORDER_NET) > 0;
	}
	
	/**
	 * 获取是否进行外卖自动配送
	 * @return
	 */
	public boolean isAutoOrderSend(){
		return (autoOrder & AUTO_ORDER_SEND) > 0;
	}
	
	/**
	 * 设置是否进行外卖自动接单
	 * @param autoOrderNet {@link #isAutoOrderNet()}
	 */
	public void setAutoOrderNet(boolean autoOrderNet){
		if(autoOrderNet){
			autoOrder |= AUTO_ORDER_NET;
		}else{
			// Clears only this bit. With autoOrder 3, the expression 3 & ~1 leaves 2, so the send
			// bit stays set.
			autoOrder &= ~AUTO_ORDER_NET;
		}
	}
	
	/**
	 * 设置是否进行外卖自动配送
	 * @param autoOrderSend {@link #isAutoOrderSend()}
	 */
	public void setAutoOrderSend(boolean autoOrderSend){
		if(autoOrderSend){
			autoOrder |= AUTO_ORDER_SEND;
		}else{
			autoOrder &= ~AUTO_ORDER_SEND;
		}
	}
	
	/**
	 * 判断是否进行-自动接单或自动配送
	 * @return
	 */
	public boolean haveAutoOrder(){
		// True when either bit is set; autoSend plays no part here.
		return isAutoOrderNet() || isAutoOrderSend();
	}
	
	public static final int VERSION = 1;

	/**
	 * 自动接单
	 */
	private int autoOrder;
	
	/**
	 * 是否自动配送
	 */
	private boolean autoSend;
}
