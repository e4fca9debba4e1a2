/*
 * Builds the food-picking panel of the order screen: a title row with category tabs and a mnemonic
 * search box, the food grid in the middle, and a bottom row of action buttons plus either page
 * buttons or an item count. Button clicks reach onClick by view id, which routes to orderFood or
 * savePreOrdain. orderFood reads the snack, card and head-count settings to decide whether a
 * dialog must collect a card number and/or people count before an OrderFoodTask is queued. The
 * phone order and pre-order set from outside travel with every queued order task, and the sort
 * combo forwards its chosen sorter to the grid. The constructor must finish first, because the
 * public methods rely on the views that initView creates.
 */
package com.px.order.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ImageInput;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.task.OrderFoodTask;
import com.px.order.view.IOrderView;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.OptionButton;

import java.util.List;

/**
 * 食品选择视图
 */
public class FoodSelectView implements ClickListener, SelectItemChangeListener {
    /**
     * 下单 命令
     */
    private static final int CMD_ORDER_FOOD = 2;

    /**
     * 外带食品 命令
     */
    private static final int CMD_ORDER_FOOD_TAKE_OUT = 3;

    /**
     * 排序方式改变
     */
    private static final int CMD_CHANGE_SORTER = 4;

    /**
     * 录入临时 命令
     */
    private static final int CMD_TEMP_FOOD = 5;

    /**
     * 保存预订单 命令
     */
    private static final int CMD_SAVE_PREORDAIN = 6;

    /**
     * 保存预订单并下单 命令
     */
    private static final int CMD_ORDER_PREORDAIN = 7;

    private static final String TAG = "FoodSelectView";

    protected final PxClientModuleManager context;

    protected final IOrderView orderView;

    /**
     * 本视图根容器
     */
    private final ILineLayout view;

    /**
     * Ordering-view settings, handed only to the PageButtonView built in addBottom.
     */
    private final OrderViewSet set;

    /**
     * 食品表格视图
     */
    private FoodPageView foodPageView;

    /**
     * 食品大类视图
     */
    private FoodTypeView foodTypeView;

    /**
     * Supplies the names listed in sortButton; onSelectItemChanged passes it the combo's selected
     * index so the two stay aligned by position.
     */
    private final FoodSorterTool foodSorter;

    /**
     * When non-null, orderFood copies its memos into the outgoing order, and it is passed to every
     * OrderFoodTask.
     */
    private ServerOrder phoneOrder = null;

    /**
     * Passed unchanged to every OrderFoodTask queued from this view.
     */
    private ServerOrder preOrder = null;

    /**
     * Records the preordain flag given to addBottom.
     */
    private boolean isPreordain = false;

    /**
     * 按钮 排序方式
     */
    private final CComboBox<ObjLabel<String>, String> sortButton;

    /**
     * Time of the last accepted CMD_ORDER_FOOD click, read and written under synchronized(this) so
     * repeat clicks within 500 ms are dropped.
     */
    private long orderTimestamp = 0;

    /**
     * soldOut true leaves the bottom row without order buttons; preordain true swaps in the two
     * save buttons.
     */
    public FoodSelectView(PxClientModuleManager context, IOrderView orderView, boolean soldOut, boolean preordain) {
        this.context = context;
        this.orderView = orderView;
        final UiBuilder ui = context.getUiBuilder();
        this.view = ui.newVerticalLineLayout();

        this.set = context.getOrderFoodViewModule().getOrderViewSet();
        this.foodSorter = new FoodSorterTool();

        Font font = ui.newScaleFont(14);
        // 按钮 排序方式
        ILabel idInput = ui.newLabel("", font);
        // Clicks on this label are forwarded to sortButton, which registers itself as the label's
        // click listener on the next lines.
        idInput.setCursor(12);
        sortButton = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, font), idInput, CMD_CHANGE_SORTER);
        idInput.setOnClickListener(sortButton);
        sortButton.add(foodSorter.getSorterNames());
        sortButton.setMaxHeight(ui.scaleFont(500));
        // Each selection change calls back onSelectItemChanged, which re-sorts the grid.
        sortButton.setSelectItemChangeListener(this);

        // Runs last, because addTitle and addBottom read fields such as foodSorter and set that
        // are assigned above.
        initView(soldOut, preordain);
    }

    /**
     * 初始化 界面
     */
    private void initView(boolean soldOut, boolean preordain) {
        // The grid is created before the type tabs because FoodTypeView receives it and drives it
        // when a category is chosen.
        this.foodPageView = new FoodPageView(context, orderView, soldOut);

        // The tab strip height of 60 scaled units matches the title row height used in addTitle.
        foodTypeView = new FoodTypeView(context, foodPageView, soldOut, context.getUiBuilder().scaleFont(60));

        // Title, body and bottom are added in this order, so they stack top to bottom in the
        // vertical root layout; addBottom also needs foodPageView to know whether paging is used.
        addTitle();

        addBody();

        addBottom(soldOut, preordain);
    }

    /**
     * 搜索输入框
     */
    private ITextField searchInput;

    /**
     * 信息
     */
    private ILabel info;

    /**
     * Creates the search field and the title row, and installs the grid's listener that keeps the
     * title and bottom row in step with the grid.
     */
    private void addTitle() {
        final UiBuilder ui = context.getUiBuilder();
        ILineLayout title = ui.newLineLayout();
        searchInput = ui.newTextField("", "输入助记码搜索");
        searchInput.setEmptyColor(Color.GRAY);
        searchInput.setFont(ui.newScaleFont(14));
        searchInput.setEmptyBackGround(true);

        searchInput.addEditListener(new EditListener() {
            @Override
            public void onUpdate(ITextField textField) {
                // Only the text before the first "&&&" is used as the filter; for example "jd&&&1"
                // filters by "jd".
                String text = searchInput.getText();
                if (text != "输入助记码搜索") {
                    int index = text.indexOf("&&&");
                    if (index >= 0) {
                        text = text.substring(0, index);
                    }
                    foodPageView.onFilterChanged(text);
                }
            }
        });

        // Weight 1 with width 0 lets the category tabs take all the title width not used by the
        // search box.
        title.add(foodTypeView.getView(), new LayoutParams(0, ui.scaleFont(60)).setWeight(1));

        // 增加 搜索输入框
        LayoutParams lp = new LayoutParams(ui.scaleWidth(148), ui.scaleFont(60)).setScaleMargins(ui, 0, 0, 1, 0);
        // The search box starts 148 scaled units wide, but lp is shared with the listener below,
        // which later resets its width to the grid item width.
        ImageInput imgInput = new ImageInput(ui, "/img/Search_ico.png", searchInput, ui.scaleFont(30));
        title.add(imgInput.getView(), lp);

        // Only one of pageButtonView and info is created by addBottom, so onInfoChange refreshes
        // whichever exists.
        foodPageView.setPageViewListener(new PageViewListener() {

            @Override
            public void onInfoChange() {
                if (pageButtonView != null) {
                    pageButtonView.updateInfo();
                }
                if (info != null) {
                    // Shows the grid's current item count, for example 12 items gives "共12道".
                    info.setText("共" + foodPageView.getPageView().getItemCount() + "道");
                }
            }

            @Override
            public void onItemWidthChange(int itemWidth) {
                // Makes the search box as wide as one grid item; when two bottom buttons share
                // buttonLayoutParams they also take that width.
                lp.width = itemWidth;
                if (buttonLayoutParams != null) {
                    // Shifts the buttons right by one item width plus 10 scaled units; with
                    // itemWidth 150 and scaleFont(10) giving 10 the start margin becomes 160, the
                    // same as its initial value.
                    buttonLayoutParams.startMargin = ui.scaleFont(10) + itemWidth;
                    buttonLayoutParams.width = itemWidth;
                    Log.d(TAG, "buttonLayoutParams = %s", buttonLayoutParams);
                }
                // The title is laid out again so the changed lp width takes effect.
                title.doLayout();
            }
        });

        this.view.add(title, new LayoutParams(-1, -2));
    }

    private void addBody() {
        // Height 0 with weight 1 makes the grid fill the vertical space left between the title and
        // bottom rows, with a 6-unit top gap.
        this.view.add(foodPageView.getView(), new LayoutParams(-1, 0).setWeight(1).setMargins(0, context.getUiBuilder().scaleFont(6), 0, 0));
    }

    /**
     * Uses the builder's default label colour and the "/img/pay_no.png" background, as in the
     * preordain save buttons.
     */
    private IView newButton(final UiBuilder ui, Font font, String buttonStr, int action) {
        return newButton(ui, font, ui.getDefaultLabelColor(), "/img/pay_no.png", buttonStr, action);
    }

    /**
     * Kitchen-print toggle, created only for a non-snack, non-preordain view that is not sold out;
     * otherwise it stays null, which onClick checks.
     */
    private OptionButton printKitchen;

    /**
     * One object shared by both buttons when two are shown, and mutated by onItemWidthChange; it
     * stays null when soldOut is true.
     */
    private LayoutParams buttonLayoutParams;

    /**
     * 描述: 添加底部区域。
     *
     * @param soldOut   true 不显示下单按钮
     * @param preordain true 是预订单
     */
    private void addBottom(boolean soldOut, boolean preordain) {
        this.isPreordain = preordain;

        final UiBuilder ui = context.getUiBuilder();
        ILineLayout bottom = ui.newLineLayout();
        // 描述: 这里是 下单/快餐下单/预定/外带 按钮。
        ILayout buttons = ui.newLineLayout();

        int btHeight = ui.scaleFont(60);

        // With soldOut the buttons layout is added empty, so the bottom row shows only the page
        // buttons or the count.
        if (!soldOut) {
            IView bt1 = null;

            // 按钮 的宽度
            int btWidth = ui.scaleFont(150);

            Font font = ui.newScaleFont(22);

            IView bt2;
            // Three layouts: preordain gives save and save-and-order, snack gives take-out and
            // dine-in, otherwise a single order button with the kitchen-print toggle.
            if (preordain) {
                // 描述: 创建 保存!!!!!!!!!
                bt1 = newButton(ui, font, "保存订单", CMD_SAVE_PREORDAIN);

                // 描述: 创建 下单!!!!!!!!!!!!!
                bt2 = newButton(ui, font, "保存并下单", CMD_ORDER_PREORDAIN);
            } else {
                // 是否快餐
                if (context.getClientSetModule().getRSet().isSnack()) {
                    // 描述: 创建 外带!!!!!!!!!
                    bt1 = newButton(ui, font, Color.WHITE, "/img/order/out.png", "外　带", CMD_ORDER_FOOD_TAKE_OUT);

                    // 描述: 创建 下单!!!!!!!!!!!!!
                    bt2 = newButton(ui, font, Color.WHITE, "/img/order/in.png", "堂　食", CMD_ORDER_FOOD);
                } else {
                    // 描述: 创建 下单!!!!!!!!!!!!!
                    bt2 = newButton(ui, font, Color.WHITE, "/img/order/in.png", "下　单", CMD_ORDER_FOOD);

                    printKitchen = new OptionButton(ui, 0xff48465a, ui.newScaleFont(1, 14),
                            new Color(0xfffa8c00),
                            new Color(0xff6d6b7b),
                            "打印/n后厨单",
                            "不打印/n后厨单",
                            0, true);
                    printKitchen.setWidth(88);

                    // Switching the toggle to not printing shows a toast; the current value is
                    // read later in onClick when the order button is pressed.
                    printKitchen.setListener(new SelectChangeListener() {
                        @Override
                        public void onSelectChange(int id, int selectAction) {
                            if (!printKitchen.isTrue()) {
                                context.getMainViewModule().showToast("本单不打印后厨单！");
                            }
                            Log.d(TAG, "printKitchen = %s", printKitchen.isTrue());
                        }
                    });
                }
            }

            // The right margin of 10 and start margin of 160 scaled units are set on one params
            // object used by both buttons.
            buttonLayoutParams = new LayoutParams(btWidth, btHeight).setMargins(0, 0, ui.scaleFont(10), 0);
            buttonLayoutParams.startMargin = ui.scaleFont(160);
            // bt1 is non-null only in the preordain and snack cases, which place two buttons side
            // by side.
            if (bt1 != null) {
                buttons.add(bt1, buttonLayoutParams);
                buttons.add(bt2, buttonLayoutParams);
            } else {
                if (printKitchen != null) {
                    buttons.add(printKitchen.getView(), new LayoutParams(btWidth, btHeight).setMargins(0, 0, ui.scaleFont(15), 0));
                }
                // The single order button gets a fixed 160-unit left margin instead of the shared
                // params, so onItemWidthChange does not move it.
                buttons.add(bt2, new LayoutParams(btWidth, btHeight).setMargins(ui.scaleFont(160), 0, 0, 0));
            }
        }

        // add Layout
        bottom.add(buttons);

        // An empty weighted layout acts as a spacer, pushing the page buttons or count label to
        // the right end.
        bottom.add(ui.newLineLayout(), new LayoutParams(0, 0).setWeight(1));

        // A paged grid gets page buttons wired back into it; a scrolling grid gets the count label
        // that onInfoChange updates.
        if (foodPageView.isPageView()) {
            pageButtonView = new PageButtonView(ui, set);
            bottom.add(pageButtonView.getView(), new LayoutParams(5).setMargins(0, ui.scaleFont(2), 0, 0));
            foodPageView.setPageButtonView(pageButtonView);
        } else {
            info = ui.newLabel("共0道", ui.newScaleFont(14));
            info.setHorizontalAlignment(4);
            info.setForeGround(Color.WHITE);
            bottom.add(info, new LayoutParams(ui, 120, -2).setGravity(5).setMargins(0, ui.scaleFont(2), 0, 0));
        }

        // The bottom row's height equals the button height of 60 scaled units.
        this.view.add(bottom, new LayoutParams(-1, btHeight).setScaleMargins(ui, 0, 10, 0, 8));
    }

    private PageButtonView pageButtonView;

    /**
     * 描述: 创建 按钮
     */
    private IView newButton(UiBuilder ui, Font font, Color color, String img, String buttonStr, int action) {
        ILayout fl = ui.newFrameLayout();
        fl.setBackGroundImage(img);
        fl.setBackImageMode((byte) 1);

        ILabel label = ui.newLabel(buttonStr, font);
        label.setForeGround(color);
        fl.add(label, new LayoutParams(17));
        fl.setOnClickListener(this);
        label.setOnClickListener(this);
        fl.setId(action);
        label.setId(action);
        fl.setCursor(12);

        return fl.toJPanel();
    }

    /**
     * 输入牌号和人数后 下单
     */
    public void useCardAndSnackPeopleView( ServerOrder serverOrder, boolean printKitchen ,
                                         boolean useCard, boolean needPeopleNum) {
        final UiBuilder ui = context.getUiBuilder();

        ILineLayout frame = ui.newVerticalLineLayout();

        // 创建输入字段，包括 牌号，人数
        Font font = ui.newScaleFont(20);
        ValidateInput cardInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui,
                font, false));
        // Card numbers are limited to 10 characters.
        cardInput.setEditFilter(new CharEditFilter(true, false, false).setMaxLength(10));

        int inputHeight = ui.scaleFont(50);
        int inputWidth = ui.scaleFont(260);

        // The people field starts at "1", matching the minimum set below, so a plain confirm
        // orders for one person.
        ITextField peopleInput = ui.newTextField("1");
        LayoutParams inputLayoutParams = new LayoutParams(ui.scaleFont(148),
                inputHeight).setGravity(
                16).setScaleMargins(ui, 6, 0, 6, 0);

        final NumInput peopleInputV = new NumInput(ui, peopleInput, inputLayoutParams,
                true, ui.scaleFont(50), 0);

        // 最小值 1
        peopleInputV.setMinValue(1.0);

        // 最大值 99
        peopleInputV.setMaxValue(99.0);

        peopleInput.setFont(ui.newScaleFont(20));
        peopleInput.setHorizontalAlignment(0);
        peopleInput.setEmptyBackGround(true);

        ILineLayout frameInputView = ui.newVerticalLineLayout();
        if (useCard) {
            addInput(ui, "牌号", cardInput.getView(), frameInputView, inputWidth, inputHeight, 0);
        }

        if (needPeopleNum) {
            // 描述: 快餐单才需要人数输入
            addInput(ui, "人数", peopleInputV.getView(), frameInputView, inputWidth, inputHeight, 23);
        }

        frame.add(frameInputView, new LayoutParams(
                -2, -2).setGravity(17));

        // 根据是否是外带订单的情况，创建确认对话框
        ConfirmDialogView confirmDialogView;
        // The dialog title follows the order's take-out flag, which orderFood sets through the
        // option value.
        if (serverOrder.isTake()) {
            confirmDialogView = new ConfirmDialogView(context.getMainViewModule(), "外 带", frame);
        } else {
            confirmDialogView = new ConfirmDialogView(context.getMainViewModule(), "堂 食", frame);
        }
        confirmDialogView.setHaveCloseButton(true);
        confirmDialogView.setHaveSplitLine(false);

        // 在点击确认按钮后执行相关操作（例如订单处理等）
        confirmDialogView.showScale(343, new ConfirmListener() {
            @Override
            public boolean onClicked(boolean ok) {
                if (ok) {
                    // 下单
                    if (useCard) {
                        serverOrder.setCardId(cardInput.getText());
                    }

                    if (needPeopleNum) {
                        // The value is truncated to an int before the range check, for example 2.0
                        // becomes 2.
                        int pnum = (int) peopleInputV.getValue();
                        if (pnum < 1) {
                            context.getMainViewModule().showToast("人数需大于0!");
                            // Returning false here means no task is queued for a count below 1.
                            return false;
                        } else {
                            serverOrder.setPeople(pnum);
                        }
                    }

                    // 添加任务到tasks中
                    context.getClientTaskModule().addClientTask(new OrderFoodTask(serverOrder, orderView,
                            phoneOrder, preOrder, foodPageView, printKitchen));
                }

                // A cancel also returns true without queuing anything.
                return true;
            }
        });

        // 描述: 设置 光标 进入。
        if (useCard) {
            // The cursor goes into the card field only when that row exists.
            cardInput.getInput().requestViewFocus();
        }
    }

    /**
     * option comes from onClick, 0 for dine-in and 16 for take-out; if getOrder returns null
     * nothing happens.
     */
    public void orderFood(int option, boolean printKitchen) {
        ServerOrder serverOrder = getOrder();
        if (serverOrder != null) {
            // 描述: 点餐模式。
            serverOrder.setOption(option);

            if (phoneOrder != null) {
                serverOrder.setMemos(phoneOrder.getMemos());
            }

            // 是否快餐
            boolean needServics = context.getClientSetModule().getRSet().isSnack();
            boolean useCard = context.getClientSetModule().getRSet().isUseCard();
            boolean needPeopleNum = context.getClientSetModule().getRSet().isFastFoodNeedPersonNum();
            // Only snack mode asks for input: card plus people gives the combined dialog, card
            // alone the keypad dialog, people alone the dialog without a card row; a non-snack
            // order is queued at once.
            if (needServics && useCard && needPeopleNum) {
                useCardAndSnackPeopleView(serverOrder, printKitchen, useCard, needPeopleNum);
            } else if (needServics && useCard) {
                final UiBuilder ui = context.getUiBuilder();

                ILayout frame = ui.newFrameLayout();

                boolean isNumKeyBoard = true;

                final ITextField field;
                if (isNumKeyBoard) {
                    ILayout inputLayout = ui.newFrameLayout();
                    inputLayout.setBackGroundColor(0xffececee);
                    field = ui.newTextFieldNoListener("", "请输入牌号");
                    field.setInputType(0);
                    inputLayout.add(field, new LayoutParams(
                            -1, -2).setGravity(
                            16).setScaleMargins(ui, 20, 0, 20, 0));
                    field.setEmptyBackGround(true);
                    field.setFont(ui.newScaleFont(24));
                    final CharEditFilter filter = new CharEditFilter(
                            true, false, false).setMaxLength(10);
                    field.setEditFilter(filter);

                    // The keypad writes into field under the same 10-character filter as typing,
                    // so both input paths obey one limit.
                    NumKeyBoard keyBoard = new NumKeyBoard(ui);

                    ILayout center = ui.newVerticalLineLayout();
                    center.add(inputLayout.toJPanel(), new LayoutParams(-1, ui.scaleFont(70)).setGravity(1));
                    center.add(keyBoard, new LayoutParams(-1, -2).setGravity(1).setScaleMargins(ui, 0, 2, 0, 0));
                    keyBoard.setTextField(field);
                    keyBoard.setFilter(filter);

                    frame.add(center, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, 30, 0, 30, 0));

                } else {
                    Font font = ui.newScaleFont(20);
                    ValidateInput cardInput = new ValidateInput(ui, font, 20,
                            ValidateInput.newTextField(ui, font, 2));
                    cardInput.setEditFilter(new CharEditFilter(true, false, false).setMaxLength(10));
                    frame.add(cardInput.getView(), new LayoutParams(
                            ui.scaleFont(300), ui.scaleFont(60)).setGravity(17));
                    field = cardInput.getInput();
                }

                ConfirmListener listener = new ConfirmListener() {
                    @Override
                    public boolean onClicked(boolean ok) {
                        if (ok) {
                            // 下单
                            serverOrder.setCardId(field.getText());
                            context.getClientTaskModule().addClientTask(new OrderFoodTask(serverOrder, orderView,
                                    phoneOrder, preOrder, foodPageView, printKitchen));
                        }
                        return true;
                    }
                };

                // The keypad variant needs a dialog width of 610 scaled units instead of 300.
                new ConfirmDialogView(context.getMainViewModule(), "牌 号", frame).setHaveSplitLine(false).showScale(
                        isNumKeyBoard ? 610 : 300, listener);

                field.requestViewFocus();
            } else if (needServics && needPeopleNum) {
                useCardAndSnackPeopleView(serverOrder, printKitchen, false, needPeopleNum);
            } else {
                // 描述: 普通单。
                context.getClientTaskModule().addClientTask(new OrderFoodTask(serverOrder, orderView,
                        phoneOrder, preOrder, foodPageView, printKitchen));
            }
        }
    }

    /**
     * Convenience overload that supplies default label params with gravity 16.
     */
    private void addInput(UiBuilder ui, String label, IView input, ILineLayout inputs, int width, int inputHeight, int top) {
        addInput(ui, label, input, inputs, width, inputHeight, new LayoutParams().setGravity(16), top);
    }

    private void addInput(UiBuilder ui, String label, IView input, ILineLayout inputs, int width, int inputHeight, LayoutParams labelLayoutParams, int top) {
        ILineLayout layout = ui.newLineLayout();
        ILabel mLabel = ui.newLabel(label, ui.newScaleFont(18));
        layout.add(mLabel, labelLayoutParams);
        // The input takes the given width and sits 20 scaled units right of its label.
        layout.add(input, new LayoutParams(width, -1).setScaleMargins(ui, 20, 0, 0, 0));

        // top sets the gap above each row, so rows added later can be spaced from earlier ones.
        inputs.add(layout, new LayoutParams(
                -2, inputHeight).setGravity(1).setMargins(0, top, 0, 0));
    }

    public void loadFoodData() {
        // Grid data loads before the category tabs.
        foodPageView.loadFoodData();
        foodTypeView.loadFoodData();
    }

    /**
     * 清空 搜索输入框
     */
    public void clearFilter() {
        searchInput.setText("");
    }

    /**
     * 获取 订单
     *
     * @return 订单
     */
    protected ServerOrder getOrder() {
        // Passes false to orderView.getOrder; the result may be null, which orderFood checks.
        return orderView.getOrder(false);
    }

    /**
     * 查找 食品id对应的食品
     *
     * @param foodId 食品id
     * @param combo  是否查找 套餐
     * @return 食品
     */
    public FoodLabelData findFood(String foodId, boolean combo) {
        return foodPageView.findFood(foodId, combo);
    }

    /**
     * 上一页
     */
    public void preFoodPage() {
        foodPageView.prePage();
    }

    /**
     * 下一页
     */
    public void nextFoodPage() {
        foodPageView.nextPage();
    }

    /**
     * 描述: 请求获得 焦点。
     */
    public void focusSearch() {
        searchInput.requestViewFocus();
    }

    /**
     * 搜索 食品
     */
    public void orderSearchFood() {
        // With search text, the first matching food is added if its sold-out limit allows,
        // otherwise a toast reports the limit is exceeded; with empty text the box is cleared.
        String searchText = searchInput.getText();
        if (StringTool.isNotEmpty(searchText)) {
            FoodLabelView foodLabelView = foodPageView.getFirstFoodView();
            if (foodLabelView != null && foodLabelView.canAddFood()) {
                foodLabelView.onAddFood(true);
            } else {
                context.getMainViewModule().showToast("已超出估清数量！");
            }

        } else {
            clearFilter();

            if (searchText.equals("order All")) {
                foodPageView.orderAllFood();
            }
        }
    }

    /**
     * 获取 食品表格视图
     *
     * @return 食品表格视图
     */
    public FoodPageView getFoodPageView() {
        return foodPageView;
    }

    /**
     * 获取 本视图根容器
     *
     * @return 本视图根容器
     */
    public ILineLayout getView() {
        return view;
    }

    @Override
    public void onClick(IView view) {
        // Ids come from newButton, where both the frame and label of each button carry the action
        // code.
        switch (view.getId()) {
            case CMD_ORDER_FOOD: {
                // Debounce: a click at 1000 ms is accepted, one at 1300 ms is dropped (300 < 500),
                // one at 1600 ms is accepted because only accepted clicks move orderTimestamp.
                long nowTime = TimeTool.currentTimeMillis();
                synchronized (this) {
                    if (nowTime - orderTimestamp < 500) {
                        return;
                    }
                    orderTimestamp = nowTime;
                }

                // 下单
                Log.d(TAG, "点击 下单");

                // For a join-table order the server's current table list must match the one stored
                // when the view was opened, otherwise ordering stops with a toast.
                if (isJoinTableOrderView()) {
                    boolean differ = checkChanged();
                    if (differ) {//如果变化了,提示重新进入联台区操作
                        context.getMainViewModule().showToast("联台内桌台已更改，请重新进入联台区操作");
                        return;
                    }
                }

                // 检查快餐标志
                if (context.getClientSetModule().getRSet().isSnack()) {
                    orderFood(0, true);
                } else {
                    if (printKitchen != null) {
                        orderFood(0, printKitchen.isTrue());
                    } else {
                        orderFood(0, true);
                    }
                }
                break;
            }
            case CMD_ORDER_FOOD_TAKE_OUT: {
                // 下单外带
                Log.d(TAG, "点击 外带");
                // Take-out is option 16 and always prints to the kitchen.
                orderFood(16, true);
                break;
            }

            case CMD_TEMP_FOOD:
                // 录入临时食品
                orderView.inputTempFood();
                break;

            case CMD_SAVE_PREORDAIN:
                Log.d(TAG, "点击 保存预订单");
                // false only saves the pre-order; the next case passes true to save and place it.
                savePreOrdain(false);
                break;

            case CMD_ORDER_PREORDAIN:
                Log.d(TAG, "点击 下单预订单");
                savePreOrdain(true);
                break;
        }
    }

    /**
     * Returns false only when the stored join info exists, the server still has it, both name
     * lists are non-empty and of equal length, and each name matches at the same index; every
     * other case counts as changed.
     */
    private boolean checkChanged() {
        JoinTableInfo oldInfo = orderView.getJoinTableInfo();
        if (oldInfo != null) {
            JoinTableInfo newInfo = context.getClientTableModule().getJoinTableInfoById(oldInfo.getId());
            if (newInfo != null) {
                String[] oldTableNames = oldInfo.getTableNames();
                String[] newTableNames = newInfo.getTableNames();
                int oldLength = ArrayTool.arrayLength(oldTableNames);
                int newLength = ArrayTool.arrayLength(newTableNames);

                if (oldLength > 0 && newLength > 0 && oldLength == newLength) {
                    int count = 0;
                    // Order matters: old {A, B} and new {B, A} give count 0, so the tables count
                    // as changed.
                    for (int i = 0; i < newTableNames.length; i++) {
                        String newName = newTableNames[i];
                        if (StringTool.equals(newName, oldTableNames[i])) {
                            count++;
                        }
                    }
                    if (oldLength == count) {//判断桌台是否相同,如果相同则说明没有变化
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean checkTables(String[] oldTableNames, String[] newTableNames) {
        return false;
    }

    public void updateFoodsView() {
        foodPageView.updateFoodsView();
    }

    public void updateFoodsData() {
        // Reloads the grid data by running the grid's run method directly on the caller's thread.
        foodPageView.run();
    }

    public void listSouldOutFoods(List<FoodLabelData> items) {
        foodPageView.listSouldOutFoods(items);
    }

    /**
     * 设置 电话订单
     *
     * @param phoneOrder 电话 订单
     */
    public void setPhoneOrder(ServerOrder phoneOrder) {
        this.phoneOrder = phoneOrder;
    }

    /**
     * 设置预订单
     *
     * @param preOrder 预订单
     */
    public void setPreOrder(ServerOrder preOrder) {
        this.preOrder = preOrder;
    }


    public ServerOrder getPhoneOrder() {
        return phoneOrder;
    }

    public ServerOrder getPreOrder() {
        return preOrder;
    }

    @Override
    public void onSelectItemChanged(Object box) {
        // The grid is re-sorted only when changeSorter reports that the selection actually changed
        // the sorter.
        if (foodSorter.changeSorter(sortButton.getSelectedIndex())) {
            foodPageView.onFoodSorterChanged(foodSorter.getCurrentSorter());
        }
    }

    private void savePreOrdain(boolean doOrder) {
        // Queues a SavePreordainTask with the view's preordain info and current order; doOrder
        // true also places the order.
        context.getClientTaskModule().addClientTask(new SavePreordainTask(context, orderView.getPreordainInfo(), getOrder(), doOrder));
    }

    /**
     * May return null, since the toggle exists only for non-snack, non-preordain views that are
     * not sold out.
     */
    public OptionButton getPrintKitchen() {
        return printKitchen;
    }

    public boolean isJoinTableOrderView() {
        return orderView.isJoinTableOrderView();
    }

}
