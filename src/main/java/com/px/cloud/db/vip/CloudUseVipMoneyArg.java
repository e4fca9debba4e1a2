/*
 * Packages a request to spend a member card's stored value for a bill, with card credentials, cash
 * and score amounts, a transaction number and an array of Pay records. The static READER acts as
 * the factory for new instances and arrays. The binary write and read handle the same nine fields
 * in the same order, and the JSON methods use keys equal to the field names. Any caught Throwable
 * becomes false or null.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Pay;

public class CloudUseVipMoneyArg extends Saveable<CloudUseVipMoneyArg>{
	public static final CloudUseVipMoneyArg READER = new CloudUseVipMoneyArg();
	@Override
	public CloudUseVipMoneyArg newObject() {
		return new CloudUseVipMoneyArg();
	}

	@Override
	public CloudUseVipMoneyArg[] newArray(int size) {
		return new CloudUseVipMoneyArg[size];
	}
	
	private String billId = "";
	private long openTime = 0;
	
	private String cardId = "";
	private String password = "";
	private double money = 0.0;
	private double scoreMoney = 0.0;
	private int score = 0;
	/**
	 * dutyOpId and hotelInfoId are touched by none of the read or write methods here, so their
	 * values travel in neither the binary nor the JSON form.
	 */
	private long dutyOpId;
	private long hotelInfoId;
	private String txNo;
	private Pay[] pays;
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(billId);
			dout.writeLong(openTime);
			dout.writeUTF(cardId);
			dout.writeUTF(password);
			dout.writeDouble(money);
			dout.writeDouble(scoreMoney);
			dout.writeInt(score);
			// Unlike the other string fields, txNo has no default, so the value written is
			// whatever setTxNo or a read last stored. Any exception here is caught below and the
			// method returns false.
			dout.writeUTF(txNo);
			// The Pay array is written last and read last. Adding a field anywhere needs the same
			// change in read at the same position, or every later value shifts.
			Saveable.writeSaveableArray(dout, pays);
			return true;
		} catch (Throwable e) {
		
		}
		return false;
	}
	
	@Override
	public boolean read(DataInput din) {
		try {
			billId = din.readUTF();
			openTime = din.readLong();
			cardId = din.readUTF();
			password = din.readUTF();
			money = din.readDouble();
			scoreMoney = din.readDouble();
			score = din.readInt();
			txNo = din.readUTF();
			pays = Pay.READER.readArray(din);
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// The keys are the same ones the JSON write below puts, so a round trip through a
			// JsonObject restores all nine serialized fields.
			billId = din.readUTF("billId");
			openTime = din.readLong("openTime");
			cardId = din.readUTF("cardId");
			password = din.readUTF("password");
			money = din.readDouble("money");
			scoreMoney = din.readDouble("scoreMoney");
			score = din.readInt("score");
			txNo = din.readUTF("txNo");
			pays = din.readSaveableArray("pays", Pay.READER);
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("billId", billId);
			dout.put("openTime", openTime);
			dout.put("cardId", cardId);
			dout.put("password", password);
			dout.put("money", money);
			dout.put("scoreMoney", scoreMoney);
			dout.put("score", score);
			dout.put("txNo", txNo);
			dout.put("pays", pays);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}
	
	public String getBillId() {
		return billId;
	}
	
	public void setBillId(String billId) {
		this.billId = billId;
	}
	
	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public String getCardId() {
		return cardId;
	}
	
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public double getMoney() {
		return money;
	}
	
	public void setMoney(double money) {
		this.money = money;
	}
	
	public double getScoreMoney() {
		return scoreMoney;
	}
	
	public void setScoreMoney(double scoreMoney) {
		this.scoreMoney = scoreMoney;
	}
	
	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}

	public long getDutyOpId() {
		return dutyOpId;
	}

	public void setDutyOpId(long dutyOpId) {
		this.dutyOpId = dutyOpId;
	}

	public long getHotelInfoId() {
		return hotelInfoId;
	}

	public void setHotelInfoId(long hotelInfoId) {
		this.hotelInfoId = hotelInfoId;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	public Pay[] getPays() {
		return pays;
	}

	public void setPays(Pay[] pays) {
		this.pays = pays;
	}
	
}
