/*
 * Builds a daily sales sheet by visiting orders one at a time. processOrder filters each order by
 * area and staff. It then adds the order's counts and money to the inherited totals, merges its
 * payments into payList by pay method, and routes change to a cash entry. It also groups food
 * sales by food type through foodTypeMap and ftList. end must be called after the last order,
 * because only it copies payList and ftList into the inherited pays and foodTypeSells arrays. The
 * lists and the map only grow, so one instance covers one run.
 */
package com.px.print.view.model.impl;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.order.ComboOrder;
import com.px.order.DoubleFoodDiscount;
import com.px.order.FoodDiscount;
import com.px.order.FoodTypeSellDetail;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.OrderSheetData;
import com.px.order.sheet.SheetPayInfo;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class NewDailySheetTravoler extends NewDailySheet implements DataTravoler<ServerOrder> {
    private static final String TAG = "NewDailySheetTravoler";
    /**
     * Values of the inherited type field; they choose which staff id processOrder matches against
     * numberIds when checkUser is set.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_ORDER = 2;
    public static final int TYPE_BILL = 3;
    /**
     * One entry per distinct pay method, in first-seen order.
     */
    private final ArrayList<SheetPayInfo> payList = new ArrayList<SheetPayInfo>();
    /**
     * Keyed both by food id and by food type name, with both keys pointing at the same detail
     * object, so ids and type names share one key space; ftList holds each detail once.
     */
    private final HashMap<String, FoodTypeSellDetail> foodTypeMap = new HashMap<String, FoodTypeSellDetail>(1024);
    private final ArrayList<FoodTypeSellDetail> ftList = new ArrayList<FoodTypeSellDetail>(64);
    private final PayRealCalc payRealCalc;
    private final FoodDiscount fd;
    private boolean checkArea;
    private boolean checkUser;

    /**
     * Used by newObject; payRealCalc and fd stay null here, and discounts and orderSheetData are
     * not created.
     */
    private NewDailySheetTravoler() {
        this.payRealCalc = null;
        this.fd = null;
    }

    public NewDailySheetTravoler(PayRealCalc payRealCalc) {
        this.payRealCalc = payRealCalc;
        this.checkArea = false;
        this.checkUser = false;
        discounts = new DoubleFoodDiscount();
        orderSheetData = new OrderSheetData();
        fd = new FoodDiscount();
    }

    /**
     * Finds the entry with a linear scan using PayMethod.isSame, or appends a new one, then adds
     * both the paid money and the real money from payRealCalc. A null pay or pay method is logged
     * and gives null.
     */
    private SheetPayInfo processPay(Pay pay) {
        if (pay != null) {
            PayMethod pm = pay.getPm();
            if (pm != null) {
                ArrayList<SheetPayInfo> list = payList;
                int size = list.size();
                SheetPayInfo info = null;
                for (int i = 0; i < size; ++i) {
                    PayMethod mpm = list.get(i).getPm();
                    if (mpm.isSame(pm)) {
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
            } else {
                Log.e(TAG, "pm == null");
            }
        } else {
            Log.e(TAG, "pay == null");
        }
        return null;
    }

    private void processOddChange(float money) {
        // Amounts at or below 0.0001, negatives included, are ignored so that float noise creates
        // no entry.
        if (money <= 0.0001) {
            return;
        }

        ArrayList<SheetPayInfo> list = payList;
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            PayMethod mpm = list.get(i).getPm();
            // rtype 0: cash
            if (mpm.getRtype() == PayMethod.TYPE_CASH) {
                list.get(i).addOddChange(money);
                return;
            }
        }

        // No cash entry exists yet, so a new entry named cash is appended to hold the change.
        SheetPayInfo pi = new SheetPayInfo();
        PayMethod pm = new PayMethod();
        pm.setName("现金");
        pm.setType(1);
        pi.setPm(pm);
        list.add(pi);

        pi.addOddChange(money);
    }

    @Override
    public NewDailySheetTravoler newObject() {
        return new NewDailySheetTravoler();
    }

    @Override
    public NewDailySheetTravoler[] newArray(int size) {
        return new NewDailySheetTravoler[size];
    }

    private void processFoodTypeSell(ServerOrder order, SingleOrder[] foods, boolean combo) {
        if (foods != null) {
            for (int j = 0; j < foods.length; ++j) {
                SingleOrder food = foods[j];
                if (!food.isCancel()) {
                    String id = food.getFoodId();
                    // The first food of a type stores its detail under both the type name and its
                    // id; later foods with that id skip the type lookup.
                    FoodTypeSellDetail mFd = foodTypeMap.get(id);
                    if (mFd == null) {
                        String foodType = food.getFoodType();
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
                    final float need = food.getNeed();
                    final float mdiscount = food.getAllDiscount();

                    // Gifts count as gift money and free orders as free money; only the rest add
                    // discounts and real money, so need 30 with discount 5 adds 25. Need is added
                    // in every case.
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
        }
    }

    private void processFoods(SingleOrder[] foods, final boolean isFree) {
        if (foods != null) {
            for (int j = 0; j < foods.length; ++j) {
                SingleOrder food = foods[j];
                // Gift is checked first, so a cancelled gift counts as gift money. Cancelled food
                // adds its old need even in free orders, while gift money and discounts are
                // skipped for free orders.
                if (food.isGift()) {
                    if (!isFree) {
                        giftMoney += food.getOldNeed();
                    }
                } else if (food.isCancel()) {
                    cancelMoney += food.getOldNeed();
                } else if (!isFree) {
                    discounts.add(food.getDiscounts());
                }
            }
        }
    }

    @Override
    public boolean processOrder(ServerOrder order) {
        try {
            // Filtered orders return true just like counted ones; this method returns true on
            // every path, including after a caught exception.
            if (checkArea && ArrayTool.findObj(areaIds, order.getAreaName()) < 0) {
                return true;
            }

            if (checkUser) {
                switch (type) {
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
                    case TYPE_OPEN:
                        if (ArrayTool.findObj(numberIds, order.getOpenerId()) < 0) {
                            return true;
                        }
                        break;
                    // Under TYPE_ALL the order is kept when its checker, its opener or any waiter
                    // of its foods is in numberIds.
                    case TYPE_ALL:
                        if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0
                                && ArrayTool.findObj(numberIds, order.getOpenerId()) < 0
                                && !checkFood(order.getFoods())) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Free orders add to the free count and free money instead of the system wipe.
            if (order.isFree()) {
                ++freeCount;
                freeMoney += order.getFoodNeedMoney();
            } else {
                systemWipe -= order.getWipeMethodwipe();
            }

            ++orderCount;
            oddChange += order.getOddChange();
            people += order.getPeople();
            wipe += order.getWipeMony();
            totalNeed += order.getFoodNeedMoney() + order.getServiceChargeValue();
            totalReal += order.getBillRealMoney(payRealCalc);
            order.addOrderSheet(payRealCalc, orderSheetData, fd);
            float moverFlowGroupon = order.getOverFlowGroupon();
            this.overFlowGroupon += moverFlowGroupon;
            this.serviceCharge += order.getServiceChargeValue();
            ComboOrder[] mcombos = order.getComboFoods();

            // Combos count with plain foods for the gift, cancel and discount totals, while for
            // food-type sales their details go in with combo set to true.
            processFoods(order.getFoods(), order.isFree());
            processFoods(mcombos, order.isFree());

            processFoodTypeSell(order, order.getFoods(), false);
            if (mcombos != null) {
                for (int i = 0; i < mcombos.length; ++i) {
                    ComboOrder combo = mcombos[i];
                    if (combo != null) {
                        processFoodTypeSell(order, combo.getDetails(), true);
                    }
                }
            }

            // Change goes first to the first cash payment of this order. With card 100, cash 50
            // and change 10, the 10 lands on the cash entry and 0 is left, so processOddChange
            // returns at once. Without a cash payment, all of the change goes to processOddChange.
            // An order with no pays still adds to the oddChange total but creates no entry.
            Pay[] mpays = order.getPays();
            if (mpays != null) {
                int size = mpays.length;
                float mOddChange = order.getOddChange();

                for (int j = 0; j < size; ++j) {
                    SheetPayInfo pi = processPay(mpays[j]);
                    if (mOddChange > 0 && (pi != null && pi.getPm().getRtype() == PayMethod.TYPE_CASH)) {
                        pi.addOddChange(mOddChange);
                        mOddChange = 0.0f;
                    }
                }//处理付款

                processOddChange(mOddChange);
                //处理找零
            }
        } catch (Throwable e) {
            // An exception partway through is logged, and the totals already added for that order
            // stay.
            Log.e(TAG, e);
        }
        return true;
    }

    /**
     * True when any food's waiter id is in numberIds; null or empty food arrays give false.
     */
    private boolean checkFood(SingleOrder[] foods) {
        if (foods != null) {
            for (int j = 0; j < foods.length; ++j) {
                if (ArrayTool.findObj(numberIds, foods[j].getWaiterId()) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void end() {
        // Snapshot into arrays; orders processed after this call are not reflected until end runs
        // again.
        pays = payList.toArray(new SheetPayInfo[payList.size()]);
        foodTypeSells = ftList.toArray(new FoodTypeSellDetail[ftList.size()]);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SheetPayInfo> getPayList() {
        return payList;
    }
}
