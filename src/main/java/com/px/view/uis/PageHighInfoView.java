/*
 * Builds a pager control with an info label and previous/next image buttons that page an
 * IPageHighView by item range. Button clicks call the page view's prePage or nextPage.
 * onInfoChange, the PageViewListener callback, reads the current begin, end, total and hasNext,
 * then enables the buttons and sets their visibility. It then writes text such as "21-40 共45单" and
 * asks parent to lay itself out again. The buttons start at visibility 4 and change only when
 * onInfoChange or setShowButtonAllTime runs.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageHighView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;

/**
 * 这是一个针对页面信息的简单控件，包含信息显示，提供上一页下一页2个按钮和翻页的功能
 * 页面信息显示当前的起止序号和总数
 */
public class PageHighInfoView implements ClickListener, PageViewListener {
    private static final String TAG = "PageHighInfoView";
    private final ILineLayout view;
    private final LayoutParams labelLayoutParams;
    private final IImageButton prePage;
    private final IImageButton nextPage;
    private final boolean showInfo;
    private final ILabel info;
    private final ILayout parent;
    private final IPageHighView<?, ?> pageView;
    /**
     * When true, onInfoChange keeps the info label at visibility 0 even when total is zero.
     */
    private boolean showInfoAllTime = false;
    /**
     * When true, onInfoChange does not switch the buttons to visibility 4 when total is zero.
     */
    private boolean showButtonAllTime = false;
    private static final int CMD_PRE_PAGE = 1;
    private static final int CMD_NEXT_PAGE = 2;

    /**
     * vertical true builds the row with newLineLayout and false with newVerticalLineLayout;
     * btncenter is read only when vertical is true.
     */
    public PageHighInfoView(UiBuilder ui, IPageHighView<?, ?> pageView, boolean showInfo, boolean vertical, boolean btncenter, ILayout parent, int btWidth, int btHeight, int btMargin, int lblWidth) {
        this.parent = parent;
        this.showInfo = showInfo;
        view = vertical ? ui.newLineLayout() : ui.newVerticalLineLayout();
        IFrameLayout btnLayout=ui.newFrameLayout();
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
            // Places the label and the button row as two children of one frame layout, each with
            // its own gravity and margins.
            if(btncenter){
                // labelLayoutParams is final and is assigned exactly once in each of the three
                // layout branches.
                btnLayout.add(info, labelLayoutParams = new LayoutParams(lblWidth, -2).setScaleMargins(ui, 0, 0, 20, 0).setGravity(51));
                ILineLayout btns = ui.newLineLayout();
                btns.add(prePage, new LayoutParams(btWidth, btHeight));
                btns.add(nextPage, new LayoutParams(btWidth, btHeight).setMargins(btMargin, 0, 0, 0));
                btnLayout.add(btns, new LayoutParams(-2, -2).setScaleMargins(ui, 0, 0, 20, 0).setGravity(17));
                view.add(btnLayout, new LayoutParams(-1, -2));
            }else {
                view.add(info, labelLayoutParams = new LayoutParams(lblWidth, -2).setScaleMargins(ui, 0, 0, 20, 0).setGravity(16));
                ILineLayout btns = ui.newLineLayout();
                btns.add(prePage, new LayoutParams(btWidth, btHeight));
                btns.add(nextPage, new LayoutParams(btWidth, btHeight).setMargins(btMargin, 0, 0, 0));
                view.add(btns);
            }
        } else {
            info.setHorizontalAlignment(0);
            // In this branch the label's width comes from btWidth, not lblWidth.
            view.add(info, labelLayoutParams = new LayoutParams(btWidth, -2).setScaleMargins(ui, 0, 0, 0, 8));
            view.add(prePage, new LayoutParams(btWidth, btHeight));
            view.add(nextPage, new LayoutParams(btWidth, btHeight).setMargins(0, btMargin, 0, 0));
        }
    }

    public PageHighInfoView(UiBuilder ui, IPageHighView<?, ?> pageView, boolean showInfo, boolean vertical, boolean btncenter, ILayout parent) {
        // Default sizes are scaled to 50 wide and 30 high, with an 8 gap between buttons and a
        // label width of 30.
        this(ui, pageView, showInfo, vertical, btncenter, parent, ui.scaleFont(50), ui.scaleFont(30), ui.scaleFont(8), ui.scaleFont(30));
    }


    public PageHighInfoView(UiBuilder ui, IPageHighView<?, ?> pageView, boolean showInfo, boolean vertical, boolean btncenter, ILayout parent, int btWidth, int btHeight, int lblWidth) {
        // Supplies a scaled button gap of 10.
        this(ui, pageView, showInfo, vertical, btncenter, parent, btWidth, btHeight, ui.scaleFont(10), lblWidth);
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

    protected int getCurrentBegin() {
        return pageView.currentBegin();
    }

    protected int getCurrentEnd() {
        return pageView.currentEnd();
    }

    protected int getTotal() {
        return pageView.total();
    }

    protected boolean hasNext() {
        return pageView.hasNext();
    }


    @Override
    public void onInfoChange() {
        int beginIndex = getCurrentBegin();
        int count = getCurrentEnd();
        int total = getTotal();
        boolean hasNext = hasNext();
        // On the last page, total replaces the end: begin 40, end 60, total 45 and no next page
        // show "41-45 共45单".
        if (!hasNext) {
            count = total;
        }
        // Previous is enabled only when the range does not start at item 0.
        prePage.setEnable(beginIndex > 0);
        nextPage.setEnable(hasNext);
        // With no items, begin is shown without the +1 used in the other branch.
        if (total == 0) {
            if (!showButtonAllTime) {
                prePage.setVisibility(4);
                nextPage.setVisibility(4);
            }
            if (showInfoAllTime) {
                info.setVisibility(0);
            } else {
                info.setVisibility(4);
            }
            updateInfo(beginIndex + "-" + count + " 共" + total + "单");
        } else {
            // Any non-zero total sets both buttons to visibility 0, whatever showButtonAllTime
            // holds.
            prePage.setVisibility(0);
            nextPage.setVisibility(0);
            // This branch never hides the label; if it was hidden earlier and neither flag is set,
            // it stays hidden.
            if (showInfo || showInfoAllTime) {
                info.setVisibility(0);
            }
            // Begin is zero-based, hence the +1: begin 20, end 40, total 45 with a next page show
            // "21-40 共45单".
            updateInfo((beginIndex + 1) + "-" + count + " 共" + total + "单");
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
    public void onClick(IView v) {
        // Any id other than CMD_PRE_PAGE, not only CMD_NEXT_PAGE, turns to the next page.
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
        // Setting false does not hide the buttons now; only a later onInfoChange with total zero
        // does.
        if (showButtonAllTime) {
            prePage.setVisibility(0);
            nextPage.setVisibility(0);
        }
    }

    public void setFont(Font font) {
        info.setFont(font);
    }

    @Override
    public void onItemWidthChange(int itemWidth) {

    }
}
