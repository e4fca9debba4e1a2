/*
 * Binds data to a text view through its string form and reports TYPE_TEXT.
 */
package com.chen.ui.bind;

import com.chen.iui.ITextView;
import com.chen.iui.IView;

public class TextBind implements IBind {

    private static final String TAG = TextBind.class.getSimpleName();

    private final ITextView textView;

    @Override
    public int getType() {
        return IBind.TYPE_TEXT;
    }

    public TextBind(ITextView textView) {
        this.textView = textView;
    }

    @Override
    public void bind(Object data) {
        // Null data is ignored, so the view keeps its previous text, unlike the image bind, which
        // clears on null.
        if (data != null) {
            textView.setText(data.toString());
        }
    }

    @Override
    public IView getView() {
        return textView;
    }

}
