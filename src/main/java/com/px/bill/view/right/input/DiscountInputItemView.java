/*
 * Discount entry covering either a full-bill or a plan discount, chosen by the entry's type and
 * requiring permission 705. `setDiscountIdAndReason` applies a selection at once unless another
 * entry already holds a discount. In that case it parks the id in `newId` and asks for
 * confirmation, and `onClicked(true)` clears the other discount and applies it. The shown amount
 * comes from the calc result, and the id and reason are exchanged with `BillArg`.
 */
package com.px.bill.view.right.input;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.dialog.DiscountSelectView;
import com.px.bill.view.right.dialog.android.AndroidDiscountSelectView;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.module.ClientPayModule;
import com.px.pay.DisCount;
import com.px.view.uis.ConfirmListener;

public class DiscountInputItemView extends InputItemView implements ConfirmListener {
    private static final String TAG = "DiscountInputItemView";
    private String discountId = null;
    /**
     * Id waiting for the confirm dialog; applied only by `onClicked(true)`.
     */
    private String newId = null;
    private String discountReason = null;

    public String getDiscountReason() {
        return discountReason;
    }

    public void onClick() {
        if (checkFree() && checkSpacePay()) {
            super.onClick();
        }
    }

    protected int[] getPermission() {
        return new int[]{705};
    }

    protected void doShowView() {
        if (getContext().getUiBuilder().isAndroid()) {
            new AndroidDiscountSelectView(this, getDiscountType(), getDiscountName()).showDiscountView();
        } else {
            new DiscountSelectView(this, getDiscountType(), getDiscountName()).showDiscountView();
        }
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountIdAndReason(String discountId, String discountReason) {
        // Nothing happens when both id and reason are unchanged. The reason is stored at once even
        // while the id waits for confirmation.
        if (!StringTool.equals(this.discountId, discountId)
                || !StringTool.equals(this.discountReason, discountReason)) {
            String otherDiscount = getPayInputView().getOtherDiscount(this);
            this.discountReason = discountReason;
            if (otherDiscount != null) {
                newId = discountId;
                getContext().getMainViewModule()
                        .showConfirmDialog("提示", "当前账单已使用" + otherDiscount
                                + "," + "使用新选折扣方式将使已用折扣方式失效！\n是否使用新选折扣方式？", this);
            } else {
                this.discountId = discountId;
                getPayInputView().calc();
            }
        }
    }

    public boolean isHaveDiscount() {
        return discountId != null;
    }

    public void clearDiscount() {
        discountId = null;
        discountReason = null;
    }

    @Override
    public void getBillArgInfo(ClientBillArg carg) {
        carg.addDiscount(discountId);
        carg.addDiscountReason(discountReason);
    }

    @Override
    public boolean updateCalcInfo(BillCalcResult calcResult) {
        // Type 1 uses the full discount minus its coupon part, type 2 the plan discount minus its
        // coupon part; other types leave the amount as it is.
        switch (getType()) {
            case 1:
                setMoney(calcResult.getFullDiscount() - calcResult.getCouponFullDiscount());
                break;
            case 2:
                setMoney(calcResult.getPartDiscount() - calcResult.getCouponPartDiscount());
                break;
        }
        return false;
    }

    @Override
    public void updateBillArgInfo(BillArg billArg, boolean reset) {
        discountId = null;
        discountReason = null;
        String[] ids = billArg.getDiscountIds();
        if (ids != null && ids.length > 0) {
            ClientPayModule payModule = getContext().getClientPayModule();
            int discountType = getDiscountType();
            // The first id whose discount type matches this entry wins, and it takes the bill's
            // single discount reason.
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                DisCount discount = payModule.getDiscount(id);
                if (discount != null && discount.getType() == discountType) {
                    discountId = id;
                    discountReason = billArg.getDiscountReason();
                    return;
                }
            }
        }
    }

    public int getDiscountType() {
        // Full-discount entries map to discount type 0, all others to 1; `updateBillArgInfo`
        // filters on the same mapping.
        return getType() == InputItemView.TYPE_FULL_DISCOUNT ? 0 : 1;
    }

    private String getDiscountName() {
        return getType() == InputItemView.TYPE_FULL_DISCOUNT ? "全单折" : "方案折";
    }

    @Override
    public boolean onClicked(boolean ok) {
        // On confirm, the other discount is cleared before `newId` is applied and the bill
        // recalculated; on cancel, the current id is kept.
        if (ok) {
            getPayInputView().clearOtherDiscount(this);
            discountId = newId;
            getPayInputView().calc();
        }
        return true;
    }

    @Override
    protected String getMoneyString(double money) {
        // Shown in parentheses with a minus sign and yuan sign, since the amount reduces the bill.
        return "(-￥" + NumTool.floatString(money) + ")";
    }

    @Override
    public void reset() {
        super.reset();
        discountId = null;
        newId = null;
    }
}
