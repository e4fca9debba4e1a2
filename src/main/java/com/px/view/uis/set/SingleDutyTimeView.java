/*
 * Builds one editable row of duty-time values: a text field per data column, each in a frame sized
 * by its column's layout params, followed by a pair of action buttons in the column after the data
 * columns. bindViewData copies the DutyTimeData's loaded strings into the fields. A click on
 * either button first writes every field's text back into that data, then calls onAdd or onRemove,
 * chosen by the button's id. The row must be bound before any click, since onClick uses the bound
 * data.
 */
package com.px.view.uis.set;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

import java.util.List;

public class SingleDutyTimeView implements ViewItem<DutyTimeData>, ClickListener {

    private final ILineLayout view;
    private final ITextField[] labels;
    private DutyTimeData data;
    public static final int CMD_ADD = 1;

    public static final int CMD_REMOVE = 2;
    private static final String TAG = "SingleDutyTimeView";

    /**
     * columnInfos needs getDataCount + 1 entries: indexes 0 to getDataCount - 1 size the fields
     * and the last one sizes the button strip, so with getDataCount 3 entries 0..2 are fields and
     * entry 3 holds the buttons; a shorter list throws.
     */
    public SingleDutyTimeView(UiBuilder ui, Font labelFont, int getDataCount, List<ColumnInfo> columnInfos) {
        view = ui.newLineLayout();
        labels = new ITextField[getDataCount];
        ColumnInfo info;
        ITextField label;
        IFrameLayout frame;
        for (int i = 0; i < getDataCount; i++) {
            info = columnInfos.get(i);
            label = ui.newTextField();
            labels[i] = label;
            label.setFont(labelFont);
            frame = ui.newFrameLayout();
            frame.add(label, new LayoutParams(-1, -1).setScaleMargins(ui, 2, 1, 2, 1));
            // 16: vertically centered
            view.add(frame, info.newLayoutParams(-2).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
        }
        ILineLayout bts = newBillActions(ui);
        view.add(bts, columnInfos.get(getDataCount).newLayoutParams(-1).setScaleMargins(ui, 5, 8, 5, 8));
    }

    /**
     * Both buttons get width 0 and weight 1, so they split the strip evenly; only the second has a
     * scaled left margin of 5, which is the gap between them.
     */
    private ILineLayout newBillActions(UiBuilder ui) {
        ILineLayout bts = ui.newLineLayout();
        IView bt;

        bt = newButton(ui, "添加", CMD_ADD, this);
        bts.add(bt, new LayoutParams(0, -1).setWeight(1));
        bt = newButton(ui, "删除", CMD_REMOVE, this);
        bts.add(bt, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 0, 0, 0));
        return bts;
    }

    /**
     * The command becomes the view id, which onClick reads back to pick the action, and this
     * listener receives the click.
     */
    public static IView newButton(UiBuilder ui, String text, int cmd, ClickListener clickListener) {
        Font font = ui.newScaleFont(13);
        Color bg = new Color(0xff5e5867, true);
        Color fg = new Color(0xffed8d03);
        Color lineFg = Color.WHITE;
        Color cFg = Color.WHITE;
        ColorPanel panel = new ColorPanel(ui, text, font, bg, fg, lineFg, cFg);
        panel.setOnClickListener(clickListener);
        return panel.setId(cmd);
    }

    /**
     * Estimates the strip width as twice one label's width at the same scaled font size 13, plus 5
     * scaled for the gap; a label 40 wide with scaleFont(5) = 5 gives 85.
     */
    public static int getBillActionWidth(UiBuilder ui) {
        Font font = ui.newScaleFont(13);
        return ui.newLabel("添加", font).getExpectedSize().width * 2 + ui.scaleFont(5);
    }

    @Override
    public void bindViewData(DutyTimeData data) {
        this.data = data;
        String[] datas = data.loadDatas();
        // A null array leaves every field unchanged, and only min(labels, datas) fields are set,
        // so with 4 fields and 2 strings the last 2 keep whatever text they held before.
        if (datas != null) {
            int l = Math.min(labels.length, datas.length);
            for (int i = 0; i < l; i++) {
                labels[i].setText(datas[i]);
            }
        }
        view.setBackGroundColor(0x22000000);
        view.doLayout();
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public DutyTimeData getViewData() {
        return data;
    }

    @Override
    public void onClick(IView view) {
        String[] datas = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            datas[i] = labels[i].getText();
        }
        // Saving happens before dispatch, so onAdd and onRemove see the user's current edits; an
        // id matching neither command still saves but runs no action.
        data.saveDatas(datas);
        int cmd = view.getId();
        switch (cmd) {
            case CMD_ADD:
                data.onAdd();
                break;
            case CMD_REMOVE:
                data.onRemove();
                break;
        }
    }
}
