/*
 * Entry that waives the bill. The free flag comes from `BillArg`, and while it is set the entry's
 * amount is the wipe plus the time discount plus the gift. `getBillArgInfo` writes option bit 1
 * and the reason back. The reason travels in the bill arg's credit-id field in both directions.
 */
package com.px.bill.view.right.input;

import com.px.bill.view.right.dialog.FreeReasonSelectView;
import com.px.bill.view.right.dialog.android.AndroidFreeReasonSelectView;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;

public class FreeInputItemView extends InputItemView {
    private static final String TAG = "FreeInputItemView";
    private boolean free = false;
    private String freeReason;

    protected int[] getPermission() {
        return new int[]{713};
    }

    @Override
    protected void onClick() {
        if (checkSpacePay()) {
            super.onClick();
        }
    }

    @Override
    protected void doShowView() {
        if (getContext().getUiBuilder().isAndroid()) {
            new AndroidFreeReasonSelectView(this, getName()).show();
        } else {
            new FreeReasonSelectView(this, getName()).show();
        }
    }

    @Override
    public boolean updateCalcInfo(BillCalcResult calcResult) {
        // For example, wipe 0.5, time discount 10 and gift 5 give 15.5; a bill that is not free
        // shows 0.
        setMoney(free
                ? calcResult.getWipe() + getPayInputView().getBillOrderView().getTimeDiscount() + calcResult.getGift()
                : 0);
        return false;
    }

    @Override
    public void updateBillArgInfo(BillArg billArg, boolean reset) {
        free = billArg.isFree();
        if (!free) {
            setMoney(0);
            freeReason = null;
        } else {
            // Read from the credit-id field, matching where `getBillArgInfo` writes it.
            freeReason = billArg.getCreditId();
        }
    }

    @Override
    public void getBillArgInfo(ClientBillArg carg) {
        BillArg arg = carg.getBillArg();
        if (free) {
            // ORs in bit 1 so other option bits are kept.
            arg.setOption(arg.getOption() | 1);
            arg.setCreditId(freeReason);
        }
    }

    public double getPayMoney() {
        return super.getMoney();
    }

    public boolean isFree() {
        return free;
    }

    public String getFreeReason() {
        return freeReason;
    }

    public void setFreeReason(String freeReason) {
        // Does not store the reason here; it hands the reason to the pay panel's `reset(true,
        // ...)`.
        this.getPayInputView().reset(true, freeReason);
    }

    @Override
    public void reset() {
        super.reset();
        freeReason = null;
        free = false;
    }
}
