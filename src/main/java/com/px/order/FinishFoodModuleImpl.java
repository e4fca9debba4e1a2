/*
 * Connects the finish-food tracker to the rest of the system as a module. init builds the tracker
 * from the time-out setting. onAllModuleAdded binds all existing orders, registers for order and
 * setting events and starts the tracker's thread. Order events then feed the tracker: new foods
 * get ids and wait, and billing and finishing move them to finished. Setting changes update the
 * time-out, and while a time-out is set, each food handled is also queued for cloud upload.
 */
package com.px.order;

import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.cloud.db.CloudFinishFood;
import com.px.listener.OrderServiceListener;
import com.px.listener.SetChangeListener;
import com.px.module.CloudUploadModule;
import com.px.module.FinishFoodModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;

public class FinishFoodModuleImpl implements FinishFoodModule, OrderServiceListener, SetChangeListener {
    private static final String TAG = "FinishFoodModuleImpl";

    private ManagerInfo managerInfo;
    private PxModuleManager context;
    private SetModule setModule;
    private FinishFoodIdManager finishFoodManager = null;
    private CloudUploadModule cloudUploadModule = null;

    public FinishFoodModuleImpl() {

    }

    @Override
    public int init(ModuleManager mm) {
        this.context = (PxModuleManager) mm;
        setModule = context.getSetModule();
        cloudUploadModule = context.getCloudUploadModule();
        long timeOut = setModule.getSet().getFinishFoodTimeOut();
        // Starts with 1000 slots and grows 1000 at a time.
        finishFoodManager = new FinishFoodIdManager(context, 1000, 1000, timeOut);
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        // Nothing is saved unless managerInfo has been set.
        if (managerInfo != null) {
            managerInfo.saveDB();
            mm.getDbManager().remove(managerInfo);
        }
    }

    @Override
    public String getType() {
        return "FinishFood";
    }

    @Override
    public String getName() {
        return "划菜";
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {

    }

    /**
     * Existing orders are bound before the listeners are added and the thread starts. A failure
     * while binding is logged and does not stop the listeners or the thread from being started.
     */
    @Override
    public void onAllModuleAdded() {
        try {
            ServerOrder[] orders = context.getOrderModule().listOrder();
            if (null != orders) {
                for (int i = 0, len = orders.length; i < len; ++i) {
                    ServerOrder order = orders[i];
                    if (null != order) {
                        finishFoodManager.bindOrder(order);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        context.getOrderServiceModule().addOrderServiceListener(this);
        context.getSetModule().addSetChangeListener(this);
        context.getRuntimeModule().excute(finishFoodManager);
    }

    @Override
    public FinishFoodItemPackage findFinishFoodItem(int quickFinishId) {
        return finishFoodManager.findItem(quickFinishId);
    }

    /**
     * Only open foods, with fewer finished than ordered and not cancelled, get a new id and wait.
     * The upload of type 4 goes out for every non-null food whenever the time-out is above zero.
     */
    private void onOrderFood(ServerOrder order, SingleOrder[] foods, ComboOrder comboOrder) {
        if (foods != null) {
            long outTime = setModule.getSet().getFinishFoodTimeOut();
            for (int i = 0, len = foods.length; i < len; ++i) {
                SingleOrder so = foods[i];
                if (null != so) {
                    if (so.getFinishNum() < so.getNum() && !so.isCancel()) {
                        finishFoodManager.addItem(order, so, comboOrder);
                    }
                    if (outTime > 0) {
                        cloudUploadModule.addUploadData(4,
                                new CloudFinishFood(order, so, outTime));
                    }
                }
            }
        }
    }

    /**
     * Same as the method above, but queues foods under the ids they already carry through
     * addJoinItem instead of allocating new ones.
     */
    private void onOrderFood(ServerOrder order, SingleOrder[] foods, ComboOrder comboOrder, int joinQuickFinishId) {
        if (foods != null) {
            long outTime = setModule.getSet().getFinishFoodTimeOut();
            for (int i = 0, len = foods.length; i < len; ++i) {
                SingleOrder so = foods[i];
                if (null != so) {
                    if (so.getFinishNum() < so.getNum() && !so.isCancel()) {
                        finishFoodManager.addJoinItem(order, so, comboOrder);
                    }
                    if (outTime > 0) {
                        cloudUploadModule.addUploadData(4,
                                new CloudFinishFood(order, so, outTime));
                    }
                }
            }
        }
    }

    /**
     * Plain foods are handled with no combo, then each combo's details are handled with that
     * combo.
     */
    @Override
    public void onOrderFood(Session session, ServerOrder order, SingleOrder[] foods, ComboOrder[] comboFoods, SingleOrder[] comboDetails, boolean updateTable) {
        onOrderFood(order, foods, null);
        if (comboFoods != null) {
            for (int i = 0, len = comboFoods.length; i < len; ++i) {
                ComboOrder comboOrder = comboFoods[i];
                if (null != comboOrder) {
                    onOrderFood(order, comboOrder.getDetails(), comboOrder);
                }
            }
        }
    }

    /**
     * Mirrors onOrderFood for foods joined under existing ids.
     */
    @Override
    public void onJoinOrderFood(Session session, ServerOrder order, SingleOrder[] foods, ComboOrder[] comboFoods, SingleOrder[] comboDetails, boolean updateTable, int joinQuickFinishId) {
        onOrderFood(order, foods, null, joinQuickFinishId);
        if (comboFoods != null) {
            for (int i = 0, len = comboFoods.length; i < len; ++i) {
                ComboOrder comboOrder = comboFoods[i];
                if (null != comboOrder) {
                    onOrderFood(order, comboOrder.getDetails(), comboOrder, joinQuickFinishId);
                }
            }
        }
    }

    /**
     * At billing, every open food and combo detail is moved to finished in the tracker, and each
     * non-null one is uploaded when a time-out is set.
     */
    @Override
    public void onBill(Session session, ServerOrder order) {
        long outTime = setModule.getSet().getFinishFoodTimeOut();
        new ServerOrderTravoler(order) {

            @Override
            protected void processComboDetail(ComboOrder combo, int index, SingleOrder so) {
                if (null != so) {
                    if (so.getFinishNum() < so.getNum() && !so.isCancel()) {
                        finishFoodManager.finishItem(order, so, combo);
                    }
                    if (outTime > 0) {
                        cloudUploadModule.addUploadData(4,
                                new CloudFinishFood(order, so, outTime));
                    }
                }
            }

            @Override
            protected void processFood(int index, SingleOrder food) {
                if (null != food) {
                    if (food.getFinishNum() < food.getNum() && !food.isCancel()) {
                        finishFoodManager.finishItem(order, food, null);
                    }
                    if (outTime > 0) {
                        cloudUploadModule.addUploadData(4,
                                new CloudFinishFood(order, food, outTime));
                    }
                }
            }
        }.processOrder();
    }

    @Override
    public void onFinishFood(Session session, ServerOrder order, SingleOrder singleOrder, ComboOrder comboOrder) {
        // Combo orders themselves are skipped; only single lines and combo details are tracked.
        if (singleOrder != null && !(singleOrder instanceof ComboOrder)) {
            if (setModule.getSet().getFinishFoodTimeOut() > 0) {
                cloudUploadModule.addUploadData(4,
                        new CloudFinishFood(order, singleOrder, setModule.getSet().getFinishFoodTimeOut()));
            }
            // Counts are compared with a tolerance: num 2 with 1.99995 finished counts as fully
            // finished and goes to finishItem, while 1 finished sends the line back through
            // unFinishItem.
            final float delta = 0.0001f;
            if (Math.abs(singleOrder.getFinishNum() - singleOrder.getNum()) < delta) {
                finishFoodManager.finishItem(order, singleOrder, comboOrder);
            } else {
                finishFoodManager.unFinishItem(order, singleOrder, comboOrder);
            }
        }
    }


    @Override
    public void onSetChanged() {
        // The tracker ignores a value equal to its current one.
        finishFoodManager.setTimeOut(setModule.getSet().getFinishFoodTimeOut());
    }

    @Override
    public int genQuickFinishId() {
        // Delegates id allocation to the tracker so ids come from the same slot array the tracker
        // fills.
        return finishFoodManager.genQuickFinishId();
    }
}
