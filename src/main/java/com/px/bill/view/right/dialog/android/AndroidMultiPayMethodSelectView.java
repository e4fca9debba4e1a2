/*
 * Builds a dialog that lists every enabled pay method as a cell, so a single bill item can be
 * split across several methods. Each cell holds a PayMethodData built from the item's current
 * pays, with this object passed in as its MultiSelect. The bottom bar shows a running total, page
 * info when the list is paged, and a clear button. show() must run before updateTotal, clearPays
 * or onClicked, because it creates paysView, payMethodDatas and total. Confirming hands the whole
 * list back to the input item, while clearing resets every entry and redraws the cells.
 */
package com.px.bill.view.right.dialog.android;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.MultiSelect;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.bill.view.right.dialog.PayMethodViewFactory;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.order.Pay;
import com.px.pay.PayMethod;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 安卓的多重支付方式输入面板
 */
public class AndroidMultiPayMethodSelectView implements ConfirmListener, ClickListener, MultiSelect {
    private static final String TAG = "MultiPayMethodSelectView";
    private final PayInputView payInputView;
    private final MultiInputItemView inputItemView;
    private final List<PayMethod> payMethods;
    private PageViewData<PayMethodView, PayData> paysView;
    private final String title;
    private List<PayData> payMethodDatas;

    public AndroidMultiPayMethodSelectView(MultiInputItemView inputItemView, List<PayMethod> payMethods, String title) {
        this.inputItemView = inputItemView;
        payInputView = inputItemView.getPayInputView();
        this.payMethods = payMethods;
        this.title = title;
    }

    public void show() {
        final UiBuilder ui = payInputView.getContext().getUiBuilder();
        final PayMethodViewFactory factory = new PayMethodViewFactory(ui, Color.WHITE, new Color(-12304302), new Color(-1209085));
        factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
        paysView = PageViewData.newPageView(ui, factory);
        // Kept in a field so that the cells, the running total, clearing and confirming all work
        // on the same PayData objects.
        payMethodDatas = getPayMethods(payMethods);
        paysView.setDatas(payMethodDatas);
        paysView.notifyDataSetChanged();

        final ILineLayout all = ui.newVerticalLineLayout();
        all.add(paysView, new LayoutParams(-1, 0).setWeight(1));

        final ILineLayout bottom = ui.newLineLayout();

        bottom.add(ui.newScaleLabel("合计：￥", Color.WHITE, 20), new LayoutParams(80));

        // total is assigned only here, so updateTotal relies on show() having run first.
        total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
        bottom.add(total, new LayoutParams(0, -2).setWeight(1));
        // Page info is added only when the data view is paged, which keeps a short list from
        // showing an idle page indicator.
        if (paysView.isPageView()) {
            IPageView<PayMethodView, PayData> pv = paysView.getPageView();
            PageInfoView info = new PageInfoView(ui, pv, true, true, null);
            info.getInfo().setForeGround(Color.WHITE);
            pv.setPageViewListener(info);
            bottom.add(info.getView(), new LayoutParams().setScaleMargins(ui, 0, 0, 5, 0));
        }

        final ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
        clear.setHorizontalAlignment(0);
        clear.setBackGround(new Color(-2236963));
        clear.setOnClickListener(this);

        bottom.add(clear, new LayoutParams(ui, 100, 30));

        all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 12, 0, 14));

        // The subtitle shows the amount this item still needs, formatted by NumTool.floatString.
        payInputView.showDialog(this, all, title, "(需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)) + ")");
        // Called after the dialog is built, so the first total already includes the pays that each
        // PayMethodData was created with.
        updateTotal();
    }

    /**
     * Keeps the list order and skips null or disabled methods; a null list gives an empty result.
     * Every entry shares the same pays list and gets this object as its callback.
     */
    private List<PayData> getPayMethods(List<PayMethod> payMethods) {
        final List<Pay> pays = inputItemView.getPays();
        ArrayList<PayData> datas = new ArrayList<>();
        if (payMethods != null) {
            final int end = payMethods.size();
            for (int i = 0; i < end; i++) {
                PayMethod payMethod = payMethods.get(i);
                if (payMethod != null && payMethod.enable()) {
                    datas.add(new PayMethodData(payMethod, pays, this));
                }
            }
        }
        return datas;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            inputItemView.updatePays(payMethodDatas);
        }
        return true;
    }

    private ILabel total;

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
     * Each entry is cleared before the total is recomputed. The data view is then notified and
     * repainted so the cells show the cleared values.
     */
    private void clearPays() {
        for (int i = 0; i < payMethodDatas.size(); i++) {
            payMethodDatas.get(i).clear();
        }
        updateTotal();
        paysView.notifyDataSetChanged();
        paysView.repaint();
    }

    @Override
    public PayInputView getPayInputView() {
        return payInputView;
    }
}
