/*
 * Holds the preorder details attached to a PhoneOrder: guest contact, party size, table and three
 * long time values. It converts them to and from binary or JSON. Binary read and write share one
 * fixed field order with no version checks. Every method catches errors and reports them as false
 * or null.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class Preordain extends Saveable<Preordain>{
	/**
	 * Instance PhoneOrder uses to read its preordain field from both binary and JSON.
	 */
	public static final Preordain READER = new Preordain();
	@Override
	public Preordain newObject() {
		return new Preordain();
	}

	@Override
	public Preordain[] newArray(int length) {
		return new Preordain[length];
	}
	
	private String id = "";// 预点单id
	private String sex = "";// 性别
	private String name = "";// 客户名称
	private String phone = "";// 客户电话
	private String memo = "";// 备注信息
	private int people = 0;// 用餐人数
	/**
	 * Stored as a long here, while PhoneOrder keeps its own orderTime as a String.
	 */
	private long orderTime = 0;// 订单时间
	private long time = 0;// 预计到店时间
	private long realTime = 0;// 用餐时间
	private String tableId = "";// 物理餐桌id
	private String tableName = "";// 物理餐桌名称
	
	/**
	 * Writes the five strings, then people, then the three longs, then the two table strings;
	 * read(DataInput) must consume them in exactly this order.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean result = false;
		try {
			dout.writeUTF(id);
			dout.writeUTF(sex);
			dout.writeUTF(name);
			dout.writeUTF(phone);
			dout.writeUTF(memo);
			dout.writeInt(people);
			dout.writeLong(orderTime);
			dout.writeLong(time);
			dout.writeLong(realTime);
			dout.writeUTF(tableId);
			dout.writeUTF(tableName);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}
	
	/**
	 * On failure returns false, and fields read before the error already hold new values.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean result = false;
		try {
			id = din.readUTF();
			sex = din.readUTF();
			name = din.readUTF();
			phone = din.readUTF();
			memo = din.readUTF();
			people = din.readInt();
			orderTime = din.readLong();
			time = din.readLong();
			realTime = din.readLong();
			tableId = din.readUTF();
			tableName = din.readUTF();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}
	
	/**
	 * Looks up each field under its own name; returns din on success, or null if a lookup throws.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			id = din.readUTF("id");
			sex = din.readUTF("sex");
			name = din.readUTF("name");
			phone = din.readUTF("phone");
			memo = din.readUTF("memo");
			people = din.readInt("people");
			orderTime = din.readLong("orderTime");
			time = din.readLong("time");
			realTime = din.readLong("realTime");
			tableId = din.readUTF("tableId");
			tableName = din.readUTF("tableName");
			return din;
		}
		catch(Throwable e){}
		return null;
	}

	/**
	 * Uses the same keys read(JsonObject) looks up, so a written object reads back field for
	 * field.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("id", id);
			dout.put("sex", sex);
			dout.put("name", name);
			dout.put("phone", phone);
			dout.put("memo", memo);
			dout.put("people", people);
			dout.put("orderTime", orderTime);
			dout.put("time", time);
			dout.put("realTime", realTime);
			dout.put("tableId", tableId);
			dout.put("tableName", tableName);
			return dout;
		}
		catch(Throwable e){}
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getRealTime() {
		return realTime;
	}

	public void setRealTime(long realTime) {
		this.realTime = realTime;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
}
