/*
 * Lays out a single row of item views and pages through them by available width rather than by a
 * fixed count. syncDoLayout places items from dataOff onward while they fit, collapses every other
 * view to zero bounds, and pins a previous/next button pair at the right edge when items overflow
 * or an earlier page exists. The buttons call prePage and nextPage, which change dataOff and lay
 * out again. Page starts visited so far are kept on a stack, because a page's length depends on
 * measured widths and cannot be worked out backwards.
 */
package com.chen.ui.impl.android.layout;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.impl.android.AndroidUiBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PageLineView<V extends ViewItem<D>, D> extends BaseLayout implements ClickListener {
    private static final String TAG = "PageLineView";
    private static final int CMD_PRE_PAGE = 1;
    private static final int CMD_NEXT_PAGE = 2;

    private final ViewFactory<V> factory;//view 生产基厂
    /**
     * Holds the data in display order; views holds the item view bound to each data index, created
     * lazily and never removed, so views can be longer than viewDatas after shorter data is set.
     */
    private final List<D> viewDatas;
    private final List<V> views;

    private int xStart;
    private int yStart;

    private LineViewListener<V, D> lineViewListener;

    /**
     * Container for the two page buttons; its expected width is read once in the constructor and
     * reserved at the right edge whenever a page overflows.
     */
    private final IView more;

    private final int moreWidth;


    /**
     * Index of the first data item on the current page.
     */
    private int dataOff = 0;
    private boolean haveNext = false;
    private int nextOff = 0;//下一页第一个Item位置,即当前页显示到哪里

    /**
     * Start offsets of earlier pages, pushed by nextPage and popped by prePage.
     */
    private final Stack<Integer> offs = new Stack<Integer>();

    private ILayout left;
    private ILayout right;

    /**
     * Set by a page switch and cleared by the next layout, so onMoreViewChange fires once per
     * switch rather than on every relayout.
     */
    private boolean changed = false;


    public PageLineView(final AndroidUiBuilder ui, final ViewFactory<V> factory, final int buttonSize) {
        super(ui.getActivity());
        this.factory = factory;

        viewDatas = new ArrayList<D>(64);
        views = new ArrayList<V>(32);
        xStart = 0;
        lineViewListener = null;


        more = newPageButtonView(ui, buttonSize);
        addView(more.getContainerView());
        moreWidth = more.getExpectedSize().width;
    }

    /**
     * A null list keeps the current data and page but still lays out again; a non-null list
     * replaces the data, returns to the first page and drops the page history.
     */
    public void setDatas(final List<D> datas) {
        if (datas != null) {
            viewDatas.clear();
            viewDatas.addAll(datas);
            dataOff = 0;
            offs.clear();
        }
        syncDoLayout();
    }


    private void syncDoLayout() {
        syncDoLayout(getWidth(), getHeight());
    }

    public void syncDoLayout(int width, int height) {
        //剩余宽度不足,不自动布局
        if (width < 10) return;

        int xOff = xStart;

        final int xMargin = factory.getXMargin(width);
        final int itemHeight = factory.getItemHeight(width, height);
        final int itemAddWidth = factory.getItemWidth(width, height);

        // A non-positive item height from the factory means each item takes its own measured
        // height instead of a fixed one.
        final boolean wrapHeight = (itemHeight <= 0);

        int i = 0;
        //隐藏前几页的item项
        for (; i < dataOff; ++i) {
            final V v = views.get(i);
            final IView view = v.getView();
            setChildBounds(view.getContainerView(), 0, 0, 0, 0);
        }


        haveNext = false;
        nextOff = 0;
        for (; i < viewDatas.size(); ++i) {
            final D d = viewDatas.get(i);
            V v;
            // The pool grows one view per data index the first time that index is reached.
            if (views.size() < i + 1) {
                v = factory.newView();
                views.add(v);
                addView(v.getView().getContainerView());
            } else {
                v = views.get(i);
            }


            final IView view = v.getView();
            // Data is bound before measuring so the measured width reflects this item's content.
            v.bindViewData(d);
            view.measureSize();
            final int psizeWidth = view.getContainerView().getMeasuredWidth();


            // Example: width 300, xStart 0, xMargin 10, itemAddWidth 20, measured width 80: the
            // first item fits (0+10+80+20=110) at x 0 with width 100, the second fits
            // (110+110=220) at x 110, and the third fails (220+110=330>300).
            if (xOff + xMargin + psizeWidth + itemAddWidth <= width) {
                setChildBounds(view.getContainerView(), xOff, yStart, psizeWidth + itemAddWidth,
                        wrapHeight ? (view.getContainerView().getMeasuredHeight()) : itemHeight);
                xOff += psizeWidth + xMargin + itemAddWidth;
            } else {

                //视图不显示,最后一个设置为more显示
                haveNext = true;
                final int viewHeight = wrapHeight ? view.getContainerView().getMeasuredHeight() : itemHeight;

                // If the button no longer fits after the last shown item, that item is hidden as
                // well and becomes the first item of the next page, unless it is the page's only item.
                if (i > dataOff + 1 && (xOff + xMargin + moreWidth) > width) {
                    nextOff = i - 1;
                    final V lastView = views.get(i - 1);
                    setChildBounds(lastView.getView().getContainerView(), 0, 0, 0, 0);
                } else {
                    nextOff = i;
                }

                // The button is right-aligned and takes the height the overflowing item would have
                // had.
                setChildBounds(more.getContainerView(), width - moreWidth, yStart, moreWidth, viewHeight);
                break;
            }
        }

        //隐藏下一页所有item项
        for (; i < views.size(); ++i) {
            final V lastView = views.get(i);
            setChildBounds(lastView.getView().getContainerView(), 0, 0, 0, 0);
        }

        // The button pair stays visible on the last page of several so the user can go back;
        // updatePageButton picks enabled or disabled images for each direction.
        if (haveNext || dataOff >= 1) {
            more.setVisibility(VISIBLE);
            updatePageButton();
        } else {
            more.setVisibility(INVISIBLE);
        }

        if (lineViewListener != null) {
            lineViewListener.onRelayout();
        }

        if (changed) {
            changed = false;
            if (lineViewListener != null) {
                // Passes the first view of the newly shown page; this runs only when a page switch
                // set changed.
                lineViewListener.onMoreViewChange(views.get(dataOff), views, viewDatas);
            }
        }
    }


    public int getxStart() {
        return xStart;
    }

    public void setxStart(int xStart) {
        this.xStart = xStart;
    }

    public int getyStart() {
        return yStart;
    }

    public void setyStart(int yStart) {
        this.yStart = yStart;
    }

    public LineViewListener<V, D> getLineViewListener() {
        return lineViewListener;
    }

    public void setLineViewListener(LineViewListener<V, D> lineViewListener) {
        this.lineViewListener = lineViewListener;
    }

    public List<D> getMores() {
        return new ArrayList<D>();
    }

    /**
     * Returns the view at index 0, which belongs to the first data item, not to the first item of
     * the current page.
     */
    public V getFirstItem() {
        if (viewDatas.isEmpty() || views.isEmpty()) return null;
        return views.get(0);
    }

    public int getItemCount() {
        return viewDatas.size();
    }

    /**
     * Also assigns the left and right fields as a side effect; updatePageButton relies on them,
     * and the constructor calls this before any layout.
     */
    private IView newPageButtonView(final UiBuilder ui, final int buttonSize) {

        final ILayout line = ui.newLineLayout();
        left = newButton(ui, CMD_PRE_PAGE);
        right = newButton(ui, CMD_NEXT_PAGE);

        line.add(left.toJPanel(), new com.chen.ui.LayoutParams(buttonSize, buttonSize).setMargins(buttonSize, 0, buttonSize, 0)
                .setGravity(16));
        line.add(right.toJPanel(), new com.chen.ui.LayoutParams(buttonSize, buttonSize).setGravity(16));
        line.setBackGroundColor(0);
        return line.toJPanel();
    }

    private ILayout newButton(final UiBuilder ui, final int action) {
        final ILayout layout = ui.newFrameLayout();
        // The command constant doubles as the view id, which onClick reads to tell the two buttons
        // apart.
        layout.setId(action);
        layout.setCursor(12);
        layout.setBackImageMode((byte) 1);
        layout.setOnClickListener(this);

        return layout;
    }

    private void updatePageButton() {
        this.left.setBackGroundImage(dataOff > 0 ? "/img/left.png" : "/img/left_disable.png");
        this.right.setBackGroundImage(haveNext ? "/img/right.png" : "/img/right_disable.png");
    }


    @Override
    public void onClick(IView view) {
        final int cmd = view.getId();
        switch (cmd) {
            case CMD_PRE_PAGE:
                prePage();
                break;
            case CMD_NEXT_PAGE:
                nextPage();
                break;
        }
    }


    private void prePage() {

        // On the first page the stack is empty and the press is ignored.
        if (!offs.empty()) {

            final int off = offs.pop();
            this.dataOff = off;
            changed = true;
            syncDoLayout();
        }
    }

    private void nextPage() {

        // nextOff is reset to 0 on every layout and set only when an item overflowed, so a press
        // with nothing further to show does nothing.
        if (this.nextOff > 0) {

            this.offs.push(dataOff);
            this.dataOff = nextOff;
            changed = true;
            syncDoLayout();
        }
    }


    public int getDataOff() {
        return dataOff;
    }


    @Override
    protected void syncDoLayout(int x, int y, int width, int height) {
        syncDoLayout(width, height);
    }

    @Override
    public String toString() {
        return "PageLineView{" +
                name +
                '}';
    }
}
