/*
 * Renders a VipAddCardData as a row of three labels in a line layout and routes clicks back to it.
 * bindViewData fills the labels from the data's left, center and right values and colours the row
 * by selection state. A click on any label or on the row itself reaches onClick, which calls the
 * data's onClick so the owning view can update its selection.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class VipAddCardView implements ViewItem<VipAddCardData>, ClickListener {

    private static final String TAG = "VipAddCardView";

    private final ILineLayout view;
    private final ILabel[] labels;

    private VipAddCardData data;

    public VipAddCardView(UiBuilder ui, Font font){
        view = ui.newLineLayout();
        labels = new ILabel[3];
        for(int i=0; i<labels.length; i++){
            ILabel label = ui.newLabel("", font);
            labels[i] = label;
            label.setHorizontalAlignment(0);
            label.setOnClickListener(this);
            // The first column (the id) gets weight 2 and the others weight 1, giving it twice the
            // share of each other column.
            view.add(label, new LayoutParams(0, -2).setGravity(16).setWeight(i==0?2:1));
        }
        // The row listens too, so clicks outside the labels reach the same handler.
        view.setOnClickListener(this);
    }

    @Override
    public void bindViewData(VipAddCardData viewData) {
        data = viewData;
        labels[0].setText(viewData.getLeft());
        labels[1].setText(viewData.getCenter());
        labels[2].setText(viewData.getRight());
        // Selection is read only at bind time; the background stays as set until bindViewData runs
        // again.
        view.setBackGroundColor(viewData.isSelected() ? 0xFFC2C2C2 : 0xFFFFFFFF);
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public VipAddCardData getViewData() {
        return data;
    }

    @Override
    public void onClick(IView view) {
        // Needs a prior bindViewData call, since data is null until then.
        Log.d(TAG, "点击会员卡 %s", data.getLeft());
        data.onClick();
    }

}
