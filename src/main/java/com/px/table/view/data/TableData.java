/*
 * Wraps one client table and its optional table definition for the table grid. It sorts tables,
 * sends clicks to the order, bill, open, or clear screens based on the table's state, and reports
 * the hovered table to the page view. Clearing a table goes through a confirm dialog and then runs
 * as a queued client task. Helpers look up service-charge type and join-table membership through
 * the context's modules.
 */
package com.px.table.view.data;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.db.Commission;
import com.px.order.JoinTableInfo;
import com.px.pay.ClientServiceCharge;
import com.px.pay.ServiceCharge;
import com.px.table.Table;
import com.px.table.view.TablePageView;
import com.px.table.view.dialog.DepositDialog;
import com.px.table.view.dialog.OpenTableDialog;
import com.px.view.uis.ConfirmListener;

public class TableData implements Comparable<TableData>, ConfirmListener {
    private final static String TAG = "TableData";

    private final TablePageView tablePageView;
    private final PxClientModuleManager context;
    private final ClientTable clientTable;
    private final Table table;

    private final int id;

    public TableData(TablePageView tablePageView, ClientTable clientTable, Table table) {
        this.tablePageView = tablePageView;
        this.context = tablePageView.getContext();
        this.clientTable = clientTable;
        this.table = table;
        // The numeric id is parsed once so that sorting by id avoids parsing on every comparison.
        this.id = NumTool.atoi(clientTable.getId());
    }

    public ClientTable getClientTable() {
        return clientTable;
    }

    public Table getTable() {
        return table;
    }

    public boolean isReal() {
        // With no table definition, the table is treated as real.
        return table == null || table.getReal() == 1;
    }

    public Commission getCommission() {
        return table == null ? null : table.getCommission();
    }

    private boolean isReopt() {
        // With no definition, a reopened table is recognized only by the "-反结" suffix on its name.
        return table == null ? clientTable.getName().endsWith("-反结") : table.getType() == Table.TYPE_REOPT;
    }

    @Override
    public int compareTo(TableData o) {
        // Reopened tables sort ahead of all others. For example, a reopened table compared with a
        // normal one returns -1. When both tables are reopened, or neither is, the order falls
        // through to the display-name or id comparison.
        if (isReopt()) {
            if (!o.isReopt()) {
                return -1;
            }
        } else if (o.isReopt()) {
            return 1;
        }
        return tablePageView.isSortByTableDisplayName() ?
                clientTable.getDisplayName().compareTo(o.getClientTable().getDisplayName())
                : (id - o.id);
    }

    public void onClicked() {
        Log.d(TAG, "点击餐台 %s - ‘%s’ %d", Table.getStateString(clientTable.getState()), clientTable.getName(), clientTable.hashCode());

        // An unlisted state matches no case, so the click does nothing.
        switch (clientTable.getState()) {// 餐台状态：0；可开台，1：就餐中，2：已点单，3：已请单, 4:挂账
            case 0:
                showOpenTableView();
                break;
            case 1:
                context.getOrderFoodViewModule().showOrderFoodView(clientTable);
                break;
            case 2:
            case 3:
                context.getBillOrderViewModule().showBillOrderView(clientTable);
                break;
            case 4:
                // This object is the confirm listener, so the answer arrives in
                // onClicked(boolean).
                context.getMainViewModule().showConfirmDialog("清　台", "确定要清台" + clientTable.getName() + "号桌吗？", this);
                break;
        }
    }

    private void showOpenTableView() {
            new OpenTableDialog(context, this).show();//打开餐台对话框
    }

    public void onDepositClicked(){
        new DepositDialog(context, this).show();
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            // The clear request runs as a queued task with the client's service connection, not on
            // the calling thread. A nonzero error code shows a toast with the error text.
            context.getClientTaskModule().addClientTask(new ClientTask() {
                @Override
                public void doTask(PxClient pc) {
                    int err = pc.getServiceClient().cleanTable(clientTable.getName());
                    if (err != 0) {
                        context.getMainViewModule().showToast("清台失败," + ErrManager.getErrStr(err));
                    }
                }
            });
        }
        // True is returned for both confirm and cancel.
        return true;
    }

    public void onEntered() {
        tablePageView.setCurrentTable(this);
    }

    public void onExited() {
        tablePageView.setCurrentTable(null);
    }

    /** 是否为按计时收费*/
    public boolean isTimeServiceCharge() {
        // Tables in state 0 or 4, or with no definition, never count as time-charged, even when
        // their service charge is the time type.
        if (table != null && clientTable.getState() != 0 && clientTable.getState() != 4) {
            ClientServiceCharge sc = context.getClientPayModule().findServiceCharge(table.getServiceChargeId());
            if (sc != null && sc.getType() == ServiceCharge.TYPE_TIME) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lookup uses the given table's name, not this object's table. The first join group whose
     * name list contains that name is returned. A null table, or no match, gives null.
     */
    public JoinTableInfo getJoinTableInfo(ClientTable ct) {
        if (ct != null) {
            String tableName = ct.getName();
            JoinTableInfo[] joinTableList = context.getClientTableModule().listJoinTableInfo();
            for (int i = 0; i < ArrayTool.arrayLength(joinTableList); i++) {
                JoinTableInfo jt = joinTableList[i];
                String[] tableNames = jt.getTableNames();
                if (ArrayTool.findObj(tableNames, tableName) > -1) {
                    return jt;
                }
            }
        }
        return null;
    }

    public void onLongClicked() {
        // The table is marked current first, so a QR code shown by the page view belongs to this
        // table. Without a QR code, the long press acts as a normal click.
        onEntered();
        if (!tablePageView.showQrCode()) {
            onClicked();
        }
    }

}
