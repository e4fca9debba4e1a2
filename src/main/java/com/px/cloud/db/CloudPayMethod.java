/*
 * Holds one payment-method setting for a store and moves it between memory, a binary stream and a
 * JSON object through the Saveable contract. Each binary write/read pair handles the same thirteen
 * scalar fields in one fixed order, then the nested GrouponInfo, so the layouts stay symmetric.
 * The versioned pair differs only in passing the version to that nested object. Every
 * serialization method catches any Throwable and reports failure by returning false or null
 * instead of throwing.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.pay.GrouponInfo;

/**
 * <p>title: 支付方式设置（分店后台）</p>
 */
public class CloudPayMethod extends Saveable<CloudPayMethod> {
	/**
	 * Shared prototype instance whose newObject and newArray supply fresh objects and arrays, the
	 * same way GrouponInfo.READER is used below to read the nested object.
	 */
	public static final CloudPayMethod READER = new CloudPayMethod();

	/** 主键 **/
	private long pid = 0;
	/** 门店ID **/
	private long hotelinfoId = 0;
	/** 编号 **/
	private String id = "";
	/** 助记码 **/
	private String memo = "";
	/** 名称 **/
	private String name = "";
	/** 金额 */
	private float price = 0;
	/** 状态 */
	private int state = 0;
	/** 等值点数 */
	private float value = 0;
	/** 是否删除 1=是 0=否 */
	private int isdelete = 0;
	/** 是否积分 */
	private int ispoints = 0;
	/** 现金标记 */
	private int paybefore = 0;
	/** 是否回点 */
	private int pointbefore = 0;
	
	/**
	 * Serialized right after pointbefore in every format, under the JSON key payType, and defaults
	 * to an empty string like the other text fields.
	 */
	private String payType = "";
	
	/**
	 * 团购的信息 。
	 */
	private GrouponInfo grouponInfo;

	@Override
	public CloudPayMethod newObject() {
		return new CloudPayMethod();
	}

	@Override
	public CloudPayMethod[] newArray(int size) {
		return new CloudPayMethod[size];
	}

	/**
	 * Writes fields in the exact order read(DataInput) consumes them, so adding, removing or
	 * reordering one here without the same change in both read methods shifts every later value.
	 * On any exception it returns false, and bytes already written stay in the stream.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(pid);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(id);
			dout.writeUTF(memo);
			dout.writeUTF(name);
			dout.writeFloat(price);
			dout.writeInt(state);
			dout.writeFloat(value);
			dout.writeInt(isdelete);
			dout.writeInt(ispoints);
			dout.writeInt(paybefore);
			dout.writeInt(pointbefore);
			dout.writeUTF(payType);
			// The nested group-buying object goes last and is paired with
			// GrouponInfo.READER.readCheckObject in read.
			writeSaveable(dout, grouponInfo);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	/**
	 * Same byte layout as write(DataOutput); the version reaches only the nested GrouponInfo, so
	 * the scalar fields never vary by version.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(pid);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(id);
			dout.writeUTF(memo);
			dout.writeUTF(name);
			dout.writeFloat(price);
			dout.writeInt(state);
			dout.writeFloat(value);
			dout.writeInt(isdelete);
			dout.writeInt(ispoints);
			dout.writeInt(paybefore);
			dout.writeInt(pointbefore);
			dout.writeUTF(payType);
			writeSaveable(dout, grouponInfo,version);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
 
	/**
	 * Fields are assigned as they are read, so a failure part-way leaves earlier fields updated
	 * and later ones at their previous values, with false returned.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			pid = din.readLong();
			hotelinfoId = din.readLong();
			id = din.readUTF();
			memo = din.readUTF();
			name = din.readUTF();
			price = din.readFloat();
			state = din.readInt();
			value = din.readFloat();
			isdelete = din.readInt();
			ispoints = din.readInt();
			paybefore = din.readInt();
			pointbefore = din.readInt();
			payType = din.readUTF();
			grouponInfo = GrouponInfo.READER.readCheckObject(din);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			pid = din.readLong();
			hotelinfoId = din.readLong();
			id = din.readUTF();
			memo = din.readUTF();
			name = din.readUTF();
			price = din.readFloat();
			state = din.readInt();
			value = din.readFloat();
			isdelete = din.readInt();
			ispoints = din.readInt();
			paybefore = din.readInt();
			pointbefore = din.readInt();
			payType = din.readUTF();
			// Passes the version along so the nested object is read with the version its writer
			// used.
			grouponInfo = GrouponInfo.READER.readCheckObject(din,version);
			
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads by key rather than by position, so key order does not matter, but each name must match
	 * the one write(JsonObject) puts. Returns the same JsonObject on success and null if any read
	 * throws.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try{
			pid = din.readLong("pid");
			hotelinfoId = din.readLong("hotelinfoId");
			id = din.readUTF("id");
			memo = din.readUTF("memo");
			name = din.readUTF("name");
			price = din.readFloat("price");
			state = din.readInt("state");
			value = din.readFloat("value");
			isdelete = din.readInt("isdelete");
			ispoints = din.readInt("ispoints");
			paybefore = din.readInt("paybefore");
			pointbefore = din.readInt("pointbefore");
			payType = din.readUTF("payType");
			grouponInfo = din.readSaveable("grouponInfo", GrouponInfo.READER);
		}catch(Throwable e){
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("pid",pid);
			dout.put("hotelinfoId",hotelinfoId);
			dout.put("id",id);
			dout.put("memo",memo);
			dout.put("name",name);
			dout.put("price",price);
			dout.put("state",state);
			dout.put("value",value);
			dout.put("isdelete",isdelete);
			dout.put("ispoints",ispoints);
			dout.put("paybefore",paybefore);
			dout.put("pointbefore",pointbefore);
			dout.put("payType", payType);
			// The nested object is put as is, under the key that read(JsonObject) reads back
			// through GrouponInfo.READER.
			dout.put("grouponInfo", grouponInfo);
		}catch(Throwable e){
			return null;
		}
		return dout;
	}
	
	public CloudPayMethod() {
	}
 
	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getHotelinfoId() {
		return hotelinfoId;
	}

	public void setHotelinfoId(long hotelinfoId) {
		this.hotelinfoId = hotelinfoId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public int getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}

	public int getIspoints() {
		return ispoints;
	}

	public void setIspoints(int ispoints) {
		this.ispoints = ispoints;
	} 
	public int getPaybefore() {
		return paybefore;
	}

	public void setPaybefore(int paybefore) {
		this.paybefore = paybefore;
	}

	public int getPointbefore() {
		return pointbefore;
	}

	public void setPointbefore(int pointbefore) {
		this.pointbefore = pointbefore;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public GrouponInfo getGrouponInfo() {
		return grouponInfo;
	}

	public void setGrouponInfo(GrouponInfo grouponInfo) {
		this.grouponInfo = grouponInfo;
	}

}
