/*
 * Wraps one PayMethod with a count num and turns that count into the text and money shown in the
 * multi-method dialog. Red-type methods act as a 0/1 toggle worth the pay input view's current red
 * money. Other methods count units of their face value. Clicks change the count and ask the owning
 * MultiSelect to refresh its total.
 */
package com.px.bill.view.right.dialog;

import com.chen.util.NumTool;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;

import java.util.List;

public class PayMethodData implements PayData {
    private final static String TAG = "PayMethodData";

    private final PayMethod payMethod;
    private int num;
    private final MultiSelect multiSelect;

    public PayMethodData(PayMethod payMethod, List<Pay> pays, MultiSelect multiPayMethodSelectView) {
        this.payMethod = payMethod;
        this.multiSelect = multiPayMethodSelectView;
        num = 0;
        // A count is seeded only for methods with a face value above 0.001 or of red type; all
        // others start at 0. Example: face value 10 with existing pays totalling 29.999 gives
        // (29.999 + 0.001) / 10 = 3, while 25 truncates to 2. A red method is 1 if its pays total
        // at least 0.01.
        if (payMethod.getValue() > 0.001 || payMethod.getRtype() == PayMethod.TYPE_RED) {//有面值
            double money = 0;
            if (pays != null) {
                String id = payMethod.getId();
                for (int index = 0; index < pays.size(); index++) {
                    Pay pay = pays.get(index);
                    if (id.equals(pay.getPayMethodId())) {
                        money += pay.getMoney();
                    }
                }
            }
            if (payMethod.getRtype() == PayMethod.TYPE_RED) {
                num = money >= 0.01 ? 1 : 0;
            } else {
                num = (int) ((money + 0.001) / payMethod.getValue());
            }
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void init() {

    }

    @Override
    public String getNum() {
        // Red methods never show a count, and a zero count shows blank.
        return payMethod.getRtype() == PayMethod.TYPE_RED ? "" : (num == 0 ? "" : String.valueOf(num));
    }

    @Override
    public String getValue() {
        // For red methods this shows the red money currently available, or blank below 0.01,
        // rather than a fixed face value.
        String s;
        if (payMethod.getRtype() == PayMethod.TYPE_RED) {
            double redMoney = multiSelect.getPayInputView().getRedMoney();
            s = redMoney >= 0.01 ? NumTool.floatString(redMoney) + "元" : "";
        } else {
            s = NumTool.floatString(payMethod.getValue()) + "元";
        }
        return s;
    }

    @Override
    public String getName() {
        return payMethod.getName();
    }

    @Override
    public String getState() {
        return payMethod.enable() ? "" : "已停用";
    }

    /**
     * Ignored for disabled methods, and for red methods while less than 0.01 red money is
     * available. Red toggles between 0 and 1. Otherwise button 1 adds one, button 3 removes one
     * down to 0, and other buttons do nothing. The cell is repainted and the total updated only
     * when the count actually changed.
     */
    @Override
    public void onClick(PayMethodView payMethodView, int button) {
        if (isEnable()) {
            if (payMethod.getRtype() != PayMethod.TYPE_RED || multiSelect.getPayInputView().getRedMoney() >= 0.01) {
                int old = num;
                if (payMethod.getRtype() == PayMethod.TYPE_RED) {
                    num = old == 0 ? 1 : 0;
                } else {
                    if (button == 1) {
                        num++;
                    } else if (button == 3) {
                        if (num > 0) {
                            num--;
                        }
                    }
                }
                if (old != num) {
                    payMethodView.bindViewData(this);
                    payMethodView.getView().repaint();
                    this.multiSelect.updateTotal();
                }
            }
        }
    }

    @Override
    public boolean isEnable() {
        return payMethod.enable();
    }

    @Override
    public boolean isSelected() {
        return num > 0;
    }

    @Override
    public double getMoney() {
        // A red method contributes the red money read now, so its value follows later changes in
        // the pay input view; other methods contribute count × face value, e.g. 3 × 10 = 30.
        if (isEnable() && num >= 1) {
            if (payMethod.getRtype() == PayMethod.TYPE_RED) {
                return num > 0 ? multiSelect.getPayInputView().getRedMoney() : 0;
            } else {
                return num * payMethod.getValue();
            }
        } else {
            return 0;
        }
    }

    @Override
    public PayMethod getPayMethod() {
        return payMethod;
    }

    @Override
    public void clear() {
        num = 0;
    }

    /**
     * False only for red methods, which hold at most one unit.
     */
    @Override
    public boolean isMulty() {
        return payMethod.getRtype() != PayMethod.TYPE_RED;
    }

    @Override
    public Coupon getCoupon() {
        return null;
    }

    @Override
    public int getUseNum() {
        return num;
    }

    /**
     * Same as getMoney; this cell carries no coupon, so nothing is deducted.
     */
    @Override
    public double getUseMoney() {
        return getMoney();
    }
}
