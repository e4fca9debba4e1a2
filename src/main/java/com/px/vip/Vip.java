/*
 * Holds one member account record (identity, contact, balance, points, state and timing fields)
 * and converts it to and from a binary stream and a JSON object. Three binary layouts exist side
 * by side. The unversioned one is written by write(dout) and read by read(din). The versioned one
 * appends fields only above version thresholds and is read back by read(din, version). A listing
 * variant can blank the password and narrow state for old versions. readObjectWithVersion reads a
 * leading version int, records it in the static PREV_VERSION, then reads the body. Static copy
 * methods build Vips from IVip views or a cloud add request, while chargeMoney, pay and use change
 * the money and score fields in place.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.cloud.db.vip.CloudAddVipArg;

import java.io.IOException;

public class Vip extends Saveable<Vip> implements IVip {

	/**
	 * At 72 every versioned branch in the read and write methods is taken, since the highest check
	 * is version > 71.
	 */
	public static final int VERSION = 72;
	private static final String TAG = Vip.class.getSimpleName();
	/**
	 * Passed as option to write(dout, version, option) to write an empty string where the password
	 * would go.
	 */
	public static final int LIST_OPTION_NO_PWD = 1;

	private String id;
	/**
	 * Lower-cased id cached by getLowId; stays null until first requested.
	 */
	private String lowId;
	private String pwd;
	private String name;
	private String idCard;
	private String phone;
	private String sex;
	/**
	 * Exposed through getPermission/setPermission as well as getHotelName, and filled from
	 * IVip.getPermission when copying.
	 */
	private String hotelName;
	private String level;
	private String discount;
	/**
	 * Kept as text; getRemainNoGift parses it as a number.
	 */
	private String giftamount;
	private double totalSpend;
	private double remain;
	private double charge;
	private long finishTime;
	private long pid;
	private long birthDay;
	private long score;
	private long regTime;
	private long bindTime;
	private long lastTime;
	private long memberId;
	private int state;
	private int type;
	private int lunar;
	private boolean useVipPrice;
	private double deposit;
	private int scoreBase;
	private int scoreRate;

	{
		// Strings start empty rather than null, so a freshly built object can be written with
		// writeUTF as is; memberId, bindTime and lunar are not listed and take Java's default 0.
		id = "";
		pwd = "";
		name = "";
		idCard = "";
		phone = "";
		sex = "";
		hotelName = "";
		level = "";
		discount = "";
		giftamount = "";
		totalSpend = 0;
		remain = 0;
		charge = 0;
		finishTime = 0;
		pid = 0;
		birthDay = 0;
		score = 0;
		regTime = 0;
		lastTime = 0;
		state = 0;
		type = 0;
		// The only field that starts non-zero; read(din, version) skips it at version 23 or below,
		// so it stays true there.
		useVipPrice = true;
		deposit = 0;
		scoreBase = 0;
		scoreRate = 0;
	}

	@Override
	public Vip newObject() {
		return new Vip();
	}

	@Override
	public Vip[] newArray(final int size) {
		return new Vip[size];
	}

	/**
	 * Listing layout: same field order and thresholds as write(dout, version), but the password is
	 * blanked when option equals LIST_OPTION_NO_PWD and state is narrowed for old versions. Any
	 * Throwable makes it return false instead of propagating.
	 */
	@Override
	public boolean write(final DataOutput dout, final int version, final int option) {
		boolean ok = true;

		try {
			dout.writeUTF(id);
			dout.writeUTF(LIST_OPTION_NO_PWD == option ? "" : pwd);
			dout.writeUTF(name);
			dout.writeUTF(idCard);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeUTF(hotelName);
			dout.writeUTF(level);
			dout.writeUTF(discount);
			dout.writeUTF(giftamount);
			dout.writeDouble(totalSpend);
			dout.writeDouble(remain);
			dout.writeDouble(charge);
			dout.writeLong(finishTime);

			dout.writeLong(pid);
			dout.writeLong(birthDay);
			dout.writeLong(score);
			dout.writeLong(regTime);
			dout.writeLong(lastTime);
			// Versions up to 23 only get a 0/1 flag: state 0 stays 0, and any other value, for
			// example 3, is written as 1.
			dout.writeInt(version > 23 ? state : (0 == state ? 0 : 1));
			// Each block below is appended only above its threshold, so a reader must use the same
			// version to know which trailing fields exist; read(din, version) checks the same
			// bounds in the same order.
			if (version > 23) {
				dout.writeInt(type);
				dout.writeBoolean(useVipPrice);
			}
			if (version > 33) {
				dout.writeDouble(deposit);
			}

			if (version > 53) {
				dout.writeInt(scoreBase);
				dout.writeInt(scoreRate);
			}
			if (version > 70) {
				dout.writeLong(memberId);

			}
			if (version > 71) {
				dout.writeInt(lunar);
				dout.writeLong(bindTime);
			}
		} catch (Throwable e) {
			ok = false;
		}
		return ok;
	}

	/**
	 * Unversioned layout that always writes every field, with lunar placed right after name
	 * instead of near the end; only read(din) uses this order, so the two must change together.
	 */
	@Override
	public boolean write(final DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeUTF(id);
			dout.writeUTF(pwd);
			dout.writeUTF(name);
			dout.writeInt(lunar);
			dout.writeUTF(idCard);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeUTF(hotelName);
			dout.writeUTF(level);
			dout.writeUTF(discount);
			dout.writeUTF(giftamount);
			dout.writeDouble(totalSpend);
			dout.writeDouble(remain);
			dout.writeDouble(charge);
			dout.writeLong(finishTime);

			dout.writeLong(pid);
			dout.writeLong(birthDay);
			dout.writeLong(score);
			dout.writeLong(regTime);
			dout.writeLong(lastTime);
			dout.writeInt(state);
			dout.writeInt(type);
			dout.writeBoolean(useVipPrice);
			dout.writeDouble(deposit);
			dout.writeInt(scoreBase);
			dout.writeInt(scoreRate);
			dout.writeLong(memberId);
			dout.writeLong(bindTime);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Same order and thresholds as the listing write, but the password is always included and
	 * state is written unchanged at every version.
	 */
	@Override
	public boolean write(final DataOutput dout, final int version) {
		boolean ok = false;
		try {
			dout.writeUTF(id);
			dout.writeUTF(pwd);
			dout.writeUTF(name);
			dout.writeUTF(idCard);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeUTF(hotelName);
			dout.writeUTF(level);
			dout.writeUTF(discount);
			dout.writeUTF(giftamount);
			dout.writeDouble(totalSpend);
			dout.writeDouble(remain);
			dout.writeDouble(charge);
			dout.writeLong(finishTime);

			dout.writeLong(pid);
			dout.writeLong(birthDay);
			dout.writeLong(score);
			dout.writeLong(regTime);
			dout.writeLong(lastTime);
			dout.writeInt(state);
			if (version > 23) {
				dout.writeInt(type);
				dout.writeBoolean(useVipPrice);
			}
			if (version > 33) {
				dout.writeDouble(deposit);
			}
			if (version > 53) {
				dout.writeInt(scoreBase);
				dout.writeInt(scoreRate);
			}
			if (version > 70) {
				dout.writeLong(memberId);
			}
			if (version > 71) {
				dout.writeInt(lunar);
				dout.writeLong(bindTime);
			}
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Mirror of write(dout), lunar included after name; if a read throws part way, earlier fields
	 * are already overwritten and the method returns false.
	 */
	@Override
	public boolean read(final DataInput din) {
		boolean ok = false;

		try {
			id = din.readUTF();
			pwd = din.readUTF();
			name = din.readUTF();
			lunar = din.readInt();
			idCard = din.readUTF();
			phone = din.readUTF();
			sex = din.readUTF();
			hotelName = din.readUTF();
			level = din.readUTF();
			discount = din.readUTF();
			giftamount = din.readUTF();
			totalSpend = din.readDouble();
			remain = din.readDouble();
			charge = din.readDouble();
			finishTime = din.readLong();

			pid = din.readLong();
			birthDay = din.readLong();
			score = din.readLong();
			regTime = din.readLong();
			lastTime = din.readLong();
			state = din.readInt();
			type = din.readInt();
			useVipPrice = din.readBoolean();
			deposit = din.readDouble();
			scoreBase = din.readInt();
			scoreRate = din.readInt();
			memberId = din.readLong();
			bindTime = din.readLong();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Builds a new Vip rather than filling this instance, so calling it on READER leaves READER's
	 * fields alone. Returns null when din is null, when the leading version int cannot be read, or
	 * when the body read fails.
	 */
	@Override
	public Vip readObjectWithVersion(DataInput din) {
		Vip vip=null;
		
		if (din != null) {
			int version;
			try {
				version = din.readInt();
				// Static and shared by all instances: holds the version from the latest header
				// read, even if the body that follows fails.
				PREV_VERSION = version;
			} catch (IOException e) {

				return vip;
			}

			vip = new Vip();
			
			if (!vip.read(din, version)) {
				vip = null;
			}

		} 
		return vip;
	}
	
	/**
	 * Fields whose threshold the version does not pass are not read and keep their current values,
	 * which on a new Vip are the initializer defaults; at version 30, for example, deposit,
	 * scoreBase, memberId and lunar stay 0.
	 */
	@Override
	public boolean read(final DataInput din, final int version) {
		boolean ok = false;

		try {
			id = din.readUTF();
			pwd = din.readUTF();
			name = din.readUTF();
			idCard = din.readUTF();
			phone = din.readUTF();
			sex = din.readUTF();
			hotelName = din.readUTF();
			level = din.readUTF();
			discount = din.readUTF();
			giftamount = din.readUTF();
			totalSpend = din.readDouble();
			remain = din.readDouble();
			charge = din.readDouble();
			finishTime = din.readLong();
			pid = din.readLong();
			birthDay = din.readLong();
			score = din.readLong();
			regTime = din.readLong();
			lastTime = din.readLong();
			state = din.readInt();

			if (version > 23) {
				type = din.readInt();
				useVipPrice = din.readBoolean();
			}
			if (version > 33) {
				deposit = din.readDouble();
			}
			if (version > 53) {
				scoreBase = din.readInt();
				scoreRate = din.readInt();
			}
			if (version > 70) {
				memberId = din.readLong();
			}
			if (version > 71) {
				lunar = din.readInt();
				bindTime = din.readLong();
			}
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Reads each field by a key equal to its field name. Returns din on success or null if any
	 * read throws; fields assigned before the throw keep their new values.
	 */
	@Override
	public JsonObject read(final JsonObject din) {
		JsonObject o = null;
		try {
			id = din.readUTF("id");
			pwd = din.readUTF("pwd");
			name = din.readUTF("name");
			lunar = din.readInt("lunar");
			idCard = din.readUTF("idCard");
			phone = din.readUTF("phone");
			sex = din.readUTF("sex");
			hotelName = din.readUTF("hotelName");
			level = din.readUTF("level");
			discount = din.readUTF("discount");
			giftamount = din.readUTF("giftamount");
			totalSpend = din.readDouble("totalSpend");
			remain = din.readDouble("remain");
			charge = din.readDouble("charge");
			finishTime = din.readLong("finishTime");

			pid = din.readLong("pid");
			birthDay = din.readLong("birthDay");
			score = din.readLong("score");
			regTime = din.readLong("regTime");
			lastTime = din.readLong("lastTime");
			state = din.readInt("state");
			type = din.readInt("type");
			useVipPrice = din.readBoolean("useVipPrice");
			deposit = din.readDouble("deposit");
			scoreBase = din.readInt("scoreBase");
			scoreRate = din.readInt("scoreRate");
			memberId = din.readLong("memberId");
			bindTime = din.readLong("bindTime");
			o = din;
		} catch (Throwable e) {
		}
		return o;
	}

	/**
	 * Writes the same keys that read(JsonObject) expects, password included; returns dout, or null
	 * if a put throws.
	 */
	@Override
	public JsonObject write(final JsonObject dout) {
		JsonObject o = null;
		try {
			dout.put("id", id);
			dout.put("pwd", pwd);
			dout.put("name", name);
			dout.put("lunar", lunar);
			dout.put("idCard", idCard);
			dout.put("phone", phone);
			dout.put("sex", sex);
			dout.put("hotelName", hotelName);
			dout.put("level", level);
			dout.put("discount", discount);
			dout.put("giftamount", giftamount);
			dout.put("totalSpend", totalSpend);
			dout.put("remain", remain);
			dout.put("charge", charge);
			dout.put("finishTime", finishTime);
			dout.put("pid", pid);
			dout.put("birthDay", birthDay);
			dout.put("score", score);
			dout.put("regTime", regTime);
			dout.put("lastTime", lastTime);
			dout.put("state", state);
			dout.put("type", type);
			dout.put("useVipPrice", useVipPrice);
			dout.put("deposit", deposit);
			dout.put("scoreBase", scoreBase);
			dout.put("scoreRate", scoreRate);
			dout.put("memberId", memberId);
			dout.put("bindTime", bindTime);
			o = dout;
		} catch (Throwable e) {
		}
		return o;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	@Override
	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(final long memberId) {
		this.memberId = memberId;
	}

	@Override
	public String getPwd() {
		return pwd;
	}

	public void setPwd(final String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(final String idCard) {
		this.idCard = idCard;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	@Override
	public String getSex() {
		return sex;
	}

	public void setSex(final String sex) {
		this.sex = sex;
	}

	@Override
	public String getPermission() {
		return hotelName;
	}

	public void setPermission(final String permission) {
		hotelName = permission;
	}

	@Override
	public String getLevel() {
		return level;
	}

	public void setLevel(final String level) {
		this.level = level;
	}

	@Override
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(final String discount) {
		this.discount = discount;
	}

	public String getGiftAmount() {
		return giftamount;
	}

	public void setGiftamount(String giftamount) {
		this.giftamount = giftamount;
	}

	@Override
	public double getTotalSpend() {
		return totalSpend;
	}

	public void setTotalSpend(final double totalSpend) {
		this.totalSpend = totalSpend;
	}

	@Override
	public double getRemain() {
		return remain;
	}

	public void setRemain(final double remain) {
		this.remain = remain;
	}

	@Override
	public double getCharge() {
		return charge;
	}

	public void setCharge(final double charge) {
		this.charge = charge;
	}

	@Override
	public long getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(final long finishTime) {
		this.finishTime = finishTime;
	}

	@Override
	public long getPid() {
		return pid;
	}

	public void setPid(final long pid) {
		this.pid = pid;
	}

	@Override
	public long getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(final long birthDay) {
		this.birthDay = birthDay;
	}

	@Override
	public long getScore() {
		return score;
	}

	public void setScore(final long score) {
		this.score = score;
	}

	@Override
	public long getRegTime() {
		return regTime;
	}

	public void setRegTime(final long regTime) {
		this.regTime = regTime;
	}

	@Override
	public long getBindTime() {
		return bindTime;
	}

	public void setBindTime(final long bindTime) {
		this.bindTime = bindTime;
	}

	@Override
	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(final long loginTime) {
		lastTime = loginTime;
	}

	@Override
	public int getState() {
		return state;
	}

	public void setState(final int state) {
		this.state = state;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	@Override
	public boolean isUseVipPrice() {
		return useVipPrice;
	}

	public void setUseVipPrice(final boolean useVipPrice) {
		this.useVipPrice = useVipPrice;
	}

	public double getDeposit() {
		return deposit;
	}

	public void setDeposit(final double deposit) {
		this.deposit = deposit;
	}

	public int getScoreBase() {
		return scoreBase;
	}

	public void setScoreBase(final int scoreBase) {
		this.scoreBase = scoreBase;
	}

	public int getScoreRate() {
		return scoreRate;
	}

	public void setScoreRate(final int scoreRate) {
		this.scoreRate = scoreRate;
	}

	/**
	 * Returns null for a null array; a null element becomes a null entry because copy(IVip)
	 * returns null for it. If any element copy throws, the error is logged and the whole result is
	 * null.
	 */
	public static Vip[] copy(final IVip[] ipms) {
		Vip[] vips = null;

		if (ipms == null) {
			vips = null;
		} else {
			try {
				vips = new Vip[ipms.length];

				for (int i = 0; i < vips.length; i++) {
					vips[i] = Vip.copy(ipms[i]);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				vips = null;
			}
		}

		return vips;
	}

	/**
	 * giftamount, useVipPrice, deposit, scoreBase, scoreRate and lunar are not taken from ipm, so
	 * the copy keeps the initializer defaults for them (useVipPrice true, the rest empty or 0),
	 * and lowId starts unset.
	 */
	public static Vip copy(final IVip ipm) {
		Vip dest = null;

		if (ipm != null) {
			dest = new Vip();

			dest.id = ipm.getId();
			dest.memberId = ipm.getMemberId();
			dest.pwd = ipm.getPwd();
			dest.name = ipm.getName();
			dest.idCard = ipm.getIdCard();
			dest.phone = ipm.getPhone();
			dest.sex = ipm.getSex();
			dest.hotelName = ipm.getPermission();
			dest.level = ipm.getLevel();
			dest.discount = ipm.getDiscount();
			dest.totalSpend = ipm.getTotalSpend();
			dest.remain = ipm.getRemain();
			dest.charge = ipm.getCharge();
			dest.finishTime = ipm.getFinishTime();
			dest.pid = ipm.getPid();
			dest.birthDay = ipm.getBirthDay();
			dest.score = ipm.getScore();
			dest.regTime = ipm.getRegTime();
			dest.lastTime = ipm.getLastTime();
			dest.state = ipm.getState();
			dest.type = ipm.getType();
			dest.bindTime = ipm.getBindTime();
		}
		return dest;
	}

	/**
	 * operatorId is widened into pid; only pid, pwd, name, id and phone come from the arguments,
	 * and every other field keeps its default.
	 */
	public static Vip copy(final CloudAddVipArg vipArg, final int operatorId) {
		Vip dest = null;

		if (vipArg != null) {
			dest = new Vip();

			// 基本信息

			dest.pid = operatorId;
			dest.pwd = vipArg.getPwd();
			dest.name = vipArg.getMemberName();
			dest.id = vipArg.getCardNum();
			dest.phone = vipArg.getTelephone();
		}

		return dest;
	}

	/**
	 * Adds the same amount to both the balance and the running charge total: with remain 50 and
	 * charge 200, chargeMoney(100) gives remain 150 and charge 300.
	 */
	public void chargeMoney(final double money) {
		remain += money;
		charge += money;
	}

	/**
	 * The float payment is widened and taken from remain, and the points are taken from score;
	 * with remain 20, pay(30, 0) leaves remain at -10.
	 */
	public void pay(final float vipPay, final int score) {
		remain -= vipPay;
		this.score -= score;
	}
	
	/**
	 * Only totalSpend grows; remain and score are not touched here.
	 */
	public void use(final float realMoney) {
		totalSpend += realMoney;
	}

	/**
	 * Five display labels: enabled, stopped, card returned, reported lost, expired.
	 */
	public static final String[] STATES = { "启用", "停用", "退卡", "挂失", "过期" };

	/**
	 * Balance net of the gift part, floored at zero: remain 80 with giftamount "30" gives 50, and
	 * with giftamount "100" gives 0 instead of -20.
	 */
	public double getRemainNoGift() {
		return Math.max(0, remain - NumTool.atod(giftamount));
	}

	/**
	 * Shared instance for calling newObject, newArray and readObjectWithVersion, each of which
	 * returns a fresh object.
	 */
	public static final Vip READER = new Vip();

	public String getHotelName() {
		return hotelName;
	}

	public String getLowId() {
		// Computed from id on the first call only; a later setId or read does not reset the cache,
		// so the result reflects id as it was at that first call.
		if (null == lowId) {
			lowId = id.toLowerCase();
		}
		return lowId;
	}
	/**
	 * Public and mutable; within this class only readObjectWithVersion assigns it.
	 */
	public static int PREV_VERSION=0;

	public int getLunar() {
		return lunar;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}
}
