/*
 * Holds the outcome of spending from a member card: a success flag and error details, a
 * transaction number, the gift and recharge amounts consumed, the remaining balance, the gift and
 * recharge amounts, and points. READER serves as the factory for instances and arrays. The binary
 * write and read walk the ten fields in one fixed order, and the JSON pair uses keys equal to the
 * field names. setObject copies another result into this one field by field. Any Throwable during
 * serialization yields false or null rather than an exception.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudUseVipMoneyRet extends Saveable<CloudUseVipMoneyRet>{
	public static final CloudUseVipMoneyRet READER = new CloudUseVipMoneyRet();
	@Override
	public CloudUseVipMoneyRet newObject() {
		return new CloudUseVipMoneyRet();
	}

	@Override
	public CloudUseVipMoneyRet[] newArray(int size) {
		return new CloudUseVipMoneyRet[size];
	}
	
	private boolean success = false;
	private int errorCode = 0;
	private String errorMsg = "";
	private String txNo = "";
	private double giftConsume = 0.0;
	private double rechargeConsume = 0.0;
	private double balance = 0.0;
	private double giftAmount = 0.0;
	private double rechargeAmount = 0.0;
	private long points = 0;
	
	/**
	 * Copies all ten fields from ret through its getters, overwriting this object's state. ret
	 * must not be null, because the first getter call would then throw a NullPointerException.
	 */
	public void setObject(CloudUseVipMoneyRet ret){
		balance = ret.getBalance();
		errorCode = ret.getErrorCode();
		errorMsg = ret.getErrorMsg();
		giftAmount = ret.getGiftAmount();
		giftConsume = ret.getGiftConsume();
		rechargeAmount = ret.getRechargeAmount();
		rechargeConsume = ret.getRechargeConsume();
		success = ret.isSuccess();
		txNo = ret.getTxNo();
		points = ret.getPoints();
	}
	
	
	@Override
	public boolean write(DataOutput dout) {
		try {
			// The order is success, errorCode, errorMsg, txNo, the five doubles, then points as a
			// long. read below must consume exactly this sequence.
			dout.writeBoolean(success);
			dout.writeInt(errorCode);
			dout.writeUTF(errorMsg);
			dout.writeUTF(txNo);
			dout.writeDouble(giftConsume);
			dout.writeDouble(rechargeConsume);
			dout.writeDouble(balance);
			dout.writeDouble(giftAmount);
			dout.writeDouble(rechargeAmount);
			dout.writeLong(points);
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	

	@Override
	public boolean read(DataInput din) {
		try {
			// Fields are assigned as they are read, so a stream that ends early leaves the object
			// partly updated while the method returns false.
			success = din.readBoolean();
			errorCode = din.readInt();
			errorMsg = din.readUTF();
			txNo = din.readUTF();
			giftConsume = din.readDouble();
			rechargeConsume = din.readDouble();
			balance = din.readDouble();
			giftAmount = din.readDouble();
			rechargeAmount = din.readDouble();
			points = din.readLong();
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// If any keyed read throws, the method returns null instead of the object, and the
			// fields read before that point keep their new values.
			success = din.readBoolean("success");
			errorCode = din.readInt("errorCode");
			errorMsg = din.readUTF("errorMsg");
			txNo = din.readUTF("txNo");
			giftConsume = din.readDouble("giftConsume");
			rechargeConsume = din.readDouble("rechargeConsume");
			balance = din.readDouble("balance");
			giftAmount = din.readDouble("giftAmount");
			rechargeAmount = din.readDouble("rechargeAmount");
			points = din.readLong("points");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("success", success);
			dout.put("errorCode", errorCode);
			dout.put("errorMsg", errorMsg);
			dout.put("txNo", txNo);
			dout.put("giftConsume", giftConsume);
			dout.put("rechargeConsume", rechargeConsume);
			dout.put("balance", balance);
			dout.put("giftAmount", giftAmount);
			dout.put("rechargeAmount", rechargeAmount);
			// points is put as a long and the JSON read pulls it back with readLong, so both sides
			// agree on the type.
			dout.put("points", points);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	public double getGiftConsume() {
		return giftConsume;
	}

	public void setGiftConsume(double giftConsume) {
		this.giftConsume = giftConsume;
	}

	public double getRechargeConsume() {
		return rechargeConsume;
	}

	public void setRechargeConsume(double rechargeConsume) {
		this.rechargeConsume = rechargeConsume;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getGiftAmount() {
		return giftAmount;
	}

	public void setGiftAmount(double giftAmount) {
		this.giftAmount = giftAmount;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(double rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	
}
