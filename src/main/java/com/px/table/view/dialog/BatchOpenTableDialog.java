/*
 * Shows a dialog in which the user picks several tables from a given list, as the first step of
 * batch opening. A table chooser view is wrapped in a confirm dialog with cancel and next buttons.
 * When the dialog is confirmed, the selected tables and their summed counts go to the batch-open
 * input dialog. Each selected table is deselected whichever button was pressed. Fewer than two
 * chosen tables shows a toast and returns false.
 */
package com.px.table.view.dialog;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.table.view.AreaView;
import com.px.table.view.JoinTableChoosePageView;
import com.px.table.view.data.TableData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class BatchOpenTableDialog implements ConfirmListener {

    private final AreaView areaView;
    private final ClientTable[] clientTables;
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final int opType;

    /**
     * The layout is built once in the constructor and reused by both show methods, which only
     * reload the tables into it.
     */
    private ILineLayout view;
    private JoinTableChoosePageView joinTablePageView;

    public static final int TYPE_JOIN_CHOOSE_TABLE = 1;
    public static final int TYPE_JOIN_DELETE_TABLE = 2;
    public static final int TYPE_JOIN_ADD_TABLE = 3;
    public static final int TYPE_BATCH_OPEN_TABLE = 4;

    public BatchOpenTableDialog(PxClientModuleManager context, int opType, AreaView areaView, ClientTable[] clientTables) {
        this.context = context;
        this.opType = opType;
        this.areaView = areaView;
        ui = context.getUiBuilder();
        this.clientTables = clientTables;
        initView();
    }


    /**
     * The chooser fills the layout in both directions through the -1 width and height.
     */
    private void initView() {
        view = ui.newVerticalLineLayout();

        joinTablePageView = new JoinTableChoosePageView(context);
        view.add(joinTablePageView.getView(), new LayoutParams(-1, -1));
    }

    public void show() {
        // The tables are reloaded on each show, so selection flags set on the client tables are
        // what the chooser displays.
        joinTablePageView.loadTableData(clientTables);
        joinTablePageView.showTables();
        context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        ConfirmDialogView dialogView = new ConfirmDialogView(context.getMainViewModule(), "选择桌台", view)
                .setScalexMargin(40);
        dialogView.setHaveSplitLine(false);
        dialogView.setButton("取消", "下一步");
        dialogView.setBackGroundColor(0xffe6e6ec);// 对话框背景色
        dialogView.showScale(600, this);

    }

    public void show(int off) {
        joinTablePageView.loadTableData(clientTables);
        // Same as show(), except the chooser opens at the given page offset.
        joinTablePageView.showTables(off);
        context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        ConfirmDialogView dialogView = new ConfirmDialogView(context.getMainViewModule(), "选择桌台", view)
                .setScalexMargin(40);
        dialogView.setHaveSplitLine(false);
        dialogView.setButton("取消", "下一步");
        dialogView.setBackGroundColor(0xffe6e6ec);// 对话框背景色
        dialogView.showScale(600, this);

    }
    
    @Override
    public boolean onClicked(boolean ok) {
        List<TableData> tableDatas = joinTablePageView.getTableDatas();
        List<TableData> selected = new ArrayList<>();
        // A null list is treated as empty, so confirming it leads to the fewer-than-two toast.
        int size = tableDatas == null ? 0 : tableDatas.size();
        int num = 0;
        for(int i = 0;i<size;++i){
            final TableData mTableData = tableDatas.get(i);
            if(mTableData!=null){
                ClientTable clientTable = mTableData.getClientTable();
                if(clientTable.isSelected()){
                    if(ok){
                        // Table counts are summed over the selected tables, so tables with counts
                        // 4 and 6 pass 10 to the next dialog.
                        num +=clientTable.getNum();
                        selected.add(mTableData);
                    }
                    // A selected flag is always cleared here, on cancel as well as confirm, so a
                    // reopened chooser starts with no selection.
                    clientTable.setSelected(!clientTable.isSelected());
                }
            }
        }
        if(ok){
            // Deselection has already happened at this point, so a rejected confirm leaves no
            // tables selected.
            if(selected.size()<2){
                context.getMainViewModule().showToast("批量开台桌台数需大于1！");
                return false;
            }
            // The chooser's current page offset is passed on along with the selection.
            new BatchOpenTableInputDialog(context,selected,num,areaView,joinTablePageView.getCurrentOff()).show();
        }
        return true;
    }
}
