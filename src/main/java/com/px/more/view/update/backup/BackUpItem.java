/*
 * One selectable option in the restore dialog, pairing a label with a bit mask. Selection is not
 * stored here. It is derived from RecoverSetView's mask, and clicks are forwarded there to toggle
 * the bits.
 */
package com.px.more.view.update.backup;

import com.chen.ui.ViewItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class BackUpItem extends BaseSelectItemData {
    private static final String TAG = "BackUpItem";
    private final String label;
    /**
     * A bit mask and not a count. Several items share a value, so they show and toggle as one.
     */
    private final int num;
    private final RecoverSetView setView;

    public BackUpItem(String label, int num, RecoverSetView setView) {
        super();
        this.label = label;
        this.num = num;
        this.setView = setView;
    }

    public int getNum() {
        return num;
    }

    @Override
    public boolean isSelected() {
        return setView.isSelected(this);
    }

    @Override
    public String getContent() {
        return label;
    }

    @Override
    public void onClicked(ViewItem<SelectItemData> vi) {
        setView.onItemClicked(this);
    }

}
