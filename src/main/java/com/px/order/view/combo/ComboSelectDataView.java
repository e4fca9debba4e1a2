/*
 * Draws one selectable combo food as a card bound to a ComboSelectData. It shows the name, the
 * add-on price and the chosen practices. When the food is chosen, it also shows an orange frame
 * with a corner badge holding the count. It registers itself as the panel's painter and click
 * listener. Each bindViewData call refreshes every label from the data. Clicks are forwarded to
 * the data with the mouse button.
 */
package com.px.order.view.combo;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.food.Food;
import com.px.food.FoodPractice;

import java.util.ArrayList;
import java.util.List;

public class ComboSelectDataView implements ViewItem<ComboSelectData>, Painter, MouseClickListener {
    private static final String TAG = "ComboSelectDataView";
    private final Color normalColor = new Color(0xFFFDFDFD);
    private final Color selectedColor = new Color(0xFFF08914);
    private final List<FoodPractice> practices = new ArrayList<FoodPractice>();
    private final int bound;
    private final int addBound;
    private final int labelY;
    private ComboSelectData comboSelectData = null;
    private final Color labelColor;
    private final ILayout panel;
    private final ILayout front;
    private final ILabel name;
    private final ILabel diffPrice ;
    private final ILabel practiceLabel;
    private String numStr;
    private boolean enable;
    private final Font font;

    public ComboSelectDataView(UiBuilder ui){
        // Frame thickness, badge size and label offset are scaled together so the card keeps its
        // proportions at any font scale.
        bound = ui.scaleFont(4);
        addBound = ui.scaleFont(30);
        labelY = ui.scaleFont(2);
        this.labelColor = ui.getDefaultLabelColor();
        panel = ui.newFrameLayout();

        front = ui.newFrameLayout();
        // The front layer is a full-size sold-out overlay. updateInfo switches it on or off
        // through setVisibility.
        front.setBackImageMode((byte) 1);
        front.setBackGroundImage(ui.loadCImage("/img/order/soldOut.png"));
        front.add(ui.newScaleLabel("已售完", Color.WHITE, 14),
                new LayoutParams(80).setScaleMargins(ui, bound, 0, 0, bound));
        panel.add(front.toJPanel(), LayoutParams.newFullLayoutParams());

        // Registering this object as the border painter is what makes paintChildren draw the
        // background, frame and badge.
        panel.setBorder(this);
        panel.setMouseClickListener(this);
        panel.setCursor(12);
        name = ui.newLabel(" ", ui.newScaleFont(16));
        diffPrice = ui.newLabel(" ", ui.newScaleFont(12));
        practiceLabel = ui.newLabel(" ", ui.newScaleFont(12));
        panel.add(name, new LayoutParams(-1, -1).setGravity(17).setScaleMargins(ui, 8, 0, 8, 5));
        ILayout bottom = ui.newLineLayout();
        bottom.add(practiceLabel, new LayoutParams(0, -2).setWeight(1));
        bottom.add(diffPrice, new LayoutParams().setMargins(bound, 0, 0, 0));
        panel.add(bottom, new LayoutParams(-1, -2).setGravity(80).setMargins(bound, 0, bound, bound));
        font = ui.newScaleFont(12);
    }

    @Override
    public void bindViewData(ComboSelectData viewData) {
        this.comboSelectData = viewData;
        updateInfo();
    }

    private void updateInfo(){
        if(comboSelectData != null){
            name.setText(comboSelectData.getName());
            int diff = comboSelectData.getAddPrice();
            // An add-on price of zero shows a blank space instead of an amount, so the label keeps
            // its height.
            diffPrice.setText(diff == 0 ? " ":"￥ "+ NumTool.intToFloat2(diff));
            int num = comboSelectData.getNum();
            // A null numStr tells paintChildren to skip the selection frame and badge.
            if(num > 0){
                numStr = NumTool.intToFloat(num);
            }else{
                numStr = null;
            }
            setEnable(comboSelectData.isSelected());
            boolean soldOut;
            // Sold-out is asked only for unselected cards. With the isSoldOut shown here, soldOut
            // is always false, so the value passed is always 4.
            if(!enable)
                soldOut = comboSelectData.isSoldOut();
            else
                soldOut = false;
            front.setVisibility(soldOut ? 0 : 4);
            Food food = comboSelectData.getFood();
            // The practice line appears only for selected foods that have practices. If none are
            // chosen yet, the line shows a red prompt.
            if (food != null && food.isHavePractice() && enable) {
                practices.clear();
                comboSelectData.getPractices(practices);
                if (practices.isEmpty()) {
                    practiceLabel.setText(" 未选择做法");
                    practiceLabel.setForeGround(Color.RED);
                } else {
                    practiceLabel.setText(FoodPractice.getName(practices));
                    practiceLabel.setForeGround(labelColor);
                }
            } else {
                practiceLabel.setText("");
            }
            panel.doLayout();
        }
    }

    @Override
    public IView getView() {
        return panel.toJPanel();
    }

    @Override
    public ComboSelectData getViewData() {
        return comboSelectData;
    }

    @Override
    public void paintChildren(Graphics gl, int w, int h) {
        gl.setColor(normalColor);
        gl.fillRect(0, 0, w, h);
        if(numStr != null) {
            int stringWidth = gl.getFontMetrics().getStringBounds(numStr, gl).getWidth();

            gl.setColor(selectedColor);
            gl.fillRect(0, 0, w, bound);
            gl.fillRect(0, h - bound, w, bound);
            gl.fillRect(0, bound, bound, h - bound - bound);
            gl.fillRect(w - bound, addBound - bound, bound, h - bound - bound);

            int x1 = w - addBound;
            int maxY = addBound - bound;
            // Each row y draws from x1 + y to the right edge, so rows get shorter as y grows and
            // form a triangle in the top-right corner. With bound 4 and addBound 30, the rows run
            // from y 4 to 25, and their widths shrink from 26 to 5.
            for (int y = bound; y < maxY; y++) {
                gl.drawLine(x1 + y, y, w, y);
            }

            gl.setColor(Color.WHITE);
            gl.setFont(font);
            // The count is right-aligned inside the badge, at bound pixels from the edge.
            gl.drawString(numStr, w - stringWidth - bound, labelY + gl.getFontMetrics().getAscent());
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void onClick(CMouseEvent e) {
        int button = e.getButton();
        comboSelectData.onClick(button);
    }

    @Override
    public void onPresed(CMouseEvent e) {
        
    }

    @Override
    public void onReleased(CMouseEvent e) {

    }

    @Override
    public void mouseEntered(CMouseEvent e) {

    }

    @Override
    public void mouseExited(CMouseEvent e) {

    }

    @Override
    public void onCancel(CMouseEvent e) {

    }
}
