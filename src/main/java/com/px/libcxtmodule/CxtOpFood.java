/*
 * Turns requests to change dish quantities on a ServerOrder into change-amount tasks. Each op
 * method resolves a detail id to one or more order lines and works out the amount to send. A
 * detail id is either plain or prefixed "combo" for a set meal. The serial number and amount then
 * go through addChangeFoodTask and addTask. addTask wraps each batch in a new
 * CXTArgumentProcessorImpl bound to cxtModuleImpl and queues it on cxtTask. All methods read the
 * order, count, queue and module given to the five-argument constructor; opFoodByFoodID instead
 * forwards to CxtOpFoodByFoodId.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTChangeFoodAmountArgument;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;

public class CxtOpFood {

    private static final String TAG = "CxtOpFood";
    /**
     * Order whose lines every op method looks up; it is set only by the five-argument constructor.
     */
    private ServerOrder sorder;
    private CXTTask cxtTask;
    private PxModuleManager context;
    private CxtModuleImpl cxtModuleImpl;
    private String detailId;
    /**
     * Amount sent by opAllFood and opFood(String); the methods that take a count parameter shadow
     * it and ignore this field.
     */
    private int count;

    /**
     * Leaves every field null or zero, so the op methods, which read sorder and cxtTask, need the
     * five-argument constructor.
     */
    public CxtOpFood() {
    }

    public CxtOpFood( PxModuleManager context,ServerOrder sorder, int count, CXTTask cxtTask,CxtModuleImpl cxtModuleImpl) {
        this.sorder = sorder;
        this.count = count;
        this.cxtTask = cxtTask;
        this.cxtModuleImpl = cxtModuleImpl;
        this.context = context;
    }

    /**
     * Queues a change to the stored count for every order line, skipping lines with option bit 4
     * set or an empty detail id. A line whose detail id resolves through Order.getSingleOrder is
     * replaced by the resolved lines, and each of those is queued separately.
     */
    public void opAllFood() {
        SingleOrder[] singleOrders = sorder.getAllFoods();

        if (singleOrders != null) {
            for (SingleOrder singleOrder : singleOrders) {
                boolean isGift = ((singleOrder.getOption() & 4) == 4);
                if (!isGift) {
                    String detailId = singleOrder.getDetailId();
                    if (StringTool.isNotEmpty(detailId)) {
                        // A non-null result means the detail id maps to several lines; each is
                        // queued under its own detail id, and items with an empty id are skipped.
                        SingleOrder[] sos = Order.getSingleOrder(sorder, detailId);

                        if (sos != null) {
                            for (SingleOrder so : sos) {
                                String detailIds = so.getDetailId();
                                if (StringTool.isNotEmpty(detailIds)) {
                                    Log.d(TAG, "OpAllFood All ComboOrder:foodname:%s, detail:%s,count:%s,", so.getName(), detailIds, count);
                                    List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailIds, count);
                                    addTask(cxtChangeCountList);
                                }
                            }
                        } else {

                            // Nothing resolved, so the line's own detail id is sent with the
                            // stored count.
                            Log.d(TAG, "OpAllFood All SingleOrder:foodname:%s,detail:%s,count:%s,", singleOrder.getName(), detailId, count);
                            List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailId, count);
                            addTask(cxtChangeCountList);
                        }

                    }
                }
            }
        }
    }

    /**
     * Same resolution as one step of opAllFood, but for one caller-given detail id and without the
     * option-bit filter; resolved items with an empty detail id are only logged.
     */
    public void opFood(String detailId) {

        SingleOrder[] sos = Order.getSingleOrder(sorder, detailId);

        if (sos != null) {

            for (SingleOrder so : sos) {

                String detailIds = so.getDetailId();
                if (StringTool.isNotEmpty(detailIds)) {
                    Log.d(TAG, "改量 (ComboOrder):name=%s, detail=%s,count=%s,", so.getName(), detailId, count);
                    List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailIds, count);
                    addTask(cxtChangeCountList);
                } else {
                    Log.d(TAG, "改量 detailIds empty");
                }
            }
        } else {
            Log.d(TAG, "改量(SingleOrder): detail=%s,count=%s,", detailId, count);
            List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailId, count);
            addTask(cxtChangeCountList);
        }
    }

    /**
     * A line may be changed by num only if it is neither a gift nor cancelled and its own checkNum
     * accepts num; ComboOrder values are passed here too, as SingleOrder subtypes.
     */
    private boolean checkOpNum(SingleOrder singleOrder, float num) {

        return !singleOrder.isGift()
                && !singleOrder.isCancel()
                && singleOrder.checkNum(num);
    }

    /**
     * Changes one item inside a set meal, found by findComboSingleOrderDetail; an unknown detail
     * id does nothing.
     */
    public void opCombFood(String detailId, float count, boolean thanTotal) {
        SingleOrder singleOrder = sorder.findComboSingleOrderDetail(detailId);

        if (singleOrder != null) {
            float oldNum = singleOrder.getNum();
            Log.d(TAG, "套餐 单品 改量 foodName =%s, thanTotal =%s,SingleOrder detailId:%s, (int)count:%s", singleOrder.getName(), thanTotal, detailId, count);
            // With thanTotal the item's current quantity is resent unchanged and count is neither
            // checked nor used.
            if (thanTotal) {
                List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailId, (int) oldNum);
                addTask(cxtChangeCountList);
            } else {
                if (checkOpNum(singleOrder, count)) {
                    // The amount sent is what remains after removing count, truncated to int:
                    // oldNum 3 and count 1 send 2, oldNum 2.5 and count 1 send 1.
                    float remainNum = oldNum == count ? 0 : oldNum - count;
                    Log.d(TAG, "套餐 单品 改量 foodName =%s,SingleOrder detailId:%s, (int)count:%s", singleOrder.getName(), detailId, remainNum);
                    List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailId, (int) remainNum);
                    addTask(cxtChangeCountList);
                } else {
                    Log.d(TAG, "改量 foodName =%s,FOOD_NUM_TOO_MUCH SingleOrder detailId=%s, num=%s,itemNum=%s",
                            singleOrder.getName(), detailId, singleOrder.getNum(), count);

                }
            }
        }

    }

    /**
     * Removes count from a line. An id starting with "combo" names a whole set meal whose items
     * are all reduced in proportion; any other id names a plain line.
     */
    public void opFood(String detailId, float count) {

        if (detailId.startsWith("combo")) {
            // substring(5) drops the five-character "combo" prefix to get the combo's own detail
            // id.
            ComboOrder co = sorder.findComboOrderDetail(detailId.substring(5));

            if (co != null) {

                if (checkOpNum(co, count)) {

                    // rate is the share of the combo being removed: removing 1 of 2 combos gives
                    // 0.5, so an item of quantity 4 loses 2.
                    float rate = count / co.getNum();
                    SingleOrder[] details = co.getDetails();
                    if (details != null) {
                        // err becomes nonzero if any item fails checkOpNum; the loop keeps going
                        // so every failing item is logged.
                        int err = 0;
                        for (int i = 0; i < details.length; i++) {
                            SingleOrder so = details[i];
                            if (so != null) {
                                float itemNum = rate * so.getNum();
                                if (!checkOpNum(so, itemNum)) {
                                    err = 10116;
                                    Log.d(TAG, "改量 foodname=%s,FOOD_NUM_TOO_MUCH SingleOrder num=%s,itemNum=%s",
                                            so.getName(), so.getNum(), itemNum);

                                }
                            }
                        }
                        // All-or-nothing: a single failing item means no item of the combo is
                        // queued.
                        if (err == 0) {
                            opSubFood(rate, details);
                        }
                    }
                } else {
                    Log.d(TAG, "改量 combo FOOD_NUM_TOO_MUCH SingleOrder detailId=%s, num=%s,itemNum=%s",
                            detailId, co.getNum(), count);
                }
            }
        } else {

            SingleOrder singleOrder = sorder.findSingleOrderDetail(detailId);

            if (singleOrder != null) {
                float oldNum = singleOrder.getNum();

                if (checkOpNum(singleOrder, count)) {
                    float remainNum = oldNum == count ? 0 : oldNum - count;
                    Log.d(TAG, "单品 改量 foodname=%s, SingleOrder detailId:%s, (int)count:%s", singleOrder.getName(), detailId, remainNum);
                    List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailId, (int) remainNum);
                    addTask(cxtChangeCountList);
                } else {
                    Log.d(TAG, "单品改量 foodname=%s, FOOD_NUM_TOO_MUCH SingleOrder detailId=%s, num=%s,itemNum=%s",
                            singleOrder.getName(), detailId, singleOrder.getNum(), count);

                }
            }
        }

    }

    /**
     * Queues, for each non-null item, its quantity minus rate times that quantity, truncated to
     * int. It does no checks, so callers validate first, as opFood does.
     */
    public void opSubFood(float rate, SingleOrder[] details) {
        for (int i = 0; i < details.length; i++) {
            SingleOrder so = details[i];
            if (so != null) {
                float itemNum = rate * so.getNum();

                String detailIds = so.getDetailId();
                // 套餐内单品减量量 -=
                float rsItemNum = so.getNum() - itemNum;
                if (StringTool.isNotEmpty(detailIds)) {
                    Log.d(TAG, "改量 foodname=%s, opSubFood detailIds=%s, num=%s ,rsItemNum=%s,(int)num=%s",
                            so.getName(), detailIds, rsItemNum, rsItemNum, (int) rsItemNum);
                    List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailIds, (int) rsItemNum);
                    addTask(cxtChangeCountList);
                }
            }
        }
    }


    /**
     * Sets amounts directly rather than subtracting. A plain id sends count truncated to int, a
     * "combo" id sends 0 for every resolved item, and an empty id only logs.
     */
    public void changeFoodNum(String detailId, float count) {
        if (StringTool.isEmpty(detailId)) {
            Log.d(TAG, "改量: detailId isEmpty");
        } else if (detailId.startsWith("combo")) {
            Log.d(TAG, "改量 combo detailId = %s,count = %s", detailId, count);
            // Unlike opFood, the full id with its prefix is passed to Order.getSingleOrder.
            SingleOrder[] supposeSos = Order.getSingleOrder(sorder, detailId);

            if (supposeSos != null) {

                // remainNum is never changed, so each resolved item is sent with amount 0 whatever
                // count is.
                float remainNum = 0;
                for (SingleOrder supposeSo : supposeSos) {
                    String detailIds = supposeSo.getDetailId();
                    if (StringTool.isNotEmpty(detailIds)) {
                        // The item's detail id goes through StringMatcher.getSerialNum, and that
                        // result is what gets sent.
                        String serialNum = StringMatcher.getSerialNum(detailIds);
                        List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(serialNum, (int) remainNum);
                        Log.d(TAG, "改量foodname=%s, combo SingleOrder detailId=%s, (int)count=%s", supposeSo.getName(), detailId, remainNum);
                        addTask(cxtChangeCountList);
                    }
                }
            }

        } else {
            Log.d(TAG, "改量 SingleOrder detailId=%s, (int)count=%s", detailId, count);
            List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailId, (int) count);
            addTask(cxtChangeCountList);
        }
    }

    /**
     * Builds a one-element list holding the serial number and the amount, which is stored through
     * setCallFoodState. Nothing is queued until addTask is called.
     */
    public List<CXTChangeFoodAmountArgument> addChangeFoodTask(String detailId, int count) {
        List<CXTChangeFoodAmountArgument> singleOrderList = new ArrayList<>();

        CXTChangeFoodAmountArgument foodAmount = new CXTChangeFoodAmountArgument();
        foodAmount.setSerialNum(detailId);
        foodAmount.setCallFoodState(count);

        singleOrderList.add(foodAmount);
        return singleOrderList;
    }

    /**
     * A null or empty list is ignored; otherwise the whole list becomes one
     * CXTArgumentProcessorImpl for cxtModuleImpl, so each call adds exactly one task to cxtTask.
     */
    public void addTask(List<CXTChangeFoodAmountArgument> singleOrderList) {
        if (singleOrderList != null && singleOrderList.size() > 0) {

            CXTChangeFoodAmountArgument[] changeFoodAmount = singleOrderList.toArray(new CXTChangeFoodAmountArgument[singleOrderList.size()]);
            CXTArgumentProcessorImpl impl = new CXTArgumentProcessorImpl(cxtModuleImpl);
            impl.setChangeFoodAmountArgument(changeFoodAmount);
            cxtTask.AddTask(impl);
        }
    }

    /**
     * Shortcut for addChangeFoodTask followed by addTask(List).
     */
    public void addTask(String detailId, int count) {
        List<CXTChangeFoodAmountArgument> singleOrderList = new ArrayList<>();

        CXTChangeFoodAmountArgument foodAmount = new CXTChangeFoodAmountArgument();
        foodAmount.setSerialNum(detailId);
        foodAmount.setCallFoodState(count);

        singleOrderList.add(foodAmount);

        addTask(singleOrderList);
    }

    /**
     * Works like opFood(String, float), with two differences. The combo is checked against its own
     * full quantity rather than count. Items are then judged one by one: those that pass are
     * queued and failing ones are only logged, so a combo can be partly changed.
     */
    public void opFoodByFoodId(String foodid, float count) {
        // The foodid argument is used as the detail id for this change.
        String detailId = foodid;
        if (detailId.startsWith("combo")) {
            ComboOrder co = sorder.findComboOrderDetail(detailId.substring(5));

            if (co != null) {

                if (checkOpNum(co, co.getNum())) {

                    // Removing 1 of 3 combos gives a rate of one third, so an item of quantity 3
                    // loses 1 and is sent as 2.
                    float rate = count / co.getNum();
                    SingleOrder[] details = co.getDetails();
                    if (details != null) {
                        for (int i = 0; i < details.length; i++) {
                            SingleOrder so = details[i];

                            if (so != null) {
                                float itemNum = rate * so.getNum();


                                String detailIds = so.getDetailId();

                                if (checkOpNum(so, itemNum)) {

                                    float rsItemNum = so.getNum() - itemNum;

                                    if (StringTool.isNotEmpty(detailIds)) {
                                        Log.d(TAG, "改量 combo SingleOrder foodName=%s, detailIds=%s, num=%s ,(int)num=%s",
                                                so.getName(), detailIds, rsItemNum, (int) rsItemNum);
                                        List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailIds, (int) rsItemNum);
                                        addTask(cxtChangeCountList);
                                    }
                                } else {
                                    Log.d(TAG, "改量 FOOD_NUM_TOO_MUCH SingleOrder foodName=%s,num=%s,itemNum=%s",
                                            so.getName(), so.getNum(), itemNum);
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "改量 FOOD_NUM_TOO_MUCH SingleOrder detailId=%s, num=%s,itemNum=%s",
                            detailId, co.getNum(), count);
                }
            }
        } else {

            // Plain-line path, identical to the one in opFood(String, float).
            SingleOrder singleOrder = sorder.findSingleOrderDetail(detailId);

            if (singleOrder != null) {
                float oldNum = singleOrder.getNum();


                if (checkOpNum(singleOrder, count)) {
                    float remainNum = oldNum == count ? 0 : oldNum - count;
                    Log.d(TAG, "改量 SingleOrder foodName=%s, detailId:%s, (int)count:%s", singleOrder.getName(), detailId, remainNum);
                    List<CXTChangeFoodAmountArgument> cxtChangeCountList = addChangeFoodTask(detailId, (int) remainNum);
                    addTask(cxtChangeCountList);
                } else {
                    Log.d(TAG, "改量 FOOD_NUM_TOO_MUCH SingleOrder num=%s,itemNum=%s", singleOrder.getNum(), count);
                }
            }
        }
    }

    /**
     * Hands the change to CxtOpFoodByFoodId with no table and option 8, the only option value for
     * which that class sends changes. Here count is a quantity to match against lines of this food
     * id.
     */
    public void opFoodByFoodID(String foodid, float count) {

        Log.d(TAG, "改量 opFoodByFoodID foodid:%s, (int)count:%s", foodid, count);
        CxtOpFoodByFoodId.opFood(context, sorder, null, foodid, count, 8, cxtTask, cxtModuleImpl);
    }
}
