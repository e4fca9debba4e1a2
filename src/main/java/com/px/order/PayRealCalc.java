/*
 * Splits a payment into the part that is really paid and the part that is a discount, based on the
 * method's rtype. A 32-slot table maps each rtype to full payment, part payment or no payment,
 * filled by init() from two configurable lists. Only the two lists are serialized, so after
 * reading or setting them init() must run before the table reflects them; until then every rtype
 * counts as full payment.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.pay.PayMethod;

import java.util.Arrays;

/**
 * 计算实际支付
 * 
 */
public class PayRealCalc extends Saveable<PayRealCalc> {
	public static final int TYPE_FULL = 0x00;// 全额支付
	public static final int TYPE_PART = 0x01;  // 部分支付
	public static final int TYPE_NO = 0x02;// 不支付 
	public static final int TYPE_MAX = 32;  

	public static final PayRealCalc READER = new PayRealCalc() ; 
	
	/**
	 * Marks rtypes 2 and 3 as part payment and 9, 10 and 11 as no payment, then builds the table.
	 */
	public static PayRealCalc getDefault(){
		PayRealCalc ret = new PayRealCalc() ; 
		ret.partPayTypes = new int[]{2, 3} ; 
		ret.noPayTypes = new int[]{10, 9, 11} ;
		ret.init() ; 
		return ret ; 
	}

	/**
	 * Indexed by rtype; entries start at 0, which equals TYPE_FULL.
	 */
	private final int[] types = new int[TYPE_MAX];
	private int[] partPayTypes;
	private int[] noPayTypes;

	public PayRealCalc() {
	}

	@Override
	public PayRealCalc newObject() {
		return new PayRealCalc();
	}

	@Override
	public PayRealCalc[] newArray(int size) {
		return new PayRealCalc[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean b = false;
		try {
			IOTool.writeIntArray(dout, partPayTypes);
			IOTool.writeIntArray(dout, noPayTypes);
			b = true;
		} catch (Throwable e) {
		}
		return b;
	}

	@Override
	public boolean read(DataInput din) {
		boolean b = false;
		try {
			partPayTypes = IOTool.readIntArray(din);
			noPayTypes = IOTool.readIntArray(din);
			b = true;
		} catch (Throwable e) {
		}
		return b;
	}

	@Override
	public JsonObject read(JsonObject din) {
		JsonObject jo = din;
		try {
			partPayTypes = din.readIntArray("partPayTypes");
			noPayTypes = din.readIntArray("noPayTypes");
		} catch (Throwable e) {
			jo = null;
		}
		return jo;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		JsonObject jo = dout;
		try {
			jo.put("partPayTypes", partPayTypes);
			jo.put("noPayTypes", noPayTypes);
		} catch (Throwable e) {
			jo = null;
		}
		return jo;
	}

	public int[] getPartPayTypes() {
		return partPayTypes;
	}

	public void setPartPayTypes(int[] partPayTypes) {
		this.partPayTypes = partPayTypes;
	}

	public int[] getNoPayTypes() {
		return noPayTypes;
	}

	public void setNoPayTypes(int[] noPayTypes) {
		this.noPayTypes = noPayTypes;
	}

	/**
	 * Resets every slot to full payment first, so rtypes dropped from the lists do not keep an old
	 * setting. No-pay runs last, so an rtype in both lists ends up as no payment.
	 */
	public void init() {
		Arrays.fill(types, TYPE_FULL);// 全额支付
		setType(partPayTypes, TYPE_PART);
		setType(noPayTypes, TYPE_NO);
	}

	/**
	 * Values outside 0 to 31 are ignored without error.
	 */
	private void setType(int[] payTypes, int payType) {
		if (payTypes != null) {
			int rtype;
			for (int i = 0, end = payTypes.length; i < end; i++) {
				rtype = payTypes[i];// 支付类型
				if (rtype >= 0 && rtype < TYPE_MAX) {
					types[rtype] = payType;
				}
			}
		}
	}

	/**
	 * 计算实际支付的钱
	 * 
	 * @param pay
	 * @return
	 */
	public double getRealPayMoney(Pay pay) {
		return pay != null ? getRealPayMoney(pay.getPm(), pay.getMoney(),pay.getNum()) : 0d;
	}

	/**
	 * 计算实际支付的钱
	 * 
	 * @param pm
	 * @param money
	 * @param num
	 * @return
	 */
	public double getRealPayMoney(PayMethod pm, double money , int num ) {
		switch (getRealType(pm)) {
		case TYPE_PART:// 部分支付
			if(pm.isCoupon() && num > 0){
				money = num * pm.getPrice() ; 
				break;
			}
			if (pm.getPrice() > 0.f && pm.getValue() > 0.f) {
				money = pm.getPrice() * money / pm.getValue();
				break;
			}
			// 没有价格时按不支付处理
		case TYPE_NO: // 不支付
			money = 0f;
			break;
		default: // 全额支付
			break;
		}
		return money;
	}

	/**
	 * 计算不是实际支付的钱，例如 折扣 代金券
	 * 
	 * @param pm
	 * @param money
	 * @param num
	 * @return
	 */
	public double getNotRealPayMoney(PayMethod pm, double money , int num) {
		switch (getRealType(pm)) {
		case TYPE_PART:
			if(pm.isCoupon() && num > 0){
				money = money  - num * pm.getPrice() ; 
			}else if (pm.getPrice() > 0.f && pm.getValue() > 0.f) {
				money = (pm.getValue() - pm.getPrice()) * money / pm.getValue();
			}
			break;
		case TYPE_NO:
			break;
		default:
			money = 0;
			break;
		}
		return money;
	}

	/**
	 * Sums the real part of every non-null payment; a null array gives 0.
	 */
	public double getRealPayMoney(Pay[] pays) {
		double money = 0d;
		if (pays != null) {
			Pay pay;
			for (int i = 0, size = pays.length; i < size; i++) {
				pay = pays[i];
				if (pay != null) {
					money += getRealPayMoney(pay.getPm(), pay.getMoney(),pay.getNum());
				}
			}
		}
		return money;
	}

	public double getNotRealPayMoney(Pay[] pays) {
		double money = 0d;
		if (pays != null) {
			Pay pay;
			for (int i = 0, size = pays.length; i < size; i++) {
				pay = pays[i];
				if (pay != null) {
					money += getNotRealPayMoney(pay.getPm(), pay.getMoney(),pay.getNum());
				}
			}
		}
		return money;
	}

	/**
	 * 代金券优惠多少
	 * 
	 * @param pays
	 * @return
	 */
	public double getCouponDiscount(Pay[] pays) {
		double money = 0d;
		if (pays != null) {
			int rtype;
			for (int i = 0, size = pays.length; i < size; i++) {
				Pay pay = pays[i];
				if (pay != null) {
					PayMethod pm = pay.getPm();
					if (pm != null) {
						rtype = pm.getRtype();
						if (rtype == 2
								|| rtype == 3) {
							money += getNotRealPayMoney(pay.getPm(), pay.getMoney(),pay.getNum());
						}
					}
				}
			}
		}
		return money;
	}

	/**
	 * Both a null method and an rtype outside 0 to 31 map to full payment.
	 */
	public final int getRealType(PayMethod pm) {
		int realType = TYPE_FULL;
		if (pm != null) {
			int rtype = pm.getRtype();
			if (rtype >= 0 && rtype < TYPE_MAX) {
				realType = types[rtype];
			}
		}
		return realType;
	}

}
