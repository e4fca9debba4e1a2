/*
 * Holds picture metadata (numeric id, download time, owning food id, cloud path and a tag) and
 * serializes it to binary and JSON. The binary order is id, downLoadTime, foodId, cloudPath, tag,
 * and read consumes exactly that order.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class FoodPicInfo  extends Saveable<FoodPicInfo> {
	public static final FoodPicInfo READER = new FoodPicInfo();
	@Override
	public FoodPicInfo newObject() {
		return new FoodPicInfo();
	}

	@Override
	public FoodPicInfo[] newArray(int size) {
		return new FoodPicInfo[size];
	}
	
	private long id = 0;
	private long downLoadTime = 0;
    /**
     * The string fields start as empty strings rather than null.
     */
    private String foodId = "";
    private String cloudPath = "";
    private String tag = "";
    

	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		// Any exception returns false, and the fields written before the failure remain in the
		// stream.
		try {
			dout.writeLong(this.id);
			dout.writeLong(this.downLoadTime);
			dout.writeUTF(this.foodId);
			dout.writeUTF(this.cloudPath);
			dout.writeUTF(this.tag);

			ok = true;
		} catch(Throwable e) {
			
		}
		
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		// On a partial read, the fields read before the failure keep their new values and the rest
		// keep their old ones, and the method returns false.
		try {
			this.id = din.readLong();
			this.downLoadTime = din.readLong();
			this.foodId = din.readUTF();
			this.cloudPath = din.readUTF();
			this.tag = din.readUTF();

			ok = true;
		} catch(Throwable e) {
			
		}
		return ok;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// The JSON keys mirror the ones write uses. An exception returns null, possibly with some
		// fields already updated.
		try {
			this.id = din.readLong("id");
			this.downLoadTime = din.readLong("downLoadTime");
			this.foodId = din.readUTF("foodId");
			this.cloudPath = din.readUTF("cloudPath");
			this.tag = din.readUTF("tag");
		} catch(Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", this.id);
			dout.put("downLoadTime", this.downLoadTime);
			dout.put("foodId", this.foodId);
			dout.put("cloudPath", this.cloudPath);
			dout.put("tag", this.tag);
		} catch(Throwable e) {
			dout = null;
		}

		return dout;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDownLoadTime() {
		return downLoadTime;
	}

	public void setDownLoadTime(long downLoadTime) {
		this.downLoadTime = downLoadTime;
	}

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public String getCloudPath() {
		return cloudPath;
	}

	public void setCloudPath(String cloudPath) {
		this.cloudPath = cloudPath;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
