/*
 * Holds a type code, name, phone, id, money amount and wait time, and converts them to and from a
 * binary stream and JSON through Saveable. The binary layout is an int, three UTF strings, a float
 * and a long, and read must consume them in exactly that order. JSON uses the field names as keys.
 * Any Throwable is caught and reported as false or null.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class OrderSender extends Saveable<OrderSender> {
	public static final OrderSender READER = new OrderSender();
	private int type = 0;
	private String name = "";
	private String phone = "";
	private String id = "";
	private float money = 0;
	private long waitTime = 0;
	@Override
	public OrderSender newObject() {
		return new OrderSender();
	}
	@Override
	public OrderSender[] newArray(int size) {
		return new OrderSender[size];
	}
	@Override
	public boolean write(DataOutput dout) {
		try{
			dout.writeInt(type);
			dout.writeUTF(name);
			dout.writeUTF(phone);
			dout.writeUTF(id);
			// money is written as a 4-byte float, so whatever reads this stream must use readFloat
			// at this position.
			dout.writeFloat(money);
			dout.writeLong(waitTime);
			return true;
		}catch(Throwable t){
			
		}
		return false;
	}
	@Override
	public boolean read(DataInput din) {
		// A stream that ends partway leaves the earlier fields overwritten and the rest unchanged.
		// For example, a stream that stops after phone updates only type, name and phone.
		try{
			type = din.readInt();
			name = din.readUTF();
			phone = din.readUTF();
			id = din.readUTF();
			money = din.readFloat();
			waitTime = din.readLong();
			return true;
		}catch(Throwable t){
			
		}
		return false;
	}
	@Override
	public JsonObject read(JsonObject din) {
		try{
			type = din.readInt("type");
			name = din.readUTF("name");
			phone = din.readUTF("phone");
			id = din.readUTF("id");
			money = din.readFloat("money");
			waitTime = din.readLong("waitTime");
			return din;
		}catch(Throwable t){
			
		}
		return null;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("type", type);
			dout.put("name", name);
			dout.put("phone", phone);
			dout.put("id", id);
			dout.put("money", money);
			dout.put("waitTime", waitTime);
			return dout;
		}catch(Throwable t){
			
		}
		return null;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public long getWaitTime() {
		return waitTime;
	}
	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
}
