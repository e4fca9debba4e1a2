/*
 * Builds sample PrintArgument objects for print previews from built-in demo data rather than real
 * orders. getArguments maps an integer code to one private builder; most builders share lazily
 * created, cached sample objects (user, table, area, vip, foods, combos, pays and two
 * ServerOrders), so repeated previews reuse the same instances. Builders that need a changed view
 * of a cached order either copy the item they alter or save and restore the order option around
 * the call. The out field is shared state read by the orders' getOutOption and by
 * updateDisplayName, so it must be set before, and cleared after, any build that relies on it.
 */
package com.px.print.view.model.impl;

import com.chen.util.ArrayIterator;
import com.chen.util.ArrayTool;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.credit.CreditPrintData;
import com.px.db.Commodity;
import com.px.db.VipDutyInfo;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.duty.VipDuty;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.FoodSellDetail;
import com.px.order.OutOrderInfo;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.order.VipPayInfo;
import com.px.order.out.DiscountInfo;
import com.px.order.out.SingleOutOrder;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.TimeFoodSheetTravoler;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.argument.BillArgument;
import com.px.print.argument.CancelFoodFullArgument;
import com.px.print.argument.CreditArgument;
import com.px.print.argument.DaySheetArgument;
import com.px.print.argument.DepositArgument;
import com.px.print.argument.FoodFullArgument;
import com.px.print.argument.FoodInfoLableArgument;
import com.px.print.argument.GuestListArgument;
import com.px.print.argument.MergeTableArgument;
import com.px.print.argument.OutOrderArgument;
import com.px.print.argument.SwitchDutyArgument;
import com.px.print.argument.SwitchFoodArgument;
import com.px.print.argument.SwitchTableArgument;
import com.px.print.argument.TableInfoLableArgument;
import com.px.print.argument.TimeFoodSheetArgument;
import com.px.print.argument.VipChargeArgument;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipOrder;
import com.px.vip.VipOrderTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 数据提供者，使用模拟数据创建打印参数
 */
public class DataProvider {
	private static final String TAG = "DataProvider";
	private User mUser;
	private Table mTable;
	private Area mArea;
	private Vip mVip;
	private Food mFood;
	/**
	 * Cached sample orders, one per vip flag, created on the first getServerOrder call with that
	 * flag and then reused for every later preview.
	 */
	private ServerOrder mOrder;
	private ServerOrder mVipOrder;
	private SingleOrder[] mFoods;
	private ComboOrder[] mCombos;
	private Pay[] mPays;
	private PayMethod[] mPayMethods;
	private final PrintType printType;
	/**
	 * Supplies the hotel id, the pre-server flag and the table module's areas and tables to the
	 * builders that put links or real table data on the page.
	 */
	private final PxClientModuleManager context;
	private SingleOutOrder[] mOutFoods;

	/**
	 * Every builder passes printType on to the argument classes, so the PrintSource given here
	 * decides the settings and shop details that all previews use.
	 */
	public DataProvider(PxClientModuleManager context, PrintSource source) {
		this.context = context;
		printType = new PrintType(source);
	}

	/**
	 * Codes with no case, for example 9, fall through to null, so callers must handle a null
	 * argument; 6 and 29 share the same builder.
	 */
	public PrintArgument getArguments(int type) {
		switch (type) {
			case 1:
				return getDutyArgument();
			case 2:
				return getBillArgument(false, false);
			case 3:
				return getBillArgument(true, false);
			case 4:
				return getFoodListArgument();
			case 5:
				return getFoodMergeArgument();
			case 6:
			case 29:
				return getFoodSplitArgument(false, false);
			case 7:
				return getSwitchTableArgument();
			case 8:
				return getMergeTableArgument();
			case 10:
				return getTableUrgeArgument();
			case 11:
				return getFoodUrgeArgument();
			case 12:
				return getFoodGiftOrCancelArgument(8);
			case 13:
				return getVipChargeArgument();
			case 14:
				return getVipPayArgument();
			case 15:
				return getBillArgument(false, true);
			case 16:
				return getFoodSwitchArgument();
			case 17:
				return getBillArgument(true, true);
			case 18:
				return getSubFoodArgument();
			case 23:
				return getDaySheetArgument();
			case 31:
				return getFoodGiftOrCancelArgument(4);
			case 32:
				return getFoodSplitArgument(true, false);
			case 39:
				return getOutOrderArgument();
			case 42:
				return getTimeFoodSheetArgument();
			case 45:
				return getCreditStrikeArgument();
			case 46:
				return getCreditFreeArgument();
			case 47:
				return getCreditTransferArgument();
			case 49:
				return getFoodCancelTableArgument();
			case 52:
				return getFoodInfoLabelArgument();
			case 53:
				return getTableInfoLabelArgument();
			case 55:
				return getDepositArgument();
			case 10006:
				return getFoodSplitArgument(false, true);
		}
		return null;
	}

	/**
	 * Both bill variants reuse the cached order for the given vip flag; the vip flag decides
	 * whether that order also carries vip discounts, vip pays and vip pay info.
	 */
	private PrintArgument getBillArgument(boolean preBill, boolean vip) {
		Table table = getTable();
		ServerOrder order = getServerOrder(table, preBill, vip);
		return BillArgument.getBillArgument(printType, order, false, preBill, false);
	}

	private PrintArgument getFoodListArgument() {
		Table table = getTable();
		ServerOrder order = getServerOrder(table, true, false);
		return new GuestListArgument(printType, order, order.getFoods(), order.getComboFoods(), false)
				.getPrintArgument(0);
	}

	/**
	 * Read at call time by the anonymous getOutOption override and by updateDisplayName, so it
	 * affects cached orders built earlier; builders that set it reset it to false before
	 * returning.
	 */
	private boolean out;

	private PrintArgument getFoodMergeArgument() {
		out = true;
		Table table = getTable();
		ServerOrder order = getServerOrder(table, true, false);
		// The option is widened with bit 4 only for this one call and restored right after,
		// because the order is cached and other previews must see the original value.
		int option = order.getOption();
		order.setOption(option | 4);
		PrintArgument ret = FoodFullArgument.getFoodListArgument(printType.getPrintSource(), order,
				order.getFoods(), order.getComboFoods(), null, false, "菜类名称");
		order.setOption(option);
		out = false;
		return ret;
	}

	/**
	 * label decorates a copied combo with an extra practice on its third detail, and wait sets bit
	 * 1 on a detail; each change is made on a copy, so the cached order's combo stays unchanged.
	 * With both flags false the cached detail is passed as is. out is set only when label is false
	 * but is reset either way.
	 */
	private PrintArgument getFoodSplitArgument(boolean label, boolean wait) {
		if (!label) {
			out = true;
		}
		ServerOrder order = getServerOrder(getTable(), true, false);
		// Index 2 needs a combo with at least three details; getComboFood supplies exactly three
		// items.
		ComboOrder comboFood = order.getComboFoods()[0];
		SingleOrder food = comboFood.getDetails()[2];
		if (label) {
			comboFood = (ComboOrder) comboFood.copy();
			FoodPractice sp = new FoodPractice();
			sp.setName("加珍珠");
			comboFood.getDetails()[2].setPractices(new FoodPractice[]{sp});
			food = comboFood.getDetails()[2];
		} else if (wait) {//等锅
			food = food.copy();
		}
		if (wait) {
			food.setOption(food.getOption() | 1);
		}
		int option = order.getOption();
		order.setOption(option | 4);
		PrintArgument ret = printType.getFoodUrgeArgument(order, comboFood, food, null, false, "(1/3)");
		order.setOption(option);
		out = false;
		return ret;
	}

	/**
	 * The cached food is 1000 with vip price 900 and the order has num 10, so the array carries
	 * 10.0, 9.0, num 10.0, need 100.0 (10 × 1000 / 100) and vip total 90.0 (10 × 900 / 100). The
	 * slots are matched only by their position in the array.
	 */
	private PrintArgument getSubFoodArgument() {
		Food food = getFood();
		SingleOrder singleOrder = getSingleOrder(food.getCommodity());
		return new ArrayPrintArgument(new Object[]{singleOrder.getName(), singleOrder.getOptionString(),
				Float.valueOf(food.getPrice() / 100f), Float.valueOf(food.getVipPrice() / 100f),
				Float.valueOf(singleOrder.getNum()), getUnit(), Float.valueOf(singleOrder.getNeed()),
				Float.valueOf(singleOrder.getNum() * food.getVipPrice() / 100f),
				singleOrder.getDetailId(), singleOrder.getMethod(), singleOrder.getMemo(),
				timel(), TimeTool.time(singleOrder.getOpTime()), getUser().getPrintName(), getUser().getPrintName()});
	}

	/**
	 * The shown remaining balance is the vip's remain plus 120, so the sample vip with 200 prints
	 * 320.
	 */
	private PrintArgument getVipPayArgument() {//会员消费
		Vip vip = getVip();
		return new ArrayPrintArgument(new Object[]{
				vip.getId(), vip.getPhone(), vip.getName(), timel(),
				Integer.valueOf(100),
				Double.valueOf(vip.getRemain() + 120),
				"正常"// 状态
		});
	}

	private PrintArgument getVipChargeArgument() {
		return new VipChargeArgument(printType, getVipCharge(getVip()), "POS").getPrintArgument(0);
	}

	/**
	 * This and the other no-argument getters create their sample object on first use and return
	 * the same instance afterwards.
	 */
	private User getUser() {
		if (mUser == null) {
			mUser = new User();
			mUser.setDisplayName("张三");
			mUser.setNumberId("888");
			mUser.setName("张三");
		}
		return mUser;
	}

	private Table getTable() {
		if (mTable == null) {
			mTable = new Table();
			mTable.setDisplayName("VIP桌");
			mTable.setName("001");
			mTable.setNumber(4);
			mTable.setArea(getArea());
		}
		return mTable;
	}

	private Area getArea() {
		if (mArea == null) {
			mArea = new Area();
			mArea.setName("一层");
		}
		return mArea;
	}

	private Vip getVip() {
		if (mVip == null) {
			mVip = new Vip();
			mVip.setName("李四");
			mVip.setRemain(200);
			mVip.setScore(500);
			mVip.setPhone("13800000001");
			mVip.setId("6200000000000000001");
			mVip.setLevel("金卡");
		}
		return mVip;
	}

	private Food getFood() {
		if (mFood == null) {
			mFood = getFood("菲力", "热菜", "份", 1000, 900);
		}
		return mFood;
	}

	/**
	 * The id is set to the name, so two foods built with the same name get the same id.
	 */
	private Food getFood(String name, String type, String unit, int price, int vipPrice) {
		Food food = new Food();
		food.setName(name);
		food.setPrice(price);
		food.setVipPrice(vipPrice);
		food.setUnit(unit);
		food.setFoodType(type);
		food.setId(name);
		return food;
	}

	/**
	 * The underlying food uses price for both its normal and vip price, while the item itself
	 * carries comboPrice; item prices and nums are later divided by 100 when totals are computed.
	 */
	private ComboFoodItem newComboFoodItem(String name, String type, String unit,
										   int price, int comboPrice, int num, int itemId, String groupName) {
		ComboFoodItem ret = new ComboFoodItem();
		Food food = getFood(name, type, unit, price, price);
		ret.getFoodInfo().copyData(food.getCommodity());
		ret.setNum(num);
		ret.setPrice(comboPrice);
		ret.setVipPrice(comboPrice);
		ret.setItemid(itemId);
		ret.setGroupName(groupName);
		return ret;
	}

	/**
	 * Not cached, so each call returns a new combo. The price is the sum of item price × num / 100
	 * in integer arithmetic: 900 × 100 / 100 + 900 × 100 / 100 + 800 × 300 / 100 = 900 + 900 +
	 * 2400 = 4200.
	 */
	private ComboFood getComboFood() {
		ComboFood cf = new ComboFood();
		cf.setId("01");
		cf.setName("特色套餐");
		cf.setType(ComboFood.TYPE_MULTI_GROUP);
		ComboFoodItem item = newComboFoodItem("油焖大虾", "热菜", "份", 1000, 900, 100, 1, "热菜组");
		item.getFoodInfo().setOption(2);
		cf.setItems(new ComboFoodItem[]{
				item,
				newComboFoodItem("拍黄瓜", "凉菜", "盘", 1000, 900, 100, 2, "凉菜组"),
				newComboFoodItem("奶茶", "饮料", "杯", 800, 800, 300, 3, "")
		});
		int price = 0;
		ComboFoodItem[] items = cf.getItems();
		for (int i = 0; i < items.length; i++) {
			price += items[i].getPrice() * items[i].getNum() / 100;
		}
		cf.setPrice(price);
		cf.setVipPrice(price);
		return cf;
	}

	private SingleOrder getSingleOrder(Commodity foodInfo) {
		return getSingleOrder(foodInfo, 10, 0, 100);
	}

	/**
	 * need is num × the food's price / 100, so num 3 at price 1000 gives 30.0; getComboOrder later
	 * overwrites need with the item price.
	 */
	private SingleOrder getSingleOrder(Commodity foodInfo, float num, int option, int quickFinishId) {
		SingleOrder so = new SingleOrder();
		so.setOption(option);
		so.setNum(num);
		so.setNeed(so.getNum() * foodInfo.getPrice() / 100f);
		so.setMethod(getMethod());
		so.setDetailId("123");
		so.setStartTime(System.currentTimeMillis());
		so.getFoodInfo().copyData(foodInfo);
		so.setQuickFinishId(quickFinishId);
		return so;
	}

	private String getMethod() {
		return "不加辣";
	}

	private String getUnit() {
		return "份";
	}

	private String timel() {
		return TimeTool.time2(System.currentTimeMillis());
	}

	/**
	 * The card falls back to the phone number only when the id is empty; remain is the vip's
	 * remain plus 100, so 200 becomes 300.
	 */
	private VipCharge getVipCharge(Vip vip) {
		VipCharge vc = new VipCharge();
		vc.setName(vip.getName());
		vc.setCard(vip.getId().isEmpty() ? vip.getPhone() : vip.getId());
		vc.setChargeMethod("现金");
		vc.setMoney(500);
		vc.setRemain(vip.getRemain() + 100);
		vc.setTime(System.currentTimeMillis());
		vc.setUid(vip.getPid());
		return vc;
	}

	/**
	 * The first call for each vip flag builds and caches the order; later calls, whatever table is
	 * passed, return that same instance with only the table display name refreshed from out.
	 */
	private ServerOrder getServerOrder(Table table, boolean preBill, boolean vip) {
		ServerOrder order;
		if (vip) {
			if (mVipOrder != null) {
				return updateDisplayName(mVipOrder);
			}
		} else {
			if (mOrder != null) {
				return updateDisplayName(mOrder);
			}
		}
		// getOutOption is overridden so that while out is true it returns the table display name,
		// otherwise the normal value; it is evaluated when a printer calls it, not when the order
		// is built.
		order = new ServerOrder() {
			@Override
			public String getOutOption() {
				return DataProvider.this.out ? getTableDisplayName() : super.getOutOption();
			}
		};
		String tableName = "001";
		if (vip) {
			mVipOrder = order;
		} else {
			mOrder = order;
		}
		OutOrderSimpleInfo outInfo = new OutOrderSimpleInfo();
		outInfo.setTakeId("123456");
		outInfo.setSendRequest("立即送达");
		order.setOutOrderSimpleInfo(outInfo);
		order.setSerialId(33);
		order.addOrderCount();
		order.getTableInfo().setName(tableName);
		order.getTableInfo().setDisplayName(out ? "美团外卖" : "贵宾桌");
		// The cloud-pay link uses a prefixed host when the client is set to the pre server, then
		// appends the hotel id from client settings and the table name.
		String qrcode = "http://" + (context.getClientSetModule().isPreServer() ? "pre." : "")
				+ "dc.ordering.example/?sid=6&hotelid="
				+ context.getClientSetModule().getRSet().getHotelId() + "&tn=" + tableName;
		order.setCloudPayUrl(qrcode);
		order.setMemo("少放盐");
		order.setInvoiceTitle("示例餐饮有限公司");
		order.setRedUrl("http://www.qq.com");
		order.setPayOption(3);
		ServiceCharge serviceCharge = new ServiceCharge();
		serviceCharge.setValue(1000);
		serviceCharge.setType(ServiceCharge.TYPE_ABSOLUTE);
		order.setServiceCharge(serviceCharge);
		order.getBaseOrder().setOpenerName(getUser().getDisplayName());
		order.getCashierInfo().setName(getUser().getDisplayName());
		order.getBaseOrder().setWaiterName(getUser().getDisplayName());
		order.getBaseOrder().setBothStartTime(TimeTool.currentTimeMillis());
		order.setOrderTime(TimeTool.currentTimeMillis());
		int[] options = new int[]{
				0,
				4,
				16
		};
		order.setOption(options[0]);
		order.setDayID(200);
		order.setCardId("888");

		DisCount fullDiscount = new DisCount();
		DisCountDetail detail = new DisCountDetail();
		detail.setDiscount(90);
		detail.setType(DisCountDetail.TYPE_ALL);
		fullDiscount.setName("9折");
		fullDiscount.setType(DisCount.TYPE_ALL);
		fullDiscount.setDetails(new DisCountDetail[]{detail});
		order.setDiscounds(new DisCount[]{fullDiscount});

		// getFoods and getCombos return cached arrays, so both cached orders hold the same item
		// objects, and the discounts set on them below are those of whichever order was built
		// last.
		SingleOrder[] foods = getFoods();
		ComboOrder[] combos = getCombos();

		float need = 0;
		float gift = 0;
		float discount = 0;
		// Cancelled items are skipped, gift items add only to gift, and every other item gets a
		// 10% full discount; for example need 30 gives 3.0. With vip, num 3 at prices 1000/900
		// adds a price discount of 3 × 100 / 100 = 3.0 and a further 3 × 900 × 0.2 / 100 = 5.4, so
		// 8.4 more.
		for (int i = 0; i < foods.length; i++) {
			SingleOrder so = foods[i];
			if (so.isCancel()) continue;
			if (so.isGift()) {
				gift += so.getNeed();
			} else {
				FoodDiscount fd = new FoodDiscount();
				fd.setFullDiscount(so.getNeed() * 0.1F);
				discount += fd.getFullDiscount();
				if (vip) {
					fd.setVipPriceDiscount(so.getNum() *
							(so.getFoodInfo().getPrice() - so.getFoodInfo().getVipPrice()) / 100F);
					fd.setVipDiscountDiscount(so.getNum() *
							so.getFoodInfo().getVipPrice() * 0.2F / 100F);
					fd.setVipDiscount(fd.getVipPriceDiscount() + fd.getVipDiscountDiscount());
					discount += fd.getVipDiscount();
				}
				so.setDiscounts(fd);
				need += so.getNeed();
			}
		}
		for (int i = 0; i < combos.length; i++) {
			ComboOrder combo = combos[i];
			if (combo.isCancel()) continue;
			if (combo.isGift()) {
				gift += combo.getNeed();
			} else {
				FoodDiscount fd = new FoodDiscount();
				// Combos get only the 10% full discount, no vip part; the sample combo's need of
				// 42 gives 4.2.
				fd.setFullDiscount(combo.getNeed() * 0.1F);
				discount += fd.getFullDiscount();
				combo.setDiscounts(fd);
				need += combo.getNeed();
			}
		}
		// Gift amounts are folded back in, so the need amount covers every item that is not
		// cancelled, while the gift amount is also kept separately.
		need += gift;
		order.setTableId(table.getSortId());
		order.setOldTableId(table.getSortId());
		order.setBillId("1000000001");
		order.setFoods(foods);
		order.setComboFoods(combos);
		order.setOpenId("");
		order.setStartTime(System.currentTimeMillis() - 30 * 60000);
		order.setPeople(2);
		order.setFinishTime(System.currentTimeMillis());
		order.setNeedMony(need);
		// The discount amount is stored as need minus the summed discounts, i.e. the value left
		// after discounts.
		order.setDiscountMony(need - discount);
		order.setDeposit(new Deposit(100f, "", System.currentTimeMillis()));
		order.setGiftMony(gift);
		order.setWaiterId(getUser().getNumberId());
		order.setWipeMony(3);
		Pay[] pays;
		if (vip) {
			pays = getVipPays();
		} else {
			pays = getPays();
		}
		order.setPays(pays);
		// The received amount is the plain sum of getMoney over all pays, including the extra vip
		// pay entries when vip is true.
		float recieve = 0;
		for (int i = 0; i < pays.length; i++) {
			recieve += pays[i].getMoney();
		}
		order.setRecieveMony(recieve);
		if (vip) {
			order.setVipPayInfo(getVipPayInfo());
			order.setVipName(order.getVipPayInfo().getVip().getName());
		}
		return order;
	}

	/**
	 * Called on cache hits so that a reused order shows the display name that matches the current
	 * out flag.
	 */
	private ServerOrder updateDisplayName(ServerOrder order) {
		if (order != null) {
			TableInfo info = order.getTableInfo();
			if (info != null) {
				info.setDisplayName(out ? "美团外卖" : "贵宾桌");
			}
		}
		return order;
	}

	/**
	 * The destination table is a copy of the source with another display name; both sides print
	 * with the cached non-vip order.
	 */
	private PrintArgument getSwitchTableArgument() {
		Table src = getTable();
		Table dst = new Table();
		dst.copyData(src);
		dst.setDisplayName("贵宾桌");
		dst.setArea(getArea());
		return new SwitchTableArgument(printType, src, dst, getUser(), getServerOrder(src, false, false))
				.getPrintArgument(0);
	}

	private PrintArgument getTableUrgeArgument() {
		Table table = getTable();
		ServerOrder order = getServerOrder(table, true, false);
		return FoodFullArgument.getFoodListArgument(printType.getPrintSource(), order,
				order.getFoods(), order.getComboFoods(), getUser(), false, null);
	}

	private PrintArgument getFoodUrgeArgument() {
		Table table = getTable();
		ServerOrder order = getServerOrder(table, true, false);
		return printType.getFoodUrgeArgument(order, null, order.getFoods()[0], getUser(), false);
	}

	/**
	 * The first food is copied before its option is replaced, keeping the cached order's food
	 * unchanged; option 8 gets the first reason text and any other value gets the second.
	 */
	private PrintArgument getFoodGiftOrCancelArgument(int option) {
		Table table = getTable();
		ServerOrder order = getServerOrder(table, true, false);
		SingleOrder so = order.getFoods()[0].copy();
		so.setOption(option);
		User user = getUser();
		FoodOpInfo op = new FoodOpInfo();
		op.setOpTime(TimeTool.currentTimeMillis());
		op.setOpId(user.getNumberId());
		op.setOpName(user.getName());
		so.setOpInfo(op);
		if (option == 8) {
			op.setReason("上菜慢");
		}else{
			op.setReason("餐厅活动");
		}
		return printType.getFoodUrgeArgument(order, null, so, null, false);
	}

	private PrintArgument getMergeTableArgument() {
		Table src = getTable();
		Table dst = new Table();
		dst.copyData(src);
		dst.setDisplayName("贵宾桌");
		dst.setArea(getArea());
		return new MergeTableArgument(printType, src, dst,
				getUser(), getServerOrder(src, false, false), getServerOrder(dst, false, false))
				.getPrintArgument(0);
	}

	/**
	 * src and dst both resolve to the same cached non-vip order, so the from and to orders and the
	 * moved foods all come from one instance.
	 */
	private PrintArgument getFoodSwitchArgument() {
		Table src = getTable();
		Table dst = new Table();
		dst.copyData(src);
		dst.setDisplayName("贵宾桌");
		dst.setArea(getArea());
		return SwitchFoodArgument.getFoodSwitchArgument(src, dst, getUser(), getServerOrder(src, false, false),
				getServerOrder(dst, false, false), getServerOrder(dst, false, false).getFoods());
	}

	private FoodSellDetail newFoodSellDetail(String name, String typeName, String foodCategoryName, float num, float need, float real) {
		FoodSellDetail ret = new FoodSellDetail();
		ret.setFoodName(name);
		ret.setFoodType(typeName);
		ret.setFoodCategoryName(foodCategoryName);
		ret.setNum(num);
		ret.setNeed(need);
		ret.setReal(real);
		return ret;
	}

	private FoodSellDetail[] getFoodSellDetail() {
		return new FoodSellDetail[]{
				newFoodSellDetail("番茄炒蛋", "热菜", "热菜大类", 10, 100, 90),
				newFoodSellDetail("拍黄瓜", "凉菜", "凉菜大类", 10, 100, 90),
				newFoodSellDetail("啤酒", "酒水", "酒水大类", 20, 160, 160),
				newFoodSellDetail("宫爆鸡丁", "热菜", "热菜大类", 5, 150, 120),
		};
	}

	/**
	 * With 10 rounds over the five sample pay methods, each method collects 10 × 30 = 300 and the
	 * need amount is 5 × 300 = 1500; people and table counts are both 10.
	 */
	private PrintArgument getDutyArgument() {
		PayMethod[] pms = getPayMethods();
		Duty duty = new Duty();
		float[] prices = new float[pms.length];
		int count = 10;
		int freeCount = 0;
		int creditCount = 0;
		float freeMoney = 0;
		int people = 0;
		float discount = 0;
		for (int i = 0; i < count; i++) {
			people++;
			for (int j = 0; j < pms.length; j++) {
				prices[j] += 30;
			}
		}
		float need = 0;
		for (int i = 0; i < prices.length; i++) {
			need += prices[i];
		}
		DutyInfo di = new DutyInfo();
		duty.setId("12");
		duty.setEndTime(System.currentTimeMillis());
		// The shift starts 8 hours (28,800,000 ms) before its end time; the product fits in an
		// int.
		duty.setStartTime(duty.getEndTime() - 60 * 60 * 1000 * 8);
		duty.setNeedMoney(need);
		duty.setMemo("正常");
		duty.setRealMoney(1000);
		duty.setImprestMoney(1000);
		duty.setToName(getUser().getDisplayName());
		duty.setDutyInfo(di);
		di.setFreeCount(freeCount);
		di.setCreditCount(creditCount);
		di.setFreeMoney(freeMoney);
		di.setPeopleCount(people);
		di.setTableCount(count);
		di.setRecieveDeposit(200);
		di.setBillDeposit(200);
		di.setOldNeedMoney(need);
		di.setNotBillCount(3);
		di.setServiceCharge(50);
		di.setDutyTime("早班");
		duty.setPreMoney(500);
		duty.setImprestMoney(2000);
		PayInfo[] pays = new PayInfo[pms.length];
		for (int i = 0; i < pays.length; i++) {
			PayInfo pi = new PayInfo();
			pays[i] = pi;
			pi.setPayMethod(pms[i]);
			pi.setMoney(prices[i]);
			pi.setCount(count);
			// Methods whose isDiscount is true get no real count or money and add their amount to
			// discount, which is then subtracted from need for the duty info.
			if (!pi.getPayMethod().isDiscount()) {
				pi.setRealCount(count);
				pi.setRealMoney(prices[i]);
			} else {
				discount += pi.getMoney();
			}
		}
		di.setNeedMoney(need - discount);
		di.setPays(pays);
		FoodSellDetail[] foods = getFoodSellDetail();
		// Each count call gets a fresh list from getFoodSells or a grouping method, because count
		// appends a total row to the list it is given.
		di.setFoodSell(count(getFoodSells(foods), "菜品合计："));
		di.setFoodTypeSell(count(getFoodTypeSells(foods), "菜类合计："));
		di.setFoodCategorySell(count(getFoodCategorySells(foods), "打印大类合计："));
		di.setFoodGift(count(getFoodSells(foods), "赠菜合计："));
		di.setFoodCancel(count(getFoodSells(foods), "退菜合计："));
		VipDutyInfo vipDuty = new VipDutyInfo(di.getVipDuty());
		di.setRecieveDeposit(100);
		VipOrderTool.getVipDuty(new ArrayIterator<VipOrder>(getVipOrders()), vipDuty);
		return new SwitchDutyArgument(printType, getUser(), duty, 1000).getPrintArgument(0);
	}

	/**
	 * Adds one total row after the given rows and returns them all as an array, so n rows give n +
	 * 1 entries. For the four sample sales the total has num 45, need 500 and real 460. The input
	 * rows are only read, never changed.
	 */
	private FoodSellDetail[] count(ArrayList<FoodSellDetail> foodTypes, String name) {
		FoodSellDetail fsd = new FoodSellDetail();
		fsd.setFoodId("");
		fsd.setFoodName(name);
		fsd.setFoodType("");
		for (int i = 0; i < foodTypes.size(); i++) {
			FoodSellDetail fd = foodTypes.get(i);
			fsd.addNum(fd.getNum(), false);
			fsd.addReal(fd.getReal(), false);
			fsd.addNeed(fd.getNeed(), false);
			fsd.addDiscount(fd.getDiscount());
			fsd.addGift(fd.getGift());
			fsd.addFree(fd.getFree());
			fsd.addCredit(fd.getCredit());
		}
		foodTypes.add(fsd);
		return foodTypes.toArray(new FoodSellDetail[foodTypes.size()]);
	}

	/**
	 * Built once: the first food, num 3 at 1000, needs 30.0; the second, num 1 at 1000, 10.0; the
	 * third, num 3 at 800, 24.0. Options 0, 4 and 8 go to the orders unchanged.
	 */
	private SingleOrder[] getFoods() {
		if (mFoods == null) {
			Food food = getFood("番茄炒蛋", "热菜", "份", 1000, 900);
			food.getCommodity().setOption(2);
			mFoods = new SingleOrder[]{
					getSingleOrder(food.getCommodity(), 3, 0, 991),
					getSingleOrder(getFood("黄瓜", "凉菜", "盘", 1000, 900).getCommodity(), 1, 4, 992),
					getSingleOrder(getFood("啤酒", "酒水", "瓶", 800, 800).getCommodity(), 3, 8, 993),
			};
		}
		return mFoods;
	}

	private ComboOrder[] getCombos() {
		if (mCombos == null) {
			mCombos = new ComboOrder[]{
					getComboOrder(getComboFood(), 1),
			};
		}
		return mCombos;
	}

	/**
	 * Each detail num is the item num × combo num / 100, so item num 100 with combo num 1 gives
	 * 1.0. need uses the item's combo price: 1 × 900 / 100 = 9 twice and 3 × 800 / 100 = 24, so
	 * the combo needs 42.
	 */
	private ComboOrder getComboOrder(ComboFood comboFood, int num) {
		ComboOrder ret = new ComboOrder();
		ret.setNum(num);
		ret.setFoodId(comboFood.getId());
		ret.setName(comboFood.getName());
		ret.getComboInfo().copyData(comboFood);
		float need = 0;
		ComboFoodItem[] items = comboFood.getItems();
		SingleOrder[] details = new SingleOrder[items.length];
		for (int i = 0; i < details.length; i++) {
			ComboFoodItem item = items[i];
			// Detail orders get option 32 and quick-finish ids 103, 104 and 105 by index; the
			// first two have their method cleared, so only the third keeps the default method
			// text.
			SingleOrder so = getSingleOrder(item.getFoodInfo(), item.getNum() * num / 100f, 32, 103 + i);
			if (i < 2) {
				so.setMethod("");
			}
			so.setNeed(so.getNum() * item.getPrice() / 100f);
			so.setItemid(item.getItemid());
			details[i] = so;
			need += so.getNeed();
		}
		ret.setNeed(need);
		ret.setOption(32);
		ret.setDetails(details);
		return ret;
	}

	private PayMethod[] getPayMethods() {
		if (mPayMethods == null) {
			mPayMethods = new PayMethod[]{
					getPayMethod("现金", 0),
					getPayMethod("刷卡", 1),
					getPayMethod("会员主账户消费", 4),
					getPayMethod("红包", 9),
					getPayMethod("积分抵现", 10)
			};
		}
		return mPayMethods;
	}

	/**
	 * The type code is shifted left one bit before storing, so 9 is stored as 18 and 4 as 8; the
	 * four-argument overload does the same and also sets price and value.
	 */
	private PayMethod getPayMethod(String name, int type) {
		PayMethod ret = new PayMethod();
		ret.setName(name);
		ret.setType(type << 1);
		return ret;
	}

	private PayMethod getPayMethod(String name, int type, float price, float value) {
		PayMethod ret = new PayMethod();
		ret.setName(name);
		ret.setType(type << 1);
		ret.setPrice(price);
		ret.setValue(value);
		return ret;
	}

	private Pay[] getPays() {
		if (mPays == null) {
			mPays = new Pay[]{
					new Pay(getPayMethod("红包", 9), 1),
					new Pay(getPayMethod("现金", 0), 100),
					new Pay(getPayMethod("优惠券", 2, 8, 10), 10),
			};
		}
		return mPays;
	}

	/**
	 * Unlike getPays this array is rebuilt on every call; it holds the three normal pays plus two
	 * more entries.
	 */
	private Pay[] getVipPays() {
		return new Pay[]{
				new Pay(getPayMethod("红包", 9), 1),
				new Pay(getPayMethod("现金", 0), 100),
				new Pay(getPayMethod("优惠券", 2, 8, 10), 10),
				new Pay(getPayMethod("会员主账户消费", 4), 10),
				new Pay(getPayMethod("积分抵现", 10), 1),
		};
	}

	private ArrayList<FoodSellDetail> getFoodSells(FoodSellDetail[] foods) {
		ArrayList<FoodSellDetail> ret = new ArrayList<FoodSellDetail>();
		ret.addAll(Arrays.asList(foods));
		return ret;
	}

	/**
	 * Groups rows by category name, summing need, real and num; the map finds an existing group
	 * and the list keeps first-seen order. The sample gives three groups, the hot one with num 15,
	 * need 250 and real 210.
	 */
	private ArrayList<FoodSellDetail> getFoodCategorySells(FoodSellDetail[] foods) {
		ArrayList<FoodSellDetail> ret = new ArrayList<FoodSellDetail>();
		HashMap<String, FoodSellDetail> typeMap = new HashMap<String, FoodSellDetail>();
		for (int i = 0; i < foods.length; i++) {
			FoodSellDetail fd = foods[i];
			String categoryName = fd.getFoodCategoryName();
			FoodSellDetail old = typeMap.get(categoryName);
			if (old == null) {
				old = new FoodSellDetail();
				old.setFoodType(categoryName);
				old.setFoodName(categoryName);
				typeMap.put(categoryName, old);
				ret.add(old);
			}
			old.setNeed(old.getNeed() + fd.getNeed());
			old.setReal(old.getReal() + fd.getReal());
			old.setNum(old.getNum() + fd.getNum());
		}
		return ret;
	}

	/**
	 * Same grouping as getFoodCategorySells but keyed by food type, which yields the same three
	 * groups for the sample rows.
	 */
	private ArrayList<FoodSellDetail> getFoodTypeSells(FoodSellDetail[] foods) {
		ArrayList<FoodSellDetail> ret = new ArrayList<FoodSellDetail>();
		HashMap<String, FoodSellDetail> typeMap = new HashMap<String, FoodSellDetail>();
		for (int i = 0; i < foods.length; i++) {
			FoodSellDetail fd = foods[i];
			String type = fd.getFoodType();
			FoodSellDetail old = typeMap.get(type);
			if (old == null) {
				old = new FoodSellDetail();
				old.setFoodType(type);
				old.setFoodName(type);
				typeMap.put(type, old);
				ret.add(old);
			}
			old.setNeed(old.getNeed() + fd.getNeed());
			old.setReal(old.getReal() + fd.getReal());
			old.setNum(old.getNum() + fd.getNum());
		}
		return ret;
	}

	private VipPayInfo getVipPayInfo() {
		VipPayInfo ret = new VipPayInfo();
		ret.setScore(100);
		ret.setMoney(10);
		Vip vip = ret.getVip();
		vip.setName("王五");
		vip.setId("123456789");
		vip.setPhone("13800000002");
		vip.setRemain(300);
		vip.setScore(1000);
		vip.setLevel("金卡");
		return ret;
	}

	/**
	 * Nine sample vip orders with fixed amounts, a new array on every call; both the duty and the
	 * daily sheet feed them through VipOrderTool.getVipDuty.
	 */
	private VipOrder[] getVipOrders() {
		return new VipOrder[]{
				newVipOrder(2, 0, 100, 10, 0, 0, 100),
				newVipOrder(2, 1, 200, 20, 0, 0, 0),
				newVipOrder(2, 6, 300, 30, 0, 0, 0),
				newVipOrder(2, 7, 400, 40, 0, 0, 0),
				newVipOrder(1, 0, 0, 0, 100, 0, 0),
				newVipOrder(1, 1, 0, 0, 200, 0, 0),
				newVipOrder(1, 6, 0, 0, 300, 0, 0),
				newVipOrder(1, 8, 0, 0, 50, 0, 0),
				newVipOrder(3, 0, 0, 0, 0, 120, 0),
		};
	}

	private VipOrder newVipOrder(int vipStatus, int payType, double rechargeCount, double rechargeGiftMoney
			, double vipDeposit, double vipWithdraw, long rechargeGiftScore) {
		VipOrder vipOrder = new VipOrder();
		vipOrder.setTime(TimeTool.currentTimeMillis());
		vipOrder.setDutyId("1");
		vipOrder.setNumberId("111");
		vipOrder.setName("测试");
		vipOrder.setType(vipStatus);
		vipOrder.setVipRechargeCount(rechargeCount);
		vipOrder.setVipRechargeGiftMoney(rechargeGiftMoney);
		vipOrder.setVipRechargePayMethod(payType);
		vipOrder.setVipDeposit(vipDeposit);
		vipOrder.setVipWithdrawal(vipWithdraw);
		vipOrder.setVipRechargeGiftScore(rechargeGiftScore);
		return vipOrder;
	}

	/**
	 * Cached daily sheet, built by newNewDailySheet on first use and reused afterwards, including
	 * its time window.
	 */
	private NewDailySheet daySheet;

	private PrintArgument getDaySheetArgument() {
		NewDailySheet dst = newNewDailySheet();
		return new DaySheetArgument(printType, dst).getPrintArgument(0);
	}

	/**
	 * The calls run in order: set the window, checkArg, init with the source's real-calc setting,
	 * feed the cached non-vip order, then end before the sheet is printed. The window covers the 8
	 * hours before now.
	 */
	private PrintArgument getTimeFoodSheetArgument() {
		TimeFoodSheetTravoler sheet = new TimeFoodSheetTravoler();
		sheet.setEndTime(System.currentTimeMillis());
		sheet.setStartTime(sheet.getEndTime() - 8 * 60 * 60 * 1000);
		sheet.setSplitTime(-1);
		sheet.checkArg();
		sheet.init(printType.getPrintSource().getSet().getRealCalc(), false);
		sheet.processOrder(getServerOrder(getTable(), false, false));
		sheet.end();
		return new TimeFoodSheetArgument(printType, sheet).getPrintArgument(0);
	}

	/**
	 * The traveler itself is stored as the sheet; it processes the cached vip order, collects vip
	 * duty figures from the sample vip orders, and ends before its start and end times are set.
	 */
	private NewDailySheet newNewDailySheet() {
		if (daySheet == null) {
			NewDailySheetTravoler tv = new NewDailySheetTravoler(
					printType.getPrintSource().getSet().getRealCalc());
			tv.processOrder(getServerOrder(getTable(), false, true));
			tv.setVipInfo(new VipDuty());
			VipDutyInfo vipDuty = new VipDutyInfo(tv.getVipInfo());
			VipOrderTool.getVipDuty(new ArrayIterator<VipOrder>(getVipOrders()), vipDuty);
			tv.end();
			tv.setEndTime(System.currentTimeMillis());
			tv.setStartTime(tv.getEndTime() - 8 * 60 * 60 * 1000);
			daySheet = tv;
		}
		return daySheet;
	}

	private PrintArgument getOutOrderArgument() {
		OutOrderInfo outOrderInfo = new OutOrderInfo();
		outOrderInfo.setTypeName("美团");
		outOrderInfo.setName("张三");
		outOrderInfo.setPhone("13800000003");
		outOrderInfo.setOrderTime(System.currentTimeMillis() - 8 * 60 * 60 * 1000);
		outOrderInfo.setConfirmOrderTime(System.currentTimeMillis() - 4 * 60 * 60 * 1000);
		outOrderInfo.setAddress("北京市海淀区");
		outOrderInfo.setSendRequest("立即送达");
		outOrderInfo.setPayType(2);
		SingleOutOrder[] outFoods = getOuterFoods();
		outOrderInfo.setFoods(outFoods);
		outOrderInfo.setSendMoney(9);
		outOrderInfo.setMealMoney(2);
		outOrderInfo.setTakeId("123456");
		outOrderInfo.setPays(getPays());
		outOrderInfo.setNeedMoney(60);
		outOrderInfo.setMemo("辣");
		outOrderInfo.setDiscounts(
				new DiscountInfo[]{
						new DiscountInfo("满减优惠", 10),
						new DiscountInfo("新用戶优惠", 5),
				});
		outOrderInfo.setInvoices("示例餐饮");
		outOrderInfo.setTaxPayerId("123");
		outOrderInfo.setActivity("买A送B");
		return new OutOrderArgument(printType, outOrderInfo).getPrintArgument(0);
	}

	/**
	 * Cached like getFoods, with the same quantities and prices, so the money values are 30.0,
	 * 10.0 and 24.0.
	 */
	private SingleOutOrder[] getOuterFoods() {
		if (mOutFoods == null) {
			mOutFoods = new SingleOutOrder[]{
					getSingleOutOrder(getFood("油焖大虾", "热菜", "份", 1000, 900).getCommodity(), 3, 0, 991),
					getSingleOutOrder(getFood("拍黄瓜", "凉菜", "盘", 1000, 900).getCommodity(), 1, 4, 992),
					getSingleOutOrder(getFood("啤酒", "酒水", "瓶", 800, 800).getCommodity(), 3, 8, 993),
			};
		}
		return mOutFoods;
	}

	/**
	 * money is num × the food's price / 100, for example 3 × 1000 / 100 = 30.0.
	 */
	private SingleOutOrder getSingleOutOrder(Commodity foodInfo, float num, int option, int quickFinishId) {
		SingleOutOrder so = new SingleOutOrder();
		so.setNum(num);
		so.setFoodName(foodInfo.getName());
		so.setMoney(so.getNum() * foodInfo.getPrice() / 100f);
		return so;
	}

	private PrintArgument getFoodCancelTableArgument() {
		ServerOrder order = getServerOrder(getTable(), true, false);
		return new CancelFoodFullArgument(printType, order, order.getFoods(), order.getComboFoods()).getPrintArgument(0);
	}

	private PrintArgument getCreditStrikeArgument() {
		return new CreditArgument(printType, getCreditData(10035)).getPrintArgument(0);
	}

	private PrintArgument getCreditFreeArgument() {
		return new CreditArgument(printType, getCreditData(10032)).getPrintArgument(0);
	}

	private PrintArgument getCreditTransferArgument() {
		return new CreditArgument(printType, getCreditData(10033)).getPrintArgument(0);
	}

	private CreditPrintData mCreditData;

	/**
	 * The data is built once and shared by the three credit previews; only the type code is
	 * replaced on each call, so they differ only in type.
	 */
	private CreditPrintData getCreditData(int type) {
		if (mCreditData == null) {
			mCreditData = new CreditPrintData();
			PrintSource source = printType.getPrintSource();
			mCreditData.setAddress(source.getAddress());
			mCreditData.setRestaurantName(source.getRestaurantName());
			mCreditData.setTelePhone(source.getPhone());
			mCreditData.setSlogan(source.getAd());
			mCreditData.setFreeMoney(88);
			mCreditData.setStrikeMoney(88);
			mCreditData.setBalance(120);
			mCreditData.setDebt(60);
			mCreditData.setOperationTime(TimeTool.time2(TimeTool.currentTimeMillis()));
			mCreditData.setCompanyOrPerson("个人");
			mCreditData.setPersonName("王五");
			mCreditData.setInputCompany("个人");
			mCreditData.setInputPerson("张三");
			mCreditData.setOutPutCompany("示例餐饮");
			mCreditData.setOutPutPerson("李四");
			mCreditData.setPayType("现金");
			mCreditData.setReceiveMoney(200);
			mCreditData.setDataList(new String[][]{
					{"1000000001", "60", "结清"},
					{"1000000008", "50", "部分结清"},
			});
		}
		mCreditData.setType(type);
		return mCreditData;
	}

	private PrintArgument getFoodInfoLabelArgument() {
		Food food = new Food();
		food.setId("99");
		food.setName("红烧\u9c91鱼");
		food.setPrice(10000);
		return new FoodInfoLableArgument(printType, food, null, false).getPrintArgument(0);
	}

	/**
	 * The area comes from the table module only when it reports more than one area, and the table
	 * name only when more than one client table exists; otherwise the sample area and name "1" are
	 * used. The name is appended to the link prefix to form the QR content.
	 */
	private PrintArgument getTableInfoLabelArgument() {
		String urlPre = "http://dc.ordering.example/?sid=6&hotelid="
				+ context.getClientSetModule().getRSet().getHotelId() + "&tn=";
		Table table = new Table();
		Area[] mAreas = context.getClientTableModule().getAreas();
		table.setArea(ArrayTool.arrayLength(mAreas) > 1 ? mAreas[0] : getArea());
		ClientTable[] clientTables = context.getClientTableModule().listClientTable();
		table.setName(ArrayTool.arrayLength(clientTables) > 1 ? clientTables[0].getName() : "1");
		String qrcode = urlPre + table.getName();
		return new TableInfoLableArgument(printType, table, qrcode).getPrintArgument(0);
	}

	public PrintType getPrintType() {
		return printType;
	}

	/**
	 * The deposit's update time is read from the cached sample table's start time, and its money
	 * is fixed at 1000.
	 */
	private PrintArgument getDepositArgument() {
		return new DepositArgument(printType, getDeposit(getTable()), getTable(), getTable().getNumber()).getPrintArgument(0);
	}

	private Deposit getDeposit(Table table) {
		Deposit d = new Deposit();
		d.setUpdateTime(table.getStartTime());
		d.setMoney(1000);
		d.setMemo("hehe");
		return d;
	}
}
