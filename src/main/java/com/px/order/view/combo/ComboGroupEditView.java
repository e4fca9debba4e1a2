/*
 * Shows one combo group: a choice list whose height weight is 1, above a thin split line.
 * bindViewData attaches a ComboGroupEditData, and the data then calls updateTitle on this view
 * whenever its selection changes.
 */
package com.px.order.view.combo;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class ComboGroupEditView implements ViewItem<ComboGroupEditData> {
    private static final String TAG = "ComboGroupEditView";


    private final ComboSwitchItemView comboSwitchItemView;
    private final ILayout view;


    public ComboGroupEditView(UiBuilder ui) {

        comboSwitchItemView = new ComboSwitchItemView(ui);

        view = ui.newVerticalLineLayout();
        view.add(comboSwitchItemView.getLayout(), new LayoutParams(-1,0).setWeight(1));



        splitLine = ui.newSplitLine(100, 0, new Color(41, 65, 98, 128));
        view.add(splitLine, new LayoutParams(-1, ui.scaleBorder(1)));
    }

    private final IView splitLine;

    public ILayout getLayout() {
        return view;
    }

    private ComboGroupEditData data;

    /**
     * The previous data is detached first, so its later updateTitle calls no longer redraw this
     * view after it is rebound. The split line is hidden when the new data does not ask for it.
     */
    @Override
    public void bindViewData(ComboGroupEditData viewData) {

        if (data != null) {
            data.setComboGroupEditView(null);
        }
        data = viewData;
        if (viewData != null) {
            splitLine.setVisibility(viewData.isShowSplit() ? 0 : 4);
            viewData.setComboGroupEditView(this);
            updateTitle();
            comboSwitchItemView.setDatas(viewData.getComboSelectDatas());
        }
    }

    @Override
    public IView getView() {
        return getLayout();
    }

    @Override
    public ComboGroupEditData getViewData() {
        return data;
    }

    /**
     * Needs bound data, because it reads the title, subtitle and tip straight from it.
     */
    public void updateTitle() {
        comboSwitchItemView.setTitle(data.getTitle(),
                data.getSubTitle(), data.getTip());
        comboSwitchItemView.doLayout();
    }

    public void updatePageView() {
        comboSwitchItemView.doLayout();
    }
}
