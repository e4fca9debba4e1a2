/*
 * Carries the arguments of a balance transfer from one member card to another, with the amount, a
 * password, a print flag and a callback id, and converts them to and from a binary stream and a
 * JsonObject. Card ids go out as ints and the amount as a double. The readers expect exactly the
 * writers' order: two ints, a double, a UTF string, a boolean, then opUuid. The versioned
 * overloads include opUuid only for versions above 70, and every conversion swallows any
 * Throwable, returning false or null.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipTransferBalanceArg extends Saveable<CloudVipTransferBalanceArg>{
	public static final CloudVipTransferBalanceArg READER = new CloudVipTransferBalanceArg();
	
	private int memberCardId = 0;
	private int inMemberCardId = 0;
	private double outRechargeAmount = 0.00; //转出金额
	private String password = ""; //密码
	/**
	 * Defaults to true, so an object built without calling setPrint carries true into every
	 * format.
	 */
	private boolean print = true; //是否打印
	private String opUuid = "";//回调唯一标识
	
	@Override
	public CloudVipTransferBalanceArg newObject() {
		return new CloudVipTransferBalanceArg();
	}

	@Override
	public CloudVipTransferBalanceArg[] newArray(int size) {
		return new CloudVipTransferBalanceArg[size];
	}

	@Override
	public boolean write(DataOutput output) {
		boolean success = false;
		try {
			output.writeInt(memberCardId);
			output.writeInt(inMemberCardId);
			output.writeDouble(outRechargeAmount);
			output.writeUTF(password);
			output.writeBoolean(print);
			output.writeUTF(opUuid);
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}

	@Override
	public boolean write(DataOutput output, int version) {
		boolean success = false;
		try {
			output.writeInt(memberCardId);
			output.writeInt(inMemberCardId);
			output.writeDouble(outRechargeAmount);
			output.writeUTF(password);
			output.writeBoolean(print);
			// Both sides must pass the same version: writing at 70 and reading at 71 would make
			// read(DataInput, int) try to take a UTF string from whatever follows the boolean.
			if(version > 70) {
				output.writeUTF(opUuid);
			}
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}

	@Override
	public boolean read(DataInput input) {
		boolean success = false;
		// A failure part way leaves earlier fields updated and later ones unchanged, so callers
		// should check the returned flag before using the object.
		try {
			memberCardId = input.readInt();
			inMemberCardId = input.readInt();
			outRechargeAmount = input.readDouble();
			password = input.readUTF();
			print = input.readBoolean();
			opUuid = input.readUTF();
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}

	@Override
	public boolean read(DataInput input, int version) {
		boolean success = false;
		try {
			memberCardId = input.readInt();
			inMemberCardId = input.readInt();
			outRechargeAmount = input.readDouble();
			password = input.readUTF();
			print = input.readBoolean();
			if(version > 70) {
				opUuid = input.readUTF();
			}
			success = true;
		} catch (Throwable e) {
			
		}
		return success;
	}

	@Override
	public JsonObject read(JsonObject json) {
		try {
			memberCardId = json.readInt("memberCardId");
			inMemberCardId = json.readInt("inMemberCardId");
			outRechargeAmount = json.readDouble("outRechargeAmount");
			password = json.readUTF("password");
			print = json.readBoolean("print");
			opUuid = json.readUTF("opUuid");
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}

	@Override
	public JsonObject write(JsonObject json) {
		try {
			json.put("memberCardId", memberCardId);
			json.put("inMemberCardId", inMemberCardId);
			json.put("outRechargeAmount", outRechargeAmount);
			json.put("password", password);
			json.put("print", print);
			json.put("opUuid", opUuid);
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}

	public int getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
	}

	public int getInMemberCardId() {
		return inMemberCardId;
	}

	public void setInMemberCardId(int inMemberCardId) {
		this.inMemberCardId = inMemberCardId;
	}

	public double getOutRechargeAmount() {
		return outRechargeAmount;
	}

	public void setOutRechargeAmount(double outRechargeAmount) {
		this.outRechargeAmount = outRechargeAmount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}
	
}
