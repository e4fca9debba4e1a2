/*
 * Paints the background of one type tab and adds its optional icon and its label to the caller's
 * layout. When selected, it draws a border in the select colour, ui.scaleFont(3) wide, around the
 * normal background.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

public class TableTypeView implements Painter {

    private static final String TAG = "TableTypeView";
    private IView view;

    private boolean selected = false;
    private final ILabel label;
    private final Color bkColor, selectColor;
    private final int border;

    public TableTypeView(UiBuilder ui, String text, String icon,
            int iconWidth, int iconHeight, Font font, ILineLayout layout) {

        bkColor = new Color(0xFFEDEDED);
        selectColor = new Color(0xFFFD8B19);

        label = ui.newLabel(text, font);

        if (icon != null) {
            layout.add(ui.newLayoutLabel(icon).toJPanel(),
                    new LayoutParams(iconWidth, iconHeight));
        }
        label.setHorizontalAlignment(0);
        layout.add(label, new LayoutParams(0, -2).setGravity(16).setWeight(1));

        border = ui.scaleFont(3);
    }

    /**
     * The selected state fills the whole area with the select colour, then fills the inner area
     * with the background, leaving a ring; with w 100, h 40 and border 3, the inner rect starts at
     * 3,3 and is 94 by 34.
     */
    @Override
    public void paintChildren(Graphics gl, int w, int h) {
        final int boder = border;
        if (selected) {
            gl.setColor(selectColor);
            gl.fillRect(0, 0, w, h);
            gl.setColor(bkColor);
            gl.fillRect(boder, boder, w - boder - boder, h - boder - boder);

        } else {
            gl.setColor(bkColor);
            gl.fillRect(0, 0, w, h);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Repaints only on an actual change, and only after setView has supplied the view.
     */
    public void setSelected(boolean selected) {

        if (this.selected != selected) {
            this.selected = selected;

            if (view != null)
                view.repaint();
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setView(IView view) {
        this.view = view;
    }
}
