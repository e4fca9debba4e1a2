/*
 * Selectable label for one dictionary entry. Its selected state lives in the edit view's shared
 * list of selected methods and is matched with contains and remove. A click toggles the entry in
 * multi-select mode or makes it the only selection in single-select mode, then asks the view to
 * redraw.
 */
package com.px.order.data;

import com.chen.ui.ViewItem;
import com.px.client.db.IDic;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import java.util.List;

public class DicLabelData extends BaseSelectItemData {
    private static final String TAG = "DicLabelData";
    private final IDicEditView<IDic> editOrderView;
    private final IDic dic;

    public DicLabelData(IDic dic, IDicEditView<IDic> editOrderView) {
        this.dic = dic;
        this.editOrderView = editOrderView;
    }

    @Override
    public boolean isSelected() {
        return editOrderView.getSelectedMethods().contains(dic);
    }

    @Override
    public String getContent() {
        return dic.getContent();
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        List<IDic> dics = editOrderView.getSelectedMethods();
        if (editOrderView.singleSelect()) {
            if (dics.contains(dic)) {
                // Clicking the entry that is already selected in single-select mode changes
                // nothing and skips the redraw.
                return;
            }
            dics.clear();
            dics.add(dic);
        } else {
            if (dics.contains(dic)) {
                dics.remove(dic);
            } else {
                dics.add(dic);
            }
        }
        editOrderView.updatePageView();
    }
}
