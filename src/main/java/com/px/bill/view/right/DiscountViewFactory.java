/*
 * Creates DiscountItemView instances that share one font and colour set. Chainable setters adjust
 * the item size and spacing fields inherited from SimpleViewFactory. The disabled colour is fixed
 * to dark grey, and the state text colour is fixed at construction.
 */
package com.px.bill.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class DiscountViewFactory extends SimpleViewFactory<DiscountItemView> {
    private static final String TAG = "DiscountViewFactory";
    private final UiBuilder ui;
    private Font btFont;
    private final Color normal;
    private final Color selected;
    private final Color labelColor;
    private final Color stateColor;
    private Color selectedBkColor;
    private final Color disable;

    public DiscountViewFactory(UiBuilder ui, Color labelColor, Color normal, Color selected) {
        super(ui, 151, 40, 9, 10);
        this.ui = ui;
        btFont = ui.newScaleFont(1, 20);
        this.normal = normal;
        this.selected = selected;
        this.labelColor = labelColor;
        this.stateColor = new Color(-1013484);
        // Defaults to the normal colour, matching DiscountItemView's own default.
        this.selectedBkColor = normal;
        this.disable = Color.DARK_GRAY;
    }


    public void setBtFont(Font btFont) {
        this.btFont = btFont;
    }



    /**
     * Reads btFont and selectedBkColor at call time, so setBtFont and setSelectedBkColor only
     * affect views created afterwards.
     */
    @Override
    public DiscountItemView newView() {
        DiscountItemView ret = new DiscountItemView(ui, btFont, labelColor, normal, selected, disable, stateColor);
        ret.setSelectedBack(selectedBkColor);
        return ret;
    }

    public DiscountViewFactory setDefaultSize(int defaultWidth, int defaultHeight) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        return this;
    }

    public DiscountViewFactory setMargin(int xMargin, int yMargin) {
        this.xMargin = xMargin;
        this.yMargin = yMargin;
        return this;
    }

   
    /**
     * Works like setDefaultSize but first passes each value through ui.scaleFont. setScaleMargin
     * does the same for the margins.
     */
    public DiscountViewFactory setScaleDefaultSize(int defaultWidth, int defaultHeight) {
        this.defaultWidth = ui.scaleFont(defaultWidth);
        this.defaultHeight = ui.scaleFont(defaultHeight);
        return this;
    }

    public DiscountViewFactory setScaleMargin(int xMargin, int yMargin) {
        this.xMargin = ui.scaleFont(xMargin);
        this.yMargin = ui.scaleFont(yMargin);
        return this;
    }

    public void setSelectedBkColor(Color selectedBkColor) {
        this.selectedBkColor = selectedBkColor;
    }

}
