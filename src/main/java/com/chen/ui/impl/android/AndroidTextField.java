/*
 * Wraps a single-line EditText as an IPasswordField, adding password masking, alignment mapping,
 * input filters, limits on typed characters and listener routing. Focus changes reach
 * onFocusChange, registered on the EditText in the constructor, and are passed to both listeners.
 * Text edits go through one TextWatcherWrap that is attached on first use and retargeted
 * afterwards.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IPasswordField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.TextFieldListener;
import com.chen.ui.impl.android.listener.EditFilterWrap;
import com.chen.util.Log;

public class AndroidTextField extends ViewWrap implements IPasswordField, View.OnFocusChangeListener {
    private static final String TAG = "AndroidTextField";
    private final EditText textField;
    private final TextFieldListener textFieldListener;
    /**
     * Created on the first non-null addEditListener and reused afterwards; it is added to the
     * EditText at most once.
     */
    private TextWatcherWrap documentListener;
    /**
     * Only one focus listener is kept; adding another replaces it.
     */
    private FocusListener focusListener = null;
    private final boolean password;

    public AndroidTextField(UiBuilder uiBuilder, Context context, String defaultText, String hint, boolean password, TextFieldListener listener, Color foreGround) {
        super(uiBuilder);
        this.password = password;
        textField = new EditText(context);
        // Gravity 16 is Android's CENTER_VERTICAL, so text sits vertically centred by default.
        textField.setGravity(16);
        textField.setHighlightColor(-1013484);
        textField.setSingleLine();
        textField.setPadding(0, 0, 0, 0);
        if (defaultText != null) {
            textField.setText(defaultText);
        }
        if (hint != null) {
            textField.setHint(hint);
        }
        if (password) {
            // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (0x80), so
            // typed text is masked.
            textField.setInputType(129);
        }
        this.textFieldListener = listener;
        textField.setOnFocusChangeListener(this);
        if (foreGround != null) {
            textField.setTextColor(foreGround.getRgb());
        }
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    public View getContainerView() {
        return textField;
    }

    @Override
    public void setText(String text) {
        textField.setText(text);
    }

    @Override
    public String getText() {
        return textField.getText().toString();
    }

    @Override
    public void setEmptyColor(Color color) {
    }

    @Override
    public final void setFont(Font font) {
        setFont(textField, font);
    }

    @Override
    public Object getInput() {
        return textField;
    }

    @Override
    public void setHorizontalAlignment(int align) {
        // Only 0 acts: it sets gravity 17, Android's CENTER, which centres on both axes and so
        // also resets vertical alignment to centre; other values leave gravity unchanged.
        if (align == 0) {
            textField.setGravity(17);
        }
    }

    @Override
    public void setVerticalAlignment(int align) {
        // 1 maps to TOP (48), 3 to BOTTOM (80), and any other value to CENTER_VERTICAL (16).
        int gravity = 16;
        switch (align) {
            case 1:
                gravity = 48;
                break;
            case 3:
                gravity = 80;
                break;
        }
        int i = textField.getGravity();
        // The low four bits hold the horizontal gravity, so masking with 15 keeps it and swaps in
        // the new vertical part; e.g. gravity 17 with align 1 gives 1 | 48 = 49.
        textField.setGravity((i & 15) | gravity);
    }

    @Override
    public void addEditListener(EditListener documentListener) {
        // Later calls retarget the existing watcher instead of adding a second one; a first call
        // with null registers nothing.
        if (this.documentListener != null) {
            this.documentListener.setEditListener(documentListener);
        } else if (documentListener != null) {
            this.documentListener = new TextWatcherWrap(this, documentListener);
            textField.addTextChangedListener(this.documentListener);
        }
    }

    @Override
    public void removeEditListener(EditListener documentListener) {
        // Only clears the target when it is the same listener instance; the watcher itself stays
        // attached to the EditText.
        if (this.documentListener != null && this.documentListener.getEditListener() == documentListener) {
            this.documentListener.setEditListener(null);
        }
    }

    @Override
    public void setEmptyBackGround(boolean enable) {
        if (enable) {
            textField.setBackgroundColor(0);
        }
    }

    @Override
    public void setEditable(boolean b) {
    }

    @Override
    public void setSelection(int start, int end) {
        textField.setSelection(start, end);
    }

    @Override
    public int getSelectionStart() {
        return textField.getSelectionStart();
    }

    @Override
    public int getSelectionEnd() {
        return textField.getSelectionEnd();
    }

    @Override
    public void setEditFilter(EditFilter filter) {
        if (filter != null) {
            // The array replaces every filter on the EditText, so the given filter becomes the
            // only one, and null removes them all.
            textField.setFilters(new InputFilter[]{new EditFilterWrap(filter)});
        } else {
            textField.setFilters(new InputFilter[0]);
        }
    }

    @Override
    public boolean isEnable() {
        return textField.isEnabled();
    }

    @Override
    public void enableInputMethods(boolean enable) {
    }

    @Override
    public String getDefaultValue() {
        CharSequence hint = textField.getHint();
        return hint == null ? null : hint.toString();
    }

    @Override
    public final void setForeGround(Color color) {
        if (color != null) {
            textField.setTextColor(color.getRgb());
        }
    }


    @Override
    public String toString() {
        // Password fields print asterisks instead of their contents, so the typed text does not
        // appear in strings built from this object.
        return "AndroidTextField@" + hashCode() + "{" + getDefaultValue() + "|" + (this.password ? "****" : textField.getText()) + '}';
    }

    @Override
    public void setDefaultValue(String paramString) {
        textField.setHint(paramString);
    }

    @Override
    public void setInputType(int inputType) {
        if (this.password) {
            // For a password field the matching password variation is added: class bit 0x1 (text)
            // adds 0x80, else class bit 0x2 (number) adds 0x10; e.g. 2 becomes 0x12. A value with
            // both bits set takes the text branch.
            if ((0x1 & inputType) > 0) {
                inputType |= 0x80;
            } else if ((0x2 & inputType) > 0) {
                inputType |= 0x10;
            }
        }
        this.textField.setInputType(inputType);
    }

    @Override
    public void setRawInputType(int inputType) {
        if (this.password) {
            if ((0x1 & inputType) > 0) {
                inputType |= 0x80;
            } else if ((0x2 & inputType) > 0) {
                inputType |= 0x10;
            }
        }
        this.textField.setRawInputType(inputType);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The focus listener is told first, then the constructor's listener; each call is guarded
        // separately, so one throwing does not stop the other.
        onFocusChange(focusListener, hasFocus);
        onFocusChange(textFieldListener, hasFocus);
    }

    @Override
    public void setDigits(final int inputType, final char[] digits) {
        // Replaces the key listener so only the given characters can be typed; inputType is what
        // the listener reports for choosing the soft keyboard.
        textField.setKeyListener(
                new NumberKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        return digits;
                    }

                    @Override
                    public int getInputType() {
                        return inputType;
                    }
                }
        );
    }

    private void onFocusChange(FocusListener listener, boolean hasFocus) {
        // Anything thrown by a listener is logged and swallowed, so it does not escape the focus
        // callback.
        try {
            if (listener != null) {
                if (hasFocus) {
                    listener.focusGained(AndroidTextField.this);
                } else {
                    listener.focusLost(AndroidTextField.this);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
    }
}
