/*
 * Serializes one food entry (id, weight, cooking time and an optional commission) to and from the
 * com.chen.io data streams and exposes the fields through getters and setters. Each write method
 * has a matching read method that must consume fields in the same order. The versioned pair
 * includes the commission only when the version is above 17. All four methods catch every
 * Throwable and report failure through the boolean result.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.db.Commission;

public class FoodInfo extends Saveable<FoodInfo>{

	/**
	 * Shared instance whose newObject and newArray produce fresh entries, used for reading in the
	 * same way Commission.READER is used below.
	 */
	public static final FoodInfo READER = new FoodInfo();
	
	@Override
	public FoodInfo newObject() {
		return new FoodInfo();
	}

	@Override
	public FoodInfo[] newArray(int size) {
		return new FoodInfo[size];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try{
			dout.writeUTF(id);
			dout.writeShort(weight);
			dout.writeShort(realTime);
			Saveable.writeSaveable(dout, commission);
			ret = true;
		}catch(Throwable e){}
		return ret;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try{
			id = din.readUTF();
			weight = din.readShort();
			realTime = din.readShort();
			if(din.readByte() == 1)
				commission = Commission.READER.readObject(din);
			ret = true;
		}catch(Throwable e){}
		return ret;
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ret = false;
		try{
			dout.writeUTF(id);
			dout.writeShort(weight);
			dout.writeShort(realTime);
			// Streams of version 17 or lower carry neither the marker nor the commission, and
			// read(din, version) applies the same test.
			if(version > 17)
				Saveable.writeSaveable(dout, commission);
			ret = true;
		}catch(Throwable e){}
		return ret;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ret = false;
		try{
			id = din.readUTF();
			weight = din.readShort();
			realTime = din.readShort();
			// The version test comes first so that no marker byte is consumed for version 17 or
			// lower.
			if(version > 17 && din.readByte() == 1)
				commission = Commission.READER.readObject(din);
			ret = true;
		}catch(Throwable e){}
		return ret;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public short getWeight() {
		return weight;
	}
	public void setWeight(short weight) {
		this.weight = weight;
	}
	
	public short getRealTime() {
		return realTime;
	}
	public void setRealTime(short realTime) {
		this.realTime = realTime;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FoodInfo{id=").append(id)
		.append(", weight=").append(weight)
		.append(", realTime=").append(realTime)
		.append("}");
		return builder.toString();
	}
	public Commission getCommission() {
		return commission;
	}
	public void setCommission(Commission commission) {
		this.commission = commission;
	}

	private String id = "";	//菜品编号
	private short weight = 0;	//重量
	private short realTime = 0;	//做菜时间
	private Commission commission;
}
