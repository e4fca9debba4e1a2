/*
 * Single-pay entry for paying from a credit account, requiring permission 714. The selection
 * dialog calls `setCreditInfo`. That method caps the amount at the lesser of the credit's
 * `getMaxValue() - getRemain()` and the outstanding amount, and `onMoneyChanged` applies the same
 * caps. The credit id and password are restored from a `BillArg` and written back only when a
 * `Credit` object has been resolved.
 */
package com.px.bill.view.right.input;

import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.credit.CreditInputView;
import com.px.client.BillArg;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.credit.Credit;

import java.util.List;

public class CreditInputItemView extends SinglePayInputItemView {
    private static final String TAG = "CreditInputItemView";
    private String creditId;
    private String creditPassword;
    private Credit credit;
    /**
     * Set by the queued task after it upgrades the permission and refreshes credit data; `reset`
     * clears it.
     */
    private boolean creditLoaded = false;

    @Override
    protected int[] getPermission() {
        return new int[]{714};
    }

    @Override
    protected void doShowView() {
        new CreditInputView(this).show();
        // The dialog opens first; the permission upgrade and the refresh of credit data then run
        // later on the client task queue.
        if (!creditLoaded && task != null && task.isUpgradePermission()) {
            getContext().getClientTaskModule().addClientTask(new ClientTask() {
                @Override
                public void doTask(PxClient pc) {
                    CreditInputItemView.this.task.upgradePermission(pc);
                    CreditInputItemView.this.getContext().getClientVipModule().updateVipData(pc, 2);
                    creditLoaded = true;
                }
            });
        }
    }

    @Override
    public void updateBillArgInfo(BillArg billArg, boolean reset) {
        super.updateBillArgInfo(billArg, reset);
        creditId = billArg.getCreditId();
        creditPassword = billArg.getCreditPwd();
        credit = null;
        if (StringTool.isNotEmpty(creditId)) {
            // Matches by id first and falls back to phone, so a `creditId` holding a phone number
            // still resolves. With no match, `credit` stays null and `getBillArgInfo` writes no
            // credit fields.
            List<Credit> credits = getContext().getClientVipModule().listCredit(creditId, null);
            if (credits != null && credits.size() > 0) {
                for (int i = 0; i < credits.size(); i++) {
                    if (credits.get(i).getId().equals(creditId)) {
                        credit = credits.get(i);
                        return;
                    }
                }
                for (int i = 0; i < credits.size(); i++) {
                    if (credits.get(i).getPhone().equals(creditId)) {
                        credit = credits.get(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void getBillArgInfo(ClientBillArg carg) {
        super.getBillArgInfo(carg);
        BillArg arg = carg.getBillArg();
        if (credit != null) {
            arg.setCreditId(creditId);
            arg.setCreditPwd(creditPassword);
        }
    }

    public void setCreditInfo(Credit credit, String password) {
        this.credit = credit;
        creditId = credit.getId();
        creditPassword = password;
        PayInputView payView = getPayInputView();
        // With max value 500 and remain 420, 80 is available: a need of 100 gives 80, a need of 50
        // gives 50, and a negative result gives 0.
        setMoney(Math.max(0, Math.min(credit.getMaxValue() - credit.getRemain(), payView.getNeedPayMoney(this))));
        // The dialog closes before cash is recomputed, and this entry becomes current before the
        // full calc runs.
        payView.closeDialog();
        payView.calcCashPay();
        payView.setCurrentInput(this);
        payView.calc();
    }

    @Override
    public double getMaxPayMoney() {
        // Zero when no credit is chosen, which caps any typed amount at 0.
        return credit != null ? Math.max(0, credit.getMaxValue() - credit.getRemain()) : 0;
    }

    @Override
    public boolean onMoneyChanged(double money) {
        double maxMoney = getPayInputView().getNeedPayMoney(this);
        boolean result;
        // The amount is first cut to the outstanding amount. If it then exceeds the credit limit,
        // it is set to the limit and false is returned without recomputing cash.
        if (money > maxMoney) {
            money = maxMoney;
        }
        if (money > getMaxPayMoney()) {
            setMoney(getMaxPayMoney());
            result = false;
        } else {
            setMoney(money);
            getPayInputView().calcCashPay();
            getPayInputView().calc();
            result = true;
        }
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        creditId = null;
        creditPassword = null;
        credit = null;
        creditLoaded = false;
    }
}
