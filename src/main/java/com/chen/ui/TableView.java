/*
 * Builds a table widget: a vertical layout whose first child is a header row of column titles and
 * whose second is a PageViewData body filled from a ViewFactory. The shorter constructors fill in
 * defaults and delegate to one of two full constructors. Both build the same header and differ
 * only in whether an isChain flag reaches PageViewData.newPageView. Callers then push rows through
 * setDatas or updatePageView, each of which notifies the body that its data changed, and getView
 * returns the root for embedding.
 */
package com.chen.ui;

import com.chen.awt.Font;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;

import java.util.List;

public class TableView<V extends ViewItem<D>, D> {

    private static final String TAG = "TableView";
    /**
     * Root vertical layout that holds the header row first and the data body second; getView hands
     * it out.
     */
    private final ILineLayout view;
    /**
     * Header row with one child per ColumnInfo, in list order.
     */
    private final ILineLayout title;
    /**
     * Body holding the rows; every data update in this class goes through it.
     */
    private final PageViewData<V, D> pageView;

    public TableView(UiBuilder ui, ViewFactory<V> factory, Font titleFont, List<ColumnInfo> columnInfos) {
        // Defaults: header color 0xAAFFFFFF, body color 0, no custom wheel listener and no forced
        // page view.
        this(ui, factory, titleFont, columnInfos, 0xAAFFFFFF, 0);
    }

    public TableView(UiBuilder ui, ViewFactory<V> factory, Font titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor) {
        // Resolves to the constructor taking a MouseWheelListener and then forcePageView, because
        // null cannot bind to the boolean isChain parameter of the other eight-argument
        // constructor.
        this(ui, factory, titleFont, columnInfos, titleColor, pageViewColor, null, false);
    }

    public TableView(UiBuilder ui, ViewFactory<V> factory, Font titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor, MouseWheelListener mouseWheelListener) {
        this(ui, factory, titleFont, columnInfos, titleColor, pageViewColor, mouseWheelListener, false);
    }

    public TableView(UiBuilder ui, ViewFactory<V> factory, Font titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor, boolean isChain, MouseWheelListener mouseWheelListener) {
        // The argument order flips here: isChain comes before the listener in this signature but
        // is forwarded last, with forcePageView fixed to false.
        this(ui, factory, titleFont, columnInfos, titleColor, pageViewColor, mouseWheelListener, false, isChain);
    }

    public TableView(UiBuilder ui, ViewFactory<V> factory, Font titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor, MouseWheelListener mouseWheelListener, boolean forcePageView) {
        view = ui.newVerticalLineLayout();
        title = ui.newLineLayout();
        title.setBackGroundColor(titleColor);
        view.add(title.toJPanel(), new LayoutParams(-1, -2));
        int size = columnInfos.size();
        for (int i = 0; i < size; i++) {
            final ColumnInfo column = columnInfos.get(i);
            ILabel label = ui.newLabel(column.getTitle(), titleFont);
            label.setHorizontalAlignment(0);
            // A column with a title listener gets a clickable row, and one without gets a bare
            // label.
            final TableTitleListener titleListener = column.getTableTitleListener();
            LayoutParams lp = column.newLayoutParams(-1).setMargins(5, 10, 5, 10);
            if (titleListener != null) {
                final ILineLayout line = ui.newLineLayout();
                line.setBackGroundColor(0);
                // One listener instance is shared by the row, the label and the arrow button. A
                // click on any of them reports the column title and this row layout to the
                // column's TableTitleListener.
                ClickListener listener = new ClickListener() {
                    @Override
                    public void onClick(com.chen.iui.IView view) {
                        titleListener.onTitleClicked(column.getTitle(), line);
                    }
                };
                line.setOnClickListener(listener);
                label.setOnClickListener(listener);
                line.add(label, new LayoutParams(0, -2).setWeight(1).setGravity(16));
                IImageButton listButton = ui.newImageButton("/img/down-arrow-gry.png", null, null);
                listButton.setOnClickListener(listener);
                line.add(listButton.getView(), new LayoutParams(ui, 14, 9).setGravity(16));
                title.add(line.toJPanel(), lp);
            } else {
                // Height is overwritten only in this branch; the listener branch keeps the height
                // that newLayoutParams(-1) produced, with the same margins.
                lp.height = -2;
                title.add(label, lp);
            }
        }
        // forcePageView skips the static factory and always wraps a page view from ui.newPageView.
        // Otherwise PageViewData.newPageView decides, so isPageView may come out false.
        pageView = forcePageView ? new PageViewData<V, D>(ui.newPageView(factory)) : PageViewData.newPageView(ui, factory);
        pageView.setBackGroundColor(pageViewColor);
        view.add(pageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        // The wheel listener is attached only to a real page view, so when the body is not one the
        // mouseWheelListener argument goes unused. With a null argument, a PageMouseWhellListener
        // bound to the same page view is installed.
        if (pageView.isPageView()) {
            IPageView<V, D> pv = pageView.getPageView();
            pv.addMouseWheelListener(mouseWheelListener == null ? new PageMouseWhellListener(pv) : mouseWheelListener);
        }
    }

    /**
     * Same header construction as the constructor above; the only difference is that isChain is
     * passed to PageViewData.newPageView when forcePageView is false.
     */
    public TableView(UiBuilder ui, ViewFactory<V> factory, Font titleFont, List<ColumnInfo> columnInfos, int titleColor, int pageViewColor, MouseWheelListener mouseWheelListener, boolean forcePageView, boolean isChain) {
        view = ui.newVerticalLineLayout();
        title = ui.newLineLayout();
        title.setBackGroundColor(titleColor);
        view.add(title.toJPanel(), new LayoutParams(-1, -2));
        int size = columnInfos.size();
        for (int i = 0; i < size; i++) {
            final ColumnInfo column = columnInfos.get(i);
            ILabel label = ui.newLabel(column.getTitle(), titleFont);
            label.setHorizontalAlignment(0);
            final TableTitleListener titleListener = column.getTableTitleListener();
            LayoutParams lp = column.newLayoutParams(-1).setMargins(5, 10, 5, 10);
            if (titleListener != null) {
                final ILineLayout line = ui.newLineLayout();
                line.setBackGroundColor(0);
                ClickListener listener = new ClickListener() {
                    @Override
                    public void onClick(com.chen.iui.IView view) {
                        titleListener.onTitleClicked(column.getTitle(), line);
                    }
                };
                line.setOnClickListener(listener);
                label.setOnClickListener(listener);
                line.add(label, new LayoutParams(0, -2).setWeight(1).setGravity(16));
                IImageButton listButton = ui.newImageButton("/img/down-arrow-gry.png", null, null);
                listButton.setOnClickListener(listener);
                line.add(listButton.getView(), new LayoutParams(ui, 14, 9).setGravity(16));
                title.add(line.toJPanel(), lp);
            } else {
                lp.height = -2;
                title.add(label, lp);
            }
        }
        pageView = forcePageView ? new PageViewData<V, D>(ui.newPageView(factory)) : PageViewData.newPageView(ui, factory, isChain);
        pageView.setBackGroundColor(pageViewColor);
        view.add(pageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        if (pageView.isPageView()) {
            IPageView<V, D> pv = pageView.getPageView();
            pv.addMouseWheelListener(mouseWheelListener == null ? new PageMouseWhellListener(pv) : mouseWheelListener);
        }
    }


    public IView getView() {
        return view;
    }

    /**
     * Replaces the body's data, then notifies and repaints so the new rows show at once.
     */
    public void setDatas(List<D> datas) {
        pageView.setDatas(datas, false);
        pageView.notifyDataSetChanged();
        pageView.repaint();
    }

    /**
     * Same steps as the list overload, but without the explicit repaint call.
     */
    public void setDatas(D[] datas) {
        pageView.setDatas(datas, false);
        pageView.notifyDataSetChanged();
    }

    public PageViewData<V, D> getPageView() {
        return pageView;
    }

    /**
     * For data changed in place: notifies and repaints without replacing the data.
     */
    public void updatePageView() {
        pageView.notifyDataSetChanged();
        pageView.repaint();
    }

    /**
     * Tells whether the body ended up as a page view, which the non-forced constructors leave to
     * PageViewData.
     */
    public final boolean isPageView() {
        return pageView.isPageView();
    }
}
