/*
 * Holds one configured payment method and serializes it in binary form (with and without a schema
 * version) and as JSON, reading fields in exactly the order they are written. The type field packs
 * a category in its upper bits and a flag in bit 0: getRtype shifts right by one and isReal tests
 * the low bit. The category checks, getTypeStr, hashCode and isSame all go through getRtype.
 * Equality treats every VIP-family method of the same category as one method, and hashCode follows
 * the same rule so that equal objects hash alike. READER is the prototype used to create instances
 * while reading.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.Log;
import com.chen.util.ObjectTool;
import com.chen.util.Saveable;

public class PayMethod extends Saveable<PayMethod> implements IPayMethod{
	private static final String TAG = "PayMethod";
	
	/**
	 * Schema version reported by the manager; write(dout, version) includes the groupon block only
	 * when version exceeds 67, so this value selects the full layout.
	 */
	public static final int VERSION = 68;
	
	/**
	 * Category codes as returned by getRtype, not the raw type field; they index typeString, so
	 * category 7 maps to the eighth entry.
	 */
	public static final int TYPE_CASH = 0;
	public static final int TYPE_CARD = 1;
	public static final int TYPE_COUPON = 2;
	public static final int TYPE_GROUPON = 3;
	public static final int TYPE_VIP = 4;
	public static final int TYPE_CREDIT = 5;
	public static final int TYPE_WEIXIN = 6;
	public static final int TYPE_ALIPAY = 7;
	public static final int TYPE_NET_PAY = 8;
	public static final int TYPE_RED = 9;
	public static final int TYPE_VIP_SCORE = 10;
	public static final int TYPE_VIP_GIFT = 11;
	/**
	 * Highest category accepted by PayMethodManager.add and modify; typeString has one more entry
	 * past it, so getTypeStr still yields a name for category 12.
	 */
	public static final int TYPE_MAX = 11;
	
	public static final int TYPE_KICK_BACK = 9999; //折扣金额
	
	public static final String VIP_NAME = "会员主账户消费";
	public static final String VIP_GIFT_NAME = "会员赠送账户消费";
	public static String getTypeName(int payType) {
		// payType is used directly as an index, so callers pass a category rather than a packed
		// type; any out-of-range value, including a negative one, produces a bracketed unknown
		// label.
		return payType >= 0 && payType < typeString.length ? typeString[payType] : "未知["+payType+"]";
	}
	
	private String id = "";
	private String name = "";
	private int type = TYPE_CASH;
	private String memo = "";
	/**
	 * Zero means enabled, as enable and getStateString test; any other value counts as disabled.
	 */
	private int state = 0;
	private float value = 0;
	private float price = 0;
	
	private GrouponInfo grouponInfo;
	
	public static final String[] typeString = {
		"现金",
		"刷卡",
		"优惠券",
		"团购劵",
		VIP_NAME,
		"挂账",
		"微信",
		"支付宝",
		"第三方支付",
		"红包",
		"积分抵现",
		VIP_GIFT_NAME,
		"其他",
	};
	
	public static final PayMethod READER = new PayMethod();
	
	public PayMethod() {
		
	}
	
	@Override
	public PayMethod newObject() {
		return new PayMethod();
	}

	@Override
	public PayMethod[] newArray(int size) {
		return new PayMethod[size];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeInt(type);
			dout.writeUTF(memo);
			dout.writeInt(state);
			dout.writeFloat(value);
			dout.writeFloat(price);
			
			// grouponInfo is written last, after the two floats; read must consume the fields in
			// this same order.
			writeSaveable(dout, grouponInfo);
			
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeInt(type);
			dout.writeUTF(memo);
			dout.writeInt(state);
			// Versions 1 and below carry no value or price, and only versions above 67 carry
			// grouponInfo; read(din, version) applies the same thresholds, so writer and reader
			// must use the same version.
			if(version > 1){
				dout.writeFloat(value);
				dout.writeFloat(price);				
			}
			if(version > 67){
				writeSaveable(dout, grouponInfo, version);

			}
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}
	
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			id = din.readUTF();
			name = din.readUTF();
			type = din.readInt();
			memo = din.readUTF();
			state = din.readInt();
			value = din.readFloat();
			price = din.readFloat();
			grouponInfo = GrouponInfo.READER.readCheckObject(din);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}
	
	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			id = din.readUTF();
			name = din.readUTF();
			type = din.readInt();
			memo = din.readUTF();
			state = din.readInt();
			if(version > 1) {
				value = din.readFloat();
				price = din.readFloat();
			}
			if(version > 67){
				grouponInfo = GrouponInfo.READER.readCheckObject(din, version);
			}
			ok = true;
		} catch (Throwable e1) {
		}
		
		return ok;
	}
	
	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readUTF("id");
			name = din.readUTF("name");
			type = din.readInt("type");
			
			// A txNo key, when present, takes precedence over memo; memo is read only when txNo is
			// absent.
			JsonValue tx = din.getValue("txNo");
			if (tx != null) {
				memo = tx.asString();
			} else {
				memo = din.readUTF("memo");
			}
			
			state = din.readInt("state");
			value = din.readFloat("value");
			price = din.readFloat("price");
			grouponInfo = din.readSaveable("grouponInfo", GrouponInfo.READER);
		} catch (Throwable e) {
			// Any failure makes the method return null instead of the partly filled object; fields
			// already assigned keep their new values.
			din = null;
		}
		
		return din;
	}
	
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("name", name);
			dout.put("type", type);
			dout.put("memo", memo);
			dout.put("state", state);
			dout.put("value", value);
			dout.put("price", price);
			dout.put("grouponInfo", grouponInfo);
		} catch (Throwable e) {
			dout = null;
		}
		
		return dout;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getState() {
		return state;
	}
	public boolean enable() {
		return state == 0;
	}
	public void setState(int state) {
		this.state = state;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public GrouponInfo getGrouponInfo() {
		return grouponInfo;
	}

	public void setGrouponInfo(GrouponInfo grouponInfo) {
		this.grouponInfo = grouponInfo;
	}
	
	/**
	 * Null input gives null and a null element gives a null slot; any exception while copying is
	 * logged and the whole result becomes null.
	 */
	public static PayMethod[] copy(IPayMethod[] ipms) {
		PayMethod[] methods = null;
		try {
			if(ipms == null) methods = null;
			else {
				methods = new PayMethod[ipms.length];
				for(int i = 0; i < methods.length; i++) {
					methods[i] = copy(ipms[i]);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			methods = null;
		}
		return methods;
	}
	
	/**
	 * Copies the seven scalar fields through the interface; grouponInfo is not carried over, so
	 * the copy's grouponInfo is null.
	 */
	public static PayMethod copy(IPayMethod ipm) {
		PayMethod method;
		if(ipm != null) {
			method = new PayMethod();
			method.id = ipm.getId();
			method.name = ipm.getName();
			method.type = ipm.getType();
			method.memo = ipm.getMemo();
			method.state = ipm.getState();
			method.value = ipm.getValue();
			method.price = ipm.getPrice();
		}else{
			method = null;
		}
		return method;
	}
	@Override
	public int hashCode() {
		// Must agree with isSame: VIP, VIP score and VIP gift methods hash on the category alone,
		// so raw type 8 gives category 4 and hash 91 whatever the id or name; other methods also
		// mix in raw type, id, name and the float bit patterns.
		int rtype = getRtype();
		int hash;
		if (rtype == TYPE_VIP_SCORE || rtype == TYPE_VIP || rtype == TYPE_VIP_GIFT) {
			hash = rtype + 87;
		} else {
			hash = rtype + 87 + type;
			hash = hash * 29 + ObjectTool.hashCode(id);
			hash = hash * 29 + ObjectTool.hashCode(name);
			hash = hash * 29 + Float.floatToIntBits(value);
			hash = hash * 29 + Float.floatToIntBits(price);
		}
		return hash;
	}
	public int getRtype()
	{
		// Drops the flag bit: raw types 2 and 3 both give category 1, card.
		return type>>1;
	}
	
	public boolean isReal() {
		// Even raw types are real; odd ones have the flag bit set.
		return (type&1) == 0;
	}
	public boolean isSame(PayMethod pm) {
		boolean same = false;
		if(pm != null) {
			int rtype = getRtype();
			if (rtype == pm.getRtype()) {
				// Any two methods in the same VIP-family category are equal; for others raw type,
				// id, name, value and price must all match, with floats compared by bit pattern so
				// NaN equals NaN and 0.0 differs from -0.0.
				if (rtype == TYPE_VIP_SCORE || rtype == TYPE_VIP || rtype == TYPE_VIP_GIFT) {
					same = true;
				} else {
					same = type == pm.type
							&& ObjectTool.equals(id, pm.id) 
							&& ObjectTool.equals(name, pm.name) 
							&& Float.floatToIntBits(value) == Float.floatToIntBits(pm.value) 
							&& Float.floatToIntBits(price) == Float.floatToIntBits(pm.price) 
							;
				}
			}
		}
		return same;
	}
	
	public String getTypeStr(){
		int rtype = getRtype();
		return rtype >= 0 && rtype < typeString.length ? typeString[rtype] : "未知["+rtype+"]";
	}
	
	public String getStateString(){
		return state == 0?"正常":"停用";
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if(obj != null) {
			// Exact class match, so a subclass instance never equals a PayMethod.
			if(this.getClass() == obj.getClass()){
				PayMethod other = (PayMethod) obj;
				isEqual =  this.isSame(other)
						;
			}
		}
		
		return isEqual;
	}
	/**
	 * 是否为折扣方式
	 * @return
	 */
	public boolean isDiscount() {
		// Red envelope, VIP score and VIP gift categories count as discounts.
		int pType = getRtype();
		return pType == TYPE_VIP_GIFT 
				|| pType == TYPE_VIP_SCORE 
				|| pType == TYPE_RED;
	}

	public boolean isFoodGroupon() {
		return grouponInfo != null && grouponInfo.isFoodGroupon();
	}
	
	public boolean isCoupon() {
		int pType = getRtype();
		return pType == TYPE_GROUPON 
				|| pType == TYPE_COUPON;
	}
	
	public boolean isGroupon(){
		return getRtype() == TYPE_GROUPON;
	}
	
	public boolean isCash(){
		int pType = getRtype();
		return pType == TYPE_CASH;
	}
	
	public boolean isWeiXin(){
		return getRtype() == TYPE_WEIXIN;
	}

	public boolean isAliPay(){
		return getRtype() == TYPE_ALIPAY;
	}
}
