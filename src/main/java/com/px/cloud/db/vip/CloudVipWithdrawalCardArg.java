/*
 * Carries the arguments for withdrawing a member card (the amount to refund, the deposit, a
 * remark, a print flag and a callback id) and converts them to and from a binary stream and a
 * JsonObject. Binary fields go in the order int, double, double, UTF string, boolean, then opUuid,
 * and each reader repeats that order exactly. The versioned pair drops opUuid at version 70 or
 * below, while the unversioned pair and both JSON methods always include it. Any Throwable is
 * caught and reported as false or a null JsonObject.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudVipWithdrawalCardArg extends Saveable<CloudVipWithdrawalCardArg>{
	public static final CloudVipWithdrawalCardArg READER = new CloudVipWithdrawalCardArg();
	
	private int memberCardId = 0;
	private double quitMoney = 0.00; //需退金额
	private double quitDeposit = 0.00; //押金
	private String remark = ""; //备注
	private boolean print = true; //是否打印
	private String opUuid = "";//回调唯一标识
	
	@Override
	public CloudVipWithdrawalCardArg newObject() {
		return new CloudVipWithdrawalCardArg();
	}

	@Override
	public CloudVipWithdrawalCardArg[] newArray(int size) {
		return new CloudVipWithdrawalCardArg[size];
	}

	@Override
	public boolean write(DataOutput output) {
		boolean success = false;
		try {
			output.writeInt(memberCardId);
			// quitMoney and quitDeposit are both doubles, so swapping these two writes without
			// also swapping the reads would silently exchange the two values.
			output.writeDouble(quitMoney);
			output.writeDouble(quitDeposit);
			output.writeUTF(remark);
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
			output.writeDouble(quitMoney);
			output.writeDouble(quitDeposit);
			output.writeUTF(remark);
			output.writeBoolean(print);
			// At version 71 or above opUuid is added; at 70 or below the record ends after print.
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
		try {
			memberCardId = input.readInt();
			quitMoney = input.readDouble();
			quitDeposit = input.readDouble();
			remark = input.readUTF();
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
			quitMoney = input.readDouble();
			quitDeposit = input.readDouble();
			remark = input.readUTF();
			print = input.readBoolean();
			// At version 70 or below opUuid is neither read nor reset, so a reused object keeps
			// the opUuid from its previous read.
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
			quitMoney = json.readDouble("quitMoney");
			quitDeposit = json.readDouble("quitDeposit");
			remark = json.readUTF("remark");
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
			json.put("quitMoney", quitMoney);
			json.put("quitDeposit", quitDeposit);
			json.put("remark", remark);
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

	public double getQuitMoney() {
		return quitMoney;
	}

	public void setQuitMoney(double quitMoney) {
		this.quitMoney = quitMoney;
	}

	public double getQuitDeposit() {
		return quitDeposit;
	}

	public void setQuitDeposit(double quitDeposit) {
		this.quitDeposit = quitDeposit;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
