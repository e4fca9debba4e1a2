/*
 * Bottom panel for the "电子菜谱" section that shows only a tinted, 80-unit-high info bar holding a
 * label. show hands this view to the main view, which then calls showOn with the bottom frame. The
 * close and selection callbacks are empty, so the panel keeps no state and reacts to no selection.
 */
package com.px.more.view.device;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

public class TMenuView implements BottomView, SelectChangeListener {
    private static final String TAG = "TMenuView";
    private final MoreMainView moreMainView;

    public TMenuView(MoreMainView moreMainView) {
        this.moreMainView = moreMainView;
    }

    @Override
    public String getTitle() {
        return "电子菜谱";
    }

    @Override
    public void showOn(IFrameLayout bottom) {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        ILineLayout viewInfo = ui.newVerticalLineLayout();
        viewInfo.setBackGroundColor(0xfff4dcc2);
        // The label starts with empty text, and nothing in this class sets it later.
        ILabel labelInfo = ui.newLabel("", ui.newScaleFont(16));

        viewInfo.add(labelInfo, new LayoutParams().setMargins(40, 0, 0, 0).setGravity(16));
        bottom.add(viewInfo.toJPanel(), new LayoutParams(ui, -1, 80));
    }

    public void show() {
        this.moreMainView.showBottomView(this);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onSelectChange(int id, int selectAction) {

    }
}
