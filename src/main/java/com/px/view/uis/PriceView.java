/*
 * Shows a price as a row of small labels: a currency sign, an old price with a line drawn through
 * its middle, and the current price. The single-price setters clear the old price, and the
 * two-price setters fill both. The int forms format amounts through NumTool.intToFloat2.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;

public class PriceView {
    private static final String TAG = "PriceView";
    private final ILayout view;

    private final ILabel priceLabel;
    private final ILabel oldPriceLabel;

    /**
     * Every label, the currency sign included, reports clicks to the same listener.
     */
    public PriceView(UiBuilder ui, ClickListener listener) {
        view = ui.newLineLayout();

        priceLabel = newJLabel(ui, "", listener);
        oldPriceLabel = newJLabel(ui, "", listener);

        view.add(newJLabel(ui, "￥", listener), new LayoutParams(-2, -1));


        ILayout fl = ui.newFrameLayout();
        fl.setBorder(new Painter() {
            @Override
            public void paintChildren(Graphics gl, int width, int height) {
                gl.setColor(ui.getDefaultLabelColor());
                // The line at half height strikes through the old-price label that this frame
                // holds.
                gl.drawLine(0, height / 2, width, height / 2);
            }
        });
        fl.setBackGroundColor(0);
        fl.add(oldPriceLabel, new LayoutParams(-2, -1));
        view.add(fl.toJPanel(), new LayoutParams(-2, -1));
        view.add(priceLabel, new LayoutParams(-2, -1));
    }

    private ILabel newJLabel(UiBuilder ui, String value, ClickListener listener) {
        ILabel lb = ui.newLabel(value, ui.newScaleFont(12));
        lb.setOnClickListener(listener);
        return lb;
    }


    public ILayout getView() {
        return view;
    }

    public void setPrice(int price) {
        // The integer amount is formatted by NumTool.intToFloat2, and the old price is blanked.
        priceLabel.setText(NumTool.intToFloat2(price));
        oldPriceLabel.setText("");
    }

    public void setPrice(String price) {
        priceLabel.setText(price);
        oldPriceLabel.setText("");
    }

    public void setPrice(int price, int oldPrice) {
        // Negative amounts are clamped to 0, and the current price gets a leading slash that
        // separates it from the struck-through old price before it.
        priceLabel.setText("/" + NumTool.intToFloat2(Math.max(0, price)));
        oldPriceLabel.setText(NumTool.intToFloat2(Math.max(0, oldPrice)));
    }


    public void setPrice(String price, String oldPrice) {
        priceLabel.setText(price);
        oldPriceLabel.setText(oldPrice);
    }


    public void setForeground(Color color) {
        oldPriceLabel.setForeGround(color);
        priceLabel.setForeGround(color);
    }
}
