/*
 * Holds a gift money amount and a whole-number gift point count, converting them to and from a
 * binary stream or a JsonObject in the order money, then points. Each conversion returns false or
 * null instead of throwing.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 充值信息返回
 */
public class CloudGetRechargeInfoRet extends Saveable<CloudGetRechargeInfoRet> {

	public static final CloudGetRechargeInfoRet READER = new CloudGetRechargeInfoRet();

	@Override
	public CloudGetRechargeInfoRet newObject() {
		return new CloudGetRechargeInfoRet();
	}

	@Override
	public CloudGetRechargeInfoRet[] newArray(int size) {
		return new CloudGetRechargeInfoRet[size];
	}

	/**
	 * 赠送现金
	 */
	private double giftMoney = 0.0;

	/**
	 * 赠送积分
	 */
	private long giftPoints = 0;

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeDouble(giftMoney);
			// Points are a long here, while CloudAddVipArg keeps giftPoints as a double. Assigning
			// that double to this field needs an explicit cast, which drops any fraction: 12.7
			// becomes 12.
			dout.writeLong(giftPoints);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Reads money, then points, matching write. If the stream ends after the double, giftMoney is
	 * already updated while giftPoints keeps its old value.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			giftMoney = din.readDouble();
			giftPoints = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Returns the same JsonObject on success and null on failure.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			giftMoney = din.readDouble("giftMoney");
			giftPoints = din.readLong("giftPoints");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("giftMoney", giftMoney);
			dout.put("giftPoints", giftPoints);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public long getGiftPoints() {
		return giftPoints;
	}

	public void setGiftPoints(long giftPoints) {
		this.giftPoints = giftPoints;
	}

}
