/*
 * Converts a point-of-sale ServerOrder into a flat record of ids, names, integer amounts and
 * timestamps, plus arrays of pays, discounts, foods and joined-table sub-records, and serializes
 * that record to JSON or a binary stream. The converting constructor copies header fields first.
 * Then readPays, readDiscounts, readFoods and readComboFood fill the arrays along with the pay and
 * bill discount totals, and joined tables recurse into child records built the same way. Money is
 * scaled to ints by INT_100, string ids go through strToLong, and staff ids are looked up by name
 * in a user list. The static allHotelId is shared by every instance and stamped into hotelId at
 * construction, and the binary write and read must keep one field order.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.db.CashierInfo;
import com.px.dic.Dic;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.order.VipPayInfo;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.user.User;
import com.px.vip.Vip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends Saveable with itself as the type parameter, so the class both holds one record and,
 * through READER, builds new records and arrays of records.
 */
public class NewCloudServerOrder extends Saveable<NewCloudServerOrder> {

	private static final String TAG = "NewCloudServerOrder";

	/**
	 * Prototype instance built with the empty constructor; both read methods pass it along to
	 * rebuild the unionTableDetail children.
	 */
	public static final NewCloudServerOrder READER = new NewCloudServerOrder();
	private long hotelId; // 酒店id , hotelId
	private long billId; // 订单id , billId
	private int optionNum; // 订单操作编号 , optionNum
	private long dutyId; // 当班编号 , dutyId
	private long openTableId; // 开台id , openTableId
	private long wctId; // 第三方平台订单id , wctId
	private String source; // 订单来源 , source
	private int people; // 人数, people
	private long tableId; // 餐台id, 无餐台填0 ,tableId
	private String tableCode; // 餐台名称 ,tableCode
	private String tableName; // 餐台名称 ,tableName
	private long areaId; // 餐区id , areaId
	private String areaName; // 餐区名称 ,areaName
	private int invoiceFlag; // 是否是发票 , invoiceFlag
	private int invoiceCount; // 发票数 invoiceCount
	private long cutId; // 提成人员id 未提成填0 , cutId
	private String cutName; // 提成人员名称 , cutName
	private int cutType; // 提成类型 0: 比例 其他: 固定金额 , cutType
	private long onaccountPersonId; // 挂账人id 非挂账单填0 , onaccountPersonId
	private String onaccountPersonName; // 挂账人名称 , onaccountPersonName
	private long memberId; // 会员id , memberId
	private String memberName; // 会员名称 , memberName
	private long cardId; // 会员卡id , cardId
	private long reOptId; // 反结账操作人id , reOptId
	private String reOptName; // 反结账操作人名称 , reOptName
	private long reOptPrivelegeId; // 反结账权限人id , reOptPrivelegeId
	private String reOptPrivelegeName; // 反结账权限人名称 , reOptPrivelegeName
	private String reOptReason; // 反结账原因 , reOptReason
	private long waiterId; // 服务员id , waiterId
	private String waiterName; // 服务员名称 , waiterName
	private long cashierPrivelegeId; // 收银员权限人id , cashierPrivelegeId
	private String cashierPrivelegeName; // 收银员权限人名称 , cashierPrivelegeName
	private long cashierId; // 收银员id ,cashierId
	private String cashierName; // 收银员名称 , cashierName
	private String discountReason; // 折扣原因 , discountReason
	private String freeReason; // 免单原因 , freeReason
	/**
	 * Filled from CashierInfo.getCashier, or empty when the order has no cashier info; the same
	 * name is used as the JSON key.
	 */
	private String caisherDevice;
	/**
	 * The converting constructor sets this to empty, and the binary stream does not carry it.
	 */
	private String orderDevice;
	private String memo; // 备注, memo
	private int wipeMethod; // 抹零方式
	/**
	 * Unlike most amt fields, this is filled by multiplying ServiceCharge.getValue by 1000 rather
	 * than through INT_100.
	 */
	private int amtService; // 服务费金额 , amtService
	private int amtNeed; // 订单需消费金额, amtNeed
	private int amtBillDiscount; // 订单折扣总额 不包含支付方式折扣 , amtBillDiscount
	private int amtPayDiscount; // 支付方式折扣总额 , amtPayDiscount
	private int amtReceive; // 订单实收金额 , amtReceive
	/**
	 * The converting constructor always leaves this at 0.
	 */
	private int amtBack;
	private int amtReturn; // 找零金额 , amtReturn
	private int amtOverflow; // 团溢出金额, amtOverflow
	private int amtUserWipe; // 抹零金额 , amtUserWipe
	private int amtSystemWipe; // 系统抹零金额 , amtSystemWipe
	private int amtCut; // 提成金额 , amtCut
	private int amtInvoice; // 发票金额
	private long tsBegin; // 开台时间, tsBegin
	private long tsClear; // 清台时间, tsClear
	private long tsFirstOrder; // 开始点菜时间 , tsFirstOrder
	private long tsLastOrder; // 最后点菜时间, tsLastOrder
	private long tsConsume; // 消费时间, tsConsume
	private long tsOp; // 最后一次操作时间, tsOp
	private long tsFinish; // 结束时间, tsFinish
	private long tsReverse; // 反结账时间 , tsReverse
	/**
	 * pays, discounts and foods stay null when the source order has none of that kind, and
	 * payDiscounts stays null when no pay gives a nonzero difference.
	 */
	private NewCloudPay[] pays; // 支付方式
	private NewCloudDiscount[] discounts; // 订单优惠
	private NewCloudFood[] foods; // 订单菜
	/**
	 * Starts as an empty array, so an order that is not a joined table still serializes a non-null
	 * array; only joined tables with an order list replace it.
	 */
	private NewCloudServerOrder[] unionTableDetail = new NewCloudServerOrder[0];
	private NewCloudDiscount[] payDiscounts;// 支付方式优惠

	public NewCloudServerOrder() {

	}

	/**
	 * Multiplier used by both INT_100 overloads after rounding.
	 */
	private static BigDecimal INI_100 = new BigDecimal(100000);

	/**
	 * Rounds half-up to five decimal places, multiplies by 100000 and truncates to int, so 12.345
	 * becomes 1234500. The float is widened exactly to double first: 0.1f, stored as
	 * 0.100000001490116..., still rounds to 0.10000 and gives 10000. Results past the int range
	 * wrap, because intValue keeps only the low 32 bits; this happens above 21474.83647.
	 */
	public static int INT_100(float str) {
		BigDecimal a = new BigDecimal(str).setScale(5, BigDecimal.ROUND_HALF_UP);
		BigDecimal d = INI_100.multiply(a);

		return d.intValue();
	}

	/**
	 * Same steps as the float overload; BigDecimal(double) also takes the binary value exactly,
	 * and a NaN or infinite input throws NumberFormatException.
	 */
	public static int INT_100(double str) {
		BigDecimal a = new BigDecimal(str).setScale(5, BigDecimal.ROUND_HALF_UP);
		BigDecimal d = INI_100.multiply(a);

		return d.intValue();
	}

	/**
	 * Shared by every instance and copied into hotelId by the converting constructor, so it has to
	 * be set before orders are converted or the records carry 0.
	 */
	public static long allHotelId = 0;

	/**
	 * Returns 0 for an empty string or one that NewCloudPay.isNumeric rejects; otherwise it
	 * returns Long.parseLong of the string, so "42" gives 42 and "A1" gives 0. A null string
	 * throws NullPointerException at isEmpty.
	 */
	public static long strToLong(String str) {
		if (!str.isEmpty()) {
			if (NewCloudPay.isNumeric(str)) {
				return Long.parseLong(str);
			}
		}
		return 0;
	}

	/**
	 * Scans the list in order and returns the id of the first User whose getName equals the
	 * argument, so duplicate names resolve to the earliest one; a null or empty list, or no match,
	 * gives 0.
	 */
	public static long getUserId(String name, List<User> list) {
		long id = 0;
		if (list != null && list.size() > 0) {
			for (User u : list) {
				if (u.getName().equals(name)) {
					id = u.getId();
					break;
				}
			}
		}
		return id;
	}

	/**
	 * Sets the food's category id from the first Dic whose content equals the food's category
	 * name. With a null or empty list, a null food, or a null or empty category name, the food is
	 * left unchanged.
	 */
	public static void setFoodTypeId(NewCloudFood orderFood, List<Dic> list) {
		if (list != null && list.size() > 0) {
			if (orderFood != null && orderFood.getFoodCategoryName() != null) {
				if (!orderFood.getFoodCategoryName().isEmpty()) {
					for (Dic dic : list) {
						if (orderFood.getFoodCategoryName().equals(dic.getContent())) {
							orderFood.setFoodCategoryId(dic.getId());
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Walks the categories in order and copies the id and name of the first one whose food id list
	 * contains the food's code; the ok flag ends the outer loop after the inner break. Categories
	 * with a null id list are skipped, and with no match the food keeps its print category fields.
	 */
	protected void setPrintCategory(NewCloudFood orderFood, PrintCategory[] list) {
		if (orderFood != null && list != null) {

			for (PrintCategory p : list) {
				boolean ok = false;
				if (p.getFoodIds() != null) {
					for (String id : p.getFoodIds()) {
						if (orderFood.getFoodCode().equals(id)) {
							ok = true;
							orderFood.setPrintCategoryId(p.getId());
							orderFood.setPrintCategoryName(p.getName());
							break;

						}
					}
				}

				if (ok) {
					break;
				}
			}

		}
	}

	/**
	 * Builds the record from a ServerOrder in a fixed order: header fields and money totals, then
	 * readPays, readDiscounts, readFoods and readComboFood, then one child record per joined-table
	 * order. payRealCalc feeds getBillRealMoney for amtCut and amtReceive. userList resolves staff
	 * ids, foodTypes and printCategorys go to the food records, and paymethod supplies a cash
	 * method when change must be recorded.
	 */
	public NewCloudServerOrder(ServerOrder order, PayRealCalc payRealCalc, PrintCategory[] printCategorys, List<User> userList,
			List<Dic> foodTypes, PayMethod[] paymethod) {

		hotelId = allHotelId;

		// Ids that arrive as strings, here and for credit and member below, become 0 when they are
		// empty or non-numeric, through strToLong.
		billId = NewCloudServerOrder.strToLong(order.getBillId());// 云端billId String->long
		optionNum = order.getOption();
		dutyId = NewCloudServerOrder.strToLong(order.getDutyId());// 云端dutyId,String->long
		openTableId = NewCloudServerOrder.strToLong(order.getOpenId());
		wctId = NewCloudServerOrder.strToLong(order.getWebOrderId());
		source = "";
		people = order.getPeople();
		// areaId comes from a fixed string rather than from the order, so every record carries the
		// same area id while areaName follows the order.
		areaId = NewCloudServerOrder.strToLong("1110");// 云端areaId,String->long
		areaName = order.getAreaName();

		// Without table info, tableId stays 0 and both table name fields stay null.
		TableInfo tableInfo = order.getTableInfo();
		if (tableInfo != null) {
			tableId = NewCloudServerOrder.strToLong(tableInfo.getId());// 云端tableId,String->long
			tableCode = tableInfo.getName();
			tableName = tableInfo.getDisplayName();
		}

		invoiceFlag = order.isPrintInvoice() ? 1 : 2; // 1（是）/ 2（不是）
		invoiceCount = 0;

		FoodCommission commission = order.getCommission();
		if (commission != null) {
			cutId = NewCloudServerOrder.getUserId(commission.getNumberId(), userList);
			cutName = commission.getName();
			cutType = commission.getType();
			// Proportional commission multiplies the rate by the real bill money, divides by
			// 10000, then applies INT_100: rate 500 and money 80.0 give 4.0 and an amtCut of
			// 400000. Any other cutType takes getValue times 1000 without INT_100.
			double money = order.getBillRealMoney(payRealCalc);
			if (cutType == 0) {
				amtCut = INT_100((commission.getRate() * money) / 10000d);
			} else {
				amtCut = commission.getValue() * 1000;
			}
		}

		onaccountPersonId = NewCloudServerOrder.strToLong(order.getCreditId());// 云端onaccountPersonId,String->long
		onaccountPersonName = order.getCreditName();
		memberId = NewCloudServerOrder.strToLong(order.getVipId());// 云端memberId,String->long
		memberName = order.getVipName();
		VipPayInfo vipPayInfo = order.getVipPayInfo();
		if (vipPayInfo != null) {

			Vip vip = vipPayInfo.getVip();
			// cardId stays 0 unless both the VIP pay info and its Vip are present.
			if (vip != null)
				cardId = vip.getPid();
		}

		// Without reopt info, all five re-checkout fields and tsReverse stay at their defaults;
		// reOptReason is read from the order only inside this branch.
		FoodOpInfo reoptInfo = order.getReoptInfo();
		if (reoptInfo != null) {
			reOptId = NewCloudServerOrder.getUserId(reoptInfo.getOpId(), userList);
			reOptName = reoptInfo.getOpName();

			reOptPrivelegeId = NewCloudServerOrder.getUserId(reoptInfo.getPrivilegeId(), userList);
			reOptPrivelegeName = reoptInfo.getPrivilegeName();
			reOptReason = order.getReoptReason();
			tsReverse = reoptInfo.getOpTime();
		}

		waiterId = NewCloudServerOrder.getUserId(order.getWaiterId(), userList);
		waiterName = order.getOpenerName();

		CashierInfo billInfo = order.getCashierInfo();
		if (billInfo != null) {
			cashierId = NewCloudServerOrder.getUserId(billInfo.getNumberId(), userList);
			cashierName = billInfo.getName();

		}

		BillArg arg = order.getCalcBillArg();
		if (arg != null) {
			discountReason = arg.getDiscountReason();
		}

		freeReason = order.getFreeReason();
		wipeMethod = order.getWipeMethod();

		// Reuses the CashierInfo read above. An order without it gets an empty device string,
		// while cashierId stays 0 and cashierName stays null.
		caisherDevice = billInfo != null ? billInfo.getCashier() : "";
		orderDevice = "";
		memo = "";

		ServiceCharge serviceCharge = order.getServiceCharge();
		if (serviceCharge != null) {
			amtService = serviceCharge.getValue() * 1000;
		}

		// amtService must be filled before this line, because amtNeed adds it to the scaled food
		// money: food need 58.0 and service value 5 give 5800000 + 5000 = 5805000.
		amtNeed = INT_100(order.getFoodNeedMoney()) + amtService;
		double money = order.getBillRealMoney(payRealCalc);
		// amtReceive is the scaled real bill money; amtInvoice below copies it only when an
		// invoice is printed, and otherwise stays 0.
		amtReceive = INT_100(money);
		amtBack = 0;
		amtReturn = INT_100(order.getOddChange());
		amtOverflow = INT_100(order.getOverFlowGroupon());
		amtUserWipe = INT_100(order.getWipeMony());
		amtSystemWipe = INT_100(order.getWipeMethodwipe());

		if (order.isPrintInvoice()) {
			amtInvoice = amtReceive;
		}

		tsBegin = order.getOpenTime();
		tsClear = order.getClearTime();
		tsFirstOrder = order.getStartTime();
		tsLastOrder = order.getOrderTime();
		// tsOp is fixed to 0 and tsConsume is never set here, so both serialize as 0 for converted
		// orders.
		tsOp = 0;
		tsFinish = order.getFinishTime();

		// readPays subtracts the change from the source order's first cash Pay in place, so the
		// ServerOrder passed in is changed by this constructor. paymethod must be non-null
		// whenever there is change but no pay is cash.
		readPays(order, paymethod);

		// readDiscounts works from the order alone and fills discounts and amtBillDiscount.
		readDiscounts(order);
		// Per-item discounts from the bill argument go to both food readers; an order without a
		// bill argument passes null.
		SingleDiscount[] sinDis = arg == null ? null : arg.getSingleDiscounts();
		// readFoods must run before readComboFood, because the combo reader merges its records
		// after the single-dish records already held in foods.
		readFoods(order, printCategorys, userList, foodTypes, sinDis);
		readComboFood(order, printCategorys, userList, foodTypes, sinDis);

		// Each joined order is converted recursively with the same lookups, so each child also
		// takes hotelId from allHotelId and adjusts its own cash pay. When the join info or its
		// list is null, unionTableDetail stays empty.
		if (order.isJoinTable()) {
			JoinTableInfo joinTableInfo = order.getJoinTableInfo();
			if (joinTableInfo != null) {
				ArrayList<ServerOrder> list = joinTableInfo.getOrders();
				if (list != null) {
					unionTableDetail = new NewCloudServerOrder[list.size()];
					int i = 0;
					for (ServerOrder inOrder : list) {
						unionTableDetail[i++] = new NewCloudServerOrder(inOrder, payRealCalc, printCategorys, userList, foodTypes,
								paymethod);
					}
				}
			}
		}

	}// end constructor

	/**
	 * Converts the order's pays into NewCloudPay records, records change against cash, drops empty
	 * entries, and derives payDiscounts and amtPayDiscount from each record's type. With no pays
	 * it returns at once, leaving pays and payDiscounts null and amtPayDiscount at 0.
	 */
	private void readPays(ServerOrder order, PayMethod[] paymethods) {

		Pay[] payArray = order.getPays();
		if (payArray == null || payArray.length <= 0) {
			return;
		}

		NewCloudPay[] ncPays = NewCloudPay.READER.newArray(payArray.length);
		int i = 0;
		// isCash limits the change subtraction to one pay and also decides below whether a
		// separate cash pay has to be appended.
		boolean isCash = false;

		for (Pay item : payArray) {
			if (item.getPm() != null) {
				// rtype 0 marks a cash method. Only the first cash pay has the change subtracted.
				if (item.getPm().getRtype() == PayMethod.TYPE_CASH && !isCash) {
					// 现金
					isCash = true;
					item.setMoney(item.getMoney() - order.getOddChange());// 更改--找零
				}
			}

			// Each record is built from the order's foods, its combos and the whole pay array, not
			// only its own Pay; records keep the order of the pay array.
			ncPays[i++] = new NewCloudPay(item, order.getFoods(), order.getComboFoods(), payArray);
		}

		// When there is change but no pay was cash, a cash pay of minus the change with count 1 is
		// appended, using the first cash method in paymethods; change of 2.5 gives a Pay of -2.5.
		// If paymethods has no cash method, nothing is appended.
		if (!isCash && order.getOddChange() != 0) {
			for (PayMethod p : paymethods) {
				if (p.getRtype() == PayMethod.TYPE_CASH) {
					Pay payTemp = new Pay(p, 0 - order.getOddChange(), 1);
					ncPays = NewCloudPay.READER
							.mergeArray(ncPays, new NewCloudPay[] { new NewCloudPay(payTemp, order.getFoods(), order.getComboFoods(), payArray) });
					break;
				}
			}
		}

		// Records whose receive value and type are both 0 are dropped, so the final array can be
		// shorter than the input and can be empty.
		ArrayList<NewCloudPay> nps = new ArrayList<NewCloudPay>();
		for (NewCloudPay np : ncPays) {
			if (np.getReceiveValue() == 0 && np.getType() == 0) {
				// 跳过实收为0且类型为0的记录
			} else {
				nps.add(np);
			}
		}

		pays = nps.toArray(new NewCloudPay[nps.size()]);

		// 支付方式的优惠
		List<NewCloudDiscount> nclist = new ArrayList<NewCloudDiscount>();
		if (pays != null && pays.length > 0) {
			for (NewCloudPay pay : pays) {
				int payDisCount = 0;
				// Types 2 and 3 take getMeanValue minus getReceiveValue times getNum, types 9 and
				// 10 leave out the count, and type 11 takes getMeanValue whole. Only nonzero
				// results become discounts, typed 11, 12, 14, 13 and 6 and named from
				// DISCOUNT_STRS at that index. For type 2 with 5000000, 2000000 and count 2, the
				// discount is 1000000.
				switch (pay.getType()) {
				case 2:
					payDisCount = pay.getMeanValue() - pay.getReceiveValue() * pay.getNum();
					if (payDisCount != 0)
						nclist.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[11], 11, payDisCount, ""));
					break;
				case 3:
					payDisCount = pay.getMeanValue() - pay.getReceiveValue() * pay.getNum();
					if (payDisCount != 0)
						nclist.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[12], 12, payDisCount, ""));
					break;
				case 9:
					payDisCount = pay.getMeanValue() - pay.getReceiveValue();
					if (payDisCount != 0)
						nclist.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[14], 14, payDisCount, ""));
					break;
				case 10:
					payDisCount = pay.getMeanValue() - pay.getReceiveValue();
					if (payDisCount != 0)
						nclist.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[13], 13, payDisCount, ""));
					break;
				case 11:
					payDisCount = pay.getMeanValue();
					if (payDisCount != 0)
						nclist.add(new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[6], 6, payDisCount, ""));
					break;
				}

				// Repeats the same per-type arithmetic to total amtPayDiscount, so a change to one
				// switch needs the same change in the other; zero results add nothing either way.
				switch (pay.getType()) {
				case 2:
				case 3:
					amtPayDiscount += pay.getMeanValue() - pay.getReceiveValue() * pay.getNum();
					break;
				case 9:
				case 10:
					amtPayDiscount += pay.getMeanValue() - pay.getReceiveValue();
					break;
				case 11:
					amtPayDiscount += pay.getMeanValue();
					break;
				}
			}

			// payDiscounts stays null, not empty, when every difference is 0.
			if (nclist.size() > 0) {
				payDiscounts = nclist.toArray(new NewCloudDiscount[nclist.size()]);
			}
		}
	}

	/**
	 * A free order gets a single type 7 discount for the whole scaled food money and skips the
	 * rest, leaving amtBillDiscount at 0. Otherwise, amounts of each kind are summed as floats
	 * over non-cancelled dishes and combos, and each nonzero sum becomes a discount typed by its
	 * position. Names and ids then come from matching order discounts, and amtBillDiscount totals
	 * the results.
	 */
	private void readDiscounts(ServerOrder order) {
		if (order.isFree()) {
			discounts = new NewCloudDiscount[] { new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[7], 7,
					NewCloudServerOrder.INT_100(order.getFoodNeedMoney()), "") };
		} else {
			SingleOrder[] singlefoods = order.getFoods();
			ComboOrder[] combos = order.getComboFoods();

			float fullDiscount = 0f; // 餐台折扣金额
			float partDiscount = 0f;// 组餐折扣
			float singleDiscount = 0f;// 单品折扣
			float vipDiscount = 0f;// 会员折扣金额
			float comboDiscount = 0f;// 套餐的折扣金额
			float crmPrice = 0f;// 会员卡价
			float crmGiftConsume = 0f;// 会员卡次扣，填0
			float free = 0f;// 免单，填0
			float giftFood = 0f;// 赠菜金额
			// The automatic wipe is entered negated while the manual wipe keeps its sign: a
			// getWipeMethodwipe of 0.3 becomes INT_100(-0.3f) = -30000.
			float wipeAT = 0f - order.getWipeMethodwipe();// 自动抹零金额
			float wipeMT = order.getWipeMony();// 手动抹零金额
			float coupon = 0f;// 卡券金额，填0
			float groupBuy = 0f;// 团购金额，填0
			float crmPoints = 0f;// 会员卡积分，填0
			float redPacket = 0f;// 红包金额，填0

			// 菜的折扣
			if (singlefoods != null && singlefoods.length > 0) {
				for (SingleOrder singleFood : singlefoods) {
					if (!singleFood.isCancel()) {
						// A gift dish adds only to giftFood and none of its other discounts. With
						// activity detail, its price from NewCloudFood.getPrice is divided by
						// 100000f first; otherwise getNeed is added as is.
						if (singleFood.isGift()) {
							if (singleFood.getFoodActivityDetail() == null)
								giftFood += singleFood.getNeed();
							else {
								giftFood += NewCloudFood.getPrice(order, singleFood, false) / 100000f;
							}
						} else {
							if (singleFood.getDiscounts() != null) {
								FoodDiscount fd = singleFood.getDiscounts();
								fullDiscount += fd.getFullDiscount();
								partDiscount += fd.getPartDiscount();
								singleDiscount += fd.getSingleDiscount() + fd.getTimeDiscount();
								vipDiscount += fd.getVipDiscountDiscount();
								crmPrice += fd.getVipPriceDiscount();
							}
						}
					}

				}
			}

			if (combos != null && combos.length > 0) {
				for (ComboOrder combo : combos) {

					if (!combo.isCancel()) {
						// Unlike a gift dish, a gift combo adds its need to giftFood and also adds
						// its combo discount to comboDiscount.
						if (combo.isGift()) {
							giftFood += combo.getNeed();
							if (combo.getDiscounts() != null) {
								FoodDiscount fd = combo.getDiscounts();
								comboDiscount += fd.getComboDiscount();
							}

						} else {
							if (combo.getDiscounts() != null) {
								FoodDiscount fd = combo.getDiscounts();
								fullDiscount += fd.getFullDiscount();
								partDiscount += fd.getPartDiscount();
								singleDiscount += fd.getSingleDiscount() + fd.getTimeDiscount();
								vipDiscount += fd.getVipDiscountDiscount();
								crmPrice += fd.getVipPriceDiscount();
								comboDiscount += fd.getComboDiscount();
							}
						}
					}
				}
			}

			// Array position is both the discount type and the DISCOUNT_STRS index, from 0 for
			// fullDiscount to 14 for redPacket, so reordering these entries changes the types
			// sent; a fullDiscount of 12.5 becomes a type 0 discount of 1250000.
			float[] discountMoneys = new float[] { fullDiscount, partDiscount, singleDiscount, vipDiscount, comboDiscount, crmPrice,
					crmGiftConsume, free, giftFood, wipeAT, wipeMT, coupon, groupBuy, crmPoints, redPacket };

			if (discounts == null) {
				discounts = new NewCloudDiscount[0];
			}

			// Zero sums are skipped, so discounts can stay an empty array; each nonzero sum is
			// appended in type order.
			for (int i = 0; i < discountMoneys.length; i++) {
				if (discountMoneys[i] != 0f) {
					discounts = NewCloudDiscount.READER.mergeArray(discounts,
							new NewCloudDiscount[] { new NewCloudDiscount(0, NewCloudDiscount.DISCOUNT_STRS[i], i, INT_100(discountMoneys[i]), "") });
				}
			}

			// 账单折扣
			if (discounts != null && discounts.length > 0) {
				// For every generated discount, each order DisCount with the same type other than
				// 2 overwrites the name and id, so the last match in the order's list wins, and
				// type 2 keeps the name it was created with.
				DisCount[] disCounts = order.getDiscounts();
				for (NewCloudDiscount ncDis : discounts) {

					if (disCounts != null && disCounts.length > 0) {
						for (DisCount d : disCounts) {
							if (d.getType() == ncDis.getType() && d.getType() != 2) {
								ncDis.setDiscountName(d.getName());
								ncDis.setDiscountId(NewCloudServerOrder.strToLong(d.getId()));
							}
						}
					}
					// amtBillDiscount sums every generated discount, including the negative
					// automatic wipe: 1250000 and -30000 total 1220000.
					amtBillDiscount += ncDis.getDiscountMoney();
				}

			}

		}
	}

	/**
	 * Builds one food record per single dish in list order, cancelled dishes included, and fills
	 * its print category; foods stays null when the order has no single dishes.
	 */
	private void readFoods(ServerOrder order, PrintCategory[] printCategorys, List<User> userList, List<Dic> foodTypes, SingleDiscount[] sinDis) {
		SingleOrder[] singlefoods = order.getFoods();
		if (singlefoods != null && singlefoods.length > 0) {
			NewCloudFood[] ret = NewCloudFood.READER.newArray(singlefoods.length);
			int i = 0;
			for (SingleOrder singleFood : singlefoods) {

				ret[i] = new NewCloudFood(singleFood, userList, foodTypes, order, sinDis);
				setPrintCategory(ret[i++], printCategorys);
			}
			foods = ret;
		}

	}

	/**
	 * Builds one food record per combo, passing this partly built record and the print categories
	 * to the food constructor, then appends the records after the single dishes with mergeArray.
	 */
	private void readComboFood(ServerOrder order, PrintCategory[] printCategorys, List<User> userList, List<Dic> foodTypes, SingleDiscount[] sinDis) {
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null && combos.length > 0) {
			NewCloudFood[] ret = NewCloudFood.READER.newArray(combos.length);
			int i = 0;
			for (ComboOrder combo : combos) {

				ret[i] = new NewCloudFood(combo, userList, foodTypes, order, this, printCategorys, sinDis);
				setPrintCategory(ret[i++], printCategorys);
			}

			foods = NewCloudFood.READER.mergeArray(foods, ret);
		}

	}

	/**
	 * Puts every field under a key equal to its name; read(JsonObject) restores the same keys
	 * except orderDevice.
	 */
	@Override
	public JsonObject write(JsonObject map) {

		map.put("hotelId", hotelId);
		map.put("billId", billId);
		map.put("optionNum", optionNum);
		map.put("dutyId", dutyId);
		map.put("openTableId", openTableId);
		map.put("wctId", wctId);
		map.put("source", source);
		map.put("people", people);
		map.put("tableId", tableId);
		map.put("tableCode", tableCode);
		map.put("tableName", tableName);
		map.put("areaId", areaId);
		map.put("areaName", areaName);
		map.put("invoiceFlag", invoiceFlag);
		map.put("invoiceCount", invoiceCount);
		map.put("cutId", cutId);
		map.put("cutName", cutName);
		map.put("cutType", cutType);
		map.put("onaccountPersonId", onaccountPersonId);
		map.put("onaccountPersonName", onaccountPersonName);
		map.put("memberId", memberId);
		map.put("memberName", memberName);
		map.put("cardId", cardId);
		map.put("reOptId", reOptId);
		map.put("reOptName", reOptName);
		map.put("reOptPrivelegeId", reOptPrivelegeId);
		map.put("reOptPrivelegeName", reOptPrivelegeName);
		map.put("reOptReason", reOptReason);
		map.put("waiterId", waiterId);
		map.put("waiterName", waiterName);
		map.put("cashierPrivelegeId", cashierPrivelegeId);
		map.put("cashierPrivelegeName", cashierPrivelegeName);
		map.put("cashierId", cashierId);
		map.put("cashierName", cashierName);
		map.put("discountReason", discountReason);
		map.put("freeReason", freeReason);
		map.put("wipeMethod", wipeMethod);
		map.put("caisherDevice", caisherDevice);
		map.put("orderDevice", orderDevice);
		map.put("memo", memo);
		map.put("amtNeed", amtNeed);
		map.put("amtService", amtService);
		map.put("amtBillDiscount", amtBillDiscount);
		map.put("amtPayDiscount", amtPayDiscount);
		map.put("amtReceive", amtReceive);
		map.put("amtBack", amtBack);
		map.put("amtReturn", amtReturn);
		map.put("amtOverflow", amtOverflow);
		map.put("amtUserWipe", amtUserWipe);
		map.put("amtSystemWipe", amtSystemWipe);
		map.put("amtCut", amtCut);
		map.put("amtInvoice", amtInvoice);
		map.put("tsBegin", tsBegin);
		map.put("tsClear", tsClear);
		map.put("tsFirstOrder", tsFirstOrder);
		map.put("tsLastOrder", tsLastOrder);
		map.put("tsConsume", tsConsume);
		map.put("tsOp", tsOp);
		map.put("tsFinish", tsFinish);
		map.put("tsReverse", tsReverse);
		map.put("pays", pays);
		map.put("discounts", discounts);
		map.put("foods", foods);
		map.put("unionTableDetail", unionTableDetail);
		map.put("payDiscounts", payDiscounts);
		return map;
	}

	/**
	 * Overwrites this instance from the map and returns null rather than the map; orderDevice
	 * keeps its current value because it is not read.
	 */
	@Override
	public JsonObject read(JsonObject map) {
		hotelId = map.readLong("hotelId");
		billId = map.readLong("billId");
		optionNum = map.readInt("optionNum");
		dutyId = map.readLong("dutyId");
		openTableId = map.readLong("openTableId");
		wctId = map.readLong("wctId");
		source = map.readUTF("source");
		people = map.readInt("people");
		tableId = map.readLong("tableId");
		tableCode = map.readUTF("tableCode");
		tableName = map.readUTF("tableName");
		areaId = map.readLong("areaId");
		areaName = map.readUTF("areaName");
		invoiceFlag = map.readInt("invoiceFlag");
		invoiceCount = map.readInt("invoiceCount");
		cutId = map.readLong("cutId");
		cutName = map.readUTF("cutName");
		cutType = map.readInt("cutType");
		onaccountPersonId = map.readLong("onaccountPersonId");
		onaccountPersonName = map.readUTF("onaccountPersonName");
		memberId = map.readLong("memberId");
		memberName = map.readUTF("memberName");
		cardId = map.readLong("cardId");
		reOptId = map.readLong("reOptId");
		reOptName = map.readUTF("reOptName");
		reOptPrivelegeId = map.readLong("reOptPrivelegeId");
		reOptPrivelegeName = map.readUTF("reOptPrivelegeName");
		reOptReason = map.readUTF("reOptReason");
		waiterId = map.readLong("waiterId");
		waiterName = map.readUTF("waiterName");
		cashierPrivelegeId = map.readLong("cashierPrivelegeId");
		cashierPrivelegeName = map.readUTF("cashierPrivelegeName");
		cashierId = map.readLong("cashierId");
		cashierName = map.readUTF("cashierName");
		discountReason = map.readUTF("discountReason");
		freeReason = map.readUTF("freeReason");
		wipeMethod = map.readInt("wipeMethod");
		caisherDevice = map.readUTF("caisherDevice");
		memo = map.readUTF("memo");
		amtNeed = map.readInt("amtNeed");
		amtService = map.readInt("amtService");
		amtBillDiscount = map.readInt("amtBillDiscount");
		amtPayDiscount = map.readInt("amtPayDiscount");
		amtReceive = map.readInt("amtReceive");
		amtBack = map.readInt("amtBack");
		amtReturn = map.readInt("amtReturn");
		amtOverflow = map.readInt("amtOverflow");
		amtUserWipe = map.readInt("amtUserWipe");
		amtSystemWipe = map.readInt("amtSystemWipe");
		amtCut = map.readInt("amtCut");
		amtInvoice = map.readInt("amtInvoice");
		tsBegin = map.readLong("tsBegin");
		tsClear = map.readLong("tsClear");
		tsFirstOrder = map.readLong("tsFirstOrder");
		tsLastOrder = map.readLong("tsLastOrder");
		tsConsume = map.readLong("tsConsume");
		tsOp = map.readLong("tsOp");
		tsFinish = map.readLong("tsFinish");
		tsReverse = map.readLong("tsReverse");
		pays = map.readSaveableArray("pays", NewCloudPay.READER);
		discounts = map.readSaveableArray("discounts", NewCloudDiscount.READER);
		foods = map.readSaveableArray("foods", NewCloudFood.READER);
		unionTableDetail = map.readSaveableArray("unionTableDetail", NewCloudServerOrder.READER);
		payDiscounts = map.readSaveableArray("payDiscounts", NewCloudDiscount.READER);
		return null;
	}

	/**
	 * The field order here is the binary format and must match read(DataInput) exactly;
	 * orderDevice is not written. Any Throwable is logged and reported as false, and by then the
	 * stream may hold part of a record.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(hotelId);
			dout.writeLong(billId);
			dout.writeInt(optionNum);
			dout.writeLong(dutyId);
			dout.writeLong(openTableId);
			dout.writeLong(wctId);
			dout.writeUTF(source);
			dout.writeInt(people);
			dout.writeLong(tableId);
			dout.writeUTF(tableCode);
			dout.writeUTF(tableName);
			dout.writeLong(areaId);
			dout.writeUTF(areaName);
			dout.writeInt(invoiceFlag);
			dout.writeInt(invoiceCount);
			dout.writeLong(cutId);
			dout.writeUTF(cutName);
			dout.writeInt(cutType);
			dout.writeLong(onaccountPersonId);
			dout.writeUTF(onaccountPersonName);
			dout.writeLong(memberId);
			dout.writeUTF(memberName);
			dout.writeLong(cardId);
			dout.writeLong(reOptId);
			dout.writeUTF(reOptName);
			dout.writeLong(reOptPrivelegeId);
			dout.writeUTF(reOptPrivelegeName);
			dout.writeUTF(reOptReason);
			dout.writeLong(waiterId);
			dout.writeUTF(waiterName);
			dout.writeLong(cashierPrivelegeId);
			dout.writeUTF(cashierPrivelegeName);
			dout.writeLong(cashierId);
			dout.writeUTF(cashierName);
			dout.writeUTF(discountReason);
			dout.writeUTF(freeReason);
			dout.writeInt(wipeMethod);
			dout.writeUTF(caisherDevice);
			dout.writeUTF(memo);
			dout.writeInt(amtNeed);
			dout.writeInt(amtService);
			dout.writeInt(amtBillDiscount);
			dout.writeInt(amtPayDiscount);
			dout.writeInt(amtReceive);
			dout.writeInt(amtBack);
			dout.writeInt(amtReturn);
			dout.writeInt(amtOverflow);
			dout.writeInt(amtUserWipe);
			dout.writeInt(amtSystemWipe);
			dout.writeInt(amtCut);
			dout.writeInt(amtInvoice);
			dout.writeLong(tsBegin);
			dout.writeLong(tsClear);
			dout.writeLong(tsFirstOrder);
			dout.writeLong(tsLastOrder);
			dout.writeLong(tsConsume);
			dout.writeLong(tsOp);
			dout.writeLong(tsFinish);
			dout.writeLong(tsReverse);
			// Nested arrays follow the scalar fields in the order pays, discounts, foods, union
			// tables, pay discounts, matching the readArray calls in read.
			writeSaveableArray(dout, pays);
			writeSaveableArray(dout, discounts);
			writeSaveableArray(dout, foods);
			writeSaveableArray(dout, unionTableDetail);
			writeSaveableArray(dout, payDiscounts);
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		}

	}

	/**
	 * Reads fields in the write order; on failure it logs and returns false, with fields read so
	 * far already overwritten and the rest unchanged.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			hotelId = din.readLong();
			billId = din.readLong();
			optionNum = din.readInt();
			dutyId = din.readLong();
			openTableId = din.readLong();
			wctId = din.readLong();
			source = din.readUTF();
			people = din.readInt();
			tableId = din.readLong();
			tableCode = din.readUTF();
			tableName = din.readUTF();
			areaId = din.readLong();
			areaName = din.readUTF();
			invoiceFlag = din.readInt();
			invoiceCount = din.readInt();
			cutId = din.readLong();
			cutName = din.readUTF();
			cutType = din.readInt();
			onaccountPersonId = din.readLong();
			onaccountPersonName = din.readUTF();
			memberId = din.readLong();
			memberName = din.readUTF();
			cardId = din.readLong();
			reOptId = din.readLong();
			reOptName = din.readUTF();
			reOptPrivelegeId = din.readLong();
			reOptPrivelegeName = din.readUTF();
			reOptReason = din.readUTF();
			waiterId = din.readLong();
			waiterName = din.readUTF();
			cashierPrivelegeId = din.readLong();
			cashierPrivelegeName = din.readUTF();
			cashierId = din.readLong();
			cashierName = din.readUTF();
			discountReason = din.readUTF();
			freeReason = din.readUTF();
			wipeMethod = din.readInt();
			caisherDevice = din.readUTF();
			memo = din.readUTF();
			amtNeed = din.readInt();
			amtService = din.readInt();
			amtBillDiscount = din.readInt();
			amtPayDiscount = din.readInt();
			amtReceive = din.readInt();
			amtBack = din.readInt();
			amtReturn = din.readInt();
			amtOverflow = din.readInt();
			amtUserWipe = din.readInt();
			amtSystemWipe = din.readInt();
			amtCut = din.readInt();
			amtInvoice = din.readInt();
			tsBegin = din.readLong();
			tsClear = din.readLong();
			tsFirstOrder = din.readLong();
			tsLastOrder = din.readLong();
			tsConsume = din.readLong();
			tsOp = din.readLong();
			tsFinish = din.readLong();
			tsReverse = din.readLong();
			pays = NewCloudPay.READER.readArray(din);
			discounts = NewCloudDiscount.READER.readArray(din);
			foods = NewCloudFood.READER.readArray(din);
			// Child union tables are read recursively through READER in the same format as this
			// record.
			unionTableDetail = NewCloudServerOrder.READER.readArray(din);
			payDiscounts = NewCloudDiscount.READER.readArray(din);
			return true;
		} catch (Throwable t) {
			Log.e(TAG, t);
			return false;
		}
	}

	/**
	 * Return a new empty record and a new array of the requested size, which READER uses when
	 * rebuilding records.
	 */
	@Override
	public NewCloudServerOrder newObject() {
		return new NewCloudServerOrder();
	}

	@Override
	public NewCloudServerOrder[] newArray(int size) {
		return new NewCloudServerOrder[size];
	}

	/**
	 * The accessors below read and write single fields without validation and without
	 * recalculating derived totals.
	 */
	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public long getBillId() {
		return billId;
	}

	public void setBillId(long billId) {
		this.billId = billId;
	}

	public int getOptionNum() {
		return optionNum;
	}

	public void setOptionNum(int optionNum) {
		this.optionNum = optionNum;
	}

	public long getDutyId() {
		return dutyId;
	}

	public void setDutyId(long dutyId) {
		this.dutyId = dutyId;
	}

	public long getOpenTableId() {
		return openTableId;
	}

	public void setOpenTableId(long openTableId) {
		this.openTableId = openTableId;
	}

	public long getWctId() {
		return wctId;
	}

	public void setWctId(long wctId) {
		this.wctId = wctId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public long getTableId() {
		return tableId;
	}

	public void setTableId(long tableId) {
		this.tableId = tableId;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getInvoiceFlag() {
		return invoiceFlag;
	}

	public void setInvoiceFlag(int invoiceFlag) {
		this.invoiceFlag = invoiceFlag;
	}

	public int getInvoiceCount() {
		return invoiceCount;
	}

	public void setInvoiceCount(int invoiceCount) {
		this.invoiceCount = invoiceCount;
	}

	public long getCutId() {
		return cutId;
	}

	public void setCutId(long cutId) {
		this.cutId = cutId;
	}

	public String getCutName() {
		return cutName;
	}

	public void setCutName(String cutName) {
		this.cutName = cutName;
	}

	public int getCutType() {
		return cutType;
	}

	public void setCutType(int cutType) {
		this.cutType = cutType;
	}

	public long getOnaccountPersonId() {
		return onaccountPersonId;
	}

	public void setOnaccountPersonId(long onaccountPersonId) {
		this.onaccountPersonId = onaccountPersonId;
	}

	public String getOnaccountPersonName() {
		return onaccountPersonName;
	}

	public void setOnaccountPersonName(String onaccountPersonName) {
		this.onaccountPersonName = onaccountPersonName;
	}

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getReOptId() {
		return reOptId;
	}

	public void setReOptId(long reOptId) {
		this.reOptId = reOptId;
	}

	public String getReOptName() {
		return reOptName;
	}

	public void setReOptName(String reOptName) {
		this.reOptName = reOptName;
	}

	public long getReOptPrivelegeId() {
		return reOptPrivelegeId;
	}

	public void setReOptPrivelegeId(long reOptPrivelegeId) {
		this.reOptPrivelegeId = reOptPrivelegeId;
	}

	public String getReOptPrivelegeName() {
		return reOptPrivelegeName;
	}

	public void setReOptPrivelegeName(String reOptPrivelegeName) {
		this.reOptPrivelegeName = reOptPrivelegeName;
	}

	public String getReOptReason() {
		return reOptReason;
	}

	public void setReOptReason(String reOptReason) {
		this.reOptReason = reOptReason;
	}

	public long getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(long waiterId) {
		this.waiterId = waiterId;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public long getCashierPrivelegeId() {
		return cashierPrivelegeId;
	}

	public void setCashierPrivelegeId(long cashierPrivelegeId) {
		this.cashierPrivelegeId = cashierPrivelegeId;
	}

	public String getCashierPrivelegeName() {
		return cashierPrivelegeName;
	}

	public void setCashierPrivelegeName(String cashierPrivelegeName) {
		this.cashierPrivelegeName = cashierPrivelegeName;
	}

	public long getCashierId() {
		return cashierId;
	}

	public void setCashierId(long cashierId) {
		this.cashierId = cashierId;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public String getDiscountReason() {
		return discountReason;
	}

	public void setDiscountReason(String discountReason) {
		this.discountReason = discountReason;
	}

	public String getFreeReason() {
		return freeReason;
	}

	public void setFreeReason(String freeReason) {
		this.freeReason = freeReason;
	}

	public int getWipeMethod() {
		return wipeMethod;
	}

	public void setWipeMethod(int wipeMethod) {
		this.wipeMethod = wipeMethod;
	}

	public String getCaisherDevice() {
		return caisherDevice;
	}

	public void setCaisherDevice(String caisherDevice) {
		this.caisherDevice = caisherDevice;
	}

	public String getOrderDevice() {
		return orderDevice;
	}

	public void setOrderDevice(String orderDevice) {
		this.orderDevice = orderDevice;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getAmtNeed() {
		return amtNeed;
	}

	public void setAmtNeed(int amtNeed) {
		this.amtNeed = amtNeed;
	}

	public int getAmtService() {
		return amtService;
	}

	public void setAmtService(int amtService) {
		this.amtService = amtService;
	}

	public int getAmtBillDiscount() {
		return amtBillDiscount;
	}

	public void setAmtBillDiscount(int amtBillDiscount) {
		this.amtBillDiscount = amtBillDiscount;
	}

	public int getAmtPayDiscount() {
		return amtPayDiscount;
	}

	public void setAmtPayDiscount(int amtPayDiscount) {
		this.amtPayDiscount = amtPayDiscount;
	}

	public int getAmtReceive() {
		return amtReceive;
	}

	public void setAmtReceive(int amtReceive) {
		this.amtReceive = amtReceive;
	}

	public int getAmtBack() {
		return amtBack;
	}

	public void setAmtBack(int amtBack) {
		this.amtBack = amtBack;
	}

	public int getAmtReturn() {
		return amtReturn;
	}

	public void setAmtReturn(int amtReturn) {
		this.amtReturn = amtReturn;
	}

	public int getAmtOverflow() {
		return amtOverflow;
	}

	public void setAmtOverflow(int amtOverflow) {
		this.amtOverflow = amtOverflow;
	}

	public int getAmtUserWipe() {
		return amtUserWipe;
	}

	public void setAmtUserWipe(int amtUserWipe) {
		this.amtUserWipe = amtUserWipe;
	}

	public int getAmtSystemWipe() {
		return amtSystemWipe;
	}

	public void setAmtSystemWipe(int amtSystemWipe) {
		this.amtSystemWipe = amtSystemWipe;
	}

	public int getAmtCut() {
		return amtCut;
	}

	public void setAmtCut(int amtCut) {
		this.amtCut = amtCut;
	}

	public int getAmtInvoice() {
		return amtInvoice;
	}

	public void setAmtInvoice(int amtInvoice) {
		this.amtInvoice = amtInvoice;
	}

	public long getTsBegin() {
		return tsBegin;
	}

	public void setTsBegin(long tsBegin) {
		this.tsBegin = tsBegin;
	}

	public long getTsClear() {
		return tsClear;
	}

	public void setTsClear(long tsClear) {
		this.tsClear = tsClear;
	}

	public long getTsFirstOrder() {
		return tsFirstOrder;
	}

	public void setTsFirstOrder(long tsFirstOrder) {
		this.tsFirstOrder = tsFirstOrder;
	}

	public long getTsLastOrder() {
		return tsLastOrder;
	}

	public void setTsLastOrder(long tsLastOrder) {
		this.tsLastOrder = tsLastOrder;
	}

	public long getTsConsume() {
		return tsConsume;
	}

	public void setTsConsume(long tsConsume) {
		this.tsConsume = tsConsume;
	}

	public long getTsOp() {
		return tsOp;
	}

	public void setTsOp(long tsOp) {
		this.tsOp = tsOp;
	}

	public long getTsFinish() {
		return tsFinish;
	}

	public void setTsFinish(long tsFinish) {
		this.tsFinish = tsFinish;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public long getTsReverse() {
		return tsReverse;
	}

	public void setTsReverse(long tsReverse) {
		this.tsReverse = tsReverse;
	}

	public NewCloudPay[] getPays() {
		return pays;
	}

	/**
	 * Replaces the array only; amtPayDiscount and payDiscounts, which readPays derived from pays,
	 * are not recomputed.
	 */
	public void setPays(NewCloudPay[] pays) {
		this.pays = pays;
	}

	public NewCloudDiscount[] getDiscounts() {
		return discounts;
	}

	/**
	 * amtBillDiscount is not recomputed from the new array.
	 */
	public void setDiscounts(NewCloudDiscount[] discounts) {
		this.discounts = discounts;
	}

	public NewCloudFood[] getFoods() {
		return foods;
	}

	public void setFoods(NewCloudFood[] foods) {
		this.foods = foods;
	}

	public NewCloudServerOrder[] getUnionTableDetail() {
		return unionTableDetail;
	}

	public void setUnionTableDetail(NewCloudServerOrder[] unionTableDetail) {
		this.unionTableDetail = unionTableDetail;
	}

	public NewCloudDiscount[] getPayDiscounts() {
		return payDiscounts;
	}

	public void setPayDiscounts(NewCloudDiscount[] payDiscounts) {
		this.payDiscounts = payDiscounts;
	}

}
