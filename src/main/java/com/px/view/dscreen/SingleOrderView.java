/*
 * Lays out one plain order line: a top row of name, quantity and money weighted 3:1:1, the chosen
 * cooking methods under it, and a one-pixel divider at the bottom. bindData fills these labels
 * from an IScreenSingleOrderItem, lays the row out again and returns the panel, so a caller can
 * bind and use the view in one step.
 */
package com.px.view.dscreen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.db.IScreenSingleOrderItem;

/**
 * 单个菜品信息。名称 | |数量 | |价格
 * 赠送菜品：(赠)菜品名称 | |数量 | |价格
 *
 */
public class SingleOrderView {

    private ILineLayout view;
    private ILabel name;
    private ILabel num;
    private ILabel price;
    private ILabel selectedMethods;
    UiBuilderWrap ui;

    LayoutParams leftUpParams;
    LayoutParams leftDownParams;

    public SingleOrderView(UiBuilderWrap ui, Font normalFont, Font priceFont, Color fontColor) {
        // initView works only from its parameters, so it does not need ui to be assigned first.
        initView(ui, normalFont, priceFont, fontColor);
        this.ui = ui;
    }

    private void initView(UiBuilderWrap ui, Font normalFont, Font priceFont, Color fontColor) {
        view = ui.newVerticalLineLayout();
        view.setBackGroundColor(0xf3f3f3);
        ILineLayout up = ui.newLineLayout();

        name = ui.newScaleBoldLabel("", fontColor, 21);
        name.setHorizontalAlignment(0);
        num = ui.newScaleBoldLabel("", fontColor, 21);
        num.setHorizontalAlignment(0);
        price = ui.newScaleBoldLabel("", fontColor, 21);

        selectedMethods = ui.newScaleLabel("", new Color(112, 111, 116), 18);
        selectedMethods.setHorizontalAlignment(0);

        LayoutParams leftParams = new LayoutParams(19);
        // Height 0 with weight 1 lets the top row take the space left in leftVertical after the
        // methods line.
        leftUpParams = new LayoutParams(-1, 0).setWeight(1);
        leftDownParams = new LayoutParams(-1, -2).setWeight(1);

        ILayout right = ui.newFrameLayout();
        ILayout rightData = ui.newLineLayout();
        rightData.add(price, new LayoutParams(16));
        right.add(rightData, new LayoutParams(21));

        ILayout leftLayout = ui.newFrameLayout();
        leftLayout.add(name, leftParams);

        ILayout methodLayout = ui.newFrameLayout();
        methodLayout.add(selectedMethods, leftParams);

        ILayout numLayout = ui.newFrameLayout();
        numLayout.add(num, leftParams);

        // Weights 3:1:1 mirror the header in OrderFoodInfoView, so each value lines up under its
        // title.
        up.add(leftLayout, new LayoutParams(0, -2).setGravity(16).setWeight(3));
        up.add(numLayout, new LayoutParams(0, -2).setGravity(16).setWeight(1));
        up.add(right, new LayoutParams(0, -2).setGravity(16).setWeight(1));

        ILayout leftVertical = ui.newVerticalLineLayout();

        leftVertical.add(up, leftUpParams);
        leftVertical.add(methodLayout);

        ILayout layout = ui.newFrameLayout();
        layout.add(leftVertical, new LayoutParams(-1, -2).setGravity(19));

        // Height 0 with weight 1 gives the content all of the row height except the 1-pixel
        // divider added next.
        view.add(layout, new LayoutParams(-1, 0).setWeight(1));

        view.add(ui.newSplitLine(1, 0, new Color(228, 228, 228)),
                new LayoutParams(-1, 1).setMargins(ui.scaleFont(0), 0, ui.scaleFont(0), 0));
    }

    public IView getView() {
        return view.toJPanel();
    }

    public IView bindData(IScreenSingleOrderItem viewData) {
        boolean isGift = viewData.isGift();
        if (isGift) {
            // Gifts get the (赠) prefix in front of the real name, so a gift item X shows as (赠)X.
            name.setText("(赠)" + viewData.getRealName());
        } else {
            name.setText(viewData.getRealName());
        }

        price.setText(viewData.getMoney());

        // The quantity is formatted by NumTool.floatString2 and prefixed with ×.
        num.setText("×" + NumTool.floatString2(viewData.getNum()));

        String selectedMethod = viewData.getSelectedMethods();
        String method = viewData.getMethod();

        // The two strings are joined with no separator, so A and B show as AB. When both are empty
        // the line is cleared, so a reused row drops the previous item's methods.
        if (StringTool.isNotEmpty(selectedMethod) || StringTool.isNotEmpty(method)) {
            selectedMethods.setText(selectedMethod + method);

        } else {
            selectedMethods.setText("");
        }
        // Lays the row out again after the text changes so the label sizes follow the new content.
        view.doLayout();
        return getView();
    }

    public void repaint() {
        view.repaint();
    }

}
