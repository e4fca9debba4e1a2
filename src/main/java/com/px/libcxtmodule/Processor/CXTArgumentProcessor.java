/*
 * Declares one entry point per order operation (ordering food, changing food state or amount,
 * weighed amounts, moving a dish or a table, closing a bill, order memo, people count, merging
 * tables, GuQing query) plus a data download. Each operation method takes an array of argument
 * objects, so several items of one kind go out in a single call. The download method takes one
 * argument that bundles several data sets.
 */
package com.px.libcxtmodule.Processor;

import com.px.libcxtmodule.op.CXTChangeBillOrderArgument;
import com.px.libcxtmodule.op.CXTChangeFoodAmountArgument;
import com.px.libcxtmodule.op.CXTChangeFoodStateArgument;
import com.px.libcxtmodule.op.CXTChangeOrderStateArgument;
import com.px.libcxtmodule.op.CXTChangePeopleAmountArgument;
import com.px.libcxtmodule.op.CXTChangeWeighFoodAmountArgument;
import com.px.libcxtmodule.op.CXTGainGuQingArgument;
import com.px.libcxtmodule.op.CXTMergeTableArgument;
import com.px.libcxtmodule.op.CXTOrderFoodArgument;
import com.px.libcxtmodule.op.CXTOrderMemoArgument;
import com.px.libcxtmodule.op.CXTSwitchFoodArgument;
import com.px.libcxtmodule.op.CXTSwitchTabelArgument;
import com.px.libcxtmodule.op.DownLoad.CXTDownLoadArgument;

/**
 * Implemented by CXTArgumentProcessorImpl, which turns every call into text written under the
 * module's text directory.
 */
public interface CXTArgumentProcessor {
    /**
     * The implementation writes these items under the header "新点".
     */
    public void orderFood(CXTOrderFoodArgument[] orderFoodArgument);

    /**
     * The implementation writes these items under the header "改起菜方式".
     */
    public void changeFoodState(CXTChangeFoodStateArgument[] changeFoodStateArgument);

    /**
     * The implementation writes these items under the header "改量".
     */
    public void changeFoodAmount(CXTChangeFoodAmountArgument[] changeFoodAmountArgument);

    /**
     * Kept apart from changeFoodAmount because it takes weighed-food arguments; the implementation
     * writes them under "计量" instead of "改量".
     */
    public void changeFoodAmount2(CXTChangeWeighFoodAmountArgument[] changeWeighFoodAmountArgument);

    /**
     * 单品转台
     */
    public void switchFood(CXTSwitchFoodArgument[] switchFoodArgument);

    /**
     * 结单
     */
    public void billOrderState(CXTChangeBillOrderArgument[] billOrderArgument);

    /**
     * 整单改起菜方式
     */
    public void changeOrderState(CXTChangeOrderStateArgument[] changeOrderStateArgument);

    /**
     * 整单备注
     */
    public void changeOrderMemo(CXTOrderMemoArgument[] orderMemoArgument);

    /**
     * 改人数
     */
    public void changePeopleAmount(CXTChangePeopleAmountArgument[] changePeopleAmountArgument);

    /**
     * 并单
     */
    public void mergeTable(CXTMergeTableArgument[] mergeTableArgument);

    /**
     * 转台
     */
    public void switchTabe(CXTSwitchTabelArgument[] switchTabelArgument);

    /**
     * 估清查询
     */
    public void gainGuQing(CXTGainGuQingArgument[] gainGuQingArgument);

    /**
     * 下载数据
     */
    public void downLoadData(CXTDownLoadArgument downLoadArgument);
}
