/*
 * Shows a paging dialog in which enabled pay methods and coupons are entered together. It keeps a
 * groupon allocation in step with the coupon entries and, on confirm, hands every entry back to
 * the MultiInputItemView. show builds the entry list, runs updateGrouponCalc, then stores the list
 * in payMethodDatas and opens the dialog. Clearing, order changes and updateDatas all go through
 * reAlloc. reAlloc runs the allocation again, stores calcFoods and usedMoney on the base class and
 * resets each entry. The total label is the plain sum of the entries' amounts.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayDialog;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.MultiSelect;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.bill.view.right.dialog.PayMethodViewFactory;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

public class MultiCouponSelectView extends BaseCouponSelect implements ConfirmListener, ClickListener, MultiSelect, PayDialog {
    private static final String TAG = "MultiCouponSelectView";

    private final MultiInputItemView inputItemView;
    private IPageView<PayMethodView, PayData> paysView;
    private List<PayData> payMethodDatas;
    private ILabel total;
    private final List<PayMethod> payMethods;
    private final String title;
    private final Coupon[] coupons;

    public MultiCouponSelectView(MultiInputItemView inputItemView, List<PayMethod> payMethods, String title, Coupon[] coupons) {
        super(inputItemView.getPayInputView());
        this.inputItemView = inputItemView;
        this.payMethods = payMethods;
        this.title = title;
        this.coupons = coupons;
    }

    public void show() {
        UiBuilder ui = payInputView.getContext().getUiBuilder();
        PayMethodViewFactory factory = new PayMethodViewFactory(ui, Color.WHITE, new Color(0xFF444052), new Color(0xFFED8D03));
        // Size 240 by 60 and margins 20 and 10 are scaled by the UI builder before the page view
        // uses them.
        factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
        paysView = ui.newPageView(factory);
        List<PayData> datas = getPayMethods(payMethods, coupons);
        // payMethodDatas is still null at this point, so this first reAlloc computes the
        // allocation without resetting any entries.
        updateGrouponCalc(datas);
        payMethodDatas = datas;
        paysView.setDatas(datas);
        ILineLayout all = ui.newVerticalLineLayout();
        paysView.setBackGroundColor(0);
        all.add(paysView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        paysView.addMouseWheelListener(new PageMouseWhellListener(paysView));
        ILineLayout bottom = ui.newLineLayout();
        bottom.add(ui.newScaleLabel("合计：￥", Color.WHITE, 20), new LayoutParams(80));
        total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
        bottom.add(total, new LayoutParams(0, -2).setWeight(1));
        // Registering the info view as page listener keeps its page indicator in step with paging.
        PageInfoView info = new PageInfoView(ui, paysView, true, true, null);
        info.getInfo().setForeGround(Color.WHITE);
        paysView.setPageViewListener(info);
        bottom.add(info.getView());
        ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
        clear.setHorizontalAlignment(0);
        clear.setBackGround(new Color(0xFFDDDDDD));
        clear.setOnClickListener(this);
        bottom.add(clear, new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));
        all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 15, 0, 20));
        // Passes this object as the dialog's ConfirmListener, so the buttons end up in onClicked.
        payInputView.showDialog(this, all, title, getSubTitle());
        // Fills the total once the entries exist; until then the label holds a single space.
        updateTotal();
    }

    /**
     * Builds one entry for each non-null, enabled pay method, then one for each coupon with no
     * filter. Pay methods come first. Every entry gets the current pays and this dialog.
     */
    private List<PayData> getPayMethods(List<PayMethod> payMethods, Coupon[] coupons) {
        List<Pay> pays =  inputItemView.getPays();
        ArrayList<PayData> datas = new ArrayList<>();
        if (payMethods != null) {
            int end = payMethods.size();
            for (int i = 0; i < end; i++) {
                PayMethod payMethod = payMethods.get(i);
                if (payMethod != null && payMethod.enable()) {
                    datas.add(new PayMethodData(payMethod, pays, this));
                }
            }
        }
        if (coupons != null) {
            for (int i = 0 ; i < coupons.length ; i++) {
                datas.add(new CouponData(coupons[i], pays,this));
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
     * Entries are cleared first, because reAlloc then resets them against a fresh allocation. The
     * total and the layout are refreshed only after both steps.
     */
    private void clearPays() {
        for (int i = 0; i < payMethodDatas.size(); i++) {
            payMethodDatas.get(i).clear();
        }
        reAlloc();
        updateTotal();
        paysView.doLayout();
        paysView.repaint();
    }

    @Override
    public PayInputView getPayInputView() {
        return payInputView;
    }

    @Override
    public void onOrderChanged() {
        payInputView.setDialogSubTitle(getSubTitle());
        List<PayData> datas  = payMethodDatas;
        updateGrouponCalc(datas);
        paysView.repaint();
    }

    private String getSubTitle() {
        return "(需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)) + ")";
    }

    /**
     * Only entries that implement ICGroupon go to the calculator, so plain pay methods never
     * affect the allocation. Each call replaces the previous calculator and allocates at once.
     */
    public void updateGrouponCalc(List<PayData> datas) {
        List<ICGroupon> checkedGroupons = new ArrayList<>();
        int end = datas.size();
        for(int i=0;i<end;i++) {
            PayData pay =  datas.get(i);
            if (pay instanceof ICGroupon) {
                checkedGroupons.add((ICGroupon) pay);
            }
        }
        this.grouponCalc = OrderGrouponCalc.getGrouponCalc(null, payInputView, checkedGroupons,
                false, false, true);
        reAlloc();
    }

    private void reAlloc() {
        // The allocation result is kept in calcFoods for the base class; a null result leaves
        // usedMoney at zero.
        CalcFood[] foods = grouponCalc.allocate();
        this.calcFoods = foods;
        long money = 0;
        if (foods != null) {
            // Runs backwards, which does not change the long sum.
            for (int i = foods.length - 1; i >= 0; i--) {
                money += foods[i].getUsedMoney();
            }
        }
        usedMoney = money;
        if (payMethodDatas != null) {
            for (int i = 0; i < payMethodDatas.size(); i++) {
                PayData data = payMethodDatas.get(i);
                // Entries are reset only after calcFoods and usedMoney hold the new allocation.
                data.reset();
            }
        }
        Log.d(TAG, "reAlloc() money=%d", money);
    }

    /**
     * Runs the same allocation as reAlloc but stores neither calcFoods nor usedMoney. It only
     * returns the sum, so the dialog's state is left unchanged.
     */
    public long calcUsedMoney() {
        CalcFood[] foods = grouponCalc.allocate();
        long money = 0;
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; i--) {
                money += foods[i].getUsedMoney();
            }
        }
        return money;
    }

    /**
     * Re-runs the allocation, then relays out and repaints the page, so cells show the reset
     * entries.
     */
    public void updateDatas() {
        reAlloc();
        paysView.doLayout();
        paysView.repaint();
    }
}
