/*
 * Renders one VipReChargeCancelSubData as a horizontal row of four centered labels, filled from
 * the data's four display strings when bindViewData is called.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class VipReChargeCancelSubView implements ViewItem<VipReChargeCancelSubData> {
    private final ILineLayout view;
    private final ILabel[] labels;
    private VipReChargeCancelSubData data;
    private static final String TAG = "VipReChargeCancelSubView";

    public VipReChargeCancelSubView(UiBuilder ui, Font font) {
        this.view = ui.newLineLayout();
        this.labels = new ILabel[4];
        for (int i = 0; i < labels.length; i++){
            ILabel label = ui.newLabel("",font);
            labels[i] = label;
            label.setHorizontalAlignment(0);
            // Widths are zero and set by weight: columns 0 to 2 weigh 1 and the time column weighs
            // 2. With a total of 5, the time column takes two fifths of the row and each other
            // column one fifth.
            view.add(label,new LayoutParams(0,-2).setGravity(16)
                    .setWeight(i == 3 ? 2 : 1));
        }
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public VipReChargeCancelSubData getViewData() {
        return data;
    }

    /**
     * Keeps the data for getViewData and fills the labels in column order: money, gift money,
     * score, time.
     */
    @Override
    public void bindViewData(VipReChargeCancelSubData data) {
        this.data = data;
        labels[0].setText(data.getLeft());
        labels[1].setText(data.getMidCenterLeft());
        labels[2].setText(data.getMidCenterlRight());
        labels[3].setText(data.getRight());
        view.setBackGroundColor(0xffffff);
    }
}
