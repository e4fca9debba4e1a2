/*
 * Flattens a ServerOrder into a serializable record of a finished bill: scalar totals, staff and
 * table data, plus arrays of CloudSingleOrder lines, CloudDiscountDetail entries and CloudPay
 * entries. The constructors copy fields from the order and adjust the money totals for out orders,
 * preordained TYPE_WEIXIN pay and VIP pricing. They also flatten plain foods and combos into one
 * food list tagged by foodproperty. The larger constructor folds odd change into a cash pay and
 * attaches a NewCloudServerOrder as extend. The binary write and read methods must keep the same
 * field order, and the JSON methods map each field to a key of the same name.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.BigDecimal4To3To2;
import com.chen.util.Saveable;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the Saveable contract: each write must be mirrored field for field by the matching read,
 * and newObject and newArray let readers build instances and arrays of this type.
 */
public class CloudServerOrder extends Saveable<CloudServerOrder> {
	/**
	 * Empty prototype that other code calls for newObject and newArray, for example through
	 * readArray, when reading this type.
	 */
	public final static CloudServerOrder READER = new CloudServerOrder();

	private String billid = "";
	private long cleartime = 0;
	private String dinnertabelname = "";
	private String dinnertabelcode = "";
	private double discountmony = 0;
	private String dutyid = "";
	private long optime = 0;
	private long finishtime = 0;
	private double giftmony = 0;
	private String memo = "";
	private double needmony = 0;
	private String oldtableid = "";
	private String openid = "";
	/**
	 * Copy of the order's option bits with 0x8000 also set by both constructors; for example an
	 * option of 0x0400 is stored as 0x8400.
	 */
	private int optionnum = 0;
	private long ordertime = 0;
	private double overflowgroupon = 0;
	private int people = 0;
	/**
	 * Real bill money from getBillRealMoney; it also gates the invoice fields, since isnoinvoice
	 * can only be true when this is above zero.
	 */
	private double amountstotal = 0;
	/**
	 * Starts as need money minus discount money, e.g. 100 - 20 = 80; the out-order step and VIP
	 * pricing adjust it afterwards in the constructors.
	 */
	private double discountamounts = 0;
	private double recievemony = 0;
	private long starttime = 0;
	private String tableid = "";
	private String waiterid = "";
	private int wipemethod = 0;
	private double wipemethodwipe = 0;
	private double wipemony = 0;
	private String vipid = "";
	private double servicecharge = 0;

	/**
	 * Sum of (need - vipprice) * num over plain foods and combo headers, filled only when the
	 * order has a BillArg and 0 otherwise.
	 */
	private double vipwipevip = 0;

	private String creditid = "";

	private String freereason = "";
	private long consumptiondatetime;

	private String personname = "";

	private String source = "";
	private boolean isnoinvoice = false;
	/**
	 * Equal to amountstotal when isnoinvoice is set, else 0.
	 */
	private double invoiceamounts = 0;
	private int invoicecount = 0;

	/**
	 * Flattened food list: plain foods first (foodproperty 0, ordernum 0), then for each combo its
	 * header (2) followed by its members (1), both with ordernum set to the combo's 1-based
	 * position.
	 */
	private CloudSingleOrder[] foods;
	private CloudDiscountDetail[] discounts;
	/**
	 * Same length as the order's pay array; slots stay null for null pays and for TYPE_WEIXIN pays
	 * fully absorbed by the preordained amount, and the larger constructor may append one cash
	 * entry.
	 */
	private CloudPay[] pays;

	private String cuttype = "";
	/**
	 * Commission value divided by 100; for joined tables the values of all joined orders are
	 * summed.
	 */
	private double cutamounts = 0;
	private String cutid = "";
	private String cutname = "";

	private String waitername = "";
	private String billpersonname = "";
	private String creditname = "";
	private String areaname = "";
	private long begintime = 0;
	private String webid = "";
	private String reoptReason = "";// 反结账原因
	private String billPrivelegeId = "";
	private String billPrivelegeName = "";
	private String reoptId = "";
	private String reoptName = "";
	private String reoptPrivelegeId = "";// 反结账权限id
	private String reoptPrivelegeName = "";// 反结账权限名字
	/**
	 * 联台信息
	 */
	private JoinTableInfo joinTableInfo = null;

	/**
	 * Leaves every field at its default so read can fill the instance; READER and newObject rely
	 * on it.
	 */
	public CloudServerOrder() {
	}

	/**
	 * Copied from BillArg; only the JSON form carries it, because the binary read and write skip
	 * this field.
	 */
	private String discountReason = "";
	/**
	 * Sum of getCombodiscount over combo member lines, those with foodproperty 1.
	 */
	private double comboFoodDiscount;
	/**
	 * Set only by the larger constructor; stays null otherwise, which write records with a true
	 * flag.
	 */
	private NewCloudServerOrder extend;

	/**
	 * Builds the record without extend and without the odd-change step that the larger constructor
	 * applies to pays. getPayUrl is passed to every CloudPay and turns on the preordained
	 * TYPE_WEIXIN deduction in readPay; payRealCalc only feeds getBillRealMoney.
	 */
	public CloudServerOrder(ServerOrder order, boolean getPayUrl, PayRealCalc payRealCalc) {
		this.billid = order.getBillId();
		this.cleartime = order.getClearTime();
		this.dinnertabelname = order.getTableInfo().getDisplayName();
		this.dinnertabelcode = order.getTableInfo().getName();
		// For joined tables the code becomes 联 + join id + (table name); with join id 7 and table
		// A3 that gives 联7(A3). The id part falls back to empty when the base order or its join
		// info is null.
		if (order.isJoinTable()) {
			this.dinnertabelcode = "联" + (order.getBaseOrder() != null ? (order.getBaseOrder().getJoinTableInfo() != null ? order.getBaseOrder().getJoinTableInfo().getId() : "") : "") + "(" + order.getTableInfo().getName() + ")";
		}
		this.discountmony = order.getDiscountMony();
		this.dutyid = order.getDutyId();
		// optime and begintime both take the base order's start time, while starttime takes this
		// order's own start time.
		this.optime = order.getBaseOrder().getStartTime();
		this.finishtime = order.getFinishTime();
		this.giftmony = order.getGiftMony();
		// memo carries the whole order as encoded by toBase64WithVersion, called with the fixed
		// argument 74.
		this.memo = order.toBase64WithVersion(74);
		// needmony starts from food need money; a phone order replaces it with the order's full
		// need money.
		this.needmony = order.getFoodNeedMoney();
		if (order.getPhoneOrder() != null) {
			this.needmony = order.getNeedMony();
		}
		this.oldtableid = order.getOldTableId();
		this.openid = order.getOpenId();
		this.optionnum = order.getOption() | 0x8000;
		this.ordertime = order.getOrderTime();
		this.overflowgroupon = order.getOverFlowGroupon();
		this.people = order.getPeople();
		this.amountstotal = order.getBillRealMoney(payRealCalc);
		this.discountamounts = order.getNeedMony() - order.getDiscountMony();
		this.recievemony = order.getRealMoney();
		// Out orders move the outside discount from discountmony into discountamounts and add
		// getMealMoney plus getSendMoney to needmony. Example: discount 3, meal 2, send 5 gives
		// needmony +7, discountmony -3, discountamounts +3 and recievemony -3. A null
		// OutOrderSimpleInfo leaves all four values as they are.
		if (order.isOut()) {
			OutOrderSimpleInfo outOrder = order.getOutOrderSimpleInfo();
			if (outOrder != null) {
				discountmony -= outOrder.getDiscountMoney();
				discountamounts += outOrder.getDiscountMoney();
				needmony += outOrder.getMealMoney() + outOrder.getSendMoney();
				recievemony -= outOrder.getDiscountMoney();
			}
		}
		this.starttime = order.getStartTime();
		this.tableid = order.getTableId();
		this.waiterid = order.getBaseOrder().getWaiterId();
		this.wipemethod = order.getWipeMethod();
		this.wipemethodwipe = order.getWipeMethodwipe();
		this.wipemony = order.getWipeMony();
		this.vipid = order.getVipId();
		this.servicecharge = order.getServiceChargeValue();
		this.creditid = order.getCreditId();
		this.freereason = order.getFreeReason();
		this.consumptiondatetime = order.getFinishTime();
		this.personname = "";
		this.source = "";
		// The 0x400 option bit sets isnoinvoice only when amountstotal is positive; a zero or
		// negative total forces false, so invoiceamounts then becomes 0.
		if (this.amountstotal > 0) {
			this.isnoinvoice = ((order.getOption() & 0x400) == 0x400);
		} else {
			this.isnoinvoice = false;
		}
		this.invoiceamounts = (this.isnoinvoice ? this.amountstotal : 0);
		// Values at or below 0.009 skip BigDecimal4To3To2.DoubleValueTo2 and are kept as they are.
		if (invoiceamounts > 0.009) {
			invoiceamounts = BigDecimal4To3To2.DoubleValueTo2(invoiceamounts);
		}
		this.invoicecount = 0;
		this.reoptReason = order.getReoptReason();
		// Pays are read before foods; readPay needs getPayUrl and the preordained amount to decide
		// which TYPE_WEIXIN pays to keep.
		readPay(order.getPays(), getPayUrl, order.getPreordainWeixinPay());
		readDiscount(order.getDiscounts());
		order.getAllFoods();
		// sos collects lines in insertion order; readFood appends plain foods before readCombo
		// appends combos, which fixes the order of foods.
		ArrayList<CloudSingleOrder> sos = new ArrayList<CloudSingleOrder>(order.size());
		boolean isFree = order.isFree();
		BillArg billArg = order.getCalcBillArg();
		// Only top-level foods get these single discounts; readCombo reads combo members with null
		// instead.
		SingleDiscount[] singleDiscounts2 = billArg == null ? null : billArg.getSingleDiscounts();
		// The first boolean is true when BillArg has a vip id that is not blank after trim, the
		// second when BillArg has a vip whose isUseVipPrice is true; a null BillArg makes both
		// false.
		readFood(null, order.getFoods(), sos, 0, 0, isFree, singleDiscounts2, billArg != null && billArg.getVipId() != null && billArg.getVipId().trim().length() > 0, billArg != null && billArg.getVip() != null && billArg.getVip().isUseVipPrice(), order);
		readCombo(order.getComboFoods(), sos, isFree, singleDiscounts2, billArg != null && billArg.getVipId() != null && billArg.getVipId().trim().length() > 0, billArg != null && billArg.getVip() != null && billArg.getVip().isUseVipPrice());
		// For a free order giftmony is forced to 0 once the food lines are built.
		if (isFree) {
			this.giftmony = 0;
		}
		this.foods = sos.toArray(new CloudSingleOrder[sos.size()]);

		// Joined tables walk every order in the base order's join info: cuttype, cutid and cutname
		// end up from the last order that has a commission, while cutamounts sums all of them,
		// e.g. values 500 and 300 give 8.0.
		if (order.isJoinTable()) {
			ArrayList<ServerOrder> serverOrders = order.getBaseOrder().getJoinTableInfo().getOrders();
			if (serverOrders != null && serverOrders.size() > 0) {
				for (ServerOrder serverOrder : serverOrders) {
					FoodCommission commission = serverOrder.getCommission();
					if (commission != null) {
						cuttype = commission.getType() + "";
						cutamounts += (commission.getValue() / 100.0);
						cutid = commission.getNumberId();
						cutname = commission.getName();
					}
				}
			}
		} else {
			// A single order takes its own commission, so a value of 1250 gives cutamounts 12.5.
			// Without a commission the cut fields keep their empty defaults.
			FoodCommission fc = order.getCommission();
			if (fc != null) {
				cuttype = fc.getType() + "";
				cutamounts = (fc.getValue() / 100.0);
				cutid = fc.getNumberId();
				cutname = fc.getName();
			}

		}

		this.waitername = order.getOpenerName();
		this.billpersonname = order.getCashierInfo().getName();
		this.creditname = order.getCreditName();
		// areaname is the order's own area here and is replaced below for joined tables.
		this.areaname = order.getAreaName();
		this.begintime = order.getBaseOrder().getStartTime();
		this.webid = order.getWebOrderId();
		{
			// Privilege data of the bill operation and of the reopt operation; each block is
			// skipped when its FoodOpInfo is null, leaving the empty defaults.
			FoodOpInfo billInfo = order.getBillInfo();
			if (billInfo != null) {
				billPrivelegeId = billInfo.getPrivilegeId();
				billPrivelegeName = billInfo.getPrivilegeName();
			}
			FoodOpInfo reoptInfo = order.getReoptInfo();
			if (reoptInfo != null) {
				reoptPrivelegeId = reoptInfo.getPrivilegeId();
				reoptPrivelegeName = reoptInfo.getPrivilegeName();
				this.reoptId = reoptInfo.getOpId();
				this.reoptName = reoptInfo.getOpName();
			}
		}
		//若是联台
		if (order.isJoinTable()) {
			joinTableInfo = order.getJoinTableInfo();
			if (joinTableInfo != null) {
				ArrayList<ServerOrder> orders = joinTableInfo.getOrders();
				StringBuilder areaSb = new StringBuilder();
				// Each joined order adds 、 plus its area name, and substring(1) drops the leading
				// separator, so Hall and Room give Hall、Room; an empty list gives an empty string.
				for (ServerOrder itemOrder : orders) {
					areaSb.append("、").append(itemOrder.getTableInfo().getAreaName());
				}
				this.areaname = areaSb.length() > 0 ? areaSb.substring(1) : "";
			}
		}
		// vipwipevip is computed whenever a BillArg exists, but it only lowers discountamounts
		// when the vip id is present and VIP prices are in use; e.g. a balance of 10 turns 80 into
		// 70.
		if (billArg != null) {
			this.discountReason = billArg.getDiscountReason();
			vipwipevip = getVippriceNeedPriceBalance(foods);
			if (billArg.getVipId() != null && billArg.getVipId().trim().length() > 0 && billArg.getVip() != null && billArg.getVip().isUseVipPrice()) {
				this.discountamounts -= vipwipevip;
			}
		}
		if (foods != null && foods.length > 0) {// 累加所有套餐中菜品的折扣
			for (int i = 0; i < foods.length; i++)
				if (foods[i].getFoodproperty() == 1) {
					comboFoodDiscount += foods[i].getCombodiscount();
				}
		}
	}

	/**
	 * Same steps as the shorter constructor, plus two more: odd change is folded into the pays,
	 * and extend is built from the same inputs at the end. payMethods must be non-null when the
	 * order has odd change and no type 0 pay, since the fallback loops over it.
	 */
	public CloudServerOrder(ServerOrder order, boolean getPayUrl, PayRealCalc payRealCalc, PrintCategory[] printCategorys, List<User> userList, List<Dic> foodTypes, PayMethod[] payMethods) {
		this.billid = order.getBillId();
		this.cleartime = order.getClearTime();
		this.dinnertabelname = order.getTableInfo().getDisplayName();
		this.dinnertabelcode = order.getTableInfo().getName();
		this.discountmony = order.getDiscountMony();
		this.dutyid = order.getDutyId();
		this.optime = order.getBaseOrder().getStartTime();
		this.finishtime = order.getFinishTime();
		if (order.isJoinTable()) {
			this.dinnertabelcode = "联" + (order.getBaseOrder() != null ? (order.getBaseOrder().getJoinTableInfo() != null ? order.getBaseOrder().getJoinTableInfo().getId() : "") : "") + "(" + order.getTableInfo().getName() + ")";
		}
		this.giftmony = order.getGiftMony();
		this.memo = order.toBase64WithVersion(74);
		this.needmony = order.getFoodNeedMoney();
		if (order.getPhoneOrder() != null) {
			this.needmony = order.getNeedMony();
		}
		this.oldtableid = order.getOldTableId();
		this.openid = order.getOpenId();
		this.optionnum = order.getOption() | 0x8000;
		this.ordertime = order.getOrderTime();
		this.overflowgroupon = order.getOverFlowGroupon();
		this.people = order.getPeople();
		this.amountstotal = order.getBillRealMoney(payRealCalc);
		this.discountamounts = order.getNeedMony() - order.getDiscountMony();
		this.recievemony = order.getRealMoney();
		if (order.isOut()) {
			OutOrderSimpleInfo outOrder = order.getOutOrderSimpleInfo();
			if (outOrder != null) {
				discountmony -= outOrder.getDiscountMoney();
				discountamounts += outOrder.getDiscountMoney();
				needmony += outOrder.getMealMoney() + outOrder.getSendMoney();
				recievemony -= outOrder.getDiscountMoney();
			}
		}
		this.starttime = order.getStartTime();
		this.tableid = order.getTableId();
		this.waiterid = order.getBaseOrder().getWaiterId();
		this.wipemethod = order.getWipeMethod();
		this.wipemethodwipe = order.getWipeMethodwipe();
		this.wipemony = order.getWipeMony();
		this.vipid = order.getVipId();
		this.servicecharge = order.getServiceChargeValue();
		this.creditid = order.getCreditId();
		this.freereason = order.getFreeReason();
		this.consumptiondatetime = order.getFinishTime();
		this.personname = "";
		this.source = "";
		if (this.amountstotal > 0) {
			this.isnoinvoice = ((order.getOption() & 0x400) == 0x400);
		} else {
			this.isnoinvoice = false;
		}
		this.invoiceamounts = (this.isnoinvoice ? this.amountstotal : 0);
		if (invoiceamounts > 0.009) {
			invoiceamounts = BigDecimal4To3To2.DoubleValueTo2(invoiceamounts);
		}
		this.invoicecount = 0;
		this.reoptReason = order.getReoptReason();
		readPay(order.getPays(), getPayUrl, order.getPreordainWeixinPay());
		// 当有找零的时候  从现金中扣除找零
		if (order.getOddChange() != 0) {
			boolean haveCash = false;
			for (CloudPay item : pays) {
				if (item != null && item.getType() == 0) {
					haveCash = true;
					item.setMoney(item.getMoney() - order.getOddChange());
					break;
				}
			}
			//如果没有现金  增加现金支付
			if (!haveCash) {
				// The new entry takes the first pay method whose rtype is TYPE_CASH and a negative
				// amount, e.g. odd change 15 gives -15; if no method matches, tempPay is appended
				// with the values the no-arg CloudPay leaves.
				CloudPay tempPay = new CloudPay();
				for (PayMethod payMethod : payMethods) {
					if (payMethod.getRtype() == PayMethod.TYPE_CASH) {
						tempPay.setPaymethodid(payMethod.getId());
						tempPay.setMoney(0 - order.getOddChange());
						tempPay.setType(0);
						tempPay.setName(payMethod.getName());
						break;
					}
				}
				// pays is reassigned to what mergeArray returns for the old pays plus tempPay.
				pays = CloudPay.READER.mergeArray(pays, new CloudPay[]{tempPay});
			}
		}
		readDiscount(order.getDiscounts());
		order.getAllFoods();
		ArrayList<CloudSingleOrder> sos = new ArrayList<CloudSingleOrder>(order.size());
		boolean isFree = order.isFree();
		BillArg billArg = order.getCalcBillArg();
		SingleDiscount[] singleDiscounts2 = billArg == null ? null : billArg.getSingleDiscounts();
		readFood(null, order.getFoods(), sos, 0, 0, isFree, singleDiscounts2, billArg != null && billArg.getVipId() != null && billArg.getVipId().trim().length() > 0, billArg != null && billArg.getVip() != null && billArg.getVip().isUseVipPrice(), order);
		readCombo(order.getComboFoods(), sos, isFree, singleDiscounts2, billArg != null && billArg.getVipId() != null && billArg.getVipId().trim().length() > 0, billArg != null && billArg.getVip() != null && billArg.getVip().isUseVipPrice());
		if (isFree) {
			this.giftmony = 0;
		}
		this.foods = sos.toArray(new CloudSingleOrder[sos.size()]);

		// Unlike the shorter constructor, this branch also requires getJoinTableInfo() to be
		// non-null; otherwise the order's own commission is used.
		if (order.isJoinTable() && order.getJoinTableInfo() != null) {
			ArrayList<ServerOrder> serverOrders = order.getBaseOrder().getJoinTableInfo().getOrders();
			if (serverOrders != null && serverOrders.size() > 0) {
				for (ServerOrder serverOrder : serverOrders) {
					FoodCommission commission = serverOrder.getCommission();
					if (commission != null) {
						cuttype = commission.getType() + "";
						cutamounts += (commission.getValue() / 100.0);
						cutid = commission.getNumberId();
						cutname = commission.getName();
					}
				}
			}
		} else {
			FoodCommission fc = order.getCommission();
			if (fc != null) {
				cuttype = fc.getType() + "";
				cutamounts = (fc.getValue() / 100.0);
				cutid = fc.getNumberId();
				cutname = fc.getName();
			}

		}

		this.waitername = order.getOpenerName();
		this.billpersonname = order.getCashierInfo().getName();
		this.creditname = order.getCreditName();
		this.areaname = order.getAreaName();
		this.begintime = order.getBaseOrder().getStartTime();
		this.webid = order.getWebOrderId();
		{
			FoodOpInfo billInfo = order.getBillInfo();
			if (billInfo != null) {
				billPrivelegeId = billInfo.getPrivilegeId();
				billPrivelegeName = billInfo.getPrivilegeName();
			}
			FoodOpInfo reoptInfo = order.getReoptInfo();
			if (reoptInfo != null) {
				reoptPrivelegeId = reoptInfo.getPrivilegeId();
				reoptPrivelegeName = reoptInfo.getPrivilegeName();
				this.reoptId = reoptInfo.getOpId();
				this.reoptName = reoptInfo.getOpName();
			}
		}
		//若是联台
		if (order.isJoinTable()) {
			joinTableInfo = order.getJoinTableInfo();
			if (joinTableInfo != null) {
				ArrayList<ServerOrder> orders = joinTableInfo.getOrders();
				StringBuilder areaSb = new StringBuilder();
				for (ServerOrder itemOrder : orders) {
					areaSb.append("、").append(itemOrder.getTableInfo().getAreaName());
				}
				this.areaname = areaSb.length() > 0 ? areaSb.substring(1) : "";
			}
		}
		if (billArg != null) {
			this.discountReason = billArg.getDiscountReason();
			vipwipevip = getVippriceNeedPriceBalance(foods);
			if (billArg.getVipId() != null && billArg.getVipId().trim().length() > 0 && billArg.getVip() != null && billArg.getVip().isUseVipPrice()) {
				this.discountamounts -= vipwipevip;
			}
		}
		if (foods != null && foods.length > 0) {// 累加所有套餐中菜品的折扣
			for (int i = 0; i < foods.length; i++)
				if (foods[i].getFoodproperty() == 1) {
					comboFoodDiscount += foods[i].getCombodiscount();
				}
		}
		// Only this constructor fills extend, handing it the same order, payRealCalc and lookup
		// lists and arrays it received.
		extend = new NewCloudServerOrder(order, payRealCalc, printCategorys, userList, foodTypes, payMethods);
	}

	@Override
	public CloudServerOrder newObject() {
		return new CloudServerOrder();
	}

	@Override
	public CloudServerOrder[] newArray(int length) {
		return new CloudServerOrder[length];
	}

	/**
	 * Adds (need - vipprice) * num for plain foods (0) and combo headers (2), skipping combo
	 * members (1) so each combo counts once. Example: need 30, vipprice 25, num 2 adds 10. The
	 * constructors always pass the array built from sos, never null.
	 */
	private double getVippriceNeedPriceBalance(CloudSingleOrder[] foods) {
		double balance = 0;
		for (CloudSingleOrder cloudSingleOrder : foods) {
			if (cloudSingleOrder.getFoodproperty() == 0 || cloudSingleOrder.getFoodproperty() == 2) {
				balance += (cloudSingleOrder.getNeed() - cloudSingleOrder.getVipprice()) * cloudSingleOrder.getNum();
			}
		}
		return balance;
	}

	/**
	 * Wraps one SingleOrder in a CloudSingleOrder, then overwrites foodproperty with combo and
	 * ordernum with comboId, sets the 0x8000 option bit and appends the line to sos. A null input
	 * adds nothing and returns null, which callers must check.
	 */
	private CloudSingleOrder readSingleFood(SingleOrder singleOrder, ArrayList<CloudSingleOrder> sos, int combo, int comboId, boolean isFree, SingleDiscount[] singleDiscounts, boolean isVipCalc, boolean isUseVipPrice, ServerOrder order) {
		CloudSingleOrder cloudSingleOrder = null;
		if (singleOrder != null) {
			cloudSingleOrder = new CloudSingleOrder(singleOrder, isFree, singleDiscounts, combo, isVipCalc, isUseVipPrice, order);
			cloudSingleOrder.setFoodproperty(combo);
			cloudSingleOrder.setOrdernum(comboId);
			cloudSingleOrder.setOptionnum(cloudSingleOrder.getOptionnum() | 0x8000);
			sos.add(cloudSingleOrder);
		}
		return cloudSingleOrder;
	}

	/**
	 * Reads every line in pfoods through readSingleFood with the same tags. When comboOrder is
	 * given, each added line also gets the group number that the combo's ComboFood reports for its
	 * item id. A null array adds nothing.
	 */
	private void readFood(ComboOrder comboOrder, SingleOrder[] pfoods, ArrayList<CloudSingleOrder> sos, int combo, int comboId, boolean isFree, SingleDiscount[] singleDiscounts, boolean isVipCalc, boolean isUseVipPrice, ServerOrder order) {
		if (pfoods != null) {
			int size = pfoods.length;
			for (int i = 0; i < size; i++) {
				SingleOrder singleOrder = pfoods[i];
				CloudSingleOrder cloudSingleOrder = readSingleFood(singleOrder, sos, combo, comboId, isFree, singleDiscounts, isVipCalc, isUseVipPrice, order);
				if (comboOrder != null && cloudSingleOrder != null) {
					ComboFood comboFood = comboOrder.getComboInfo();
					cloudSingleOrder.setComboGroupNo(comboFood.getGroupNo(singleOrder.getItemid()));
				}
			}
		}
	}

	/**
	 * For each non-null combo at index i, adds the combo itself as a header (foodproperty 2) and
	 * then its details (foodproperty 1), both with ordernum i + 1. Null slots add nothing but
	 * still use up their number, so two combos with a null between them get 1 and 3.
	 */
	private void readCombo(ComboOrder[] pfoods, ArrayList<CloudSingleOrder> sos, boolean isFree, SingleDiscount[] singleDiscounts, boolean isVipCalc, boolean isUseVipPrice) {
		if (pfoods != null) {
			int size = pfoods.length;
			for (int i = 0; i < size; i++) {
				ComboOrder comboOrder = pfoods[i];
				if (comboOrder != null) {
					// The ComboOrder is passed as a SingleOrder, and both header and details get a
					// null order; details also get no single discounts.
					readSingleFood(comboOrder, sos, 2, i + 1, isFree, singleDiscounts, isVipCalc, isUseVipPrice, null);
					readFood(comboOrder, comboOrder.getDetails(), sos, 1, i + 1, isFree, null, isVipCalc, isUseVipPrice, null);
				}
			}
		}
	}

	/**
	 * Builds a CloudDiscountDetail array of the same length; null entries stay null, and a null
	 * input leaves discounts unset.
	 */
	private void readDiscount(DisCount[] pdiscounts) {
		if (pdiscounts != null) {
			int size = pdiscounts.length;
			this.discounts = new CloudDiscountDetail[size];
			for (int i = 0; i < size; i++) {
				DisCount discount = pdiscounts[i];
				if (discount != null) {
					this.discounts[i] = new CloudDiscountDetail(discount);
				}
			}
		}
	}

	/**
	 * Copies pays one by one into an array of the same length. When getPayUrl is set and more than
	 * 0.009 of preordained money is left, TYPE_WEIXIN pays are matched against it: a pay not above
	 * the remainder becomes a null slot, and the first larger one keeps only the excess while the
	 * remainder drops to 0. Example: preordained 30 with TYPE_WEIXIN pays 20 and 50 gives null and
	 * 40.
	 */
	private void readPay(Pay[] ppays, boolean getPayUrl, float preordainWeixinPay) {
		if (ppays != null) {
			int size = ppays.length;
			this.pays = new CloudPay[size];
			for (int i = 0; i < size; i++) {
				Pay pay = ppays[i];
				if (pay != null) {
					if (getPayUrl && pay.getPm().getRtype() == PayMethod.TYPE_WEIXIN && preordainWeixinPay > 0.009) {
						if (pay.getMoney() <= preordainWeixinPay) {
							preordainWeixinPay -= pay.getMoney();
						} else {
							this.pays[i] = new CloudPay(pay, getPayUrl);
							this.pays[i].setMoney(pay.getMoney() - preordainWeixinPay);
							preordainWeixinPay = 0;
						}
					} else {
						this.pays[i] = new CloudPay(pay, getPayUrl);
					}
				}
			}
		}
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			result = true;
			dout.writeUTF(this.billid);
			dout.writeLong(this.cleartime);
			dout.writeUTF(this.dinnertabelname);
			dout.writeUTF(this.dinnertabelcode);
			dout.writeDouble(this.discountmony);
			dout.writeUTF(this.dutyid);
			dout.writeLong(this.optime);
			dout.writeLong(this.finishtime);
			dout.writeDouble(this.giftmony);
			dout.writeUTF(this.memo);
			dout.writeDouble(this.needmony);
			dout.writeUTF(this.oldtableid);
			dout.writeUTF(this.openid);
			dout.writeInt(this.optionnum);
			dout.writeLong(this.ordertime);
			dout.writeDouble(this.overflowgroupon);
			dout.writeInt(this.people);
			dout.writeDouble(this.amountstotal);
			dout.writeDouble(this.discountamounts);
			dout.writeDouble(this.recievemony);
			dout.writeLong(this.starttime);
			dout.writeUTF(this.tableid);
			dout.writeUTF(this.waiterid);
			dout.writeInt(this.wipemethod);
			dout.writeDouble(this.wipemethodwipe);
			dout.writeDouble(this.wipemony);
			dout.writeUTF(this.vipid);
			dout.writeDouble(this.servicecharge);
			dout.writeDouble(this.vipwipevip);
			dout.writeUTF(this.creditid);
			dout.writeUTF(this.freereason);
			dout.writeLong(this.consumptiondatetime);
			dout.writeUTF(this.personname);
			dout.writeUTF(this.source);
			dout.writeBoolean(this.isnoinvoice);
			dout.writeDouble(this.invoiceamounts);
			dout.writeInt(this.invoicecount);
			writeSaveableArray(dout, this.foods);
			writeSaveableArray(dout, this.discounts);
			writeSaveableArray(dout, this.pays);
			dout.writeUTF(this.cuttype);
			dout.writeDouble(this.cutamounts);
			dout.writeUTF(this.cutid);
			dout.writeUTF(this.cutname);
			dout.writeUTF(this.waitername);
			dout.writeUTF(this.billpersonname);
			dout.writeUTF(this.creditname);
			dout.writeUTF(this.areaname);
			dout.writeLong(this.begintime);
			dout.writeUTF(this.webid);
			dout.writeUTF(reoptReason);
			dout.writeUTF(this.billPrivelegeId);
			dout.writeUTF(this.billPrivelegeName);
			dout.writeUTF(this.reoptId);
			dout.writeUTF(this.reoptName);
			dout.writeUTF(this.reoptPrivelegeId);
			dout.writeUTF(this.reoptPrivelegeName);
			// The flag is true for null, so read builds the object only when it reads false.
			dout.writeBoolean(joinTableInfo == null);
			if (joinTableInfo != null) {
				joinTableInfo.write(dout);
			}
			dout.writeDouble(this.comboFoodDiscount);
			dout.writeBoolean(this.extend == null);
			if (this.extend != null) {
				this.extend.write(dout);
			}
		} catch (Throwable r) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result = false;
		try {
			result = true;
			dout.writeUTF(this.billid);
			dout.writeLong(this.cleartime);
			dout.writeUTF(this.dinnertabelname);
			dout.writeUTF(this.dinnertabelcode);
			dout.writeDouble(this.discountmony);
			dout.writeUTF(this.dutyid);
			dout.writeLong(this.optime);
			dout.writeLong(this.finishtime);
			dout.writeDouble(this.giftmony);
			dout.writeUTF(this.memo);
			dout.writeDouble(this.needmony);
			dout.writeUTF(this.oldtableid);
			dout.writeUTF(this.openid);
			dout.writeInt(this.optionnum);
			dout.writeLong(this.ordertime);
			dout.writeDouble(this.overflowgroupon);
			dout.writeInt(this.people);
			dout.writeDouble(this.amountstotal);
			dout.writeDouble(this.discountamounts);
			dout.writeDouble(this.recievemony);
			dout.writeLong(this.starttime);
			dout.writeUTF(this.tableid);
			dout.writeUTF(this.waiterid);
			dout.writeInt(this.wipemethod);
			dout.writeDouble(this.wipemethodwipe);
			dout.writeDouble(this.wipemony);
			dout.writeUTF(this.vipid);
			dout.writeDouble(this.servicecharge);
			dout.writeDouble(this.vipwipevip);
			dout.writeUTF(this.creditid);
			dout.writeUTF(this.freereason);
			dout.writeLong(this.consumptiondatetime);
			dout.writeUTF(this.personname);
			dout.writeUTF(this.source);
			dout.writeBoolean(this.isnoinvoice);
			dout.writeDouble(this.invoiceamounts);
			dout.writeInt(this.invoicecount);
			writeSaveableArray(dout, this.foods, version);
			writeSaveableArray(dout, this.discounts, version);
			writeSaveableArray(dout, this.pays, version);
			dout.writeUTF(this.cuttype);
			dout.writeDouble(this.cutamounts);
			dout.writeUTF(this.cutid);
			dout.writeUTF(this.cutname);
			dout.writeUTF(this.waitername);
			dout.writeUTF(this.billpersonname);
			dout.writeUTF(this.creditname);
			dout.writeUTF(this.areaname);
			dout.writeLong(this.begintime);
			dout.writeUTF(this.webid);
			dout.writeUTF(reoptReason);
			dout.writeUTF(this.billPrivelegeId);
			dout.writeUTF(this.billPrivelegeName);
			dout.writeUTF(this.reoptId);
			dout.writeUTF(this.reoptName);
			dout.writeUTF(this.reoptPrivelegeId);
			dout.writeUTF(this.reoptPrivelegeName);
			dout.writeBoolean(joinTableInfo == null);
			if (joinTableInfo != null) {
				joinTableInfo.write(dout);
			}
			dout.writeDouble(this.comboFoodDiscount);
			dout.writeBoolean(this.extend == null);
			if (this.extend != null) {
				this.extend.write(dout);
			}
		} catch (Throwable r) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			this.billid = din.readUTF();
			this.cleartime = din.readLong();
			this.dinnertabelname = din.readUTF();
			this.dinnertabelcode = din.readUTF();
			this.discountmony = din.readDouble();
			this.dutyid = din.readUTF();
			this.optime = din.readLong();
			this.finishtime = din.readLong();
			this.giftmony = din.readDouble();
			this.memo = din.readUTF();
			this.needmony = din.readDouble();
			this.oldtableid = din.readUTF();
			this.openid = din.readUTF();
			this.optionnum = din.readInt();
			this.ordertime = din.readLong();
			this.overflowgroupon = din.readDouble();
			this.people = din.readInt();
			this.amountstotal = din.readDouble();
			this.discountamounts = din.readDouble();
			this.recievemony = din.readDouble();
			this.starttime = din.readLong();
			this.tableid = din.readUTF();
			this.waiterid = din.readUTF();
			this.wipemethod = din.readInt();
			this.wipemethodwipe = din.readDouble();
			this.wipemony = din.readDouble();
			this.vipid = din.readUTF();
			this.servicecharge = din.readDouble();
			this.vipwipevip = din.readDouble();
			this.creditid = din.readUTF();
			this.freereason = din.readUTF();
			this.consumptiondatetime = din.readLong();
			this.personname = din.readUTF();
			this.source = din.readUTF();
			this.isnoinvoice = din.readBoolean();
			this.invoiceamounts = din.readDouble();
			this.invoicecount = din.readInt();
			// Arrays come back through each element type's READER, the counterpart of
			// writeSaveableArray on the writing side.
			this.foods = CloudSingleOrder.READER.readArray(din);
			this.discounts = CloudDiscountDetail.READER.readArray(din);
			this.pays = CloudPay.READER.readArray(din);
			this.cuttype = din.readUTF();
			this.cutamounts = din.readDouble();
			this.cutid = din.readUTF();
			this.cutname = din.readUTF();
			this.waitername = din.readUTF();
			this.billpersonname = din.readUTF();
			this.creditname = din.readUTF();
			this.areaname = din.readUTF();
			this.begintime = din.readLong();
			this.webid = din.readUTF();
			this.reoptReason = din.readUTF();
			this.billPrivelegeId = din.readUTF();
			this.billPrivelegeName = din.readUTF();
			this.reoptId = din.readUTF();
			this.reoptName = din.readUTF();
			this.reoptPrivelegeId = din.readUTF();
			this.reoptPrivelegeName = din.readUTF();
			// A false flag means the writer had a joinTableInfo; a fresh one comes from
			// JoinTableInfo.READER and reads its own data next.
			if (!din.readBoolean()) {
				this.joinTableInfo = JoinTableInfo.READER.newObject();
				joinTableInfo.read(din);
			}
			this.comboFoodDiscount = din.readDouble();
			// Same flag rule for extend; when the flag is true, extend keeps its current value
			// rather than being reset to null.
			if (!din.readBoolean()) {
				this.extend = NewCloudServerOrder.READER.newObject();
				this.extend.read(din);
			}
			result = true;
		} catch (Throwable r) {
		}
		return result;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try {
			this.billid = din.readUTF();
			this.cleartime = din.readLong();
			this.dinnertabelname = din.readUTF();
			this.dinnertabelcode = din.readUTF();
			this.discountmony = din.readDouble();
			this.dutyid = din.readUTF();
			this.optime = din.readLong();
			this.finishtime = din.readLong();
			this.giftmony = din.readDouble();
			this.memo = din.readUTF();
			this.needmony = din.readDouble();
			this.oldtableid = din.readUTF();
			this.openid = din.readUTF();
			this.optionnum = din.readInt();
			this.ordertime = din.readLong();
			this.overflowgroupon = din.readDouble();
			this.people = din.readInt();
			this.amountstotal = din.readDouble();
			this.discountamounts = din.readDouble();
			this.recievemony = din.readDouble();
			this.starttime = din.readLong();
			this.tableid = din.readUTF();
			this.waiterid = din.readUTF();
			this.wipemethod = din.readInt();
			this.wipemethodwipe = din.readDouble();
			this.wipemony = din.readDouble();
			this.vipid = din.readUTF();
			this.servicecharge = din.readDouble();
			this.vipwipevip = din.readDouble();
			this.creditid = din.readUTF();
			this.freereason = din.readUTF();
			this.consumptiondatetime = din.readLong();
			this.personname = din.readUTF();
			this.source = din.readUTF();
			this.isnoinvoice = din.readBoolean();
			this.invoiceamounts = din.readDouble();
			this.invoicecount = din.readInt();
			this.foods = CloudSingleOrder.READER.readArray(din, version);
			this.discounts = CloudDiscountDetail.READER.readArray(din, version);
			this.pays = CloudPay.READER.readArray(din, version);
			this.cuttype = din.readUTF();
			this.cutamounts = din.readDouble();
			this.cutid = din.readUTF();
			this.cutname = din.readUTF();
			this.waitername = din.readUTF();
			this.billpersonname = din.readUTF();
			this.creditname = din.readUTF();
			this.areaname = din.readUTF();
			this.begintime = din.readLong();
			this.webid = din.readUTF();
			this.reoptReason = din.readUTF();
			this.billPrivelegeId = din.readUTF();
			this.billPrivelegeName = din.readUTF();
			this.reoptId = din.readUTF();
			this.reoptName = din.readUTF();
			this.reoptPrivelegeId = din.readUTF();
			this.reoptPrivelegeName = din.readUTF();
			if (!din.readBoolean()) {
				this.joinTableInfo = JoinTableInfo.READER.newObject();
				joinTableInfo.read(din);
			}
			this.comboFoodDiscount = din.readDouble();
			if (!din.readBoolean()) {
				this.extend = NewCloudServerOrder.READER.newObject();
				this.extend.read(din);
			}
			result = true;
		} catch (Throwable r) {
		}
		return result;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			this.billid = din.readUTF("billid");
			this.cleartime = din.readLong("cleartime");
			this.dinnertabelname = din.readUTF("dinnertabelname");
			this.dinnertabelcode = din.readUTF("dinnertabelcode");
			this.discountmony = din.readDouble("discountmony");
			this.dutyid = din.readUTF("dutyid");
			this.optime = din.readLong("optime");
			this.finishtime = din.readLong("finishtime");
			this.giftmony = din.readDouble("giftmony");
			this.memo = din.readUTF("memo");
			this.needmony = din.readDouble("needmony");
			this.oldtableid = din.readUTF("oldtableid");
			this.openid = din.readUTF("openid");
			this.optionnum = din.readInt("optionnum");
			this.ordertime = din.readLong("ordertime");
			this.overflowgroupon = din.readDouble("overflowgroupon");
			this.people = din.readInt("people");
			this.amountstotal = din.readDouble("amountstotal");
			this.discountamounts = din.readDouble("discountamounts");
			this.recievemony = din.readDouble("recievemony");
			this.starttime = din.readLong("starttime");
			this.tableid = din.readUTF("tableid");
			this.waiterid = din.readUTF("waiterid");
			this.wipemethod = din.readInt("wipemethod");
			this.wipemethodwipe = din.readDouble("wipemethodwipe");
			this.wipemony = din.readDouble("wipemony");
			this.vipid = din.readUTF("vipid");
			this.servicecharge = din.readDouble("servicecharge");
			this.vipwipevip = din.readDouble("vipwipevip");
			this.creditid = din.readUTF("creditid");
			this.freereason = din.readUTF("freereason");
			this.consumptiondatetime = din.readLong("consumptiondatetime");
			this.personname = din.readUTF("personname");
			this.source = din.readUTF("source");
			this.isnoinvoice = din.readBoolean("isnoinvoice");
			this.invoiceamounts = din.readDouble("invoiceamounts");
			this.invoicecount = din.readInt("invoicecount");
			this.foods = din.readSaveableArray("foods", CloudSingleOrder.READER);
			this.discounts = din.readSaveableArray("discounts", CloudDiscountDetail.READER);
			this.pays = din.readSaveableArray("pays", CloudPay.READER);
			this.cuttype = din.readUTF("cuttype");
			this.cutamounts = din.readDouble("cutamounts");
			this.cutid = din.readUTF("cutid");
			this.cutname = din.readUTF("cutname");
			this.waitername = din.readUTF("waitername");
			this.billpersonname = din.readUTF("billpersonname");
			this.creditname = din.readUTF("creditname");
			this.areaname = din.readUTF("areaname");
			this.begintime = din.readLong("begintime");
			this.webid = din.readUTF("webid");
			this.reoptReason = din.readUTF("reoptReason");
			this.billPrivelegeId = din.readUTF("billPrivelegeId");
			this.billPrivelegeName = din.readUTF("billPrivelegeName");
			this.reoptId = din.readUTF("reoptId");
			this.reoptName = din.readUTF("reoptName");
			this.reoptPrivelegeId = din.readUTF("reoptPrivelegeId");
			this.reoptPrivelegeName = din.readUTF("reoptPrivelegeName");
			this.joinTableInfo = din.readSaveable("joinTableInfo", JoinTableInfo.READER);
			this.discountReason = din.readUTF("discountReason");
			this.comboFoodDiscount = din.readDouble("comboFoodDiscount");
			this.extend = din.readSaveable("extend", NewCloudServerOrder.READER);
		} catch (Throwable r) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("billid", this.billid);
			dout.put("cleartime", this.cleartime);
			dout.put("dinnertabelname", this.dinnertabelname);
			dout.put("dinnertabelcode", this.dinnertabelcode);
			dout.put("discountmony", this.discountmony);
			dout.put("dutyid", this.dutyid);
			dout.put("optime", this.optime);
			dout.put("finishtime", this.finishtime);
			dout.put("giftmony", this.giftmony);
			dout.put("memo", this.memo);
			dout.put("needmony", this.needmony);
			dout.put("oldtableid", this.oldtableid);
			dout.put("openid", this.openid);
			dout.put("optionnum", this.optionnum);
			dout.put("ordertime", this.ordertime);
			dout.put("overflowgroupon", this.overflowgroupon);
			dout.put("people", this.people);
			dout.put("amountstotal", this.amountstotal);
			dout.put("discountamounts", this.discountamounts);
			dout.put("recievemony", this.recievemony);
			dout.put("starttime", this.starttime);
			dout.put("tableid", this.tableid);
			dout.put("waiterid", this.waiterid);
			dout.put("wipemethod", this.wipemethod);
			dout.put("wipemethodwipe", this.wipemethodwipe);
			dout.put("wipemony", this.wipemony);
			dout.put("vipid", this.vipid);
			dout.put("servicecharge", this.servicecharge);
			dout.put("vipwipevip", this.vipwipevip);
			dout.put("creditid", this.creditid);
			dout.put("freereason", this.freereason);
			dout.put("consumptiondatetime", this.consumptiondatetime);
			dout.put("personname", this.personname);
			dout.put("source", this.source);
			dout.put("isnoinvoice", this.isnoinvoice);
			dout.put("invoiceamounts", this.invoiceamounts);
			dout.put("invoicecount", this.invoicecount);
			dout.put("foods", this.foods);
			dout.put("discounts", this.discounts);
			dout.put("pays", this.pays);
			dout.put("cuttype", this.cuttype);
			dout.put("cutamounts", this.cutamounts);
			dout.put("cutid", this.cutid);
			dout.put("cutname", this.cutname);
			dout.put("waitername", this.waitername);
			dout.put("billpersonname", this.billpersonname);
			dout.put("creditname", this.creditname);
			dout.put("areaname", this.areaname);
			dout.put("begintime", this.begintime);
			dout.put("webid", this.webid);
			dout.put("reoptReason", this.reoptReason);
			dout.put("billPrivelegeId", this.billPrivelegeId);
			dout.put("billPrivelegeName", this.billPrivelegeName);
			dout.put("reoptId", this.reoptId);
			dout.put("reoptName", this.reoptName);
			dout.put("reoptPrivelegeId", this.reoptPrivelegeId);
			dout.put("reoptPrivelegeName", this.reoptPrivelegeName);
			dout.put("joinTableInfo", this.joinTableInfo);
			dout.put("discountReason", this.discountReason);
			dout.put("comboFoodDiscount", this.comboFoodDiscount);
			dout.put("extend", this.extend);
		} catch (Throwable r) {
			dout = null;
		}
		return dout;
	}

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public long getCleartime() {
		return cleartime;
	}

	public void setCleartime(long cleartime) {
		this.cleartime = cleartime;
	}

	public String getDinnertabelname() {
		return dinnertabelname;
	}

	public void setDinnertabelname(String dinnertabelname) {
		this.dinnertabelname = dinnertabelname;
	}

	/**
	 * For joined tables this holds the 联id(name) form built by the constructors rather than the
	 * plain table name.
	 */
	public String getDinnertabelcode() {
		return dinnertabelcode;
	}

	public void setDinnertabelcode(String dinnertabelcode) {
		this.dinnertabelcode = dinnertabelcode;
	}

	public double getDiscountmony() {
		return discountmony;
	}

	public void setDiscountmony(double discountmony) {
		this.discountmony = discountmony;
	}

	public String getDutyid() {
		return dutyid;
	}

	public void setDutyid(String dutyid) {
		this.dutyid = dutyid;
	}

	public long getOptime() {
		return optime;
	}

	public void setOptime(long optime) {
		this.optime = optime;
	}

	public long getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(long finishtime) {
		this.finishtime = finishtime;
	}

	public double getGiftmony() {
		return giftmony;
	}

	public void setGiftmony(double giftmony) {
		this.giftmony = giftmony;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public double getNeedmony() {
		return needmony;
	}

	public void setNeedmony(double needmony) {
		this.needmony = needmony;
	}

	public String getOldtableid() {
		return oldtableid;
	}

	public void setOldtableid(String oldtableid) {
		this.oldtableid = oldtableid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	/**
	 * Includes the 0x8000 bit set by the constructors; setOptionnum stores the value exactly as
	 * given.
	 */
	public int getOptionnum() {
		return optionnum;
	}

	public void setOptionnum(int optionnum) {
		this.optionnum = optionnum;
	}

	public long getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(long ordertime) {
		this.ordertime = ordertime;
	}

	public double getOverflowgroupon() {
		return overflowgroupon;
	}

	public void setOverflowgroupon(double overflowgroupon) {
		this.overflowgroupon = overflowgroupon;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public double getAmountstotal() {
		return amountstotal;
	}

	public void setAmountstotal(double amountstotal) {
		this.amountstotal = amountstotal;
	}

	/**
	 * After construction this is need money minus discount money with the out-order and VIP
	 * adjustments applied.
	 */
	public double getDiscountamounts() {
		return discountamounts;
	}

	public void setDiscountamounts(double discountamounts) {
		this.discountamounts = discountamounts;
	}

	public double getRecievemony() {
		return recievemony;
	}

	public void setRecievemony(double recievemony) {
		this.recievemony = recievemony;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public String getWaiterid() {
		return waiterid;
	}

	public void setWaiterid(String waiterid) {
		this.waiterid = waiterid;
	}

	public int getWipemethod() {
		return wipemethod;
	}

	public void setWipemethod(int wipemethod) {
		this.wipemethod = wipemethod;
	}

	public double getWipemethodwipe() {
		return wipemethodwipe;
	}

	public void setWipemethodwipe(double wipemethodwipe) {
		this.wipemethodwipe = wipemethodwipe;
	}

	public double getWipemony() {
		return wipemony;
	}

	public void setWipemony(double wipemony) {
		this.wipemony = wipemony;
	}

	public String getVipid() {
		return vipid;
	}

	public void setVipid(String vipid) {
		this.vipid = vipid;
	}

	public double getServicecharge() {
		return servicecharge;
	}

	public void setServicecharge(double servicecharge) {
		this.servicecharge = servicecharge;
	}

	/**
	 * Stays 0 when the order had no BillArg.
	 */
	public double getVipwipevip() {
		return vipwipevip;
	}

	public void setVipwipevip(double vipwipevip) {
		this.vipwipevip = vipwipevip;
	}

	public String getCreditid() {
		return creditid;
	}

	public void setCreditid(String creditid) {
		this.creditid = creditid;
	}

	public String getFreereason() {
		return freereason;
	}

	public void setFreereason(String freereason) {
		this.freereason = freereason;
	}

	public long getConsumptiondatetime() {
		return consumptiondatetime;
	}

	public void setConsumptiondatetime(long consumptiondatetime) {
		this.consumptiondatetime = consumptiondatetime;
	}

	public String getPersonname() {
		return personname;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * isnoinvoice and invoiceamounts are set together by the constructors, while these setters
	 * change them independently.
	 */
	public boolean isIsnoinvoice() {
		return isnoinvoice;
	}

	public void setIsnoinvoice(boolean isnoinvoice) {
		this.isnoinvoice = isnoinvoice;
	}

	public double getInvoiceamounts() {
		return invoiceamounts;
	}

	public void setInvoiceamounts(double invoiceamounts) {
		this.invoiceamounts = invoiceamounts;
	}

	public int getInvoicecount() {
		return invoicecount;
	}

	public void setInvoicecount(int invoicecount) {
		this.invoicecount = invoicecount;
	}

	/**
	 * Returns the internal array itself, so changes to its elements show up in later writes.
	 */
	public CloudSingleOrder[] getFoods() {
		return foods;
	}

	public void setFoods(CloudSingleOrder[] foods) {
		this.foods = foods;
	}

	/**
	 * Null when the order had no discount array; otherwise the same length with null slots for
	 * null entries.
	 */
	public CloudDiscountDetail[] getDiscounts() {
		return discounts;
	}

	public void setDiscounts(CloudDiscountDetail[] discounts) {
		this.discounts = discounts;
	}

	/**
	 * May contain null slots from readPay; the odd-change step only touches non-null entries.
	 */
	public CloudPay[] getPays() {
		return pays;
	}

	public void setPays(CloudPay[] pays) {
		this.pays = pays;
	}

	public String getCuttype() {
		return cuttype;
	}

	public void setCuttype(String cuttype) {
		this.cuttype = cuttype;
	}

	/**
	 * Already divided by 100 from the commission value.
	 */
	public double getCutamounts() {
		return cutamounts;
	}

	public void setCutamounts(double cutamounts) {
		this.cutamounts = cutamounts;
	}

	public String getCutid() {
		return cutid;
	}

	public void setCutid(String cutid) {
		this.cutid = cutid;
	}

	public String getCutname() {
		return cutname;
	}

	public void setCutname(String cutname) {
		this.cutname = cutname;
	}

	public String getWaitername() {
		return waitername;
	}

	public void setWaitername(String waitername) {
		this.waitername = waitername;
	}

	public String getBillpersonname() {
		return billpersonname;
	}

	public void setBillpersonname(String billpersonname) {
		this.billpersonname = billpersonname;
	}

	public String getCreditname() {
		return creditname;
	}

	public void setCreditname(String creditname) {
		this.creditname = creditname;
	}

	/**
	 * For joined tables this is the 、-joined list of all joined areas.
	 */
	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public String getWebid() {
		return webid;
	}

	public void setWebid(String webid) {
		this.webid = webid;
	}

	public String getReoptReason() {
		return reoptReason;
	}

	public void setReoptReason(String reoptReason) {
		this.reoptReason = reoptReason;
	}

	public String getBillPrivelegeId() {
		return billPrivelegeId;
	}

	public void setBillPrivelegeId(String billPrivelegeId) {
		this.billPrivelegeId = billPrivelegeId;
	}

	public String getBillPrivelegeName() {
		return billPrivelegeName;
	}

	public void setBillPrivelegeName(String billPrivelegeName) {
		this.billPrivelegeName = billPrivelegeName;
	}

	public String getReoptId() {
		return reoptId;
	}

	public void setReoptId(String reoptId) {
		this.reoptId = reoptId;
	}

	public String getReoptName() {
		return reoptName;
	}

	public void setReoptName(String reoptName) {
		this.reoptName = reoptName;
	}

	public String getReoptPrivelegeId() {
		return reoptPrivelegeId;
	}

	public void setReoptPrivelegeId(String reoptPrivelegeId) {
		this.reoptPrivelegeId = reoptPrivelegeId;
	}

	public String getReoptPrivelegeName() {
		return reoptPrivelegeName;
	}

	public void setReoptPrivelegeName(String reoptPrivelegeName) {
		this.reoptPrivelegeName = reoptPrivelegeName;
	}

	/**
	 * Null for records built by the shorter constructor unless a reader or setter filled it.
	 */
	public NewCloudServerOrder getExtend() {
		return extend;
	}

	public void setExtend(NewCloudServerOrder extend) {
		this.extend = extend;
	}
}
