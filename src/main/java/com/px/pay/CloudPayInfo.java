/*
 * Holds one cloud pay request: the pay URL, a base64 snapshot of the order, bill and table
 * details, the pay type and a copy of the bill arguments. It serializes in three forms: a fixed
 * binary layout, a versioned binary layout and JSON. The field order and keys of these forms must
 * stay in step with one another. checkValid lets a caller reuse the request only while it is
 * recent and the order still matches the snapshot.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.order.ServerOrder;

public class CloudPayInfo extends Saveable<CloudPayInfo>{
	/**
	 * The unversioned write and read use the full layout, which matches this version because both
	 * the webTime/webOrderId pair and id are present.
	 */
	public static final int VERSION=49;
	public static final CloudPayInfo READER=new CloudPayInfo();
	private String url="",order="",billId="",tableName="",webOrderId="";
	private long time=0,openTime=0,successTime=0,webTime=0,id=0;
	private int payType=0;
	/**
	 * Owned copy: the constructor and setBillArg copy data into it through toAo instead of keeping
	 * the caller's object.
	 */
	private final BillArg billArg=new BillArg();
	
	public CloudPayInfo() {}
	
	public CloudPayInfo(ServerOrder order,BillArg billArg,String url,int payType) {
		this.time=TimeTool.currentTimeMillis();
		this.url=url;
		// The order is snapshotted in format 74, and checkValid compares against a snapshot made
		// with the same format, so both places must change together.
		this.order=order.toBase64WithVersion(74);
		this.billId=order.getBillId();
		this.openTime=order.getOpenTime();
		this.tableName=order.getTableName();
		this.webTime=order.getWebTime();
		this.webOrderId=order.getWebOrderId();
		this.payType=payType;
		this.billArg.read(billArg.toAo());
	}
	
	@Override
	public CloudPayInfo newObject() {
		return new CloudPayInfo();
	}

	@Override
	public CloudPayInfo[] newArray(int size) {
		return new CloudPayInfo[size];
	}
	
	public boolean checkValid(ServerOrder order){
		// The request is valid only if it was created at most 6 minutes (360000 ms) ago and the
		// stored snapshot is non-empty and equal to a fresh snapshot of the given order. For
		// example, an unchanged order created 5 minutes ago gives true, while one created 7
		// minutes ago gives false.
		if(TimeTool.currentTimeMillis() - time <= 6 * 60 * 1000 && StringTool.isNotEmpty(this.order)){//六分钟内
			String info = order.toBase64WithVersion(74);
			if(this.order != null && this.order.equals(info)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout) {
		try{
			// The field order here must match read(DataInput) exactly; any exception is swallowed
			// and reported as false.
			dout.writeUTF(url);
			dout.writeLong(time);
			dout.writeUTF(order);
			dout.writeUTF(billId);
			dout.writeLong(openTime);
			dout.writeUTF(tableName);
			dout.writeLong(successTime);
			dout.writeInt(payType);
			billArg.write(dout);
			dout.writeLong(webTime);
			dout.writeUTF(webOrderId);
			dout.writeLong(id);
			return true;
		}catch(Throwable e){}
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout,int version) {
		try{
			dout.writeUTF(url);
			dout.writeLong(time);
			dout.writeUTF(order);
			dout.writeUTF(billId);
			dout.writeLong(openTime);
			dout.writeUTF(tableName);
			dout.writeLong(successTime);
			dout.writeInt(payType);
			billArg.write(dout,version);
			// webTime and webOrderId are written only for version 47 and above, and id only for
			// version 49 and above, so output for version 46 ends right after billArg.
			if (version > 46) {
				dout.writeLong(webTime);
				dout.writeUTF(webOrderId);
			}
			if(version > 48){
				dout.writeLong(id);
			}
			return true;
		}catch(Throwable e){}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try{
			url=din.readUTF();
			time=din.readLong();
			order=din.readUTF();
			billId=din.readUTF();
			openTime=din.readLong();
			tableName=din.readUTF();
			successTime=din.readLong();
			payType=din.readInt();
			// A failed billArg read ends the whole read with false, and the fields read before it
			// have already been overwritten.
			if(!billArg.read(din)){
				return false;
			}
			webTime=din.readLong();
			webOrderId=din.readUTF();
			id=din.readLong();
			return true;
		}catch(Throwable e){}
		return false;
	}
	
	@Override
	public boolean read(DataInput din,int version) {
		try{
			url=din.readUTF();
			time=din.readLong();
			order=din.readUTF();
			billId=din.readUTF();
			openTime=din.readLong();
			tableName=din.readUTF();
			successTime=din.readLong();
			payType=din.readInt();
			if(!billArg.read(din,version)){
				return false;
			}
			// This mirrors write(DataOutput,int): for version 46 or lower these fields are not
			// read and keep their previous values.
			if (version > 46) {
				webTime=din.readLong();
				webOrderId=din.readUTF();
			}
			if(version > 48){
				id=din.readLong();
			}
			return true;
		}catch(Throwable e){}
		return false;
	}	

	@Override
	public JsonObject read(JsonObject din) {
		try{
			url=din.readUTF("url");
			time=din.readLong("time");
			order=din.readUTF("order");
			billId=din.readUTF("billId");
			openTime=din.readLong("openTime");
			tableName=din.readUTF("tableName");
			successTime=din.readLong("successTime");
			payType=din.readInt("payType");
			// A missing or unreadable billArg makes the JSON read return null.
			if(!din.readSaveableNotNull("billArg",billArg)){
				return null;
			}
			webTime=din.readLong("webTime");
			webOrderId=din.readUTF("webOrderId");
			id=din.readLong("id");
			return din;
		}catch(Throwable e){}
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("url",url);
			dout.put("time",time);
			dout.put("order",order);
			dout.put("billId",billId);
			dout.put("openTime",openTime);
			dout.put("tableName",tableName);
			dout.put("successTime",successTime);
			dout.put("payType",payType);
			dout.put("billArg",billArg);
			dout.put("webTime",webTime);
			dout.put("webOrderId",webOrderId);
			dout.put("id",id);
			return dout;
		}catch(Throwable e){}
		return null;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public long getSuccessTime() {
		return successTime;
	}

	public void setSuccessTime(long successTime) {
		this.successTime = successTime;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public BillArg getBillArg() {
		return billArg;
	}

	/**
	 * A null argument leaves the current bill arguments unchanged; otherwise the data is copied in
	 * rather than the reference.
	 */
	public void setBillArg(BillArg billArg) {
		if(null!=billArg){
			this.billArg.read(billArg.toAo());
		}
	}

	public long getWebTime() {
		return webTime;
	}


	public void setWebTime(long webTime) {
		this.webTime = webTime;
	}


	public String getWebOrderId() {
		return webOrderId;
	}


	public void setWebOrderId(String webOrderId) {
		this.webOrderId = webOrderId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
