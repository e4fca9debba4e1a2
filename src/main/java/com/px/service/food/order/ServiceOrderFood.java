/*
 * Records a table's food order into its ServerOrder and drives the printing and syncing that
 * follow. Both order methods share one path. They stamp dishes with time and waiter, open the
 * table when it has no order, and seed bill, reservation and takeout data on a first order. They
 * then number the batch, register dishes with the order module, record discounts and totals,
 * notify listeners, print, save, raise events, auto-bill and send a copy to the cxt module.
 * printOrder and printJoinTableOrder print a dish list, then full slips when doPrint is set, then
 * split slips. The discount helpers fold per-dish discounts into the order's serialized BillArg.
 */
package com.px.service.food.order;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.RSet;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.Memo;
import com.px.order.OrderPreordain;
import com.px.order.OrderTool;
import com.px.order.OutOrderInfo;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.print.Print;
import com.px.print.PrintSession;
import com.px.print.PrintSet;
import com.px.print.PrintType;
import com.px.service.ServiceTool;
import com.px.service.food.GetUrlAndPrintGuest;
import com.px.service.food.ServiceClearFood;
import com.px.service.order.OrderFoodArg;
import com.px.service.table.ServiceBillTable;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static; the class keeps no state beyond its log tag.
 */
public class ServiceOrderFood {
	private static final String TAG = "ServiceOrderFood";

	/**
	 * Stamps one dish with start time and waiter; a null dish is skipped so null entries in lists
	 * or detail arrays are tolerated.
	 */
	private static void setSingleOrderInfo(SingleOrder os, long time,
			String waiterId, String waiterName) {
		if (os != null) {
			os.setStartTime(time);
			os.setWaiterId(waiterId);
			os.setWaiterName(waiterName);
		}
	}

	/**
	 * Gives every plain dish, every combo header and each combo's sub-dishes the same time plus
	 * the session user's number id and display name; null lists, null combos and null detail
	 * arrays are skipped, and since each element is set on its own the backward loops do not
	 * change the result.
	 */
	private static void setSingleOrderInfo(Session cxt, List<SingleOrder> sos,
			List<ComboOrder> combos, long time) {
		User u = cxt.getUser();
		String waiterId = u.getNumberId();
		String waiterName = u.getDisplayName();
		if (sos != null) {
			for (int i = sos.size() - 1; i >= 0; i--) {
				setSingleOrderInfo(sos.get(i), time, waiterId, waiterName);
			}
		}
		if (combos != null) {
			for (int i = combos.size() - 1; i >= 0; i--) {
				ComboOrder combo = combos.get(i);
				if (combo != null) {
					setSingleOrderInfo(combo, time, waiterId, waiterName);
					SingleOrder[] subOrders = combo.getDetails();
					if (subOrders != null) {
						for (int j = subOrders.length - 1; j >= 0; j--) {
							setSingleOrderInfo(subOrders[j], time, waiterId,
									waiterName);
						}
					}
				}
			}
		}
	}

	/**
	 * Appends one PrePayInfo per reservation payment to prepays, which must be non-null: type
	 * TYPE_PREORDAIN, received at orderTime, money from the pay, pay type from its method's rtype;
	 * pays without a method are dropped and a null list adds nothing.
	 */
	private static void payToPrePay(List<PrePayInfo> prepays, List<Pay> pays,
			long orderTime) {
		if (pays != null) {
			for (int i = 0; i < pays.size(); i++) {
				Pay pay = pays.get(i);
				if (pay != null && pay.getPm() != null) {
					PrePayInfo pi = new PrePayInfo();
					pi.setPayInfo(pay);
					pi.setType(PrePayInfo.TYPE_PREORDAIN);
					pi.setRecvTime(orderTime);
					pi.setMoney(pay.getMoney());
					pi.setPayType(pay.getPm().getRtype());
					prepays.add(pi);
				}
			}
		}
	}

	/**
	 * Coupon counterpart of payToPrePay: money is the coupon method's value, pay type is fixed at
	 * 2 and the coupon itself is kept as payData through toBase64WithVersion(1); coupons without a
	 * pay method are skipped.
	 */
	public static void couponToPrePay(List<PrePayInfo> prepays,
			List<Coupon> cous, long orderTime) {
		if (cous != null) {
			for (int i = 0; i < cous.size(); i++) {
				Coupon cou = cous.get(i);
				if (cou != null && cou.getPayMethod() != null) {
					PrePayInfo pi = new PrePayInfo();
					pi.setPayInfo(cou.getPay());
					pi.setType(PrePayInfo.TYPE_PREORDAIN);
					pi.setRecvTime(orderTime);
					pi.setMoney(cou.getPayMethod().getValue());
					pi.setPayType(2);
					pi.setPayData(cou.toBase64WithVersion(1));
					prepays.add(pi);
				}
			}
		}
	}

	/**
	 * A dish counts as discounted when its single discount is not 100 or it carries a non-empty
	 * reason, e.g. 100 with no reason is false, 90 is true, 100 with a reason is true. Combo
	 * arrays are also passed here, since a ComboOrder is a SingleOrder.
	 */
	private static boolean haveSingleDiscount(SingleOrder[] sos) {
		if (sos != null) {
			for (int i = 0; i < sos.length; i++) {
				SingleOrder so = sos[i];
				if (so != null
						&& (so.getOrderSingleDiscount() != 100 || StringTool
								.isNotEmpty(so.getOrderSingleDiscountReason()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same test as haveSingleDiscount and appends one SingleDiscount(detailId, discount,
	 * reason) per qualifying dish to sds.
	 */
	private static void getSingleDiscount(ArrayList<SingleDiscount> sds,
			SingleOrder[] sos) {
		if (sos != null) {
			for (int i = 0; i < sos.length; i++) {
				SingleOrder so = sos[i];
				if (so != null
						&& (so.getOrderSingleDiscount() != 100 || StringTool
								.isNotEmpty(so.getOrderSingleDiscountReason()))) {
					sds.add(new SingleDiscount(so.getDetailId(), so
							.getOrderSingleDiscount(), so
							.getOrderSingleDiscountReason()));
				}
			}
		}
	}

	/**
	 * Result order is the discounts already in arg, then plain dishes, then each combo's
	 * sub-dishes; entries are appended without checking whether a detail id is already present,
	 * and combo headers themselves add nothing here.
	 */
	private static SingleDiscount[] getSingleDiscounts(BillArg arg,
			SingleOrder[] sos, ComboOrder[] combos) {
		ArrayList<SingleDiscount> list = new ArrayList<SingleDiscount>();
		SingleDiscount[] old = arg.getSingleDiscounts();
		if (old != null && old.length > 0) {
			list.addAll(Arrays.asList(old));
		}
		if (sos != null) {
			getSingleDiscount(list, sos);
		}
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				getSingleDiscount(list, combos[i].getDetails());
			}
		}
		return list.toArray(new SingleDiscount[list.size()]);
	}

	/**
	 * Does nothing unless a plain dish or combo header is discounted. Otherwise it reuses the
	 * order's calc BillArg or a new one, stores the merged discounts, and stamps the session
	 * version on the order before serializing, because toBase64 is given
	 * order.getBillArgVersion().
	 */
	public static void updateSingleDiscount(Session cxt, ServerOrder order,
			SingleOrder[] sos, ComboOrder[] combos) {
		if (haveSingleDiscount(sos) || haveSingleDiscount(combos)) {
			BillArg arg = order.getCalcBillArg();
			if (arg == null) {
				arg = new BillArg();
			}
			arg.setSingleDiscounts(getSingleDiscounts(arg, sos, combos));
			order.setBillArgVersion(cxt.getVersion());
			order.setBillArg(arg.toBase64(order.getBillArgVersion()));
		}
	}

	/**
	 * Returns the table's order; when auto-opening fails it returns a new ServerOrder attached to
	 * nothing, so callers get no null on failure. doPrint controls kitchen full and split slips.
	 */
	public static ServerOrder order(PxModuleManager pmanager, Session cxt,
			OrderFoodArg orderInfo, boolean doPrint) {
		User u = cxt.getUser();
		Table t = orderInfo.getTable();
		Log.v(TAG, "%s order %s %s", u.getName(), t.getName(),
				orderInfo.getMemo());
		List<SingleOrder> sos = orderInfo.getSingleOrders();
		List<ComboOrder> combos = orderInfo.getCombos();
		setSingleOrderInfo(cxt, sos, combos, orderInfo.getTime());
		// sos must be non-null here; combos may be null and then yields a null array.
		SingleOrder[] singleSos = sos.toArray(new SingleOrder[sos.size()]);
		ComboOrder[] comboSos = combos == null ? null : combos
				.toArray(new ComboOrder[combos.size()]);
		// cb starts as the plain dishes and is rebuilt below to include combo sub-dishes before
		// going to the order listener.
		SingleOrder[] cb = singleSos;
		OrderModule om = pmanager.getOrderModule();
		ServerOrder order = t.getOrder();
		// A table without an order is opened with at least one guest (peopleNum 0 gives 1), and
		// the order is then reread from the table.
		if (order == null) {
			int error = pmanager.getOrderServiceModule().autoOpenTable(cxt, t,
					Math.max(orderInfo.getPeopleNum(), 1));
			if (error != 0) {
				Log.e(TAG, "auto open Table fail %s %s", t.getName(),
						ErrManager.getErrStrWithCode(error));
				order = new ServerOrder();
				return order;
			} else {
				order = t.getOrder();
			}
		}
		RSet set = pmanager.getSetModule().getSet();
		// In snack mode the guest count is overwritten on every call, again with a minimum of 1.
		if (set.isSnack()) {
			order.setPeople(Math.max(orderInfo.getPeopleNum(), 1));
		}
		// Web order id and time are copied from the request when the order has no web id yet, so a
		// later request cannot replace an existing one.
		if (StringTool.isEmpty(order.getWebOrderId())) {
			order.setWebTime(orderInfo.getWebTime());
			order.setWebOrderId(orderInfo.getWebOrderId());
		}
		// Option bits are OR-merged so existing flags survive; a first order later replaces them
		// with the request's options alone.
		order.setOption(orderInfo.getOption() | order.getOption());
		if (StringTool.isEmpty(order.getInvoiceTitle())) {
			order.setInvoiceTitle(orderInfo.getInvoiceTitle());
		}
		// Request memos seed an empty memo list for non-takeout requests; a non-empty list is
		// kept.
		if (!orderInfo.isOut()) {
			if (order.getMemos().isEmpty()) {
				order.setMemos(orderInfo.getMemos());
			}
		}
		// Snapshot taken before any dish change; it is the before value given to the order change
		// listener.
		ServerOrder old = order.copy();

		// With needClear, an already ordered order holding foods or combos is emptied first, so
		// this request replaces its dishes instead of adding to them.
		if (order.isOrdered() && (order.getFoods() != null || order.getComboFoods() != null)
				&& orderInfo.isNeedClear()) {
			Log.w(TAG, "snack order clear pre Food");
			ServiceClearFood.doClearFood(pmanager, order);
		}
		PreordainInfo pi = orderInfo.getPreordain();// 当此订单为新订单时，有可能带有预定信息
		boolean isAddFood = true;
		// First order on this table: isAddFood becomes false, and table sort id, start time,
		// options, bill id, reservation and takeout details are set here only.
		if (!order.isOrdered()) {
			isAddFood = false;
			order.setOldTableId(t.getSortId());
			order.setStartTime(orderInfo.getTime());
			order.setOption(orderInfo.getOption());
			om.genBillId(order);
			OrderPreordain preOrdain = null;
			if (pi != null) {
				preOrdain = new OrderPreordain(pi.getPreordian());
				preOrdain.setPreordainWeixinPay(pi
						.getPayMoney(6));
				List<Pay> pays = pi.getPays();
				List<Coupon> cous = pi.getCoupons();
				boolean havePays = pays != null && !pays.isEmpty();
				boolean haveCous = cous != null && !cous.isEmpty();
				// Prepays are set when at least one entry survived conversion; otherwise the
				// order's prepays are left as they were.
				if (havePays || haveCous) {
					List<PrePayInfo> prepays = new ArrayList<PrePayInfo>();
					payToPrePay(prepays, pays, orderInfo.getTime());
					couponToPrePay(prepays, cous, orderInfo.getTime());// 预定信息中的优惠券
																		// 都转换为预结
					if (!prepays.isEmpty()) {
						order.setPrePays(prepays
								.toArray(new PrePayInfo[prepays.size()]));
					}
				}
			}
			// Set even when null, so a first order without reservation info carries no
			// reservation.
			order.setPreOrdain(preOrdain);
			// Takeout details are copied field by field into the smaller OutOrderSimpleInfo kept
			// on the order.
			OutOrderInfo outOrderInfo = orderInfo.getOutOrderInfo();
			if (null != outOrderInfo) {
				OutOrderSimpleInfo outOrderSimpleInfo = new OutOrderSimpleInfo();
				outOrderSimpleInfo.setId(outOrderInfo.getId());
				outOrderSimpleInfo.setName(outOrderInfo.getName());
				outOrderSimpleInfo.setOrderTime(outOrderInfo.getOrderTime());
				outOrderSimpleInfo.setPhone(outOrderInfo.getPhone());
				outOrderSimpleInfo
						.setSendRequest(outOrderInfo.getSendRequest());
				outOrderSimpleInfo.setTakeId(outOrderInfo.getTakeId());
				outOrderSimpleInfo.setType(outOrderInfo.getType());
				// The three money amounts go through floatString and back through atof, so
				// whatever formatting floatString applies decides the stored value.
				outOrderSimpleInfo.setMealMoney(NumTool.atof(NumTool
						.floatString(outOrderInfo.getMealMoney())));// 设置餐盒费
				outOrderSimpleInfo.setDiscountMoney(NumTool.atof(NumTool
						.floatString(outOrderInfo.getDiscountMoney())));// 设置优惠金额
				outOrderSimpleInfo.setSendMoney(NumTool.atof(NumTool
						.floatString(outOrderInfo.getSendMoney())));// 设置配送费
				outOrderSimpleInfo.setTypeName(outOrderInfo.getTypeName());// 设置外卖类型名称
				outOrderSimpleInfo.setOutOrderServiceFee(outOrderInfo
						.getServiceFee());// 设置服务费

				outOrderSimpleInfo.setFoodTotalPrice(outOrderInfo
						.getFoodTotalPrice());// 设置菜品总钱数
				outOrderSimpleInfo.setAcctivity(outOrderInfo.getActivity());// 设置活动优惠信息
				order.setOutOrderSimpleInfo(outOrderSimpleInfo);
			}
		}
		// The whole batch shares one index one above the current maximum, e.g. max 2 gives 3 to
		// every dish and combo in this call; it is read before addFoods changes the order.
		int orderIndex = order.getMaxOrderIndex() + 1;
		order.setWaiterId(u.getNumberId());
		order.getBaseOrder().setWaiterName(u.getDisplayName());
		ServerOrder.addOrderIndex(cxt, singleSos, orderIndex);
		ServerOrder.addOrderIndex(cxt, comboSos, orderIndex);
		order.addFoods(singleSos);
		// Each plain dish gets a merge id before om.addFoods registers it.
		for (int i = 0, j = singleSos == null ? 0 : singleSos.length; i < j; i++) {
			om.genMergeId(singleSos[i]);
		}
		om.addFoods(singleSos);

		order.addOrderCount();
		// A positive serial from the request wins; otherwise a first temp order (isTe) gets a
		// newly generated serial parsed to int, and adding food keeps the old serial.
		if (orderInfo.getSerialId() > 0) {
			order.setSerialId(orderInfo.getSerialId());
		} else if (orderInfo.isTe() && !isAddFood) {
			order.setSerialId(NumTool.atoi(pmanager.getTempOrderModule()
					.genSerial()));
		}
		// For each combo: merge id, register its sub-dishes, append them to sos (the list obtained
		// from orderInfo), and give the combo its first sub-dish's detail id, so each combo needs
		// a non-null, non-empty details array.
		if (combos != null) {
			for (int i = 0; i < combos.size(); i++) {
				ComboOrder sco = combos.get(i);
				SingleOrder[] msos = sco.getDetails();
				om.genMergeId(sco);
				om.addFoods(msos);
				for (int j = 0; j < msos.length; j++) {
					sos.add(msos[j]);
				}
				sco.setDetailId(msos[0].getDetailId());
			}
			cb = sos.toArray(new SingleOrder[sos.size()]);
			order.addCombos(comboSos);
		}
		order.setCardId(orderInfo.getCardId());
		String memo = orderInfo.getMemo();
		order.setMemo(memo);
		// Dine-in memos: a first order overwrites the text of the last memo entry, while adding
		// food appends a Memo keyed by the max order index read after this batch was added; a null
		// list is stored back as null.
		if (!order.isOut()) {
			ArrayList<Memo> omemo = order.getMemos();
			if(omemo!=null){
				if (!isAddFood) {
					if (!omemo.isEmpty()) {
						omemo.get(omemo.size() - 1).setMemo(memo);
					}
				} else {
					omemo.add(new Memo(order.getMaxOrderIndex(), memo));
				}
			}
			order.setMemos(omemo);
		}
		order.setOrderTime(orderInfo.getTime());
		pmanager.getOpModule().logOp(cxt, 6, "下单",
				t.getName(), order.getBillId());
		updateSingleDiscount(cxt, order, singleSos, comboSos);
		ServiceTool.updateServerRealMoney(pmanager, order);
		pmanager.getOrderServiceModule().getOrderServiceListener()
				.onOrderFood(cxt, order, singleSos, comboSos, cb, isAddFood);
		// PRINT_LABEL_BILL is a static field, so setting it from snack mode here changes it for
		// every later print in the process.
		set = pmanager.getSetModule().getSet();
		PrintType.PRINT_LABEL_BILL = set.isSnack();
		// Prints when the request asks for it and the venue is not in snack mode or the order is
		// takeout; tables of TYPE_REOPT also need the reopt-print setting.
		if (orderInfo.isNeedPrint()
				&& (!(set.isSnack()) || order.isOut())) {
			if (t.getType() != Table.TYPE_REOPT || set.isReoptPrint()) {
				printOrder(pmanager, order, singleSos, comboSos, cxt, isAddFood,
						doPrint);
			}
		}
		// After printing, the table is marked ordered, any pre-print is cancelled, the order is
		// saved and the table module is flagged for saving.
		t.setState(Table.STATE_ORDER);
		OrderTool.cancelPrePrint(pmanager, order);
		pmanager.getOrderModule().save(order);
		pmanager.getTableModule().markSave();
		if (t.isNeedSendEvent()) {
			pmanager.getEventModule().tableChanged(5, t);
		}

		pmanager.getOrderModule().getOrderChangeListener()
				.onOrderChange("下单", old, order);
		pmanager.getCloudUploadModule().addUploadData(3,
				order);
		// The temp order is deleted only when the request both cleared dishes and carried a
		// positive serial.
		if (orderInfo.isNeedClear() && orderInfo.getSerialId() > 0) {
			pmanager.getTempOrderModule().delTempOrder(orderInfo.getSerialId());
		}
		// At most one auto-bill runs: a positive received amount first, then a reservation when in
		// snack or auto-bill mode, then a zero-amount bill in auto-bill mode for requests that are
		// not phone orders.
		if (orderInfo.getRecieveMoney() > 0) {
			ServiceBillTable.autoBill(pmanager, cxt, t,
					orderInfo.getRecieveMoney());
		} else if (orderInfo.getPreordain() != null
				&& (set.isSnack() || set.isAutoBill())) {
			ServiceBillTable.autoBill(pmanager, cxt, t,
					orderInfo.getPreordain());
		} else if (set.isAutoBill() && !orderInfo.isPhoneOrder()) {
			ServiceBillTable.autoBill(pmanager, cxt, t, 0.0F);
		}
		// Cloud calls get a copy of the order; any Throwable they raise is logged and swallowed so
		// the order is still returned.
		ServerOrder sendCloudOrder = order.copy();
		try {
			pmanager.getCxtModule().orderFood(sendCloudOrder);
			pmanager.getCxtModule().opOrder(sendCloudOrder, true,
					new ArrayList<>(Arrays.asList(pmanager.getOrderModule().listOrder())));
			pmanager.getCxtModule().changeOrderMemo(sendCloudOrder);
		} catch (Throwable t1) {
			Log.e(TAG, t1);
		}
		// When the table belongs to a joint table, that joint order gets a bill id and is saved if
		// not yet ordered, and an event is raised with its join info.
		ServerOrder jointable = pmanager.getOrderModule().findJoinTableByTableName(t.getName());
		if (jointable != null) {
			if(!jointable.isOrdered()){
				pmanager.getOrderModule().genBillId(jointable);
				pmanager.getOrderModule().save(jointable);
			}
			pmanager.getEventModule().dataChanged(302,
					5, jointable.getJoinTableInfo());
		}
		return order;
	}

	/**
	 * Reprints the named table's current order with isAddFood and doPrint false, so dine-in list
	 * printing runs without full or split kitchen slips; returns 0, or -1 on any exception,
	 * including an unknown table name.
	 */
	public static int tePrintOrder(PxModuleManager pmanager, Session cxt, String tableName) {
		try {
			Table t = pmanager.getTableModule().findTableByName(tableName);
			ServerOrder order = t.getOrder();
			printOrder(pmanager, order, order.getFoods(), order.getComboFoods(), cxt, false, false);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Variant of order that, unlike the other, does not set snack guest count, merge options, seed
	 * memos or generate merge ids; it ignores isNeedPrint, sets memo and discounts and prints only
	 * when isPrint is true, calls onJoinOrderFood, drops cloud errors silently and does not update
	 * a joint table.
	 */
	public static ServerOrder order(PxModuleManager pmanager, Session cxt,
			OrderFoodArg orderInfo, boolean doPrint,boolean isPrint) {
		User u = cxt.getUser();
		Table t = orderInfo.getTable();
		Log.v(TAG, "%s order %s %s", u.getName(), t.getName(),
				orderInfo.getMemo());
		List<SingleOrder> sos = orderInfo.getSingleOrders();
		List<ComboOrder> combos = orderInfo.getCombos();
		setSingleOrderInfo(cxt, sos, combos, orderInfo.getTime());
		SingleOrder[] singleSos = sos.toArray(new SingleOrder[sos.size()]);
		ComboOrder[] comboSos = combos == null ? null : combos
				.toArray(new ComboOrder[combos.size()]);
		SingleOrder[] cb = singleSos;
		OrderModule om = pmanager.getOrderModule();
		ServerOrder order = t.getOrder();
		if (order == null) {
			int error = pmanager.getOrderServiceModule().autoOpenTable(cxt, t,
					Math.max(orderInfo.getPeopleNum(), 1));
			if (error != 0) {
				Log.e(TAG, "auto open Table fail %s %s", t.getName(),
						ErrManager.getErrStrWithCode(error));
				order = new ServerOrder();
				return order;
			} else {
				order = t.getOrder();
			}
		}
		if (StringTool.isEmpty(order.getWebOrderId())) {
			order.setWebTime(orderInfo.getWebTime());
			order.setWebOrderId(orderInfo.getWebOrderId());
		}
		if (StringTool.isEmpty(order.getInvoiceTitle())) {
			order.setInvoiceTitle(orderInfo.getInvoiceTitle());
		}
		ServerOrder old = order.copy();

		if (order.isOrdered() && (order.getFoods() != null || order.getComboFoods() != null)
				&& orderInfo.isNeedClear()) {
			Log.w(TAG, "snack order clear pre Food");
			ServiceClearFood.doClearFood(pmanager, order);
		}
		PreordainInfo pi = orderInfo.getPreordain();// 当此订单为新订单时，有可能带有预定信息
		boolean isAddFood = true;
		if (!order.isOrdered()) {
			isAddFood = false;
			order.setOldTableId(t.getSortId());
			order.setStartTime(orderInfo.getTime());
			order.setOption(orderInfo.getOption());
			om.genBillId(order);
			OrderPreordain preOrdain = null;
			if (pi != null) {
				preOrdain = new OrderPreordain(pi.getPreordian());
				preOrdain.setPreordainWeixinPay(pi
						.getPayMoney(6));
				List<Pay> pays = pi.getPays();
				List<Coupon> cous = pi.getCoupons();
				boolean havePays = pays != null && !pays.isEmpty();
				boolean haveCous = cous != null && !cous.isEmpty();
				if (havePays || haveCous) {
					List<PrePayInfo> prepays = new ArrayList<PrePayInfo>();
					payToPrePay(prepays, pays, orderInfo.getTime());
					couponToPrePay(prepays, cous, orderInfo.getTime());// 预定信息中的优惠券
																		// 都转换为预结
					if (!prepays.isEmpty()) {
						order.setPrePays(prepays
								.toArray(new PrePayInfo[prepays.size()]));
					}
				}
			}
			order.setPreOrdain(preOrdain);
			OutOrderInfo outOrderInfo = orderInfo.getOutOrderInfo();
			if (null != outOrderInfo) {
				OutOrderSimpleInfo outOrderSimpleInfo = new OutOrderSimpleInfo();
				outOrderSimpleInfo.setId(outOrderInfo.getId());
				outOrderSimpleInfo.setName(outOrderInfo.getName());
				outOrderSimpleInfo.setOrderTime(outOrderInfo.getOrderTime());
				outOrderSimpleInfo.setPhone(outOrderInfo.getPhone());
				outOrderSimpleInfo
						.setSendRequest(outOrderInfo.getSendRequest());
				outOrderSimpleInfo.setTakeId(outOrderInfo.getTakeId());
				outOrderSimpleInfo.setType(outOrderInfo.getType());
				outOrderSimpleInfo.setTypeName(outOrderInfo.getTypeName());// 设置外卖类型名称
				outOrderSimpleInfo.setDiscountMoney(NumTool.atof(NumTool
						.floatString(outOrderInfo.getDiscountMoney())));// 设置优惠金额
				outOrderSimpleInfo.setMealMoney(NumTool.atof(NumTool
						.floatString(outOrderInfo.getMealMoney())));// 设置餐盒费
				outOrderSimpleInfo.setSendMoney(NumTool.atof(NumTool
						.floatString(outOrderInfo.getSendMoney())));// 设置配送费

				outOrderSimpleInfo.setOutOrderServiceFee(outOrderInfo
						.getServiceFee());// 设置服务费
				outOrderSimpleInfo.setFoodTotalPrice(outOrderInfo
						.getFoodTotalPrice());// 设置菜品总钱数
				outOrderSimpleInfo.setAcctivity(outOrderInfo.getActivity());// 设置活动优惠信息
				order.setOutOrderSimpleInfo(outOrderSimpleInfo);
			}
		}
		// Same batch numbering as in the other order method: every dish and combo in this call
		// shares max index plus one.
		int orderIndex = order.getMaxOrderIndex() + 1;
		order.setWaiterId(u.getNumberId());
		order.getBaseOrder().setWaiterName(u.getDisplayName());
		ServerOrder.addOrderIndex(cxt, singleSos, orderIndex);
		ServerOrder.addOrderIndex(cxt, comboSos, orderIndex);
		order.addFoods(singleSos);
		om.addFoods(singleSos);
		order.addOrderCount();
		if (orderInfo.getSerialId() > 0) {
			order.setSerialId(orderInfo.getSerialId());
		} else if (orderInfo.isTe() && !isAddFood) {
			order.setSerialId(NumTool.atoi(pmanager.getTempOrderModule()
					.genSerial()));
		}
		if (combos != null) {
			for (int i = 0; i < combos.size(); i++) {
				ComboOrder sco = combos.get(i);
				SingleOrder[] msos = sco.getDetails();
				om.addFoods(msos);
				for (int j = 0; j < msos.length; j++) {
					sos.add(msos[j]);
				}
				sco.setDetailId(msos[0].getDetailId());
			}
			cb = sos.toArray(new SingleOrder[sos.size()]);
			order.addCombos(comboSos);
		}
		order.setCardId(orderInfo.getCardId());
		// The order memo is replaced when isPrint is set and left unchanged otherwise; no Memo
		// entry is added here.
		if(isPrint){
			order.setMemo(orderInfo.getMemo());
		}
		order.setOrderTime(orderInfo.getTime());
		pmanager.getOpModule().logOp(cxt, 6, "下单",t.getName(), order.getBillId());
		if(isPrint){
			updateSingleDiscount(cxt, order, singleSos, comboSos);
		}
		ServiceTool.updateServerRealMoney(pmanager, order);
		pmanager.getOrderServiceModule().getOrderServiceListener().onJoinOrderFood(cxt, order, singleSos, comboSos, cb,
				isAddFood, 0);
		RSet set = pmanager.getSetModule().getSet();
		PrintType.PRINT_LABEL_BILL = set.isSnack();
		// Unlike the other order method, isNeedPrint is not checked; isPrint alone decides, after
		// the snack/takeout and reopt tests.
		if ((!(set.isSnack()) || order.isOut())) {
			if (t.getType() != Table.TYPE_REOPT || set.isReoptPrint() ) {
				if(isPrint){
					printOrder(pmanager, order, singleSos, comboSos, cxt, isAddFood,
							doPrint);
				}
			}
		}
		t.setState(Table.STATE_ORDER);
		OrderTool.cancelPrePrint(pmanager, order);
		pmanager.getOrderModule().save(order);
		pmanager.getTableModule().markSave();
		if (t.isNeedSendEvent()) {
			pmanager.getEventModule().tableChanged(5, t);
		}

		pmanager.getOrderModule().getOrderChangeListener()
				.onOrderChange("下单", old, order);
		pmanager.getCloudUploadModule().addUploadData(3,
				order);
		if (orderInfo.isNeedClear() && orderInfo.getSerialId() > 0) {
			pmanager.getTempOrderModule().delTempOrder(orderInfo.getSerialId());
		}
		if (orderInfo.getRecieveMoney() > 0) {
			ServiceBillTable.autoBill(pmanager, cxt, t,
					orderInfo.getRecieveMoney());
		} else if (orderInfo.getPreordain() != null
				&& (set.isSnack() || set.isAutoBill())) {
			ServiceBillTable.autoBill(pmanager, cxt, t,
					orderInfo.getPreordain());
		} else if (set.isAutoBill() && !orderInfo.isPhoneOrder()) {
			ServiceBillTable.autoBill(pmanager, cxt, t, 0.0F);
		}
		ServerOrder sendCloudOrder = order.copy();
		try {
			pmanager.getCxtModule().orderFood(sendCloudOrder);
			pmanager.getCxtModule().changeOrderMemo(sendCloudOrder);
			pmanager.getCxtModule().opOrder(sendCloudOrder, true,
					new ArrayList<>(Arrays.asList(pmanager.getOrderModule().listOrder())));
		} catch (Throwable t1) {
		}
		return order;
	}
	
	/**
	 * Builds flag bits: 1 when the pay method with id 9 exists and is enabled, 2 when the
	 * finish-food timeout is positive. Dine-in orders with upload enabled and any flag set are
	 * printed later by GetUrlAndPrintGuest on the runtime module, which is not given isAddFood.
	 * All other orders print the list at once, e.g. timeout 30 with that method disabled gives
	 * flag 2 and the deferred path.
	 */
	public static void printList(PxModuleManager pmanager,
			ServerOrder order,
			SingleOrder[] foods,
			ComboOrder[] combos, PrintSession ps, boolean isAddFood) {
		PayMethod pm = pmanager.getPayModule().findPayMethod(9);
		int printFlag = 0;
		if (pm != null && pm.enable()) {
			printFlag |= 1;
		}
		if(pmanager.getSetModule().getSet().getFinishFoodTimeOut()>0){
			printFlag |= 2;
		}
		if (printFlag > 0
				&& !order.isOut()
				&& pmanager.getSetModule().getSet().isUploadData()) {//延时打印只针对堂食
			pmanager.getRuntimeModule().excute(
					new GetUrlAndPrintGuest(pmanager, order, printFlag, foods,
							combos, ps));
		} else {
			pmanager.getPrintModule().printOrderList(order, foods, combos, ps,
					isAddFood);
		}
	}

	/**
	 * Same decision as the other printList, but aimed at one printer instead of letting the print
	 * module choose.
	 */
	public static void printList(PxModuleManager pmanager,
			ServerOrder order,
			SingleOrder[] foods,
			ComboOrder[] combos, Print print, PrintSession ps, boolean isAddFood) {
		PayMethod pm = pmanager.getPayModule().findPayMethod(9);
		int printFlag = 0;
		if (pm != null && pm.enable()) {
			printFlag |= 1;
		}
		if(pmanager.getSetModule().getSet().getFinishFoodTimeOut()>0){
			printFlag |= 2;
		}

		if (printFlag > 0
				&& !order.isOut()
				&& pmanager.getSetModule().getSet().isUploadData()) {//延时打印只针对堂食
			pmanager.getRuntimeModule().excute(
					new GetUrlAndPrintGuest(pmanager, order, printFlag, foods,
							combos, print, ps));
		} else {
			pmanager.getPrintModule().printOrderList(order, foods, combos,
					print, ps, isAddFood);
		}
	}

	/**
	 * Dine-in orders first get a dish list per printer: on add-food it prints directly and logs
	 * each printer's error, otherwise through printList, which may defer. With doPrint each
	 * printer then gets a full slip, and joint orders get copies regrouped by the printer's areas.
	 * Split slips for dishes and then combos follow, also only with doPrint.
	 */
	public static void printOrder(PxModuleManager pmanager, ServerOrder order,
			SingleOrder[] sos, ComboOrder[] combos, PrintSession ps,
			boolean isAddFood, boolean doPrint) {
		PrintModule pm = pmanager.getPrintModule();
		Print[] prints = pm.listAllPrint();
		int pl = prints == null ? 0 : prints.length;
		if (!order.isOut()) {
			for (int i = 0; i < pl; i++) {
				if(isAddFood){//加菜打印
					try {
						pm.printOrderList(order, sos, combos, prints[i], ps,
								isAddFood);
					} catch (Throwable t) {
						Log.e(TAG, t);
					}
				}else{
					printList(pmanager, order, sos, combos, prints[i], ps, isAddFood);
				}
			}
		}
		// a print failure stops the kitchen printing for the remaining printers
		try {
			for (int i = 0; i < pl; i++) {
				if (doPrint) {
					if(order.isJoinTable()){//合单按区域打印
						// Works on copies so area merging leaves the live order and its dishes
						// untouched.
						ServerOrder printOrder = order.copy();
						SingleOrder[] printFoods = new SingleOrder[sos == null ? 0
								: sos.length];
						for (int j = 0; j < printFoods.length; j++) {
							printFoods[j] = sos[j].copy();
						}
						ComboOrder[] printCombos = new ComboOrder[combos == null ? 0
								: combos.length];
						for (int j = 0; j < printCombos.length; j++) {
							printCombos[j] = (ComboOrder) combos[j].copy();
						}
						// Areas come from the first entry of the printer's print list, which must
						// therefore exist.
						String[] areas = prints[i].getPrints()[0].getAreaIds();
						if (printFoods.length>0) {
							// Merging is skipped for empty arrays, which are printed as they are.
							printFoods = pmanager.getOrderModule().mergeOrderByArea(printOrder, printFoods,areas);
						}
						if (printCombos.length>0) {
							printCombos = (ComboOrder[]) pmanager.getOrderModule().mergeOrderByArea(printOrder, printCombos,areas);
						}
						pm.printOrderFoodFull(printOrder, printFoods,
								printCombos, 5,
								prints[i], ps, isAddFood);
					}else{
						pm.printOrderFoodFull(order, sos, combos,
								5, prints[i], ps,
								isAddFood);
					}
					
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "PrintFail", e);
		}
		// mergeSameFood defaults to false when there is no add print set.
		PrintSet ps1 = pmanager.getPrintModule().getAddPrintSet();
		boolean isMergeSameFood = false;
		if(ps1 !=null){
			isMergeSameFood = ps1.isMergeSameFood();
		}
		if (doPrint) {
			pm.printFoodSplit(order, null, sos, ps, isAddFood,isMergeSameFood);
			pm.printFoodSplit(order, combos, ps, isAddFood,isMergeSameFood);
		}
	}

	
	/**
	 * Joint-table printing: the dish list goes to the print module once instead of per printer.
	 * Then, with doPrint, every printer gets one full slip for each area it covers. Each slip
	 * holds the orders of the joint tables in that area, merged by merge id. Split slips use the
	 * sos and combos passed in, not the merged lists.
	 */
	public static void printJoinTableOrder(PxModuleManager pmanager, ServerOrder order, 
			SingleOrder[] sos, ComboOrder[] combos, PrintSession ps,
			boolean isAddFood, boolean doPrint) {
		PrintModule pm = pmanager.getPrintModule();
		OrderModule om = pmanager.getOrderModule();
		TableModule tm = pmanager.getTableModule();
		
		if (!order.isOut()) {
				if(isAddFood){//加菜打印
					try {
						pm.printOrderList(order, sos, combos, ps,
								isAddFood);
					} catch (Throwable t) {
						Log.e(TAG, t);
					}
				}else{
					printList(pmanager, order, sos, combos, ps, isAddFood);
				}
		}
		
		//合单 去出餐区域打印
		ServerOrder jointable = om.findOrderByBillId(order.getBillId());
		// Maps area id to the current orders of the joint tables in that area, looking each table
		// up by name; two tables in one area give one list of two orders.
		Map<String,ArrayList<ServerOrder>> areaOrder = new HashMap<String,ArrayList<ServerOrder>>();
	    String[]  tableNames =	jointable.getJoinTableInfo().getTableNames();
		for (int i = 0; i < tableNames.length; i++) {
			Table t = tm.findTableByName(tableNames[i]);
		    if(areaOrder.containsKey(t.getArea().getId())){
		    	areaOrder.get(t.getArea().getId()).add(t.getOrder());
		    }else{
		    	ArrayList<ServerOrder> tempList = new ArrayList<ServerOrder>();
		    	tempList.add(t.getOrder());
		    	areaOrder.put(t.getArea().getId(), tempList);
		    }
		}
		try {
			Print[] prints = pm.listAllPrint();
			int pl = prints == null ? 0 : prints.length;
			// Both lists are reused and cleared for each matching area so each slip holds that
			// area's dishes alone.
			List<SingleOrder> foodList = new ArrayList<SingleOrder>();
			List<ComboOrder> comboList = new ArrayList<ComboOrder>();
			for (int i = 0; i < pl; i++) {
				if (doPrint) {
					//按区域打印
					for(String area : areaOrder.keySet()){
						if(prints[i].checkArea(area)){
							ArrayList<ServerOrder> tempList = areaOrder.get(area);//区域内菜品 合并
							foodList.clear();
							comboList.clear();
						
							for(ServerOrder entry : tempList){
								SingleOrder[] tempfoods = entry.getFoods();
								ComboOrder[] tempcombos = entry.getComboFoods();
								// The first dish with a merge id is added as a copy; later dishes
								// with the same id add num, need and finishNum into that copy,
								// e.g. 2 and 3 of one dish become one line of 5 while the source
								// orders stay unchanged.
								for (int j = 0; j < (tempfoods == null ? 0 : tempfoods.length); j++) {
									boolean flag = false;
									for(SingleOrder single : foodList){
										if(single.getMergeId().equals(tempfoods[j].getMergeId())){
											single.setNum(single.getNum()+tempfoods[j].getNum());
											single.setNeed(single.getNeed()+tempfoods[j].getNeed());
											single.setFinishNum(single.getFinishNum()+tempfoods[j].getFinishNum());
											flag = true;
											break;
										}
									}
									if(flag==false){
										foodList.add(tempfoods[j].copy());
									}
									
								}
								for (int j = 0; j < (tempcombos == null ? 0 : tempcombos.length); j++) {
									boolean flag = false;
									for(ComboOrder single : comboList){
										if(single.getMergeId().equals(tempcombos[j].getMergeId())){
											single.setNum(single.getNum()+tempcombos[j].getNum());
											single.setNeed(single.getNeed()+tempcombos[j].getNeed());
											single.setFinishNum(single.getFinishNum()+tempcombos[j].getFinishNum());
											flag = true;
											break;
										}
									}
									if(flag==false){
										comboList.add((ComboOrder) tempcombos[j].copy());
									}
									
								}
							
							}
						// The order's table info gets the area key as its area name before each
						// slip, and keeps the last printed area afterward.
						order.getTableInfo().setAreaName(area);
						
						pm.printOrderFoodFull(order, 
								foodList.toArray(new SingleOrder[foodList.size()]),
								comboList.toArray(new ComboOrder[comboList.size()]),
								5, prints[i], ps, isAddFood);
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "PrintFail", e);
		}
		// Split slips and the mergeSameFood default work as in printOrder.
		PrintSet ps1 = pmanager.getPrintModule().getAddPrintSet();
		boolean isMergeSameFood = false;
		if(ps1 !=null){
			isMergeSameFood = ps1.isMergeSameFood();
		}
		if (doPrint) {
			pm.printFoodSplit(order, null, sos, ps, isAddFood,isMergeSameFood);
			pm.printFoodSplit(order, combos, ps, isAddFood,isMergeSameFood);
		}
	}

	
	public static int updateSingleDiscountAfterOrder(Session cxt, Table t,
			ServerOrder order, SingleOrder[] oss, ComboOrder[] combos) {
		return 0;
	}

}
