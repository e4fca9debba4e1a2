/*
 * Wraps a paged item view with a caption label and, when enabled, a page-info control, all placed
 * in one line layout that runs vertically or horizontally. The shorter constructors fill in
 * defaults and end in the full constructor. That constructor builds the PageViewData and wires the
 * PageInfoView as the page view's listener, alongside a mouse-wheel listener. It then adds the
 * label, the list and the control to the layout in that order. Later calls to setDatas and
 * updatePageView go straight to the shared PageViewData, while setLabel lays out the container
 * again.
 */
package com.px.view.uis;

import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.List;

public class PageViewWithButton<V extends ViewItem<D>, D> {
    private static final String TAG = "PageViewWithButton";

    private final PageViewData<V, D> pageView;
    private final ILineLayout view;
    private final ILabel label;

    public PageViewWithButton(UiBuilder ui, String label, ViewFactory<V> factory) {
        // Defaults to a horizontal layout, a label font scaled from 16 and the built-in label
        // margins, with the page-info control shown.
        this(ui, label, factory, false, ui.scaleFont(16), null);
    }

    public PageViewWithButton(UiBuilder ui, String labelStr, ViewFactory<V> factory, boolean vertical, int labelSize, LayoutParams labelParams) {
        this(ui, labelStr, factory, vertical, labelSize, labelParams, true);
    }

    public PageViewWithButton(UiBuilder ui, String labelStr, ViewFactory<V> factory, boolean vertical, int labelSize, LayoutParams labelParams, boolean showButton) {
        this.view = vertical ? ui.newVerticalLineLayout() : ui.newLineLayout();

        this.pageView = PageViewData.newPageView(ui, factory);
        // bts stays null unless showButton is true and PageViewData actually holds a page view; in
        // that case nothing is added after the list.
        PageInfoView bts = null;
        if (showButton) {
            if (pageView.isPageView()) {
                IPageView<V, D> pv = pageView.getPageView();
                bts = new PageInfoView(ui, pv, !vertical, vertical, null);
                // Registering bts as the page view's listener ties the control to this view, and
                // the wheel listener pages the same view.
                pv.setPageViewListener(bts);
                pv.addMouseWheelListener(new PageMouseWhellListener(pv));
            }
        }
        this.pageView.setBackGroundColor(0);

        this.label = ui.newLabel(labelStr, ui.getDefaultLabelColor(), labelSize);

        if (vertical) {
            view.add(label, labelParams == null ? new LayoutParams().setScaleMargins(ui, 15, 15, 0, 8) : labelParams);
            // Weight 1 gives the list whatever space the label and the control leave along the
            // layout's direction.
            view.add(pageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
            if (bts != null) {
                view.add(bts.getView(), new LayoutParams().setGravity(1).setMargins(0, 8, 0, 5));
            }
        } else {
            view.add(label, labelParams == null ? new LayoutParams().setScaleMargins(ui, 0, 0, 10, 0) : labelParams);
            view.add(pageView.toJPanel(), new LayoutParams(0, -1).setWeight(1));
            if (bts != null) {
                view.add(bts.getView(), new LayoutParams().setGravity(16).setMargins(8, 0, 0, 0));
            }
        }
    }

    public void setDatas(List<D> datas) {
        pageView.setDatas(datas);
    }

    public void setDatas(D[] datas, boolean keepPage) {
        pageView.setDatas(datas, keepPage);
    }

    public void setLabel(String labelStr) {
        label.setText(labelStr);
        // Laying out again after setText lets the container adapt to a label whose text length
        // changed.
        view.doLayout();
    }

    public ILineLayout getView() {
        return view;
    }

    public IPageView<V, D> getPageView() {
        return pageView.getPageView();
    }

    public void updatePageView() {
        // Notifies before repainting so the repaint draws the updated data.
        pageView.notifyDataSetChanged();
        pageView.repaint();
    }

    public final boolean isPageView() {
        return pageView.isPageView();
    }
}
