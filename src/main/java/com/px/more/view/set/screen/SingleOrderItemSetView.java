/*
 * A reusable list row that stacks a single-item view and a combo-item view in one frame and shows
 * whichever matches the bound item's isRealItem flag. The page view calls bindViewData each time
 * it assigns data, and the row switches visibility only when that flag differs from the previous
 * item's.
 */
package com.px.more.view.set.screen;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.db.IScreenSingleOrderItem;

public class SingleOrderItemSetView implements ViewItem<IScreenSingleOrderItem> {

    private static final String TAG = "SingleOrderItemSetView";
    private IScreenSingleOrderItem data;
    /**
     * Starts true to match the constructor, which sets the combo view to visibility 4 and leaves
     * the single view as built.
     */
    private boolean real = true;
    private UiBuilder ui;
    private final IFrameLayout view;
    SingleOrderSetView singleOrderView;
    ComboOrderSetView  comboItemView;

    public SingleOrderItemSetView(UiBuilder ui,Font normalFont,Font combNormalFont,int comboleft,Font priceFont) {
        this.ui = ui;
        view = ui.newFrameLayout();
        singleOrderView = new SingleOrderSetView(ui,priceFont,priceFont);
        comboItemView = new ComboOrderSetView(ui,combNormalFont,comboleft);
        comboItemView.getView().setVisibility(4);
        LayoutParams lp = new LayoutParams(-1,-1);
        view.add(comboItemView.getView(), lp);
        // Both children share one LayoutParams and fill the frame, and the single view is added
        // last.
        view.add(singleOrderView.getView(), lp);
    }

    @Override
    public void bindViewData(IScreenSingleOrderItem data) {
        this.data = data;
        // Visibility changes only when the row moves between a real item and a combo item; for
        // example, two real items in a row just rebind the single view.
        if (real != data.isRealItem()) {
            real = data.isRealItem();
            bindData(data, true);
        } else {
            bindData(data,false);
        }
        view.doLayout();
    }

    private void bindData(IScreenSingleOrderItem data,boolean update) {
        if (real) {
            singleOrderView.bindData(data);
            if (update) {
                singleOrderView.getView().setVisibility(0);
                comboItemView.getView().setVisibility(4);
            }
        } else {
            // Only the child that matches real is rebound, so the other keeps its last data until
            // the flag flips back.
            comboItemView.bindData(data);
            if (update) {
                singleOrderView.getView().setVisibility(4);
                comboItemView.getView().setVisibility(0);
            }
        }
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public IScreenSingleOrderItem getViewData() {
        return data;
    }
    
}
