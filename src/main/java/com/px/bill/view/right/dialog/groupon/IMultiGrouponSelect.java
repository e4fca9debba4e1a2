/*
 * Extends MultiSelect with access to the groupon calculator, the stored and freshly computed used
 * money, a refresh of the entries and a payment amount looked up by id.
 */
package com.px.bill.view.right.dialog.groupon;

import com.px.bill.view.right.dialog.MultiSelect;
import com.px.groupon.calc.GrouponCalc;

public interface IMultiGrouponSelect extends MultiSelect {
    GrouponCalc getGrouponCalc();

    long getUsedMoney();

    long calcUsedMoney();

    void updateDatas();

    double getPayment(String id);
}
