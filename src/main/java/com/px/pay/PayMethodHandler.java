/*
 * Handles command group "156" for pay methods, cloud payments and prepays. subProcess sends each
 * listed odd option to a private handler, while the inherited add, modify, del, count and list
 * overrides manage PayMethod records through PayModule. Every handler first calls checkPermission
 * with a permission id and a minimum argument count, then reads arguments from the
 * StringArrayList, where startRead(1) skips index 0. It answers through MessageSender with a
 * success code or an error code. Cloud handlers read cloud pay and event records, filter coupons
 * against an order's dishes, and ask the cloud clients for scan-code pay, pay URLs, results and QR
 * codes; prepay handlers merge validated Pay entries into an order and fire change events.
 */
package com.px.pay;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.message.MessageSender;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.cloud.client.CouponClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.PxCloudPayClient;
import com.px.cloud.db.CloudCouponInfo;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.module.CloudPayModule;
import com.px.module.PayModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.session.BaseHandler;
import com.px.user.DevUser;
import com.px.user.User;

import java.util.ArrayList;

public class PayMethodHandler extends BaseHandler {

	private static final String TAG = "PayMethodHandler";

	/**
	 * Both modules are fetched from the manager once, in the constructor, and used for every
	 * request this handler serves.
	 */
	private final PayModule payModule;
	private final CloudPayModule cloudPayModule;
	/**
	 * One client instance per handler, shared by requestKickbackPay, getPayUrl and queryPayResult.
	 */
	private final PxCloudPayClient pxCloudPayClient = new PxCloudPayClient();

	public PayMethodHandler(PxModuleManager context) {
		// "156" is the handler id given to BaseHandler; later code reaches other modules through
		// the inherited context.
		super("156", context);
		payModule = context.getPayModule();
		cloudPayModule = context.getCloudPayModule();
	}

	@Override
	protected int subProcess(Session session, MessageSender message,
			StringArrayList datas, int option) {
		int ret;
		// Each handled option answers with option + 1 as its success code (11 → 12, 39 → 40);
		// unknown options fall through to the base class.
		switch (option) {
		case 11:
			ret = countCloudPay(session, message, datas);
			break;
		case 13:
			ret = listCloudPay(session, message, datas);
			break;
		case 15:
			ret = getCloudPay(session, message, datas);
			break;
		case 17:
			ret = countWaitPay(session, message, datas);
			break;
		case 19:
			ret = listWaitPay(session, message, datas);
			break;
		case 21:
			ret = countCloudEvent(session, message, datas);
			break;
		case 23:
			ret = listCloudEvent(session, message, datas);
			break;
		case 25:
			ret = listCoupon(session, message, datas);
			break;
		case 27:
			ret = requestKickbackPay(session, message, datas);
			break;
		case 29:
			ret = addPrePay(session, message, datas);
			break;
		case 31:
			ret = getGrouponChecker(session, message, datas);
			break;
		case 33:
			ret = getPayUrl(session, message, datas);
			break;
		case 35:
			ret = queryPayResult(session, message, datas);
			break;
		case 37:
			ret = addPrePayBefor(session, message, datas);
			break;
		case 39:
			ret = getPayQrcode(session, message, datas);
			break;
		default:
			ret = super.subProcess(session, message, datas, option);
			break;
		}
		return ret;
	}

	@Override
	protected int del(Session ci, MessageSender message, StringArrayList datas) {
		// On a failed check the handler returns the session's stored result and sends nothing more
		// here.
		if (!checkPermission(ci, message, 402, datas, 1)) {
			return ci.getRet();
		}

		String id = datas.get(1);

		int ret = payModule.removePayMethod(id);
		// A module result of 0 becomes reply code 4; any other value is sent as the error code.
		return message.sendMsg(ret == 0 ? 4 : ret);
	}

	/**
	 * Accepts two layouts. With exactly two entries, index 1 holds a whole PayMethod in base64,
	 * decoded for the client version. Otherwise fields are read in order: id (only when read_id),
	 * name, type, memo, state, value, price and a base64 groupon info; fewer than 6 entries with
	 * an id, or 5 without, gives null.
	 */
	private PayMethod readPayMethod(StringArrayList datas, boolean read_id, int version) {
		datas.startRead(1);

		PayMethod pm;
		if (datas.size() == 2) {
			String base64_str = datas.readUTF();
			pm = PayMethod.READER.readBase64(base64_str, version);
		} else if (datas.size() < (read_id ? 6 : 5)) {
			pm = null;
		} else {
			pm = new PayMethod();
			if (read_id) {
				pm.setId(datas.readUTF());
			}

			pm.setName(datas.readUTF());
			pm.setType(datas.readInt());
			pm.setMemo(datas.readUTF());
			pm.setState(datas.readInt());

			pm.setValue(datas.readFloat());
			pm.setPrice(datas.readFloat());

			String base64_str = datas.readUTF();
			pm.setGrouponInfo(GrouponInfo.READER.readBase64(base64_str, version));
		}
		return pm;
	}

	@Override
	protected int modify(Session ci, MessageSender message,
			StringArrayList datas) {
		if (!checkPermission(ci, message, 402, datas, 1)) {
			return ci.getRet();
		}

		PayMethod pm = readPayMethod(datas, true, ci.getVersion());

		// A null PayMethod never reaches the module; it is answered with 10008 directly.
		int ret = pm == null ? 10008 : payModule.modifyPayMethod(pm);

		return message.sendMsg(ret == 0 ? 6 : ret);
	}

	@Override
	protected int count(Session ci, MessageSender message,
			StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 0)) {
			return ci.getRet();
		}

		return message.sendMsg(10, payModule.countPayMethod());
	}

	@Override
	protected int add(Session ci, MessageSender message, StringArrayList datas) {
		if (!checkPermission(ci, message, 402, datas, 1)) {
			return ci.getRet();
		}

		PayMethod pm = readPayMethod(datas, false,ci.getVersion());

		int ret = pm == null ? 10008 : payModule.addPayMethod(pm);

		return message.sendMsg(ret == 0 ? 2 : ret);
	}

	@Override
	protected int list(Session ci, MessageSender message, StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 2)) {
			return ci.getRet();
		}

		// The request holds three ints: start, max and a format type.
		datas.startRead(1);
		int start = datas.readInt();
		int max = datas.readInt();
		int type = datas.readInt();

		PayMethod[] pms = payModule.listPayMethod(start, max);

		// Type 2 sends the objects themselves, gzipped; any other type sends flattened rows built
		// in the reused datas buffer.
		if(type ==2){
			return message.sendMsgWithDataGzip(8, pms, ci.getVersion());
		}else {
			// The request buffer is cleared and reused as the reply, with code 8 first and then
			// six fields per method, or eight when type is not 0.
			datas.clear();
			datas.add(8);
			int count = pms == null ? 0 : pms.length;
			for (int i = 0; i < count; ++i) {
				PayMethod pm = pms[i];
				datas.add(pm.getId());
				datas.add(pm.getName());
				datas.add(pm.getRtype());
				// Only the lowest bit of the type is sent.
				datas.add(pm.getType() & 1);
				datas.add(pm.getMemo());
				datas.add(pm.getStateString());
				if(type != 0){
					datas.add(pm.getValue());
					datas.add(pm.getPrice());
				}
			}
			return message.sendMsg(datas);
		}
	}

	private int countCloudPay(Session ci, MessageSender message, StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 0)) {
			return ci.getRet();
		}

		return message.sendMsg(12, cloudPayModule.countCloudPay());
	}

	private int listCloudPay(Session ci, MessageSender message, StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 2)) {
			return ci.getRet();
		}

		int from = NumTool.atoi(datas.get(1));
		int count = NumTool.atoi(datas.get(2));

		// A negative start or a count of zero or less is rejected with 10008 before the module is
		// called.
		if (from < 0 || count <= 0) {
			return message.sendMsg(10008);
		}

		CloudPayResult[] results = null;
		// Any Throwable from the module is logged and treated as no results, which leads to the
		// empty reply below.
		try {
			results = cloudPayModule.listCloudPay(from, count);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		if (results != null && results.length > 0)
			return message.sendMsgWithDataGzip(14, results, ci.getVersion());

		// The empty reply is the code followed by four zeros.
		return message.sendMsg(14, 0, 0, 0, 0);
	}

	/**
	 * Answers with all cloud pay records for one bill. For records of pay type 9 whose info JSON
	 * holds a "drawArray" longer than the order's people count, the money is replaced by the sum
	 * of the first people entries. For example, 2 people and drawArray [300, 200, 500] give money
	 * 500.
	 */
	private int getCloudPay(Session ci, MessageSender message,
							StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 1)) {
			return ci.getRet();
		}

		String bill_id = datas.get(1);

		CloudPayResult[] results = null;
		try {
			results = cloudPayModule.listCloudPay(bill_id);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		if (results != null && results.length > 0) {
			// The order is only looked up when there are results; if no order is found, the
			// records are sent unchanged.
			ServerOrder order = context.getOrderModule().findOrderByBillId(bill_id);
			if (order != null) {
				int people = order.getPeople();
				for (int i = 0; i < results.length; i++) {
					CloudPayResult result = results[i];
					if (result.getPayType() != 9) {
						continue;
					}
					String infoJson = result.getPayInfoJson();
					JsonObject json = JsonObject.parse(infoJson);
					if (json == null) {
						continue;
					}
					JsonArray array = json.getJSONArray("drawArray");
					if (array == null || array.size() <= people) {
						continue;
					}
					// The new money is set on a copy, which then replaces the record in the array.
					CloudPayResult r = result.copy();
					long money = 0;
					ArrayList<JsonValue> datas2 = array.getDatas();
					for (int j = 0; j < people; j++) {
						money +=  datas2.get(j).asLong();
					}
					r.setMoney(money);
					results[i] = r;
				}
			}
			return message.sendMsgWithDataGzip(16, results, ci.getVersion());
		}
		return message.sendMsg(16, 0, 0, 0, 0);
	}

	private int countWaitPay(Session ci, MessageSender message, StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 0)) {
			return ci.getRet();
		}

		return message.sendMsg(18, cloudPayModule.countCloudPay());
	}

	private int listWaitPay(Session ci, MessageSender message, StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 2)) {
			return ci.getRet();
		}

		// Same argument checks, module call and empty reply as listCloudPay, but with reply code
		// 20.
		int from = NumTool.atoi(datas.get(1));
		int count = NumTool.atoi(datas.get(2));

		if (from < 0 || count <= 0) {
			return message.sendMsg(10008);
		}

		CloudPayResult[] results = null;
		try {
			results = cloudPayModule.listCloudPay(from, count);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		if (results != null && results.length > 0)
			return message.sendMsgWithDataGzip(20, results, ci.getVersion());

		return message.sendMsg(20, 0, 0, 0, 0);
	}

	private int countCloudEvent(Session ci, MessageSender message,
			StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 0)) {
			return ci.getRet();
		}

		return message.sendMsg(22, context.getCloudEventModule()
				.countCloudEvent());
	}

	private int listCloudEvent(Session ci, MessageSender message,
			StringArrayList datas) {
		if (!checkPermission(ci, message, 900, datas, 2)) {
			return ci.getRet();
		}

		int from = NumTool.atoi(datas.get(1));
		int count = NumTool.atoi(datas.get(2));

		if (from < 0 || count <= 0) {
			return message.sendMsg(10008);
		}

		QueryCloudEvent[] results = null;
		try {
			results = context.getCloudEventModule().listCloudEvent(from, count);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		if (results != null && results.length > 0)
			return message.sendMsgWithDataGzip(24, results, ci.getVersion());

		return message.sendMsg(24, 0, 0, 0, 0);
	}

	private int listCoupon(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 900, datas, 2)) {
			return session.getRet();
		}

		// Without JSON cloud accounts the method returns 10020 without sending a reply.
		if (!context.getSetModule().getCloudAccount().isUseJson()) {
			return 10020;
		}

		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			return message.sendMsg(10071);
		}

		// The finally block closes the cloud client on every path after a successful connect,
		// including the early 10203 reply.
		try {
			CouponClient couponClient = pc.getCouponClient();
			// Index 1 is passed to the cloud as the first query value and index 2 is the bill id.
			String billId = datas.get(2);
			CloudGetCouponResult ret = couponClient.listCoupon(datas.get(1), billId);
			if (ret == null) {
				return message.sendMsg(10203);
			}

			// The order lookup may give null, in which case removeInvalidCoupon leaves the coupon
			// list untouched.
			removeInvalidCoupon(ret, context.getOrderModule().findOrderByBillId(billId));

			return message.sendMsg(26, ret.toBase64(session.getVersion()));
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}

	/**
	 * Keeps only coupons that checkCouponValid accepts for this order, and sets each kept coupon's
	 * pay method name to the coupon name. The coupon array is replaced only when at least one
	 * coupon was dropped; with no order or no data nothing changes.
	 */
	private void removeInvalidCoupon(CloudGetCouponResult ret, ServerOrder order) {
		CloudCouponInfo data = ret.getData();
		if (order == null || data == null) {
			return;
		}
		Coupon[] coupons = data.getCoupons();
		if (coupons == null || coupons.length < 1) {
			return;
		}
		ArrayList<Coupon> valids = new ArrayList<>(coupons.length);
		for (int i = 0; i < coupons.length; i++) {
			Coupon coupon = coupons[i];
			if (checkCouponValid(coupon, order)) {
				PayMethod pm = coupon.getPayMethod();
				if (pm != null) {
					pm.setName(coupon.getCoupon_name());
				}
				valids.add(coupon);
			}
		}
		if (valids.size() != coupons.length) {
			data.setCoupons(valids.toArray(new Coupon[valids.size()]));
		}
	}

	/**
	 * Returns true as soon as one single dish or combo is neither cancelled nor a gift and its id
	 * is not in the list. Combos are matched by their combo info id. An order with no such item
	 * gives false.
	 */
	private static boolean checkHaveNotFood(ServerOrder order, StringArrayList list) {
		SingleOrder[] foods = order.getFoods();
		if (foods != null) {
			for (int i = 0; i < foods.length; ++i) {
				SingleOrder so = foods[i];
				if (!list.contains(so.getFoodId())
						&& !so.isCancel() && !so.isGift()) {
					return true;
				}
			}
		}

		ComboOrder[] comboFoods = order.getComboFoods();
		if (comboFoods != null) {
			for (int i = 0; i < comboFoods.length; ++i) {
				ComboOrder co = comboFoods[i];
				if (!list.contains(co.getComboInfo().getId())
						&& !co.isCancel() && !co.isGift()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds a list of excluded codes without duplicates, skipping null entries, and asks whether
	 * the order has any active item outside it. For example, excludes [A, A, B] against active
	 * dishes A and C give true because of C; active dishes A and B only give false. No excludes,
	 * or only null entries, give true.
	 */
	private boolean checkHaveNotFood(Coupon coupon, ServerOrder order) {
		CouponFood[] food_execlude = coupon.getFood_exclude();
		if (food_execlude != null && food_execlude.length > 0) {
			StringArrayList list = new StringArrayList();
			for (int j = 0; j < food_execlude.length; ++j) {
				CouponFood cf = food_execlude[j];
				if (cf == null) {
					continue;
				}
				if (!list.contains(cf.getCode())) {
					list.add(cf.getCode());
				}
			}

			if (!list.isEmpty()) {
				return checkHaveNotFood(order, list);
			}
		}
		return true;
	}

	/**
	 * Cash coupons are valid when the order has an active item that is not excluded. Any other
	 * type is valid only when the first include entry's code matches an active dish or combo.
	 * Later include entries are not checked, and a missing or null first entry makes the coupon
	 * invalid.
	 */
	private boolean checkCouponValid(Coupon coupon, ServerOrder order) {
		if (coupon == null) {
			return false;
		}
		String couponType = coupon.getCoupon_type();
		if (couponType.equals("cash")) {
			return checkHaveNotFood(coupon, order);
		} else {
			CouponFood[] food_include = coupon.getFood_include();
			if (food_include != null && food_include.length > 0) {
				CouponFood cf = food_include[0];
				if (cf != null) {
					String foodId = cf.getCode();
					return checkHaveFood(order, foodId);
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when any dish id or combo id equals foodId and that item is neither cancelled
	 * nor a gift.
	 */
	private static boolean checkHaveFood(ServerOrder order, String foodId) {
		SingleOrder[] foods = order.getFoods();
		if (foods != null) {
			for (int i = 0; i < foods.length; ++i) {
				SingleOrder so = foods[i];
				if (foodId.equals(so.getFoodId())
						&& !so.isCancel() && !so.isGift()) {
					return true;
				}
			}
		}

		ComboOrder[] comboFoods = order.getComboFoods();
		if (comboFoods != null) {
			for (int i = 0; i < comboFoods.length; ++i) {
				ComboOrder co = comboFoods[i];
				if (foodId.equals(co.getComboInfo().getId())
						&& !co.isCancel() && !co.isGift()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Reads the amount (int, later divided by 100), bill id, auth code and a no-check flag. It
	 * charges the auth code through the cloud and, on success, records a kickback prepay on the
	 * order. The reply is always code 28 carrying the result, even when the result holds an error
	 * message.
	 */
	private int requestKickbackPay(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 900, datas, 3)) {
			return session.getRet();
		}

		if (!context.getSetModule().getCloudAccount().isUseJson()) {
			return 10020;
		}

		datas.startRead(1);

		int money = datas.readInt();
		if (money < 1) {
			return message.sendMsg(10008);
		}

		String billId = datas.readUTF();
		String code = datas.readUTF();
		boolean noCheck = datas.readBoolean();

		// For a joined table the whole joined order, looked up by join id, is charged instead of
		// the single bill.
		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order != null && order.getJoinTableInfo() != null) {
			order = context.getOrderModule().findByJoinTableId(order.getJoinTableInfo().getId());
		}
		if (order == null) {
			return message.sendMsg(10097);
		}
		if (order.getFinishTime() > 0) {
			return message.sendMsg(10110);
		}

		// pay type is chosen by the leading digit of the auth code
		int payType;
		if (code.startsWith("2")) {
			payType = 7;
		} else if (code.startsWith("1")) {
			payType = 6;
		} else {
			payType = 0;
		}

		KickbackPayResult ret;
		if (payType == 0) {
			ret = new KickbackPayResult();
			ret.setMsg("支付授权码无效");
		} else if (context.getPayModule().findValidPayMethod(payType) == null) {
			ret = new KickbackPayResult();
			PayMethod pm = context.getPayModule().findPayMethod(payType);
			ret.setMsg(pm == null
					? "未配置" + PayMethod.getTypeName(payType) + "支付，请选择其他支付方式"
					: PayMethod.getTypeName(payType) + "支付已停用，请选择其他支付方式");
		} else {
			long requestTime = TimeTool.currentTimeMillis();
			KickbackPayArg arg = new KickbackPayArg();
			arg.setAuth_code(code);
			arg.setBody("餐台" + order.getTableName() + "结账" + order.getBillId());
			String time = String.valueOf(requestTime);
			// The trade number is bill id, open time and the last four digits of the request time.
			// For example, bill "B1", open time 1000 and time ending 123456 give "B1_1000_3456".
			arg.setOut_trade_no(order.getBillId() + "_" + order.getOpenTime() + "_" + time.substring(time.length() - 4));
			arg.setTotal_fee(money);
			arg.setHotel_id(context.getSetModule().getSet().getHotelId());

			// When noCheck is set or the test setting is on, the cloud is not called and a result
			// with code 1000 is made locally.
			if (!noCheck && !context.getSetModule().getSet().isKickbackTest()) {
				ret = pxCloudPayClient.requestKickbackPay(arg);
				// The trade number is put into the result so the client receives it.
				ret.setData(arg.getOut_trade_no());
				Log.d(TAG, "支付中心返回数据" + ret.toString());
			} else {
				ret = new KickbackPayResult();
				ret.setCode(1000);
			}

			if (ret.getCode() == 1000) {	//	成功
				// The finish time is checked again after the cloud call; if the order is now
				// finished, success is only logged and nothing is recorded.
				if (order.getFinishTime() > 0) {
					Log.e(TAG, "扫码支付成功，账单已结账");
				} else {
					PrePayInfo pp = new PrePayInfo();
					// The amount arrives in hundredths, so 1250 is stored as 12.5.
					pp.setMoney((float) money / 100);
					pp.setType(PrePayInfo.TYPE_KICK_BACK);
					pp.setRequestTime(requestTime);

					long okTime = TimeTool.currentTimeMillis();
					pp.setRecvTime(okTime);
					pp.setPayTime(okTime);

					pp.setPayType(payType);
					pp.setPayData(arg.toString());
					pp.setPayInfo(null);

					// The copy is taken before the prepay is added, so the change listener gets
					// the state before and after.
					ServerOrder oldOrder = order.copy();

					order.setPrePays(pp.add(order.getPrePays(), Integer.MAX_VALUE, pp));
					JoinTableInfo info = order.getJoinTableInfo();
					// Joined tables are flagged as having a net pay and announced with a join
					// table event; single tables get a table event.
					if (info != null) {
						info.setHaveNetPay(true);
						context.getOrderModule().save(order);
						context.getEventModule().dataChanged(
								302,
								5,
								order.getJoinTableInfo());
					} else {
						context.getOrderModule().save(order);
						context.getEventModule().tableChanged(
								5,
								order.getTable());
					}
					context.getOrderModule().getOrderChangeListener().onOrderChange("扫码支付成功", oldOrder, order);
				}
			} else {
				if (StringTool.isEmpty(ret.getMsg())) {
					ret.setMsg("云端响应错误");
				}
			}
		}

		return message.sendMsg(28, ret.toBase64(session.getVersion()));
	}

	/**
	 * Checks each Pay in order and fills prePays at the same index. It stops at the first failure
	 * and returns that code, leaving later slots null; 0 means every entry passed. Each pay must
	 * be non-null, use a known and enabled method, have money above 0.001, and count at least 1
	 * when the method is a coupon. Passing pays are changed in place: they get a copy of their
	 * method and, for device users, device info.
	 */
	private int checkPrePays(Session session, Pay[] pays, PrePayInfo[] prePays) {
		PayMethod pm;
		Pay pay;
		PrePayInfo pp;
		DevUser devUser = session.getDevUser();
		User user = session.getUser();
		int err;
		for (int i = 0; i < pays.length; ++i) {
			pay = pays[i];
			if (pay == null) {
				err = 10008;
				return err;
			}

			pm = payModule.findPayMethodById(pay.getPayMethodId());
			if (pm == null) {
				err = 10108;
				return err;
			}

			if (!pm.enable()) {
				err = 10193;
				return err;
			}

			// Written as a negated comparison so that NaN money is also rejected.
			if (!(pay.getMoney() > 0.001)) {
				err = 10125;
				return err;
			}

			if (pm.isCoupon() && pay.getNum() < 1) {
				err = 10145;
				return err;
			}

			pay.setPm(pm.copy());

			if (devUser != null) {
				pay.setDevType(1);
				pay.setDevId(devUser.getDevId());
			}

			pp = new PrePayInfo();
			pp.setMoney(pay.getMoney());
			pp.setType(1);

			long time = TimeTool.currentTimeMillis();
			pp.setRequestTime(time);
			pp.setRecvTime(time);
			pp.setPayTime(time);

			pp.setPayType(pm.getRtype());
			// The pay data records the user as number id, an underscore and display name.
			pp.setPayData(user.getNumberId() + "_" + user.getDisplayName());
			pp.setPayInfo(pay);
			pp.setPayMethodId(pay.getPayMethodId());
			prePays[i] = pp;
		}
		return 0;
	}

	/**
	 * Returns a code instead of sending it. All pays are validated before the order is touched, so
	 * one bad entry leaves the order unchanged. A finished order is refused with 10110.
	 */
	private int addPrePay(Session session, String billId, Pay[] pays) {
		Log.d(TAG, "addPrePay billId=%s", billId);
		DebugTool.printObjArray("prePays", pays);
		if (pays == null || pays.length < 1 || StringTool.isEmpty(billId)) {
			return 10008;
		}
		int err;
		PrePayInfo[] prePays = new PrePayInfo[pays.length];
		err = checkPrePays(session, pays, prePays);
		if (err != 0) {
			return err;
		}

		ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(billId);
		if (order == null) {
			err = 10097;
			return err;
		}

		if (order.getFinishTime() > 0) {
			err = 10110;
			return err;
		}

		context.getOpModule().logOp(session, 77, "添加预付", order.getTableName(), billId);

		// The old order is copied before the merge so the listener can compare; a table event is
		// always fired, plus a join table event for joined orders.
		ServerOrder oldOrder = order.copy();
		order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(), prePays));
		context.getOrderModule().save(order);
		context.getOrderModule().getOrderChangeListener().onOrderChange("添加预付", oldOrder, order);
		context.getEventModule().tableChanged(5, order.getTable());

		if (order.isJoinTable()) {
			context.getEventModule().joinTableDataChanged(5, order);
		}
		return 0;
	}

	/**
	 * Same steps as the bill id version, but the order is found by open id.
	 */
	private int addPrePayBefor(Session session, String openId, Pay[] pays) {
		Log.d(TAG, "addPrePay billId=%s", openId);
		DebugTool.printObjArray("prePays", pays);
		if (pays == null || pays.length < 1 || StringTool.isEmpty(openId)) {
			return 10008;
		}
		int err;
		PrePayInfo[] prePays = new PrePayInfo[pays.length];
		err = checkPrePays(session, pays, prePays);
		if (err != 0) {
			return err;
		}

		ServerOrder order = context.getOrderModule().findOrderByOpenIdNoLock(openId);
		if (order == null) {
			err = 10097;
			return err;
		}

		if (order.getFinishTime() > 0) {
			err = 10110;
			return err;
		}

		context.getOpModule().logOp(session, 77, "添加预付", order.getTableName(), openId);

		ServerOrder oldOrder = order.copy();
		order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(), prePays));
		context.getOrderModule().save(order);
		context.getOrderModule().getOrderChangeListener().onOrderChange("添加预付", oldOrder, order);
		context.getEventModule().tableChanged(5, order.getTable());

		if (order.isJoinTable()) {
			context.getEventModule().joinTableDataChanged(5, order);
		}
		return 0;
	}

	private int addPrePay(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 702, datas, 2)) {
			return session.getRet();
		}

		datas.startRead(1);

		String billId = datas.readUTF();

		// The second argument is a serialized Pay array, decoded for the client version.
		Pay[] pays = Pay.READER.readArray(datas.readUTF(), session.getVersion());
		int err = addPrePay(session, billId, pays);
		return message.sendMsg(err == 0 ? 30 : err);
	}

	private int addPrePayBefor(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 702, datas, 2)) {
			return session.getRet();
		}

		datas.startRead(1);

		String openId = datas.readUTF();

		Pay[] pays = Pay.READER.readArray(datas.readUTF(), session.getVersion());
		int err = addPrePayBefor(session, openId, pays);
		return message.sendMsg(err == 0 ? 38 : err);
	}

	private int getGrouponChecker(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 900, datas, 0)) {
			return session.getRet();
		}
		// The module's checker is used when present; otherwise the static READER instance is sent,
		// so a checker is always sent.
		GrouponChecker grouponChecker = payModule.getGrouponChecker();
		if (grouponChecker == null) {
			grouponChecker = GrouponChecker.READER;
		}

		return message.sendMsgWithDataGzip(32, grouponChecker, session.getVersion());
	}

	private int getPayUrl(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 900, datas, 3)) {
			return session.getRet();
		}

		if (!context.getSetModule().getCloudAccount().isUseJson()) {
			return 10020;
		}
		datas.startRead(1);

		String billId = datas.readUTF();
		int payType = datas.readInt();
		int money = datas.readInt();

		Log.d(TAG, "getPayUrl %s %d %d", billId, payType, money);

		// Only pay types 6 and 7 are accepted, with an amount of at least 1.
		if (money < 1 || (payType != 7 && payType != 6)) {
			return message.sendMsg(10008);
		}

		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null) {
			return message.sendMsg(10097);
		}
		if (order.getFinishTime() > 0) {
			return message.sendMsg(10110);
		}

		GetPayUrlResult ret;
		if (context.getPayModule().findValidPayMethod(payType) == null) {
			ret = new GetPayUrlResult();
			PayMethod pm = context.getPayModule().findPayMethod(payType);
			ret.setMsg(pm == null
					? "未配置" + PayMethod.getTypeName(payType) + "支付，请选择其他支付方式"
					: PayMethod.getTypeName(payType) + "支付已停用，请选择其他支付方式");
		} else {
			long hotelId = context.getSetModule().getSet().getHotelId();
			// The order id is bill id, open time and pay type, e.g. "B1_1000_7"; queryPayResult
			// builds the same id when the client sends none.
			String orderId = order.getBillId() + "_" + order.getOpenTime() + "_" + payType;
			// In snack mode the description uses the serial id passed through NumTool.getID with
			// 4; otherwise it names the table.
			String desc = (context.getSetModule().getSet().isSnack() ? "流水号" + NumTool.getID(order.getSerialId(), 4) : "餐台" + order.getTableName()) + "结账 " + order.getBillId();
			DevUser devUser = session.getDevUser();
			// Without a device user an empty device id is sent.
			String devId = "";
			if (devUser != null) {
				devId = devUser.getDevId();
			}
			ret = pxCloudPayClient.getCloudPayUrl(hotelId, payType, orderId, order.getOpenTime(), money, desc, devId);

			if (ret.isSuccess()) {
				// A finish time that appears after the request is only logged; the URL is still
				// returned.
				if (order.getFinishTime() > 0) {
					Log.e(TAG, "获取支付二维码成功，账单已结账");
				}
			} else {
				if (StringTool.isEmpty(ret.getMsg())) {
					ret.setMsg("云端响应错误");
				}
			}
		}

		return message.sendMsg(34, ret.toBase64(session.getVersion()));
	}

	private int queryPayResult(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 900, datas, 2)) {
			return session.getRet();
		}

		if (!context.getSetModule().getCloudAccount().isUseJson()) {
			return 10020;
		}

		datas.startRead(1);

		String billId = datas.readUTF();
		int payType = datas.readInt();
		String orderId = datas.readUTF();
		Log.d(TAG, "queryPayResult %s %d %s", billId, payType, orderId);
		if (payType != 7 && payType != 6) {
			return message.sendMsg(10008);
		}
		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null) {
			return message.sendMsg(10097);
		}
		if (order.getFinishTime() > 0) {
			return message.sendMsg(10110);
		}

		// An empty order id is rebuilt the same way getPayUrl builds it, so a query can find a URL
		// request from that method.
		if (StringTool.isEmpty(orderId)) {
			orderId = order.getBillId() + "_" + order.getOpenTime() + "_" + payType;
		}
		long hotelId = context.getSetModule().getSet().getHotelId();

		QueryPayResult ret = pxCloudPayClient.queryCloudPayResult(hotelId, payType, orderId);
		if (!ret.isSuccess()) {
			if (StringTool.isEmpty(ret.getMsg())) {
				ret.setMsg("云端响应错误");
			}
		}

		return message.sendMsg(36, ret.toBase64(session.getVersion()));
	}

	private int getPayQrcode(Session session, MessageSender message, StringArrayList datas) {
		if (!checkPermission(session, message, 900, datas, 3)) {
			return session.getRet();
		}

		if (!context.getSetModule().getCloudAccount().isUseJson()) {
			return 10020;
		}

		datas.startRead(1);

		String billId = datas.readUTF();
		int payType = datas.readInt();
		int money = datas.readInt();
		// The flag tells the cloud call whether to pay or refund; the order's reopt state is
		// passed along too.
		boolean payOrRefund = datas.readBoolean();

		Log.d(TAG, "getPayQrcode %s %d %d %s", billId, payType, money, payOrRefund);


		// Unlike getPayUrl, the pay type and amount are not checked here, and a finished order is
		// not rejected before the request.
		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null) {
			return message.sendMsg(10097);
		}

		long hotelId = context.getSetModule().getSet().getHotelId();

		GetPayUrlResult ret;
		// Without a device user the method returns 10020 without sending a reply.
		if(session.getDevUser() == null ){
			Log.e(TAG, "空间支付获取收银点信息失败");
			return 10020;
		}
		String devNumId = session.getDevUser().getDevId();
		// This order id is hotel id, bill id and open time, with no pay type.
		String orderId = hotelId + "_" + order.getBillId() + "_" +order.getOpenTime();
		ret = context.getCloudModule().
				getCloudSpacePayUrl(billId, hotelId, orderId, devNumId, money, payOrRefund, order.isReopt());

		if (ret.isSuccess()) {
			if (order.getFinishTime() > 0) {
				Log.e(TAG, "获取支付二维码成功，账单已结账");
			}
		} else {
			if (StringTool.isEmpty(ret.getMsg())) {
				ret.setMsg("云端响应错误");
			}
		}
		return message.sendMsg(40, ret.toBase64(session.getVersion()));
	}
}
