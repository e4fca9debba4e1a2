/*
 * Holds a dish picture's bytes together with its FoodPicInfo metadata, serializable in binary and
 * JSON forms. Metadata is written first and then the bytes, and reading restores them in the same
 * order. Failures are swallowed and reported as false or null.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class FoodPic extends Saveable<FoodPic>{
	public static final int VERSION = 1;
	public static final FoodPic READER = new FoodPic();
	@Override
	public FoodPic newObject() {
		return new FoodPic();
	}

	@Override
	public FoodPic[] newArray(int size) {
		return new FoodPic[size];
	}
	
	private byte[] data;
	
	/**
	 * This info object is owned and never replaced. The id and time accessors delegate to it, and
	 * setInfo copies values into it.
	 */
	private final FoodPicInfo info = new FoodPicInfo();
	
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			// The bytes are written only after the info writes successfully, and any exception
			// yields false.
			if(this.info.write(dout)) {
				IOTool.writeByteArray(dout, this.data);
				
				ok = true;
			}
		} catch(Throwable e) {
			
		}
		
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			if(this.info.read(din)) {
				this.data = IOTool.readByteArray(din);

				ok = true;
			}
		} catch(Throwable e) {
			
		}
		return ok;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// The JSON form requires a non-null "info" entry. A missing entry or an exception
			// makes the method return null.
			if(!din.readSaveableNotNull("info", this.info)) {
				din = null;
			} else {
				this.data = din.readByteArray("data");
			}
		} catch(Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("info", this.info);
			dout.put("data", this.data);
		} catch(Throwable e) {
			dout = null;
		}

		return dout;
	}


	public FoodPicInfo getInfo() {
		return this.info;
	}
	
	public void setInfo(FoodPicInfo info) {
		// Copies through a toAo round trip, so the final info instance stays the same. A null
		// argument is ignored.
		if(null != info) {
			this.info.read(info.toAo());
		}
	}
	
	public byte[] getData() {
		return this.data;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}
	
	public long getId() {
		return this.info.getId();
	}
	
	public long getDownLoadTime() {
		return this.info.getDownLoadTime();
	}
	
	public String getFoodId() {
		return this.info.getFoodId();
	}
	
	public String getCloudPath() {
		return this.info.getCloudPath();
	}
	
	public void setId(long id) {
		this.info.setId(id);
	}
	
	public void setDownLoadTime(long downLoadTime) {
		this.info.setDownLoadTime(downLoadTime);
	}
}
