/*
 * Builds and shows a modal bill-detail dialog for a finished order. The header rows show the table
 * or serial number, head count, bill id, open and finish times, and staff. The middle is a
 * scrollable list of dishes with unit price, quantity and total. The footer shows each payment,
 * the service charge, the consumption total, the discount and the received amount. show() queues
 * run() on the UI builder, and run() assembles the panel, installs a key dispatcher that reports
 * back here and opens the dialog. The close button and that dispatcher both end in close(), which
 * undoes what run() installed.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

import javax.swing.SwingConstants;

/**
 * Runnable lets the UI builder build the dialog later, and both listener callbacks lead to the
 * same close path.
 */
public class BillDetailView implements Runnable, ClickListener,
        ConfirmActionListener {
    private static final String TAG = "BillDetailView";
    private final PxClientModuleManager context;
    private final ServerOrder order;
    private final String needMoneyStr;
    /**
     * Received amount, already formatted by the caller; the footer prints it verbatim rather than
     * recomputing it.
     */
    private final String realMoneyStr;
    /**
     * Set in run() and needed by close() to dismiss the same panel, so close() relies on run()
     * having executed first.
     */
    private IView view;
    /**
     * Dispatcher that was active before this dialog opened; close() puts it back.
     */
    private KeyEventDispatcher oldKeyEventDispatcher;
    /**
     * Built and filled in addFoods() but attached to the scroll pane only at the end of run().
     */
    private ILineLayout foods;
    private IScrollPane scroll;

    public BillDetailView(PxClientModuleManager context, ServerOrder order,
                   String needMoneyStr, String realMoneyStr) {
        this.context = context;
        this.order = order;
        this.needMoneyStr = needMoneyStr;
        this.realMoneyStr = realMoneyStr;
    }

    public void show() {
        // Construction is deferred through the UI builder so that all widget creation happens
        // inside run().
        context.getUiBuilder().invokeLater(this);
    }

    private void close() {
        Log.d(TAG, "点击 关闭");
        // The previous dispatcher is restored before the dialog closes, so key handling returns to
        // the screen underneath.
        context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
        context.getMainViewModule().closeDialog(view);
        context.checkLeak(this, "账单详情界面");
    }

    private void addUp(UiBuilder ui, ILineLayout center, Font font) {
        // 第一行
        ILineLayout tableInfo = ui.newLineLayout();
        // In snack mode the serial id is formatted by NumTool.getID with a width argument of 4;
        // otherwise the table name is shown. The three cells each have zero width and weight 1, so
        // they share the row in equal thirds.
        tableInfo.add(ui.newLabel(context.getClientSetModule().getRSet().isSnack() ? "流 水 号：" + NumTool.getID(order.getSerialId(), 4) : "台　　号：" + order.getTableName(), font), new LayoutParams(0, -2).setWeight(1));

        ILabel people = ui.newLabel("人数：" + order.getPeople(), font);
        people.setHorizontalAlignment(SwingConstants.CENTER);
        tableInfo.add(people, new LayoutParams(0, -2).setWeight(1));
        tableInfo.add(ui.newLabel("单　号：" + order.getBillId(), font), new LayoutParams(0, -2).setWeight(1));

        center.add(tableInfo, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 15, 0, 15));

        // 第二行
        ILineLayout openInfo = ui.newLineLayout();
        // Weight 2 against weight 1 gives the time two thirds of the row and the waiter name one
        // third.
        openInfo.add(ui.newLabel("开台时间：" + TimeTool.time2(order.getOpenTime()), font), new LayoutParams().setWeight(2));
        openInfo.add(ui.newLabel("服务员：" + order.getOpenerName(), font), new LayoutParams().setWeight(1));
        center.add(openInfo, new LayoutParams(-1, -2));

        // 第三行
        ILineLayout billInfo = ui.newLineLayout();
        billInfo.add(ui.newLabel("结账时间：" + TimeTool.time2(order.getFinishTime()), font), new LayoutParams().setWeight(2));
        billInfo.add(ui.newLabel("收银员：" + order.getCashierInfo().getName(), font), new LayoutParams().setWeight(1));
        center.add(billInfo, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 15, 0, 15));

        // 第四行
        center.add(ui.newSplitLine(100, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 2));
    }

    private ILabel newCenterLabel(UiBuilder ui, Font font, String value) {
        ILabel ret = ui.newLabel(value, font);
        ret.setHorizontalAlignment(SwingConstants.CENTER);
        return ret;
    }

    /**
     * The name column has weight 2 and price, quantity and total have weight 1 each. The header
     * and every dish row use this method, so their columns line up.
     */
    private ILineLayout newLine(UiBuilder ui, Font font, String name, String price, String num, String total) {
        ILineLayout ret = ui.newLineLayout();
        ILabel nameLabel;
        ret.add(nameLabel = newCenterLabel(ui, font, name), new LayoutParams(0, -2).setWeight(2));
        ret.add(newCenterLabel(ui, font, price), new LayoutParams(0, -2).setWeight(1));
        ret.add(newCenterLabel(ui, font, num), new LayoutParams(0, -2).setWeight(1));
        ret.add(newCenterLabel(ui, font, total), new LayoutParams(0, -2).setWeight(1));
        return ret;
    }

    private void addFoods(UiBuilder ui, ILineLayout center, Font font, int width) {
        // Converts the design width into scaled pixels; the header and every dish row get this
        // exact width so they match.
        int scaleFont = ui.scaleFont(width);

        ILineLayout head = newLine(ui, ui.newScaleFont(1, 20),
                "菜品", "单价", "数量", "总额");
        // The header sits in a frame of fixed scaled width, so it stays aligned with the rows
        // beneath it when set as the scroll header.
        ILayout headForm = ui.newFrameLayout();
        headForm.add(head, new LayoutParams(scaleFont, -2));

        foods = ui.newVerticalLineLayout();
        loadFoods(ui, font, foods, scaleFont);
        scroll = ui.newScrollPane();
        scroll.setHeader(headForm);
        scroll.setVerticalUnitIncrement(20);
        // Zero height with weight 1 lets the scroll pane take whatever vertical space the header
        // and footer leave.
        center.add(scroll, new LayoutParams(-1, 0).setWeight(1));
    }

    private void addBottom(UiBuilder ui, ILineLayout center, Font font) {
        // The same two LayoutParams objects are reused across every footer row; the left column
        // gets a scaled horizontal margin of 50.
        LayoutParams leftLayoutParams = new LayoutParams().setWeight(1).setScaleMargins(ui, 50, 0, 50, 0);
        LayoutParams rightLayoutParams = new LayoutParams().setWeight(1);

        Pay[] pays = order.getPays();
        if (pays != null) {
            center.add(ui.newSplitLine(100, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 2));
            int size = pays.length;
            ILineLayout payLine = null;
            int num = 0;
            for (int i = 0; i < size; i++) {
                Pay pay = pays[i];
                if (pay != null) {
                    // Payments go two per row, and a new row starts when there is none yet or the
                    // current one already holds two. For example, three payments give [p1, p2] and
                    // [p3]. Null entries are skipped and take no slot.
                    if (payLine == null || num == 2) {
                        payLine = ui.newLineLayout();
                        center.add(payLine, new LayoutParams(-1, -2));
                        num = 0;
                    }
                    String name;
                    // Falls back to the raw method id when the payment carries no method object.
                    if (pay.getPm() == null) {
                        name = pay.getPayMethodId();
                    } else {
                        name = pay.getPm().getName();
                    }
                    payLine.add(ui.newLabel(name + "：" + NumTool.floatString(pay.getMoney()), font), num == 0 ? leftLayoutParams : rightLayoutParams);
                    num++;
                }
            }
        }


        float f = order.getFoodNeedMoney() + order.getServiceChargeValue();
        float rm = NumTool.atof(realMoneyStr);
        center.add(ui.newSplitLine(100, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 2).setScaleMargins(ui, 0, 8, 0, 8));

        // 服务费与消费合计行
        ILineLayout needInfo = ui.newLineLayout();
        // Index 0 is the consumption total and index 1 is the discount, both computed by calc().
        double[] prices = calc();
        needInfo.add(ui.newLabel("服务费　：" + NumTool.floatString(order.getServiceChargeValue()), font), leftLayoutParams);
        needInfo.add(ui.newLabel("消费合计：" + NumTool.floatString(prices[0]), font), rightLayoutParams);
        center.add(needInfo, new LayoutParams(-1, -2));

        // 优惠行
        ILineLayout realInfo = ui.newLineLayout();
        // Free orders show a discount of 0 whatever calc() returned.
        realInfo.add(ui.newLabel("优惠金额：" + NumTool.floatString(order.isFree() ? 0 : prices[1]), font), leftLayoutParams);
        realInfo.add(ui.newLabel("实收金额：" + realMoneyStr, font), rightLayoutParams);
        center.add(realInfo, new LayoutParams(-1, -2));

        float oddChange = order.getOddChange();
        // The threshold keeps float residue such as 0.001 from producing a change line.
        if (oddChange > 0.009) {
            center.add(ui.newLabel("找零　　：" + NumTool.floatString(oddChange), font), new LayoutParams().setScaleMargins(ui, 50, 0, 50, 0));
        }
    }

    @Override
    public void run() {
        UiBuilder ui = context.getUiBuilder();
        IFrameLayout main = ui.newFrameLayout();
        main.setBackImageMode((byte) 1);
        main.setBackGroundImage(ui.loadCImage("/img/bill/paper.png"));


        int width = 700;
        ILineLayout center = ui.newVerticalLineLayout();
        int margin = 20;
        LayoutParams centerLayoutParams = new LayoutParams(-1, -1).setScaleMargins(ui, margin, margin, margin, margin);
        main.add(center, centerLayoutParams);

        IFrameLayout title = ui.newFrameLayout();
        title.add(ui.newLabel(
                context.getClientSetModule().getHotelName(), ui.newScaleFont(1, 28)
        ), new LayoutParams(17));
        IImageButton close = ConfirmDialogView.newCloseButton(ui);
        title.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
        close.setOnClickListener(this);

        center.add(title, new LayoutParams(-1, -2));

        Font font = ui.newScaleFont(18);
        addUp(ui, center, font);
        // Dish rows use a smaller font (16) and a design width of 640 for the row width.
        addFoods(ui, center, ui.newScaleFont(16), 640);
        addBottom(ui, center, font);

        // Saved before being replaced, so close() can restore it.
        oldKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();
        context.getMainViewModule().setKeyEventDispatcher(
                new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), this)
        );
        // view is assigned here, which close() later depends on; the dialog is 700 by 700 design
        // units, scaled.
        context.getMainViewModule().showCenterDialog(view = main.toJPanel(), ui.scaleFont(width), ui.scaleFont(700));
        // The dish list is placed into the scroll pane only after the dialog is on screen.
        scroll.setView(foods, new LayoutParams(-1, -2));
    }

    @Override
    public void onClick(IView view) {
        close();
    }

    @Override
    public void onAction(boolean ok) {
        close();
    }

    private void loadFoods(UiBuilder ui, Font font, ILineLayout foods, int width) {
        // Only a combo's detail items become rows, not the combo itself, and they are listed
        // before the plain dishes.
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder combo = combos[i];
                loadSingles(combo.getDetails(), ui, font, foods, width);
            }
        }
        loadSingles(order.getFoods(), ui, font, foods, width);
    }

    private void loadSingles(SingleOrder[] singles, UiBuilder ui, Font font, ILineLayout foods, int width) {
        if (singles != null) {
            for (int i = 0; i < singles.length; i++) {
                SingleOrder single = singles[i];
                if (single != null) {
                    StringBuilder name = new StringBuilder();
                    String option = single.getOptionString();
                    // An option prefix takes the place of the VIP tag, so "(VIP)" appears only
                    // when the item has no option string.
                    if (option.isEmpty()) {
                        if (single.isVip()) {
                            name.append("(VIP)");
                        }
                    } else {
                        name.append(option);
                    }
                    float f;
                    // A zero quantity would make need/num divide by zero, so the unit price falls
                    // back to getRealPrice() divided by 100. Otherwise, for example, need 36 with
                    // num 3 gives 12.
                    if (single.getNum() == 0) {
                        f = single.getRealPrice() / 100f;
                    } else {
                        f = single.getNeed() / single.getNum();
                    }
                    // The row label is the prefix, then the dish name, then the specification
                    // string.
                    name.append(single.getName()).append(single.getSpecificationString());
                    foods.add(newLine(ui, font,
                            name.toString(), NumTool.floatString(f),
                            NumTool.floatString(single.getNum()),
                            NumTool.floatString(single.getNeed())
                    ), new LayoutParams(width, -2).setScaleMargins(ui, 0, 0, 0, 10));
                }
            }
        }
    }

    /**
     * @return [0]原价消费合计 [1]优惠总额
     */
    private double[] calc() {
        // The returned values: need is the time discount plus getNeed() summed over dishes and
        // combos that are neither cancelled nor gifts. discount is need plus the service charge
        // minus getBillRealMoney(). For example, food 100, time discount 0, service 10 and real
        // money 95 give need of about 100 and discount of about 15.
        final SingleOrder[] mFoods = order.getFoods();
        final ComboOrder[] cos = order.getComboFoods();
        float depositMoney = order.getDepositMoney();

        Pay[] pays = order.getPays();
        int paySize = pays == null ? 0 : pays.length;

        float real = order.getRealMoney() - order.getOverFlowGroupon();
        float realNoGroupon = real; // 不带团购的还有多少钱
        float realNoCoupon = real;  // 不带代金券的还有多少钱
        float realNoGrouponAndCoupon = real;  // 不带团购和代金券的还有多少钱
        float redMoney = 0;
        float depositRemain = depositMoney;
        float payMoney = depositRemain;
        // Cash payments first absorb any remaining deposit. With deposit 50 and cash 30,
        // depositRemain becomes 20 and that cash counts as 0. Groupon, coupon and red payments
        // accumulate into their own running totals.
        for (int i = 0; i < paySize; i++) {
            Pay pay = pays[i];
            if (pay == null) continue;
            PayMethod pm = pay.getPm();
            float money = pay.getMoney();
            if (pm != null) {
                switch (pm.getRtype()) {
                    case PayMethod.TYPE_CASH:   // 押金抵扣
                        if (depositRemain > 0.001) {
                            if (money - depositRemain > -0.001) {
                                money -= depositRemain;
                                depositRemain = 0;
                            } else {
                                depositRemain -= money;
                                money = 0;
                            }
                        }
                        break;
                    case PayMethod.TYPE_GROUPON: // 团购
                        payMoney += money;
                        realNoGroupon -= money;
                        realNoGrouponAndCoupon -= money;
                        break;
                    case PayMethod.TYPE_COUPON:  // 代金券
                        payMoney += money;
                        realNoCoupon -= money;
                        realNoGrouponAndCoupon -= money;
                        break;
                    case PayMethod.TYPE_RED:
                        payMoney += money;
                        redMoney += money;
                        break;
                }
            }
        }
        // Reached when cash payments did not use up the whole deposit.
        if (depositRemain > 0.001)
            Log.e(TAG, "depositRemain>0.001 depositRemain=%f", depositRemain);

        FoodDiscount discounts = new FoodDiscount(); // 所有的优惠统计
        float vipNeed = 0;  // 应用VIP后的应收款
        float oddChange = order.getOddChange();
        float wipeMoney = order.getWipeMony();
        float wipeMethod = 0;
        if (!order.isFree()) {
            wipeMethod = -order.getWipeMethodwipe();
        }
        float oldNeed = 0;
        int i;
        if (mFoods != null) { // 要上的菜
            for (i = 0; i < mFoods.length; i++) {
                SingleOrder f = mFoods[i];
                // Cancelled and gifted items are excluded from both the original-price total and
                // the VIP total.
                if (!f.isCancel() && !f.isGift()) {
                    FoodDiscount fd = f.getDiscounts();
                    discounts.add(fd);
                    oldNeed += f.getNeed();
                    // The VIP discount is subtracted only when the item has discount data.
                    vipNeed += f.getNeed() - (fd == null ? 0 : fd.getVipDiscount());
                }
            }
        }
        if (cos != null) { // 要上的套餐
            for (i = 0; i < cos.length; i++) {
                ComboOrder f = cos[i];
                if (!f.isCancel() && !f.isGift()) {
                    FoodDiscount fd = f.getDiscounts();
                    discounts.add(fd);
                    oldNeed += f.getNeed();
                    vipNeed += f.getNeed() - (fd == null ? 0 : fd.getVipDiscount());
                }
            }
        }
        DisCount[] dis = order.getDiscounts();
        if (dis != null) { // 定额/定率 优惠
            for (i = 0; i < dis.length; i++) {
                DisCount dis0 = dis[i];
                if (dis0 != null) {
                    DisCountDetail[] d = dis0.getDetails();
                    switch (dis0.getType()) {
                        case 0:
                            d[0].getDiscount();
                            break;
                        case 2:
                            d[0].getDiscount();
                            break;
                    }
                }
            }
        }


        real -= redMoney;


        float otherDiscount = order.getNoVipPriceVipDiscount();
        otherDiscount += discounts.getSingleDiscount() + discounts.getTimeDiscount();


        // The restaurant's real-money calculation rule comes from client settings and feeds both
        // the bill's real money and the coupon discount.
        PayRealCalc payRealCalc = context.getClientSetModule().getRSet().getRealCalc();
        oldNeed += 0.0001; // 补偿浮点舍入误差
        double realMoney = order.getBillRealMoney(payRealCalc);
        double couponDiscount = order.getCouponDiscount(payRealCalc);
        double need = discounts.getTimeDiscount() + oldNeed;
        double totalNeed = need + order.getServiceChargeValue();
        // A negative result is possible when the bill's real money exceeds the total plus service
        // charge.
        double discount = totalNeed - realMoney;

        return new double[]{need, discount};
    }
}
