/*
 * Builds the detail screen for one takeout order as a vertical layout. The layout holds a title
 * bar with a back button, rows of order and customer data, then a section holding the scrollable
 * food list, fees and totals. The constructor builds everything through initView, and show
 * attaches it to a frame and only then puts the food list into the scroll pane. Back clicks go
 * from onClick to OutOrderData.onBack, which asks the list view to close this screen.
 * newOutOrderStateView separately turns the order's timestamps into a progress timeline.
 */
package com.px.phone.view.outorder;

import com.chen.awt.Color;
import com.chen.awt.Font;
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
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.OutOrderInfo;
import com.px.order.out.SingleOutOrder;

import java.util.ArrayList;
import java.util.List;

public class OutOrderDetailView implements ClickListener {
    private final static String TAG = "OutOrderDetailView";

    private final UiBuilder ui;
    private final ILayout view;
    private final OutOrderData outorder;

    /**
     * top is the title bar. down holds everything under the header rows and is filled by
     * addCenter, addMealAndSendInfo and addBottom, in that order.
     */
    private ILayout top, down;
    /**
     * Filled with food rows in addCenter, but only placed into scroll when show runs.
     */
    private ILayout foods;
    private IScrollPane scroll;

    private static final int CMD_BACK = 1;  //返回

    public OutOrderDetailView(UiBuilder ui, OutOrderData outorder) {
        this.outorder = outorder;
        this.ui = ui;
        this.view = ui.newVerticalLineLayout();
        initView(ui);
    }

    /**
     * Fills the frame with a 30-unit scaled bottom margin, sets the food list into the scroll
     * pane, and then lays out and repaints the frame.
     */
    public void show(IFrameLayout frame) {
        frame.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 0, 30));
        scroll.setView(foods, new LayoutParams(-1, -2));
        frame.doLayout();
        frame.repaint();
    }

    private void initView(UiBuilder ui) {
        top = ui.newFrameLayout();

        IImageButton back = ui.newImageButton("/img/more/return.png", null, null);
        back.setActionCommand(CMD_BACK).setOnClickListener(this);
        top.add(back.getView(), new LayoutParams(ui, 100, 41).setGravity(16).setScaleMargins(ui, 20, 0, 0, 0));

        // An empty take id gives the plain title; any other value is appended in parentheses as
        // the pickup number.
        String takeId = outorder.getTakeId();
        top.add(ui.newLabel((takeId.isEmpty() ? "订单详情" : "订单详情(取餐号：" + outorder.getTakeId() + ")"), ui.newScaleFont(1, 24)),
                new LayoutParams(17));

        down = ui.newVerticalLineLayout();
        top.setBackGroundColor(0x55555577);
        // Add order sets the vertical stack: title bar, then the header rows added by addHead,
        // then down last. Down has weight 1, so it takes the remaining height.
        view.add(top.toJPanel(), new LayoutParams(-1, ui.scaleFont(70)));
        addHead(ui);
        addCenter(ui);
        addMealAndSendInfo(ui);
        addBottom(ui);
        view.add(down, new LayoutParams(-1, 0).setWeight(1));
    }

    /**
     * The up row is added to view before the address, memo and activity lines, so it appears first
     * even though its labels are added at the end of this method.
     */
    private void addHead(UiBuilder ui) {
        Font font = ui.newScaleFont(16);
        OutOrderData viewData = outorder;

        ILayout up = ui.newLineLayout();
        view.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 10, 0, 5));
        view.add(ui.newLabel("地  址：" + viewData.getAddress(), font), new LayoutParams(-1, -2).setScaleMargins(ui, 30, 0, 0, 10));
        view.add(ui.newLabel("备  注：" + viewData.getMemo(), font), new LayoutParams(-1, -2).setScaleMargins(ui, 30, 0, 5, 10));
        view.add(ui.newLabel("活  动：" + viewData.getActivity(), font), new LayoutParams(-1, -2).setScaleMargins(ui, 30, 0, 5, 10));
        view.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 0, 0, 10));

        // A scheduled order (sendTime not 0) uses weights 3/2/2/4 and pulls the name column 45
        // scaled units left. An immediate order uses 4/3/4/4 with a 20-unit left margin on the
        // name.
        boolean immediateDelivery = isImmediateDelivery();  //true 立即配送，false 定时配送
        if (!immediateDelivery) { //有配送时间信息
            LayoutParams lp = new LayoutParams(0, -1).setWeight(3);
            LayoutParams centerLp = new LayoutParams(0, -1).setWeight(2).setScaleMargins(ui, -45, 0, 0, 0);
            LayoutParams phoneLp = new LayoutParams(0, -1).setWeight(2);
            LayoutParams lastlp = new LayoutParams(0, -1).setWeight(4);
            up.add(ui.newLabel("单  号：" + viewData.getId(), font), lp);
            up.add(ui.newLabel("订单人：" + viewData.getName(), font), centerLp);
            up.add(ui.newLabel("电  话：" + viewData.getPhone(), font), phoneLp);
            up.add(ui.newLabel("送达要求：" + viewData.getSendRequest(), font), lastlp);
        } else {
            LayoutParams lp = new LayoutParams(0, -1).setWeight(4);
            LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0);
            up.add(ui.newLabel("单  号：" + viewData.getId(), font), lp);
            up.add(ui.newLabel("订单人：" + viewData.getName(), font), centerLp);
            up.add(ui.newLabel("电  话：" + viewData.getPhone(), font), lp);
            up.add(ui.newLabel("送达要求：" + viewData.getSendRequest(), font), lp);
        }
    }

    private ILabel newCenterLabel(UiBuilder ui, Font font, String value) {
        ILabel ret = ui.newLabel(value, font);
        ret.setHorizontalAlignment(0);
        return ret;
    }

    /**
     * The four columns are weighted 4:1:1:1, and the first column's width is capped at
     * scaleFont(480) so long dish names cannot crowd out the number columns.
     */
    private ILayout newLine(UiBuilder ui, Font font, String name, String price, String num, String total) {
        ILineLayout ret = ui.newLineLayout();
        ILabel nameLabel = ui.newLabel(name, font);
        ret.add(nameLabel,
                new LayoutParams(0, -2).setWeight(4).setScaleMargins(ui, ui.scaleWidth(10), 0, 0, 0).setMaxSize(ui.scaleFont(480), 0));
        ret.add(newCenterLabel(ui, font, price), new LayoutParams(0, -2).setWeight(1));
        ret.add(newCenterLabel(ui, font, num), new LayoutParams(0, -2).setWeight(1));
        ret.add(newCenterLabel(ui, font, total), new LayoutParams(0, -2).setWeight(1).setScaleMargins(ui, ui.scaleWidth(30), 0, 0, 0));
        return ret;
    }

    private void addCenter(UiBuilder ui) {
        ILayout center = ui.newLineLayout();
        // The header texts are dish, quantity, unit price and total. loadSingles passes the
        // quantity in the price parameter, so the second column really holds quantity despite the
        // parameter name.
        ILayout head = newLine(ui, ui.newScaleFont(1, 18), "菜品", "数量", "单价", "合计");

        foods = ui.newVerticalLineLayout();
        foods.setBackGroundColor(0);
        head.setBackGroundColor(0);

        loadFoods(ui, ui.newScaleFont(16), foods);
        scroll = ui.newScrollPane();
        scroll.setHeader(head);
        scroll.setVerticalUnitIncrement(20);

        ILayout frame = ui.newFrameLayout();

        frame.add(scroll, new LayoutParams(-1, -1));
        ILayout imgLayout = ui.newFrameLayout();
        // payType 1 selects the paySend badge and any other value selects payNet. The badge sits
        // in the same frame as the scroll pane, so it overlays the list at a fixed scaled offset.
        imgLayout.setBackGroundImage(outorder.getPayType() == 1 ? "/img/webOrder/paySend.png" : "/img/webOrder/payNet.png");
        imgLayout.setBackImageMode((byte) 1);
        frame.add(imgLayout.toJPanel(), new LayoutParams(ui, 116, 96).setScaleMargins(ui, 320, 30, 0, 0));

        center.add(frame, new LayoutParams(0, -1).setWeight(1));

        // Weight 1 lets the food list area absorb spare height in down, while the fee and total
        // rows keep their natural size.
        down.add(center, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 30, 0, 100, 0));
        down.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 14, 0, 14));
    }

    private void addMealAndSendInfo(UiBuilder ui) {
        // title and value are single LayoutParams instances, and both the meal and send lines
        // reuse them.
        LayoutParams title = new LayoutParams(-1).setWeight(4).setScaleMargins(ui, ui.scaleWidth(20), 0, 0, 0);
        LayoutParams value = new LayoutParams(-1).setWeight(1).setScaleMargins(ui, ui.scaleWidth(-8), 0, 0, 0);
        Font font = ui.newScaleFont(16);

        ILineLayout mealLine = ui.newLineLayout();
        mealLine.add(ui.newLabel("餐盒费：", font), title);
        mealLine.add(ui.newLabel(NumTool.floatString(outorder.getMealMoney()) + " 元", font), value);
        down.add(mealLine, new LayoutParams(-1, -2));

        ILineLayout sendLine = ui.newLineLayout();
        sendLine.add(ui.newLabel("配送费：", font), title);
        sendLine.add(ui.newLabel(NumTool.floatString(outorder.getSendMoney()) + " 元", font), value);
        down.add(sendLine, new LayoutParams(-1, -2));

        down.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 8, 0, 8));
    }


    //底部应收、优惠及实收金额
    private void addBottom(UiBuilder ui) {
        ILayout info = ui.newLineLayout();
        ILayout right = ui.newVerticalLineLayout();
        info.add(right, new LayoutParams(-2, -2).setGravity(5).setScaleMargins(ui, 0, 30, ui.scaleWidth(60), 0));
        // The bottom block shows the amount due, the discount and the amount paid, in that order;
        // the paid figure comes from getPayAmount.
        String[] infos = {
                "应收金额：" + NumTool.floatString(outorder.getNeedMoney()),
                "优惠金额：" + NumTool.floatString(outorder.getDiscountMoney()),
                "实收金额：" + NumTool.floatString(outorder.getPayAmount())
        };
        Font labelFont = ui.newScaleFont(16);
        for (int i = 0; i < infos.length; i++) {
            right.add(ui.newLabel(infos[i], labelFont), new LayoutParams().setScaleMargins(ui, 20, 0, ui.scaleWidth(20), 0));
        }
        down.add(info, new LayoutParams(-1, -2).setScaleMargins(ui, ui.scaleWidth(30), 0, 25, 20));
    }

    private void loadFoods(UiBuilder ui, Font font, ILayout foods) {
        loadSingles(outorder.getFoods(), ui, font, foods);
    }

    /**
     * A null array adds no rows, and null entries are skipped. Non-empty extras are appended to
     * the name. For example, food Noodles with spec Large, practice Spicy and remark No onion
     * becomes "Noodles[Large]{Spicy}  (No onion)".
     */
    private void loadSingles(SingleOutOrder[] singles, UiBuilder ui, Font font, ILayout foods) {
        if (null != singles) {
            LayoutParams lp = new LayoutParams(-1, -2).setScaleMargins(ui, 0, 7, 0, 0);
            for (int i = 0; i < singles.length; i++) {
                SingleOutOrder single = singles[i];
                if (single != null) {
                    StringBuilder name = new StringBuilder();
                    name.append(single.getFoodName());
                    if (StringTool.isNotEmpty(single.getSpecification())) {
                        name.append('[').append(single.getSpecification()).append(']');
                    }
                    if (StringTool.isNotEmpty(single.getPractice())) {
                        name.append('{').append(single.getPractice()).append('}');
                    }
                    if (StringTool.isNotEmpty(single.getRemark())) {
                        name.append("  (").append(single.getRemark()).append(")");
                    }
                    foods.add(newLine(ui, font,
                            name.toString(),
                            NumTool.floatString(single.getNum()),
                            NumTool.floatString(single.getPrice()),
                            NumTool.floatString(single.getMoney())), lp);
                }
            }
        }
    }

    @Override
    public void onClick(IView view) {
        // Only CMD_BACK is handled; the id matches because the back button's action command was
        // set to it in initView.
        switch (view.getId()) {
            case CMD_BACK:
                onBack();
                break;

        }
    }

    private void onBack() {
        outorder.onBack();
    }

    /**
     * A non-cancelled order always yields four events: received, confirmed, sending, finished. A
     * cancelled order keeps confirmed and sending only if their times are set, then ends with the
     * cancel event. For example, a cancellation after confirmation but before sending gives three
     * events.
     */
    private OutOrderStateView newOutOrderStateView(UiBuilder ui, OutOrderInfo outOrder) {
        List<TimeEvent> events = new ArrayList<TimeEvent>();
        boolean cancel = outOrder.getState() == OutOrderInfo.STATE_CANCEL;
        events.add(new TimeEvent(outOrder.getOrderTime(), "收到订单"));
        if ((!cancel) || outOrder.getConfirmOrderTime() > 0) {
            events.add(new TimeEvent(outOrder.getConfirmOrderTime(), "确认下单"));
        }
        if ((!cancel) || outOrder.getStartSendTime() > 0) {
            events.add(new TimeEvent(outOrder.getStartSendTime(), "配送"));
        }
        if (cancel) {
            events.add(new TimeEvent(outOrder.getCancelTime(), "取消订单"));
        } else {
            events.add(new TimeEvent(outOrder.getFinishTime(), "完成"));
        }
        OutOrderStateView stateView = new OutOrderStateView(ui, events.size());

        int okNum = 0;
        // okNum is one past the last event with a set time. For example, times [t, t, 0, 0] give
        // okNum 2, and a gap earlier in the list does not lower it.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getTime() > 0) {
                okNum = i + 1;
                break;
            }
        }

        // The first half of datas holds event names and the second half holds the matching
        // formatted times. A time of 0 gives an empty string, so both halves stay aligned by
        // index.
        String[] datas = new String[events.size() * 2];
        for (int i = 0; i < events.size(); i++) {
            TimeEvent event = events.get(i);
            datas[i] = event.getEvent();
            datas[events.size() + i] = event.getTime() > 0 ? TimeTool.time2(event.getTime()) : "";
        }
        stateView.setDatas(datas, okNum);
        return stateView;
    }

    /**
     * A send time of 0 is read as immediate delivery; any other value means a scheduled delivery
     * time.
     */
    private boolean isImmediateDelivery() {
        if (outorder.getSendTime() == 0) {
            return true;  //立即配送
        } else {
            return false;
        }
    }

    /**
     * Pairs a timestamp with its label so that newOutOrderStateView can filter the events and find
     * the last completed one.
     */
    private static class TimeEvent {
        private final long time;
        private final String event;

        public TimeEvent(long time, String event) {
            this.time = time;
            this.event = event;
        }

        public long getTime() {
            return time;
        }

        public String getEvent() {
            return event;
        }
    }

}
