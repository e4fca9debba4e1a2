/*
 * Turns orders from phone or server sources into local SingleOrder and ComboOrder lists, and
 * reports phone order state changes back to the cloud. The status methods hand the work to the
 * runtime module as a background task. That task opens a cloud client, uploads the state and
 * closes the client in a finally block, so callers return before any upload happens. The
 * PhoneOrder converters check each dish against the local food module, stop at the first problem
 * and write a reason into the caller's StringBuilder. The ServerOrder converters drop unknown
 * dishes silently. Local food prices are handled as hundredths, divided by 100 when need is set.
 */
package com.px.order;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.PhoneComboOrder;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.PhoneSingleOrder;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;

import java.util.ArrayList;

public class WebOrderTool {
    private static final String TAG = "WebOrderTool";

    /**
     * Overload that passes an empty error message to the four-argument form.
     */
    public static void changePhoneOrderStatus(final PxModuleManager context, final PhoneOrder phoneOrder, final int status) {
        changePhoneOrderStatus(context, phoneOrder, status, "");
    }

    /**
     * A null order is ignored. The order number is read here, on the caller's thread, and wrapped
     * in a one-element array for the batch form.
     */
    public static void changePhoneOrderStatus(final PxModuleManager context, final PhoneOrder phoneOrder, final int status, final String errMsg) {
        if (phoneOrder != null) {
            changePhoneOrderStatus(context, new String[]{phoneOrder.getOrderNo()}, status, errMsg);
        }
    }

    /**
     * Uploads one state per non-null id, all in a single background task over a single cloud
     * connection. A null array schedules nothing, and null entries are skipped. If connCloud
     * returns null, the task ends without uploading anything and the caller is not told.
     */
    public static void changePhoneOrderStatus(final PxModuleManager context, final String[] phoneOrderIds, final int status, final String errMsg) {
        if (phoneOrderIds != null) {
            context.getRuntimeModule().excute(new BaseRunTask() {
                @Override
                public String getThreadName() {
                    return "更改手机点餐状态线程";
                }

                @Override
                public void subRun() {
                    CloudModule cloudModule = context.getCloudModule();
                    PxCloudClient pc = cloudModule.connCloud();
                    if (pc != null) {
                        try {
                            for (int i = 0; i < phoneOrderIds.length; i++) {
                                String id = phoneOrderIds[i];
                                if (id != null) {
                                    Log.d(TAG, "do changePhoneOrderStatus %s %d %s", id, status, errMsg);
                                    pc.getCloudOrderClient().uploadPhoneOrderState(id, status, errMsg);
                                }
                            }
                        } finally {
                            // Closing in finally releases the client even when an upload throws
                            // partway through the list; any later ids are then not sent.
                            cloudModule.closeCloudClient(pc);
                        }
                    }
                }
            });
        }
    }
    /**
     * Follows the same background pattern as the batch status update, but for one order and with a
     * serial id passed along. Here the order number is read inside the task, on the worker thread,
     * so it reflects the order object as it is when the task runs.
     */
    public static void changeSnackPhoneOrderStatus(final PxModuleManager context, final PhoneOrder phoneOrder, final int status, final String errMsg,final int serialId) {
        if (phoneOrder != null) {
            context.getRuntimeModule().excute(new BaseRunTask() {
                @Override
                public String getThreadName() {
                    return "更改手机点餐状态线程";
                }

                @Override
                public void subRun() {
                    CloudModule cloudModule = context.getCloudModule();
                    PxCloudClient pc = cloudModule.connCloud();
                    if (pc != null) {
                        try {
                            pc.getCloudOrderClient().uploadSnackPhoneOrderState(phoneOrder.getOrderNo(),status, errMsg,serialId);
                        } finally {
                            cloudModule.closeCloudClient(pc);
                        }
                    }
                }
            });
        }
    }

    /**
     * Converts a phone order's dish lines to SingleOrders and skips null lines. It returns null at
     * the first dish code the food module cannot find, appending a reason to errMsg. With
     * checkPrice set, it also returns null with a reason at the first non-real-time dish whose
     * phone price differs from the local price. A null detail list yields an empty list plus a
     * message, so callers must check both the result and errMsg.
     */
    public static ArrayList<SingleOrder> checkFoods(PxModuleManager context, PhoneOrder order, boolean checkPrice, StringBuilder errMsg) {
        ArrayList<SingleOrder> sos = new ArrayList<>();
        PhoneSingleOrder[] foods = order.getDetailList();
        if (foods != null) {
            // One timestamp is taken before the loop, so all lines of this order share the same
            // start time.
            long time = TimeTool.currentTimeMillis();
            for (int i = 0; i < foods.length; i++) {
                PhoneSingleOrder singleOrder = foods[i];
                if (singleOrder != null) {
                    Food f = context.getFoodModule().findFoodById(singleOrder.getFoodCode());
                    if (f == null) {
                        Log.d(TAG, "H5 fail not found Food = %s", singleOrder);
                        errMsg.append("找不到code为").append(singleOrder.getFoodCode()).append("的菜品");
                        return null;
                    }
                    FoodSpecification specification = f.findSpecification(singleOrder.getSpecification());
                    FoodPractice[] practices = f.findPractice(singleOrder.getPractice());
                    // Real-time dishes keep the base food price. Other dishes take the matched
                    // specification's price if there is one, then SingleOrder.getPrice adjusts it
                    // for the matched practices, the weight flag and the quantity.
                    int price = f.getPrice();
                    if (!f.isRealTime()) {
                        if (specification != null) {
                            price = specification.getPrice();
                        }
                        if (practices != null) {
                            price = SingleOrder.getPrice(practices, price, f.isWeight(), singleOrder.getQty());
                        }
                    }
                    // The phone price is turned into an int so it can be compared exactly with the
                    // local price.
                    int phonePrice = NumTool.floatStringToInt(String.valueOf(singleOrder.getPrice()));
                    // Real-time dishes are never price-checked, whatever checkPrice says.
                    if (checkPrice && !f.isRealTime() && price != phonePrice) {
                        Log.d(TAG, "H5 fail price err, need=%d real=%d Food = %s", price, phonePrice, singleOrder);
                        errMsg.append("菜品 ").append(singleOrder.getFoodName()).append("(").append(singleOrder.getFoodCode()).append(")")
                                .append(" 价格不匹配,下发价格=").append(singleOrder.getPrice())
                                .append(" 本地价格=").append(price / 100.0f);
                        return null;
                    }
                    SingleOrder so = new SingleOrder();
                    so.setNum(singleOrder.getQty());
                    so.setCount(0);
                    so.setMethod(singleOrder.getRemark());
                    so.setName(f.getName());
                    so.setFoodId(f.getId());
                    // need is quantity times the hundredths price, divided by 100: quantity 2 at
                    // 1250 gives 25.0.
                    so.setNeed(so.getNum() * price / 100.0f);
                    so.setStartTime(time);
                    so.setPrintState(0);
                    so.setSpecification(specification);
                    so.setPractices(practices);

                    sos.add(so);
                }
            }
        } else {
            errMsg.append("下单菜品为空");
        }
        return sos;
    }

    /**
     * Converts a phone order's combos to ComboOrders, taking combo and line prices from the phone
     * data. It returns null, with a reason in errMsg, at the first unknown combo code or the first
     * unknown dish inside a combo. A combo with no detail array gets a message but is left out
     * while the loop goes on, so a non-null result can still come with errMsg text. A null combo
     * array gives an empty list and a message.
     */
    public static ArrayList<ComboOrder> checkComboFoods(PxModuleManager context, PhoneOrder order, boolean checkPrice, StringBuilder errMsg) {
        ArrayList<ComboOrder> sos = new ArrayList<>();
        PhoneComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            long time = TimeTool.currentTimeMillis();
            for (int i = 0; i < combos.length; i++) {
                PhoneComboOrder comboOrder = combos[i];
                if (comboOrder != null) {
                    ComboFood f = context.getFoodModule().findComboFoodById(comboOrder.getComboCode());
                    if (f == null) {
                        Log.d(TAG, "H5 fail not found comboFood = %s", comboOrder);
                        errMsg.append("找不到code为").append(comboOrder.getComboCode()).append("的套餐");
                        return null;
                    }

                    ComboOrder so = new ComboOrder();
                    // getComboInfo is the new order's own ComboFood record; the name, prices, type
                    // and items are written onto it below.
                    ComboFood comboFood = so.getComboInfo();

                    float num = comboOrder.getNum();
                    so.setNum(num);
                    so.setCount(0);
                    so.setName(f.getName());
                    comboFood.setName(so.getName());
                    comboFood.setPrice(NumTool.INT_100(comboOrder.getPrice()));
                    comboFood.setVipPrice(NumTool.INT_100(comboOrder.getVipPrice()));
                    so.setFoodId(f.getId());
                    // need is the phone price times the combo count, e.g. 12.5 × 2 = 25.0.
                    so.setNeed(comboOrder.getPrice() * num);//不四舍五入了
                    so.setStartTime(time);
                    so.setPrintState(0);
                    so.getComboInfo().setType(f.getType());
                    // The item list comes from the local combo definition, not from the phone
                    // data.
                    so.getComboInfo().setItems(f.getItems());
                    PhoneSingleOrder[] details = comboOrder.getDetails();
                    ArrayList<SingleOrder> mDetails = new ArrayList<>();
                    if (details != null) {
                        // Detail lines share one timestamp per combo, taken separately from the
                        // combo's own time.
                        long detailTime = TimeTool.currentTimeMillis();
                        for (int j = 0; j < details.length; j++) {
                            PhoneSingleOrder singleOrder = details[j];
                            if (singleOrder != null) {
                                Food singleFood = context.getFoodModule().findFoodById(singleOrder.getFoodCode());
                                if (singleFood == null) {
                                    Log.d(TAG, "H5 fail not found Food = %s", singleOrder);
                                    errMsg.append("找不到code为").append(singleOrder.getFoodCode()).append("的套餐单菜");
                                    return null;
                                }
                                SingleOrder mSingleOrder = new SingleOrder();
                                // For source H5_MQ the phone quantity is used as sent. For any
                                // other source it counts per combo and is multiplied by the combo
                                // count, so quantity 1 in 2 combos becomes 2.
                                mSingleOrder.setNum(StringTool.equals(order.getSource(), "H5_MQ") ? singleOrder.getQty() : singleOrder.getQty() * num);
                                mSingleOrder.setCount(0);
                                mSingleOrder.setMethod(singleOrder.getRemark());
                                // Name and food id come from the phone line, while specification
                                // and practices are resolved on the local food found above.
                                mSingleOrder.setName(singleOrder.getFoodName());
                                mSingleOrder.setFoodId(singleOrder.getFoodCode());
                                // Line need is the phone line price times the final quantity set
                                // above.
                                mSingleOrder.setNeed(singleOrder.getPrice() * mSingleOrder.getNum());//不四舍五入了
                                mSingleOrder.setStartTime(detailTime);
                                mSingleOrder.setPrintState(0);
                                mSingleOrder.setSpecification(singleFood.findSpecification(singleOrder.getSpecification()));
                                mSingleOrder.setPractices(singleFood.findPractice(singleOrder.getPractice()));
                                mSingleOrder.setItemid(singleOrder.getItemId());
                                mDetails.add(mSingleOrder);
                            }
                        }
                        so.setDetails(mDetails.toArray(new SingleOrder[mDetails.size()]));
                        sos.add(so);
                    } else {
                        errMsg.append("套餐内菜品为空");
                    }

                }
            }
        }else {
            errMsg.append("下单套餐为空");
        }
        return sos;
    }

    /**
     * Converts server orders leniently. Null entries and dishes the food module cannot find are
     * dropped without any error, and a null food array gives an empty list. Count and method are
     * copied from the incoming line, but name, id and price come from the local food, so need =
     * num × local price / 100. Specification and practices are not carried over.
     */
    public static ArrayList<SingleOrder> checkFoods(PxModuleManager context, ServerOrder order) {
        ArrayList<SingleOrder> sos = new ArrayList<>();
        SingleOrder[] foods = order.getFoods();
        if (foods != null) {
            long time = TimeTool.currentTimeMillis();
            for (int i = 0; i < foods.length; i++) {
                SingleOrder food = foods[i];
                if (food != null) {
                    Food f = context.getFoodModule().findFoodById(food.getFoodId());
                    if (f != null) {
                        SingleOrder so = new SingleOrder();
                        so.setNum(food.getNum());
                        so.setCount(food.getCount());
                        so.setMethod(food.getMethod());
                        so.setName(f.getName());
                        so.setFoodId(f.getId());
                        so.setNeed(so.getNum() * f.getPrice() / 100.0f);
                        so.setStartTime(time);
                        so.setPrintState(0);
                        sos.add(so);
                    }
                }
            }
        }
        return sos;
    }

    /**
     * Works like the ServerOrder checkFoods, but for combos. Unknown combos are dropped, and need
     * is num × the local combo price / 100, so 3 × 1800 gives 54.0.
     */
    public static ArrayList<ComboOrder> checkComboFoods(PxModuleManager context, ServerOrder order) {
        ArrayList<ComboOrder> sos = new ArrayList<>();
        ComboOrder[] comboFoods = order.getComboFoods();
        if (comboFoods != null) {
            long time = TimeTool.currentTimeMillis();
            for (int i = 0; i < comboFoods.length; i++) {
                ComboOrder food = comboFoods[i];
                if (food != null) {
                    ComboFood f = context.getFoodModule().findComboFoodById(food.getFoodId());
                    if (f != null) {
                        ComboOrder so = new ComboOrder();
                        so.setNum(food.getNum());
                        so.setCount(food.getCount());
                        so.setMethod(food.getMethod());
                        so.setName(f.getName());
                        so.setFoodId(f.getId());
                        so.setNeed(so.getNum() * f.getPrice() / 100.0f);
                        so.setStartTime(time);
                        so.setPrintState(0);
                        sos.add(so);
                    }
                }
            }
        }
        return sos;
    }

}
