/*
 * Builds a pop-up menu of actions for one ordered item and shows it directly under that item's
 * row. The constructor derives the action list from the item's state (cancelled, gift, finished,
 * waiting, weighed, time-priced), the snack setting and whether the table is joined. It lays the
 * actions out as buttons whose view ids are the CMD_ codes. showMenu places the menu with
 * onReLayout, which is also exposed to the given layout as its layout listener. A click hides the
 * menu, logs it, and routes the code to a confirm dialog or a dialog action class, behind the
 * reverse-settled-table or space-payment checks.
 */
package com.px.bill.view.left;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.bill.view.BillOrderMainView;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.bill.view.left.dialog.AndroidDiscountFoodAction;
import com.px.bill.view.left.dialog.CancelOpFoodAction;
import com.px.bill.view.left.dialog.CancelTimeDiscountAction;
import com.px.bill.view.left.dialog.DeleteFoodAction;
import com.px.bill.view.left.dialog.DiscountFoodAction;
import com.px.bill.view.left.dialog.FinishFoodAction;
import com.px.bill.view.left.dialog.ModifyFoodNumAction;
import com.px.bill.view.left.dialog.ModifyFoodPriceAction;
import com.px.bill.view.left.dialog.OpFoodAction;
import com.px.bill.view.left.dialog.SwitchFoodAction;
import com.px.bill.view.left.dialog.UrgeFoodAction;
import com.px.bill.view.left.dialog.WaitFoodAction;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.ui.NameAction;
import com.px.view.uis.PopUpDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderPopupMenu extends PopUpDialog implements LayoutListener, ClickListener {
    private static final String TAG = "OrderPopupMenu";

    /**
     * Command codes: newButton stores each one as its button's view id, and onClick and
     * getActionName read it back, so every value must stay distinct.
     */
    private static final int CMD_URGE = 1;
    private static final int CMD_GIFT = 2;
    private static final int CMD_CANCEL = 3;
    private static final int CMD_SWITCH = 4;
    private static final int CMD_FINISH = 5;
    private static final int CMD_DISCOUNT = 6;
    private static final int CMD_CANCEL_CANCEL = 7;
    private static final int CMD_CANCEL_GIFT = 8;
    private static final int CMD_CANCEL_FINISH = 9;
    private static final int CMD_MODIFY_NUM = 10;
    private static final int CMD_CANCEL_WAIT = 11;
    private static final int CMD_CANCEL_TIME_DISCOUNT = 12;
    private static final int CMD_MODIFY_PRICE = 13;
    private static final int CMD_DELETE = 14;
    /**
     * One placement object, rewritten by onReLayout and passed to showView on each show.
     */
    private final LayoutParams lp = new LayoutParams();
    private final BillOrderMainView billView;
    private final ClientTable clientTable;
    private final PxClientModuleManager context;
    private final SingleOrderItemData singleOrder;
    private final ServerOrder serverOrder;
    private final boolean isJoinTable;
    private final IView itemView;
    private final ILineLayout mainView;
    private final IFrame frame;

    public OrderPopupMenu(PxClientModuleManager context, ILayout layout, IView v, ServerOrder serverOrder,
                          SingleOrderItemData so, ClientTable clientTable, boolean isJoinTable,
                          BillOrderMainView billView) {
        super(context.getMainViewModule());
        this.billView = billView;
        this.clientTable = clientTable;
        this.context = context;
        this.singleOrder = so;
        this.serverOrder = serverOrder;
        this.isJoinTable = isJoinTable;
        this.itemView = v;
        UiBuilder ui = context.getUiBuilder();
        mainView = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(18);
        Color normalBkColor = new Color(-1250066);
        Color pressedBkColor = new Color(-1013484);
        Color textColor = ui.getDefaultLabelColor();
        // Buttons are 12 units shorter than the item row, so a 60-high row gives 48-high buttons.
        int itemHeight = v.getHeight();
        int btHeight = itemHeight - 12;

        List<NameAction> actions = getActions(so);
        // One action gets one of three weight units in its row; one or two actions share a single
        // row with wider side margins; three or more fill rows of three.
        if (actions.size() == 1) {
            ILineLayout line = ui.newLineLayout();
            line.setWeightCount(3);
            line.add(newButton(ui, actions.get(0), font, normalBkColor, pressedBkColor, textColor),
                    new LayoutParams(0, btHeight).setWeight(1).setGravity(1));
            mainView.add(line, new LayoutParams(-1, itemHeight - 12).setScaleMargins(ui, 0, 6, 0, 6));
        } else if (actions.size() < 3) {
            ILineLayout line = ui.newLineLayout();
            line.add(newButton(ui, actions.get(0), font, normalBkColor, pressedBkColor, textColor),
                    new LayoutParams(0, btHeight).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
            line.add(newButton(ui, actions.get(1), font, normalBkColor, pressedBkColor, textColor),
                    new LayoutParams(0, btHeight).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
            mainView.add(line, new LayoutParams(-1, itemHeight - 12).setScaleMargins(ui, 20, 6, 20, 6).setGravity(1));
        } else {
            ILineLayout line = null;
            for (int i = 0; i < actions.size(); i++) {
                // Every third index opens a new row; five actions give rows of 3 and 2.
                if (i % 3 == 0) {
                    line = ui.newLineLayout();
                    mainView.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 6, 0, 6));
                }
                IView button = newButton(ui, actions.get(i), font, normalBkColor, pressedBkColor, textColor);
                // line is never null here, because index 0 always opens a row.
                if (line != null) {
                    line.add(button, new LayoutParams(0, btHeight).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
                    // pad the last row with empty cells so it keeps three columns
                    if (i == actions.size() - 1 && actions.size() % 3 != 0) {
                        int need = 3 - actions.size() % 3;
                        for (int j = 0; j < need; j++) {
                            line.add(ui.newFrameLayout(), new LayoutParams(0, btHeight).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
                        }
                    }
                }
            }
        }
        // Two one-pixel lines, gray then light gray, close off the menu under the buttons.
        mainView.add(ui.newSplitLine(100, 0, Color.GRAY), new LayoutParams(-1, 1));
        mainView.add(ui.newSplitLine(100, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));

        // The frame converts the item view's position into frame coordinates in onReLayout.
        frame = context.getMainViewModule().getFrame();

        // Lets the given layout call onReLayout on this menu, so the placement can be recomputed.
        layout.setLayoutListener(this);
    }

    /**
     * A cancelled item gets only CMD_CANCEL_CANCEL. Otherwise snack mode removes urge, finish,
     * cancel-finish, switch and wait, and a joined table removes switch. For example, a non-gift,
     * unfinished item in normal mode on a single table, with no weight, wait or activity, gets
     * urge, gift, cancel, switch, finish and discount: six buttons in two full rows.
     */
    private List<NameAction> getActions(SingleOrderItemData so) {
        List<NameAction> actions = new ArrayList<>();
        if (so.isCancel()) {
            actions.add(new NameAction("取消退菜", CMD_CANCEL_CANCEL));
        } else {

            boolean finish = so.isFinish();
            // The snack setting is read again on every build, so a change takes effect the next
            // time a menu opens.
            boolean isSnack = context.getClientSetModule().getRSet().isSnack();
            if (so.isGift()) {
                // Gift items never get gift, cancel, discount or weight actions, only their own
                // reversal plus urge and finish when they are still open.
                if (!finish) {
                    if (!isSnack) {
                        actions.add(new NameAction("催菜", CMD_URGE));
                    }
                    actions.add(new NameAction("取消赠菜", CMD_CANCEL_GIFT));
                    if (!isSnack) {
                        actions.add(new NameAction("划菜", CMD_FINISH));
                    }
                } else {
                    actions.add(new NameAction("取消赠菜", CMD_CANCEL_GIFT));
                    if (!isSnack) {
                        actions.add(new NameAction("取消划菜", CMD_CANCEL_FINISH));
                    }
                }
                if (so.isWait() && !isSnack) {
                    actions.add(new NameAction("叫起", CMD_CANCEL_WAIT));
                }
            } else {
                if (finish) {
                    actions.add(new NameAction("赠菜", CMD_GIFT));
                    actions.add(new NameAction("退菜", CMD_CANCEL));
                    if (!isSnack) {
                        if (!isJoinTable) {
                            actions.add(new NameAction("转菜", CMD_SWITCH));
                        }
                        actions.add(new NameAction("取消划菜", CMD_CANCEL_FINISH));
                    }
                } else {
                    if (!isSnack) {
                        actions.add(new NameAction("催菜", CMD_URGE));
                    }
                    actions.add(new NameAction("赠菜", CMD_GIFT));
                    if (!isSnack) {
                        actions.add(new NameAction("退菜", CMD_CANCEL));
                    } else {
                        // In snack mode an unfinished item may be cancelled only while reopt finds
                        // the reverse-settled table; otherwise it is offered for deletion instead.
                        boolean isReopt = reopt();
                        actions.add(new NameAction(isReopt ? "退菜" : "删除", isReopt ? CMD_CANCEL : CMD_DELETE));
                    }
                    if (!isSnack) {
                        if (!isJoinTable) {
                            actions.add(new NameAction("转菜", CMD_SWITCH));
                        }
                        actions.add(new NameAction("划菜", CMD_FINISH));
                    }
                }
                // A weight change is offered for any weighed item that is not a gift, whether
                // finished or not, and in snack mode too.
                if (so.isWeight()) {
                    actions.add(new NameAction("改重", CMD_MODIFY_NUM));
                }
                if (so.isWait() && !isSnack) {
                    actions.add(new NameAction("叫起", CMD_CANCEL_WAIT));
                }
                actions.add(new NameAction("折扣", CMD_DISCOUNT));
            }

            // The time-activity cancel is added for any non-cancelled item that has a food
            // activity, gift or not.
            if (so.getFoodActivity() != null) {
                actions.add(new NameAction("取消时段", CMD_CANCEL_TIME_DISCOUNT));
            }
        }
        return actions;
    }

    private IView newButton(UiBuilder ui, NameAction action, Font font, Color normalBkColor, Color pressedBkColor,
                            Color textColor) {
        ColorPanel label = new ColorPanel(ui, action.getName(), font, normalBkColor, pressedBkColor, textColor,
                textColor);
        // The menu handles every button click itself and tells the buttons apart by the CMD_ code
        // set as their id.
        label.setOnClickListener(this);
        return label.setId(action.getAction());
    }

    @Override
    protected ILayout initView() {
        return mainView;
    }

    /**
     * Placement is computed before showing, so the menu first appears at the item's current
     * position and size.
     */
    public void showMenu() {
        onReLayout();
        super.showView(lp, false);
    }

    @Override
    public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {

    }

    @Override
    public void onReLayout() {
        // Matches the item's width, takes the height the buttons need, aligns with the item's left
        // edge and starts at its bottom edge, all in frame coordinates.
        lp.width = itemView.getWidth();
        lp.height = mainView.getExpectedSize().height;
        lp.leftMargin = frame.getX(itemView);
        lp.topMargin = frame.getY(itemView) + itemView.getHeight();
    }

    /**
     * Used only to label the click in the log; an unknown id logs the fallback name.
     */
    private String getActionName(int action) {
        String name;
        switch (action) {
            case CMD_URGE:
                name = "催菜";
                break;
            case CMD_GIFT:
                name = "赠菜";
                break;
            case CMD_CANCEL:
                name = "退菜";
                break;
            case CMD_SWITCH:
                name = "转菜";
                break;
            case CMD_FINISH:
                name = "划菜";
                break;
            case CMD_DISCOUNT:
                name = "折扣";
                break;
            case CMD_CANCEL_CANCEL:
                name = "取消退菜";
                break;
            case CMD_CANCEL_GIFT:
                name = "取消赠菜";
                break;
            case CMD_CANCEL_FINISH:
                name = "取消划菜";
                break;
            case CMD_MODIFY_NUM:
                name = "称重";
                break;
            case CMD_CANCEL_WAIT:
                name = "挂起";
                break;
            case CMD_CANCEL_TIME_DISCOUNT:
                name = "取消时价";
                break;
            case CMD_MODIFY_PRICE:
                name = "改价";
                break;
            case CMD_DELETE:
                name = "删除";
                break;
            default:
                name = "未知";
                break;
        }
        return name;
    }

    @Override
    public void onClick(IView v) {
        // The menu hides first, whichever command was picked, even when a later check then blocks
        // the action.
        super.hideView();
        String name = singleOrder.getName();
        Log.d(TAG, "点击 %s %s %.2f %s", getActionName(v.getId()), name, singleOrder.getNum(), singleOrder.getDetailId());
        switch (v.getId()) {
            case CMD_URGE:
                urgeFood();
                break;
            case CMD_GIFT:
                // Gift, cancel, discount and delete are refused once space payment has been used
                // on the bill; gift and cancel open OpFoodAction with type codes 4 and 8.
                if (checkSpacePay()) {
                    new OpFoodAction(context, serverOrder, singleOrder, clientTable, 4,
                            isJoinTable).show();
                }
                break;
            case CMD_CANCEL:
                if (checkSpacePay()) {
                    new OpFoodAction(context, serverOrder, singleOrder, clientTable, 8,
                            isJoinTable).show();
                }
                break;
            case CMD_SWITCH:
                new SwitchFoodAction(context, serverOrder, singleOrder, clientTable).show();
                break;
            case CMD_FINISH:
                finishFood();
                break;
            case CMD_DISCOUNT:
                if (checkSpacePay()) {
                    UiBuilder ui = context.getUiBuilder();
                    // Android builds get their own discount dialog; the arguments are the same.
                    if (ui.isAndroid()) {
                        new AndroidDiscountFoodAction(context, serverOrder, singleOrder, clientTable).show();
                    } else {
                        new DiscountFoodAction(context, serverOrder, singleOrder, clientTable).show();
                    }
                }
                break;
            case CMD_CANCEL_CANCEL:
                // Undoing a cancel or a gift reuses the same 8 and 4 type codes with
                // CancelOpFoodAction.
                new CancelOpFoodAction(context, serverOrder, singleOrder, clientTable, 8,
                        isJoinTable).show();
                break;
            case CMD_CANCEL_GIFT:
                new CancelOpFoodAction(context, serverOrder, singleOrder, clientTable, 4,
                        isJoinTable).show();
                break;
            case CMD_CANCEL_FINISH:
                cancelFinishFood();
                break;
            case CMD_MODIFY_NUM:
                new ModifyFoodNumAction(context, serverOrder, singleOrder, clientTable).show();
                break;
            case CMD_CANCEL_WAIT:
                cancelWaitFood();
                break;
            case CMD_CANCEL_TIME_DISCOUNT:
                cancelTimeDiscount();
                break;
            case CMD_MODIFY_PRICE:
                new ModifyFoodPriceAction(context, serverOrder, singleOrder, clientTable).show();
                break;
            case CMD_DELETE:
                if (checkSpacePay()) {
                    DeleteFoodAction delFoodAction = new DeleteFoodAction(context, serverOrder, singleOrder,
                            clientTable);
                    delFoodAction.show();
                    // Delete opens its dialog and at once calls onClicked(true) on it, the way a
                    // confirm click would, so no answer from the user is awaited.
                    delFoodAction.onClicked(true);
                }
                break;
        }

    }

    /**
     * Refuses the action with a message when the order's table id ends in "-反结"; with no order at
     * all, the check passes.
     */
    private boolean checkReopt(String action) {
        boolean ok = true;
        if (serverOrder != null && serverOrder.getTableId().endsWith("-反结")) {
            context.getMainViewModule().showMessage("反结台不能" + action + "!");
            ok = false;
        }
        return ok;
    }

    private void urgeFood() {
        // Urge, finish and cancel-finish pass checkReopt first, then ask for confirmation; the
        // action object given to the dialog performs the request.
        if (checkReopt("催菜")) {
            context.getMainViewModule().showConfirmDialog("催 菜", "确定\"" + singleOrder.getName() + "\"要催菜？",
                    new UrgeFoodAction(context, serverOrder, singleOrder, clientTable, isJoinTable));
        }

    }

    private void finishFood() {
        if (checkReopt("划菜")) {
            // FinishFoodAction gets true here and false in cancelFinishFood, and that flag is the
            // only difference between the two requests.
            context.getMainViewModule().showConfirmDialog("划 菜", "确定\"" + singleOrder.getName() + "\"已上菜？",
                    new FinishFoodAction(context, serverOrder, singleOrder, clientTable, true, isJoinTable));
        }

    }

    private void cancelFinishFood() {
        if (checkReopt("取消划菜")) {
            context.getMainViewModule().showConfirmDialog("取消划菜", "取消\"" + singleOrder.getName() + "\"划菜？",
                    new FinishFoodAction(context, serverOrder, singleOrder, clientTable, false, isJoinTable));
        }
    }

    /**
     * Unlike urge and finish, the wait release and the time-discount cancel skip checkReopt and go
     * straight to confirmation.
     */
    private void cancelWaitFood() {
        context.getMainViewModule().showConfirmDialog("叫起",
                "确定叫起当前\"" + singleOrder.getName() + "\"菜品？", new WaitFoodAction(context, serverOrder, singleOrder,
                        clientTable, false, isJoinTable));
    }

    private void cancelTimeDiscount() {
        context.getMainViewModule().showConfirmDialog("取消时段菜价",
                "确定取消当前\"" + singleOrder.getName() + "\"菜品的时段菜价？",
                new CancelTimeDiscountAction(context, serverOrder, singleOrder, clientTable, isJoinTable));
    }

    /**
     * Looks up the table named by this device's uuid plus "-反结"; the result is true only if that
     * table exists and its state is 2 or 3.
     */
    private boolean reopt() {
        boolean reopt = true;
        ClientTable ct = context.getClientTableModule()
                .findClientTable(context.getClientSetModule().getUuid() + "-反结");
        if (ct == null || ((ct.getState() != 2) && (ct.getState() != 3))) {
            reopt = false;
        }
        return reopt;
    }

    /**
     * Shows a message and returns false when the bill view reports that space payment is in use.
     */
    private boolean checkSpacePay() {
        boolean ok = true;
        if (billView.isHaveUseSpacePay()) {
            context.getMainViewModule().showMessage("您已使用空间付款，不能进行该操作！");
            ok = false;
        }
        return ok;
    }
}
