/*
 * Supplies the sizes, name font and colours that GrouponView cells use when a page view creates
 * them through newView. Each view gets the factory itself and reads its colours and font through
 * the getters. The constructor sets fixed base sizes, and the two scaled setters overwrite them in
 * place and return the factory so calls can be chained.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

public class GrouponViewFactory extends SimpleViewFactory<GrouponView> {
    private static final String TAG = "GrouponViewFactory";
    private final UiBuilder ui;
    private Font nameFont;
    private final Color normalBackGround, selected, nameColor, stateColor, disableBackGround, moneyColor;
    private Color selectedBkColor;

    public GrouponViewFactory(UiBuilder ui, Color labelColor, Color normal, Color selected) {
        // Hands the base factory its starting size and margin numbers; setScaleDefaultSize and
        // setScaleMargin can replace them later.
        super(ui, 151, 40, 9, 10);
        this.ui = ui;
        nameFont = ui.newScaleFont(0, 20);
        this.normalBackGround = normal;
        this.selected = selected;
        nameColor = labelColor;
        stateColor = new Color(0xFFF08914);
        // Until setSelectedBkColor is called, a selected cell's background is the same colour as a
        // normal cell's.
        selectedBkColor = normal;
        // Keeps the RGB bits of normal and replaces its alpha with 0x88, so the disabled
        // background is the same hue at about half opacity; for example 0xFFD1D7DE becomes
        // 0x88D1D7DE.
        disableBackGround = new Color((normal.getRGB() & 0x00FFFFFF) | 0x88000000, true);
        moneyColor = new Color(0xFF626675);
    }

    public void setNameFont(Font nameFont) {
        this.nameFont = nameFont;
    }

    @Override
    public GrouponView newView() {
        return new GrouponView(ui, this);
    }

    @Override
    public int getXMargin(int width) {
        return xMargin;
    }

    @Override
    public int getYMargin(int height) {
        return yMargin;
    }

    public GrouponViewFactory setScaleDefaultSize(int defaultWidth, int defaultHeight) {
        // Both values go through scaleFont, so cell size scales the same way fonts do.
        this.defaultWidth = ui.scaleFont(defaultWidth);
        this.defaultHeight = ui.scaleFont(defaultHeight);
        return this;
    }

    public GrouponViewFactory setScaleMargin(int xMargin, int yMargin) {
        this.xMargin = ui.scaleFont(xMargin);
        this.yMargin = ui.scaleFont(yMargin);
        return this;
    }

    public void setSelectedBkColor(Color selectedBkColor) {
        this.selectedBkColor = selectedBkColor;
    }

    public Font getNameFont() {
        return nameFont;
    }

    public Color getNormalBackGround() {
        return normalBackGround;
    }

    public Color getSelected() {
        return selected;
    }

    public Color getSelectedBkColor() {
        return selectedBkColor;
    }

    public Color getDisableBackGround() {
        return disableBackGround;
    }

    public Color getNameColor() {
        return nameColor;
    }

    public Color getMoneyColor() {
        return moneyColor;
    }

    public Color getStateColor() {
        return stateColor;
    }
}
