/*
 * Builds a pager control with an info label and previous/next image buttons that page an IPageView
 * by page number. Button clicks call the page view's prePage or nextPage. onInfoChange, the
 * PageViewListener callback, reads the current page and the page count. It then enables and shows
 * the buttons, writes "page/total" into the label and asks parent to lay itself out again. The
 * buttons start at visibility 4 and change only when onInfoChange or setShowButtonAllTime runs.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;

/**
 * 这是一个针对页面信息的简单控件，包含信息显示，提供上一页下一页2个按钮和翻页的功能
 * 但是页面的信息显示总是记录当前页和总页数
 */
public class PageInfoView implements ClickListener, PageViewListener {
    private static final String TAG = "PageInfoView";
    private final ILineLayout view;
    private final LayoutParams labelLayoutParams;
    private final IImageButton prePage;
    private final IImageButton nextPage;
    private final boolean showInfo;
    private final ILabel info;
    private final ILayout parent;
    private final IPageView<?, ?> pageView;
    private boolean showInfoAllTime = false;
    private boolean showButtonAllTime = false;
    private static final int CMD_PRE_PAGE = 1;
    private static final int CMD_NEXT_PAGE = 2;

    /**
     * vertical true builds the row with newLineLayout and false with newVerticalLineLayout;
     * btMargin is the gap between the two buttons.
     */
    public PageInfoView(UiBuilder ui, IPageView<?, ?> pageView, boolean showInfo, boolean vertical, ILayout parent, int btWidth, int btHeight, int btMargin) {
        this.parent = parent;
        this.showInfo = showInfo;
        view = vertical ? ui.newLineLayout() : ui.newVerticalLineLayout();
        this.pageView = pageView;
        info = ui.newLabel(" ", ui.newScaleFont(12));
        prePage = ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
        nextPage = ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
        prePage.setId(CMD_PRE_PAGE);
        nextPage.setId(CMD_NEXT_PAGE);
        prePage.setOnClickListener(this);
        nextPage.setOnClickListener(this);
        prePage.setVisibility(4);
        nextPage.setVisibility(4);
        if (vertical) {
            // The label gets default LayoutParams in this branch, which callers can adjust through
            // getLabelLayoutParams.
            view.add(info, labelLayoutParams = new LayoutParams().setScaleMargins(ui, 0, 0, 20, 0).setGravity(16));
            ILineLayout btns = ui.newLineLayout();
            // The buttons are added through getView() here, in both branches.
            btns.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
            btns.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setMargins(btMargin, 0, 0, 0));
            view.add(btns);
        } else {
            info.setHorizontalAlignment(0);
            view.add(info, labelLayoutParams = new LayoutParams(btWidth, -2).setScaleMargins(ui, 0, 0, 0, 8));
            view.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
            view.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setMargins(0, btMargin, 0, 0));
        }
    }

    public PageInfoView(UiBuilder ui, IPageView<?, ?> pageView, boolean showInfo, boolean vertical, ILayout parent) {
        // Default sizes are scaled to 50 wide and 30 high, with an 8 gap between buttons.
        this(ui, pageView, showInfo, vertical, parent, ui.scaleFont(50), ui.scaleFont(30), ui.scaleFont(8));
    }


    public PageInfoView(UiBuilder ui, IPageView<?, ?> pageView, boolean showInfo, boolean vertical, ILayout parent, int btWidth, int btHeight) {
        // Supplies a scaled button gap of 10.
        this(ui, pageView, showInfo, vertical, parent, btWidth, btHeight, ui.scaleFont(10));
    }

    /**
     * 这里你可以额外设置页面信息的显示位置和宽度
     */
    public LayoutParams getLabelLayoutParams() {
        return labelLayoutParams;
    }

    /**
     * 这里你还可以自定义页面信息
     */
    public ILabel getInfo() {
        return info;
    }

    protected int getCurrentPage() {
        return pageView.getCurrentPage();
    }

    protected int getPageCount() {
        return pageView.getPageCount();
    }


    @Override
    public void onInfoChange() {
        int page = getCurrentPage();
        int total = getPageCount();
        // Pages count from 1: previous is enabled from page 2 on, and next while page is below the
        // count, so page 3 of 5 enables both.
        prePage.setEnable(page > 1);
        nextPage.setEnable(total > page);
        // Zero or one page shows "1/1", whatever getCurrentPage returns.
        if (total < 2) {
            if (!showButtonAllTime) {
                prePage.setVisibility(4);
                nextPage.setVisibility(4);
            }
            if (showInfoAllTime) {
                info.setVisibility(0);
            } else {
                info.setVisibility(4);
            }
            updateInfo("1/1");
        } else {
            // Two or more pages set both buttons to visibility 0, whatever showButtonAllTime
            // holds.
            prePage.setVisibility(0);
            nextPage.setVisibility(0);
            if (showInfo || showInfoAllTime) {
                info.setVisibility(0);
            }
            // Example: page 3 of 5 writes "3/5".
            updateInfo(page + "/" + total);
        }
        if (parent != null) {
            parent.doLayout();
        }
    }


    /**
     * 更新页面信息,仅在showInfo=true的情况下生效
     */
    public void updateInfo(String info) {
        // With showInfo false the text is never changed here, even when showInfoAllTime makes the
        // label visible.
        if (showInfo) {
            this.info.setText(info);
        }
    }

    @Override
    public void onItemWidthChange(int itemWidth) {

    }

    @Override
    public void onClick(IView v) {
        // Any id other than CMD_PRE_PAGE goes to the next page.
        if (v.getId() == CMD_PRE_PAGE) {
            prePage();
        } else {
            nextPage();
        }
    }

    /**
     * 去到上一页
     */
    public void prePage() {
        pageView.prePage();
    }

    /**
     * 去到下一页
     */
    public void nextPage() {
        pageView.nextPage();
    }

    public ILineLayout getView() {
        return view;
    }

    /**
     * Takes effect at the next onInfoChange.
     */
    public void setShowInfoAllTime(boolean showInfoAllTime) {
        this.showInfoAllTime = showInfoAllTime;
    }

    public void setShowButtonAllTime(boolean showButtonAllTime) {
        this.showButtonAllTime = showButtonAllTime;
        // Setting false leaves the buttons as they are until onInfoChange sees fewer than two
        // pages.
        if (showButtonAllTime) {
            prePage.setVisibility(0);
            nextPage.setVisibility(0);
        }
    }

    public void setFont(Font font) {
        info.setFont(font);
    }
}
