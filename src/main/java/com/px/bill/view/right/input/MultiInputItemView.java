/*
 * Tile for paying with several methods of one kind at once: it keeps a list of Pay entries, shows
 * their total as its amount, and writes them back into the bill arguments. A click, after the
 * enough-paid and space-payment checks, lists the configured methods of this tile's rtype and
 * opens a selection dialog built for Android or for the desktop. The dialog hands its choices back
 * through updatePays, which rebuilds the list and the total and then asks the panel to recompute.
 * Because the minimum equals the current total, the base onMoneyChanged raises a lower entry back
 * to that total.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.android.AndroidMultiGrouponSelectView;
import com.px.bill.view.right.dialog.groupon.MultiGrouponSelectView;
import com.px.client.BillArg;
import com.px.client.module.ClientPayModule;
import com.px.order.Pay;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.List;

public class MultiInputItemView extends SinglePayInputItemView {
    private static final String TAG = "MultiInputItemView";

    @Override
    protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
        super.init(ui, payInputView, type, name);
        this.ui = ui;
        prePay = ui.newScaleLabel(" ", InputItemView.SMALL_COLOR, 12);
        prePay.setHorizontalAlignment(0);
        view.add(prePay, new LayoutParams(-1, -2)
                .setGravity(16));

    }
    /**
     * Entries that getBillArgInfo sends out; updatePays, updateBillArgInfo and reset clear and
     * rebuild it, and getPays hands out this same list.
     */
    protected final List<Pay> pays=new ArrayList<>();
    private ILabel prePay;
    private UiBuilder ui;

    public void updateVipView(double prePay){
        if(prePay>0.008) {
            view.removeAll();
            view.add(nameLabel,new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
            view.add(this.prePay,new LayoutParams(-1, -2).setGravity(16));
            view.add(getMoneyLabel(), new LayoutParams(-1, -2)
                    .setGravity(80)
                    .setScaleMargins(ui, 0, 0, 0, 6));
            view.doLayout();
        }else{
            view.removeAll();
            view.add(nameLabel,new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
            view.add(this.prePay,new LayoutParams(-1, -2).setGravity(16));
            view.add(getMoneyLabel(), new LayoutParams(-1, -2)
                    .setGravity(80)
                    .setScaleMargins(ui, 0, 0, 0, 6));
            view.doLayout();
        }
    }
    public List<Pay> getPays() {
        return pays;
    }

    /**
     * Skips the base permission flow and opens a dialog directly; an empty method list only shows
     * a message.
     */
    @Override
    public void onClick() {
        if (!checkPay()) {
            return;
        }
        if(!checkSpacePay()){
            return;
        }
        final List<PayMethod> paylist = getContext().getClientPayModule().listPayMethod(getPayMethodType(), null);
        if (paylist.isEmpty()) {
            getContext().getMainViewModule().showMessage("未配置该类型付款方式！");
        }else if(getContext().getUiBuilder().isAndroid()){
            new AndroidMultiGrouponSelectView(this, paylist, getName()).show();
        } else {
            new MultiGrouponSelectView(this, paylist, getName()).show();
        }
    }

    /**
     * Rebuilds the entries from the bill pays whose method matches this tile, copying the method,
     * money and count. The about flag is not read here, and a null pays array gives zero.
     */
    @Override
    public void updateBillArgInfo(BillArg arg, boolean about) {
        Pay[] mPays=arg.getPays();
        pays.clear();
        if (mPays != null) {
            final ClientPayModule module = getContext().getClientPayModule();
            double money = 0;
            for (int i = 0; i < mPays.length; i++) {
                final Pay pay = mPays[i];
                if (pay != null) {
                    PayMethod pm = module.getPayMethod(pay.getPayMethodId());
                    if (pm != null && isPay(pm)) {
                        money += pay.getMoney();
                        this.pays.add(new Pay(pm, pay.getMoney(), pay.getNum()));
                    }
                }
            }
            setMoney(money);
        } else {
            setMoney(0);
        }


    }

    @Override
    public void updatePrePay() {
        // For TYPE_GROUPON the pre-paid sum goes into the amount label as money plus pre-paid,
        // which the base isSelected parses; other types show it on their own line, and TYPE_COUPON
        // also adds the pre-paid amount looked up for TYPE_GROUPON.
        double prePay =getPayInputView().getPrePayMoney(getPayMethodType(),-1);
        if(getType()==InputItemView.TYPE_GROUPON) {
            updateMoneyText(getMoney()+prePay);
        }else{
            if(getType()==InputItemView.TYPE_COUPON){
                prePay+=getPayInputView().getPrePayMoney(InputItemView.TYPE_GROUPON,-1);
            }
            this.prePay.setText("已支付："+NumTool.floatString(prePay));
            this.prePay.setVisibility(prePay>0.008 ? 0 : 4);
            updateVipView(prePay);
        }
    }
    @Override
    public void getBillArgInfo(ClientBillArg carg) {
        for (int i = 0; i < pays.size(); i++) {
            Pay pay = pays.get(i);
            carg.addPay(pay.getPayMethodId(),pay.getMoney(),pay.getNum());
        }
    }
    public void updatePays(List<PayData> payMethodDatas) {
        this.pays.clear();
        double money = 0;
        for (int i = 0; i < payMethodDatas.size(); i++) {
            final PayData data=payMethodDatas.get(i);
            double cm=data.getUseMoney();
            int cn=data.getUseNum();
            // Only entries with a positive count are kept, but the money of every entry goes into
            // the total; the amount is narrowed to float when the Pay is built.
            if(cn>0){
                this.pays.add(new Pay(data.getPayMethod(),(float)cm,data.getUseNum()));
            }
            money+=cm;
        }
        setMoney(money);
        getPayInputView().calcPay(true,false);
    }
    /**
     * The maximum and minimum both return the current total, so the base onMoneyChanged turns an
     * entry of 20 on a total of 50 into 50.
     */
    @Override
    public double getMaxPayMoney(){
        return getMoney();
    }
    @Override
    public double getMinPayMoney(){
        return getMoney();
    }
    @Override
    public void reset(){
        super.reset();
        this.pays.clear();
    }
}
