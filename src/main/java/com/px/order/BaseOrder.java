/*
 * Holds the order header fields (times, ids and names of several staff roles, an order count and
 * optional join-table info) and serializes them to binary streams or a JsonObject. The binary read
 * and write methods must use the same field order. The versioned pair skips fields the given
 * version does not carry. Every serializer catches any Throwable and reports failure through its
 * return value instead of throwing.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class BaseOrder extends Saveable<BaseOrder>{
	/**
	 * Shared instance used as a factory through newObject and newArray when reading.
	 */
	public final static BaseOrder READER=new BaseOrder();
	@Override
	public BaseOrder newObject() {
		return new BaseOrder();
	}

	@Override
	public BaseOrder[] newArray(int size) {
		return new BaseOrder[size];
	}
	private long startTime=0;
	private String openerId="";
	private String openerName="";
	private String reOpterId="";
	private String reOpterName="";
	private String waiterId="";
	private String waiterName="";

	private String commissionId="";
	private String commissionName="";
	/**
	 * Null until set or read. It is written with writeSaveable and read back with readCheckObject.
	 */
	private JoinTableInfo joinTableInfo;
	private int orderCount=0;
	private long firstStartTime=0;//第一桌次开台时间
	@Override
	public boolean write(DataOutput dout){
		try{
			dout.writeLong(startTime);
			dout.writeUTF(openerId);
			dout.writeUTF(openerName);
			dout.writeUTF(reOpterId);
			dout.writeUTF(reOpterName);
			dout.writeUTF(waiterId);
			dout.writeUTF(waiterName);
			dout.writeUTF(commissionId);
			dout.writeUTF(commissionName);
			dout.writeInt(orderCount);
			dout.writeLong(firstStartTime);
			writeSaveable(dout, joinTableInfo);
			return true;
		}catch(final Throwable e){

		}
		return false;
	}
	@Override
	public boolean write(DataOutput dout,int version){
		try{
			dout.writeLong(startTime);
			dout.writeUTF(openerId);
			dout.writeUTF(openerName);
			dout.writeUTF(reOpterId);
			dout.writeUTF(reOpterName);
			dout.writeUTF(waiterId);
			dout.writeUTF(waiterName);
			dout.writeUTF(commissionId);
			dout.writeUTF(commissionName);
			dout.writeInt(orderCount);
			// Fields added later are gated by version: 64 writes neither extra field, 70 writes
			// only firstStartTime, and 72 writes both. The reader must be given the same version
			// or the stream goes out of step.
			if(version>64){
				dout.writeLong(firstStartTime);
			}
			if(version>71){
				writeSaveable(dout, joinTableInfo,version);
			}
			return true;
		}catch(final Throwable e){

		}
		return false;
	}

	@Override
	public boolean read(DataInput din){
		try{
			// If a read fails midway, the fields read so far keep their new values, the rest keep
			// their old ones, and false is returned.
			startTime=din.readLong();
			openerId=din.readUTF();
			openerName=din.readUTF();
			reOpterId=din.readUTF();
			reOpterName=din.readUTF();
			waiterId=din.readUTF();
			waiterName=din.readUTF();
			commissionId=din.readUTF();
			commissionName=din.readUTF();
			orderCount=din.readInt();
			firstStartTime=din.readLong();

			joinTableInfo=JoinTableInfo.READER.readCheckObject(din);
			return true;
		}catch(final Throwable e){

		}
		return false;
	}
	@Override
	public boolean read(DataInput din,int version){
		try{
			startTime=din.readLong();
			openerId=din.readUTF();
			openerName=din.readUTF();
			reOpterId=din.readUTF();
			reOpterName=din.readUTF();
			waiterId=din.readUTF();
			waiterName=din.readUTF();
			commissionId=din.readUTF();
			commissionName=din.readUTF();
			orderCount=din.readInt();
			// When the version omits these fields, firstStartTime and joinTableInfo keep whatever
			// values the object already held.
			if(version>64){
				firstStartTime=din.readLong();
			}
			if(version>71){
				joinTableInfo=JoinTableInfo.READER.readCheckObject(din,version);
			}
			return true;
		}catch(final Throwable e){

		}
		return false;
	}
	@Override
	public JsonObject write(final JsonObject dout) {
		try{			
			dout.put("startTime",startTime);
			dout.put("openerId",openerId);
			dout.put("openerName",openerName);
			dout.put("reOpterId",reOpterId);
			dout.put("reOpterName",reOpterName);
			dout.put("waiterId",waiterId);
			dout.put("waiterName",waiterName);
			dout.put("commissionId",commissionId);
			dout.put("commissionName",commissionName);
			dout.put("orderCount",orderCount);
			dout.put("firstStartTime",firstStartTime);
			dout.put("joinTableInfo",joinTableInfo);
		}catch(final Throwable e){
			return null;
		}
		return dout;
	}
	
	
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	/**
	 * Sets both start times to the same value, whereas setStartTime alone leaves firstStartTime
	 * unchanged.
	 */
	public void setBothStartTime(long startTime) {
		this.startTime = startTime;
		this.firstStartTime = startTime;
	}
	public String getOpenerId() {
		return openerId;
	}
	public void setOpenerId(String openerId) {
		this.openerId = openerId;
	}
	public String getOpenerName() {
		return openerName;
	}
	public void setOpenerName(String openerName) {
		this.openerName = openerName;
	}
	public String getReOpterId() {
		return reOpterId;
	}
	public void setReOpterId(String reOpterId) {
		this.reOpterId = reOpterId;
	}
	public String getReOpterName() {
		return reOpterName;
	}
	public void setReOpterName(String reOpterName) {
		this.reOpterName = reOpterName;
	}
	public String getWaiterId() {
		return waiterId;
	}
	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}
	public String getWaiterName() {
		return waiterName;
	}
	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}
	public String getCommissionId() {
		return commissionId;
	}
	public void setCommissionId(String commissionId) {
		this.commissionId = commissionId;
	}
	public String getCommissionName() {
		return commissionName;
	}
	public void setCommissionName(String commissionName) {
		this.commissionName = commissionName;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public long getFirstStartTime() {
		return firstStartTime;
	}
	public void setFirstStartTime(long firstStartTime) {
		this.firstStartTime = firstStartTime;
	}
	public JoinTableInfo getJoinTableInfo() {
		return joinTableInfo;
	}
	public void setJoinTableInfo(JoinTableInfo joinTableInfo) {
		this.joinTableInfo = joinTableInfo;
	}
	
}
