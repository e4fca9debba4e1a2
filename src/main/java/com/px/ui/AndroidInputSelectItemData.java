/*
 * Adapts an editable select item to a ValidateInput text field and keeps the item's stored value
 * in step with whichever field is currently bound. Binding pushes the stored value into the new
 * field, registers this object as the field's edit listener and reports the field to the
 * InfoEditListener. Edits then come back through onUpdate, which refreshes the value and forwards
 * the field to the same listener.
 */
package com.px.ui;

import com.chen.iui.ITextField;
import com.chen.iui.listener.EditListener;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

public class AndroidInputSelectItemData extends BaseSelectItemData implements EditSelectItemData,IEditableSelect,EditListener{
    private static final String TAG = AndroidInputSelectItemData.class.getSimpleName();

    private ValidateInput input;
    private String value;
    private final InfoEditListener editListener ;

    public AndroidInputSelectItemData(String value ,InfoEditListener editListener) {
        this.value = value;
        this.editListener = editListener ;
    }

    public boolean isSelected() {
       // An item counts as selected exactly when it holds non-empty text; a null value reads as ""
       // and so is unselected.
       return !StringTool.isEmpty(getContent());
    }

    public String getContent() {
        return value == null ? "" : value;
    }

    public void onClicked(ViewItem<SelectItemData> vi) {}

    public String getText() {
       return getContent() ;
    }

    @Override
    public void setText(String value) {
        // The value is stored first, so the model stays correct even when no field is bound yet.
        this.value = value ;
        if(input != null) {
            input.setText(value);
        }
    }

    @Override
    public void onBindInput(ValidateInput input) {
        // Only a different field triggers rebinding; binding the same field again does nothing, so
        // this listener is not added to it twice.
        if(this.input != input) {
            Log.d(TAG, "onBindInput inputChange new=%s old=%s", input.getInput(),
                    this.input == null ? null : this.input.getInput());
            if(this.input != null) {}
            String current = getContent() ;
            // Writing only on a mismatch avoids a redundant setText into a field that already
            // shows the value.
            if(!current.equals(input.getText())) {
                input.setText(current);
            }
            input.getInput().addEditListener(this);
            editListener.onInputChange(input);
            this.input = input ;
        }
    }

    @Override
    public ITextField getCurrentInput() {
        return input == null ? null :input.getInput();
    }

    @Override
    public void onUpdate(ITextField input) {
        Log.d(TAG, "onUpdate value=%s", value);
        value = input.getText();
        editListener.onUpdate(input);
        if(this.input != null) {
            // An edit can arrive from a field this item was bound to earlier, because its listener
            // stays registered; in that case the new text is copied into the current field and
            // focus moves there.
            if(this.input.getInput() != input) {
                //not sameInput
                Log.d(TAG,"not sameInput update current %s",value);
                this.input.setText(value);
                this.input.getInput().requestViewFocus();
            }
        }
    }
}
