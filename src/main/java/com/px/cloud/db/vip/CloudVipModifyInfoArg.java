/*
 * Carries a change to a member's profile, keyed by memberId: name, telephone, birthday string, sex
 * flag, user id and lunar-calendar flag. READER is the factory instance for newObject and
 * newArray. The binary and JSON forms cover the same seven fields. The binary form uses
 * declaration order and the JSON form uses keys named after the fields. Failures are caught and
 * reported as false or null.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipModifyInfoArg extends Saveable<CloudVipModifyInfoArg>{
	public static final CloudVipModifyInfoArg READER = new CloudVipModifyInfoArg();
	@Override
	public CloudVipModifyInfoArg newObject() {
		return new CloudVipModifyInfoArg();
	}

	@Override
	public CloudVipModifyInfoArg[] newArray(int size) {
		return new CloudVipModifyInfoArg[size];
	}
	
	private long memberId = 0;
	private String memberName = "";
	private String telephone = "";
	private String birthDay = "";
	private boolean sex=false;
	private long userId = 0;
	private int lunar = 0;//是否农历
	
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(memberId);
			dout.writeUTF(memberName);
			dout.writeUTF(telephone);
			dout.writeUTF(birthDay);
			dout.writeBoolean(sex);
			dout.writeLong(userId);
			// lunar is written as a full int after userId, so the reader must use readInt at that
			// position, not a boolean.
			dout.writeInt(lunar);
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	/**
	 * lunar is kept as an int rather than a boolean, so any value passes through both forms
	 * unchanged.
	 */
	public int getLunar() {
		return lunar;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberId = din.readLong();
			memberName = din.readUTF();
			telephone = din.readUTF();
			birthDay = din.readUTF();
			// sex travels as a single boolean and birthDay as free text, and neither side checks
			// its format.
			sex = din.readBoolean();
			userId = din.readLong();
			lunar = din.readInt();
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberId = din.readLong("memberId");
			memberName = din.readUTF("memberName");
			telephone = din.readUTF("telephone");
			birthDay = din.readUTF("birthDay");
			sex = din.readBoolean("sex");
			userId = din.readLong("userId");
			lunar = din.readInt("lunar");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberId", memberId);
			dout.put("memberName", memberName);
			dout.put("telephone", telephone);
			dout.put("birthDay", birthDay);
			dout.put("sex", sex);
			dout.put("userId", userId);
			dout.put("lunar", lunar);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	
}
