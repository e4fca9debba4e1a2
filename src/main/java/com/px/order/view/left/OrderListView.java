/*
 * Builds and runs the left-hand "ordered items" panel of the ordering screen. The panel has a
 * title, a paged list of ordered items, a clear button with paging controls, a whole-order memo,
 * price totals and a bottom row of action buttons. Every add, delete or clear changes the shared
 * items list and the per-id maps, then calls updateTotal, which pushes an OrderFoodInfo to the
 * main view module, and updatePageView, which rebuilds the list rows. currentItem tracks the
 * selected row for add, decrease and navigation. In snack mode the serial comes from temp (a
 * loaded temporary order) before last (a freshly fetched serial), and getOrder packs items and
 * serial into a ServerOrder.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.IDic;
import com.px.bill.view.left.ScreenSingleOrderItem;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;
import com.px.client.db.PreCheckPermissionClientTask;
import com.px.client.db.SerialInfo;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.OrderListViewFactory;
import com.px.order.task.CancelOrderTask;
import com.px.order.view.IOrderView;
import com.px.order.view.combo.SimpleComboEditView;
import com.px.order.view.dialog.DialogTool;
import com.px.view.uis.ConfirmListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Clicks on buttons and frames arrive through onClick. Page changes arrive through onInfoChange.
 * run is passed to UiBuilder.invokeLater so that a serial received in onSerialGetOk refreshes the
 * snack title.
 */
public class OrderListView implements ClickListener, PageViewListener, Runnable, IOrderListView {
    private static final String TAG = "OrderListView";
    /**
     * Command codes serve both as view ids (setId) and as button action commands. onClick switches
     * on them, so each code must stay unique.
     */
    private static final int CMD_ORDER_MEMO = 1;
    private static final int CMD_WAIT_FOOD = 2;
    private static final int CMD_CLEAR_FOOD = 3;
    private static final int CMD_PRE_PAGE = 4;
    private static final int CMD_NEXT_PAGE = 5;
    private static final int CMD_LOAD_ORDER = 6;
    private static final int CMD_OPEN_MONEY_BOX = 7;
    private static final int CMD_CHECKCOUPON = 8;//暂留，验券
    private static final int CMD_CANCEL_ORDER = 9;//撤台

    /**
     * Keyed by FoodLabelData id, each list holds the top-level items of that food. addFood,
     * delFood and clearFood keep these lists in step with items, and haveOrdered reads them.
     */
    private final HashMap<String, ArrayList<SingleItem>> singleMap = new HashMap<String, ArrayList<SingleItem>>();
    private final HashMap<String, ArrayList<SingleItem>> comboMap = new HashMap<String, ArrayList<SingleItem>>();
    /**
     * Holds only top-level items, in the order they were added. Sub rows are expanded from them by
     * updatePageView and by the double-screen code in updateTotal.
     */
    private final List<SingleItem> items = new ArrayList<SingleItem>(64);
    private final ILineLayout view;
    private final IOrderView orderView;
    private final PxClientModuleManager context;
    private PageViewData<OrderLabelView, SingleItem> orderList;

    private ILabel foodNumLabel;
    private IImageButton nextPage;
    private IImageButton prePage;
    private ILabel pageInfo;
    private ILabel priceTotalLabel;
    private ILineLayout title;
    private ILabel serialLabel;

    private ILabel timeLabel;
    private ILabel openTimeLabel;
    private IImageButton opOrderButton;
    private ILabel discountMoneyLabel;

    private ClientTable clientTable;
    /**
     * Guest count shown when the table reports no use count (getUseNum() <= 0).
     */
    private final int peopleNum;

    private ILabel waiterLabel;
    private ILabel tableInfoLabel;

    private ILabel orderMemoLabel;
    private OrderFoodInfo orderFoodInfo;
    /**
     * A serial set from a loaded temporary order. getCurrent prefers it over last.
     */
    private SerialInfo temp;
    /**
     * The serial fetched for a new order. It is marked used once that order is saved or placed.
     */
    private SerialInfo last;
    private final TempOrderTool tempOrderTool;
    /**
     * Holds the whole-order memo. getOrder copies its getAllMethod into the order's memo, and
     * onMemoChanged shows it on the memo label.
     */
    private final MethodData methodData;
    private ILineLayout total;
    /**
     * The selected row. It may be null, and preFood and nextFood then start from the first item.
     */
    private SingleItem currentItem;

    public OrderListView(PxClientModuleManager context, IOrderView orderView, ClientTable clientTable, int peopleNum) {
        view = context.getUiBuilder().newVerticalLineLayout();
        this.orderView = orderView;
        this.context = context;
        this.clientTable = clientTable;
        this.peopleNum = peopleNum;
        context.getClientSetModule().isPreServer();
        temp = null;
        last = null;
        tempOrderTool = new TempOrderTool(this);
        methodData = new MethodData();
        currentItem = null;
        // initView has to run after clientTable and peopleNum are assigned, because the normal
        // title calls updateTableInfo while it is being built.
        initView();
    }

    private void initView() {
        addUp();
        addBottom();
    }

    /**
     * Stacks title, item list, clear/paging row, memo and price block. The block is added with
     * weight 1, and the bottom bar is added after it by addBottom.
     */
    private void addUp() {
        ILineLayout up = context.getUiBuilder().newVerticalLineLayout();
        addTitle(up);
        addBody(up);
        addButton(up);
        addMemo(up);
        addPrice(up);
        view.add(up.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
    }

    /**
     * In snack mode, title must be assigned before updateSnackTitle runs, since that method calls
     * title.doLayout().
     */
    private void addTitle(ILineLayout up) {
        RSet rset = context.getClientSetModule().getRSet();
        if (rset != null && rset.isSnack()) {
            title = getSnackTitle();
            updateSnackTitle();
        } else {
            title = getNormalTitle();
        }
        UiBuilder ui = context.getUiBuilder();
        int margin = 0;
        up.add(title, new LayoutParams(-1, ui.scaleFont(56)).setMargins(margin, 0, margin, 0));
        up.add(context.getUiBuilder().newSplitLine(8, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setMargins(margin, 0, margin, 0));
    }

    /**
     * The whole memo frame is clickable with id CMD_ORDER_MEMO, so onClick opens the memo editor.
     * updateTotal and onMemoChanged later copy this label's text into orderFoodInfo.
     */
    private void addMemo(ILineLayout up) {
        UiBuilder ui = context.getUiBuilder();
        ILayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(-1316113);
        orderMemoLabel = ui.newLabel(2);
        orderMemoLabel.setFont(ui.newScaleFont(14));
        orderMemoLabel.setText("整单备注：");
        orderMemoLabel.setVerticalAlignment(1);
        frame.add(orderMemoLabel, new LayoutParams(-1, -1).setScaleMargins(ui, 5, 5, 5, 5));
        frame.setOnClickListener(this);
        frame.setId(CMD_ORDER_MEMO);
        frame.setCursor(12);
        up.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 5, 2, 5, 5));
    }

    /**
     * This must run before addButton, which builds different controls depending on
     * orderList.isPageView(). Registering this as page listener makes onInfoChange refresh the
     * page counter.
     */
    private void addBody(ILineLayout up) {
        UiBuilder ui = context.getUiBuilder();
        OrderListViewFactory orderListViewFactory = new OrderListViewFactory(ui, false);
        orderList = PageViewData.newPageView(ui, orderListViewFactory);
        orderList.setAutoFull(false);
        int margin = 0;
        up.add(orderList.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setMargins(margin, 0, margin, 0));
        orderList.setPageViewListener(this);
        if (orderList.isPageView()) {
            orderList.getPageView().addMouseWheelListener(new PageMouseWhellListener(orderList.getPageView()));
        }
    }

    /**
     * In page-view mode this adds the "n/m" page label and the previous/next buttons. In the other
     * mode pageInfo, prePage and nextPage are never created and stay null, which is why
     * onInfoChange checks isPageView first.
     */
    private void addButton(ILineLayout up) {
        UiBuilder ui = context.getUiBuilder();
        IFrameLayout downView = ui.newFrameLayout();
        ILayout bt = ui.newFrameLayout();
        bt.setBackGroundImage("/img/pay_no.png");
        bt.setBackImageMode((byte) 1);
        bt.add(ui.newLabel("一键清单", ui.newScaleFont(14)), new LayoutParams(17));
        bt.setId(CMD_CLEAR_FOOD);
        bt.setOnClickListener(this);
        foodNumLabel = ui.newLabel("0", ui.newScaleFont(16));
        ILineLayout left = ui.newLineLayout();
        left.add(ui.newLabel("已点餐品  ", ui.newScaleFont(12)), new LayoutParams().setGravity(80).setMargins(ui.scaleFont(10), 0, 0, 0));
        ILayout info;
        if (orderList.isPageView()) {
            downView.add(bt.toJPanel(), new LayoutParams(ui, 80, 30).setMargins(ui.scaleFont(10), 0, 0, 0));
            left.add(foodNumLabel, new LayoutParams(ui, 120, -2));
            info = ui.newVerticalLineLayout();
            IFrameLayout upView = ui.newFrameLayout();
            upView.add(left);
            pageInfo = ui.newLabel("1/1", ui.newScaleFont(14));
            upView.add(pageInfo, (new LayoutParams()).setGravity(85).setMargins(0, 0, 8, 0));
            info.add(upView, new LayoutParams(-1, -2));
            int btWidth = ui.scaleFont(50);
            int btHeight = ui.scaleFont(30);
            prePage = ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
            nextPage = ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
            prePage.setActionCommand(CMD_PRE_PAGE).setOnClickListener(this);
            nextPage.setActionCommand(CMD_NEXT_PAGE).setOnClickListener(this);
            ILineLayout bts = ui.newLineLayout();
            bts.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
            bts.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 20, 0, 10, 0));
            downView.add(bts, (new LayoutParams()).setGravity(5));
            info.add(downView, (new LayoutParams(-1, -2)).setMargins(0, 5, 0, 0));
        } else {
            info = downView;
            downView.add(bt.toJPanel(), new LayoutParams(ui, 80, 30).setScaleMargins(ui, 10, 10, 0, 0));
            left.add(foodNumLabel, new LayoutParams(ui, 80, -2));
            info.add(left, (new LayoutParams(21)).setScaleMargins(ui, 0, 0, 0, 0));
        }
        up.add(info, (new LayoutParams(-1, -2)).setMargins(0, 0, 0, 15));
    }

    /**
     * Kept in the total field so updateTotal can relayout it after the price text changes.
     */
    private void addPrice(ILineLayout up) {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout price = ui.newVerticalLineLayout();
        price.setBackGroundImage("/img/bill/orderMenuBtomBg.png");
        price.setBackImageMode((byte) 1);
        priceTotalLabel = ui.newLabel("0.00", ui.newScaleFont(10));
        priceTotalLabel.setForeGround(new Color(250, 140, 0));
        priceTotalLabel.setFont(ui.newScaleFont(1, 22));
        discountMoneyLabel = ui.newScaleLabel(" ", new Color(-2302756), 12);
        total = ui.newLineLayout();
        total.add(ui.newScaleLabel("原价：", Color.WHITE, 15), (new LayoutParams()).setGravity(80));
        total.add(priceTotalLabel);
        total.add(ui.newScaleLabel(" 元", Color.WHITE, 15), (new LayoutParams()).setGravity(80));

        price.add(total, (new LayoutParams(-1, -2)).setScaleMargins(ui, 10, 5, 0, 3));
        price.add(discountMoneyLabel, (new LayoutParams(-1, -2)).setScaleMargins(ui, 10, 0, 0, 5));
        up.add(price.toJPanel(), new LayoutParams(-1, ui.scaleFont(58)));
    }

    /**
     * Snack mode gets a load/save button and a cash-drawer button. Other modes get memo, wait and
     * cancel-order buttons. opOrderButton is set only in snack mode, and updateButton checks for
     * null.
     */
    private void addBottom() {
        UiBuilder ui = context.getUiBuilder();
        ILayout bottom = ui.newFrameLayout();
        if (context.getClientSetModule().getRSet().isSnack()) {
            int btw = ui.scaleFont(130);
            int bth = ui.scaleFont(60);
            IImageButton bt1 = ui.newImageButton("/img/qudan.png", "/img/cundan.png", null);
            opOrderButton = bt1;
            opOrderButton.setActionCommand(CMD_LOAD_ORDER).setOnClickListener(this);
            bottom.add(bt1.getView(), new LayoutParams(btw, bth).setGravity(3));
            IImageButton bt2;
            // Only with permission 1022 does the cash-drawer button carry CMD_OPEN_MONEY_BOX.
            if (context.getClientSetModule().checkPermission(1022)) {
                bt2 = createButton("/img/kaiqianxiang.png", btw, bth, CMD_OPEN_MONEY_BOX);
            } else {
                // Without the permission the button gets action -1, which matches no case in
                // onClick, and its listener is removed.
                bt2 = createButton("/img/moneyBox.png", btw, bth, -1);
                bt2.setOnClickListener(null);
            }
            bottom.add(bt2.getView(), new LayoutParams(btw, bth).setGravity(5));
        } else {
            int btw = ui.scaleFont(88);
            int bth = ui.scaleFont(60);
            IImageButton bt1 = createButton("/img/MenuMemo.png", btw, bth, CMD_ORDER_MEMO);
            IImageButton bt2 = createButton("/img/DengJiao.png", btw, bth, CMD_WAIT_FOOD);
            IImageButton bt3 = createButton("/img/CancelOrder.png", btw, bth, CMD_CANCEL_ORDER);
            bottom.add(bt1.getView(), (new LayoutParams(btw, bth)).setGravity(3));
            bottom.add(bt2.getView(), (new LayoutParams(btw, bth)).setGravity(17));
            bottom.add(bt3.getView(), (new LayoutParams(btw, bth)).setGravity(5));
        }
        view.add(bottom, (new LayoutParams(-1, -2)).setScaleMargins(ui, 0, 10, 0, 8));
    }

    /**
     * Creates a single-image button that reports action through onClick. Callers set its size
     * through the LayoutParams they add it with.
     */
    private IImageButton createButton(String img, int btw, int bth, int action) {
        UiBuilder ui = context.getUiBuilder();
        IImageButton bt = ui.newImageButton(img, null, null);
        bt.setActionCommand(action);
        bt.setOnClickListener(this);
        return bt;
    }

    /**
     * serialLabel and timeLabel are created only here, so a non-null serialLabel marks snack mode
     * for updateSnackTitle.
     */
    private ILineLayout getSnackTitle() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout mtitle = ui.newVerticalLineLayout();
        serialLabel = ui.newLabel("", ui.newScaleFont(1, 22));
        timeLabel = ui.newLabel("", ui.newScaleFont(12));
        mtitle.add(serialLabel, (new LayoutParams()).setGravity(1));
        mtitle.add(timeLabel, (new LayoutParams()).setGravity(1).setMargins(0, ui.scaleFont(6), 0, 0));
        return mtitle;
    }

    /**
     * Does nothing outside snack mode. The module call's return value is not stored here.
     */
    public final void getNewSerial() {
        if (context.getClientSetModule().getRSet().isSnack()) {
            Log.d(TAG, "getNewSerial");
            context.getOrderFoodViewModule().getNewSerial();
        }
    }

    /**
     * Shows the current serial, temp before last. When there is none it shows "0001" and the time
     * for 0. Outside snack mode serialLabel is null and the call does nothing.
     */
    public void updateSnackTitle() {
        if (serialLabel != null) {
            SerialInfo serial = getCurrent();
            serialLabel.setText("流水号：" + (serial == null ? "0001" : serial.getSerial()));
            timeLabel.setText("时间：" + TimeTool.time2(serial == null ? 0 : serial.getTime()));
            title.doLayout();
        }
    }

    /**
     * Builds the table name line and a row with the waiter on one side and open time on the other.
     * These labels are filled right away by updateTableInfo.
     */
    private ILineLayout getNormalTitle() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout mtitle = ui.newVerticalLineLayout();
        tableInfoLabel = ui.newLabel("", ui.newScaleFont(1, 16));
        mtitle.add(tableInfoLabel, (new LayoutParams()).setGravity(1).setMargins(0, ui.scaleFont(5), 0, ui.scaleFont(5)));

        IFrameLayout info = ui.newFrameLayout();
        waiterLabel = ui.newLabel("", ui.newScaleFont(12));
        openTimeLabel = ui.newLabel("", ui.newScaleFont(12));
        info.add(waiterLabel);
        info.add(openTimeLabel, (new LayoutParams()).setGravity(5));
        mtitle.add(info, new LayoutParams(-1, -2).setMargins(ui.scaleFont(2), 0, ui.scaleFont(4), 0));
        updateTableInfo();
        return mtitle;
    }

    /**
     * Replaces the table and refreshes its labels. title exists in both modes, so doLayout is safe
     * to call here.
     */
    public void setClientTable(ClientTable clientTable) {
        this.clientTable = clientTable;
        updateTableInfo();
        title.doLayout();
    }

    /**
     * Guests show the table's use count if positive, else peopleNum. For example useNum 0,
     * peopleNum 4 and seats 6 give "客人数：4/6". In snack mode these labels are null and nothing
     * changes.
     */
    public void updateTableInfo() {
        if (tableInfoLabel != null) {
            tableInfoLabel.setText("桌台：" + clientTable.getDisplayName() + "  客人数："
                    + (clientTable.getUseNum() > 0 ? clientTable.getUseNum() : peopleNum) + "/" + clientTable.getNum());
        }
        if (waiterLabel != null) {
            waiterLabel.setText("服务员：" + clientTable.getWaiter());
        }
        if (openTimeLabel != null) {
            openTimeLabel.setText("开台时间：" + TimeTool.time(clientTable.getStartTime()));
        }
    }

    @Override
    public void addFood(SingleItem singleItem, boolean updateView) {
        FoodLabelData data = singleItem.getFoodLabelData();
        HashMap<String, ArrayList<SingleItem>> map;
        if (data.isCombo()) {
            map = comboMap;
        } else {
            map = singleMap;
        }
        ArrayList<SingleItem> list = map.get(data.getId());
        if (list == null) {
            list = new ArrayList<SingleItem>();
            map.put(data.getId(), list);
        }
        list.add(singleItem);
        items.add(singleItem);
        currentItem = singleItem;
        if (updateView) {
            // Collapses the sub rows of the nearest earlier real combo. The scan starts at size-2
            // to skip the item just added and stops at the first match.
            for (int i = items.size() - 2; i >= 0; --i) {
                SingleItem item = items.get(i);
                if (item.isRealItem() && item.isCombo()) {
                    ((ComboLeftItem) item).hideSub();
                    break;
                }
            }
            if (singleItem.isCombo()) {
                ComboLeftItem comboItem = (ComboLeftItem) singleItem;
                boolean confirmed = comboItem.inited();
                // A combo that is not yet set up opens its editor and returns early, leaving the
                // list and totals unrefreshed for now.
                if (!confirmed) {
                    orderView.showRightDialog(SimpleComboEditView.newComboEditView(comboItem));
                    return;
                }
            }
            updatePageView();
            updateTotal();
            view.repaint();
        }
    }

    /**
     * delFood removes items but leaves empty lists in the map, so the size check, not just the
     * null check, decides the answer.
     */
    public boolean haveOrdered(boolean combo, String id) {
        HashMap<String, ArrayList<SingleItem>> map;
        if (combo) {
            map = comboMap;
        } else {
            map = singleMap;
        }
        ArrayList<SingleItem> list = map.get(id);
        return list != null && list.size() > 0;
    }

    /**
     * Sums quantity, money and discount over the top-level items only. Real money is total minus
     * discount; for example 30.00 with 5.00 off gives 25.00. The result is pushed to the main view
     * module on every call.
     */
    public void updateTotal() {
        double totalMoney = 0;
        double discountMoney = 0;
        List<SingleItem> mitems = items;
        float itemSize = 0;
        SingleItem item;
        for (int i = mitems.size() - 1; i >= 0; --i) {
            item = mitems.get(i);
            itemSize += item.getNum();
            totalMoney += item.getMoney();
            discountMoney += item.getDiscountMoney();
        }
        priceTotalLabel.setText(NumTool.floatString(totalMoney));
        String disStr;
        // An exact zero discount shows a blank line instead of "菜品优惠".
        if (discountMoney == 0) {
            disStr = " ";
        } else {
            disStr = "菜品优惠：" + NumTool.floatString(discountMoney) + " 元";
        }
        discountMoneyLabel.setText(disStr);
        foodNumLabel.setText(NumTool.floatString2(itemSize));
        updateButton();
        total.doLayout();
        // orderFoodInfo is created on first use and reused afterwards.
        if (orderFoodInfo == null) {
            orderFoodInfo = new OrderFoodInfo();
        }
        orderFoodInfo.setNeedMoney(totalMoney);
        orderFoodInfo.setDiscountMoney(discountMoney);
        orderFoodInfo.setRealMoney(totalMoney - discountMoney);
        orderFoodInfo.setAllMethod(orderMemoLabel.getText());

        if (context.getClientSetModule().getLocalSet().isDoubleScreen()) {
            // For the second screen, items are flattened with their getSub rows. Combo and single
            // rows go both to the list and to foodStack, while SubComboItem rows go only to the
            // list.
            List<SingleItem> datas = new ArrayList<SingleItem>();
            List<ScreenSingleOrderItem> screendatas = new ArrayList<ScreenSingleOrderItem>();
            for (int i = 0; i < items.size(); ++i) {
                SingleItem data_item = items.get(i);
                datas.add(data_item);
                data_item.getSub(datas);
            }

            Stack<IScreenSingleOrderItem> foodStack = new Stack<IScreenSingleOrderItem>();
            for (SingleItem data : datas) {
                if (data instanceof ComboLeftItem) {
                    ComboLeftItem leftItem = (ComboLeftItem) data;
                    String money = getItemPrice(leftItem, leftItem.getNum());
                    ScreenSingleOrderItem singleOrderItem = new ScreenSingleOrderItem();
                    singleOrderItem.setMoney(money);
                    singleOrderItem.setName(leftItem.getName());
                    singleOrderItem.setNum(leftItem.getNum());
                    singleOrderItem.setRealItem(leftItem.isRealItem());
                    singleOrderItem.setMethod(leftItem.getMethod());
                    String sbMethods = getSelectedMethods(leftItem.getSelectedMethods());
                    singleOrderItem.setSelectedMethods(sbMethods);
                    singleOrderItem.setRealName(leftItem.getRealName());
                    String id = leftItem.getFoodData().getFoodLabelData().getId();
                    singleOrderItem.setId(id);
                    screendatas.add(singleOrderItem);
                    foodStack.add(singleOrderItem);
                } else if (data instanceof SingleLeftItem) {
                    SingleLeftItem leftItem = (SingleLeftItem) data;
                    String money = getItemPrice(leftItem, leftItem.getNum());
                    ScreenSingleOrderItem singleOrderItem = new ScreenSingleOrderItem();
                    singleOrderItem.setMoney(money);
                    singleOrderItem.setName(leftItem.getName());
                    singleOrderItem.setNum(leftItem.getNum());
                    singleOrderItem.setRealItem(leftItem.isRealItem());
                    singleOrderItem.setMethod(leftItem.getMethod());
                    String selectMethods = getSelectedMethods(leftItem.getSelectedMethods());
                    singleOrderItem.setSelectedMethods(selectMethods);
                    singleOrderItem.setRealName(leftItem.getRealName());
                    String id = leftItem.getFoodData().getFoodLabelData().getId();
                    singleOrderItem.setId(id);
                    screendatas.add(singleOrderItem);
                    foodStack.add(singleOrderItem);
                } else if (data instanceof SubComboItem) {
                    SubComboItem leftItem = (SubComboItem) data;
                    ScreenSingleOrderItem singleOrderItem = new ScreenSingleOrderItem();
                    singleOrderItem.setMoney(String.valueOf(leftItem.getMoney()));
                    singleOrderItem.setName(leftItem.getName());
                    singleOrderItem.setNum(leftItem.getNum());
                    singleOrderItem.setRealItem(leftItem.isRealItem());
                    singleOrderItem.setRealName(leftItem.getMemoInfo());
                    String selectMethods = getSelectedMethods(leftItem.getSelectedMethods());
                    singleOrderItem.setSelectedMethods(selectMethods);
                    singleOrderItem.setMethod(leftItem.getMethod());
                    screendatas.add(singleOrderItem);
                }
            }
            // Clears before refilling so rows do not pile up across repeated calls.
            orderFoodInfo.getFoods().clear();
            orderFoodInfo.setFoodStack(foodStack);
            orderFoodInfo.getFoods().addAll(screendatas);
        }
        context.getMainViewModule().updateOrderFoodInfo(orderFoodInfo);
    }

    /**
     * Turns the unit price, in hundredths, into a two-decimal string. For example 1250 with num 2
     * gives "25.00".
     */
    public String getItemPrice(SingleLeftItem item, float num) {
        int price = getSingleLeftItemPrice(item);
        float money = getMoney(price, num);
        return String.format("%.2f", money);
    }

    /**
     * Computes price × quantity / 100, rounded half-up to two places. For example 1250 × 2 / 100 =
     * 25.0.
     */
    public float getMoney(int price, float foodNum) {
        float money = price * foodNum / 100;
        return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * With an activity, the per-unit discount is activityDiscount × 100 / num, truncated to int.
     * For example real price 1000, discount 6.0 and num 2 give 300 per unit, so the price is 700.
     */
    public int getSingleLeftItemPrice(SingleLeftItem item) {
        int mPrice = item.getRealPrice();
        FoodActivityDetail activity = item.getFoodActivityDetail();
        if (activity != null) {
            int dicountMoney = (int) (item.getActivityDiscount() * 100 / item.getNum());
            mPrice = setPrice(mPrice - dicountMoney, mPrice);
        }
        return mPrice;
    }

    /**
     * A positive price passes through. Otherwise the old price is used, clamped at 0. For example
     * (-200, 1000) and (0, 1000) both return 1000.
     */
    public int setPrice(int price, int oldPrice) {
        return price > 0 ? Math.max(0, price) : Math.max(0, oldPrice);
    }

    /**
     * null gives "". Otherwise the contents are joined with no separator inside brackets: an empty
     * list gives "[]" and two entries "A" and "B" give "[AB]".
     */
    public String getSelectedMethods(List<IDic> methods) {
        StringBuilder sbMethods = new StringBuilder();
        if (methods != null) {
            sbMethods.append('[');
            for (IDic dic : methods) {
                sbMethods.append(dic.getContent());
            }
            sbMethods.append(']');
        }
        return sbMethods.toString();
    }

    /**
     * A null argument skips removal but still refreshes the totals and the list.
     */
    public void delFood(SingleItem singleItem) {
        if (singleItem != null) {
            FoodLabelData data = singleItem.getFoodLabelData();
            ArrayList<SingleItem> list = (data.isCombo() ? comboMap : singleMap).get(data.getId());
            if (list != null) {
                list.remove(singleItem);
            }
            // The neighbour is picked before removal because indexes shift afterwards. It is the
            // previous item, or for index 0 it is index 1 (-1 + 2). With a single item,
            // currentItem is left as it is.
            if (currentItem == singleItem && items.size() > 1) {
                int off = items.indexOf(singleItem) - 1;
                if (off < 0) {
                    off += 2;
                }
                currentItem = items.get(off);
            }
            items.remove(singleItem);
        }
        updateTotal();
        updatePageView();
        view.doLayout();
        view.repaint();
    }

    /**
     * Rows are each top-level item followed by the rows added by getSubs. The list is notified
     * only when showView(currentItem) returns true.
     */
    private void updatePageView() {
        List<SingleItem> datas = new ArrayList<SingleItem>();
        for (int i = 0; i < items.size(); ++i) {
            SingleItem item = items.get(i);
            datas.add(item);
            item.getSubs(datas);
        }
        orderList.setDatas(datas, true);
        if (orderList.showView(currentItem)) {
            orderList.notifyDataSetChanged();
        }
    }

    @Override
    public void onInfoChange() {
        boolean enabled = true;
        if (orderList.isPageView()) {
            IPageView<OrderLabelView, SingleItem> pv = orderList.getPageView();
            int currentPage = pv.getCurrentPage();
            int totalPage = pv.getPageCount();
            pageInfo.setText(currentPage + "/" + totalPage);
            prePage.setEnable(currentPage > 1);
            nextPage.setEnable(currentPage < totalPage ? enabled : false);
        }
    }

    @Override
    public void onItemWidthChange(int itemWidth) {
    }

    private SerialInfo getCurrent() {
        return temp == null ? last : temp;
    }

    /**
     * The parameter temp hides the field temp: here it means "build a temporary order", not the
     * temporary serial. In snack mode, a missing serial shows a toast and returns null.
     */
    public ServerOrder getOrder(boolean temp) {
        ServerOrder serverOrder = null;
        SerialInfo serail = getCurrent();
        if (serail == null && context.getClientSetModule().getRSet().isSnack()) {
            context.getMainViewModule().showToast("未获取到流水号！");
        } else {
            List<SingleItem> mitems = items;
            ArrayList<SingleOrder> orders = new ArrayList<SingleOrder>();
            ArrayList<ComboOrder> combos = new ArrayList<ComboOrder>();
            for (int i = 0; i < mitems.size(); ++i) {
                SingleItem item = mitems.get(i);
                item.getNewOrder(orders, combos, temp);
            }
            // Returns null when no item produced an order line.
            if (orders.size() > 0 || combos.size() > 0) {
                serverOrder = new ServerOrder();
                serverOrder.setFoods(orders.toArray(new SingleOrder[orders.size()]));
                serverOrder.setComboFoods(combos.toArray(new ComboOrder[combos.size()]));
                serverOrder.setTableId(clientTable.getName());
                // Without a serial, order time and serial id stay unset. The serial id is set only
                // in snack mode, from the serial text through NumTool.atoi.
                if (serail != null) {
                    if (context.getClientSetModule().getRSet().isSnack()) {
                        serverOrder.setSerialId(NumTool.atoi(serail.getSerial()));
                    }
                    serverOrder.setOrderTime(serail.getTime());
                }
                serverOrder.setWaiterId(context.getClientSetModule().getCurrentUserDisplayName());
                serverOrder.setMemo(methodData.getAllMethod());
                // Only temporary orders carry the memo's getMethodMemo as their reopt reason.
                if (temp) {
                    serverOrder.setReoptReason(methodData.getMethodMemo());
                }
            }
        }
        return serverOrder;
    }

    /**
     * In snack mode, setEnable(false) is called once any item is listed and setEnable(true) when
     * the list is empty. onClick chooses load or save from the same count.
     */
    private void updateButton() {
        boolean enabled = true;
        if (opOrderButton != null && context.getClientSetModule().getRSet().isSnack()) {
            opOrderButton.setEnable(items.size() >= 1 ? false : enabled);
        }
    }

    /**
     * Drops the selection and both maps along with items, then switches the right side back to
     * food selection before refreshing.
     */
    public void clearFood() {
        currentItem = null;
        items.clear();
        singleMap.clear();
        comboMap.clear();
        orderView.showFoodSelectView();
        updateTotal();
        updatePageView();
        view.repaint();
    }

    /**
     * After a page change in page-view mode, if currentItem is off-screen, picks the first real
     * row in [off, min(size, off + viewPrePage)). For example off 10, 10 per page and 15 rows
     * scans rows 10 to 14. If none is real, currentItem becomes null.
     */
    private void findNewCurrent() {
        if (orderList.isPageView()) {
            IPageView<OrderLabelView, SingleItem> pv = orderList.getPageView();
            List<SingleItem> datas = pv.getViewDatas();
            if (datas.size() >= 1 && !pv.isShow(currentItem)) {
                int off = pv.getCurrentOff();
                int viewPrePage = pv.getViewPrePage();
                int end = Math.min(datas.size(), off + viewPrePage);
                for (int i = off; i < end; ++i) {
                    SingleItem currentItemData = datas.get(i);
                    if (currentItemData != null) {
                        if (currentItemData.isRealItem()) {
                            currentItem = currentItemData;
                            pv.doLayout();
                            pv.repaint();
                            return;
                        }
                    }
                }
                currentItem = null;
            }
        }
    }

    /**
     * Queued as a client task, so the drawer opens once the task module hands over a PxClient.
     */
    private void openMoneyBox() {
        context.getClientTaskModule().addClientTask(new ClientTask() {

            @Override
            public void doTask(PxClient pc) {
                context.getClientPrintModule().openMoneyBox(pc);
            }
        });
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    /**
     * Stores the serial, then asks UiBuilder.invokeLater to call run, which refreshes the snack
     * title.
     */
    public void onSerialGetOk(SerialInfo info) {
        Log.d(TAG, "getSerialOk serial=%s", info);
        last = info;
        context.getUiBuilder().invokeLater(this);
    }

    public void onSerialGetFail() {
    }

    /**
     * Because getCurrent prefers temp, the title and getOrder use this serial from now on. The
     * hotel id is taken from the current RSet.
     */
    public void setTempSerialInfo(String id, long orderTime) {
        temp = new SerialInfo();
        temp.setSerial(id);
        temp.setTime(orderTime);
        temp.setHotelId(context.getClientSetModule().getRSet().getHotelId());
        updateSnackTitle();
    }

    /**
     * Checks permission 608 first. On success the cancel task is queued when no client is given,
     * or run at once on the given client. The table name comes from orderView, not from the
     * clientTable field.
     */
    public void cancelOrder() {
        Log.d(TAG, " 点击 撤台");
        new PreCheckPermissionClientTask(context, 608) {

            @Override
            protected void onUpgradePermissionOk(PxClient pc, boolean upgradePermission) {
                CancelOrderTask task = new CancelOrderTask(orderView.getClientTable().getName(), orderView);
                if (pc == null) {
                    context.getClientTaskModule().addClientTask(task);
                } else {
                    task.doTask(pc, 0);
                }
            }
        }.doTask();
    }

    @Override
    public IOrderView getOrderView() {
        return this.orderView;
    }

    /**
     * Only items is cleared here before TempOrderTool refills the list. The memo label is
     * refreshed afterwards.
     */
    public void loadTempOrder(ServerOrder selectedOrder, boolean phoneOrder) {
        items.clear();
        tempOrderTool.loadTempOrder(selectedOrder, phoneOrder);
        onMemoChanged();
    }

    /**
     * A fresh serial is marked used only when no temporary serial was in play. Then temp is
     * dropped and a new serial is taken from the module.
     */
    public void onSaveOrderOk() {
        Log.d(TAG, "存单成功 temp=%s last=%s", temp, last == null ? null : last.getSerial());
        if (temp == null) {
            if (last != null) {
                last.setUsed(true);
            }
        }
        temp = null;
        last = context.getOrderFoodViewModule().getNewSerial();
        updateSnackTitle();
    }

    public MethodData getMethodData() {
        return methodData;
    }

    @Override
    public int getTableSize() {
        return 1;
    }

    public void showEditOrderMemoView() {
        DialogTool.showEditOrderMemoView(context, methodData, this);
    }

    /**
     * Does nothing with an empty list. Otherwise permission 1006 is checked before the wait dialog
     * opens.
     */
    public void showWaitFoodView() {
        if (items.size() >= 1) {
            new SimplePreCheckTask(context, 1006) {

                @Override
                public void run() {
                    end = true;
                    doShowWaitFoodView();
                }
            }.doTask();
        }
    }

    private void doShowWaitFoodView() {
        DialogTool.showWaitFoodView(context, items, orderList);
    }

    /**
     * Asks for confirmation only when something is ordered, and clearFood runs only when the user
     * confirms.
     */
    public void showClearFoodView() {
        Log.d(TAG, "点击 一键清单");
        if (items.size() >= 1) {
            context.getMainViewModule().showConfirmDialog("清单确认", "确定要清除全部已点菜品吗？", new ConfirmListener() {

                @Override
                public boolean onClicked(boolean ok) {
                    if (ok) {
                        clearFood();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Adds each top-level item's count for foodId, so a food appearing in several items is summed.
     */
    public float getFoodNum(String foodId) {
        float ret = 0.0f;
        for (int i = 0; i < items.size(); ++i) {
            ret += items.get(i).getFoodNum(foodId);
        }
        return ret;
    }

    public void preOrderFoodPage() {
        orderList.prePage();
    }

    public void nextOrderFoodPage() {
        orderList.nextPage();
    }

    /**
     * Changes only the selected item's count, and does nothing without a selection.
     */
    public void addSelectedFood() {
        SingleItem item = currentItem;
        if (item != null) {
            item.addOne();
        }
    }

    public void decSelectedFood() {
        SingleItem item = currentItem;
        if (item != null) {
            item.decOne();
        }
    }

    /**
     * Does nothing when the item is already selected. Otherwise it scrolls the list to the item
     * and redraws.
     */
    public void switchCurrentItem(SingleItem item) {
        if (item != currentItem) {
            currentItem = item;
            orderList.showView(item);
            orderList.notifyDataSetChanged();
            orderList.repaint();
        }
    }

    /**
     * Steps back with wrap-around. With 3 items, index 0 goes to index 2. If currentItem is not in
     * items, indexOf gives -1, -2 becomes the last index, and that item is selected.
     */
    public void preFood() {
        if (items.size() > 0) {
            SingleItem item = currentItem;
            SingleItem nextItem;
            if (item == null) {
                nextItem = items.get(0);
            } else {
                int off = items.indexOf(item);
                --off;
                if (off < 0) {
                    off = items.size() - 1;
                }
                nextItem = items.get(off);
            }
            switchCurrentItem(nextItem);
        }
    }

    /**
     * Steps forward with wrap-around. With 3 items, index 2 goes to index 0. If currentItem is not
     * in items, indexOf -1 becomes 0, the first item.
     */
    public void nextFood() {
        if (items.size() > 0) {
            SingleItem item = currentItem;
            SingleItem nextItem;
            if (item == null) {
                nextItem = items.get(0);
            } else {
                int off = items.indexOf(item);
                ++off;
                if (off >= items.size()) {
                    off = 0;
                }
                nextItem = items.get(off);
            }
            switchCurrentItem(nextItem);
        }
    }

    public boolean isCurrentSelected(SingleItem singleItem) {
        return currentItem == singleItem;
    }

    /**
     * Checks permission 1021 before opening the temporary food dialog.
     */
    public void inputTempFood() {
        new SimplePreCheckTask(context, 1021) {

            @Override
            public void run() {
                end = true;
                doInputTempFood();
            }
        }.doTask();
    }

    private void doInputTempFood() {
        DialogTool.showTempFoodView(context, this);
    }

    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_ORDER_MEMO: {
                Log.d(TAG, "点击 整单备注");
                showEditOrderMemoView();
                break;
            }
            case CMD_WAIT_FOOD: {
                Log.d(TAG, "点击 挂起");
                showWaitFoodView();
                break;
            }
            case CMD_CLEAR_FOOD: {
                showClearFoodView();
                break;
            }
            case CMD_PRE_PAGE: {
                Log.d(TAG, "点击 已点菜品 上一页");
                orderList.prePage();
                findNewCurrent();
                break;
            }
            case CMD_NEXT_PAGE: {
                Log.d(TAG, "点击 已点菜品 下一页");
                orderList.nextPage();
                findNewCurrent();
                break;
            }
            case CMD_LOAD_ORDER: {
                // One snack button serves two roles: with no items it opens the load-order view,
                // otherwise it saves the current order.
                if (items.size() < 1) {
                    Log.d(TAG, "点击 取单");
                    tempOrderTool.showLoadOrderView();
                } else {
                    Log.d(TAG, "点击 存单");
                    tempOrderTool.saveOrder();
                }
                break;
            }
            case CMD_OPEN_MONEY_BOX: {
                Log.d(TAG, "点击 开钱箱");
                openMoneyBox();
                break;
            }
            case CMD_CHECKCOUPON: {
                Log.d(TAG, "点击 验劵");
                break;
            }
            case CMD_CANCEL_ORDER: {
                Log.d(TAG, "点击 撤台");
                cancelOrder();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void run() {
        updateSnackTitle();
    }

    public ILineLayout getView() {
        return view;
    }

    @Override
    public void onMemoChanged() {
        if (orderMemoLabel != null) {
            orderMemoLabel.setText("整单备注：" + methodData.getAllMethod());
            orderFoodInfo.setAllMethod(orderMemoLabel.getText());
            context.getMainViewModule().updateOrderFoodMemoInfo(orderFoodInfo);
        }
    }

    /**
     * After the order is placed, a fresh serial (temp null) is marked used and a null serial info
     * is passed to addSerialInfo. Both serials are then dropped, and the title is not refreshed
     * here.
     */
    public void onOrderFoodOk() {
        if (temp == null) {
            Log.d(TAG, "onOrderFoodOk temp==null clear serial last=%s", last);
            if (last != null) {
                last.setUsed(true);
            }
            context.getClientSetModule().addSerialInfo(null);
        }
        last = null;
        temp = null;
    }

    /**
     * Drops any temporary serial and takes a new one from the module for the title.
     */
    public void loadSerial() {
        temp = null;
        last = context.getOrderFoodViewModule().getNewSerial();
        updateSnackTitle();
    }

    /**
     * Clears the memo text and selected methods, then refreshes the memo label through
     * onMemoChanged.
     */
    public void reset() {
        methodData.setMethod("");
        methodData.setSelectedMethods(null);
        onMemoChanged();
    }
}
