/*
 * Holds one charge record (amount, gift amount, points, resulting balance, method, member name and
 * card, plus optional print place names) and serializes it to binary streams and JSON. The
 * unversioned write(dout)/read(din) pair always includes the place-name array, while the versioned
 * pair adds it only above version 70, so each reader must match its writer. Static copy methods
 * build records from IVipCharge views, and the PrintSession methods expose the same place-name
 * array.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.print.PrintSession;

public class VipCharge extends Saveable<VipCharge> implements IVipCharge, PrintSession {

	private static final String TAG = VipCharge.class.getSimpleName();
	private long id;
	private long uid;
	private long time;
	private double money;
	private double giftMoney;
	private long score;
	private double remain;
	private String chargeMethod;
	private String name;
	private String card;
	/**
	 * Not set by the initializer, so it is null on a new object until read or set; IOTool handles
	 * the array encoding in both binary layouts.
	 */
	private String[] placeNames;

	{
		id = 0;
		uid = 0;
		time = 0;
		money = 0;
		giftMoney = 0;
		score = 0;
		remain = 0;
		chargeMethod = "";
		name = "";
		card = "";
	}

	@Override
	public VipCharge newObject() {
		return new VipCharge();
	}

	@Override
	public VipCharge[] newArray(final int size) {
		return new VipCharge[size];
	}

	/**
	 * Writes every field including placeNames; read(din) expects exactly this order.
	 */
	@Override
	public boolean write(final DataOutput dout) {
		boolean ok = false;

		try {
			dout.writeLong(id);
			dout.writeLong(uid);
			dout.writeLong(time);
			dout.writeDouble(money);
			dout.writeDouble(giftMoney);
			dout.writeLong(score);
			dout.writeDouble(remain);
			dout.writeUTF(chargeMethod);
			dout.writeUTF(name);
			dout.writeUTF(card);
			IOTool.writeStringArray(dout, placeNames);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;

	}

	/**
	 * Identical to write(dout) except that placeNames is written only when version > 70; at
	 * version 70 or below the record ends after card.
	 */
	@Override
	public boolean write(final DataOutput dout, final int version) {
		boolean ok = false;

		try {
			dout.writeLong(id);
			dout.writeLong(uid);
			dout.writeLong(time);
			dout.writeDouble(money);
			dout.writeDouble(giftMoney);
			dout.writeLong(score);
			dout.writeDouble(remain);
			dout.writeUTF(chargeMethod);
			dout.writeUTF(name);
			dout.writeUTF(card);
			if (version > 70) {
				IOTool.writeStringArray(dout, placeNames);
			}

			ok = true;
		} catch (Throwable e) {
		}
		return ok;

	}

	/**
	 * Returns false if any field read throws; fields read before the failure keep their new
	 * values.
	 */
	@Override
	public boolean read(final DataInput din) {
		boolean ok = false;
		try {
			id = din.readLong();
			uid = din.readLong();
			time = din.readLong();
			money = din.readDouble();
			giftMoney = din.readDouble();
			score = din.readLong();
			remain = din.readDouble();
			chargeMethod = din.readUTF();
			name = din.readUTF();
			card = din.readUTF();
			placeNames = IOTool.readStringArray(din);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * At version 70 or below placeNames is not read and keeps its prior value, which is null on a
	 * fresh object.
	 */
	@Override
	public boolean read(final DataInput din, final int version) {
		boolean ok = false;
		try {
			id = din.readLong();
			uid = din.readLong();
			time = din.readLong();
			money = din.readDouble();
			giftMoney = din.readDouble();
			score = din.readLong();
			remain = din.readDouble();
			chargeMethod = din.readUTF();
			name = din.readUTF();
			card = din.readUTF();
			if (version > 70) {
				placeNames = IOTool.readStringArray(din);
			}
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Returns dest when every key was read; on any throw the result is null while fields already
	 * assigned keep their new values.
	 */
	@Override
	public JsonObject read(final JsonObject dest) {
		JsonObject o;
		try {
			id = dest.readLong("id");
			uid = dest.readLong("uid");
			time = dest.readLong("time");
			money = dest.readDouble("money");
			giftMoney = dest.readDouble("giftMoney");
			score = dest.readLong("score");
			remain = dest.readDouble("remain");
			chargeMethod = dest.readUTF("chargeMethod");
			name = dest.readUTF("name");
			card = dest.readUTF("card");
			placeNames = dest.readStringArray("placeNames");
			o = dest;
		} catch (Throwable e) {
			o = null;
		}
		return o;
	}

	/**
	 * Uses the same keys that read(JsonObject) expects; returns dout, or null if a put throws.
	 */
	@Override
	public JsonObject write(final JsonObject dout) {
		JsonObject o = null;

		try {
			dout.put("id", id);
			dout.put("uid", uid);
			dout.put("time", time);
			dout.put("money", money);
			dout.put("giftMoney", giftMoney);
			dout.put("score", score);
			dout.put("remain", remain);
			dout.put("chargeMethod", chargeMethod);
			dout.put("name", name);
			dout.put("card", card);
			dout.put("placeNames", placeNames);
			o = dout;
		} catch (Throwable e) {
		}
		return o;

	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	@Override
	public long getUid() {
		return uid;
	}

	public void setUid(final long uid) {
		this.uid = uid;
	}

	@Override
	public long getTime() {
		return time;
	}

	public void setTime(final long time) {
		this.time = time;
	}

	@Override
	public double getMoney() {
		return money;
	}

	public void setMoney(final double money) {
		this.money = money;
	}

	@Override
	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(final double giftMoney) {
		this.giftMoney = giftMoney;
	}

	@Override
	public long getScore() {
		return score;
	}

	public void setScore(final long score) {
		this.score = score;
	}

	@Override
	public double getRemain() {
		return remain;
	}

	public void setRemain(final double remain) {
		this.remain = remain;
	}

	@Override
	public String getChargeMethod() {
		return chargeMethod;
	}

	public void setChargeMethod(final String chargeMethod) {
		this.chargeMethod = chargeMethod;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getCard() {
		return card;
	}

	public void setCard(final String card) {
		this.card = card;
	}

	public String[] getPlaceNames() {
		return placeNames;
	}

	public void setPlaceNames(String[] placeNames) {
		this.placeNames = placeNames;
	}

	/**
	 * A null array gives null, and a null element becomes a null entry; any throw is logged and
	 * discards the whole result.
	 */
	public static VipCharge[] copy(final IVipCharge[] ipms) {
		VipCharge[] vipCharges = null;

		if (ipms == null) {
			vipCharges = null;
		} else {
			try {
				vipCharges = new VipCharge[ipms.length];

				for (int i = 0; i < vipCharges.length; i++) {
					vipCharges[i] = VipCharge.copy(ipms[i]);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				vipCharges = null;
			}
		}

		return vipCharges;
	}

	/**
	 * placeNames is not copied, so it stays null in the result.
	 */
	public static VipCharge copy(final IVipCharge ipm) {
		VipCharge dest = null;

		if (ipm != null) {
			dest = new VipCharge();

			dest.id = ipm.getId();
			dest.uid = ipm.getUid();
			dest.time = ipm.getTime();
			dest.money = ipm.getMoney();
			dest.giftMoney = ipm.getGiftMoney();
			dest.score = ipm.getScore();
			dest.remain = ipm.getRemain();
			dest.chargeMethod = ipm.getChargeMethod();
			dest.name = ipm.getName();
			dest.card = ipm.getCard();
		}

		return dest;
	}

	/**
	 * Shared instance for calling newObject and newArray, which return fresh objects and leave its
	 * fields alone.
	 */
	public static final VipCharge READER = new VipCharge();

	@Override
	public boolean isAuto() {
		return false;
	}

	@Override
	public String[] getPrintPlaceNames() {
		return placeNames;
	}
}
