/*
 * Holds one member transaction, identified by a type code from 1 to 6, with its amounts, cards,
 * duty, cashier and recharge-gift data. It can be written and read as binary in a fixed field
 * order, or written as JSON. The versioned read and write include the last three fields only for
 * versions above 62. The unversioned pair always includes them. Binary write and read must list
 * fields in the same order, so a new field has to be appended to all four binary methods and gated
 * the same way in the versioned pair.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class VipOrder extends Saveable<VipOrder>
{

		public static final int TYPE_ADD_VIP=1;
		public static final int TYPE_RECHARGE_VIP=2;
		public static final int TYPE_WITHDRAWAL_VIP=3;
		public static final int TYPE_TRANSFER_BALANCE_VIP=4;
		public static final int TYPE_RECIEVE_DEPOSIT=5;
		public static final int TYPE_RECHARGE_CANCEL_VIP=6;
	/**
	 * 63 is the first value that passes the "version greater than 62" checks, so records written
	 * at this version carry the gift and pay-method fields.
	 */
	public static final int VERSION = 63;// 增加会员充值赠送
	
	/**
	 * Shared prototype instance used through newObject and newArray to create records and arrays
	 * when loading.
	 */
	public static final VipOrder READER = new VipOrder();
	private long id = 0;
	private long time = 0; // 会员交易时间
	private int type = 0; //业务类型：1、会员添加 2、会员充值3、会员提现4,会员余额转移 5、会员收取保证金
	private double vipRechargeCount = 0;// 本次会员为: 充值金额+充值赠送金额合计-此处为实际支付金额
	private double vipDeposit = 0;// 押金支付金额 包含在实际支付金额中
	private double vipWithdrawal = 0;// 会员提现金额
	
	private long card = 0;
	private long card2 = 0;
	private String numberId = ""; // 会员卡号
	private String name = ""; // 会员名称
	private String dutyId = ""; // 结账班次id
	private String cashier= ""; // 会员收银员
	private double vipRechargeGiftMoney = 0; //充值赠送金额
	private long vipRechargeGiftScore = 0; //充值赠送积分
	private int vipRechargePayMethod=0; //充值方式 0: 销售系统传过来的默认值 1:现金 2:银联POS 3:银联闪付 -1:赠送 
	@Override
	public VipOrder newObject()
	{
		return new VipOrder();
	}
	
	@Override
	public VipOrder[] newArray(int size)
	{
		return new VipOrder[size];
	}
	
	/**
	 * Always writes all fields, including the gift and pay-method ones. Any exception returns
	 * false, and bytes already written are not undone.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		try
		{
			dout.writeLong(id);
			dout.writeLong(time);
			dout.writeInt(type);
			
			dout.writeDouble(vipRechargeCount);
			dout.writeDouble(vipDeposit);
			dout.writeDouble(vipWithdrawal);
			dout.writeLong(card);
			dout.writeLong(card2);
			dout.writeUTF(numberId);
			dout.writeUTF(name);
			
			dout.writeUTF(dutyId);
			dout.writeUTF(cashier);
			dout.writeDouble(vipRechargeGiftMoney);
			dout.writeLong(vipRechargeGiftScore);
			dout.writeInt(vipRechargePayMethod);
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	/**
	 * For example, version 62 writes the first twelve fields, while version 63 also writes gift
	 * money, gift score and pay method.
	 */
	@Override
	public boolean write(DataOutput dout,int version)
	{
		try
		{
			dout.writeLong(id);
			dout.writeLong(time);
			dout.writeInt(type);
			
			dout.writeDouble(vipRechargeCount);
			dout.writeDouble(vipDeposit);
			dout.writeDouble(vipWithdrawal);
			dout.writeLong(card);
			dout.writeLong(card2);
			dout.writeUTF(numberId);
			dout.writeUTF(name);
			
			dout.writeUTF(dutyId);	
			dout.writeUTF(cashier);
			// This threshold must stay equal to the one in the versioned read, or the fields after
			// it will misalign.
			if(version>62){
				dout.writeDouble(vipRechargeGiftMoney);
				dout.writeLong(vipRechargeGiftScore);
				dout.writeInt(vipRechargePayMethod);
			}
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	/**
	 * Mirrors the unversioned write field for field. Use it only on data that includes the three
	 * trailing fields.
	 */
	@Override
	public boolean read(DataInput din)
	{
		try
		{
			this.id = din.readLong();
			this.time = din.readLong();
			this.type = din.readInt();
			this.vipRechargeCount = din.readDouble();
			this.vipDeposit = din.readDouble();
			this.vipWithdrawal = din.readDouble();

			this.card = din.readLong();
			this.card2 = din.readLong();
			this.numberId = din.readUTF();
			this.name = din.readUTF();
			this.dutyId = din.readUTF();
			this.cashier = din.readUTF();
			this.vipRechargeGiftMoney = din.readDouble();
			this.vipRechargeGiftScore=din.readLong();
			this.vipRechargePayMethod=din.readInt();
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	@Override
	public boolean read(DataInput din,int version)
	{
		try
		{
			this.id = din.readLong();
			this.time = din.readLong();
			this.type = din.readInt();
			this.vipRechargeCount = din.readDouble();
			this.vipDeposit = din.readDouble();
			this.vipWithdrawal = din.readDouble();

			this.card = din.readLong();
			this.card2 = din.readLong();
			this.numberId = din.readUTF();
			this.name = din.readUTF();
			this.dutyId = din.readUTF();
			this.cashier = din.readUTF();
			// At version 62 or below, the three fields keep whatever values the object already
			// held, which is 0 for a fresh object.
			if(version>62){
				this.vipRechargeGiftMoney = din.readDouble();
				this.vipRechargeGiftScore=din.readLong();
				this.vipRechargePayMethod=din.readInt();
			}
			return true;
		}
		catch (Throwable e)
		{
		}
		return false;
	}
	
	/**
	 * Keys are the field names. On any exception it returns null instead of a partly filled
	 * object.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("id", id);
			dout.put("time", time);
			dout.put("type", type);
			dout.put("vipRechargeCount", vipRechargeCount);
			dout.put("vipDeposit", vipDeposit);
			dout.put("vipWithdrawal", vipWithdrawal);
			dout.put("card", card);
			dout.put("card2", card2);
			dout.put("numberId", numberId);
			dout.put("name", name);
			dout.put("dutyId", dutyId);
			dout.put("cashier", cashier);
			dout.put("vipRechargeGiftMoney", vipRechargeGiftMoney);
			dout.put("vipRechargeGiftScore", vipRechargeGiftScore);
			dout.put("vipRechargePayMethod", vipRechargePayMethod);
		}
		catch (Throwable e)
		{
			return null;
		}
		return dout;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getVipRechargeCount() {
		return vipRechargeCount;
	}

	public void setVipRechargeCount(double vipRechargeCount) {
		this.vipRechargeCount = vipRechargeCount;
	}

	public double getVipDeposit() {
		return vipDeposit;
	}

	public void setVipDeposit(double vipDeposit) {
		this.vipDeposit = vipDeposit;
	}

	public double getVipWithdrawal() {
		return vipWithdrawal;
	}

	public void setVipWithdrawal(double vipWithdrawal) {
		this.vipWithdrawal = vipWithdrawal;
	}

	public long getCard() {
		return card;
	}

	public void setCard(long card) {
		this.card = card;
	}

	public long getCard2() {
		return card2;
	}

	public void setCard2(long card2) {
		this.card2 = card2;
	}

	public String getNumberId() {
		return numberId;
	}

	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDutyId() {
		return dutyId;
	}

	public void setDutyId(String dutyId) {
		this.dutyId = dutyId;
	}

	public String getCashier() {
		return cashier;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}

	public double getVipRechargeGiftMoney() {
		return vipRechargeGiftMoney;
	}

	public void setVipRechargeGiftMoney(double vipRechargeGiftMoney) {
		this.vipRechargeGiftMoney = vipRechargeGiftMoney;
	}

	public long getVipRechargeGiftScore() {
		return vipRechargeGiftScore;
	}

	public void setVipRechargeGiftScore(long vipRechargeGiftScore) {
		this.vipRechargeGiftScore = vipRechargeGiftScore;
	}

	public int getVipRechargePayMethod() {
		return vipRechargePayMethod;
	}

	public void setVipRechargePayMethod(int vipRechargePayMethod) {
		this.vipRechargePayMethod = vipRechargePayMethod;
	}

}
