/*
 * Shows a list of data items in a ComboPopUp, one row per item, each row built by a ViewFactory.
 * setDatas copies the given list, clears the rows and binds a view to each item. The caller sizes
 * the popup from getHeight and opens it with showView.
 */
package com.px.ui;

import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class DataSelect <V extends ViewItem<D>,D> implements ClickListener{

    private static final String TAG = DataSelect.class.getSimpleName();

    private final ComboPopUp popup ;
    private final List<D> datas ;
    private final List<V> views ;
    private final ViewFactory<V> factory;

    public DataSelect(UiContext context , ViewFactory<V> factory) {
        this.popup = new ComboPopUp(context);
        datas = new ArrayList<D>();
        views = new ArrayList<V>();
        this.factory = factory;
    }

    /**
     * A null list leaves the popup empty. Views persist between calls and are reused by position,
     * so the views list never shrinks: with 5 views and 3 new items, the first three are rebound
     * and two stay unused.
     */
    public void setDatas(List<D> datas) {
        this.datas.clear();
        ILineLayout lv = popup.getLineView();
        lv.removeAll();
        if(datas != null) {
            this.datas.addAll(datas);
            List<D> mdatas = this.datas;
            for(int i = 0 ; i < mdatas.size(); i++) {
                // item views are reused; create only the missing ones
                if(views.size()  < (i + 1)) {
                    views.add(factory.newView());
                }
                {
                    V itemV = views.get(i);
                    itemV.bindViewData(mdatas.get(i));
                    lv.add(itemV.getView(),new LayoutParams(-1,-2));
                }
            }
        }
    }

    @Override
    public void onClick(IView src) {

    }

    public void hide() {
        popup.hideView();
    }

    public int getHeight() {
        return popup.getLineView().getExpectedSize().getHeight();
    }

    public void showView(LayoutParams layoutParams) {
        // When the popup is already showing, the context is refreshed instead of opening a second
        // dialog, and the new params are not applied.
        if(!popup.isDialogShowing()) {
            popup.showView(layoutParams,true);
        }else {
            popup.getContext().updateView();
        }
    }

    public void updateView() {
        popup.updateView();
    }
}
