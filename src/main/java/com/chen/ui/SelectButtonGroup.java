/*
 * Tracks which member button is selected, deselects the previous one when another becomes
 * selected, and reports each change to a SelectChangeListener with id 0 and the button's id.
 */
package com.chen.ui;

import com.chen.iui.listener.SelectChangeListener;

public class SelectButtonGroup{
    private static final String TAG = "SelectButtonGroup";
    private ISelectButton selected = null;
    private SelectChangeListener selectChangeListener;

    public void addButton(final ISelectButton button){
        if(button!=null){
            // Detaching first keeps the setSelected calls below from calling back into this group,
            // so the first button added becomes selected without the listener being told.
            button.setGroup(null);
            if(selected==null){
                button.setSelected(true);
                this.selected = button;
            }else{
                button.setSelected(false);
            }
            button.setGroup(this);
        }
    }

    public void onSelectChange(ISelectButton button) {
        // Ignores deselection reports and reports from the current button, which ends the callback
        // started by selected.setSelected(false).
        if(button.isSelected()&&button!=selected){
            if(selected!=null){
                selected.setSelected(false);
            }
            this.selected = button;
            if(selectChangeListener!=null){
                selectChangeListener.onSelectChange(0,button.getId());
            }
        }
    }

    public SelectChangeListener getSelectChangeListener() {
        return selectChangeListener;
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void reset() {
        // Only forgets the reference; buttons keep their state, and the next addButton call
        // selects the button it adds.
        selected = null;
    }
}
