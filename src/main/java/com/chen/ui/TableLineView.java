/*
 * Renders one table row bound to TableLineData: a horizontal strip of label cells over a thin
 * split line, wrapped in an outer frame that getView returns. The constructor fixes the number of
 * cells and each cell's layout from columnInfos. bindViewData only updates the texts, background
 * and layout, so one instance can be rebound to different rows.
 */
package com.chen.ui;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

import java.util.List;

public class TableLineView implements ViewItem<TableLineData> {
    private static final String TAG = "TableLineView";
    private final ILineLayout view;
    private final ILayout main;
    private final ILabel[] labels;
    private TableLineData data;

    public TableLineView(UiBuilder ui, Font labelFont, int labelSize, List<ColumnInfo> columnInfos) {
        this.view = ui.newVerticalLineLayout();
        ILineLayout up = ui.newLineLayout();
        labels = new ILabel[labelSize];
        // columnInfos must hold at least labelSize entries, since each cell takes its params from
        // the matching index.
        for (int i = 0; i < labelSize; ++i) {
            final ILabel label = ui.newLabel(3);
            labels[i] = label;
            label.setFont(labelFont);
            IFrameLayout ly = ui.newFrameLayout();
            ly.add(label, new LayoutParams(17));
            up.add(ly, columnInfos.get(i).newLayoutParams(-2).setGravity(16).setMargins(5,0,5,0));
        }
        this.view.add(up, new LayoutParams(LayoutParams.MATCH_PARENT, 0).setWeight(1));
        this.view.add(ui.newSplitLine(4, 2, Color.GRAY), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        main = ui.newFrameLayout();
        main.add(view.toJPanel(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindViewData(TableLineData viewData) {
        this.data = viewData;
        final String[] datas = viewData.loadDatas();
        if (datas != null) {
            // Fills only min(labels, datas) cells; e.g. 4 labels and 3 strings leave the fourth
            // label with its previous text, and a null array leaves every text unchanged.
            for (int i = 0, end = Math.min(labels.length, datas.length); i < end; ++i) {
                this.labels[i].setText(datas[i]);
            }
        }
        // Background and relayout are applied even when loadDatas returned null.
        this.view.setBackGroundColor(viewData.getBackGroundColor());
        this.view.doLayout();
    }

    @Override
    public IView getView() {
        return main;
    }

    @Override
    public TableLineData getViewData() {
        return data;
    }
}
