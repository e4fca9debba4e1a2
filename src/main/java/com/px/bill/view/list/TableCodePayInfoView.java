/*
 * Renders one table row: a label for each text column, then an action strip whose buttons depend
 * on whether the bound payment has a server order. The constructor builds the labels and the empty
 * strip. bindViewData fills both from a TableCodePayInfoData and shades the row by its index, and
 * onClick forwards button presses to that data object.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

import java.util.List;

public class TableCodePayInfoView implements ViewItem<TableCodePayInfoData>, ClickListener {
    private static final String TAG = "TableCodePayInfoView";
    /**
     * Button ids that onClick dispatches on.
     */
    public static final int CMD_BIND_ORDER = 1;
    public static final int CMD_CHANGE_BIND_ORDER = 2;
    public static final int CMD_CANCEL_BIND_ORDER = 3;

    private final ILineLayout view;
    /**
     * Set in newBillActions during construction and used again by bindViewData to build buttons.
     */
    private UiBuilder ui;
    private final ILabel[] labels;
    private ILineLayout bts;
    private Color backgroundColor = new Color(0xFF5E5867, true);
    private Color clickColor = new Color(0xFFED8D03);
    private IView bindOrderButton;
    private IView changeBindOrderButton;

    private TableCodePayInfoData data;

    /**
     * columnInfos must hold at least labelSize+1 entries: the first labelSize set the text column
     * widths, and the next one sets the action strip.
     */
    public TableCodePayInfoView(UiBuilder ui, Font labelFont, int labelSize, List<ColumnInfo> columnInfos) {
        view = ui.newLineLayout();
        labels = new ILabel[labelSize];
        for(int i = 0; i < labelSize; i++){
            ColumnInfo column = columnInfos.get(i);
            ILabel label = ui.newLabel(3);
            labels[i] = label;
            label.setFont(labelFont);
            label.setHorizontalAlignment(0);
            label.setVerticalAlignment(0);
            IFrameLayout frame = ui.newFrameLayout();
            frame.add(label, new LayoutParams(-1, -1));
            view.add(frame, column.newLayoutParams(-1).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
        }
        view.add(newBillActions(ui), columnInfos.get(labelSize).newLayoutParams(-1).setScaleMargins(ui, 5, 8, 5, 8));
    }

    private ILineLayout newBillActions(UiBuilder ui) {
        this.ui = ui;
        bts = ui.newLineLayout();
        return bts;
    }

    public static IView newButton(UiBuilder ui, String text, int action, ClickListener listener, Color backgroundColor, Color onClickColor) {
        ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(13), backgroundColor,
                onClickColor, Color.WHITE, Color.WHITE);
        ret.setOnClickListener(listener);
        return ret.setId(action);
    }

    /**
     * Width of two action buttons side by side: twice the measured width of a four-character
     * label, plus a gap scaled from 10.
     */
    public static int getBillActionWidth(UiBuilder ui) {
        return ui.newLabel("关联账单", ui.newScaleFont(13)).getExpectedSize().width * 2 + ui.scaleFont(10);
    }

    public void bindViewData(TableCodePayInfoData viewData) {
        data = viewData;
        // The strip is cleared and rebuilt on every bind so that its buttons match the current
        // data. A payment with a server order gets the modify and cancel buttons, and anything
        // else gets the link button.
        bts.removeAll();
        if (data != null && data.getTableCodePayInfo() != null && data.getTableCodePayInfo().getServerOrder() != null) {
            bts.add(changeBindOrderButton = newButton(ui, "关联修改", CMD_CHANGE_BIND_ORDER, this, backgroundColor, clickColor),
                    new LayoutParams(0, -1).setWeight(1));
            bts.add(newButton(ui, "取消关联", CMD_CANCEL_BIND_ORDER, this, backgroundColor, clickColor),
                    new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 0, 0, 0));
        } else {
            bts.add(bindOrderButton = newButton(ui, "关联账单", CMD_BIND_ORDER, this, backgroundColor, clickColor),
                    new LayoutParams(0, -1).setWeight(1));
        }
        // viewData may be null, as the check above allows, so the label texts are then left as they
        // are.
        String[] datas = viewData == null ? null : viewData.loadDatas();
        if (datas != null) {
            // Only as many labels as both arrays hold are set; any extra labels keep their old
            // text.
            int end = Math.min(labels.length, datas.length);
            for (int i = 0; i < end; ++i) {
                labels[i].setText(datas[i]);
            }
        }
        // Even indexes get the light shade; odd indexes and null data get the dark one.
        view.setBackGroundColor(viewData != null && viewData.getIndex() % 2 == 0 ? 0x44FFFFFF : 0x22000000);
        view.doLayout();
    }

    public IView getView() {
        return view.toJPanel();
    }

    public TableCodePayInfoData getViewData() {
        return data;
    }

    public void onClick(IView view) {
        // Relies on bindViewData having set data before any button is clicked. The link button may
        // show for data without a TableCodePayInfo, so billId may be null.
        final String billId = data.getTableCodePayInfo() != null ? data.getTableCodePayInfo().getBillId() : null;
        switch (view.getId()) {
            case CMD_BIND_ORDER:
                Log.d(TAG, "点击 关联账单 %s", billId);
                data.bindOrder();
                break;
            case CMD_CHANGE_BIND_ORDER:
                Log.d(TAG, "点击 关联修改 %s", billId);
                data.changeBindOrder();
                break;
            case CMD_CANCEL_BIND_ORDER:
                Log.d(TAG, "点击 取消关联 %s", billId);
                data.cancelBindOrder();
                break;
        }
    }

}
