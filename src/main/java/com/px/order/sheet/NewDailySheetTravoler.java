/*
 * Builds a daily sales sheet by taking server orders one at a time and adding each into totals
 * inherited from NewDailySheet. processOrder first drops orders outside the chosen areas or staff.
 * It then adds counts, need and real money, out versus in-store splits, wipe, service charge, and
 * per-food gift, cancel and discount sums. Each order's payments have their groupon entries
 * merged, are added to one SheetPayInfo per payment method, and the order's odd change is booked
 * against a cash entry. Foods are also grouped into per-type sale details, and after the last
 * order end turns the collected lists into the published arrays.
 */
package com.px.order.sheet;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.DoubleFoodDiscount;
import com.px.order.FoodDiscount;
import com.px.order.FoodTypeSellDetail;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewDailySheetTravoler extends NewDailySheet implements
		DataTravoler<ServerOrder> {

	/**
	 * Values for type that pick which staff role processOrder matches numberIds against when staff
	 * filtering is on: the opener, any food's waiter, the checker, or all three at once for
	 * TYPE_ALL.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_OPEN = 1;
	public static final int TYPE_ORDER = 2;//点菜员
	public static final int TYPE_BILL = 3;//查台员

	private static final String TAG = "NewDailySheetTravoler";
	/**
	 * Holds one entry per distinct payment method seen across all accepted orders; processPay and
	 * processOddChange add to it, and end copies it into pays.
	 */
	private final ArrayList<SheetPayInfo> payList = new ArrayList<>();
	/**
	 * Maps both food ids and food-type names to the shared FoodTypeSellDetail, so a food seen once
	 * is found by its id without looking up its type again; ftList keeps each detail once, in
	 * first-seen order.
	 */
	private final HashMap<String, FoodTypeSellDetail> foodTypeMap = new HashMap<>(1024);
	private final ArrayList<FoodTypeSellDetail> ftList = new ArrayList<>(64);
	private final PxModuleManager context;
	private final PayRealCalc payRealCalc;
	private final FoodDiscount fd;
	private boolean checkArea;
	private boolean checkUser;

	@SuppressWarnings({"unused"})
	private NewDailySheetTravoler() {
		context = null;
		payRealCalc = null;
		fd = null;
	}

	public NewDailySheetTravoler(PxModuleManager context, long st,
								 long end, String[] areaIds, String[] numberIds, int type) {
		startTime = st;
		endTime = end;
		this.areaIds = areaIds;
		this.numberIds = numberIds;
		this.type = type;
		this.context = context;
		payRealCalc = context.getSetModule().getSet().getRealCalc();
		// A null or empty array turns the matching filter off, so every area or every staff member
		// is accepted.
		checkArea = areaIds != null && areaIds.length > 0;
		checkUser = numberIds != null && numberIds.length > 0;
		discounts = new DoubleFoodDiscount();
		orderSheetData = new OrderSheetData();
		fd = new FoodDiscount();
	}

	/**
	 * Adds one payment to the entry for its method, creating the entry the first time the method
	 * is seen, and returns that entry so the caller can attach odd change; it returns null when
	 * the payment or its method cannot be resolved, and the caller skips those.
	 */
	private SheetPayInfo processPay(Pay pay) {
		if (pay == null) {
			Log.e(TAG, "pay == null");
			return null;
		}
		PayMethod pm = context.getPayModule().getPayMethod(pay);
		if (pm == null) {
			Log.e(TAG, "pm == null");
			return null;
		}
		SheetPayInfo info = null;
		ArrayList<SheetPayInfo> list = payList;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			//美团外卖合并
			PayMethod mpm = list.get(i).getPm();
			// Because && binds tighter than ||, an entry matches either through isSame or when
			// both methods carry that same name string, so differently configured methods under
			// that name are summed into one entry.
			if (mpm.isSame(pm) || mpm.getName().equals("美团外卖")
					&& pm != null && pm.getName().equals("美团外卖")) {
				info = list.get(i);
				break;
			}
		}
		if (info == null) {
			info = new SheetPayInfo();
			info.setPm(pm);
			list.add(info);
		}
		info.addMoney(pay.getMoney(), payRealCalc.getRealPayMoney(pay));
		return info;
	}

	/**
	 * Books change that no cash payment of the order took: it goes on the first cash entry in
	 * payList, or a new entry is built when there is none.
	 */
	private void processOddChange(float money) {
		// This tolerance absorbs float noise, so zero or near-zero leftovers add nothing.
		if (money <= 0.0001) {
			return;
		}
		ArrayList<SheetPayInfo> list = payList;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PayMethod mpm = list.get(i).getPm();
			if (mpm.getRtype() == PayMethod.TYPE_CASH) {
				list.get(i).addOddChange(money);
				return;
			}
		}
		SheetPayInfo pi = new SheetPayInfo();
		// Falls back from findValidPayMethod(0) to findPayMethod(0) and finally to a locally built
		// cash method, so the change is never dropped for lack of a method.
		PayMethod pm = context.getPayModule().findValidPayMethod(0);
		if (pm == null) {
			pm = context.getPayModule().findPayMethod(0);
			if (pm == null) {
				pm = new PayMethod();
				pm.setName("现金");
				pm.setType(1);
			}
		}
		pi.setPm(pm);
		list.add(pi);
		pi.addOddChange(money);
	}

	@Override
	public NewDailySheetTravoler newObject() {
		return new NewDailySheetTravoler();
	}

	@Override
	public NewDailySheetTravoler[] newArray(int len) {
		return new NewDailySheetTravoler[len];
	}

	/**
	 * Adds each non-cancelled food's count and amounts to its food-type detail; combo entries are
	 * grouped by the type in their combo info and priced with ComboOrder.getOldNeed().
	 */
	private void processFoodTypeSell(ServerOrder order, SingleOrder[] foods, boolean combo) {
		if (foods == null) {
			return;
		}
		for (int j = 0; j < foods.length; j++) {
			SingleOrder food = foods[j];
			if (food.isCancel()) {
				continue;
			}
			String id = food.getFoodId();
			FoodTypeSellDetail mFd = foodTypeMap.get(id);
			if (mFd == null) {
				String foodType;
				if (combo && food instanceof ComboOrder) {
					foodType = ((ComboOrder) food).getComboInfo().getFoodType();
				} else {
					foodType = food.getFoodType();
				}
				mFd = foodTypeMap.get(foodType);
				if (mFd == null) {
					mFd = new FoodTypeSellDetail();
					mFd.setDiscounts(new FoodDiscount());
					ftList.add(mFd);
					mFd.setFoodTypeId(foodType);
					foodTypeMap.put(foodType, mFd);
					mFd.setFoodTypeName(foodType);
				}
				foodTypeMap.put(id, mFd);
			}
			mFd.addNum(food.getNum(), combo);
			float need;
			if (combo && food instanceof ComboOrder) {
				need = ((ComboOrder) food).getOldNeed();
			} else {
				need = food.getOldNeed(combo);
			}
			float mdiscount = food.getAllDiscount();
			// Gift foods count as gift and foods of a free order as free; only the rest add their
			// discounts and a real amount of need minus total discount, e.g. need 30 with discount
			// 5 adds 25. Need itself is added in every case.
			if (food.isGift()) {
				mFd.addGift(need);
			} else if (order.isFree()) {
				mFd.addFree(need);
			} else {
				mFd.getDiscounts().add(food.getDiscounts());
				mFd.addReal(need - mdiscount, combo);
			}
			mFd.addNeed(need, combo);
		}
	}

	/**
	 * Adds gift, cancel and discount totals to the sheet; in a free order, gifts and discounts are
	 * left out, while cancelled amounts count either way.
	 */
	private void processFoods(SingleOrder[] foods, boolean isFree) {
		if (foods != null) {
			for (int j = 0; j < foods.length; j++) {
				SingleOrder food = foods[j];
				if (food.isGift()) {
					if (!isFree) {
						giftMoney += food.getOldNeed();
					}
				} else if (food.isCancel()) {
					cancelMoney += food.getOldNeed();
				} else {
					if (!isFree) {
						discounts.add(food.getDiscounts());
					}
				}
			}
		}
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			if (checkArea && ArrayTool.findObj(areaIds, order.getAreaName()) < 0) {
				return true;
			}
			if (checkUser) {
				switch (type) {
					case TYPE_ALL:
						// Keeps the order when its checker, its opener or any food's waiter is
						// among numberIds.
						if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0
								&& ArrayTool.findObj(numberIds, order.getOpenerId()) < 0
								&& !checkFood(order.getFoods())) {
							return true;
						}
						break;
					case TYPE_OPEN:
						if (ArrayTool.findObj(numberIds, order.getOpenerId()) < 0) {
							return true;
						}
						break;
					case TYPE_ORDER:
						if (!checkFood(order.getFoods())) {
							return true;
						}
						break;
					case TYPE_BILL:
						if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0) {
							return true;
						}
						break;
				}
			}

			if (order.isFree()) {
				freeCount++;
				freeMoney += order.getFoodNeedMoney();
			} else {
				// Only orders that are not free add their wipe-method amount, and it is subtracted
				// into systemWipe.
				systemWipe -= order.getWipeMethodwipe();
			}
			orderCount++;
			oddChange += order.getOddChange();
			people += order.getPeople();
			wipe += order.getWipeMony();
			float orderNeed = SheetTool.getOrderNeed(order);
			totalNeed += orderNeed;
			double orderReal = order.getBillRealMoney(payRealCalc);
			totalReal += orderReal;
			// Orders flagged out that are also old are counted with the in-store totals.
			if (order.isOut() && !order.isOld()) {
				outTotalNeed += orderNeed;
				outTotalReal += orderReal;
				outOrderCount++;
			} else {
				inTotalNeed += orderNeed;
				inTotalReal += orderReal;
				inOrderCount++;
			}
			order.addOrderSheet(payRealCalc, orderSheetData, fd);
			float moverFlowGroupon = order.getOverFlowGroupon();
			overFlowGroupon += moverFlowGroupon;
			serviceCharge += order.getServiceChargeValue();
			ComboOrder[] mcombos = order.getComboFoods();
			boolean isFree = order.isFree();
			processFoods(order.getFoods(), isFree);
			processFoods(mcombos, isFree);
			processFoodTypeSell(order, order.getFoods(), false);
			if (mcombos != null) {
				processFoodTypeSell(order, mcombos, true);
			}
			//统计金额
			Pay[] mpays = order.getPays();
			// Merging groupon payments first gives one pay entry per merged payment rather than
			// one per coupon.
			mpays = mergeGroupon(mpays);
			if (mpays != null) {
				int size = mpays.length;
				// The order's whole odd change goes on its first payment whose method is cash and
				// is then cleared; whatever remains, including all of it when no cash payment
				// exists, goes to processOddChange, which ignores zero.
				float mOddChange = order.getOddChange();
				for (int j = 0; j < size; j++) {
					SheetPayInfo pi = processPay(mpays[j]);
					if (mOddChange <= 0 || pi == null
							|| pi.getPm().getRtype() != PayMethod.TYPE_CASH) {
						continue;
					}
					pi.addOddChange(mOddChange);
					mOddChange = 0;
				}
				processOddChange(mOddChange);
			}
		} catch (Throwable em) {
			Log.e("NewDailySheetTravoler", em);
		}
		return true;
	}

	/**
	 * Folds groupon payments that share a method id into one new Pay with summed money and num and
	 * comma-joined code ids, kept at the first one's position; e.g. coupons of 50 and 30 on one
	 * method give one Pay of 80. Other payments pass through unchanged, and null or empty input is
	 * returned as is.
	 */
	private Pay[] mergeGroupon(Pay[] mpays) {
		Pay[] pays = mpays;
		if (mpays != null && mpays.length > 0) {
			List<Pay> payList = new ArrayList<>();

			for (Pay pay : mpays) {
				boolean isHave = false;
				if (pay.isGroupon()) {
					for (Pay item : payList) {
						if (item.getPayMethodId().equals(pay.getPayMethodId())) {

							//已存在，合并到一个新的 Pay，订单自己的 Pay 不变；合并金额
							Pay merged = new Pay(item.getPayMethodId(), item.getMoney() + pay.getMoney());
							merged.setPm(item.getPm());
							merged.setCodeId(item.getCodeId() + "," + pay.getCodeId());
							merged.setNum(item.getNum() + pay.getNum());
							payList.set(payList.indexOf(item), merged);
							isHave = true;
							break;
						}
					}
				}
				if (!isHave) {
					payList.add(pay);
				}
			}

			pays = payList.toArray(new Pay[payList.size()]);
		}
		return pays;
	}

	/**
	 * Returns true as soon as any food, cancelled or not, has a waiter id listed in numberIds;
	 * null foods give false.
	 */
	private boolean checkFood(SingleOrder[] foods) {
		if (foods != null) {
			for (int j = 0; j < foods.length; j++) {
				if (ArrayTool.findObj(numberIds, foods[j].getWaiterId()) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void end() {
		pays = payList.toArray(new SheetPayInfo[payList.size()]);
		foodTypeSells = ftList.toArray(new FoodTypeSellDetail[ftList.size()]);
	}

	public ArrayList<SheetPayInfo> getPayList() {
		return payList;
	}
}
