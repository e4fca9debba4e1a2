/*
 * Lets the user pick tables to join into a new group, to remove from an existing group or to add
 * to one, with the option constant choosing the mode. show loads candidate tables into a
 * JoinTableChoosePageView and opens a confirm dialog. Either button first reads and clears the
 * selection into tableNames and a waiter id. A confirm that passes the count check then queues
 * this object as a client task with the option as its action. doTask calls the matching
 * JoinTableClient method and reports by toast, and run switches the area view to its join-table
 * area.
 */
package com.px.table.view.dialog;

import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.table.Table;
import com.px.table.view.AreaView;
import com.px.table.view.JoinTableChoosePageView;
import com.px.table.view.data.TableData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.List;

public class JoinTableDialog implements ConfirmListener,PermissionClientTask, Runnable {
    public static final int TYPE_JOIN_CHOOSE_TABLE = 1;           //联台
    public static final int TYPE_JOIN_DELETE_TABLE = 2;           //减台
    public static final int TYPE_JOIN_ADD_TABLE = 3;              //添台

    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final AreaView areaView;
    /**
     * One of the TYPE_JOIN_* constants. It selects the title, the confirm label, the waiter rule,
     * the count check and the server call.
     */
    private final int option;
    private final boolean batchOpen;
    /**
     * Existing group for delete and add mode, whose id doTask needs in those modes. show copes
     * with null and then passes no table names to the page view.
     */
    private final JoinTableInfo joinTableInfo;
    /**
     * Filled by updateSelectedTables on every button press and read by doTask.
     */
    private String[] tableNames;
    private String tableWaiter;
    private ILineLayout view;
    private JoinTableChoosePageView joinTablePageView;

    public JoinTableDialog(PxClientModuleManager context, int option, boolean batchOpen, JoinTableInfo joinTableInfo, AreaView areaView) {
        this.context = context;
        this.ui = context.getUiBuilder();
        this.areaView = areaView;
        this.option = option;
        this.batchOpen = batchOpen;
        this.joinTableInfo = joinTableInfo;
        initView();
    }

    private void initView() {
        this.view = ui.newVerticalLineLayout();
        joinTablePageView = new JoinTableChoosePageView(context);
        view.add(joinTablePageView.getView(), new LayoutParams(-1, -1));
    }

    public void show() {
        // The page view is loaded before the dialog is shown, so the table grid is ready when it
        // appears.
        joinTablePageView.loadTableData(option, batchOpen, joinTableInfo==null? null:joinTableInfo.getTableNames());
        joinTablePageView.showTables();
        context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
        ConfirmDialogView dialogView = new ConfirmDialogView(context.getMainViewModule(), "选择桌台进行  " + getTitle(), this.view).setScalexMargin(40);
        dialogView.setHaveSplitLine(false);
        dialogView.setButton("取消", getConfirmStr());
        dialogView.setBackGroundColor(0xFFE6E6EC);
        dialogView.showScale(600, this);
    }

    /**
     * An unknown option gives an empty title suffix, and delete mode shows "减桌".
     */
    private String getTitle() {
        String s = "";
        switch (option){
            case TYPE_JOIN_CHOOSE_TABLE:
                s = "联台";
                break;
            case TYPE_JOIN_DELETE_TABLE:
                s = "减桌";
                break;
            case TYPE_JOIN_ADD_TABLE:
                s = "添桌";
                break;
        }
        return s;
    }

    /**
     * Unlike getTitle, an unknown option falls back to "确定" so the button is never blank.
     */
    private String getConfirmStr() {
        String s = "";
        switch (option){
            case TYPE_JOIN_CHOOSE_TABLE:
                s = "确认";
                break;
            case TYPE_JOIN_DELETE_TABLE:
                s = "清除";
                break;
            case TYPE_JOIN_ADD_TABLE:
                s = "添加";
                break;
            default:
                s = "确定";
                break;
        }
        return s;
    }

    @Override
    public boolean onClicked(boolean ok) {
        // Runs for both buttons, so even cancel clears every table's selected flag.
        updateSelectedTables(option);
        if (ok){
            // A false result from a failed count check goes back to the dialog, and cancel or an
            // unknown option returns true.
            switch (option){
                case TYPE_JOIN_CHOOSE_TABLE:
                    if(joinTable()){
                        return true;
                    }else {
                        return false;
                    }
                case TYPE_JOIN_DELETE_TABLE:
                case TYPE_JOIN_ADD_TABLE:
                    if(opJoinTable()){
                        return true;
                    }else {
                        return false;
                    }
                default:
                    return true;
            }
        }
        return true;
    }

    private boolean joinTable(){
        // Joining needs at least two tables; one or none shows a toast and returns false.
        if(ArrayTool.arrayLength(tableNames) < 2) {
            context.getMainViewModule().showToast("联台桌数需大于1");
            return false;
        }
        // option doubles as the action that the task module passes back to doTask.
        context.getClientTaskModule().addClientTask(this, option);
        return true;
    }

    private boolean opJoinTable() {
        // Delete and add need at least one selected table.
        if(ArrayTool.arrayLength(tableNames) > 0) {
            context.getClientTaskModule().addClientTask(this, option);
            return true;
        }else{
            context.getMainViewModule().showToast("请先选择桌台");
            return false;
        }
    }

    /**
     * Collects the names of selected tables, clearing each flag as it goes. It also picks the
     * waiter id, where the last qualifying table wins. Example in delete mode: group A, B, C with
     * C selected gives tableNames ["C"] and a waiter taken from A or B.
     */
    private void updateSelectedTables(int option) {
        StringArrayList ret = new StringArrayList();
        List<TableData> tableDatas = joinTablePageView.getTableDatas();
        int size =tableDatas == null? 0:tableDatas.size();
        for(int i=0;i<size;i++){
            TableData mTableData = tableDatas.get(i);
            if(mTableData==null) {
                continue;
            }
            ClientTable clientTable = mTableData.getClientTable();
            Table table = mTableData.getTable();
            switch (option) {
                case TYPE_JOIN_CHOOSE_TABLE:
                    if(clientTable.isSelected() && StringTool.isNotEmpty(table.getWaiterId())){
                        tableWaiter = table.getWaiterId();
                    }
                    break;
                case TYPE_JOIN_DELETE_TABLE:
                    // In delete mode the waiter comes from unselected tables, the ones staying in
                    // the group. The other modes use selected tables.
                    if(!clientTable.isSelected() && StringTool.isNotEmpty(table.getWaiterId())){
                        tableWaiter = table.getWaiterId();
                    }
                    break;
                case TYPE_JOIN_ADD_TABLE:
                    if(clientTable.isSelected() && StringTool.isNotEmpty(table.getWaiterId())){
                        tableWaiter = table.getWaiterId();
                    }
                    break;
            }
            if(clientTable.isSelected()) {
                clientTable.setSelected(false);
                ret.add(clientTable.getName());
            }
        }
        // Replaced on every call, so stale names from an earlier press do not survive.
        tableNames = ret.toArray(new String[ret.size()]);
    }

    @Override
    public int doTask(PxClient pc, int action) {
        // No waiter becomes an empty string.
        String numberId =StringTool.isEmpty(tableWaiter)?"":tableWaiter;
        int err;
        switch (action){
            case TYPE_JOIN_CHOOSE_TABLE:
                err = pc.getJoinTableClient().joinTable(tableNames, numberId);
                if(!pc.isNoPermission(err)) {
                    // The join result is shown with this dialog passed alongside the message, and
                    // its run refreshes the join area. Delete and add show plain toasts.
                    context.getMainViewModule().showToast("", (err==0? "联台成功":"联台失败，"+ErrManager.getErrStr(err)), this);
                }else {
                    return err;
                }
                break;
            case TYPE_JOIN_DELETE_TABLE:
                // Delete and add rely on joinTableInfo for the group id.
                err = pc.getJoinTableClient().removeTable(joinTableInfo.getId(), tableNames, numberId);
                if(!pc.isNoPermission(err)) {
                    context.getMainViewModule().showToast(err==0?"删除桌台成功！":"删除桌台失败，"+ErrManager.getErrStr(err));
                }else {
                    return err;
                }
                break;
            case TYPE_JOIN_ADD_TABLE:
                err = pc.getJoinTableClient().addTable(joinTableInfo.getId(), tableNames, numberId);
                if(!pc.isNoPermission(err)) {
                    context.getMainViewModule().showToast(err == 0 ? "添加桌台成功！" : "添加桌台失败，" + ErrManager.getErrStr(err));
                }else {
                    return err;
                }
                break;
        }
        // Returns 0 after any server answer that is not a missing permission, including a failed
        // one, whose only trace is the toast.
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {

    }

    @Override
    public void run() {
        // If the join-table label reads "更多", the join area is selected directly, otherwise the
        // label is clicked. Without a label the area is selected when present.
        if (areaView!=null){
            if (areaView.getJoinTableLabel() != null) {
                ILabel label = areaView.getJoinTableLabel().getLabel();
                if(label != null) {
                    if(StringTool.equals(label.getText(), "更多")) {
                        areaView.getJoinTableArea().selected();
                    }else{
                        label.doClick();
                    }
                }
            }else {
                if(areaView.getJoinTableArea() != null) {
                    areaView.getJoinTableArea().selected();
                }
            }
        }
    }
}
