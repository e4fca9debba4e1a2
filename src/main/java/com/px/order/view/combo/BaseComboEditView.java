/*
 * Builds and drives the edit panel for a combo food chosen in the order list: a title bar, a
 * center area that subclasses fill, and cancel and confirm buttons. newComboEditView picks the
 * subclass from the combo type. initView binds the panel to its ComboLeftItem, which holds it as
 * its edit view until cancel or a successful confirm clears it. Every click passes through the
 * final onClick, which handles the fixed commands itself and hands any other id to a subclass
 * hook. Subclasses report counts and price through protected hooks, and onItemChanged pushes those
 * values to the title and the left item.
 */
package com.px.order.view.combo;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFood;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.ComboLeftItem;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.List;

public class BaseComboEditView implements ClickListener {
    private static final String TAG = "BaseComboEditView";

    /**
     * Only the two multi types show the needed and selected counts in the title. Every other type,
     * unknown ones included, falls through to the simple editor with the counts hidden. The panel
     * always starts with no SubComboItem.
     */
    public static IView newComboEditView(final ComboLeftItem singleItem) {
        boolean showNum;
        BaseComboEditView editView;
        switch (singleItem.getFoodLabelData().getComboFood().getType()) {

            case ComboFood.TYPE_MULTI:
                showNum = true;
                editView = new MultiComboEditView();
                break;
            case ComboFood.TYPE_MULTI_GROUP:
                showNum = true;
                editView = new MultiGroupComboEditView();
                break;
            default:
                showNum = false;
                editView = new SimpleComboEditView();
        }
        return editView.initView(singleItem, null, showNum);
    }

    /**
     * These command ids are set on the buttons and on the title's clear button, and onClick
     * dispatches on them. Any id a subclass expects in onClick(int) must therefore avoid 1 to 3,
     * or the switch takes it first.
     */
    protected final int CMD_CLEAR = 1;
    protected final int CMD_CANCEL = 2;
    protected final int CMD_OK = 3;
    /**
     * This flag is read by ComboGroupEditData. When it is set, onEdit edits the original sub item
     * rather than its copy, and a confirmed selection recalculates the item price.
     */
    private boolean needClear = false;

    /**
     * The item is linked to this view before any widget is built. comboTitleView must exist before
     * updateInfo writes the combo name into it. addCenter runs after the title row has been added,
     * so subclass content sits below the title.
     */
    public IView initView(final ComboLeftItem singleItem, final SubComboItem subComboItem, boolean showNum) {

        this.singleItem = singleItem;
        singleItem.setEditView(this);

        final PxClientModuleManager context = singleItem.getFoodLabelData().getContext();

        final UiBuilder ui = context.getUiBuilder();

        comboTitleView = new ComboTitleView(ui, this, CMD_CLEAR, showNum);

        main = ui.newVerticalLineLayout();

        //title;
        main.add(comboTitleView.getView(), new LayoutParams(ui, -1, 50));

        { //main;
            main.setLayoutParam(LayoutParams.newFullLayoutParams());
            addCenter(ui, main);
        }
        addBottom(ui, main);
        updateInfo();

        return main;
    }

    private ComboTitleView comboTitleView;
    private ILayout main;
    protected ComboLeftItem singleItem;

    public PxClientModuleManager getContext() {
        return singleItem.getFoodLabelData().getContext();
    }

    public ComboFood getComboFood() {
        return singleItem.getFoodLabelData().getComboFood();
    }

    //中间部分;
    protected void addCenter(final UiBuilder ui, final ILayout main) {
        // By default the center is an empty weighted frame that fills the space between the title
        // and the buttons. Subclasses override this method to put their content there.
        main.add(ui.newFrameLayout(), new LayoutParams().setWeight(1));
    }

    /**
     * The row height comes from scaleFont(60), and the same value is passed on to size the
     * buttons, so the row and its buttons share one height.
     */
    protected void addBottom(UiBuilder ui, ILayout main) {
        //底部按钮;
        final int btHeight = ui.scaleFont(60);

        ILayout bottom = ui.newFrameLayout();
        bottom.add(getButtons(ui, btHeight), new LayoutParams(17));

        main.add(bottom, new LayoutParams(-1, btHeight).setScaleMargins(ui, 0, 10, 0, 8));
    }

    protected ILayout getButtons(UiBuilder ui, int btHeight) {
        //按钮;
        ILayout bs = ui.newLineLayout();

        final int btWidth = ui.scaleFont(150);

        final Font mFont = ui.newScaleFont(22);
        // The cancel label keeps the default label color over its image, while the confirm label
        // is white. Both buttons share one LayoutParams with a right margin.
        IView mBt = newButton(ui, mFont, ui.getDefaultLabelColor(), "/img/pay_no.png", "取　消", CMD_CANCEL);
        IView okBt = newButton(ui, mFont, Color.WHITE, "/img/pay_yes.png", "确　认", CMD_OK);

        final LayoutParams buttonLayoutParams = new LayoutParams(btWidth, btHeight).setMargins(0, 0, ui.scaleFont(10), 0);

        bs.add(mBt, buttonLayoutParams);
        bs.add(okBt, buttonLayoutParams);

        return bs;
    }

    /**
     * The frame and its label both get this view as listener and the same id. A click on either
     * one therefore reaches onClick with the button's command.
     */
    protected IView newButton(UiBuilder ui, Font font, Color color, String img, String buttonStr, int cmd) {
        final ILayout fl = ui.newFrameLayout();
        fl.setBackGroundImage(img);
        fl.setBackImageMode((byte) 1);
        ILabel mBt = ui.newLabel(buttonStr, font);
        mBt.setForeGround(color);
        fl.add(mBt, new LayoutParams(17));
        fl.setOnClickListener(this);
        mBt.setOnClickListener(this);
        fl.setId(cmd);
        mBt.setId(cmd);
        fl.setCursor(12);

        return fl.toJPanel();
    }

    /**
     * This method is final, so every click goes through this switch. Subclasses receive only the
     * ids it does not match, through onClick(int).
     */
    @Override
    public final void onClick(IView v) {
        switch (v.getId()) {
            case CMD_CLEAR:
                Log.d(TAG, "点击 一键清除");
                clearFood();
                break;
            // Cancel detaches this view from the item, removes the combo item from the food label
            // data and goes back to the food selection view, so the edit is discarded.
            case CMD_CANCEL:
                Log.d(TAG, "点击 取消");
                singleItem.setEditView(null);
                singleItem.getFoodLabelData().delFood(singleItem);
                singleItem.getFoodLabelData().showFoodSelectView();
                break;
            case CMD_OK:
                Log.d(TAG, "点击 确认");
                onOkClicked();
                break;
            default:
                onClick(v.getId());
                break;
        }
    }

    /**
     * Hook for button ids defined by subclasses; it does nothing by default.
     */
    protected void onClick(int id){

    }

    public void onEdit(SubComboItem subComboItem) {

    }

    protected void clearFood() {

    }

    public void getSubs(List<SingleItem> datas){}

    /**
     * Only the combo name is set here. Counts and price arrive later through updateComboTitle.
     */
    protected void updateInfo() {

        final ComboFood comboFood = singleItem.getFoodLabelData().getComboFood();
        comboTitleView.setName(comboFood.getName());
        comboTitleView.doLayout();
    }

    public void updateComboTitle(int needNum, int selectedNum, double price) {
        comboTitleView.setPrice(NumTool.floatString2(price));
        comboTitleView.setNeedNum(needNum);
        comboTitleView.setSelectedNum(NumTool.intToFloat(selectedNum));
        comboTitleView.doLayout();
    }

    public ComboLeftItem getComboLeftItem() {
        return singleItem;
    }


    /**
     * onConfirm returns null when the combo is complete; otherwise it returns a message. The
     * message is shown while the panel stays open.
     */
    protected void onOkClicked() {
        String err = singleItem.onConfirm();
        if (err == null) {
            endEdit();
        } else {
            showMsg(err);
        }
    }

    protected void showMsg(String msg) {
        getContext().getMainViewModule().showMessage(msg);
    }

    /**
     * Unlike cancel, this keeps the item in the order and marks it confirmed before the total is
     * recalculated.
     */
    protected void endEdit() {
        singleItem.setEditView(null);
        singleItem.setConfirmed(true);
        singleItem.getFoodLabelData().showFoodSelectView();
        singleItem.getFoodLabelData().updateTotal();
    }

    /**
     * Uses truncating integer division of the clamped price, so 50099 gives 500.
     */
    public int getRealPrice() {
        return (int) (getPriceSafe() / 100);
    }

    /**
     * A negative value from getPrice is clamped to 0, so -300 becomes 0. The title and
     * getRealPrice both read this value, so neither shows a negative amount.
     */
    protected long getPriceSafe() {
        long ret = getPrice();
        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Subclass hook. Together with getNeedItemNum and getSelectedFoodItemNum, the base view
     * reports zero for price, needed count and selected count.
     */
    protected long getPrice(){
        return 0;
    }

    /**
     * This is called after a change to the selection. The title gets the clamped price divided by
     * 10000, so 50000 becomes 5.0 before formatting. The left item then updates its real money and
     * the food label data is refreshed.
     */
    public final void onItemChanged() {
        updateComboTitle(getNeedItemNum(), getSelectedFoodItemNum(), getPriceSafe() / (double) 10000);
        singleItem.updateRealMoney();
        singleItem.getFoodLabelData().delFood(null);
    }

    protected int getNeedItemNum() {
        return 0;
    }

    protected int getSelectedFoodItemNum() {
        return 0;
    }

    public boolean isNeedClear() {
        return needClear;
    }

    public void setNeedClear(boolean needClear) {
        this.needClear = needClear;
    }

    public void getItems(List<ComboFoodItemWithNum> subs) {

    }
}
