/*
 * Holds one preorder record: its state, server order, preorder details, optional phone order,
 * payments, coupons, bill id, open time and member id. It is saved and loaded as plain binary, as
 * versioned binary and as JSON. Each reader must take the fields in the same order or keys its
 * writer uses, and the versioned pair writes and reads vipid only when version is above 64. All of
 * them catch any Throwable and report failure as false or null instead of throwing.
 */
package com.px.preordain;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.Preordain;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;

import java.util.ArrayList;

public class PreordainInfo extends Saveable<PreordainInfo> {
	public final static int VERSION=72;
	/**
	 * Shared instance that other code can use to read records or create new ones through newObject
	 * and newArray.
	 */
	public final static PreordainInfo READER = new PreordainInfo();
	/** 已确认 **/
	public final static int STATE_CONFIRMED = 1;
	/** 已完成 **/
	public final static int STATE_FINISHED = 2;
	/** 已取消 **/
	public final static int STATE_CANCELED = 3;
	/** 待支付 **/
	public final static int STATE_WAIT_PAY = 4;
	/** 待处理 **/
	public final static int STATE_WAIT_PROCESS = 0;

	private int state = STATE_WAIT_PROCESS;
	/**
	 * order and preordian are final; their setters copy data into them, so references from the
	 * getters stay valid.
	 */
	private final ServerOrder order;
	private final Preordain preordian;
	private PhoneOrder phoneOrder;
	/**
	 * Unlike order, these lists are replaced outright by their setters, so they may become null.
	 */
	private ArrayList<Pay> pays; // 支付信息
	private ArrayList<Coupon> coupons; // 优惠信息
	private String billId;
	private long openTime;
	private String vipid;//会员ID

	public PreordainInfo() {
		order = new ServerOrder();
		preordian = new Preordain();
		pays = new ArrayList<Pay>();
		coupons = new ArrayList<Coupon>();
		openTime = 0;
		billId = "";
		vipid="";
	}

	@Override
	public PreordainInfo newObject() {
		return new PreordainInfo();
	}

	@Override
	public PreordainInfo[] newArray(int size) {
		return new PreordainInfo[size];
	}
	
	/**
	 * Sums the money of payments whose method rtype equals the argument, skipping null payments or
	 * methods. Example: 10 and 5.5 with rtype 1 and 3 with rtype 2 give 15.5 for type 1.
	 */
	public float getPayMoney(int payMethodType) {
		float ret = 0;
		if (pays != null) {
			int size = pays.size();
			for (int i = 0; i < size; i++) {
				Pay pay = pays.get(i);
				if (pay != null && pay.getPm() != null && pay.getPm().getRtype() ==payMethodType )
					ret += pay.getMoney();
			}
		}
		return ret;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(state);
			order.write(dout);
			preordian.write(dout);
			// The phone order may be null and is read back with readCheckObject.
			writeSaveable(dout, phoneOrder);
			writeSaveableList(dout, pays);
			writeSaveableList(dout, coupons);
			dout.writeUTF(billId);
			dout.writeLong(openTime);
			dout.writeUTF(vipid);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout,int version) {
		try {
			dout.writeInt(state);
			order.write(dout,version);
			preordian.write(dout,version);
			writeSaveable(dout, phoneOrder,version);
			writeSaveableList(dout, pays,version);
			writeSaveableList(dout, coupons,version);
			dout.writeUTF(billId);
			dout.writeLong(openTime);
			// Must match the version test in read(DataInput, int).
			if(version>64)
				dout.writeUTF(vipid);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	

	@Override
	public boolean read(DataInput din) {
		try {
			state = din.readInt();
			if (!order.read(din))
				return false;
			if (!preordian.read(din))
				return false;
			phoneOrder = PhoneOrder.READER.readCheckObject(din);
			// The lists are filled in place using the current list objects.
			Pay.READER.readList(pays, din);
			Coupon.READER.readList(coupons, din);
			billId = din.readUTF();
			openTime = din.readLong();
			vipid=din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din,int version){
		try {
			state = din.readInt();
			if (!order.read(din,version))
				return false;
			if (!preordian.read(din,version))
				return false;
			phoneOrder = PhoneOrder.READER.readCheckObject(din,version);
			Pay.READER.readList(pays, din,version);
			Coupon.READER.readList(coupons, din,version);
			billId = din.readUTF();
			openTime = din.readLong();
			// For version 64 or below vipid is not read and keeps its earlier value, "" on a new
			// object.
			if(version>64)
				vipid=din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
		
	}
	
	@Override
	public JsonObject read(JsonObject din) {
		try {
			state = din.readInt("state");
			if (!din.readSaveableNotNull("order",order))
				return null;
			if (!din.readSaveableNotNull("preordian",preordian))
				return null;
			phoneOrder=din.readSaveable("phoneOrder", PhoneOrder.READER);
			din.readList("pays",pays, Pay.READER);
			din.readList("coupons",coupons, Coupon.READER);
			billId = din.readUTF("billId");
			openTime = din.readLong("openTime");
			vipid=din.readUTF("vipid");
			return din;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("state", state);
			dout.put("order", order);
			dout.put("preordian", preordian);
			dout.put("phoneOrder", phoneOrder);
			dout.put("pays", pays);
			dout.put("coupons", coupons);
			dout.put("billId", billId);
			dout.put("openTime", openTime);
			dout.put("vipid", vipid);
			return dout;
		} catch (Throwable e) {
		}
		return null;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ServerOrder getOrder() {
		return order;
	}
	
	public void setOrder(ServerOrder sorder){
		// A null argument is ignored, leaving the current order as it is.
		if(sorder!=null)
			order.copyData(sorder);
	}

	public Preordain getPreordian() {
		return preordian;
	}
	
	public void setPreordian(Preordain preordain)
	{
		if(preordain!=null)
			this.preordian.copyData(preordain);
	}

	public PhoneOrder getPhoneOrder() {
		return phoneOrder;
	}
	
	public void setPhoneOrder(PhoneOrder phoneOrder)
	{
		this.phoneOrder=phoneOrder;
	}

	public ArrayList<Pay> getPays() {
		return pays;
	}
	
	public void setPays(ArrayList<Pay> pays){
		// Stores the given list itself, and that list is what later reads fill.
		this.pays=pays;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}
	
	public void setCoupons(ArrayList<Coupon> coupons)
	{
		this.coupons=coupons;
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

	public String getVipid() {
		return vipid;
	}

	public void setVipid(String vipid) {
		this.vipid = vipid;
	}
	
}
