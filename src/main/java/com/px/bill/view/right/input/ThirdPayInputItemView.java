/*
 * Handles a pay-input item that can hold several third-party pay entries of one method type.
 * Entries come from a bill argument, from the selection dialog, or from money typed into the item.
 * Every entry named "空间付款" is left out each time. payMethodId remembers the chosen method, and
 * changeFlag lets a caller skip one money edit.
 */
package com.px.bill.view.right.input;

import com.chen.iui.UiBuilder;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.ThirdPayData;
import com.px.bill.view.right.dialog.ThirdPaySelectView;
import com.px.client.BillArg;
import com.px.order.Pay;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 第三方项目支付界面
 */
public class ThirdPayInputItemView extends InputItemView {
    private static final String TAG = "ThirdPayInputItemView";
    /**
     * Id of the method most recently set, matched or chosen; reset clears it.
     */
    protected String payMethodId = null;
    protected String payMethodName = null;
    /**
     * When false, the next onMoneyChanged skips the pay update and sets this back to true.
     */
    protected boolean changeFlag = true;

    /**
     * Pay entries for this item; their money sum is kept as the item's money.
     */
    protected final List<Pay> pays = new ArrayList<Pay>();

    public List<Pay> getPays() {
        return pays;
    }

    protected final boolean useName() {
        return getType() == InputItemView.TYPE_NET;
    }

    @Override
    protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
        super.init(ui, payInputView, type, name);
    }

    @Override
    protected List<PayMethod> lisPays() {
        return getContext().getClientPayModule().listPayMethod(getPayMethodType(), null);
    }

    @Override
    public void onClick() {
        if (checkPay()) {// 验证是否可以选择该支付
            super.onClick();
        }
    }

    @Override
    protected void doShowView() {
        List<PayMethod> payMethods = lisPays();
        if (payMethods.isEmpty()) {
            getContext().getMainViewModule().showMessage("未配置该类型付款方式！");
        } else {
            nameLabel.setText(getName());// 设置名称
            new ThirdPaySelectView(this, payMethods, getName()).show();
        }
    }

    @Override
    public void getBillArgInfo(ClientBillArg arg) {
        if (pays != null) {
            for (Pay pay : pays) {
                // Space payment entries are left out of the bill argument.
                if (pay != null && !pay.getName().equals("空间付款")) {
                    arg.addPay(pay.getPayMethodId(), pay.getMoney());
                }
            }
        }
    }


    /**
     * Amount compared against incoming money in onMoneyChanged and setCalcMoney.
     */
    protected double getRealPayMoney() {
        return getMoney();
    }

    @Override
    public void updateBillArgInfo(BillArg billArg, boolean reset) {
        Pay[] mPays = billArg.getPays();
        pays.clear();
        if (mPays != null) {
            getContext().getClientPayModule();
            double money = 0;
            for (int i = 0; i < mPays.length; i++) {
                Pay pay = mPays[i];
                // Entries of 0.001 or less are dropped; payMethodId ends as the id of the last
                // kept entry.
                if (pay != null && pay.getMoney() > 0.001) {
                    PayMethod pm2 = pay.getPm();
                    if (pm2 != null && isPay(pm2) && !pm2.getName().equals("空间付款")) {
                        money += pay.getMoney();
                        pays.add(new Pay(pm2, pay.getMoney()));
                        this.payMethodId = pay.getPayMethodId();
                    }
                }
            }
            this.setMoney(money);
        } else {
            this.setMoney(0);
        }
    }

    public void updatePays(List<ThirdPayData> payMethodDatas) {
        pays.clear();
        double money = 0;
        // A null list clears the entries but leaves the item's money and the totals unchanged.
        if (payMethodDatas != null) {
            for (int i = 0; i < payMethodDatas.size(); i++) {
                ThirdPayData data = payMethodDatas.get(i);
                if (!data.getPayMethod().getName().equals("空间付款")) {
                    double payMoney = data.getMoney();
                    pays.add(new Pay(data.getPayMethod(), (float) payMoney));
                    money += payMoney;
                }
            }
            this.setMoney(money);
            // Cash is recalculated only once a method id is known and this item is not the cash
            // type.
            if (StringTool.isNotEmpty(payMethodId) && getType() != InputItemView.TYPE_CASH) {
                getPayInputView().calcCashPay();
            }
            getPayInputView().calc();
        }
    }

    public void changeMoneyUpdatePays(double money) {
        List<Pay> mpays = new ArrayList<>();
        mpays.addAll(pays);
        pays.clear();
        PayMethod payMethod;
        Pay newPay = null;
        int count = 0;
        int num = mpays.size();
        // With no existing pays, a single pay is built for the method matching payMethodId. If
        // none matches, newPay stays null and the pays stay empty.
        if (num == 0) {
            List<PayMethod> payMethods = lisPays();
            for (Iterator<PayMethod> iterator = payMethods.iterator(); iterator.hasNext(); ) {
                payMethod = iterator.next();
                if (payMethod != null && payMethod.getId().equals(payMethodId)) {
                    newPay = new Pay(payMethod, (float) money);
                    break;
                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                Pay mpay = mpays.get(i);
                // The last entry with positive money or the remembered id wins; for [A 0, B 5, C
                // 0] with C's id remembered, C is picked. If none qualifies, count stays 0 and the
                // first entry is used.
                if (mpay.getMoney() > 0 || mpay.getId().equals(payMethodId)) {
                    count = i;
                }
            }
            newPay = mpays.get(count);
            // The chosen entry alone is kept and holds the full amount; the others are dropped.
            newPay.setMoney((float) money);
        }
        if (newPay != null) {
            payMethodId = newPay.getPayMethodId();
            pays.add(newPay);
        }
    }

    @Override
    protected int getPayMethodType() {
        int i = -1;
        // Maps item types to method types; for example type 9 gives 3, and unlisted types give -1.
        switch (getType()) {
            case 6: {
                i = 0;
                break;
            }
            case 7: {
                i = 1;
                break;
            }
            case 8: {
                i = 4;
                break;
            }
            case 9: {
                i = 3;
                break;
            }
            case 10: {
                i = 2;
                break;
            }
            case 11: {
                i = 6;
                break;
            }
            case 12: {
                i = 7;
                break;
            }
            case 14: {
                i = 5;
                break;
            }
            case 15: {
                i = 8;
                break;
            }
            default: {
                break;
            }
        }
        return i;
    }

    @Override
    public double getPayMoney() {
        return this.getMoney();
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
        // Choosing a method also makes this item the current input.
        getPayInputView().setCurrentInput(this);
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    @Override
    public String getMoneyName()// 获得本项目的名称
    {
        String s;
        switch (this.getType()) {
            case InputItemView.TYPE_CASH: {
                s = "现金";
                break;
            }
            case InputItemView.TYPE_NET: {
                s = "第三方";
                break;
            }
            default: {
                s = super.getMoneyName();
                break;
            }
        }
        return s;
    }

    @Override
    public void reset() {
        super.reset();
        payMethodId = null;
        pays.clear();
    }

    @Override
    public boolean onMoneyChanged(double money) {
        // Only a real change is clamped: with 50 still needed, typing 80 gives 50. The minimum is
        // applied after the maximum, so it wins when it is higher.
        if (changeFlag && getRealPayMoney() != money) {
            double maxMoney = getPayInputView().getNeedPayMoney(this);// 可支付的最大金额
            if (money > maxMoney) {
                money = maxMoney;
            }
            double minMoney = getMinPayMoney();
            if (money < minMoney) {
                money = minMoney;
            }
            changeMoneyUpdatePays(money);
        } else {
            // A skipped edit consumes the flag.
            changeFlag = true;
        }
        return super.onMoneyChanged(money);
    }

    public void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }

    @Override
    public void setCalcMoney(double money) {
        // A differing calculated amount clears the item (method and entries) instead of being
        // adopted.
        if (getRealPayMoney() != money) {
            reset();
        }
    }
}
