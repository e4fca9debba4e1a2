/*
 * Shows the print template settings page: a header with an add button and a search field, above a
 * table of templates and a page info bar. Construction builds the layout, then queues this view as
 * a client task. doTask loads the templates into models and posts run to the UI thread, and run
 * filters them into datas for the table. Typing in the search box stores the filter and calls run
 * again on the models already loaded, so searching never refetches. The class is also the table's
 * row factory, building each PrintModelView the table asks for.
 */
package com.px.more.view.set.print;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.ImageInput;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.TableView;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.print.module.PrintModel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class PrintModuleSetView extends SimpleViewFactory<PrintModelView>
        implements BottomView, PermissionClientTask, ClickListener, Runnable {
    private final static int CMD_ADD_PRINT_MODEL = 1;
    private final static String TAG = "PrintModuleSetView";

    private final List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
    /**
     * Latest template list from doTask. It stays null until the first load finishes, and run then
     * leaves the table empty.
     */
    private PrintModel[] models;
    private final SimplePreCheckTask task;
    /**
     * Reused row list, cleared and refilled on every run rather than replaced.
     */
    private final List<PrintModelData> datas;
    private final ILayout view;
    private final Font labelFont;
    private TableView<PrintModelView, PrintModelData> table;
    private final MoreMainView moreMainView;
    private String filter = null;
    /**
     * One eight-slot writer shared by every PrintModelData row built in run.
     */
    private final StringArrayWriter dataWriter;

    public PrintModuleSetView(MoreMainView moreMainView, SimplePreCheckTask task) {
        super(0, 50, 0, 0);
        this.task = task;
        datas = new ArrayList<PrintModelData>(64);
        final UiBuilder ui = moreMainView.getContext().getUiBuilder();
        view = ui.newVerticalLineLayout();
        labelFont = ui.newScaleFont(14);
        this.moreMainView = moreMainView;
        dataWriter = new StringArrayWriter(new String[8]);
        // initView must come before reloadData, because run, posted once the load finishes, writes
        // into the table that initView creates.
        initView();
        reloadData();
    }

    public void show() {
        moreMainView.showBottomView(this);
    }

    private void initView() {
        final UiBuilder ui = moreMainView.getContext().getUiBuilder();
        final IFrameLayout top = ui.newFrameLayout();
        final int height = ui.scaleFont(40);
        final PressButton pressButton = new PressButton(ui, new Color(0xFFED8D03), "　添加模版　", CMD_ADD_PRINT_MODEL);
        pressButton.setClickListener(this);
        top.add(pressButton.getView(), new LayoutParams(-2, height));
        final ITextField searchInput = ui.newTextField("", "模版名称/模版类型");
        searchInput.setEditFilter(new LengthEditFilter(16));
        searchInput.setEmptyColor(Color.GRAY);
        searchInput.setFont(ui.newScaleFont(20));
        searchInput.setEmptyBackGround(true);
        searchInput.addEditListener(new EditListener() {
            @Override
            public void onUpdate(ITextField textField) {
                updateFilter(searchInput.getText());
            }
        });
        top.add(new ImageInput(ui, "/img/Search_ico.png", searchInput, height).getView(),
                new LayoutParams(ui.scaleFont(300), height).setGravity(5));
        view.add(top, new LayoutParams(-1, -2));
        addPage(ui, view);
    }

    /**
     * Builds the seven-column table and, only when the table pages, a PageInfoView in the frame
     * below it. The number column is as wide as the text 88888 in labelFont plus 2, which is
     * enough for five-digit row numbers.
     */
    private void addPage(final UiBuilder ui, final ILayout center) {
        //-------------------------------------- 表格的头部区域------------------------------------------------------------------------
        columnInfos.add(new ColumnInfo("序号", 0, ui.newLabel("88888", labelFont).getExpectedSize().width + 2));
        columnInfos.add(new ColumnInfo("模版名称", 2, 0));
        columnInfos.add(new ColumnInfo("模版类型", 2, 0));
        columnInfos.add(new ColumnInfo("模版尺寸", 1, 0));
        columnInfos.add(new ColumnInfo("打印机类型", 1, 0));
        columnInfos.add(new ColumnInfo("元素个数", 1, 0));
        columnInfos.add(new ColumnInfo("操作", 2, 200));
        table = new TableView<>(ui, this, ui.newScaleFont(16), columnInfos, 0x99999999, 0xAAFFFFFF);
        center.add(table.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 0));
        IFrameLayout frame = ui.newFrameLayout();
        //设置分页点
        if (table.isPageView()) {
            final IPageView<PrintModelView, PrintModelData> pv = table.getPageView().getPageView();
            final PageInfoView info = new PageInfoView(ui, pv, true, true, frame, ui.scaleFont(100),
                    ui.scaleFont(50)) {
                private int pageSize = -1;

                @Override
                public void onInfoChange() {
                    if (pageSize != pv.getViewPrePage()) {
                        pageSize = pv.getViewPrePage();
                    }
                    super.onInfoChange();
                }

                @Override
                public void updateInfo(final String info) {
                    // Appends the table's total item count to the page text, so a table of 37
                    // templates ends its info with 共37条.
                    super.updateInfo(info + "　共" + table.getPageView().getItemCount() + "条");
                }
            };
            info.setShowInfoAllTime(true);
            info.setFont(ui.newScaleFont(16));
            table.getPageView().setPageViewListener(info);
            frame.add(info.getView());
        }
        center.add(frame, new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
    }

    @Override
    public String getTitle() {
        return "打印模版设置";
    }

    @Override
    public void showOn(final IFrameLayout bottom) {
        // Clears whatever the bottom area held so this page is its only content, then lays it out
        // again.
        bottom.removeAll();
        bottom.add(view, new LayoutParams(-1, -1).setScaleMargins(moreMainView.getContext().getUiBuilder(), 10, 10, 10, 10));
        bottom.doLayout();
    }

    @Override
    public void onClose() {

    }

    @Override
    public int doTask(final PxClient pc, final int action) {
        // task is optional; when it is present, its permission is upgraded on the client before
        // the list is fetched.
        if (task != null) {
            task.upgradePermission(pc);
        }
        models = pc.getPrintClient().listPrintModel(0, Integer.MAX_VALUE);
        // The table is filled on the UI thread: invokeLater runs run, which rebuilds the rows from
        // the models just stored.
        moreMainView.getContext().getUiBuilder().invokeLater(this);
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {

    }

    @Override
    public void onClick(final IView view) {
        // Only the add-template id is handled; any other id falls through with no effect.
        switch (view.getId()) {
            case CMD_ADD_PRINT_MODEL:
                new AddPrintModelView(this).show();
                break;
        }
    }

    /**
     * Called from the search field's edit listener; run filters the loaded models at once, with no
     * server request.
     */
    private void updateFilter(final String filter) {
        this.filter = filter;
        run();
    }

    @Override
    public PrintModelView newView() {
        // Each row view gets the column list and its size minus one, which is 6 for the seven
        // columns defined in addPage.
        return new PrintModelView(moreMainView.getContext().getUiBuilder(), labelFont, columnInfos.size() - 1, columnInfos);
    }

    @Override
    public int getItemWidth(final int width, final int height) {
        return width;
    }

    @Override
    public int getItemHeight(final int width, final int height) {
        return moreMainView.getContext().getUiBuilder().scaleFont(50);
    }

    @Override
    public void run() {
        // models is read once into a local, so the loop works on one array even if doTask replaces
        // the field.
        final PrintModel[] mModels = models;

        datas.clear();
        if (mModels != null) {
            for (int i = 0; i < mModels.length; i++) {
                final PrintModel model = mModels[i];
                if (checkModel(model)) {
                    // Row numbers count only accepted models: with models A, B and C where only A
                    // and C match, A gets 1 and C gets 2.
                    datas.add(new PrintModelData(this, model, datas.size() + 1, dataWriter));
                }
            }
        }
        table.setDatas(datas);
    }

    private boolean checkModel(final PrintModel model) {
        // Null entries are dropped. A filter that StringTool.isEmpty reports empty keeps every
        // model; otherwise a model stays when its name or type name contains the filter as a
        // case-sensitive substring.
        return (model != null) && (StringTool.isEmpty(filter) ||
                (model.getName().contains(filter) || model.getRtypeName().contains(filter)));
    }

    public PxClientModuleManager getContext() {
        return moreMainView.getContext();
    }

    /**
     * Queues this view on the client task module so that doTask runs there. It is final because
     * the constructor calls it, so no subclass override can run during construction.
     */
    public final void reloadData() {
        moreMainView.getContext().getClientTaskModule().addClientTask(this);
    }

    public MoreMainView getMoreMainView() {
        return moreMainView;
    }
}
