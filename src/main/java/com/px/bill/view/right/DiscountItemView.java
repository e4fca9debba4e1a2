/*
 * Renders one selectable discount option as a frame holding a content label and a state label. The
 * frame's background is painted here, based on the bound item's enabled and selected flags.
 * bindViewData copies the text from the SelectItemData and lays the frame out again. The frame's
 * border painter is this object, so paintChildren draws the fill. Clicks on the frame or the label
 * hand the item to data.onClicked, and the frame repaints only when the selected flag changed.
 */
package com.px.bill.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.view.uis.SelectItemData;

public class DiscountItemView implements ViewItem<SelectItemData>, ClickListener, Painter {
    private static final String TAG = "DiscountItemView";
    private SelectItemData data;
    private final ILabel label;
    private final ILabel state;
    private final Color normal;
    /**
     * Starts equal to normal, so a selected item's inner area matches the unselected fill unless
     * setSelectedBack is called.
     */
    private Color selectedBack;
    private final Color selected;
    private final Color disable;
    private final ILayout layout;
    private final int border;

    public DiscountItemView(
        UiBuilder ui, Font font, Color labelColor, Color normal, Color selected, Color disable, Color stateColor
    ) {
        this.label = ui.newLabel("", font);
        this.label.setForeGround(labelColor);
        this.state = ui.newLabel("", ui.newScaleFont(16));
        this.state.setForeGround(stateColor);
        this.normal = normal;
        this.selectedBack = normal;
        this.selected = selected;
        this.disable = disable;
        this.layout = ui.newFrameLayout();
        this.layout.add(label, new LayoutParams().setGravity(17));
        this.layout.add(state, new LayoutParams().setGravity(80)
                .setScaleMargins(ui, 10, 0, 0, 5));
        this.layout.setBorder(this);
        this.layout.setBackGroundColor(0);
        this.layout.setOnClickListener(this);
        this.label.setOnClickListener(this);
        // Width of the selection outline, scaled through ui.scaleFont.
        this.border = ui.scaleFont(5);
        this.layout.setCursor(12);
    }

    @Override
    public void bindViewData(SelectItemData viewData) {
        this.data = viewData;
        this.label.setText(viewData.getContent());
        this.state.setText(viewData.getState());
        this.layout.doLayout();
    }

    @Override
    public IView getView() {
        return layout.toJPanel();
    }

    @Override
    public void paintChildren(Graphics gl, int width, int height) {
        if (data == null) {
            return;
        }
        if (data.isEnable()) {
            if (data.isSelected()) {
                // Draws the outline as four strips, then fills the rest. Example: with width 100,
                // height 40 and border 5, the top and bottom strips are 100 by 5 at y 0 and y 35.
                // The side strips are 5 by 30 at x 0 and x 95, leaving a 90 by 30 inner fill in
                // selectedBack.
                int centerHeight = height - border - border;
                gl.setColor(selected);
                gl.fillRect(0, 0, width, border);
                gl.fillRect(0, height - border, width, border);
                gl.fillRect(0, border, border, centerHeight);
                gl.fillRect(width - border, border, border, centerHeight);
                gl.setColor(selectedBack);
                gl.fillRect(border, border, width - border - border, centerHeight);
            } else {
                gl.setColor(normal);
                gl.fillRect(0, 0, width, height);
            }
        } else {
            // Disabled items use the item's image stretched to the full size. Without an image
            // they fall back to a solid disable fill.
            CImage img = data.getDisableImage();
            if (img != null) {
                gl.drawImage(img.getImg(), 0, 0, width, height, null);
            } else {
                gl.setColor(disable);
                gl.fillRect(0, 0, width, height);
            }
        }
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 %s", data.getContent());
        // The selection is sampled before onClicked, so a click that leaves it unchanged skips the
        // repaint.
        boolean old = data.isSelected();
        data.onClicked(this);
        if (old != data.isSelected()) {
            this.layout.repaint();
        }
    }



    @Override
    public SelectItemData getViewData() {
        return data;
    }

    public void setSelectedBack(Color selectedBack) {
        this.selectedBack = selectedBack;
    }
}
