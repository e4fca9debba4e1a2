/*
 * Edits the service charge of one bill item in a dialog. The text field starts with a value
 * derived from the charge type, including a time-based charge computed by calcServiceCharge. Each
 * edit is checked: text that fails the number check or exceeds the type's maximum is put back to
 * the last accepted value, pre, through a deferred call to run(). Strings clicked on the
 * PayInputView keypad are forwarded into the field. Confirming updates the item and triggers
 * recalculation only when the type or value has changed.
 */
package com.px.bill.view.right.dialog.android;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.ServiceChargeInputItemView;
import com.px.pay.ClientServiceCharge;
import com.px.pay.ServiceCharge;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;

/**
 * 修改服务费
 */
public class AndroidServiceChargeInputView implements ConfirmListener, StringClickListener, EditListener, Runnable {
    private static final String TAG = "AndroidServiceChargeInputView";
    private final ServiceChargeInputItemView serviceChargeInputItemView;
    private final ClientServiceCharge serviceCharge;
    private ValidateInput serviceChargeInput;
    /**
     * Holds the last accepted text. It is the value that run() restores after a rejected edit.
     */
    private String pre = "";

    public AndroidServiceChargeInputView(ServiceChargeInputItemView serviceChargeInputItemView,
                                         ClientServiceCharge serviceCharge) {
        this.serviceChargeInputItemView = serviceChargeInputItemView;
        this.serviceCharge = serviceCharge;
    }

    public void show() {
        final UiBuilder ui = serviceChargeInputItemView.getContext().getUiBuilder();
        final ILineLayout input = ui.newLineLayout();

        input.add(ui.newScaleLabel(serviceCharge.getTypeStr(), Color.WHITE, 20),
                new LayoutParams(16));
        final Font font = ui.newScaleFont(24);
        serviceChargeInput = new ValidateInput(ui, font, 10,
                ValidateInput.newTextField(ui, font, 8194));
        serviceChargeInput.getInput().addEditListener(this);
        input.add(serviceChargeInput.getView(), new LayoutParams(ui, 280, 70).setScaleMargins(ui, 20, 0, 20, 0));

        final ILayout frame = ui.newLineLayout();
        frame.add(input, new LayoutParams().setGravity(17));
        // This must run after serviceChargeInput is created, because it sets the field's text. It
        // must also run before the selection below, which uses pre's length.
        updatePre();
        serviceChargeInputItemView.getPayInputView().showDialog(this, frame, "服务费");
        serviceChargeInputItemView.getPayInputView().setStringClickListener(this);
        // Selects the whole prefilled value, from 0 to pre.length(), before the field takes focus.
        serviceChargeInput.getInput().setSelection(0, pre.length());
        serviceChargeInput.getInput().requestViewFocus();
        serviceChargeInputItemView.getPayInputView().setStringClickListener(this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            //判断服务费是否改变
            final int mServiceChargeType = serviceChargeInputItemView.getServiceChargeType();
            final double mServiceChargeValue = serviceChargeInputItemView.getServiceChargeValue();
            // The field text is parsed with NumTool.atod and compared with the item's stored
            // value.
            final double value = NumTool.atod(serviceChargeInput.getText());
            // The type always comes from serviceCharge, while the value comes from the field.
            if (mServiceChargeType != serviceCharge.getType() ||
                    mServiceChargeValue != value) {
                serviceChargeInputItemView.setServiceChargeType(serviceCharge.getType());
                serviceChargeInputItemView.setServiceChargeValue(value);
                serviceChargeInputItemView.getPayInputView().calc();
            }
        }
        return true;
    }

    @Override
    public void onClick(String str) {
        if (serviceChargeInput != null) {
            DefaultStringClick.onClick(serviceChargeInput.getInput(), str);
        }
    }

    private void updatePre() {
        switch (serviceCharge.getType()) {
            case ServiceCharge.TYPE_RATE:
                // A rate is shown as the raw value divided by 100.
                pre = String.valueOf(serviceCharge.getRValue() / 100);
                break;
            case ServiceCharge.TYPE_ABSOLUTE:
            case ServiceCharge.TYPE_MIN:
                pre = NumTool.intToFloat2(serviceCharge.getRValue());
                break;
            case ServiceCharge.TYPE_TIME:
                // A time-based charge is computed from the elapsed time held by PayInputView and
                // shown with two decimals.
                pre = calcServiceCharge(serviceChargeInputItemView.getPayInputView().getServiceChargeTime());
                break;
            default:
                pre = "";
                break;
        }
        serviceChargeInput.setText(pre);
    }

    @Override
    public void onUpdate(ITextField textField) {
        final String text = serviceChargeInput.getText();
        // Empty text is left alone so the user can clear the field, and pre is not overwritten by
        // it.
        if (pre.equals(text) || text.isEmpty()) return;//与pre相同或为空时不处理
        final int keepNum;
        // A rate is checked with keepNum 0 and other types with 2, through NumTool.checkNum.
        if (serviceCharge.getType() == ServiceCharge.TYPE_RATE) {
            keepNum = 0;
        } else {
            keepNum = 2;
        }
        if (NumTool.checkNum(text, keepNum)) {//数字检查通过
            if (NumTool.atod(text) > getMaxValue()) {//过了最大检查 不允许输入--恢复pre
                // The reset to pre is deferred through invokeLater to run(), instead of being done
                // inside this edit callback.
                serviceChargeInputItemView.getContext().getUiBuilder().invokeLater(this);
            } else {
                pre = text;
            }
        } else {//数字检查没通过--恢复pre
            serviceChargeInputItemView.getContext().getUiBuilder().invokeLater(this);
        }
    }

    @Override
    public void run() {
        serviceChargeInput.setText(pre);
    }

    private double getMaxValue() {
        // For example, a rate of 1200 exceeds 1000 and is reverted, while a non-rate value is
        // capped at 214748.
        return serviceCharge.getType() != ServiceCharge.TYPE_RATE ? 214748 : 1000;
    }

    /**
     * 通过时间 计算服务费
     */
    private String calcServiceCharge(long serviceChargeTime) {
        return NumTool.intToFloat2(calcServiceCharge(serviceCharge, serviceChargeTime));
    }

    public static int calcServiceCharge(ClientServiceCharge serviceCharge, long serviceChargeTime) {
        // Non-positive elapsed time becomes 1, so at least one unit is always charged. Larger
        // values are capped at 59940000.
        serviceChargeTime = serviceChargeTime <= 0 ? 1 : Math.min(serviceChargeTime, 59940000);//限制最大限额
        long time = serviceCharge.getTime();
        if (time <= 0) {
            time = 60000;//默认按一分钟计一份
        }
        // This is ceiling division. With a time of 60000 and an elapsed time of 150000, shang is 2
        // and yu is 30000, so the count becomes 3 units.
        long shang = serviceChargeTime / time;
        long yu = serviceChargeTime - time * shang;
        if (yu > 0) {
            shang += 1;
        }
        // The units are multiplied by the charge value and cast to int. For example, 3 units at
        // 500 gives 1500, which intToFloat2 formats for display.
        return (int) (serviceCharge.getRValue() * shang);
    }
}
