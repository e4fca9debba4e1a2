/*
 * Carries the arguments for settling a bill: the wipe amount, discounts, payments, member
 * credentials, option flags, service charge, credit account, coupons, discount reason and member.
 * It has three serialized forms. The unversioned binary form writes every field. The versioned
 * form appends newer fields only above set classVersion thresholds. JSON stores each field under
 * its own name. Each reader must consume fields in the same order its writer produced them. Every
 * form catches its own exceptions and reports failure through its return value instead of
 * throwing.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.ServiceCharge;
import com.px.vip.Vip;

/**
 * 对账单的参数
 */
public class BillArg extends Saveable<BillArg>{
	/**
	 * Shared instance that acts as the factory for reading, in the same way read uses Pay.READER
	 * and Coupon.READER.
	 */
	public static final BillArg READER = new BillArg();
	@Override
	public BillArg newObject() {
		return new BillArg();
	}
	@Override
	public BillArg[] newArray(int size) {
		return new BillArg[size];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeFloat(wipe);//收的抹零钱
			IOTool.writeStringArray(dout, discountIds);//全部折扣项目
			writeSaveableArray(dout, singleDiscounts);//特价商品的折扣
			writeSaveableArray(dout, pays);//收钱
			dout.writeUTF(vipId);
			dout.writeUTF(vipPwd);
			dout.writeInt(option);
			writeSaveable(dout, sc);
			dout.writeUTF(creditId);
			dout.writeUTF(creditPwd);
			writeSaveableArray(dout, coupons);
			dout.writeUTF(discountReason);
			writeSaveable(dout, vip);
			ok = true;
		} catch (Throwable e) {}
		return ok;
	}
	
	@Override
	public boolean write(DataOutput dout, int classVersion) {
		boolean ok = false;
		try {
			dout.writeFloat(wipe);//收的抹零钱
			IOTool.writeStringArray(dout, discountIds);//全部折扣项目
			writeSaveableArray(dout, singleDiscounts, classVersion);//特价商品的折扣
			writeSaveableArray(dout, pays, classVersion);//收钱
			dout.writeUTF(vipId);
			dout.writeUTF(vipPwd);
			dout.writeInt(option);
			writeSaveable(dout, sc, classVersion);
			if(classVersion > 17){
				dout.writeUTF(creditId);
				dout.writeUTF(creditPwd);
			}
			
			if(classVersion > 41) {//version 42
				writeSaveableArray(dout, coupons, classVersion);
			}
			if(classVersion > 67) {//version 68
				dout.writeUTF(discountReason);
			}
			
			if(classVersion > 69) {//version 70
				writeSaveable(dout, vip, classVersion);
			}
			ok = true;
		} catch (Throwable e) {}
		return ok;
	}
	
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			wipe = din.readFloat();
			discountIds = IOTool.readStringArray(din);
			singleDiscounts = SingleDiscount.READER.readArray(din);
			pays = Pay.READER.readArray(din);
			vipId = din.readUTF();
			vipPwd = din.readUTF();
			option = din.readInt();
			sc = ServiceCharge.READER.readCheckObject(din);
			creditId = din.readUTF();
			creditPwd = din.readUTF();
			coupons = Coupon.READER.readArray(din);
			discountReason = din.readUTF();
			vip = Vip.READER.readCheckObject(din);
			ok = true;
		} catch (Throwable e) {}
		return ok;
	}
	
	@Override
	public boolean read(DataInput din, int classVersion) {
		boolean ok = false;
		try {
			wipe = din.readFloat();
			discountIds = IOTool.readStringArray(din);
			singleDiscounts = SingleDiscount.READER.readArray(din, classVersion);
			pays = Pay.READER.readArray(din, classVersion);
			vipId = din.readUTF();
			vipPwd = din.readUTF();
			option = din.readInt();
			sc = ServiceCharge.READER.readCheckObject(din, classVersion);
			if(classVersion > 17){
				creditId = din.readUTF();
				creditPwd = din.readUTF();
			}
			if(classVersion > 41) {//version 42
				coupons = Coupon.READER.readArray(din, classVersion);
			}
			if(classVersion > 67) {//version 68
				discountReason = din.readUTF();
			}
			
			if(classVersion > 69) {//version 70
				vip = Vip.READER.readCheckObject(din, classVersion);
			}
			ok = true;
		} catch (Throwable e) {}
		return ok;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("wipe", wipe);//收的抹零钱
			dout.put("discountIds", discountIds);//全部折扣项目
			dout.put("singleDiscounts", singleDiscounts);//特价商品的折扣
			dout.put("pays", pays);//收钱
			dout.put("vipId", vipId);
			dout.put("vipPwd", vipPwd);
			dout.put("option", option);
			dout.put("sc", sc);
			dout.put("creditId", creditId);
			dout.put("creditPwd", creditPwd);
			dout.put("coupons", coupons);
			dout.put("discountReason", discountReason);
			dout.put("vip", vip);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	/** 收的抹零钱 */
	private float wipe = 0;
	/** 全部折扣项目 */
	private String[] discountIds;
	/** 特价商品的折扣 */
	private SingleDiscount[] singleDiscounts;
	/** 收钱 */
	private Pay[] pays;
	/**
	 * The string fields start as empty strings because the binary writers pass them straight to
	 * writeUTF.
	 */
	private String vipId = "";
	private String vipPwd = "";
	/** 选项 */
	public static final int OPTION_FREE = 1;
	/**
	 * Each option is a separate bit in option, so flags combine with OR. For example,
	 * OPTION_CREDIT | OPTION_NOT_PRINT_BILL is 6.
	 */
	public static final int OPTION_CREDIT = 2;//赊账 选项
	public static final int OPTION_NOT_PRINT_BILL = 4;
	public static final int OPTION_USE_VIP_NO_CLOUD = 8;
	public static final int OPTION_NOT_GET_PAY_URL = 16;
	/** 不使用系统抹零 */
	public static final int OPTION_NO_SYSTEM_WIPE = 32;
	/** 打印发票 */
	public static final int OPTION_PRINT_INVOICE = 64;
	
	
	/**
	 * Starting at 0 leaves every NOT/NO flag clear. By default, then, bill printing, fetching the
	 * pay URL and the system wipe are all on.
	 */
	private int option = 0;
	private ServiceCharge sc;
	private String creditId = "";//赊欠账单，id
	private String creditPwd = "";//赊欠账单 “归还” 密码
	private Coupon[] coupons;

	private String discountReason = "";

	/** 会员信息 */
	private Vip vip;
	
	public float getWipe() {
		return wipe;
	}
	public void setWipe(float wipe) {
		this.wipe = wipe;
	}
	public String[] getDiscountIds() {
		return discountIds;
	}
	public void setDiscountIds(String[] discountIds) {
		this.discountIds = discountIds;
	}
	public SingleDiscount[] getSingleDiscounts() {
		return singleDiscounts;
	}
	public void setSingleDiscounts(SingleDiscount[] singleDiscounts) {
		this.singleDiscounts = singleDiscounts;
	}
	public Pay[] getPays() {
		return pays;
	}
	public void setPays(Pay[] pays) {
		this.pays = pays;
	}
	public String getVipId() {
		return vipId;
	}
	public void setVipId(String vipId) {
		this.vipId = vipId;
	}
	public String getVipPwd() {
		return vipPwd;
	}
	public void setVipPwd(String vipPwd) {
		this.vipPwd = vipPwd;
	}
	public int getOption() {
		return option;
	}
	public void setOption(int option) {
		this.option = option;
	}
	public ServiceCharge getSc() {
		return sc;
	}
	public void setSc(ServiceCharge sc) {
		this.sc = sc;
	}
	public String getCreditId() {
		return creditId;
	}
	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}
	public String getCreditPwd() {
		return creditPwd;
	}
	public void setCreditPwd(String creditPwd) {
		this.creditPwd = creditPwd;
	}
	
	public Coupon[] getCoupons() {
		return coupons;
	}
	public void setCoupons(Coupon[] coupons) {
		this.coupons = coupons;
	}
	
	public String getDiscountReason() {
		return discountReason;
	}
	public void setDiscountReason(String discountReason) {
		this.discountReason = discountReason;
	}
	
	public Vip getVip() {
		return vip;
	}
	public void setVip(Vip vip) {
		this.vip = vip;
	}
	
	public boolean isFree(){
		return (option & OPTION_FREE) > 0;
	}
	
	/**
	 * The NOT/NO flags are read inverted here, so a clear bit means the behaviour is on. For
	 * example, option 4 makes isPrintBill false while isUseSystemWipe stays true.
	 */
	public boolean isPrintBill(){
		return (option & OPTION_NOT_PRINT_BILL) == 0;
	}

	public boolean isUseVipNoCloud(){
		return (option & OPTION_USE_VIP_NO_CLOUD) > 0;
	}
	
	public boolean isGetCloudUrl() {
		return (option & OPTION_NOT_GET_PAY_URL) == 0;
	}
	public boolean isUseSystemWipe() {
		return (option & OPTION_NO_SYSTEM_WIPE) == 0;
	}
	
	public boolean isPrintInvoice() {
		// Written as an equality check on the single bit. It is true for 64 or 65 and false for
		// 32.
		return (option & OPTION_PRINT_INVOICE) == OPTION_PRINT_INVOICE;
	}
}
