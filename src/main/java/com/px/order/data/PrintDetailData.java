/*
 * Wraps one `PrintDetail` as a selectable list item. Its selection state lives in the list that
 * the `IDicEditView` returns, and clicking the item changes that list directly.
 */
package com.px.order.data;

import com.chen.ui.ViewItem;
import com.px.print.PrintDetail;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import java.util.List;

public class PrintDetailData extends BaseSelectItemData {
    private static final String TAG = "PrintDetailData";
    private final IDicEditView<PrintDetail> editOrderView;
    private final PrintDetail printDetail;

    public PrintDetailData(PrintDetail printDetail, IDicEditView<PrintDetail> editOrderView) {
        this.printDetail = printDetail;
        this.editOrderView = editOrderView;
    }

    @Override
    public boolean isSelected() {
        // Uses `contains`, so the check depends on how `PrintDetail` defines equality.
        return editOrderView.getSelectedMethods().contains(printDetail);
    }

    @Override
    public String getContent() {
        return printDetail.getName();
    }

    /**
     * Changes the returned list in place, so `getSelectedMethods` must return the editor's live,
     * changeable list.
     */
    @Override
    public void onClicked(ViewItem<SelectItemData> item) {
        List<PrintDetail> dics = editOrderView.getSelectedMethods();
        if (editOrderView.singleSelect()) {
            // In single-select mode, clicking the item that is already selected returns early and
            // skips `updatePageView`.
            if (dics.contains(printDetail)) return;
            // Clearing before adding keeps at most one entry in single-select mode.
            dics.clear();
            dics.add(printDetail);
        } else {
            // In multi-select mode each click toggles membership, adding or removing this item.
            if (dics.contains(printDetail)) {
                dics.remove(printDetail);
            } else dics.add(printDetail);
        }
        editOrderView.updatePageView();
    }
}
