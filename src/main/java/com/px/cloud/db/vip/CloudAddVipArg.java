/*
 * Holds the input for adding a member record: personal details, card and status ids, recharge,
 * gift and deposit amounts, a validity period, a payment method, a print flag, a password and an
 * operator id. It writes to a binary stream in two ways. The plain pair always includes opUuid and
 * lunar at the end, while the versioned pair includes opUuid only above version 70 and lunar only
 * above version 71. JSON conversion always covers all twenty-one fields by name. Each read must
 * mirror its write exactly, since the binary form carries no field names or count.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudAddVipArg extends Saveable<CloudAddVipArg> {

	public static final CloudAddVipArg READER = new CloudAddVipArg();

	@Override
	public CloudAddVipArg newObject() {
		return new CloudAddVipArg();
	}

	@Override
	public CloudAddVipArg[] newArray(int size) {
		return new CloudAddVipArg[size];
	}

	/**
	 * 会员名称
	 */
	private String memberName = "";

	/**
	 * 联系电话
	 */
	private String telephone = "";

	/**
	 * 证件号
	 */
	private String identity = "";

	/**
	 * 性别
	 */
	private boolean sex = false;

	/**
	 * 生日
	 */
	private String birthday = "";

	/**
	 * 是否阴历
	 */
	private int lunar = 0;

	/**
	 * 会员状态
	 */
	private int memberStatus = 0;

	/**
	 * 添加方式
	 */
	private int addType = 0;

	/**
	 * 会员卡id
	 */
	private int memberCardId = 0;

	/**
	 * 缴费金额
	 */
	private double rechargeAmount = 0.0;

	/**
	 * 赠送金额
	 */
	private double giftAmount = 0.0;

	/**
	 * 赠送积分
	 */
	private double giftPoints = 0.0;

	/**
	 * 有效开始时间（会员有效期）
	 */
	private String startTime = "";

	/**
	 * 有效结束时间（会员有效期）
	 */
	private String finishTime = "";

	/**
	 * 存储为会员卡类型id
	 */
	private int cardTypeId = 0;

	/**
	 * 售卡方式 “现金”, “刷卡”, “其他”, “扫码”, “微信支付”, “支付宝支付”
	 */
	private int rechargeType = 0;

	/**
	 * 实体卡号
	 */
	private String cardNum = "";

	/**
	 * 押金
	 */
	private double deposit = 0.0;

	/**
	 * 是否打印小票
	 */
	private boolean print = true;

	/**
	 * 密码
	 */
	private String pwd = "";

	/**
	 * 操作人uuid
	 */
	private String opUuid = "";

	/**
	 * Six payment-method labels, in the same order the rechargeType comment lists them.
	 */
	public static final String[] TYPES = { "现金", "刷卡", "其他", "扫码", "微信支付", "支付宝支付" };

	/**
	 * In the unversioned form, lunar goes last, after opUuid, even though its field is declared
	 * next to birthday. read(DataInput) expects it in that last slot, so a new field must be
	 * appended at the end rather than placed by declaration order.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(memberName);
			dout.writeUTF(telephone);
			dout.writeUTF(identity);
			dout.writeBoolean(sex);
			dout.writeUTF(birthday);

			dout.writeInt(memberStatus);
			dout.writeInt(addType);
			dout.writeInt(memberCardId);
			dout.writeDouble(rechargeAmount);
			dout.writeDouble(giftAmount);
			dout.writeDouble(giftPoints);
			dout.writeUTF(startTime);
			dout.writeUTF(finishTime);
			dout.writeInt(cardTypeId);
			dout.writeInt(rechargeType);
			dout.writeUTF(cardNum);
			dout.writeDouble(deposit);
			// print defaults to true, unlike the other flags, so a fresh instance writes true here
			// unless setPrint changes it.
			dout.writeBoolean(print);
			dout.writeUTF(pwd);
			dout.writeUTF(opUuid);
			dout.writeInt(lunar);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * In the versioned form, every field up to pwd is always written. Version 70 or lower stops
	 * there, 71 adds opUuid, and 72 or above adds opUuid and then lunar. The reader must be given
	 * the same version as the writer, or it takes too few or too many values from the stream.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(memberName);
			dout.writeUTF(telephone);
			dout.writeUTF(identity);
			dout.writeBoolean(sex);
			dout.writeUTF(birthday);
			dout.writeInt(memberStatus);
			dout.writeInt(addType);
			dout.writeInt(memberCardId);
			dout.writeDouble(rechargeAmount);
			dout.writeDouble(giftAmount);
			dout.writeDouble(giftPoints);
			dout.writeUTF(startTime);
			dout.writeUTF(finishTime);
			dout.writeInt(cardTypeId);
			dout.writeInt(rechargeType);
			dout.writeUTF(cardNum);
			dout.writeDouble(deposit);
			dout.writeBoolean(print);
			dout.writeUTF(pwd);
			// The test is strictly greater than, so at exactly version 70 opUuid is left out.
			if (version > 70) {
				dout.writeUTF(opUuid);
			}
			if (version > 71) {
				dout.writeInt(lunar);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * This reader assumes the unversioned layout, with opUuid and lunar present. Data from the
	 * versioned writer at version 71 or lower lacks them, so this method either fails and returns
	 * false or takes its last values from bytes that follow the record.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			memberName = din.readUTF();
			telephone = din.readUTF();
			identity = din.readUTF();
			sex = din.readBoolean();
			birthday = din.readUTF();

			memberStatus = din.readInt();
			addType = din.readInt();
			memberCardId = din.readInt();
			rechargeAmount = din.readDouble();
			giftAmount = din.readDouble();
			giftPoints = din.readDouble();
			startTime = din.readUTF();
			finishTime = din.readUTF();
			cardTypeId = din.readInt();
			rechargeType = din.readInt();
			cardNum = din.readUTF();
			deposit = din.readDouble();
			print = din.readBoolean();
			pwd = din.readUTF();
			opUuid = din.readUTF();
			lunar = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Mirrors write(DataOutput, int). Fields the version leaves out are not assigned and keep
	 * whatever this object held. On a fresh instance read at version 71, opUuid comes from the
	 * stream while lunar stays 0; at version 70, opUuid also stays an empty string.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		try {
			memberName = din.readUTF();
			telephone = din.readUTF();
			identity = din.readUTF();
			sex = din.readBoolean();
			birthday = din.readUTF();
			memberStatus = din.readInt();
			addType = din.readInt();
			memberCardId = din.readInt();
			rechargeAmount = din.readDouble();
			giftAmount = din.readDouble();
			giftPoints = din.readDouble();
			startTime = din.readUTF();
			finishTime = din.readUTF();
			cardTypeId = din.readInt();
			rechargeType = din.readInt();
			cardNum = din.readUTF();
			deposit = din.readDouble();
			print = din.readBoolean();
			pwd = din.readUTF();
			if (version > 70) {
				opUuid = din.readUTF();
			}
			if (version > 71) {
				lunar = din.readInt();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Reads every field by key, whatever the version. Returns this same JsonObject on success and
	 * null on any failure, with the fields read before the failure already overwritten.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberName = din.readUTF("memberName");
			telephone = din.readUTF("telephone");
			identity = din.readUTF("identity");
			sex = din.readBoolean("sex");
			birthday = din.readUTF("birthday");

			memberStatus = din.readInt("memberStatus");
			addType = din.readInt("addType");
			memberCardId = din.readInt("memberCardId");
			rechargeAmount = din.readDouble("rechargeAmount");
			giftAmount = din.readDouble("giftAmount");
			giftPoints = din.readDouble("giftPoints");
			startTime = din.readUTF("startTime");
			finishTime = din.readUTF("finishTime");
			cardTypeId = din.readInt("cardTypeId");
			rechargeType = din.readInt("rechargeType");
			cardNum = din.readUTF("cardNum");
			deposit = din.readDouble("deposit");
			print = din.readBoolean("print");
			pwd = din.readUTF("pwd");
			opUuid = din.readUTF("opUuid");
			lunar = din.readInt("lunar");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Puts all twenty-one fields, including opUuid and lunar, and returns the same object, or null
	 * if any put throws.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberName", memberName);
			dout.put("telephone", telephone);
			dout.put("identity", identity);
			dout.put("sex", sex);
			dout.put("birthday", birthday);

			dout.put("memberStatus", memberStatus);
			dout.put("addType", addType);
			dout.put("memberCardId", memberCardId);
			dout.put("rechargeAmount", rechargeAmount);
			dout.put("giftAmount", giftAmount);
			dout.put("giftPoints", giftPoints);
			dout.put("startTime", startTime);
			dout.put("finishTime", finishTime);
			dout.put("cardTypeId", cardTypeId);
			dout.put("rechargeType", rechargeType);
			dout.put("cardNum", cardNum);
			dout.put("deposit", deposit);
			dout.put("print", print);
			dout.put("pwd", pwd);
			dout.put("opUuid", opUuid);
			dout.put("lunar", lunar);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(int memberStatus) {
		this.memberStatus = memberStatus;
	}

	public int getLunar() {
		return lunar;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}

	public int getAddType() {
		return addType;
	}

	public void setAddType(int addType) {
		this.addType = addType;
	}

	public int getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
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

	public double getGiftPoints() {
		return giftPoints;
	}

	public void setGiftPoints(double giftPoints) {
		this.giftPoints = giftPoints;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public int getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(int cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public int getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(int rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public double getDeposit() {
		return deposit;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

}
