/*
 * Links a waiter group in one store to one module, by module id and code, and serializes that link
 * to a binary stream or a JSON object through the Saveable contract. The binary pair writes and
 * reads the four fields in one fixed order, and the JSON pair uses keys matching the field names.
 * All four methods swallow any Throwable and signal it by returning false or null.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * <p>title: 用户模块权限</p>
 */
public class CloudPermission extends Saveable<CloudPermission> {
	/**
	 * Shared prototype instance used as the factory for new objects and arrays.
	 */
	public static final CloudPermission READER = new CloudPermission();

	/** 门店ID **/
	private long hotelinfoId = 0;
	/** 等级id **/
	private long waiterGroupId = 0;
	/** 模块id **/
	private long moduleId = 0;
	/** 模块代码 **/
	private String moduleCode ="";
	
	@Override
	public CloudPermission newObject() {
		return new CloudPermission();
	}

	@Override
	public CloudPermission[] newArray(int size) {
		return new CloudPermission[size];
	}

	/**
	 * Order here must match read(DataInput): three longs, then one UTF string.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(hotelinfoId);
			dout.writeLong(waiterGroupId);
			dout.writeLong(moduleId);
			dout.writeUTF(moduleCode);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}


	/**
	 * A failure leaves any fields already read updated and returns false.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			hotelinfoId = din.readLong();
			waiterGroupId = din.readLong();
			moduleId = din.readLong();
			moduleCode = din.readUTF();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the same JsonObject on success, or null if any key cannot be read.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try{
			hotelinfoId = din.readLong("hotelinfoId");
			waiterGroupId = din.readLong("waiterGroupId");
			moduleId = din.readLong("moduleId");
			moduleCode = din.readUTF("moduleCode");
		}catch(Throwable e){
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("hotelinfoId",hotelinfoId);
			dout.put("waiterGroupId",waiterGroupId);
			dout.put("moduleId",moduleId);
			dout.put("moduleCode",moduleCode);
		}catch(Throwable e){
			return null;
		}
		return dout;
	}

	public long getHotelinfoId() {
		return hotelinfoId;
	}

	public void setHotelinfoId(long hotelinfoId) {
		this.hotelinfoId = hotelinfoId;
	}

	public long getWaiterGroupId() {
		return waiterGroupId;
	}

	public void setWaiterGroupId(long waiterGroupId) {
		this.waiterGroupId = waiterGroupId;
	}

	public long getModuleId() {
		return moduleId;
	}

	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	/**
	 * Lists all four fields; moduleCode is appended as is, so a null value prints as null.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CloudPermission{");
		sb.append("hotelinfoId=").append(hotelinfoId);
		sb.append(", waiterGroupId=").append(waiterGroupId);
		sb.append(", moduleId=").append(moduleId);
		sb.append(", moduleCode=").append(moduleCode);
		sb.append('}');
		return sb.toString();
	}
}
