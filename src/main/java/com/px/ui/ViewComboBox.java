/*
 * Drop-down control. Each added datum gets a ViewItem from the factory, wrapped in a frame layout
 * and stacked in the popup's line layout with split lines between items. The first item added is
 * selected automatically. Selecting an item recolours the old and new frames, calls the factory
 * hooks, hides the popup, updates the index and notifies the listener. showPopUp places the popup
 * under dataView at its width.
 */
package com.px.ui;

import com.chen.awt.Color;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.ui.ComboViewFactory;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.ui.context.BaseUiContext;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似下拉框控件的实现
 * @param <V> ViewItem
 * @param <D> ViewItem的数据
 */
public class ViewComboBox<V extends ViewItem<D>, D> {
    private static final String TAG = "ViewComboBox";
    private final ComboPopUp popup;
    private final ComboViewFactory<V, D> factory;
    private final UiBuilder uiBuilder;
    private final ILayout dataView;
    private final int addHeight;
    private final List<D> datas;
    /**
     * Kept in step with datas: add appends to both only for non-null data, so equal indexes refer
     * to the same item.
     */
    private final List<ComboItem<V>> views;
    /**
     * Stays -1 until the first item is added.
     */
    private int current = -1;
    private ComboItem<V> currentItem = null;
    private SelectItemChangeListener selectItemChangeListener;
    private boolean popUpStartWithTextField = false;
    private Color normalColor = Color.WHITE;
    private Color selectColor = new Color(0xffAAAAFF);
    /**
     * Caps the popup height chosen in showPopUp.
     */
    private int maxHeight = 204;
    public ViewComboBox(UiContext context, ComboViewFactory<V, D> factory, ILayout dataView, int addHeight) {
        this.popup = new ComboPopUp(context);
        this.factory = factory;
        this.uiBuilder = context.getUiBuilder();
        this.dataView = dataView;
        this.addHeight = addHeight;
        this.datas = new ArrayList<>();
        this.views = new ArrayList<>();
    }
    public void add(D[] datas) {
        if(datas != null) {
            for(int i = 0;i < datas.length;i++) {
                add(datas[i]);
            }
        }
    }
    public void add(D data) {
        if(data != null) {
            datas.add(data);
            V viewItem = factory.newView();
            viewItem.bindViewData(data);
            ILineLayout lineView = popup.getLineView();
            // A split line goes before every item except the first, so N items have N - 1 lines.
            if(datas.size() > 1)lineView.add(uiBuilder.newSplitLine(8, 0, Color.GRAY), new LayoutParams(-1, 1));
            IFrameLayout fl = uiBuilder.newFrameLayout();
            ComboItem<V> item = new ComboItem<>(viewItem, fl);
            views.add(item);
            fl.add(viewItem.getView(), new LayoutParams(-1, -2).setMargins(5, 10, 0, 10));
            lineView.add(fl.toJPanel(), new LayoutParams(-1, -2));
            viewItem.getView().setOnClickListener(new ClickListener() {
                @Override
                public void onClick(IView view) {
                    selectItemChanged(item);
                }
            });
            // Only the first item selects itself, which also hides the popup and calls the
            // listener during add.
            if(currentItem == null) {
                selectItemChanged(item);
            }
        }
    }
    /**
     * Picking the current item again skips the colour change and hooks, but the popup still hides,
     * the index is refreshed and the listener is still called. Failures in the old item's unselect
     * step and in the listener are logged so the selection still finishes; itemSelected is not
     * guarded.
     */
    private void selectItemChanged(ComboItem<V> item) {
        ComboItem<V> old = currentItem;
        currentItem = item;
        if(old != item) {
            if(old != null) {
                try{
                    old.getView().setBackGroundColor(normalColor.getRGB());
                    factory.itemUnSelected(old.getViewItem());
                }catch(Throwable e) {
                    Log.e(TAG, e);
                }
            }
            item.getView().setBackGroundColor(selectColor.getRGB());
            factory.itemSelected(item.getViewItem());
        }
        D d = item.getViewItem().getViewData();
        actionPerformed(factory.getText(d));
        // The index comes from an indexOf search over views.
        current = views.indexOf(item);
        try{
            if(selectItemChangeListener != null) {
                selectItemChangeListener.onSelectItemChanged(this);
            }
        }catch(Throwable e) {
            Log.e(TAG, e);
        }
    }
    private void actionPerformed(String str) {
        popup.hideView();
    }
    public ILineLayout getLineView() {
        return popup.getLineView();
    }
    public void updateView() {
        popup.updateView();
    }
    private int getPopUpWidth() {
        return dataView.getWidth();
    }
    public void showPopUp() {
        BaseUiContext context = popup.getContext();
        // Height is the list's expected height plus 5, capped at maxHeight: 100 gives 105, and 300
        // gives 204 with the default cap.
        int height = Math.min(maxHeight, getLineView().getExpectedSize().getHeight() + 5);
        IFrame frame = context.getFrame();
        LayoutParams lp = new LayoutParams(getPopUpWidth(), height);
        IView yView = dataView;
        // Top is dataView's frame y plus its height plus addHeight, so the popup opens just below
        // it; left matches dataView's frame x.
        lp.setMargins(frame.getX(dataView), frame.getY(yView) + yView.getHeight() + addHeight, 0, 0);
        popup.showView(lp, false);
        updateView();
        if(!context.getUiBuilder().isAndroid()) {
            final LayoutParams lp1 = lp;
            // Outside Android, each relayout rewrites width and margins on the same LayoutParams
            // object passed to showView, so the values follow dataView.
            dataView.setLayoutListener(new LayoutListener() {
                @Override
                public void onReLayout() {
                    lp1.width = getPopUpWidth();
                    lp1.leftMargin = frame.getX(dataView);
                    lp1.topMargin = frame.getY(yView) + yView.getHeight() + addHeight;
                }
                @Override
                public void onSizeChange(int oldWidth, int oldHeight, int width, int height) {
                }
            });
        }
    }
    public List<D> getDatas() {
        return datas;
    }
    public void setSelectedIndex(int index) {
        // An index outside the list is ignored.
        if(index >= 0 && index < datas.size()) {
            // current is set here and again by selectItemChanged.
            current = index;
            selectItemChanged(views.get(index));
        }
    }
    /**
     * Matches by identity, not equals; the first match wins, and no match leaves the selection as
     * it was.
     */
    public void setSelectedItem(D item) {
        for(int i = 0;i < datas.size();i++) {
            if(item == datas.get(i)) {
                setSelectedIndex(i);
                break;
            }
        }
    }
    public int getSelectedIndex() {
        return current;
    }
    public D getSelectedItem() {
        // Null while nothing is selected.
        return (current >= 0 && current < datas.size()) ? datas.get(current) : null;
    }
    public boolean isPopUpStartWithTextField() {
        return popUpStartWithTextField;
    }
    public void setPopUpStartWithTextField(boolean popUpStartWithTextField) {
        // Only stored and returned here.
        this.popUpStartWithTextField = popUpStartWithTextField;
    }
    public Color getNormalColor() {
        return normalColor;
    }
    /**
     * Only later selection changes use a new colour; frames already painted keep theirs.
     */
    public void setNormalColor(Color normalColor) {
        this.normalColor = normalColor;
    }
    public Color getSelectColor() {
        return selectColor;
    }
    public void setSelectColor(Color selectColor) {
        this.selectColor = selectColor;
    }
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    public SelectItemChangeListener getSelectItemChangeListener() {
        return selectItemChangeListener;
    }
    public void setSelectItemChangeListener(SelectItemChangeListener selectItemChangeListener) {
        this.selectItemChangeListener = selectItemChangeListener;
    }
}
