/*
 * Arranges item views in a grid and shows the data model one page at a time. Each layout derives
 * columns and rows from the view size and the factory's item size, grows a pool of item views to
 * one per cell, aligns the current offset to a page boundary, then binds model items to cells left
 * to right and top to bottom, hiding unused cells. Page navigation moves currentOff by one page
 * size and lays out again, while the listener hears about page-size changes, page moves and
 * item-width changes. The page size stays 0 until a layout with a large enough view has run, and
 * until then paging methods return 0.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;

import com.chen.awt.Dimension;
import com.chen.iui.DataVisit;
import com.chen.iui.DefaultPageViewModel;
import com.chen.iui.IView;
import com.chen.iui.PageViewModel;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class PageView<V extends ViewItem<D>, D> extends BaseLayout {

    private static final String TAG = "PageView";
    private ViewFactory<V> factory;
    private PageViewListener pageViewListener;

    private PageViewModel<D> model;

    /**
     * Pool of item views reused across pages; index i is always the i-th grid cell in row-major
     * order, not a fixed data item.
     */
    private final List<V> views;

    //当前页第一个item的数据位置
    private int currentOff;

    //每页显示item项数
    private int viewPrePage;
    //整个宽度向左边对齐,右边会留一点空间, false 不拉伸 true拉伸
    private boolean autoFull;
    // 上次item宽度
    private int mItemWidth;

    //一行显示item项
    private int viewPerLine;

    // true 始终显示到最后一项
    private boolean alwaysEnd = false;

    // true 数据不满一页时居中显示
    private boolean viewCenter = false;

    private Dimension minSize; //小尺寸

    public PageView(final Context context, final ViewFactory<V> factory, final PageViewModel<D> dataModel) {
        super(context);
        this.factory = factory;
        this.model = dataModel;
        views = new ArrayList<V>(128);
        mItemWidth = 0;
        autoFull = true;
    }

    public PageView(final Context context, final ViewFactory<V> factory) {
        this(context, factory, new DefaultPageViewModel<D>());
    }


    public PageViewModel<D> getModel() {
        return model;
    }

    public void setModel(PageViewModel<D> model) {
        this.model = model;
    }

    public void setPageViewListener(PageViewListener pageViewListener) {
        this.pageViewListener = pageViewListener;
    }

    public void setDatas(final List<? extends D> datas) {
        setDatas(datas, false);
    }

    /**
     * Passing keepPage false returns to the first page; an offset past the new data is clamped to
     * the last item and then aligned in layout.
     */
    private void updateView(boolean keepPage) {

        if (!keepPage) currentOff = 0;


        if (currentOff >= model.size()) {
            currentOff = Math.max(0, model.size() - 1);
        }

        // Clearing the page size makes the next checkViewSize treat the size as new and fire
        // onInfoChange even when the grid is unchanged.
        viewPrePage = 0;
        syncDoLayout();
    }

    public void setDatas(final D[] datas, boolean keepPage) {
        model.setDatas(datas);
        updateView(keepPage);
    }

    public void setDatas(final List<? extends D> datas, boolean keepPage) {
        model.setDatas(datas);
        updateView(keepPage);
    }

    private void centerLayout(int size, int xNum, int yNum, int xMargin, int yMargin, int itemWidth, int itemHeight, int width, int height) {
        //剩下几个空格, 行数,列数
        //对齐,根据空格数, 左,右,中 xOff
        //先行再列,间隔大小相等, yOff
        int viewOff = 0;
        // Centered layout always starts at the first item, because it is used only when all data
        // fits on one page.
        int dataOff = currentOff = 0;//从头排列


        // Example: 5 items, 3 columns, item 100x50, margins 10, area 400x300: 2 rows, block height
        // 2*60-10=110, block width 3*110-10=320, so rows start at x 40 and the first row at y 95;
        // the short last row starts at the same x 40.
        int dataLine = (size + xNum - 1) / xNum;
        int dataHeight = dataLine * (itemHeight + yMargin) - yMargin;
        int xInsets = Math.min(size, xNum);
        int dataWidth = xInsets * (itemWidth + xMargin) - xMargin;

        int xStart = (width - dataWidth) / 2;
        int yOff = (height - dataHeight) / 2;

        for (int j = 0; j < yNum; j++) {
            int xOff = xStart;

            for (int i = 0; i < xNum; i++) {
                final V item = views.get(viewOff);
                final IView view = item.getView();

                if (dataOff < size) {
                    view.setVisibility(VISIBLE);
                    final D d = model.get(dataOff++);
                    item.bindViewData(d);
                    setChildBounds(view.getContainerView(), xOff, yOff, itemWidth, itemHeight);
                    xOff += itemWidth + xMargin;
                } else {
                    view.setVisibility(GONE);
                }

                ++viewOff;
            }

            yOff += itemHeight + yMargin;
        }
    }


    /**
     * Relays every cell for the current page; synchronized so concurrent layout calls do not
     * interleave on views and currentOff.
     */
    protected synchronized void syncDoLayout(int width, int height) {
        if (width < 5 || height < 5) return;


        final int xMargin = factory.getXMargin(width);
        final int yMargin = factory.getYMargin(height);
        final int itemWidth = factory.getItemWidth(width, height);
        final int itemHeight = factory.getItemHeight(width, height);

        // Counts how many items fit when each one carries a trailing margin and the last margin is
        // dropped; for example width 330, item 100 and margin 10 give 340/110 = 3 columns.
        final int xNum = (width + xMargin) / (itemWidth + xMargin);
        final int yNum = (height + yMargin) / (itemHeight + yMargin);

        final int vs = xNum * yNum;
        checkViewSize(vs);
        // A view smaller than one item gives no cells, so nothing is laid out and paging stays
        // disabled.
        if (viewPrePage == 0) return;

        viewPerLine = xNum;


        final int n = this.model.size();


        //填满自动布局: 剩余像素分摊到最后几列/行,每项多加一个像素
        final int xRemain = width - (itemWidth + xMargin) * xNum + xMargin;
        // Columns after this index shift the following column by one pixel; for example 2 leftover
        // pixels with 3 columns give 0, so the third column starts at 221 instead of 220.
        final int xOffAddStart = xNum - xRemain - 1;
        final int yRemain = height - (itemHeight + yMargin) * yNum + yMargin;
        final int yOffAddStart = yNum - yRemain - 1;


        //从左往右, 先finish上方
        //alwaysEnd 始终最后一页显示到底
        if (!alwaysEnd) {
            // Normally the offset is rounded down to the start of its page, for example 8 with 6
            // per page becomes 6; with alwaysEnd the window instead ends at the last item and need
            // not start on a page boundary.
            currentOff = (currentOff / viewPrePage) * viewPrePage;
        } else {
            currentOff = Math.max(0, getItemCount() - viewPrePage);
        }
        int viewOff = 0;
        int dataOff = currentOff;
        int xOff = 0;
        int yOff = 0;


        //数据不满一页时居中布局
        if (n < viewPrePage && viewCenter) {
            this.centerLayout(n, xNum, yNum, xMargin, yMargin, itemWidth, itemHeight, width, height);
        } else

        {//从左,从上 布局 显示 itemInfo
            for (int j = 0; j < yNum; j++) {
                for (int i = 0; i < xNum; i++) {
                    final V item = views.get(viewOff);
                    final IView view = item.getView();

                    if (dataOff < n) {
                        view.setVisibility(VISIBLE);
                        final D d = model.get(dataOff++);
                        item.bindViewData(d);
                        setChildBounds(view.getContainerView(), xOff, yOff, itemWidth, itemHeight);
                        xOff += itemWidth + xMargin;

                        if (autoFull && i > xOffAddStart) {
                            xOff++;
                        }
                    } else {
                        view.setVisibility(GONE);
                    }

                    ++viewOff;
                }
                yOff += itemHeight + yMargin;

                if (autoFull && j > yOffAddStart) {
                    yOff++;
                }
                xOff = 0;

            }
        }


        // The listener hears the width on the first successful layout too, since the stored width
        // starts at 0.
        if (mItemWidth != itemWidth) {
            mItemWidth = itemWidth;

            if (pageViewListener != null) {
                pageViewListener.onItemWidthChange(itemWidth);
            }
        }
    }


    public int prePage() {

        if (viewPrePage < 1) return 0;


        // Stepping back from a partly filled position clamps at 0; the returned page number is
        // computed after the move.
        if (currentOff > 0) {

            currentOff -= viewPrePage;
            if (currentOff < 0) {
                currentOff = 0;
            }
            syncDoLayout(getWidth(), getHeight());

            onInfoChange();
        }
        return getCurrentPage();
    }

    public int nextPage() {
        if (viewPrePage < 1) return 0;

        // Moves only when at least one item lies beyond the current page, so the last page is
        // never skipped past.
        if ((currentOff + viewPrePage) < model.size()) {

            currentOff += viewPrePage;
            syncDoLayout();
            onInfoChange();
        }

        return getCurrentPage();
    }

    public int getCurrentPage() {
        if (viewPrePage < 1) return 0;
        // Page numbers are 1-based, so offset 0 is page 1.
        return (currentOff / viewPrePage) + 1;
    }

    public int getPageCount() {

        if (viewPrePage < 1) return 0;

        final int n = model.size();
        // Rounds up and counts an empty model as one page: 10 items at 4 per page give 3 pages, 8
        // give 2, 0 give 1.
        int ret = n / viewPrePage;
        if (ret == 0 || (n % viewPrePage != 0)) {
            ++ret;
        }

        return ret;
    }

    public int getItemCount() {
        return model.size();
    }

    /**
     * Makes the pool at least viewSize long and hides views beyond the current grid, which remain
     * from an earlier larger layout.
     */
    private void checkViewSize(final int viewSize) {
        if (viewPrePage != viewSize) {
            viewPrePage = viewSize;
            onInfoChange();
        }

        while (views.size() < viewSize) {
            final V item = factory.newView();
            views.add(item);
            addView(item.getView().getContainerView());
        }


        for (int i = viewSize; i < views.size(); ++i) {
            final V item = views.get(i);
            item.getView().setVisibility(GONE);
        }
    }

    private void onInfoChange() {
        if (pageViewListener != null) {
            pageViewListener.onInfoChange();
        }
    }

    //返回第一个V 对应值
    public D getFistItemData() {
        // Returns the first item of the whole model, not of the current page.
        return model.size() > 0 ? model.get(0) : null;
    }


    /**
     * 返回当前页第一个V实例的值
     * @return D
     */
    public D getCurrentFistItemData() {
        return (currentOff >= 0) && model.size() > currentOff ? model.get(currentOff) : null;
    }

    public V getFistItemView() {
        return model.size() > 0 && views.size() > 0 ? views.get(0) : null;
    }


    public void setAutoFull(boolean b) {
        autoFull = b;
    }

    //切换到d所在页,页码变化时返回true
    public boolean showView(final D d) {
        // Only updates currentOff and notifies the listener; it does not call syncDoLayout, so the
        // grid changes on the next layout.
        final int off = this.model.indexOf(d);
        if (off >= 0 && viewPrePage > 0) {
            final int p = off / viewPrePage;
            final int off2 = p * viewPrePage;

            if (off2 != this.currentOff) {
                this.currentOff = off2;
                onInfoChange();
                return true;
            }
        }
        return false;
    }

    public boolean isShow(final D d) {
        if (d == null) return false;
        // Matches by reference against the views bound on the current page, stopping at the page
        // size, the pool size or the remaining data, whichever is smallest.
        for (int i = 0; i < viewPrePage && i < this.views.size() && i < this.model.size() - this.currentOff; ++i) {
            final V v = views.get(i);
            if (v.getViewData() == d) return true;
        }
        return false;
    }

    public int getViewPrePage() {
        return viewPrePage;
    }

    public List<D> getViewDatas() {
        return model.getDatas();
    }

    public int getCurrentOff() {
        return currentOff;
    }


    @Override
    protected void syncDoLayout(int x, int y, int width, int height) {
        syncDoLayout(width, height);
    }

    public void setMinSize(Dimension minSize) {
        this.minSize = minSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A set minSize replaces normal measuring, so this view asks for that fixed size whatever
        // the parent offers.
        if (minSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(minSize.width, minSize.height);
        }

    }


    /**
     * 始终显示到最后一项
     * @param alwaysEnd boolean
     */
    public void setAlwaysEnd(boolean alwaysEnd) {
        this.alwaysEnd = alwaysEnd;
    }

    public void getSubViews(final List<IView> subViews) {
        final List<V> mViews = this.views;
        for (int i = 0; i < mViews.size(); i++) {
            final V v = mViews.get(i);
            subViews.add(v.getView());
        }
    }


    private void syncDoLayout() {
        syncDoLayout(getWidth(), getHeight());
    }


    public void setCurrentOff(int currentOff) {
        // The layout that follows rounds the offset down to its page start unless alwaysEnd is
        // set.
        this.currentOff = currentOff;
        syncDoLayout();
    }


    public void visitCurrenPageView(final DataVisit<V> visit) {
        int len = Math.min(viewPrePage, this.views.size());
        // If currentOff lies past the data the length goes negative and nothing is visited.
        len = Math.min(len, this.model.size() - this.currentOff);
        for (int i = 0; i < len; i++) {

            final V itemState = views.get(i);
            if (itemState != null) {
                visit.visit(itemState);
            }
        }
    }

    public int getViewPerLine() {
        return viewPerLine;
    }


    @Override
    public String toString() {
        return "PageView{" +
                name +
                '}';
    }

    public ViewFactory<V> getFactory() {
        return factory;
    }

    public void setFactory(ViewFactory<V> factory) {
        this.factory = factory;
    }

    public void setViewCenter(boolean b) {
        viewCenter = b;
    }
}
