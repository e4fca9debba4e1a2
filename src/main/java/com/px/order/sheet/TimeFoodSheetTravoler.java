/*
 * Builds a time-sliced food sales sheet by visiting server orders and dropping one item per
 * ordered single food or combo into the time group that holds the order's finish time. Call init
 * to read the option bits and set the pay calculator, and call checkArg to size the group array;
 * both must run before processOrder, which reads that state. processOrder works out the
 * order-level money totals once, filters each line through checkFood or checkComboFood, and passes
 * the totals to processFood or processComboFood. Those two methods find or create the group
 * through getGroup and fill a TimeFoodSheetItem.
 */
package com.px.order.sheet;

import com.chen.util.LongCalc;
import com.chen.util.PinYin;
import com.chen.util.StringTool;
import com.px.db.Commodity;
import com.px.db.DataTravoler;
import com.px.food.ComboFood;
import com.px.food.FoodPractice;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

public class TimeFoodSheetTravoler extends TimeFoodSheet implements DataTravoler<ServerOrder> {
    private static final String TAG = "TimeFoodSheetTravoler";
    /**
     * Set by init from option bit 0x0001; when true, each single food item records its
     * specification name.
     */
    private boolean specification;
    /**
     * Set by init from option bit 0x0002; when true, each single food item records its joined
     * practice names.
     */
    private boolean practice;
    /**
     * Passed to getBillRealMoney so the order's real amount is worked out in the same way for
     * every order visited.
     */
    private PayRealCalc payRealCalc;
    /**
     * 保存每一份单品的信息
     */
    private boolean processComboSingle;



    public TimeFoodSheetTravoler newObject() {
        return new TimeFoodSheetTravoler();
    }

    public TimeFoodSheetTravoler[] newArray(int size) {
        return new TimeFoodSheetTravoler[size];
    }

    /**
     * Works out the order totals once and shares them with every line, so each line's real money
     * is split from the same figures; always returns true.
     */
    @Override
    public boolean processOrder(ServerOrder order) {
        long time = order.getFinishTime();
        boolean free = order.isFree();
        FoodDiscount foodDiscount = new FoodDiscount();
        order.getDiscCounts(foodDiscount);
        long discounts = LongCalc.doubleToLong(foodDiscount.getAllDiscount()) ;
        long orderNeed = LongCalc.doubleToLong(order.getOldRealMoney()) ;
        long orderReal = LongCalc.doubleToLong(order.getBillRealMoney(payRealCalc));
        // The part of the gap between need and real that item discounts do not explain, e.g. need
        // 100, discounts 20, real 70 gives otherDiscounts 10 and orderRealNoOther 80.
        long otherDiscounts = orderNeed - discounts- orderReal;
        long orderRealNoOther = orderNeed - discounts ;
        SingleOrder[] foods = order.getFoods();
        if (foods != null) {
            for (int i = 0, num = foods.length; i < num; i++) {
                SingleOrder so = foods[i];
                if (checkFood(so)) {
                    processFood(so, time, free,orderRealNoOther,orderReal,otherDiscounts);
                }
            }
        }
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            for (int i = 0, num = combos.length; i < num; i++) {
                ComboOrder so = combos[i];
                if (checkComboFood(so)) {
                    processComboFood(so, time, free,orderRealNoOther,orderReal,otherDiscounts);
                }
            }
        }
        return true;
    }

    /**
     * Allocates empty group slots and must run before processOrder; returns false and leaves
     * groups untouched when checkTime rejects the range.
     */
    public boolean checkArg() {
        boolean result = true;
        if (checkTime(startTime, endTime, splitTime)) {
            if (splitTime == -1) {
                groups = new TimeFoodSheetGroup[1];
            } else {
                // One slot per whole split plus one for the remainder, e.g. start 0, end 3600000,
                // split 600000 gives 6 + 1 = 7 slots.
                groups = new TimeFoodSheetGroup[(int) ((endTime - startTime) / splitTime) + 1];
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void end() {

    }

    /**
     * Keeps a non-cancelled single food when its type equals foodType (or no type filter is set)
     * and foodName is empty or a substring of the name, the id or the pinyin of the name.
     */
    private boolean checkFood(SingleOrder so) {
        boolean result = false;
        if (so != null && !so.isCancel()) {
            if (!StringTool.isNotEmpty(foodType) || foodType.equals(so.getFoodInfo().getType())) {
                Commodity fi = so.getFoodInfo();
                if (!StringTool.isNotEmpty(foodName) ||
                        fi.getName().contains(foodName)
                        || fi.getId().contains(foodName)
                        || PinYin.getPinYin(fi.getName()).contains(foodName)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Same filter as checkFood, but the type is compared with the combo info's food type, while
     * the name test reads the combo's Commodity from getFoodInfo.
     */
    private boolean checkComboFood(ComboOrder so) {
        boolean result = false;
        if (so != null && !so.isCancel()) {
            if (!StringTool.isNotEmpty(foodType) || foodType.equals(so.getComboInfo().getFoodType())) {
                Commodity fi = so.getFoodInfo();
                if (!StringTool.isNotEmpty(foodName) ||
                        fi.getName().contains(foodName)
                        || fi.getId().contains(foodName)
                        || PinYin.getPinYin(fi.getName()).contains(foodName)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Appends one item for a single food to the group of its finish time; the line is dropped when
     * getGroup returns null.
     */
    private void processFood(SingleOrder so, long finishTime, boolean free,
                             long orderRealNoOther, long orderReal, long otherDiscounts) {
        int index;
        if (splitTime == -1) {
            index = 0;
        } else {
            // Integer division picks the slot, e.g. start 0, split 600000, finish 1300000 gives
            // index 2.
            index = (int) ((finishTime - startTime) / splitTime);
        }
        TimeFoodSheetGroup group = getGroup(index);
        if (group != null) {
            TimeFoodSheetItem item = new TimeFoodSheetItem();
            Commodity co = so.getFoodInfo();
            item.setFoodTypeName(co.getType());
            item.setFoodName(co.getName());
            item.setFoodId(co.getId());
            item.setNum(so.getNum());
            // Real-time priced goods take the price actually charged on this line for both price
            // and VIP price, since the catalogue price does not apply.
            if (co.isRealTime()) {
                item.setPrice(so.getRealPrice());
                item.setVipPrice(so.getRealPrice());
            } else {
                item.setPrice(co.getPrice());
                item.setVipPrice(co.getVipPrice());
            }
            // Gift lines store no discounts.
            item.setDiscounts(so.isGift() ? null : so.getDiscounts());
            item.setNeedMony(so.getOldNeed());
            // The line's share of the order's real money comes from DaySheetFoodProcess, using the
            // need money just set and the order totals.
            item.setRealMony(DaySheetFoodProcess.caclReal(so,item.getNeedMony(), free, orderRealNoOther,orderReal, otherDiscounts));
            item.setTime(finishTime);
            item.setCombo(false);
            if (specification && so.getSpecification() != null) {
                item.setSpecification(so.getSpecification().getName());
            }
            if (practice && so.getPractices() != null) {
                item.setPractice(FoodPractice.getName(so.getPractices()));
            }
            group.add(item);
        }
    }

    /**
     * Combo version of processFood: prices come from the combo info, need money from
     * SheetTool.getComboNeed, and the item is marked as a combo.
     */
    private void processComboFood(ComboOrder comboOrder, long finishTime, boolean free,
                                  long orderRealNoOther, long orderReal, long otherDiscounts) {
        int index;
        if (splitTime == -1) {
            index = 0;
        } else {
            index = (int) ((finishTime - startTime) / splitTime);
        }
        TimeFoodSheetGroup group = getGroup(index);
        if (group != null) {
            TimeFoodSheetItem item = new TimeFoodSheetItem();
            ComboFood co = comboOrder.getComboInfo();
            item.setFoodTypeName(co.getFoodType());
            item.setFoodName(co.getName());
            item.setFoodId(co.getId());
            item.setNum(comboOrder.getNum());
            item.setPrice(co.getPrice());
            item.setVipPrice(co.getVipPrice());
            item.setDiscounts(comboOrder.isGift() ? null : comboOrder.getDiscounts());
            item.setNeedMony(SheetTool.getComboNeed(comboOrder));
            item.setRealMony(DaySheetFoodProcess.caclReal(comboOrder,
                    item.getNeedMony(), free, orderRealNoOther, orderReal,otherDiscounts));
            item.setTime(finishTime);
            item.setCombo(true);
            if (processComboSingle) {
                item.setComboItem(new ComboItem(comboOrder, free, orderRealNoOther, orderReal,otherDiscounts));
            }
            group.add(item);
        }
    }

    /**
     * Lazily creates the group for a slot and stamps its start time; returns null for an index
     * past the allocated slots so the caller skips the line.
     */
    private TimeFoodSheetGroup getGroup(int index) {
        TimeFoodSheetGroup group;
        if (index < groups.length) {
            group = groups[index];
            if (group == null) {
                group = new TimeFoodSheetGroup();
                // With slot 2 and split 600000 the group starts at startTime + 1200000; with one
                // slot (split -1) index is 0, so it starts at startTime.
                group.setStartTime(startTime + (long) index * splitTime);
                groups[index] = group;
            }
        } else {
            group = null;
        }
        return group;
    }

    /**
     * Reads the option bits from the inherited option value; call before processOrder.
     */
    public void init(PayRealCalc payRealCalc,boolean processComboSingle) {
        this.specification = (getOption() & 0x0001) > 0;
        this.practice = (getOption() & 0x0002) > 0;
        this.payRealCalc = payRealCalc;
        this.processComboSingle = processComboSingle;
    }

    /**
     * 时间范围是否正确
     *
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @param splitTime 间隔时间
     * @return true 正确
     */
    public static boolean checkTime(long startTime, long endTime, int splitTime) {
        boolean result = false;
        // Valid when end is not before start and split is either -1 (one group for the whole
        // range) or at least 1; zero and other negative splits fail.
        long t = endTime - startTime;
        if (t >= 0) {
            if (splitTime == -1) {
                result = true;
            } else if (splitTime >= 1) {
                int num = (int) (t / splitTime);
                // Caps the count of whole splits below 102400, e.g. a range of 10 splits passes.
                result = num >= 0 && num < 1024 * 100;
            }
        }
        return result;
    }
}
