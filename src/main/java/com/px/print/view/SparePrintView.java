/*
 * Renders one spare-printer pairing as a row. The source and spare IPs are shown on the left, and
 * the edit and delete buttons sit on the right. bindViewData stores the SparePrintData and writes
 * both labels. onClick sends a click to that data's onModify or onDelete based on the button id,
 * so a row must be bound before it is clicked, or data is still null.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class SparePrintView implements ViewItem<SparePrintData>,ClickListener  {
    private final static String TAG = "SparePrintView";
    private final ILabel srcIp;
    private final ILabel spareIp;
    private final ILayout view;
    /**
     * Holds the last item given to bindViewData. Both click actions and getViewData use it.
     */
    private SparePrintData data;

    /**
     * These ids are set on the edit and delete panels in the constructor and compared in onClick.
     */
    private static final int CMD_EDIT = 1;
    private static final int CMD_DEL = 2;

    public SparePrintView(UiBuilder ui, Font labelFont) {
        srcIp = ui.newLabel(" ", labelFont);
        spareIp = ui.newLabel(" ", labelFont);
        view = ui.newLineLayout();
        ILayout left = ui.newVerticalLineLayout();
        left.add(srcIp, new LayoutParams(-1, -2).setScaleMargins(ui,0,0,0,15));
        left.add(spareIp, new LayoutParams(-1, -2));
        // The left column gets weight 1 and width 0, while the right column below has a fixed
        // width of 80.
        view.add(left, new LayoutParams(0, -2).setScaleMargins(ui,10,0,0,0).setGravity(16).setWeight(1));
        ILayout right = ui.newVerticalLineLayout();
        ColorPanel edit = new ColorPanel(ui, "编辑", ui.newScaleFont(16), new Color(-10134681), new Color(-29696),
                Color.WHITE,Color.WHITE);
        edit.setOnClickListener(this);
        ColorPanel del = new ColorPanel(ui, "删除", ui.newScaleFont(16), new Color(-10134681), new Color(-29696),
                Color.WHITE,Color.WHITE);
        del.setOnClickListener(this);
        right.add(edit.setId(CMD_EDIT), new LayoutParams(ui, -1, 36));
        right.add(del.setId(CMD_DEL), new LayoutParams(ui,-1,36).setScaleMargins(ui,0,15,0,0));
        view.add(right, new LayoutParams(ui,80, -2).setScaleMargins(ui,10,0,10,0).setGravity(16));
    }

    @Override
    public void bindViewData(SparePrintData viewData) {
        this.data = viewData;
        srcIp.setText("　原打印机IP：" + viewData.getSrcIp());
        spareIp.setText("备用打印机IP：" + viewData.getSpareIp());
    }

    @Override
    public IView getView() {
        // Returns the layout's toJPanel() result on each call rather than the layout itself.
        return view.toJPanel();
    }

    @Override
    public SparePrintData getViewData() {
        return data;
    }

    @Override
    public void onClick(IView view) {
        // Dispatches by the clicked panel's id; clicks with any other id are ignored.
        switch (view.getId()) {
            case CMD_EDIT:
                data.onModify();
                break;
            case CMD_DEL:
                data.onDelete();
                break;
        }
    }
}
