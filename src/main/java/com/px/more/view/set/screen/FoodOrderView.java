/*
 * Holds the top of an order view: a horizontal layout filled by an OrderFoodInfoSetView, plus a
 * bold amount label in the money color. updateOrderFoodInfo passes order info on to that child
 * view. setRealMoneyLabel replaces the amount text, which starts as 0.00.
 */
package com.px.more.view.set.screen;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.db.OrderFoodInfo;

/**
 * 点单的顶部是一个点单信息 <br>
 */
public class FoodOrderView {
    private static final String TAG = "FoodOrderView";
    private final UiBuilder ui;
    private final ILineLayout view; //主界面的布局
    private OrderFoodInfoSetView orderFoodInfoView;
    Color moneyColor;   //黄色金额
    private final ILabel realMoneyLabel;    // 餐费

    /**
     * 构造函数
     * @param ui    界面绘制对象
     */
    public FoodOrderView(UiBuilder ui) {
        this.ui = ui;
        view = ui.newLineLayout();

        //创建一个字体加粗的标签 用来现实钱数
        moneyColor = new Color(250, 140, 00);   //设置金额的字体颜色
        realMoneyLabel = ui.newScaleBoldLabel("0.00", moneyColor, 18);  //餐费
        realMoneyLabel.setForeGround(moneyColor);

        initView(ui);
    }

    //初始化组件
    private void initView(final UiBuilder ui) {
        //------------------创建并添加 顶部点单人数据的显示---------------------------------------------------------
        //创建并添加点单的顶部信息
        orderFoodInfoView = new OrderFoodInfoSetView(ui);
        view.add(orderFoodInfoView.getView(), new LayoutParams(-1, -1));
    }

    public void updateOrderFoodInfo(OrderFoodInfo info) {
        // The constructor always creates the child through initView, so this check only matters if
        // that order changes.
        if (orderFoodInfoView != null) {
            orderFoodInfoView.updateOrderFoodInfo(info);
        }
    }

    public void setRealMoneyLabel(String value) {
        realMoneyLabel.setText(value);
    }

    public IView getView() {
        return view.toJPanel();
    }

}
