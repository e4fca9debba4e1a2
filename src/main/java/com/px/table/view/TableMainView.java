/*
 * Assembles the table screen as a vertical stack: a top bar with the area view and a search field,
 * the table page in the middle, and a bottom bar. The constructor order matters, because addTop
 * creates the TablePageView and AreaView that addCenter, addBottom and the final setAreaView call
 * rely on. onShow and onClose pair up to register and remove event listeners and the key
 * dispatcher. While the screen is shown, updateServiceChargeTime queues this object through
 * invokeLater, and run then refreshes the page's service-charge minutes.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.px.client.module.PxClientModuleManager;
import com.px.table.view.dialog.OpTableDialog;

/**
 * 餐台主页面
 */
public class TableMainView implements RightViewGeter, Runnable {
    private static final String TAG = "TableMainView";

    private final ILineLayout view;
    private final PxClientModuleManager context;
    private TablePageView tablePageView;
    private ITextField searchInput;
    private AreaView areaView;
    /**
     * True between onShow and onClose; updateServiceChargeTime queues nothing while it is false.
     */
    private boolean showed = false;
    private final TableViewModuleImpl tableViewModuleImpl;

    public TableMainView(PxClientModuleManager context, TableViewModuleImpl tableViewModuleImpl) {
        this.tableViewModuleImpl = tableViewModuleImpl;
        view = context.getUiBuilder().newVerticalLineLayout();
        this.context = context;
        // initView must run before setAreaView, since both tablePageView and areaView are created
        // inside addTop.
        initView();
        tablePageView.setAreaView(areaView);
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    private void initView() {
        final UiBuilder uiBuilder = context.getUiBuilder();

        addTop(uiBuilder);
        addCenter();
        addBottom();
    }

    /**
     * A protected factory lets a subclass supply its own page view; it is called once, from
     * addTop, before AreaView or the bottom bar receive the page.
     */
    protected TablePageView newTablePageView(PxClientModuleManager context) {
        return new TablePageView(context, this);
    }

    private void addTop(UiBuilder ui) {
        // The page view is made first because AreaView, the center and the bottom bar all take it.
        tablePageView = newTablePageView(context);
        ILayout top = ui.newLineLayout();
        final TableTopView topView = new TableTopView(context, top);

        areaView = new AreaView(context, tablePageView, topView);
        top.add(areaView.getView(), new LayoutParams(-1, -1).setWeight(1));
        searchInput = ui.newTextField("", "输入餐台搜索");
        searchInput.setEmptyColor(Color.GRAY);
        searchInput.setEmptyBackGround(true);
        searchInput.setFont(ui.newScaleFont(16));
        searchInput.setInputType(1);
        // Each edit passes the field's current text to the page's filter.
        searchInput.addEditListener(new EditListener() {
            @Override
            public void onUpdate(ITextField textField) {
                String text = searchInput.getText();
                if("输入餐台搜索" != text) {
                    tablePageView.onFilterChanged(text);
                }
            }
        });
        // The search box has a scaled width of 220 and a scaled left margin of 10, placed after
        // the area view, which has weight 1.
        LayoutParams lp = new LayoutParams(ui.scaleWidth(220), -1).setMargins(ui.scaleWidth(10), 0, 0, 0);

        final ILayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(0XFF464558);
        final ILayout input = ui.newLineLayout();
        input.setBackGroundColor(0XCCFFFFFF);
        int imgSize = ui.scaleFont(30), margin = ui.scaleFont(5);
        input.add(ui.newLayoutLabel("/img/table/search.png").toJPanel(), new LayoutParams(imgSize, imgSize).setGravity(16).setMargins(margin, margin, margin, margin));
        input.add(searchInput, new LayoutParams(0, -2).setGravity(16).setWeight(1));
        margin = ui.scaleFont(6);
        frame.add(input.toJPanel(), new LayoutParams(-1, -1).setMargins(margin, margin ,margin,margin));
        top.add(frame.toJPanel(), lp);

        // top is handed to TableTopView, and that view, not top itself, goes into the stack at
        // scaled height 60.
        view.add(topView.getView(), new LayoutParams(-1, ui.scaleHeight(60)));
    }

    private void addCenter() {
        view.add(tablePageView.getView(), new LayoutParams(-1, 0).setWeight(1));
    }

    private void addBottom() {
        TableBottomView tableBottomView = new TableBottomView(context, tablePageView, areaView);
        view.add(tableBottomView.getView(), new LayoutParams(-1, context.getUiBuilder().scaleHeight(60)));
    }

    public void focusSearch() {
        searchInput.requestViewFocus();
    }

    public void onTableAction() {
        tablePageView.onTableAction();
    }

    public void switchTable() {
        new OpTableDialog(context, 1).show();
    }

    public void mergeTable() {
        new OpTableDialog(context, 2).show();
    }

    @Override
    public void onShow() {
        showed = true;
        //注册事件监听
        context.getClientEventModule().addListener(142, tablePageView);
        // Listeners for 142 and 302 are added on every show, and onClose removes both.
        context.getClientEventModule().addListener(302, tablePageView);
        // Each show starts from an empty search, then reloads tables and areas, sets the
        // background and installs a new TableKeyEventDispatcher, which onClose clears by passing
        // null.
        searchInput.setText("");
        tablePageView.loadTableData();
        areaView.loadAreaData();
        context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        context.getMainViewModule().setKeyEventDispatcher(new TableKeyEventDispatcher(this));
        context.getClientTableModule().updateNotBill();
        //餐厅信息
        showCxtInfoView();
    }

    public void showCxtInfoView() {
        // Each call registers a new CxtInfoView for event 170, replacing the previous one.
        context.getClientEventModule().removeListener(170, CxtInfoView.class);
        context.getClientEventModule().addListener(170, new CxtInfoView(context));
    }

    @Override
    public void onClose() {
        showed = false;
        //移除事件监听
        context.getClientEventModule().removeListener(142, tablePageView);
        context.getClientEventModule().removeListener(302, tablePageView);
        context.getMainViewModule().setKeyEventDispatcher(null);
    }

    @Override
    public IView getView() {
        return view;
    }

    public void showQrCode() {
        tablePageView.showQrCode();
    }

    /**
     * Returns a new main view built by the module rather than this one, so a reload rebuilds every
     * part.
     */
    @Override
    public RightViewGeter reLoad() {
        return tableViewModuleImpl.newTableMainView();
    }

    public void updateServiceChargeTime() {
        if(showed) {
            // The page refresh is queued through the builder's invokeLater instead of running on
            // the calling thread.
            context.getUiBuilder().invokeLater(this);
        }
    }

    @Override
    public void run() {
        tablePageView.updateServiceChargeTime();
    }

    /**
     * This and the next two methods pass not-billed values and the layout call straight through to
     * the page view.
     */
    public void setNotBillMoneyCount(String value) {
        tablePageView.setNotBillMoneyCount(value);
    }

    public void setNotBillMoneyNum(String value) {
        tablePageView.setNotBillMoneyNum(value);
    }

    public void setNotBillMoneyDoLayout() {
        tablePageView.setNotBillMoneyDoLayout();
    }

    public AreaView getAreaView() {
        return areaView;
    }

}
