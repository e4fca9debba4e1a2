/*
 * Turns an action constant into one view operation: invalidate, requestLayout or
 * BaseLayout.doLayout. The UiBuilder overload runs the operation at once on the UI thread, and
 * otherwise posts a ViewTask through invokeLater so that it runs later.
 */
package com.chen.ui.impl.android;

import android.view.View;

import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.layout.BaseLayout;

public class ViewTask implements Runnable{
    private static final String TAG="ViewTask";
    private final View view;
    private final int action;
    public static final int ACTION_REPAINT=1;
    public static final int ACTION_LAYOUT=2;
    public static final int ACTION_DO_LAYOUT=3;
    public ViewTask(View view,int action){
        this.view=view;
        this.action=action;
    }
    @Override
    public void run() {
        runTask(view,action);
    }
    /**
     * ACTION_DO_LAYOUT casts the view to BaseLayout, so that action needs a BaseLayout. Any
     * unknown action does nothing.
     */
    public static void runTask(View view,int action){
        switch (action){
            case ACTION_REPAINT:{
                view.invalidate();
                break;
            }case ACTION_LAYOUT:{
                view.requestLayout();
                break;
            }case ACTION_DO_LAYOUT:{
                ((BaseLayout)view).doLayout();
                break;
            }
        }
    }
    public static void runTask(UiBuilder uiBuilder,View view,int action){
        if(uiBuilder.isUiThread()){
            runTask(view, action);
        }else{
            uiBuilder.invokeLater(new ViewTask(view, action));
        }
    }
}
