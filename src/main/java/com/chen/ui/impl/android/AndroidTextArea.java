/*
 * Shows multi-line text as a TextView inside a ScrollView, implementing ILabel. Only text, font
 * and colours reach the TextView; the icon, alignment and tooltip calls are ignored.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.swing.Icon;

public class AndroidTextArea extends ViewWrap implements ILabel {
    private static final String TAG = "AndroidTextArea";
    private final ScrollView panel;
    private final TextView label;

    public AndroidTextArea(UiBuilder uiBuilder, Context context) {
        super(uiBuilder);
        panel = new ScrollView(context);
        label = new TextView(context);
        // The label does not take focus, so focus stays with other views.
        label.setFocusable(false);
        label.setTextColor(Color.BLACK.getRGB());
        label.setGravity(Gravity.TOP);
        label.setSingleLine(false);
        // At most 256 lines are shown, and the ScrollView scrolls them when they exceed the panel
        // height.
        label.setMaxLines(256);
        // Match-parent width and wrap-content height let the text grow downward past the panel,
        // which gives the ScrollView something to scroll.
        panel.addView(label, new FrameLayout.LayoutParams(-1, -2));
    }

    @Override
    public View getContainerView() {
        return panel;
    }

    @Override
    public void setIcon(Icon imageIcon) {
    }

    @Override
    public String getText() {
        return label.getText().toString();
    }

    @Override
    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void setHorizontalAlignment(int align) {
    }

    @Override
    public void setVerticalAlignment(int align) {
    }

    @Override
    public final void setFont(Font font) {
        setFont(label, font);
    }

    @Override
    public final void setForeGround(Color color) {
        // A null colour leaves the current text colour in place, which starts as black.
        if (color != null) {
            label.setTextColor(color.getRgb());
        }
    }

    @Override
    public void setBackGround(Color color) {
        if (color != null) {
            label.setBackgroundColor(color.getRgb());
        }
    }

    @Override
    public void setToolTipText(String hint) {
    }
}
