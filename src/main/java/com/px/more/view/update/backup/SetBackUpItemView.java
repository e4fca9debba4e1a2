/*
 * Renders one SetBackUpItemData as a horizontal row of labels over a light-gray split line. The
 * row has left and right labels, plus an optional center label when haveCenter is true. Column
 * weights are 2:1:1 with a center and 2:1 without. bindViewData copies the row's texts into the
 * labels and, only when a center label exists, sets the right label's color from getRightColor.
 * This ties the color to the three-column layout.
 */
package com.px.more.view.update.backup;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class SetBackUpItemView implements ViewItem<SetBackUpItemData> {
    private static final String TAG = "SetBackUpItemView";
    private SetBackUpItemData data;
    private final ILabel left;
    private final ILabel right;
    private final ILabel center;
    private final IFrameLayout view;
    private final UiBuilder uiBuilder;


    public SetBackUpItemView(UiBuilder ui, Font font, boolean haveCenter) {
        // Stays null until bindViewData, so getViewData returns null for an unbound view.
        data = null;
        uiBuilder = ui;
        view = ui.newFrameLayout();
        ILineLayout labels = ui.newLineLayout();

        left = newJLabel(ui,font, false);
        labels.add(left, new LayoutParams().setWeight(2).setScaleMargins(ui, 10, 0, 0, 0));
        // center is null when haveCenter is false, and bindViewData checks for that.
        if (haveCenter) {
            center = newJLabel(ui, font, true);
            labels.add(center, new LayoutParams().setWeight(1));
        }else {
            center=null;
        }
        right = newJLabel(ui, font, true);
        labels.add(right, new LayoutParams().setWeight(1));
        view.add(labels, new LayoutParams(-1, -2).setGravity(16));
        view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY),
                new LayoutParams(-1, 1).setScaleMargins(ui, 8, 0, 8, 0).setGravity(80));
    }


    @Override
    public void bindViewData(SetBackUpItemData viewData) {
        data = viewData;
        left.setText(data.getLeftData());
        right.setText(data.getRightData());
        if(center!=null) {
            center.setText(data.getCenterData());
            // The color is set only in three-column mode, so two-column rows keep the label's own
            // color.
            right.setForeGround(viewData.getRightColor(uiBuilder.getDefaultLabelColor()));
        }
        view.repaint();
    }

    private ILabel newJLabel(UiBuilder uiBuilder, Font font, boolean center) {
        ILabel ret = uiBuilder.newLabel("", font);
        if (center) {
            ret.setHorizontalAlignment(0);
        }
        return ret;
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public SetBackUpItemData getViewData() {
        return data;
    }

}
