/*
 * Shows a paging dialog of groupon entries, one for each enabled pay method. Each entry is built
 * from the current pays and the server order's pre-pays, and on confirm the entries are handed
 * back to MultiInputItemView. Every entry goes to the groupon calculator. reAlloc runs the
 * allocation again, stores calcFoods and usedMoney, and resets each entry. An order change throws
 * the entries away and builds new ones, then refreshes the calculator, the page and the deduction
 * total.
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
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

public final class MultiGrouponSelectView extends BaseCouponSelect
        implements ConfirmListener, ClickListener, IMultiGrouponSelect, PayDialog {
    private static final String TAG = "MultiGrouponSelectView";
    private final MultiInputItemView inputItemView;
    private final List<PayMethod> payMethods;
    private IPageView<GrouponView, GrouponData> grouponsView;
    private List<GrouponData> payMethodDatas;
    private final String title;
    private ILabel total;

    public MultiGrouponSelectView(MultiInputItemView inputItemView,
                                  List<PayMethod> payMethods,
                                  String title) {
        super(inputItemView.getPayInputView());
        this.inputItemView = inputItemView;
        this.payMethods = payMethods;
        this.title = title;
    }

    public void show() {
        // 拉起弹出框。
        UiBuilder ui = payInputView.getContext().getUiBuilder();
        // With normal background 0xFFD1D7DE, the factory's disabled background becomes 0x88D1D7DE.
        GrouponViewFactory factory = new GrouponViewFactory(ui, ui.getDefaultLabelColor(),
                new Color(0xFFD1D7DE), new Color(0xFFED8D03));
        factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
        grouponsView = ui.newPageView(factory);
        List<GrouponData> datas = getPayMethods(payMethods);
        // As in the coupon dialog, payMethodDatas is still null here, so the first reAlloc resets
        // no entries.
        updateGrouponCalc(datas);
        payMethodDatas = datas;
        grouponsView.setDatas(datas);
        ILineLayout all = ui.newVerticalLineLayout();
        grouponsView.setBackGroundColor(0);
        all.add(grouponsView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        grouponsView.addMouseWheelListener(new PageMouseWhellListener(grouponsView));
        ILineLayout bottom = ui.newLineLayout();
        bottom.add(ui.newScaleLabel("抵扣合计：￥", Color.WHITE, 20), new LayoutParams(80));
        total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
        bottom.add(total, new LayoutParams(0, -2).setWeight(1));
        PageInfoView info = new PageInfoView(ui, grouponsView, true, true, null);
        info.getInfo().setForeGround(Color.WHITE);
        grouponsView.setPageViewListener(info);
        bottom.add(info.getView());
        ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
        clear.setHorizontalAlignment(0);
        clear.setBackGround(new Color(0xFFDDDDDD));
        clear.setOnClickListener(this);
        bottom.add(clear, new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));
        all.add(bottom, new LayoutParams(-1, -2)
                .setScaleMargins(ui, 10, 12, 0, 14));
        payInputView.showDialog(this, all, title, getSubTitle());
        updateTotal();
    }

    /**
     * Pre-pays are read once from the server order and shared by every entry. Null or disabled pay
     * methods get no entry.
     */
    private List<GrouponData> getPayMethods(List<PayMethod> payMethods) {
        List<Pay> pays =  inputItemView.getPays();
        PrePayInfo[] prePays = payInputView.getServerOrder().getPrePays();
        ArrayList<GrouponData> datas = new ArrayList<>();
        if (payMethods != null) {
            int end = payMethods.size();
            for (int i = 0; i < end; i++) {
                PayMethod payMethod = payMethods.get(i);
                if (payMethod != null && payMethod.enable()) {
                    datas.add(new GrouponData(payInputView.getContext(), payMethod, pays, prePays, this));
                }
            }
        }
        return datas;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            List<PayData> list = new ArrayList<>();
            list.addAll(payMethodDatas);
            inputItemView.updatePays(list);
        }
        return true;
    }

    @Override
    public void updateTotal() {
        double money = 0;
        for (int i = 0; i < payMethodDatas.size(); i++) {
            GrouponData data = payMethodDatas.get(i);
            money += data.getMoney();
        }
        total.setText(NumTool.floatString(money));
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 清除支付");
        clearPays();
    }

    /**
     * Clears every entry, then reallocates so the resets match the empty state, then refreshes the
     * total and the page.
     */
    private void clearPays() {
        for (int i = 0; i < payMethodDatas.size(); i++) {
            payMethodDatas.get(i).clear();
        }
        reAlloc();
        updateTotal();
        grouponsView.doLayout();
        grouponsView.repaint();
    }

    @Override
    public PayInputView getPayInputView() {
        return payInputView;
    }

    /**
     * Every entry is handed to the calculator, since GrouponData is itself an ICGroupon. Each call
     * replaces the previous calculator and allocates at once.
     */
    public void updateGrouponCalc(List<GrouponData> datas) {
        List<ICGroupon> checkedGroupons = new ArrayList<>();
        checkedGroupons.addAll(datas);
        this.grouponCalc = OrderGrouponCalc.getGrouponCalc(null, payInputView, checkedGroupons,
                false, true, false);
        reAlloc();
    }

    @Override
    public void onOrderChanged() {
        List<GrouponData> datas = getPayMethods(payMethods);
        payInputView.setDialogSubTitle(getSubTitle());
        payMethodDatas = datas;
        updateGrouponCalc(datas);
        grouponsView.setDatas(datas, true);
        grouponsView.repaint();
        updateTotal();
    }

    private void reAlloc() {
        // The result is kept in calcFoods for the base class; a null allocation leaves usedMoney
        // at zero.
        CalcFood[] foods = grouponCalc.allocate();
        this.calcFoods = foods;
        long money = 0;
        if (foods != null) {
            for (int i = foods.length - 1; i >= 0; i--) {
                money += foods[i].getUsedMoney();
            }
        }
        usedMoney = money;
        if (payMethodDatas != null) {
            for (int i = 0; i < payMethodDatas.size(); i++) {
                GrouponData data = payMethodDatas.get(i);
                // Entries are reset only after calcFoods and usedMoney hold the new allocation.
                data.reset();
            }
        }
        Log.d(TAG, "reAlloc() money=%d", money);
    }

    @Override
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

    @Override
    public void updateDatas() {
        reAlloc();
        grouponsView.doLayout();
        grouponsView.repaint();
    }

    private String getSubTitle() {
        // The subtitle shows the amount still to pay for this input item, recomputed from
        // payInputView on each call.
        return "(仍需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)) + "，系统将自动统计实收)";
    }
}
