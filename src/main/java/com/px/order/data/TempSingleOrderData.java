/*
 * Formats one order line of a held order into three text cells: name with specification, quantity
 * and unit price.
 */
package com.px.order.data;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.order.SingleOrder;

public class TempSingleOrderData {
    private final static String TAG = "TempSingleOrderData";

    private final SingleOrder singleOrder;

    public TempSingleOrderData(SingleOrder singleOrder){
        this.singleOrder = singleOrder;
    }

    public String getLeftData(){
        String sp = singleOrder.getSpecificationString();
        // The specification is appended with no separator, and only when it is not empty.
        return StringTool.isEmpty(sp) ? singleOrder.getName() : singleOrder.getName() +  singleOrder.getSpecificationString();
    }

    public String getRightData(){
        // A quantity below 0.001 shows 0.00 and avoids dividing by zero. A plain food shows its
        // real price. Combo or real-time lines show need divided by quantity, so a need of 30 over
        // a quantity of 2 shows 15.
        return "￥ "+(singleOrder.getNum() < 0.001 ?  "0.00" : (!singleOrder.isCombo()&&!singleOrder.getFoodInfo().isRealTime()) ? NumTool.intToFloat2(singleOrder.getRealPrice(singleOrder.getFoodInfo())) : NumTool.floatString(singleOrder.getNeed()/singleOrder.getNum()));
    }

    public String getCenterData(){
        return NumTool.floatString2(singleOrder.getNum());
    }
}
