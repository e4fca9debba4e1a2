/*
 * Popup dialog holding a vertical list of rows inside a scroll pane with a thin black border.
 * Callers add rows to getLineView. updateView places the frame that wraps that list into the
 * scroll pane, which initView creates.
 */
package com.px.ui;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.context.BaseUiContext;
import com.px.view.uis.PopUpDialog;

public class ComboPopUp extends PopUpDialog implements ClickListener{
    private static final String TAG = ComboPopUp.class.getSimpleName();

    private IFrameLayout layout  ;
    private final UiBuilder uiBuilder;
    private final ILineLayout lineView ;
    private final IFrameLayout frameView;
    private IScrollPane scrollPane;


    public ComboPopUp(BaseUiContext context) {
        super(context);
        uiBuilder = context.getUiBuilder();
        lineView = uiBuilder.newVerticalLineLayout();
        frameView = uiBuilder.newFrameLayout();
        frameView.add(lineView,new LayoutParams(-1,-1));
    }

    @Override
    protected ILayout initView() {
        // The layout is built once and reused, so repeated showings keep the same border and
        // scroll pane.
        if(layout == null) {
            int border = uiBuilder.scaleBorder(1);
            layout = uiBuilder.newFrameLayout();
            layout.addBorder(Color.BLACK,border);
            scrollPane = uiBuilder.newScrollPane();
            scrollPane.setVerticalUnitIncrement(20);
            layout.add(scrollPane,new LayoutParams(-1,-1).setMargins(border,border,border,border));
        }
        return layout;
    }

    public ILineLayout getLineView() {
        return lineView;
    }

    @Override
    public void onClick(IView src) {

    }

    /**
     * scrollPane exists only after initView has run, so callers show the popup before calling
     * this, as CComboBox does.
     */
    public void updateView() {
		scrollPane.setView(frameView.toJPanel(),new LayoutParams(-1,-2));
    }
}
