/*
 * Holds an empty vertical line layout for the template preview and returns it as a panel view
 * through getView.
 */
package com.px.more.view.set.print.edit;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;

/**
 * 打印模板预览组件 <br>
 */
public class PrintModelPreView {

    private final static String TAG = "PrintModelPreView";

    private final ILayout layout;

    public PrintModelPreView(UiBuilder ui) {
        layout = ui.newVerticalLineLayout();
    }
    
    public IView getView(){
        return layout.toJPanel();
    }
    
}
