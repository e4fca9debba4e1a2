/*
 * Produces PaintSelectItemView cells that all share one font, one pair of normal and selected
 * colours and the factory's current border size. The size and margin setters scale their arguments
 * through the UiBuilder and return this, so calls can be chained.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.UiBuilder;

public class PaintDicViewFactory extends SimpleViewFactory<PaintSelectItemView> {
    private static final String TAG = "PaintDicViewFactory";

    protected final Font btFont;
    protected final Color normalColor;
    protected final Color selectedColor;
    protected final UiBuilder uiBuilder;
    private int borderSize = 6;

    public PaintDicViewFactory(UiBuilder ui, int defaultWidth, int defaultHeight, int fontSize) {
        // Margins start at 10 by 10 and are not scaled here, unlike in setScaleMargin.
        super(ui,defaultWidth, defaultHeight, 10, 10);
        this.uiBuilder = ui;
        this.btFont = ui.newScaleFont(16);
        this.normalColor = new Color(-2171161);
        this.selectedColor = new Color(-1013484);
    }

    public PaintDicViewFactory(UiBuilder ui) {
        this(ui, 140, 50);
    }

    public PaintDicViewFactory(UiBuilder ui, int defaultWidth, int defaultHeight) {
        this(ui, defaultWidth, defaultHeight, 16);
    }

    @Override
    public PaintSelectItemView newView() {
        // Each view copies borderSize when it is created, so setBorderSize affects only views made
        // after the call.
        return new PaintSelectItemView(uiBuilder, btFont, normalColor, selectedColor, borderSize);
    }

    public PaintDicViewFactory setScaleDefaultSize(int defaultWidth, int defaultHeight) {
        // Both dimensions go through scaleFont, so callers pass unscaled sizes.
        this.defaultWidth = uiBuilder.scaleFont(defaultWidth);
        this.defaultHeight = uiBuilder.scaleFont(defaultHeight);
        return this;
    }

    public PaintDicViewFactory setScaleMargin(int xMargin, int yMargin) {
        this.xMargin = uiBuilder.scaleFont(xMargin);
        this.yMargin = uiBuilder.scaleFont(yMargin);
        return this;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public int getBorderSize() {
        return borderSize;
    }
}
