/*
 * Adapter factory for PaintSelectView cells with two view types. Items without their own view get
 * type 0 and a fully styled text cell sharing one font, two colours and a check image. Items with
 * a view get type 1 and a bare view-only cell.
 */
package com.px.ui;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.UiBuilder;
import com.chen.iui.list.IMultiAdapter;
import com.chen.util.Log;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SimpleViewFactory;

/**
 * 通用的选择框
 */
public class PaintSelectViewFactory extends SimpleViewFactory<PaintSelectView> implements IMultiAdapter<PaintSelectView, SelectItemData> {
    private static final String TAG = "PaintSelectViewFactory";
    protected static final int TYPE_TEXT = 0;
    protected static final int TYPE_VIEW = 1;
    protected final UiBuilder uiBuilder;
    protected Font btFont;
    protected final Color normalColor, selectedColor;
    protected final CImage checkImg;
    protected int borderSize;
    public PaintSelectViewFactory(UiBuilder uiBuilder) {
        // Defaults to 140 by 50 items with gaps of 8, and a border scaled from 4.
        this(uiBuilder, 140, 50, 8, 8);
        setScaleBorderSize(4);
    }

    public PaintSelectViewFactory(UiBuilder ui, int itemWidth, int itemHeight, int hgap, int vgap) {
        super(ui, itemWidth, itemHeight, hgap, vgap);
        this.uiBuilder = ui;
        this.btFont = ui.newScaleFont(14);
        normalColor = new Color(0xffdedee7);
        selectedColor = new Color(0xfff08914);
        checkImg = ui.loadCImage("/img/login/check_center.png");
    }
    @Override
    public PaintSelectView newView() {
        PaintSelectView ret = new PaintSelectView(uiBuilder, btFont, normalColor, selectedColor, checkImg);
        // The border size is copied at creation, so later setScaleBorderSize calls only affect
        // cells made afterwards; the same goes for setBtFont.
        ret.setBorderSize(borderSize);
        return ret;
    }
    public final PaintSelectViewFactory setScaleBorderSize(int borderSize) {
        // The stored size is the scaled value, not the argument.
        this.borderSize = uiBuilder.scaleBorder(borderSize);
        return this;
    }
    @Override
    public PaintSelectView newView(int viewType) {
        Log.d(TAG, "new View %d", viewType);
        // Any type other than TYPE_TEXT gets the view-only cell.
        return viewType == TYPE_TEXT ? newView() : new PaintSelectView(uiBuilder);
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(SelectItemData t) {
        return t.getView() == null ? TYPE_TEXT : TYPE_VIEW;
    }
    public void setBtFont(Font btFont) {
        this.btFont = btFont;
    }
}
