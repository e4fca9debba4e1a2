/*
 * Records one payment inside an order: the payment method id, the amount, and optionally the full
 * PayMethod object, plus device and coupon details. It serializes to binary, with or without a
 * format version, and to JSON. It also answers the groupon and coupon queries by asking its
 * PayMethod, falling back to neutral values when no method is attached. The static copy helpers
 * build new Pay objects from any IPay.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.Saveable;
import com.px.groupon.calc.ICGroupon;
import com.px.pay.ICouponPay;
import com.px.pay.PayMethod;

/**
 * 存储付款方式<br/>
 * 
 */
public class Pay extends Saveable<Pay> implements IPay,ICGroupon,ICouponPay {

	private static final String TAG = "Pay" ;

	public static final Pay READER = new Pay();

	/**
	 * payMethodId is kept even when pm is null, so a payment can still be named and identified
	 * without the method object.
	 */
	private String payMethodId = "", devId = ""; // 支付方式Id
	private float money = 0f ; // 付款
	private boolean prePay = false ; 
	private int devType = 0 ; 
	private int num = 0 ; 
	private String codeId = "" ;
	/**
	 * Optional; the groupon, coupon, WeChat and Alipay checks below all return false or null when
	 * it is absent.
	 */
	private PayMethod pm; // 付款方式对象
	/**
	 * Not written by any serializer here, so a tag is lost after a save and load.
	 */
	private Object tag ;

	public Pay() {
	}

	/**
	 * A null method gives an empty id rather than a null one, so writeUTF on payMethodId never
	 * sees null from this constructor.
	 */
	public Pay(PayMethod pm, float money , int num ) {
		payMethodId = pm == null ? "" : pm.getId();
		this.money = money;
		this.pm = pm;
		this.num = num ;
	}

	public Pay(String payMethodId, float money) {
		this.payMethodId = payMethodId;
		this.money = money;
		this.pm = null;
	}

	public Pay(PayMethod pm, float money ) {
		this(pm,money, 0);
	}
	
	@Override
	public Pay newObject() {
		return new Pay();
	}

	@Override
	public Pay[] newArray(int size) {
		return new Pay[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean b = false;
		try {
			dout.writeUTF(payMethodId);
			dout.writeFloat(money);
			writeSaveable(dout, pm);
			dout.writeUTF(devId);
			dout.writeBoolean(prePay);
			dout.writeInt(devType) ; 
			dout.writeInt(num) ; 
			dout.writeUTF(codeId) ; 
			b = true;
		} catch (Throwable e) {
		}
		return b;
	}

	/**
	 * From version 9 the method object is also written, from 67 the device fields are added, and
	 * from 68 the count and code id. These bounds must match read(DataInput, int), which reads the
	 * same groups in the same order.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean b = false;
		try {
			dout.writeUTF(payMethodId);
			dout.writeFloat(money);
			if (version > 8) {
				writeSaveable(dout, pm, version);
			}
			if(version > 66){
				dout.writeUTF(devId) ; 
				dout.writeBoolean(prePay) ; 
				dout.writeInt(devType) ; 
			}
			if(version > 67){
				dout.writeInt(num) ;
				dout.writeUTF(codeId) ; 
			}
			b = true;
		} catch (Throwable e) {
		} 
		return b;
	}

	/**
	 * The PayMethod is read through PayMethod.READER, so its layout must agree with how
	 * writeSaveable wrote it in write(DataOutput).
	 */
	@Override
	public boolean read(DataInput din) {
		boolean b = false;
		try {
			payMethodId = din.readUTF();
			money = din.readFloat();
			pm = PayMethod.READER.readCheckObject(din);
			devId = din.readUTF();
			prePay = din.readBoolean() ; 
			devType = din.readInt() ; 
			num = din.readInt();
			codeId = din.readUTF();
			b = true;
		} catch (Throwable e) {

		}

		return b;
	}

	/**
	 * Groups not present for an older version leave their fields at their constructor defaults,
	 * for example num stays 0 for version 67.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		boolean b = false;
		try {
			payMethodId = din.readUTF();
			money = din.readFloat();
			if (version > 8) {
				pm = PayMethod.READER.readCheckObject(din, version);
			}
			if(version>66){
				devId = din.readUTF();
				prePay = din.readBoolean() ; 
				devType = din.readInt() ; 
			}
			if(version > 67){
				num = din.readInt();
				codeId = din.readUTF();
			} 
			b = true;
		} catch (Throwable e) {
		}
		return b;
	}

	@Override
	public JsonObject read(JsonObject din) {
		JsonObject jo = din;
		try {
			payMethodId = din.readUTF("payMethodId");
			money = din.readFloat("money");
			pm = din.readSaveable("pm", PayMethod.READER);
			devId = din.readUTF("devId");
			prePay = din.readBoolean("prePay") ; 
			devType = din.readInt("devType") ;
			num = din.readInt("num");
			codeId = din.readUTF("codeId");
		} catch (Throwable e) {
			jo =null ;
		}
		return jo;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		JsonObject jo = dout;
		try {
			jo.put("payMethodId", payMethodId);
			jo.put("money", money);
			jo.put("pm", pm);
			jo.put("devId", devId);
			jo.put("prePay", prePay);
			jo.put("devType", devType);
			jo.put("num", num);
			jo.put("codeId", codeId);
		} catch (Throwable e) {
			jo = null ; 
		}
		return jo;

	}

	@Override
	public String getPayMethodId() {
		return payMethodId;
	}

	public void setPayMethodId(String payMethodId) {
		this.payMethodId = payMethodId;
	}

	@Override
	public float getMoney() {
		return money;
	}

	@Override
	public void setMoney(float money) {
		this.money = money;
	}

	@Override
	public PayMethod getPm() {
		return pm;
	}

	public void setPm(PayMethod pm) {
		this.pm = pm;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public boolean isPrePay() {
		return prePay;
	}

	public void setPrePay(boolean prePay) {
		this.prePay = prePay;
	}
	public int getDevType() {
		return devType;
	}
	public void setDevType(int devType) {
		this.devType = devType;
	}
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	/**
	 * Copies element by element; null entries stay null in the result. If any copy throws, the
	 * whole result becomes null and the error is logged.
	 */
	public static Pay[] copy(IPay[] ipms) {
		Pay[] ps = null;
		if (ipms != null) {
			try {
				ps = new Pay[ipms.length];
				for (int i = 0; i < ps.length; i++) {
					ps[i] = copy(ipms[i]);
				}
			} catch (Throwable e) {
				ps = null;
				Log.e(TAG, e);
			}
		}
		return ps;
	}

	/**
	 * Only the id, the amount and a copy of the method are carried over; devId, prePay, devType,
	 * num, codeId and tag keep their defaults in the new Pay.
	 */
	public static Pay copy(IPay ipm) {
		Pay p = null;
		if (ipm != null) {
			p = new Pay();
			p.payMethodId = ipm.getPayMethodId();
			p.money = ipm.getMoney();
			p.pm = PayMethod.copy(ipm.getPm());
		}
		return p;

	}



	@Override
	public boolean isFoodGroupon() {
		return pm != null && pm.getGrouponInfo() != null && pm.getGrouponInfo().isFoodGroupon();
	}

	@Override
	public String[] getExcudeFoodIds() {
		return pm != null && pm.getGrouponInfo() != null ? pm.getGrouponInfo().getExcludeFoodIds() : null ;
	}

	@Override
	public String getFoodId() {
		return pm != null && pm.getGrouponInfo() != null ? pm.getGrouponInfo().getFoodId() : null ;
	}

	@Override
	public String getName() {
		// Shows the method's name when one is attached, otherwise the raw method id.
		return pm != null ? pm.getName() : payMethodId ;
	} 

	@Override
	public long getMoneyValue() {
		// For a coupon the value comes from the method's face value, not from the amount paid;
		// otherwise it is the paid amount, both converted to long by LongCalc.
		return isCoupon() ? LongCalc.doubleToLong(pm.getValue()) : LongCalc.doubleToLong(money) ; 
	}

	@Override
	public int getCount(){
		// For a coupon the count is the stored number of coupons; any other payment counts as one.
		return isCoupon() ? num : 1 ; 
	}
	
	@Override
	public boolean isCoupon() {
		return pm != null ? pm.isCoupon() : false ;
	}
	
	@Override
	public String getId() {
		return payMethodId;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public boolean isGroupon() {
		return pm != null ? pm.isGroupon() : false ;
	}

	public boolean isWeiXin(){
		return pm != null ? pm.isWeiXin() : false ;
	}
	public boolean isAliPay(){
		return pm != null ? pm.isAliPay() : false ;
	}
	
}
