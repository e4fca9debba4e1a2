package com.px.more.view.help;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.ViewItem;

import java.util.List;

/**
 * One table row for a QuickKeyData. It has scope, description and key labels plus an edit button,
 * laid out with the shared column definitions. A grey split line follows each cell and another
 * runs under the row. bindViewData fills the labels and background and keeps the data. The edit
 * button passes to data.onClick(this), which calls bindViewData on this row again after a
 * successful change.
 */
public class SingleQuickKeyView implements ViewItem<QuickKeyData>, ClickListener {

    private static final String TAG = "SingleQuickKeyView";
    private final IFrameLayout action;
    private final ILabel scope;
    private final ILabel desc;
    private final ILabel keys;
    private QuickKeyData data;
    private final ILineLayout view;

    public SingleQuickKeyView(UiBuilder ui, Font font, List<ColumnInfo> columnInfos) {
        view = ui.newVerticalLineLayout();
        scope = newLabel(ui, font);
        desc = newLabel(ui, font);
        keys = newLabel(ui, font);
        PressButton button = new PressButton(ui, new Color(0xFFED8D03), "编辑", 1);
        action = ui.newFrameLayout();
        button.setClickListener(this);
        action.add(button.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 10, 3, 10, 3));
        // The cell order must match columnInfos, and columnInfos.get(i) needs at least four
        // entries.
        IView[] views = { scope, desc, keys, action };
        ILineLayout up = ui.newLineLayout();
        for (int i = 0; i < views.length; i++) {
            up.add(views[i], columnInfos.get(i).newLayoutParams(-1).setScaleMargins(ui, 5, 5, 5, 5));
            up.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(1, -1));
        }
        view.add(up, new LayoutParams(-1, 0).setWeight(1));
        view.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1));
    }

    @Override
    public void bindViewData(QuickKeyData viewData) {
        // onClick uses the data kept here, so the row acts on whatever was bound last.
        this.data = viewData;
        scope.setText(viewData.getScope());
        desc.setText(viewData.getDesc());
        keys.setText(viewData.getKeys());
        view.setBackGroundColor(viewData.getBackGroundColor());
    }

    @Override
    public QuickKeyData getViewData() {
        return data;
    }

    private ILabel newLabel(UiBuilder ui, Font font) {
        ILabel ret = ui.newLabel("", font);
        ret.setHorizontalAlignment(0);
        return ret;
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public void onClick(IView view) {
        // The row passes itself so the edit dialog can rebind it once the key changes.
        data.onClick(this);
    }
}
