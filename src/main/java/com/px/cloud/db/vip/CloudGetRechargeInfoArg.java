/*
 * Carries a member card id and a recharge amount, in that order, to and from a binary stream or a
 * JsonObject, returning false or null instead of throwing on failure.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 充值信息参数
 */
public class CloudGetRechargeInfoArg extends Saveable<CloudGetRechargeInfoArg> {

	public static final CloudGetRechargeInfoArg READER = new CloudGetRechargeInfoArg();

	@Override
	public CloudGetRechargeInfoArg newObject() {
		return new CloudGetRechargeInfoArg();
	}

	@Override
	public CloudGetRechargeInfoArg[] newArray(int size) {
		return new CloudGetRechargeInfoArg[size];
	}

	/**
	 * 会员卡id
	 */
	private long memberCardId = 0;

	/**
	 * 充值金额
	 */
	private double rechargeAmount = 0.0;

	@Override
	public boolean write(DataOutput dout) {
		try {
			// The id is written with writeLong and must be read with readLong. CloudAddVipArg
			// keeps its memberCardId as an int, so the two binary layouts are not interchangeable.
			dout.writeLong(memberCardId);
			dout.writeDouble(rechargeAmount);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Reads the id, then the amount. A stream that ends early returns false, possibly after
	 * memberCardId has already been replaced.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			memberCardId = din.readLong();
			rechargeAmount = din.readDouble();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Returns the same JsonObject on success and null on failure. The id is read with readLong to
	 * match the long field.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberCardId = din.readLong("memberCardId");
			rechargeAmount = din.readDouble("rechargeAmount");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberCardId", memberCardId);
			dout.put("rechargeAmount", rechargeAmount);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public long getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(long memberCardId) {
		this.memberCardId = memberCardId;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(double rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

}
