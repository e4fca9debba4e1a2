/*
 * Shows every enabled pay method as a cell in a paged view, with a running total and a clear
 * button, inside a confirm dialog. Each method is wrapped in a PayMethodData, which starts from
 * the item's existing pays and calls back through MultiSelect.updateTotal when a click changes its
 * count. Confirm hands the whole list to inputItemView.updatePays; cancel discards the changes.
 * show() must run first, because payMethodDatas, total and paysView are set only there.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.order.Pay;
import com.px.pay.PayMethod;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

public class MultiPayMethodSelectView implements ConfirmListener, ClickListener, MultiSelect {
    private static final String TAG = "MultiPayMethodSelectView";

    private final MultiInputItemView inputItemView;
    private final PayInputView payInputView;
    private final List<PayMethod> payMethods;
    private IPageView<PayMethodView, PayData> paysView;
    private final String title;
    private ILabel total;
    private List<PayData> payMethodDatas;

    public MultiPayMethodSelectView(MultiInputItemView inputItemView, List<PayMethod> payMethods, String title) {
        this.inputItemView = inputItemView;
        this.payInputView = inputItemView.getPayInputView();
        this.payMethods = payMethods;
        this.title = title;
    }

    public void show() {
        UiBuilder ui = payInputView.getContext().getUiBuilder();
        PayMethodViewFactory factory = new PayMethodViewFactory(ui, Color.WHITE, new Color(-12304302), new Color(-1209085));
        factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
        paysView = ui.newPageView(factory);
        // The same list is kept in payMethodDatas, so confirm, total and clear all work on the
        // objects the cells edit.
        List<PayData> datas = getPayMethods(payMethods);
        this.payMethodDatas = datas;
        paysView.setDatas(datas);

        ILineLayout all = ui.newVerticalLineLayout();
        all.add(paysView, new LayoutParams(-1, 0).setWeight(1));

        ILineLayout bottom = ui.newLineLayout();
        bottom.add(ui.newScaleLabel("合计：￥", Color.WHITE, 20), new LayoutParams(80));
        total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
        bottom.add(total, new LayoutParams(0, -2).setWeight(1));
        PageInfoView info = new PageInfoView(ui, paysView, true, true, null);
        info.getInfo().setForeGround(Color.WHITE);
        paysView.setPageViewListener(info);
        bottom.add(info.getView());

        ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
        clear.setHorizontalAlignment(0);
        clear.setBackGround(new Color(0xFFDDDDDD));
        clear.setOnClickListener(this);
        bottom.add(clear, new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));

        all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 12, 0, 14));

        payInputView.showDialog(this, all, title, "(需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)) + ")");
        // Called after showDialog so the total reflects counts seeded from existing pays before
        // any click.
        updateTotal();
    }

    /**
     * Skips null and disabled methods and returns an empty list for a null input. Each wrapper
     * receives the item's current pays to seed its count.
     */
    private List<PayData> getPayMethods(List<PayMethod> payMethods) {
        List<Pay> pays = inputItemView.getPays();
        ArrayList<PayData> datas = new ArrayList<>();
        if (payMethods != null) {
            for (int i = 0, end = payMethods.size(); i < end; i++) {
                PayMethod payMethod = payMethods.get(i);
                if (payMethod != null && payMethod.enable()) {
                    datas.add(new PayMethodData(payMethod, pays, this));
                }
            }
        }

        return datas;
    }

    /**
     * Returns true on both buttons so the dialog always closes; only confirm writes the selection
     * back.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            inputItemView.updatePays(payMethodDatas);
        }
        return true;
    }

    /**
     * Sums getMoney over all cells; unselected cells contribute 0.
     */
    @Override
    public void updateTotal() {
        double money = 0;
        for (int i = 0; i < payMethodDatas.size(); i++) {
            money += payMethodDatas.get(i).getMoney();
        }
        total.setText(NumTool.floatString(money));
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 清除支付");
        clearPays();
    }

    /**
     * Only resets the local counts; the item's pays stay as they were until confirm. The page view
     * is laid out and repainted so each cell shows its cleared count.
     */
    private void clearPays() {
        for (int i = 0; i < payMethodDatas.size(); i++) {
            payMethodDatas.get(i).clear();
        }
        updateTotal();
        paysView.doLayout();
        paysView.repaint();
    }

    @Override
    public PayInputView getPayInputView() {
        return payInputView;
    }
}
