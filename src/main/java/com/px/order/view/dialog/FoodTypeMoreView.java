/*
 * Shows a list of selectable items in a pop-up dialog, one page at a time, with previous-page and
 * next-page buttons underneath. The class serves as the dialog, as the view factory for its own
 * page view, as that page view's listener and as the click listener for both buttons. The
 * constructor creates the page view and the scaled sizes. initView builds the layout and registers
 * the listener. updateData replaces the items. After each page change, onInfoChange shows, hides,
 * enables or disables the buttons.
 */
package com.px.order.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ImageButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.PopUpDialog;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SelectItemView;
import com.px.view.uis.SimpleViewFactory;

import java.util.List;

public class FoodTypeMoreView extends PopUpDialog implements ViewFactory<SelectItemView>, PageViewListener, ClickListener{
    private static final String TAG = "FoodTypeMoreView";

    /**
     * Holds the items. It is created in the constructor, so updateData can feed it before initView
     * runs.
     */
    private final IPageView<SelectItemView, SelectItemData> pageView;

    /**
     * Built once and shared by every SelectItemView that newView creates.
     */
    private final Font btFont;
    private final int margin;
    private final int itemWidth;
    private final int itemHeight;

    /**
     * Used as view ids so that onClick can tell the two buttons apart.
     */
    private static final int CMD_PRE_PAGE = 1;
    private static final int CMD_NEXT_PAGE = 2;

    /**
     * These two buttons are assigned only in initView, so onInfoChange needs initView to have run
     * first.
     */
    private IImageButton prePage;
    private IImageButton nextPage;

    public FoodTypeMoreView(PxClientModuleManager context) {
        super(context.getMainViewModule());
        UiBuilder ui = context.getUiBuilder();

        pageView = ui.newPageView(this);
        btFont = ui.newScaleFont(18);
        margin = ui.scaleFont(10);
        itemWidth = ui.scaleFont(140);
        itemHeight = ui.scaleFont(38);
    }
    @Override
    public ILayout initView() {
        UiBuilder ui = uiContext.getUiBuilder();
        ILineLayout ret = ui.newVerticalLineLayout();
        // The page view takes the row's weight, so it fills the height that the button row does
        // not use.
        ret.add(pageView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10,10,10,10));

        int btWidth = ui.scaleFont(120);
        int btHeight = ui.scaleFont(40);

        prePage = new ImageButton(ui, ui.loadCImage("/img/MoreUpBtn.png"),
                ui.loadCImage("/img/MoreUpBtn2.png"), null, null);
        nextPage = new ImageButton(ui, ui.loadCImage("/img/MoreDownBtn.png"),
                ui.loadCImage("/img/MoreDownBtn2.png"), null, null);
        prePage.setId(CMD_PRE_PAGE);
        nextPage.setId(CMD_NEXT_PAGE);
        prePage.setOnClickListener(this);
        nextPage.setOnClickListener(this);

        ILineLayout btns = ui.newLineLayout();
        btns.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
        btns.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 30, 0,0,0));

        ret.add(btns, new LayoutParams().setScaleMargins(ui,0,5,0,10).setGravity(1));
        // The listener is set after the buttons exist, because onInfoChange touches them.
        pageView.setPageViewListener(this);
        return ret;
    }

    @Override
    public int getItemWidth(int width, int height) {
        // The scaled item width and the margin are passed on to SimpleViewFactory along with the
        // width the page view offers.
        return SimpleViewFactory.getItemSize(itemWidth, margin, width);
    }

    @Override
    public int getItemHeight(int width, int height) {
        return SimpleViewFactory.getItemSize(itemHeight, margin, height);
    }

    @Override
    public SelectItemView newView() {
        return new SelectItemView(uiContext.getUiBuilder(), btFont);
    }

    @Override
    public int getXMargin(int width) {
        return margin;
    }

    @Override
    public int getYMargin(int height) {
        return margin;
    }

    /**
     * The page view is given the list as is. Paging and the button states follow through
     * onInfoChange.
     */
    public void updateData(List<? extends SelectItemData> mores) {
        pageView.setDatas(mores);
    }

    @Override
    public void onInfoChange() {
        // With zero or one page, both buttons get visibility 4. Otherwise they get visibility 0
        // and are enabled by position. Pages count from 1. For example, with 3 pages and page 1
        // showing, previous is disabled and next is enabled. On page 3, next is disabled.
        if(pageView.getPageCount() < 2) {
            prePage.setVisibility(4);
            nextPage.setVisibility(4);
        } else {
            prePage.setVisibility(0);
            nextPage.setVisibility(0);
            prePage.setEnable(pageView.getCurrentPage() > 1);
            nextPage.setEnable(pageView.getPageCount() > pageView.getCurrentPage());
        }
    }

    @Override
    public void onItemWidthChange(int itemWidth) {

    }

    @Override
    public void onClick(IView v) {
        // Ids come from initView. Any other view falls through to default and does nothing.
        switch (v.getId()) {
            case CMD_PRE_PAGE:
                Log.d(TAG, "点击 菜品分类前一页");
                pageView.prePage();
                break;

            case CMD_NEXT_PAGE:
                Log.d(TAG, "点击 菜品分类后一页");
                pageView.nextPage();
                break;

            default:
                break;
        }
    }
}
