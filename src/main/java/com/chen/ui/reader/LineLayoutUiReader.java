/*
 * Supplies LayoutUiReader with a vertical or horizontal line layout, chosen once by the
 * constructor flag and used for every element this reader handles.
 */
package com.chen.ui.reader;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;

public class LineLayoutUiReader extends LayoutUiReader {

    private static final String TAG = "LineLayoutUiReader";

    private final boolean vertical;

    public LineLayoutUiReader(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    protected ILayout getLayout(UiBuilder ui) {
        return vertical ? ui.newVerticalLineLayout() : ui.newLineLayout();
    }
}
