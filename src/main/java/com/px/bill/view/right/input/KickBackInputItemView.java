/*
 * Cashback tile that adds a third label under the name, showing how much was already paid by card
 * and cash. updatePrePay fills that label and rebuilds the frame, and a visible pre-paid label
 * marks the tile as selected. A click is refused once payment is enough; otherwise it goes through
 * the base permission flow to open KickbackInputView.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.KickbackInputView;

public class KickBackInputItemView extends InputItemView {
    private static final String TAG = "KickBackInputItemView";
    private ILabel prePay;
    private UiBuilder ui;
    @Override
    protected void init(UiBuilder ui, PayInputView payInputView, int type, String name) {
        super.init(ui, payInputView, type, name);
        this.ui = ui;
        prePay = ui.newScaleLabel(" ", InputItemView.SMALL_COLOR, 12);
        prePay.setHorizontalAlignment(0);
        // Added after the money label; updateView later removes all children and re-adds the three
        // labels in its own order.
        view.add(prePay, new LayoutParams(-1, -2)
                .setScaleMargins(ui, 0, 25, 1, 0));
    }

    public void updateView(double prePay){
        // Above 0.008 the name moves up, with a top margin of 5 instead of 10, to make room for
        // the pre-paid line; both branches rebuild the frame in the same order.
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
    @Override
    public void updatePrePay(){
        double prePay = 0;
        int[] typeArray={InputItemView.TYPE_CARD,InputItemView.TYPE_CASH};
        for (int i = 0; i < typeArray.length; i++) {
            // Adds up the pre-paid money of the card and cash tiles; with 3 paid by card and 2 by
            // cash, the label shows the formatted 5.
            prePay+=getPayInputView().getPrePayMoney(typeArray[i],1);
        }
        this.prePay.setText("已支付："+NumTool.floatString(prePay));
        this.prePay.setVisibility(prePay>0.008 ? 0 : 4);
        updateView(prePay);
    }
    @Override
    public void onClick() {
        if(!checkPay()){
            return;
        }
        super.onClick();
    }
    @Override
    protected void doShowView(){
        new KickbackInputView(this).show();
    }
    @Override
    protected boolean isSelected(){
        return super.isSelected() || prePay.getVisibility()==0;
    }
    @Override
    public void reset(){
        super.reset();
        // Sets the pre-paid label back to visibility code 4, so that isSelected again depends only
        // on the amount.
        prePay.setVisibility(4);
    }
}
