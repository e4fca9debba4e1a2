/*
 * Presents a PageView layout through the IPageView interface. The constructor creates the PageView
 * from a context and view factory and gives it to LayoutWrap. Paging (prePage, nextPage, offsets),
 * data, model, factory and display flags all pass straight through to that one PageView, which
 * keeps the state. Only getSubViews does more than forward, refilling the child list from the page
 * view.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.awt.Dimension;
import com.chen.iui.DataVisit;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewModel;
import com.chen.iui.UiBuilder;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.impl.android.layout.PageView;

import java.util.List;

public class AndroidPageView<V extends ViewItem<D>, D> extends LayoutWrap implements IPageView<V, D> {
    private static final String TAG = "AndroidPageView";
    private final PageView<V, D> pageView;

    public AndroidPageView(UiBuilder uiBuilder, Context context, ViewFactory<V> factory) {
        super(new PageView<V, D>(context, factory), uiBuilder);
        // Typed reference to the same PageView that LayoutWrap holds as layout, so both act on one
        // object.
        pageView = (PageView<V, D>) layout;
    }

    @Override
    public void prePage() {
        pageView.prePage();
    }

    @Override
    public void nextPage() {
        pageView.nextPage();
    }

    @Override
    public int getPageCount() {
        return pageView.getPageCount();
    }

    @Override
    public int getCurrentPage() {
        return pageView.getCurrentPage();
    }

    @Override
    public void setPageViewListener(PageViewListener listener) {
        pageView.setPageViewListener(listener);
    }

    /**
     * Three setDatas overloads exist: this one takes a list of any subtype of D and has no refresh
     * flag, while the others take an array or a list together with a layoutRefresh choice.
     */
    @Override
    public void setDatas(List<? extends D> datas) {
        pageView.setDatas(datas);
    }

    @Override
    public void setDatas(D[] datas, boolean layoutRefresh) {
        pageView.setDatas(datas, layoutRefresh);
    }

    @Override
    public void setMinSize(Dimension d) {
        pageView.setMinSize(d);
    }

    @Override
    public List<D> getViewDatas() {
        return pageView.getViewDatas();
    }

    @Override
    public int getCurrentOff() {
        return pageView.getCurrentOff();
    }

    @Override
    public int getViewPrePage() {
        return pageView.getViewPrePage();
    }

    @Override
    public int getViewPerLine() {
        return pageView.getViewPerLine();
    }

    @Override
    public V getFistItemView() {
        return pageView.getFistItemView();
    }

    @Override
    public int getItemCount() {
        return pageView.getItemCount();
    }

    @Override
    public void setDatas(List<D> datas, boolean layoutRefresh) {
        pageView.setDatas(datas, layoutRefresh);
    }

    @Override
    public void setAutoFull(boolean autoFull) {
        pageView.setAutoFull(autoFull);
    }

    @Override
    public boolean showView(D data) {
        return pageView.showView(data);
    }

    @Override
    public boolean isShow(D data) {
        return pageView.isShow(data);
    }

    @Override
    public void setCurrentOff(int currentOff) {
        pageView.setCurrentOff(currentOff);
    }

    @Override
    public void setAlwaysEnd(boolean alwaysEnd) {
        pageView.setAlwaysEnd(alwaysEnd);
    }

    @Override
    protected String getLayoutName() {
        return "AndroidPageView{ size=" + pageView.getItemCount() + "}";
    }

    @Override
    public List<IView> getSubViews() {
        List<IView> subViews = super.getSubViews();
        // The list obtained from super is cleared before PageView fills it, so the result holds
        // only what PageView reports and none of what LayoutWrap put there.
        subViews.clear();
        // PageView fills the passed list in place instead of returning a new one, so the caller
        // gets back the same list object that super supplied.
        pageView.getSubViews(subViews);
        return subViews;
    }

    @Override
    public PageViewModel<D> getModel() {
        return pageView.getModel();
    }

    @Override
    public void setModel(PageViewModel<D> model) {
        pageView.setModel(model);
    }

    @Override
    public void visitCurrenPageView(DataVisit<V> visit) {
        pageView.visitCurrenPageView(visit);
    }

    @Override
    public void setViewFactory(ViewFactory<V> factory) {
        pageView.setFactory(factory);
    }

    @Override
    public ViewFactory<V> getViewFactory() {
        return pageView.getFactory();
    }

    @Override
    public void setViewCenter(boolean viewCenter) {
        pageView.setViewCenter(viewCenter);
    }
}
