/*
 * Builds a day-sheet summary from server orders passed one at a time to processOrder, then
 * finished by end. Each order that passes the optional checker filter adds to the inherited totals
 * for bill counts, people, wipe, discounts, need and real money, and each of its payments is added
 * to a total chosen by its pay method type. Item lines feed three routes: the inherited gift,
 * cancel and discount tallies, a per-food-type breakdown held in the maps and list here, and three
 * DaySheetFoodProcess helpers that keep the sold, gift and cancelled item lists. The superclass
 * groupon array is only filled when end runs.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.StringTool;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.DailySheet;
import com.px.order.FoodDiscount;
import com.px.order.FoodSellDetail;
import com.px.order.Groupon;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class DaySheetTravoler extends DailySheet implements DataTravoler<ServerOrder> {
    private static final String TAG = "DaySheetTravoler";

    /**
     * Groupon entries in first-seen order; grouponMap points at the same objects by pay method id,
     * so each method gets exactly one entry.
     */
    private final ArrayList<Groupon> gps = new ArrayList<>();
    private final HashMap<String, Groupon> grouponMap = new HashMap<>(8);
    /**
     * Maps a food id to its shared per-type detail, so only the first item of a food resolves its
     * type; typeTypeMap finds that detail by type name, and foodTypeList holds the details in
     * creation order.
     */
    private final HashMap<String, FoodSellDetail> foodTypeMap = new HashMap<>(1024);
    private final HashMap<String, FoodSellDetail> typeTypeMap = new HashMap<>(64);
    private final ArrayList<FoodSellDetail> foodTypeList = new ArrayList<>(64);
    
    private final PxModuleManager context;
    private final DaySheetFoodProcess foodProcess;
    private final DaySheetFoodProcess giftProcess;
    private final DaySheetFoodProcess cancelProcess;
    private final String numberId;
    private final PayRealCalc payRealCalc;
    private double vipGiftMoney = 0;
    /**
     * Used only by newObject; every final field stays null, so only the public constructor sets up
     * what processOrder uses.
     */
    private DaySheetTravoler() {
    	context = null;
    	this.foodProcess = null;
    	this.giftProcess = null;
    	this.cancelProcess = null;
    	this.numberId = null;
    	payRealCalc = null;
    }
    
    public DaySheetTravoler(PxModuleManager context
			, long startTime, long endTime, String numberId) {
    	this.context = context;
		this.startTime= startTime;
		this.endTime = endTime;
		this.foodProcess = new DaySheetFoodProcess(false);
		this.giftProcess = new DaySheetFoodProcess(true);
		this.cancelProcess = new DaySheetFoodProcess(false);
		// A null or empty number id becomes null, which processOrder reads as "no checker filter".
		this.numberId = !StringTool.isNotEmpty(numberId) ? null : numberId;
		// The real-money rule is read once here and applied to every order through
		// getBillRealMoney.
		this.payRealCalc = context.getSetModule().getSet().getRealCalc();
	}
    
    @Override
	public DaySheetTravoler newObject() {
		return new DaySheetTravoler();
	}

	@Override
	public DaySheetTravoler[] newArray(int size) {
		return new DaySheetTravoler[size];
	}
	
	/**
	 * Adds each non-combo item's gift, cancel or discount to the inherited tallies, then sends
	 * every item that is not cancelled to the per-type breakdown.
	 */
	private void processFoods(ServerOrder order, SingleOrder[] sfs, boolean isCombo, boolean isFreeBill
			, long orderRealNoOther, long orderReal, long otherDiscounts) {
		if(sfs == null) {
			return;
		}
		for (int j = 0; j < sfs.length; j++) {
			SingleOrder sub = sfs[j];
			// Combo tallies were already added in processCombos, so this guard stops them being
			// counted a second time when combos come through here.
			if(!isCombo) {
				if (sub.isGift()) {
					gift += sub.getOldNeed();
				} else if (sub.isCancel()) {
					cancel += sub.getOldNeed();
				} else if(!isFreeBill){
					discounts.add(sub.getDiscounts());
				}
			}
			if (!sub.isCancel()) {
				processFoodType(order, sub, isCombo, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
			}
		}
	}
	
	/**
	 * Sends cancelled combos only to the cancel list and all others to both the sold and gift
	 * helpers; null entries are skipped.
	 */
	private void processComboFood(ServerOrder order, ComboOrder[] cbos, boolean isFreeBill
			, long orderRealNoOther, long orderReal, long otherDiscounts) {
		if(cbos == null) {
			return;
		}
		for (int j = 0; j < cbos.length; j++) {
			ComboOrder cbo = cbos[j];
			if(cbo == null){
				continue;
			}
			if(cbo.isCancel()){
				cancelProcess.processComboFood(order, cbo, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
			}else {
				foodProcess.processComboFood(order, cbo, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
				giftProcess.processComboFood(order, cbo, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
			}
		}
	}
	/**
	 * Same routing as processComboFood, for single items, passing false for the combo flag.
	 */
	private void processSingleFood(ServerOrder order, SingleOrder[] cbos, boolean isFreeBill
			, long orderRealNoOther, long orderReal, long otherDiscounts) {
		if(cbos == null) {
			return;
		}
		for (int j = 0; j < cbos.length; j++) {
			SingleOrder sub = cbos[j];
			if(sub == null){
				continue;
			}
			if(sub.isCancel()){
				cancelProcess.processSingleFood(order, sub, false, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
			}else {
				foodProcess.processSingleFood(order, sub, false, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
				giftProcess.processSingleFood(order, sub, false, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
			}
		}
	}

	/**
	 * Finds or creates the per-type detail for this item and adds its count, need, and one of
	 * gift, free, credit or real money to it.
	 */
	private void processFoodType(ServerOrder order, SingleOrder sub, boolean isCombo, boolean isFreeBill
			, long orderRealNoOther, long orderReal, long otherDiscounts) {
		String id = sub.getFoodId();
		FoodSellDetail fsd = foodTypeMap.get(id);
		if (fsd == null) {
			String type;
			
			// A combo takes its type from its combo info rather than from the item itself.
			if(isCombo && (sub instanceof ComboOrder)) {
				type = ((ComboOrder) sub).getComboInfo().getFoodType();
			}else {
				type = sub.getFoodType();
			}
			fsd = typeTypeMap.get(type);
			if (fsd == null) {
				fsd = new FoodSellDetail();
				foodTypeList.add(fsd);
				fsd.setFoodId(context.getDicModule().getId(3, type));
				typeTypeMap.put(type, fsd);
				fsd.setFoodName(type);
			}
			foodTypeMap.put(id, fsd);
		}
		fsd.addNum(sub.getNum(),isCombo);
		float need;
		if(isCombo && (sub instanceof ComboOrder)) {
			need = ((ComboOrder) sub).getOldNeed();
		}else {
			need = sub.getOldNeed(isCombo);
		}
		float mdiscount = sub.getAllDiscount();
		// Gift wins over a free order, and a free order over credit; only the last two branches
		// add the item's discount to the type detail.
		if (sub.isGift()) {
			fsd.addGift(need);
		} else if (order.isFree()) {
			fsd.addFree(need);
		} else {
			if(order.isOldCredit()) {
				fsd.addCredit(need);
			}else {
				FoodDiscount dis = sub.getDiscounts();
				fsd.getDiscounts().add(dis);
				fsd.addReal(DaySheetFoodProcess.caclReal(sub, need, isFreeBill, orderRealNoOther, orderReal, otherDiscounts),isCombo);
			}
			fsd.addDiscount(mdiscount);
		}
		fsd.addNeed(need,isCombo);
	}

	private void processCombos(ServerOrder order, ComboOrder[] cos, boolean isFreeBill
			, long orderRealNoOther, long orderReal, long otherDiscounts) {
		if(cos == null) {
			return;
		}
		for (int i = 0; i < cos.length; i++) {
			ComboOrder co = cos[i];
			if(co == null){
				continue;
			}
			ComboOrder sub = co;
			if (sub.isGift()) {
				gift += sub.getOldNeed();
			} else if (sub.isCancel()) {
				cancel += sub.getOldNeed();
			} else if(!isFreeBill){
				discounts.add(sub.getDiscounts());
			}
		}
		processFoods(order, cos, true, isFreeBill, orderRealNoOther, orderReal, otherDiscounts);
	}
	
	/**
	 * Filters by checker, adds the order-level totals, runs the four item passes, then adds each
	 * payment to its method bucket.
	 */
	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			// Orders from other checkers are skipped but still return true, like every other path
			// here.
			if (numberId != null && !numberId.equals(order.getCheckerId())) {
				return true;
			}
			if (order.isFree()) {
				freeBill++;
				free += order.getOldRealMoney();
			} else {
				// Old credit orders add only their bill count and money and stop here, so none of
				// their items or payments are counted.
				if(order.isOldCredit()) {
					creditBill++;
					creditMoney += order.getMoney();
					return true;
				}
				if(order.isCredit()) {
					creditBill++;
				}
			}
			openTableCount++;
			if(!order.isFree()) {
				// The change handed back is taken off cash; with the cash payments added below,
				// 100 paid for an 85 bill with 15 change nets 85.
				crash -= order.getOddChange();
			}
			people += order.getPeople();
			wipe += order.getWipeMony();
			discount += (order.getNeedMony()-order.getDiscountMony());
			totalNeed += SheetTool.getOrderNeed(order);
			double orderRealMoney = order.getBillRealMoney(payRealCalc);
			totalReal += orderRealMoney;
			overFlowGroupon += order.getOverFlowGroupon();
			wipeMethodwipe -= order.getWipeMethodwipe();
			serviceCharge += order.getServiceChargeValue();
			FoodDiscount foodDiscount = new FoodDiscount();
			order.getDiscCounts(foodDiscount);
			// These values are in LongCalc units; with need 100, food discounts 10 and real 85
			// without service charge, otherDiscounts is 5 and orderRealNoOther is 90.
			long mDiscounts = LongCalc.doubleToLong(foodDiscount.getAllDiscount());
			long orderNeed = LongCalc.doubleToLong(order.getOldRealMoney());
			long orderReal = LongCalc.doubleToLong(orderRealMoney - order.getServiceChargeValue());
			long otherDiscounts = orderNeed - mDiscounts - orderReal;
			long orderRealNoOther = orderNeed - mDiscounts; 
			boolean isFree = order.isFree();
			processFoods(order, order.getFoods(), false, isFree, orderRealNoOther, orderReal, otherDiscounts);
			processCombos(order, order.getComboFoods(), isFree, orderRealNoOther, orderReal, otherDiscounts);
			processSingleFood(order, order.getFoods(), isFree, orderRealNoOther, orderReal, otherDiscounts);
			processComboFood(order, order.getComboFoods(), isFree, orderRealNoOther, orderReal, otherDiscounts);
			Pay[] pays = order.getPays();
			if (pays != null) {
				double orderMoneyGps = 0;
				double orderRealCalcGps = 0;
				for (int j = 0; j < pays.length; j++) {
					Pay p = pays[j];
					// A payment whose method is not found is logged and counts toward no total.
					PayMethod pm = context.getPayModule().getPayMethod(p);
					if (pm != null) {
						switch (pm.getRtype()) {
						case PayMethod.TYPE_CASH:
							crash += p.getMoney();
							break;
						case PayMethod.TYPE_CARD:
							card += p.getMoney();
							break;
						case PayMethod.TYPE_COUPON:
							coupon += p.getMoney();
							break;
						case PayMethod.TYPE_GROUPON: {
							Groupon gp = grouponMap.get(pm.getId());
							if (gp == null) {
								gp = new Groupon();
								gp.setName(pm.getName());
								gp.setPrice(pm.getPrice());
								gp.setValue(pm.getValue());
								grouponMap.put(pm.getId(), gp);
								gps.add(gp);
							}
							if (pm.getValue() > 0) {
								// The small epsilon keeps a quotient such as 2.9999 from
								// truncating to 2; 150 paid on a value of 50 gives 3 coupons.
								gp.addNum((int) (p.getMoney() / pm.getValue() + 0.0001));
							}
							groupon += p.getMoney();
							orderMoneyGps += p.getMoney();
							if (pm.getValue() > 0) {
								// Converts face value to what the coupons really bring in: 150
								// paid at value 50 and price 40 counts as 120.
								orderRealCalcGps += p.getMoney() * pm.getPrice() / pm.getValue();
							} else {
								orderRealCalcGps += p.getMoney();
							}
							break;
						}
						case PayMethod.TYPE_VIP:
							vipCard += p.getMoney();
							break;
							case PayMethod.TYPE_CREDIT:
								creditMoney += p.getMoney();
								break;
							case PayMethod.TYPE_WEIXIN:
								weixin += p.getMoney();
								break;
							case PayMethod.TYPE_ALIPAY:
								alipay += p.getMoney();
								break;
							case PayMethod.TYPE_NET_PAY:
								third += p.getMoney();
								break;
							case PayMethod.TYPE_RED:
								red += p.getMoney();
								break;
							case PayMethod.TYPE_VIP_SCORE:
								vipScoreMoney += p.getMoney();
								break;
							case PayMethod.TYPE_VIP_GIFT:
								vipGiftMoney += p.getMoney();
								break;
						default:
							Log.e(TAG, "invalid payMethodType %d", pm.getRtype());
							break;
						}
					} else {
						Log.e(TAG, "not found payMethod %s", p.getPayMethodId());
					}
				}
				// The groupon discount is face value minus real value minus overflow, e.g. 150 −
				// 120 − 0 adds 30.
				grouponDiscount += orderMoneyGps - orderRealCalcGps - order.getOverFlowGroupon();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}
	
	@Override
	public ArrayList<FoodSellDetail> getFoodTypeList() {
		return foodTypeList;
	}
	
	@Override
	public ArrayList<FoodSellDetail> getFoodList() {
		return foodProcess.getSingleList();
	}
	
	public ArrayList<FoodSellDetail> getGiftList(){
		return giftProcess.getSingleList();
	}
	
	public ArrayList<FoodSellDetail> getCancelList(){
		return cancelProcess.getSingleList();
	}

	@Override
	public void end() {
		super.gps = gps.toArray(new Groupon[gps.size()]);
	}
}
