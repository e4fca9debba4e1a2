/*
 * Carries the result of a recharge cancellation: the recharge ID, the recharge and gift amounts,
 * gift points, pay time and pay type. Like the argument class, it encodes to a positional binary
 * stream and to a keyed JSON object, and it returns false or null on failure.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.io.IOException;

/**
 * 取消充值返回参数
 *
 */
public class CloudRechargeCancelVipRet extends Saveable<CloudRechargeCancelVipRet> {
    /**
     * Shared factory instance for newObject and newArray; reading into it would change the state
     * that every holder of READER sees.
     */
    public static final CloudRechargeCancelVipRet READER = new CloudRechargeCancelVipRet();
    private long rechargeId = 0;
    private double rechargeAmount = 0;//充值金额
    private double giftAmount = 0;//赠送金额
    private long payTime = 0;//支付时间
    private int giftPoints = 0;//赠送积分
    private int payType = 0;//支付方式

    @Override
    public CloudRechargeCancelVipRet newObject() {
        return new CloudRechargeCancelVipRet();
    }

    @Override
    public CloudRechargeCancelVipRet[] newArray(int size) {
        return new CloudRechargeCancelVipRet[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // giftPoints goes between rechargeAmount and giftAmount, which differs from the
        // declaration order; read relies on this exact sequence because the stream carries no
        // names or count.
        try {
            dout.writeLong(rechargeId);
            dout.writeDouble(rechargeAmount);
            dout.writeInt(giftPoints);
            dout.writeDouble(giftAmount);
            dout.writeLong(payTime);
            dout.writeInt(payType);
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            rechargeId = din.readLong();
            rechargeAmount = din.readDouble();
            giftPoints = din.readInt();
            giftAmount = din.readDouble();
            payTime = din.readLong();
            payType = din.readInt();
            return true;
        } catch (IOException e) {

        }
        // On IOException the fields read before the failure stay updated, so a false result can
        // leave a mix of old and new values.
        return false;
    }

	@Override
	public JsonObject read(JsonObject din) {
		// Any Throwable, such as one from a missing key, makes the method return null instead of
		// the input object.
		try {
			rechargeId=din.readLong("rechargeId");
			rechargeAmount=din.readDouble("rechargeAmount");
			giftPoints=din.readInt("giftPoints");
			giftAmount=din.readDouble("giftAmount");
			payTime=din.readLong("payTime");
			payType=din.readInt("payType");
		} catch (Throwable e) {
			din=null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		// Keys match the field names, so unlike the binary form the JSON form does not depend on
		// the order of these put calls.
		try {
			dout.put("rechargeId", rechargeId);
			dout.put("rechargeAmount", rechargeAmount);
			dout.put("giftPoints", giftPoints);
			dout.put("giftAmount", giftAmount);
			dout.put("payTime", payTime);
			dout.put("payType", payType);
		} catch (Throwable e) {
			dout=null;
		}
		return dout;
	}
    
    
    public long getRechargeId() {
        return rechargeId;
    }


    public void setRechargeId(long rechargeId) {
        this.rechargeId = rechargeId;
    }


    public double getRechargeAmount() {
        return rechargeAmount;
    }


    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }


    public double getGiftAmount() {
        return giftAmount;
    }


    public void setGiftAmount(double giftAmount) {
        this.giftAmount = giftAmount;
    }


    public long getPayTime() {
        return payTime;
    }


    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }


    public long getGiftPoints() {
        return giftPoints;
    }


    public void setGiftPoints(int giftPoints) {
        this.giftPoints = giftPoints;
    }


    public int getPayType() {
        return payType;
    }


    public void setPayType(int payType) {
        this.payType = payType;
    }
}
