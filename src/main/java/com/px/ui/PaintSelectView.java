/*
 * List cell for SelectItemData that works in two modes. If the data supplies its own view, that
 * view fills the frame. Otherwise a label shows the content and the cell paints its own background
 * as the frame's border painter: a plain fill, a framed and checked fill when selected, or nothing
 * when disabled. The view-only constructor has no label or colours, so it is meant for the first
 * mode.
 */
package com.px.ui;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.view.uis.SelectItemData;

/**
 * 绘制选择框的View
 */
public class PaintSelectView implements ViewItem<SelectItemData>, ClickListener, Painter {
    private static final String TAG = "PaintSelectView";
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_SELECTED = 2;
    private static final int TYPE_NONE = 3;
    protected final IFrameLayout layout;
    private final ILabel label;
    private final Color normalColor, selectedColor;
    private final CImage checkImg;
    /**
     * Size of the selected corner triangle, scaled from 26 at construction.
     */
    private final int addBound;
    private final boolean viewOnly;
    private final LayoutParams labelLayoutParams;
    protected SelectItemData data;
    private int paintType = TYPE_NORMAL;
    private IView view;
    /**
     * Zero means paintChildren derives the frame width from the height.
     */
    private int borderSize = 0;
    public PaintSelectView(UiBuilder ui) {
        layout = ui.newFrameLayout();
        viewOnly = true;
        label = null;
        addBound = 0;
        selectedColor = null;
        normalColor = null;
        checkImg = null;
        labelLayoutParams = null;
    }
    public PaintSelectView(UiBuilder ui, Font font, Color normalColor, Color selectedColor, CImage checkImg) {
        this.checkImg = checkImg;

        label = ui.newLabel(2);
        label.setFont(font);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        layout = ui.newFrameLayout();
        layout.setBackGroundColor(0);
        labelLayoutParams = new LayoutParams(-1, -2)
                .setScaleMargins(ui, 14, 0, 14, 0).setGravity(16);
        layout.add(label, labelLayoutParams);
        label.setHorizontalAlignment(0);
        label.setOnClickListener(this);
        layout.setOnClickListener(this);
        // hand cursor
        layout.setCursor(12);
        layout.setBorder(this);
        addBound = ui.scaleFont(26);
        viewOnly = false;
    }
    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }
    /**
     * Children are only swapped when the view changes. Going back from a data view to text mode
     * puts back the label and this painter, which removeAll and setBorder(null) had dropped.
     */
    @Override
    public void bindViewData(SelectItemData data) {
        IView old = view;
        this.data = data;
        view =data.getView();
        if(view != null) {
            if(view != old || old == null) {
                layout.removeAll();
                layout.setBorder(null);
                layout.add(view, new LayoutParams(-1, -1));
            }
        }else {
            if(old != null) {
                layout.removeAll();
                layout.add(label, labelLayoutParams);
                layout.setBorder(this);
            }
            // A disabled item shows its disable image and uses TYPE_NONE, which paintChildren does
            // not draw, so the image stays visible.
            if(data.isEnable()) {
                layout.setBackGroundImage((CImage)null);
                paintType = data.isSelected() ? TYPE_SELECTED : TYPE_NORMAL;
            }else {
                layout.setBackGroundImage(data.getDisableImage());
                paintType = TYPE_NONE;
            }
            label.setText(data.getContent());
        }
        layout.repaint();
    }

    public ILabel getLabel() {
        return label;
    }

    @Override
    public IView getView() {
        // The view-only cell returns the layout itself; the text cell returns its panel.
        return viewOnly ? layout : layout.toJPanel();
    }
    @Override
    public void onClick(IView view) {
        // The label and the frame both send clicks here, and the click is passed to the data with
        // this view.
        Log.d(TAG, "点击 %s %s", data.getContent(), data.isSelected());
        this.data.onClicked(this);
    }

    @Override
    public SelectItemData getViewData() {
        return data;
    }

    @Override
    public void paintChildren(Graphics gl, int w, int h) {
        if(w > 0 && h > 0) {
            switch (paintType) {
                case TYPE_NORMAL:
                    gl.setColor(normalColor);
                    gl.fillRect(0, 0, w, h);
                    break;
                case TYPE_SELECTED:
                    int b;
                    if(borderSize > 0) {
                        b = borderSize;
                    }else {
                        // Without a set size, the frame is 8% of the height: h 50 gives b = 4 and
                        // hh = 42.
                        b = h * 4 / 50;
                    }
                    int hh = (h - b - b);
                    gl.setColor(normalColor);
                    // Inner fill in the normal colour, then four selected-colour strips frame it.
                    // With w 140 and b 4, the inner rectangle starts at (4,4) and is 132 by 42.
                    gl.fillRect(b, b, (w - b - b), hh);
                    gl.setColor(selectedColor);
                    gl.fillRect(0, 0, w, b);
                    gl.fillRect(0, h - b, w, b);
                    gl.fillRect(0, b, b, hh);
                    gl.fillRect(w-b, b, b, hh);
                    // Each row i from b to addBound - b - 1 draws a line from beginX + i to w, so
                    // the lines shorten and form a triangle in the top-right corner. With addBound
                    // 26 and b 4, rows 4 to 21 are drawn and row 4 starts 22 pixels from the
                    // right.
                    int beginX = w - addBound;
                    int left = addBound - b;
                    for(int i = b;i < left;i++) {
                        gl.drawLine(beginX + i, i, w, i);
                    }
                    // With addBound 26, addHei is 13 and addWei is 13 * 28 / 36 = 10. The check
                    // image is scaled with those two values and drawn at x = w - 15, y = 3.
                    int addHei = addBound / 2;
                    int addWei = addHei * 28 / 36;
                    gl.drawImage(checkImg.getScaledInstance(addHei, addWei), w - addHei - addBound / 10, addBound / 8, null);
                    break;
            }
        }
    }
}
