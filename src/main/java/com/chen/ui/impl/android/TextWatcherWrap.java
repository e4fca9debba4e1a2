package com.chen.ui.impl.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.chen.iui.ITextField;
import com.chen.iui.listener.EditListener;
import com.chen.util.Log;

/**
 * Tells an {@link EditListener} after each change of the field's text.
 */
public class TextWatcherWrap implements TextWatcher {
    private static final String TAG = "TextWatcherWrap";
    private final ITextField field;
    private EditListener editListener;

    public TextWatcherWrap(ITextField field, EditListener editListener) {
        this.field = field;
        this.editListener = editListener;
    }

    public EditListener getEditListener() {
        return editListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditListener listener = editListener;
        if (listener != null) {
            try {
                listener.onUpdate(field);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }
}
