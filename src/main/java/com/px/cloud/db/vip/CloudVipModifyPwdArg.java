/*
 * Requests a password change for a member card with the card id, the current and new password, and
 * an operator uuid. READER is the factory instance. The unversioned binary pair always includes
 * opUuid, while the versioned pair includes it only when version is above 70, so a writer and
 * reader must use the same path and version to stay aligned. JSON keeps all four fields under
 * their own names.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipModifyPwdArg extends Saveable<CloudVipModifyPwdArg>{
	public static final CloudVipModifyPwdArg READER = new CloudVipModifyPwdArg();
	@Override
	public CloudVipModifyPwdArg newObject() {
		return new CloudVipModifyPwdArg();
	}

	@Override
	public CloudVipModifyPwdArg[] newArray(int size) {
		return new CloudVipModifyPwdArg[size];
	}
	
	private long memberCardId = 0;
	private String pwd = "";
	private String newPwd = "";
	private String opUuid = "";
	
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(memberCardId);
			dout.writeUTF(pwd);
			dout.writeUTF(newPwd);
			dout.writeUTF(opUuid);
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(memberCardId);
			dout.writeUTF(pwd);
			dout.writeUTF(newPwd);
			// opUuid is only part of the stream after version 70
			if(version>70){
				dout.writeUTF(opUuid);
			}
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberCardId = din.readLong();
			pwd = din.readUTF();
			newPwd = din.readUTF();
			// This unconditional read of opUuid pairs with write(DataOutput), not with the
			// versioned write.
			opUuid = din.readUTF();
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	@Override
	public boolean read(DataInput din, int version) {
		try {
			memberCardId = din.readLong();
			pwd = din.readUTF();
			newPwd = din.readUTF();
			// Uses the same threshold as the versioned write: version 70 reads three fields and
			// version 71 reads four. When the read is skipped, opUuid keeps whatever it held
			// before, which on a new object is its initial empty string.
			if(version>70){
				opUuid = din.readUTF();
			}
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberCardId = din.readLong("memberCardId");
			pwd = din.readUTF("pwd");
			newPwd = din.readUTF("newPwd");
			opUuid = din.readUTF("opUuid");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberCardId", memberCardId);
			dout.put("pwd", pwd);
			dout.put("newPwd", newPwd);
			dout.put("opUuid", opUuid);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}
	
	public long getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(long memberCardId) {
		this.memberCardId = memberCardId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}
}
