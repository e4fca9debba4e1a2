/*
 * Builds a split line view. newView stores the UiBuilder and resets the values to pen width 2, gap
 * 2, a black pen and a white background. processAttr overrides those values, and getView passes
 * all four to ui.newSplitLine.
 */
package com.chen.ui.reader;

import com.chen.awt.Color;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

public class SplitLineReader extends BaseUiReader {

    private static final String TAG = "SplitLineReader";

    private int penWidth;
    private int blankWidth;

    private Color penColor;
    private Color bkColor;
    private UiBuilder ui;

    @Override
    protected IView getView(UiReaderArg arg) {
        return ui.newSplitLine(penWidth, blankWidth, penColor, bkColor);
    }

    @Override
    protected void newView(UiBuilder ui, IntUiElement uiElement) {
        this.ui = ui;
        penWidth = 2;
        blankWidth = 2;
        penColor = Color.BLACK;
        bkColor = Color.WHITE;
    }

    /**
     * Unknown types return false so the caller can try other handlers. Widths are converted
     * through the builder's border and icon size rules, which needs ui to have been set by
     * newView.
     */
    @Override
    protected boolean processAttr(IViewReader viewReader, short type, String value,
                                  UiReaderArg arg) {
        switch (type) {
            default:
                return false;

            case 41:
                penWidth = getBorderSize(ui, value);
                break;

            case 42:
                blankWidth = getIconSize(ui, value);
                break;

            case 29:
                penColor = viewReader.getColor(value);
                break;


            case 31:
                bkColor = viewReader.getColor(value);
                break;
        }

        return true;
    }


}
