/*
 * Builds the row for a plain order item: a horizontal line of name, quantity and amount labels
 * weighted 3:1:1, with a light gray split line of height 1 beneath it. bindData fills the three
 * labels from an IScreenSingleOrderItem and lays the row out again, while getView and repaint
 * expose the vertical layout that holds both parts.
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
import com.chen.util.NumTool;
import com.px.client.db.IScreenSingleOrderItem;

/**
 * 单品item样式
 */
public class SingleOrderSetView {
    /**
     * One LayoutParams instance is shared by the name and quantity labels, so changing it affects
     * both.
     */
    private LayoutParams leftParams;

    private final UiBuilder ui;
    private ILabel name;
    private ILabel num;
    private ILabel price;
    private ILineLayout view;

    public SingleOrderSetView(UiBuilder ui,Font normalFont,Font priceFont) {
        this.ui = ui;
        initView(ui,normalFont,priceFont);
    }

    private void initView(UiBuilder ui,Font normalFont,Font priceFont) {
        Color fontColor = new Color(62, 60, 74);
        
        view = ui.newVerticalLineLayout();
        
        ILineLayout up = ui.newLineLayout();
        
        name = ui.newScaleLabel("",fontColor, 12);
        name.setHorizontalAlignment(0);
        
        num = ui.newScaleLabel("",fontColor, 12);
        num.setHorizontalAlignment(0);
        
        price = ui.newScaleLabel("",fontColor, 12);
        leftParams = new LayoutParams(19);
        ILayout right = ui.newFrameLayout();
        ILineLayout rightData = ui.newLineLayout();
        rightData.add(price, new LayoutParams(16));
        right.add(rightData, new LayoutParams(21));
        
        ILayout leftLayout = ui.newFrameLayout();
        leftLayout.add(name, leftParams);
        
        ILayout  numLayout = ui.newFrameLayout();
        numLayout.add(num, leftParams);
        
        up.add(leftLayout, new LayoutParams(0,-2).setGravity(16).setWeight(3));
        up.add(numLayout, new LayoutParams(0,-2).setGravity(16).setWeight(1));
        up.add(right, new LayoutParams(0,-2).setGravity(16).setWeight(1));
         
        // The label line has zero height and weight 1, so it fills whatever height the row is
        // given and leaves exactly 1 for the split line below.
        view.add(up,new LayoutParams(-1, 0).setWeight(1));
        // The split line under every row separates consecutive items in the list.
        view.add(ui.newSplitLine(1, 0, new Color(228, 228, 228)), new LayoutParams(-1,1).setMargins(0, 0, 0, 0));
    }

    public IView getView() {
        return view.toJPanel();
    }

    /**
     * getRealName supplies the name and the money value is shown as String.valueOf gives it, while
     * the quantity goes through NumTool.floatString2 with a × prefix. Returns the same panel as
     * getView after layout.
     */
    public IView bindData(IScreenSingleOrderItem orderItem) {
        name.setText(orderItem.getRealName());
        price.setText(String.valueOf(orderItem.getMoney()));
       
        num.setText("×"+NumTool.floatString2(orderItem.getNum()));
        view.doLayout();
        return getView();

    }
    
    public void repaint(){
        view.repaint();
    }
    
}
