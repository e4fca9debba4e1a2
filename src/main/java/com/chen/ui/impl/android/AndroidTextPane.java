/*
 * Wraps an Android EditText so it can serve as an ITextPane, mapping the text, hint, icon,
 * alignment, font and colour setters onto that one widget, which is also the container view. print
 * appends coloured text to the widget's editable buffer. It trims the oldest part once the buffer
 * passes a size bound, and can move the cursor to the end. The last alignment applied is cached so
 * that repeating the same value skips setGravity.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ITextPane;
import com.chen.iui.UiBuilder;
import com.chen.swing.Icon;
import com.chen.util.Log;

public class AndroidTextPane extends ViewWrap implements ITextPane {
    private static final String TAG = "AndroidTextPane";
    protected final EditText label;
    /**
     * -1 marks "nothing applied yet", so the first setHorizontalAlignment call with any other
     * value reaches the switch.
     */
    private int aligment = -1;

    private void init() {
        aligment = -1;
    }

    @Override
    public View getContainerView() {
        return label;
    }



    public AndroidTextPane(final UiBuilder builder, Context activity) {
        super(builder);
        label = new EditText(activity);
        init();
    }

    @Override
    public void setText(final String text) {
        label.setText(text);
    }

    public void setToolTipText(String text) {
        label.setHint(text);
    }

    public final void setIcon(final Icon icon) {
        // The drawable is placed on the left side only; a null icon clears that slot.
        label.setCompoundDrawables(icon == null ? null : icon.getDrawable(), null, null, null);
    }


    @Override
    public void setHorizontalAlignment(final int aligment) {
        // Repeating the current value does nothing, so gravity is only reset on a real change.
        if (this.aligment != aligment) {
            this.aligment = aligment;
            // 0 = center, 4 = right, anything else = left
            switch (aligment) {
                case 0:
                    label.setGravity(Gravity.CENTER);
                    break;
                case 4:
                    label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                default:
                    label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
            }
        }
    }

    @Override
    public final void setFont(final Font font) {
        setFont(label, font);
    }

    @Override
    public final void setForeGround(Color c) {
        // A null colour leaves the current text colour as it was; setBackGround treats null the
        // same way.
        if (c != null) {
            label.setTextColor(c.getRgb());
        }
    }

    @Override
    public void setBackGround(Color c) {
        if (c != null) {
            label.setBackgroundColor(c.getRgb());
        }
    }

    @Override
    public String getText() {
        return label.getText().toString();
    }

    public TextView getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "AndroidTextPanel{" + label.getText() + "}";
    }


    @Override
    public void print(String text, Color color, boolean newLine, boolean gotoEnd) {
        try {
            Editable doc = label.getEditableText();
            // keep the document bounded: drop the oldest half once it grows too large
            if (doc.length() > 100 * 1024) {
                doc.delete(0, 50 * 1024);
            }
            // start is read after trimming, so the span offsets below index the trimmed buffer.
            int start = doc.length();
            doc.append(text);
            if (newLine) doc.append("\n");
            // The colour span leaves out the added newline: start 10 plus "abc" plus newline gives
            // length 14 and end 13.
            int end = newLine ? doc.length() - 1 : doc.length();
            // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this colour.
            doc.setSpan(new ForegroundColorSpan(color.getRGB()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (gotoEnd) {
                label.setSelection(doc.length());
            }
        } catch (Throwable e) {
            com.chen.util.Log.e(TAG, e);
        }

    }
}
