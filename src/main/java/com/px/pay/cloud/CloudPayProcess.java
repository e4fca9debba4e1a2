/*
 * Turns a cloud payment notice into a bill on a local order. Subclasses handle the events and
 * supply getType, and they reuse the helpers here. For an order with no prepayment,
 * onRecieveNotPrePayMoney builds a BillArg from the payment and any JSON pays, carries over a vip
 * from a queued waiting payment, picks the operator, adds the table's service charge and asks the
 * order service to auto-bill. If that fails, the payment is queued as a waiting pay. A cloud money
 * event is sent either way. The lookup methods match a cloud bill id string against recent orders'
 * bill ids and web order ids.
 */
package com.px.pay.cloud;

import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.cloud.db.CloudWeixinPayResult;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayModuleImpl;
import com.px.pay.CloudPayResult;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.user.User;
import com.px.vip.Vip;

import java.util.List;

/**
 * 处理云支付
 */
public abstract class CloudPayProcess implements CloudEventProcess {
	private static final String TAG = "CloudPayProcess";

	/**
	 * Owning module; its getContext supplies the PxModuleManager used by the lookup methods.
	 */
	protected final CloudPayModuleImpl cloudPayModuleImpl;

	public CloudPayProcess(CloudPayModuleImpl cloudPayModuleImpl) {
		this.cloudPayModuleImpl = cloudPayModuleImpl;
	}

	/**
	 * @param context 上下文对象
	 * @param payMethodType 支付方式类型
	 * @param payMoney 支付金额
	 */
	protected Pay getPay(PxModuleManager context, int payMethodType, long payMoney) {
		// Builds a Pay from a pay method type and an amount. A found method is passed through
		// copy() before use.
		PayMethod payMethod = context.getPayModule().findValidPayMethod(payMethodType);
		if (payMethod == null) {
			// 该支付方式已经不存在了
			payMethod = new PayMethod();
			// When no valid method has this type, a new PayMethod gets the type shifted left one
			// bit, e.g. 3 becomes 6.
			payMethod.setType(payMethodType << 1);
		} else {
			payMethod = payMethod.copy();
		}
		// The amount is divided by 100 as a float, so 1250 gives 12.5.
		return new Pay(payMethod, payMoney / 100f);
	}


	// 查找已经付款的订单
	public ServerOrder findPayOrder(long begintime, String billid) {
		// Matching is by substring: an order matches when billid contains its id, and the first
		// such order in list order wins. Orders listed by begin time are tried by bill id first,
		// then orders listed by web time by web order id; null when neither matches.
		PxModuleManager context = cloudPayModuleImpl.getContext();
		List<ServerOrder> orders = context.getOrderModule().listOrderBybeginTime(begintime);

		ServerOrder order;
		if (orders != null) {
			for (int i = 0, end = orders.size(); i < end; i++) {
				order = orders.get(i);
				if (billid.contains(order.getBillId())) {
					return order;
				}
			}
		}

		// 根据网络订单查找订单
		orders = context.getOrderModule().listOrderByWebTime(begintime);
		if (orders != null) {
			for (int i = 0, end = orders.size(); i < end; i++) {
				order = orders.get(i);
				// Empty web order ids are skipped because every string contains the empty string,
				// so such an order would always match.
				if (StringTool.isNotEmpty(order.getWebOrderId())) {
					if (billid.contains(order.getWebOrderId())) {
						return order;
					}
				}
			}
		}

		return null;
	}

	// 查找已经付款的订单
	public ServerOrder findPayOrderByOrderTime(long begintime, String billid) {
		// Same substring match as findPayOrder in a different order: bill ids of orders by order
		// time, then web order ids of orders by web time, then web order ids of orders by begin
		// time. Returns the first hit, else null.
		PxModuleManager context = cloudPayModuleImpl.getContext();
		List<ServerOrder> orders = context.getOrderModule().listOrderByOrderTime(begintime);

		ServerOrder order;
		if (orders != null) {
			for (int i = 0, end = orders.size(); i < end; i++) {
				order = orders.get(i);
				if (billid.contains(order.getBillId())) {
					return order;
				}
			}
		}
		// 根据网络订单查找订单
		orders = context.getOrderModule().listOrderByWebTime(begintime);
		if (orders != null) {
			for (int i = 0, end = orders.size(); i < end; i++) {
				order = orders.get(i);
				if (StringTool.isNotEmpty(order.getWebOrderId())) {
					if (billid.contains(order.getWebOrderId())) {
						return order;
					}
				}
			}
		}

		// 根据网络订单查找订单
		orders = context.getOrderModule().listOrderBybeginTime(begintime);
		if (orders != null) {
			for (int i = 0, end = orders.size(); i < end; i++) {
				order = orders.get(i);
				if (StringTool.isNotEmpty(order.getWebOrderId())) {
					if (billid.contains(order.getWebOrderId())) {
						return order;
					}
				}
			}
		}
		return null;
	}


	// 该订单未预支付
	protected void onRecieveNotPrePayMoney(PxModuleManager context, ServerOrder order, CloudPayResult pay) {
		// Shorthand with no coupons, pays or JSON, so the bill is paid with one Pay built from the
		// payment's type and money.
		onRecieveNotPrePayMoney(context, order, pay, null, null, null);
	}

	// 该订单未预支付
	protected void onRecieveNotPrePayMoney(PxModuleManager context, ServerOrder order, CloudPayResult pay, Coupon[] coupons, Pay[] pays, JsonObject json) {
		// With no JSON the whole payment becomes a single Pay. With JSON the given pays are
		// cleaned by loadBillArg, which falls back to that single Pay only when the list is empty.
		int payMethodType = pay.getPayType();
		BillArg billArg = new BillArg();
		if (json == null) {
			billArg.setPays(new Pay[]{getPay(context, payMethodType, pay.getMoney())});
		} else {
			loadBillArg(context, billArg, pays, pay);
		}
		billArg.setCoupons(coupons);

		CloudWeixinPayResult weixinPay = new CloudWeixinPayResult();
		weixinPay.read(json);
		// A waiting payment queued earlier for the same begin time, bill id and type may carry a
		// BillArg; its vip and vip id are copied over so the bill keeps the member.
		CloudPayInfo payInfo = context.getCloudPayNoPreModule().findWaitPay(weixinPay.getBegintime(), weixinPay.getBillid(), payMethodType);
		// 带上这个vip
		if (payInfo != null && payInfo.getBillArg() != null) {
			BillArg sbillArg = payInfo.getBillArg();
			if (sbillArg.getVip() != null) {
				billArg.setVip(sbillArg.getVip());
				billArg.setVipId(sbillArg.getVipId());
			}
		}
		User user = null;
		// The operator is the waiter of whichever first item started earlier: the first regular
		// food or the first combo food.
		SingleOrder[] foods = order.getFoods();
		SingleOrder[] comboFoods = order.getComboFoods();
		SingleOrder food = null;
		if (foods != null && foods.length > 0 && foods[0] != null) {
			food = foods[0];
		}
		if (comboFoods != null && comboFoods.length > 0 && comboFoods[0] != null) {
			SingleOrder cfood = comboFoods[0];
			if (food == null || cfood.getStartTime() < food.getStartTime()) {
				food = cfood;
			}
		}
		if (food != null) {
			user = context.getUserModule().findByNumberId(food.getWaiterId());
		}
		// Falls back to the user with number id 998 when the waiter is unknown or getDuty returns
		// null for them.
		if (user == null || context.getDutyModule().getDuty(user) == null) {
			user = context.getUserModule().findByNumberId("998");
		}
		// If that user is missing too, a new User with number id 998 and the cloud account user as
		// display name is made, so billing always has an operator.
		if (user == null) {
			user = new User();
			user.setNumberId("998");
			user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
		}

		// The service charge is put into billArg before billing so cloudAutoBill sees it.
		loadServiceCharge(context, order, billArg);

		// cloudAutoBill reports whether the order was billed. This decides whether a waiting pay
		// is queued and how the event below is sent.
		boolean billOk = context.getOrderServiceModule().cloudAutoBill(order, billArg, payMethodType, pay.getMoney(), user.getNumberId(), user.getDisplayName(), json);
		if (!billOk) {
			// 没有预支付，存在这种情况
			if (json != null) {
				// A non-empty vipid in the JSON is looked up through the cloud in chain mode and
				// by pid otherwise. If none is found, a new Vip holding only the pid parsed by
				// NumTool.atol is used, so the waiting pay still records the member.
				JsonValue value = json.getValue("vipid");
				if (value != null && StringTool.isNotEmpty(value.asString())) {
					String vipId = value.asString();
					long pid = value.asLong();
					Vip vip;
					if (context.getSetModule().getSet().isChain()) {
						vip = context.getVipModule().getVipByCloud(pid);
					} else {
						vip = context.getVipModule().findByPid(pid);
					}
					Vip billVip;
					if (vip != null) {
						billVip = vip.copy();
					} else {
						Log.e(TAG, "cloud Pay not found vipid %s", vipId);
						billVip = new Vip();
						billVip.setPid(NumTool.atol(vipId));
					}
					billArg.setVipId(billVip.getId());
					billArg.setVip(billVip);
				}
			}
			// Queues the order, bill argument and pay type with an empty string so a later event
			// can complete the bill.
			context.getCloudPayNoPreModule().addWaitPay(new CloudPayInfo(order, billArg, "", pay.getPayType()));
		}
		sendCloudMoneyEvent(context, pay, billOk);
	}

	private void loadBillArg(PxModuleManager context, BillArg billArg, Pay[] pays, CloudPayResult pay) {
		if (pays != null && pays.length > 0) {
			// Walks backward so that deleting index i with Pay.READER.del does not shift entries
			// not yet visited.
			for (int i = pays.length - 1; i >= 0; i--) {
				Pay p = pays[i];
				// A Pay without a method gets a copy of the one found by its method id. A coupon
				// with no count gets money over the method's value, plus 0.001 to absorb float
				// error: money 20 and value 10 give 2, and zero money or value gives 1.
				PayMethod pm = p.getPm();
				if (pm == null) {
					pm = context.getPayModule().findPayMethodById(p.getPayMethodId());
					if (pm != null) {
						p.setPm(pm.copy());
					}
				}
				if (pm != null && pm.isCoupon()) {
					// 是优惠券
					if (p.getNum() == 0) {
						if (p.getMoney() <= 0 || pm.getValue() <= 0f) {
							p.setNum(1);
						} else {
							p.setNum((int) ((p.getMoney() + 0.001) / pm.getValue()));
						}
					}
				}
				// Pays below 0.0001 are dropped; coupons are dropped too, after their count is
				// set.
				if (p.getMoney() < 0.0001d) {
					pays = Pay.READER.del(pays, i);
				}
			}
		} else {
			// With no pays given, a positive payment becomes one Pay; otherwise pays stays null or
			// empty as passed.
			if (pay.getMoney() > 0) {
				// 没有设置付款方式
				pays = new Pay[]{getPay(context, pay.getPayType(), pay.getMoney())};
			}
		}
		billArg.setPays(pays);
	}

	/**
	 * Returns the first non-null pay with the same method id and money within 0.001. Returns null
	 * when either input is null or nothing matches.
	 */
	protected Pay findMatch(Pay[] pays, Pay p) {
		if (pays != null && p != null) {
			for (int i = 0; i < pays.length; i++) {
				Pay pay = pays[i];
				if (pay != null && StringTool.equals(pay.getPayMethodId(), p.getPayMethodId())) {
					if (Math.abs(pay.getMoney() - p.getMoney()) < 0.001) {
						return pay;
					}
				}
			}
		}
		return null;
	}

	// 会修改pays
	protected Pay[] processPay(PxModuleManager context, Pay[] pays, BillArg billArg) {
		// First pass, run backward so deletions are harmless. It fills missing methods and swaps a
		// coupon for an equal pay already in billArg, so that entry is reused; otherwise it
		// derives the coupon count as loadBillArg does. Non-coupon pays below 0.0001 are dropped,
		// while zero-money coupons stay.
		int i;
		for (i = pays.length - 1; i >= 0; i--) {
			Pay p = pays[i];
			PayMethod pm = p.getPm();
			if (pm == null) {
				pm = context.getPayModule().findPayMethodById(p.getPayMethodId());
				if (pm != null) {
					p.setPm(pm.copy());
				}
			}
			if (pm != null && pm.isCoupon()) {
				// 是优惠券
				Pay oldPay = findMatch(billArg.getPays(), p);
				if (oldPay != null) {
					pays[i] = oldPay;
				} else if (p.getNum() == 0) {
					if (p.getMoney() <= 0 || pm.getValue() <= 0f) {
						p.setNum(1);
					} else {
						p.setNum((int) ((p.getMoney() + 0.001) / pm.getValue()));
					}
				}
			} else if (p.getMoney() < 0.0001d) {
				pays = Pay.READER.del(pays, i);
			}
		}

		// Second pass: each pay already in billArg is appended unless counted as present. A
		// TYPE_WEIXIN or TYPE_ALIPAY pay counts as present whenever the new list has any entry.
		// Red, coupon and cash pays count only when findMatch finds the same method and money.
		// With an empty new list, every old pay is appended.
		for (Pay p : billArg.getPays()) {
			boolean isHave = false;
			for (i = 0; i < pays.length; i++) {
				PayMethod pm = p.getPm();
				if (pm != null && (pm.getRtype() == PayMethod.TYPE_WEIXIN || pm.getRtype() == PayMethod.TYPE_ALIPAY)) {
					isHave = true;
					break;
				}
				if (pm != null && pm.getRtype() == PayMethod.TYPE_RED) {
					if (findMatch(pays, p) != null) {
						isHave = true;
						break;
					}
				}
				if (pm != null && pm.isCoupon()) {
					if (findMatch(pays, p) != null) {
						isHave = true;
						break;
					}
				}
				Pay pay = pays[i];
				if (pay != null && StringTool.equals(pay.getPayMethodId(), p.getPayMethodId())) {
					if (p.getPm() != null && (p.getPm().getRtype() == PayMethod.TYPE_ALIPAY || p.getPm().getRtype() == PayMethod.TYPE_WEIXIN)) {
						isHave = true;
						break;
					}
				}
				if (p.getPm() != null && p.getPm().getRtype() == PayMethod.TYPE_CASH) {
					Pay oldPay = findMatch(pays, p);
					if (oldPay != null) {
						isHave = true;
						break;
					}
				}
			}
			if (!isHave) {
				pays = Pay.READER.mergeArray(pays, new Pay[]{p});
			}
		}
		return pays;
	}

	protected void processJsonPay(PxModuleManager context, BillArg billArg, JsonObject json, CloudPayResult pay) {
		// processPay must run before setPays because it reads the pays already in billArg, which
		// this method then replaces with the merged list.
		Coupon[] coupons = json.readSaveableArray("coupons", Coupon.READER);
		Pay[] pays = json.readSaveableArray("pays", Pay.READER);

		if (pays != null && pays.length > 0) {
			pays = processPay(context, pays, billArg);
		} else {
			if (pay.getMoney() > 0) {
				// 没有设置付款方式
				pays = new Pay[]{getPay(context, pay.getPayType(), pay.getMoney())};
			}
		}
		billArg.setCoupons(coupons);
		billArg.setPays(pays);
	}

	abstract public String getType();

	/**
	 * Does nothing without an order or table. TYPE_RATE stores the value divided by 100 as a
	 * discount, and TYPE_ABSOLUTE and TYPE_MIN store it as a value. TYPE_TIME prices the time
	 * since the order's first start, and any other type sets only the type.
	 */
	private void loadServiceCharge(PxModuleManager context, ServerOrder order, BillArg billArg) {
		if (order == null || order.getTable() == null)
			return;
		long sid = order.getTable().getServiceChargeId();
		ClientServiceCharge serviceCharge = context.getPayModule().findServiceCharge(sid);
		Log.d(TAG, "onRecieveNotPrePayMoney sid=%d serviceCharge=%s", sid, serviceCharge);
		if (serviceCharge != null) {
			ServiceCharge sc = new ServiceCharge();
			sc.setType(serviceCharge.getType());
			switch (serviceCharge.getType()) {
			case ServiceCharge.TYPE_RATE:
				sc.setDiscount(serviceCharge.getRValue() / 100);
				break;
			case ServiceCharge.TYPE_ABSOLUTE:
			case ServiceCharge.TYPE_MIN:
				sc.setValue(serviceCharge.getRValue());
				break;
			case ServiceCharge.TYPE_TIME:
				sc.setValue(calcServiceCharge(serviceCharge, TimeTool.currentTimeMillis() - order.getBaseOrder().getFirstStartTime()));
				break;
			default:
				break;
			}
			billArg.setSc(sc);
		}
	}

	/**
	 * Charges rValue per started time unit. Elapsed time of zero or less counts as 1 ms, which is
	 * one unit, and elapsed time is capped at 999 minutes. A unit of zero or less becomes 60000
	 * ms. E.g. 150000 ms with a 60000 ms unit is 2 full units plus 30000 ms, so 3 units and 3 ×
	 * rValue, cast to int.
	 */
	public static int calcServiceCharge(ClientServiceCharge serviceCharge, long serviceChargeTime) {
		long chargeTime;
		if (serviceChargeTime <= 0) {
			chargeTime = 1;
		} else {
			// 最多按999分钟计费
			chargeTime = Math.min(serviceChargeTime, 999 * 60 * 1000);
		}
		long time = serviceCharge.getTime();
		if (time <= 0) {
			time = 60 * 1000;
		}
		long count = chargeTime / time;
		long remain = chargeTime - time * count;
		if (remain > 0) {
			count += 1;
		}
		return (int) (serviceCharge.getRValue() * count);
	}

	/**
	 * On a successful auto-bill, the event carries the copy() result with its id negated, e.g. 42
	 * becomes -42. On failure the pay is sent as is. Both go out as event 135.
	 */
	protected void sendCloudMoneyEvent(PxModuleManager context, CloudPayResult pay, boolean autoBillOk) {
		if (autoBillOk) {
			pay = pay.copy();
			pay.setId(-pay.getId());

		}
		context.getEventModule().dataChanged(135, pay);
	}

}
