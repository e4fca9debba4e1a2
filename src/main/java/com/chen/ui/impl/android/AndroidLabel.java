/*
 * Shows a single line of text with an optional left icon in an Android TextView, cut with an
 * ellipsis at the end when the text is too long. Alignment is kept as two codes, and updateGravity
 * turns the pair into TextView gravity whenever either setter changes one of them. Colors, font
 * and icon go straight to the TextView.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.swing.Icon;

/**
 * 文本图片文本，显示字体或者图片，{@link TextView}
 */
public class AndroidLabel extends ViewWrap implements ILabel {
    private static final String TAG = "AndroidLabel";
    protected final TextView label;
    /**
     * 2 falls into the left branch of updateGravity and 0 into vertical centre, matching the
     * gravity that init sets, so the setters' change checks start from a consistent state.
     */
    private int hAligment = 2;
    private int vAligment = 0;

    public AndroidLabel(UiBuilder ui, Context context) {
        super(ui);
        this.label = new TextView(context);
        init();
    }

    public AndroidLabel(UiBuilder ui, Context context, Icon icon) {
        super(ui);
        this.label = new TextView(context);
        init();
        setIcon(icon);
    }

    public AndroidLabel(UiBuilder ui, Context context, String text, Color color, int height, boolean bold) {
        super(ui);
        label = new TextView(context);
        // Text is set before init; init changes only layout flags, so the text is kept.
        label.setText(text);
        init();
        setForeGround(color);
        // A height of zero or less keeps the TextView's default font; bold picks style code 1,
        // otherwise 0.
        if (height > 0)
            setFont(bold ? ui.newFont(1, height) : ui.newFont(0, height));
    }

    private void init() {
        hAligment = 2;
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setLines(1);
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public View getContainerView() {
        return label;
    }

    @Override
    public void setText(String text) {
        label.setText(text);
    }


    @Override
    public void setToolTipText(String text) {
        // The text becomes the hint, which the TextView shows only while its own text is empty.
        label.setHint(text);
    }

    @Override
    public final void setIcon(Icon icon) {
        // The drawable is drawn with its own bounds, and a null icon clears the left drawable.
        label.setCompoundDrawables(icon == null ? null: icon.getDrawable(), null, null, null);
    }

    @Override
    public void setHorizontalAlignment(int aligment) {
        if (hAligment != aligment) {
            hAligment = aligment;
            updateGravity();
        }
    }

    @Override
    public final void setFont(Font font) {
        setFont(label, font);
    }

    @Override
    public final void setForeGround(Color color) {
        if (color != null)
            label.setTextColor(color.getRgb());
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null)
            label.setBackgroundColor(color.getRgb());
    }

    @Override
    public String getText() {
        return label.getText().toString();
    }

    public TextView getLabel() {
        return label;
    }

    @Override
    public void setVerticalAlignment(int aligment) {
        if (vAligment != aligment) {
            vAligment = aligment;
            updateGravity();
        }
    }

    @Override
    public String toString() {
        return "AndroidLabel{" +
                label.getText() + "}";
    }

    private void updateGravity() {
        int g = 0;
        // Horizontal code 0 centres, 4 goes right and any other code goes left. Vertical code 0
        // centres, 3 goes to the bottom and any other code goes to the top; for example, codes 4
        // and 3 give RIGHT | BOTTOM.
        switch (hAligment) {
            case 0:
                g |= Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                g |= Gravity.RIGHT;
                break;
            default:
                g |= Gravity.LEFT;
                break;
        }
        switch (vAligment) {
            case 0:
                g |= Gravity.CENTER_VERTICAL;
                break;
            case 3:
                g |= Gravity.BOTTOM;
                break;
            default:
                g |= Gravity.TOP;
                break;
        }
        label.setGravity(g);
    }

}
