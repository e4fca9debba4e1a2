/*
 * Turns a selection of order detail ids into change-food-state tasks, one queued processor per id.
 * changeFoodState first walks the order's combos; for each combo selected under the key "combo"
 * plus its detail id, it queues every member dish. It then queues each non-empty selected id as
 * given. Every task carries the callFoodState value passed to the constructor, and all tasks go to
 * the one shared CXTTask queue with the same module.
 */
package com.px.libcxtmodule;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTChangeFoodStateArgument;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;

public class CxtChangeFoodState {

    private final String TAG = "CxtChangeFoodState";

    private ServerOrder order = null;

    // 选中的菜单
    private String[] detailIds = null;

    // 改起方式
    private int callFoodState = 0;

    private CXTTask cxtTask = null;
    private CxtModuleImpl cxtModuleImpl = null;

    public CxtChangeFoodState(ServerOrder order, String[] detailIds,
                              int callFoodState,
                              CXTTask cxtTask,
                              CxtModuleImpl cxtModuleImpl) {
        this.order = order;
        this.detailIds = detailIds;
        this.callFoodState = callFoodState;
        this.cxtTask = cxtTask;
        this.cxtModuleImpl = cxtModuleImpl;
    }

    public void changeFoodState() {

        // A null selection stops here with a log and no tasks. The order is read only after this
        // check, so it must be non-null whenever detailIds is.
        if (detailIds == null) {
            Log.d(TAG, "改起菜方式 String[] detailIds isEmpty.");
            return;
        }

        ComboOrder[] comboOrder = order.getComboFoods();
        if (comboOrder != null) {
            for (ComboOrder comb : comboOrder) {
                addComboChangeFoodStateTask(detailIds, comb, callFoodState);
            }
        }

        // Entries are not checked against the order, so a "combo..." key that was expanded above
        // is also queued here as its own id.
        for (String detailId : detailIds) {
            if (StringTool.isEmpty(detailId)) {
                Log.d(TAG, "改起菜方式 detailId isEmpty");
                continue;
            }
            addTask(detailId, callFoodState);
        }
    }

    /**
     * 如果有套餐的信息
     *
     * @param detailIds
     * @param combo
     * @param callFoodState
     */
    public void addComboChangeFoodStateTask(String[] detailIds, ComboOrder combo,
                                            int callFoodState) {

        // A combo counts as selected when the selection holds "combo" + its detail id; for
        // example, detail id 7 matches "combo7". Null member dishes and members with empty ids are
        // skipped.
        if (ArrayTool.findObj(detailIds, "combo" + combo.getDetailId()) >= 0) { // combo的选中状态
            SingleOrder[] foods = combo.getDetails();
            if (foods != null) {
                for (int i = 0; i < foods.length; i++) {
                    SingleOrder food = foods[i];
                    if (food != null) {
                        String detailId = food.getDetailId();
                        if (StringTool.isNotEmpty(detailId)) {
                            addTask(detailId, callFoodState);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call builds a one-element argument array and a fresh processor, so n ids give n
     * separate tasks rather than one batched task.
     */
    public void addTask(String detailId, int callFoodStates) {

        List<CXTChangeFoodStateArgument> cxtFoodStateList = new ArrayList<CXTChangeFoodStateArgument>();

        CXTChangeFoodStateArgument foodStateArgument = getCXTChangeFoodState(detailId, callFoodStates);

        cxtFoodStateList.add(foodStateArgument);

        CXTChangeFoodStateArgument[] cXTChangeFoodStateArguments = cxtFoodStateList.toArray(new CXTChangeFoodStateArgument[cxtFoodStateList.size()]);

        CXTArgumentProcessorImpl impl = new CXTArgumentProcessorImpl(
                cxtModuleImpl);
        impl.setChangeFoodStateArgument(cXTChangeFoodStateArguments);
        cxtTask.AddTask(impl);
    }

    public CXTChangeFoodStateArgument getCXTChangeFoodState(String detailId, int callFoodState) {
        CXTChangeFoodStateArgument foodStateArgument = new CXTChangeFoodStateArgument();
        foodStateArgument.setSerialNum(detailId);
        foodStateArgument.setCallFoodState(callFoodState);
        return foodStateArgument;
    }

}
