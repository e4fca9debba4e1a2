/*
 * Builds change-weight arguments for a dish and queues them on the shared CXTTask. Callers get the
 * array from getCXTChangeWeighFood and then pass it to addTask.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTChangeWeighFoodAmountArgument;

import java.util.ArrayList;
import java.util.List;

public class CxtChangeWeigh {

    private static final String TAG = "CxtChangeWeigh";

    CXTTask cxtTask = null;
    CxtModuleImpl cxtModuleImpl = null;

    public CxtChangeWeigh(CXTTask cxtTask, CxtModuleImpl cxtModuleImpl) {
        this.cxtTask = cxtTask;
        this.cxtModuleImpl = cxtModuleImpl;
    }

    /**
     * Always returns a one-element array with the detail id as serial number and the weight as
     * given. No value is checked, so empty ids or negative weights pass through.
     */
    public CXTChangeWeighFoodAmountArgument[] getCXTChangeWeighFood(String detailId, float weigh) {

        List<CXTChangeWeighFoodAmountArgument> singleOrderList =
                new ArrayList<CXTChangeWeighFoodAmountArgument>();

        CXTChangeWeighFoodAmountArgument foodAmount = new CXTChangeWeighFoodAmountArgument();
        foodAmount.setSerialNum(detailId);
        foodAmount.setWeigh(weigh);
        singleOrderList.add(foodAmount);

        CXTChangeWeighFoodAmountArgument[] changeFoodAmountArguments =
                singleOrderList.toArray(new CXTChangeWeighFoodAmountArgument[singleOrderList.size()]);
        return changeFoodAmountArguments;
    }

    public void addTask(CXTChangeWeighFoodAmountArgument[] changeFoodAmountArguments) {
        // Only a null array is rejected; an empty array would still queue a processor.
        if (changeFoodAmountArguments == null) {
            Log.d(TAG, "ChangeWeigh fail.addTask changeFoodAmountArguments obj null");
            return;
        }

        CXTArgumentProcessorImpl impl = new CXTArgumentProcessorImpl(
                cxtModuleImpl);
        impl.setChangeWeighFoodAmountArgument(changeFoodAmountArguments);
        cxtTask.AddTask(impl);
    }
}
