/*
 * Queues an order-food processor, bound to the shared module, on the shared CXTTask.
 */
package com.px.libcxtmodule;

import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTOrderFoodArgument;

public class CxtCommand {

    CXTTask cxtTask = null;
    CxtModuleImpl cxtModuleImpl = null;

    public CxtCommand(CXTTask cxtTask, CxtModuleImpl cxtModuleImpl) {
        this.cxtTask = cxtTask;
        this.cxtModuleImpl = cxtModuleImpl;
    }

    public void addOrderFood(CXTOrderFoodArgument[] orderArray) {
        // A null array is dropped silently; otherwise the whole array rides in one task, however
        // many items it holds.
        if (orderArray != null) {
            CXTArgumentProcessorImpl impl = new CXTArgumentProcessorImpl(
                    cxtModuleImpl);
            impl.setOrderFoodArgument(orderArray);

            // 添加下单控制任务
            cxtTask.AddTask(impl);
        }
    }
}
