/*
 * Renders one popup entry for a VipSelectItem: a label showing the match type and matched value
 * above a thin gray split line. Both the row and the label register this object as click listener,
 * so a click on either forwards to the bound item's onClick. The row must be bound before it is
 * clicked, since onClick calls the bound item.
 */
package com.px.view.vip;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class VipLineView implements ViewItem<VipSelectItem>, ClickListener {
    private VipSelectItem vip;
    private final ILineLayout view;
    private final ILabel text;
    private static final String TAG = "VipLineView";

    public VipLineView(UiBuilder ui) {
        view = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(16);
        text = ui.newLabel("", font);
        view.add(text, new LayoutParams(-1, -2).setScaleMargins(ui, 5, 5, 0, 5));
        view.add(ui.newSplitLine(20, 0, Color.GRAY), new LayoutParams(-1, ui.scaleBorder(1)).setScaleMargins(ui, 2, 0, 2, 2));
        view.setOnClickListener(this);
        text.setOnClickListener(this);
    }

    @Override
    public void bindViewData(VipSelectItem vip) {
        this.vip = vip;
        // Text is the match type, a full-width colon, then the matched id or phone, with the
        // item's tooltip attached for detail.
        text.setText(vip.getMatchType() + "：" + vip.getMatchId());
        text.setToolTipText(vip.getToolTip());
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public VipSelectItem getViewData() {
        return vip;
    }

    @Override
    public void onClick(IView view) {
        vip.onClick();
    }
}
