/*
 * Builds the white-on-dark header bar of the combo editor. It shows the combo name and price and,
 * when showNum is set, the needed and chosen food counts. A stretching spacer pushes a clear-all
 * button to the right edge. Clicking that button passes clearAction to the given ClickListener.
 * Each value has a setter that takes either preformatted text or a number, which is formatted with
 * NumTool.
 */
package com.px.order.view.combo;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;

public class ComboTitleView {
    private static final String TAG = "ComboTitleView";
    private final ILabel name;
    private final ILabel price ;
    private final ILabel needNum;
    private final ILabel selectedNum;
    private final ILayout layout;

    public ComboTitleView(UiBuilder ui, ClickListener clickListener, int clearAction, boolean showNum) {
        Color labelColor = Color.WHITE;
        name = ui.newScaleBoldLabel(" ", labelColor, 22);
        price = ui.newScaleBoldLabel(" ", labelColor, 20);
        needNum = ui.newScaleLabel(" ", labelColor, 16);
        selectedNum = ui.newScaleLabel(" ", labelColor, 16);
        layout = ui.newLineLayout();
        // The name is capped at 200 scaled pixels when the count labels are shown, and at 350
        // otherwise, so a long name cannot push the rest of the bar out.
        layout.add(name, new LayoutParams(-2, -2).setGravity(16).setScaleMargins(ui, 10, 0, 15, 0)
                .setMaxSize(ui.scaleFont(showNum ?200 : 350) , 0));
        addLabel(ui, labelColor, "价格：");
        layout.add(price, new LayoutParams(16));
        if(showNum) {
            addLabel(ui, labelColor, "  需选择菜品 ");
            layout.add(needNum, new LayoutParams(16));
            addLabel(ui, labelColor, "  已选菜品 ");
            layout.add(selectedNum, new LayoutParams(16));
        }
        // The weighted empty frame takes the spare width, which pins the clear button to the
        // right.
        layout.add(ui.newFrameLayout(), new LayoutParams().setWeight(1));
        layout.add(ui.newLayoutButton("一键清除", ui.newScaleFont(14), ui.getDefaultLabelColor(),"/img/pay_no.png",
                clearAction, clickListener), new LayoutParams(ui.scaleFont(80), ui.scaleFont(30)).setGravity(16).setScaleMargins(ui, 10,0,10,0));
        layout.setBackGroundColor(0x6F000000);
    }

    private void addLabel(UiBuilder ui, Color labelColor, String str) {
        layout.add(ui.newScaleLabel(str, labelColor, 16), new LayoutParams(16));
    }

    public IView getView() {
        return layout.toJPanel();
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setPrice(String price) {
        this.price.setText(price);
    }

    public void setNeedNum(String needNum) {
        this.needNum.setText(needNum);
    }

    public void setSelectedNum(String selectedNum) {
        this.selectedNum.setText(selectedNum);
    }

    /**
     * The int form formats a scaled integer count, while the double form below formats a value
     * that is already fractional.
     */
    public void setNeedNum(int needNum) {
        this.needNum.setText(NumTool.intToFloat(needNum));
    }

    public void setSelectedNum(double selectedNum) {
        this.selectedNum.setText(NumTool.floatString2(selectedNum));
    }

    public void doLayout() {
        layout.doLayout();
    }
}
