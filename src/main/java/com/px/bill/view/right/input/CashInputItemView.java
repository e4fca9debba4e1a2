/*
 * Cash entry of the bill's pay panel. The first calc result with a positive `getWipe()` after a
 * reset fills it with the whole amount still to pay. It asks for a recalculation when that amount
 * differs from the cash already entered. `updateBillArgInfo` loads the amount from the first
 * matching pay. Manual edits are taken only while something remains to pay. The `first` flag is
 * shared by `updateCalcInfo`, `updateBillArgInfo` and `reset`, so the auto-fill runs once per
 * reset cycle.
 */
package com.px.bill.view.right.input;

import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.px.bill.view.right.PayInputView;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.module.ClientPayModule;
import com.px.order.Pay;
import com.px.pay.PayMethod;

public class CashInputItemView extends SinglePayInputItemView {
    private static final String TAG = "CashInputItemView";

    /**
     * Stays true until the auto-fill runs; `reset()` or `updateBillArgInfo` with `reset` true arms
     * it again.
     */
    private boolean first = true;

    @Override
    protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
        super.init(ui, payInputView, type, name);
    }

    // true 表示需要重新计算
    @Override
    public boolean updateCalcInfo(BillCalcResult calcResult) {
        boolean needCalc = false;
        // The deposit values are read before the cash amount changes and handed back to
        // `updateDeposit` at the end, whichever branch runs.
        double depositMoney = getPayInputView().getDepositMoney();
        String memo = getPayInputView().getDepositMemo();
        //第一次加载数据，默认将需要支付金额全部设置给现金
        if (calcResult.getWipe() > 0) {
            if (first) {
                first = false;
                // Negative outstanding amounts are clamped, so a need of -3 sets the cash to 0.
                double need = Math.max(0, getPayInputView().getNeedPayMoney(this));
                if (getPayInputView().getPayMoney(this) > 0 && need > 0) {
                    double cashPay = getMoney();
                    // Differences under half a cent are ignored: need 12.50 and cash 12.50 keep
                    // `needCalc` false, while need 12.50 and cash 10 (diff 2.5) set it.
                    if (Math.abs(need - cashPay) > 0.005) {
                        Log.d(TAG, "need=%f cashPay=%f", Double.valueOf(need), Double.valueOf(cashPay));
                        needCalc = true;
                    }
                }
                setMoney(need);
            }
        }
        getPayInputView().updateDeposit(depositMoney, memo);
        return needCalc;
    }

    @Override
    public void updateBillArgInfo(BillArg billArg, boolean reset) {
        Pay[] pays = billArg.getPays();
        if (reset) {
            first = true;
        }
        if (pays != null) {
            ClientPayModule payModule = getContext().getClientPayModule();
            // The first pay whose method passes `isPay` supplies the amount, clamped at zero, and
            // the method id, then returns. With no match, the amount becomes 0 and the id null.
            for (int i = 0; i < pays.length; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    PayMethod pm = payModule.getPayMethod(pay.getPayMethodId());
                    if (pm != null) {
                        if (isPay(pm)) {
                            setMoney(Math.max(0, pay.getMoney()));
                            payMethodId = pm.getId();
                            return;
                        }
                    }
                }
            }
        }
        setMoney(0);
        payMethodId = null;
    }

    @Override
    protected double getRealPayMoney() {
        return super.getRealPayMoney();
    }

    @Override
    public boolean onMoneyChanged(double money) {
        double maxMoney = getPayInputView().getNeedPayMoney(this);
        boolean result;
        // No upper clamp is applied here; when nothing is left to pay the cash is forced to 0 and
        // false is returned.
        if (maxMoney > 0) {
            setMoney(money);
            getPayInputView().calcDiffMoney();
            result = true;
        } else {
            setMoney(0);
            result = false;
        }
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        first = true;
    }

    @Override
    protected boolean isSelected() {
        return super.isSelected();
    }
}
