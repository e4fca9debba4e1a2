/*
 * Draws one MGrouponData row as a grey frame with a small id label and a larger code label. When
 * cancelling is allowed it also adds an orange clickable label, and clicking that label calls
 * onClick on the bound data. The view keeps the data from the last bindViewData call, so binding
 * must come before any click.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class MGrouponView implements ViewItem<MGrouponData>, ClickListener {
    private static final String TAG = "MGrouponView";
    private MGrouponData data;
    private final ILayout layout;
    private final ILabel id, code;

    public MGrouponView(UiBuilder ui, boolean canCancel) {
        layout = ui.newFrameLayout();
        layout.setBackGroundColor(0xFFE5E5E5);
        id = ui.newScaleLabel("", Color.GRAY, 16);
        // The id column starts 15 in and is 50 wide, so it ends at 65; the code label's margin of
        // 83 leaves a gap after it.
        layout.add(id, new LayoutParams(ui, 50, -2).setGravity(16).setScaleMargins(ui, 15, 0, 0, 0));
        code = ui.newScaleLabel("", ui.getDefaultLabelColor(), 20);
        layout.add(code, new LayoutParams().setGravity(16).setScaleMargins(ui, 83, 0, 0, 0));
        // The cancel label exists only when canCancel is true, so rows without it never receive
        // clicks.
        if (canCancel) {
            ILabel cancel = ui.newLabel("撤销", new Color(0xFFF08914), 20);
            cancel.setCursor(12);
            cancel.setOnClickListener(this);
            layout.add(cancel, new LayoutParams(21).setScaleMargins(ui, 0, 0, 20, 0));
        }
    }

    @Override
    public void bindViewData(MGrouponData viewData) {
        data = viewData;
        id.setText(viewData.getId());
        code.setText(viewData.getCode());
        // Lays the frame out again after the texts change, so the labels fit their new content.
        layout.doLayout();
    }

    @Override
    public IView getView() {
        return layout.toJPanel();
    }

    @Override
    public MGrouponData getViewData() {
        return data;
    }

    @Override
    public void onClick(IView view) {
        data.onClick();
    }
}
