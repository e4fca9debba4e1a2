/*
 * Builds one combo row: a light grey vertical layout whose upper part holds the combo name label,
 * inset from the left by comboleft, with a one-pixel light grey split line under it. bindData
 * writes the item's real name into the label and lays the row out again.
 */
package com.px.more.view.set.screen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.db.IScreenSingleOrderItem;

/**
 * 显示一条套餐点餐记录 <br>
 * 主要是来绘制UI显示和更新数据<br>
 */
public class ComboOrderSetView {
    private ILineLayout view;
    private LayoutParams leftParams; //左边标签的布局参数
    private ILabel name; // 套餐名称
    private UiBuilder ui;

    public ComboOrderSetView(UiBuilder ui, Font normalFont, int comboleft) {
        this.ui = ui;
        initView(ui, normalFont, comboleft);
    }

    private void initView(UiBuilder ui, Font normalFont,int comboleft) {
        view = ui.newVerticalLineLayout();
        view.setBackGroundColor(new Color(243, 243, 243).getRGB());
        Color fontColor = new Color(0x3e, 0x3c, 0x4a);

        //-----------------创建显示区域 动态显示区域--------------------------------------
        ILineLayout up = ui.newLineLayout();
        // 创建套餐的名称
        name = ui.newScaleLabel("", fontColor, 10);
        name.setHorizontalAlignment(0);
        // comboleft becomes a scaled left margin, so the caller sets how far the name is indented.
        leftParams = new LayoutParams(19).setScaleMargins(ui, comboleft, 0, 0, 0);

        ILayout leftLayout = ui.newFrameLayout();
        leftLayout.add(name, leftParams);
        up.add(leftLayout, new LayoutParams(-1, -2).setGravity(16));

        view.add(up, new LayoutParams(-1, 0).setWeight(1));
        // 添加线
        view.add(ui.newSplitLine(1, 0, new Color(228,228,228)), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 0, 0, 0));
    }

    public IView getView() {
        return view.toJPanel();
    }

    /**
     * A null item keeps the previous name but still returns the view, so callers can bind without
     * checking.
     */
    public IView bindData(IScreenSingleOrderItem viewData) {
        if (viewData != null) {
            name.setText(viewData.getRealName());
            view.doLayout();
        }
        return getView();
    }

    public void repaint() {
        view.repaint();
    }

}
