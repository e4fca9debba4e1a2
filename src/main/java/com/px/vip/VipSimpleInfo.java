/*
 * Holds a short summary of one member card: card number, balance, recharge and gift amounts kept
 * as text, deposit balance and points. The Saveable hooks move it to and from a binary stream and
 * a JSON object, and newObject and newArray let generic code create instances from the shared
 * READER. Each binary write must keep the field order its matching read expects. The versioned
 * pair leaves deposit out for version 33 and below. Each method catches any Throwable and reports
 * failure through its return value instead of throwing.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class VipSimpleInfo extends Saveable<VipSimpleInfo> {

	public static final VipSimpleInfo READER = new VipSimpleInfo();

	/**
	 * Text fields start as empty strings instead of null, so a fresh object has a value for every
	 * writeUTF call.
	 */
	private String cardNum = "";
	private double balance;
	private String rechargeAmount = "";// 充值份数
	private String giftAmount = "";// 优惠份数
	private double deposit;// 押金余额
	private long point;// 积分余额

	@Override
	public VipSimpleInfo newObject() {
		return new VipSimpleInfo();
	}

	@Override
	public VipSimpleInfo[] newArray(int size) {
		return new VipSimpleInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(cardNum);
			dout.writeDouble(balance);
			dout.writeUTF(rechargeAmount);
			dout.writeUTF(giftAmount);
			dout.writeDouble(deposit);
			dout.writeLong(point);
			return true;
		} catch (Throwable e) {
			// A failure at any point, even after some fields were written, gives false; this
			// method does not undo the part already written.
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(cardNum);
			dout.writeDouble(balance);
			dout.writeUTF(rechargeAmount);
			dout.writeUTF(giftAmount);
			// Deposit exists only in records of a version above 33, so a record of version 33 goes
			// straight from giftAmount to point; read(DataInput, int) must test the same bound or
			// every later field shifts.
			if (version > 33) {
				dout.writeDouble(deposit);
			}
			dout.writeLong(point);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			cardNum = din.readUTF();
			balance = din.readDouble();
			rechargeAmount = din.readUTF();
			giftAmount = din.readUTF();
			deposit = din.readDouble();
			point = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			cardNum = din.readUTF();
			balance = din.readDouble();
			rechargeAmount = din.readUTF();
			giftAmount = din.readUTF();
			if (version > 33) {
				deposit = din.readDouble();
			}
			point = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		// On success this returns the same JsonObject; on failure it returns null, and any fields
		// read before the failure keep their new values.
		try {
			cardNum = din.readUTF("cardNum");
			balance = din.readDouble("balance");
			rechargeAmount = din.readUTF("rechargeAmount");
			giftAmount = din.readUTF("giftAmount");
			deposit = din.readDouble("deposit");
			point = din.readLong("point");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("cardNum", cardNum);
			dout.put("balance", balance);
			dout.put("rechargeAmount", rechargeAmount);
			dout.put("giftAmount", giftAmount);
			dout.put("deposit", deposit);
			dout.put("point", point);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * @return the cardNum
	 */
	public String getCardNum() {
		return cardNum;
	}

	/**
	 * @param cardNum the cardNum to set
	 */
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	/**
	 * @return the balance
	 */
	public double getBalance() {
		return balance;
	}

	/**
	 * @param balance the balance to set
	 */
	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * @return the rechargeAmount
	 */
	public String getRechargeAmount() {
		return rechargeAmount;
	}

	/**
	 * @param reCharge the rechargeAmount to set
	 */
	public void setRechargeAmount(String reCharge) {
		this.rechargeAmount = reCharge;
	}

	/**
	 * @return the giftAmount
	 */
	public String getGiftAmount() {
		return giftAmount;
	}

	/**
	 * @param giftAmount the giftAmount to set
	 */
	public void setGiftAmount(String giftAmount) {
		this.giftAmount = giftAmount;
	}

	/**
	 * @return the deposit
	 */
	public double getDeposit() {
		return deposit;
	}

	/**
	 * @param deposit the deposit to set
	 */
	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	/**
	 * @return the point
	 */
	public long getPoint() {
		return point;
	}

	/**
	 * @param point the point to set
	 */
	public void setPoint(long point) {
		this.point = point;
	}
}
