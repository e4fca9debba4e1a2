/*
 * Collects the guest count for a batch of tables that are to be opened together as one joined
 * group, plus a deposit amount and memo when the deposit setting is on. The constructor flattens
 * the given TableData into table names, a list of client tables and one waiter id. show builds the
 * form and registers this object as the ConfirmDialogView listener. Confirm checks the count and
 * queues this object as a client task; its doTask calls openAndJoinTable and then switches the
 * area view to its join-table area. The back button reopens BatchOpenTableDialog with the current
 * tables preselected.
 */
package com.px.table.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.table.Table;
import com.px.table.view.AreaView;
import com.px.table.view.data.TableData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;
import com.px.view.uis.UserSelectView;

import java.util.ArrayList;
import java.util.List;

public class BatchOpenTableInputDialog implements ConfirmListener, PermissionClientTask, Runnable {
    private static final String TAG = "BatchOpenTableInputDialog";
    private final PxClientModuleManager context;
    private final AreaView areaView;
    /**
     * Initial guest count put into the people field by show.
     */
    private final int defaultNum;
    private List<TableData> tableDatas;
    private ILayout view;
    private boolean ok = false;
    /**
     * Names sent to openAndJoinTable, indexed like tableDatas; an entry stays null where the
     * TableData or its ClientTable is null, so this array can be longer than clientTables.
     */
    private String[] tableNames;
    private ArrayList<ClientTable> clientTables;
    private NumInput peopleInputV;
    /**
     * Both deposit inputs stay null unless show found deposit enabled, in which case doTask sends
     * 0 and an empty memo.
     */
    private ValidateInput depositInput;
    private ValidateInput depositMemoInput;
    private UserSelectView userInput;
    private boolean haveCommission;
    /**
     * Waiter id of the last table in tableDatas that has a non-empty one; the whole group is
     * opened under this single id.
     */
    private String tableWaiter;
    /**
     * Passed unchanged to BatchOpenTableDialog.show when the user goes back.
     */
    private int off;

    public BatchOpenTableInputDialog(PxClientModuleManager context, List<TableData> tableDatas, int defaultNum
                                    , AreaView areaView, int off) {
        this.context = context;
        this.areaView = areaView;
        this.defaultNum = defaultNum;
        this.tableDatas = tableDatas;
        this.off = off;
        init(tableDatas);
    }

    /**
     * With a null list both outputs stay null. Example: [A, null, B], each with a ClientTable,
     * yields tableNames ["A", null, "B"] and clientTables [A, B]. Local arrays are filled first
     * and then assigned to the fields.
     */
    private void init(List<TableData> tableDatas) {
        String[] tableNames = null;
        ArrayList<ClientTable> clientTables = null;
        if(tableDatas!=null) {
            int size = tableDatas.size();
            tableNames = new String[size];
            clientTables = new ArrayList<>(size);
            for(int i=0; i<size; i++) {
                TableData tableData = tableDatas.get(i);
                if(tableData==null) {
                    continue;
                }
                ClientTable mTable = tableData.getClientTable();
                if(mTable!=null) {
                    clientTables.add(mTable);
                    tableNames[i] = mTable.getName();
                }
                Table table = tableData.getTable();
                // Later tables overwrite earlier ones, so the last table with a waiter decides.
                if(StringTool.isNotEmpty(table.getWaiterId())){
                    tableWaiter = table.getWaiterId();
                }
                if(tableData.getCommission()!=null){
                    haveCommission = true;
                }
            }
        }
        this.clientTables = clientTables;
        this.tableNames = tableNames;
    }

    /**
     * The same labelParams object is passed for every label, so its width grows to the widest
     * label's expected width.
     */
    private ILabel newJLabel(String value, LayoutParams labelParams) {
        ILabel ret = context.getUiBuilder().newScaleLabel(value, Color.DARK_GRAY, 18);
        labelParams.width = Math.max(labelParams.width, ret.getExpectedSize().width);
        return ret;
    }

    /**
     * Adds two rows, a money-filtered amount and a memo limited by LengthEditFilter(64). The
     * inputs are kept in fields for doTask to read.
     */
    private void addDepositInput(ILayout inputs, LayoutParams labelParams, int inputHeight) {
        UiBuilder ui = context.getUiBuilder();
        Font font = ui.newScaleFont(18);
        depositInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
        depositInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
        ILineLayout down = ui.newLineLayout();
        down.add(newJLabel("押　　金", labelParams), labelParams);
        down.add(depositInput.getView(), new LayoutParams(0, inputHeight).setMargins(20,0,20,0).setWeight(1));
        inputs.add(down, new LayoutParams(-1,-2).setMargins(0,20,0,0));
        depositMemoInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
        depositMemoInput.setEditFilter(new LengthEditFilter(64));
        down = ui.newLineLayout();
        down.add(newJLabel("押金备注", labelParams), labelParams);
        down.add(depositMemoInput.getView(), new LayoutParams(0, inputHeight).setMargins(20,0,20,0).setWeight(1));
        inputs.add(down, new LayoutParams(-1,-2).setMargins(0,20,0,0));
    }

    public void show() {
        UiBuilder ui = context.getUiBuilder();
        // Base height for the people row; each of the two optional deposit rows adds one
        // inputHeight.
        int height = ui.scaleFont(320);
        int inputHeight = ui.scaleFont(50);
        final int rightMargin = 20;
        view = ui.newFrameLayout();
        ILineLayout up = ui.newLineLayout();
        LayoutParams labelParams = new LayoutParams(10, -2).setGravity(16).setMargins(0,0,13,0);
        up.add(newJLabel("人    数", labelParams), labelParams);
        ITextField peopleInput = ui.newTextField(String.valueOf(defaultNum));
        LayoutParams inputLayoutParams = new LayoutParams(ui.scaleFont(150), inputHeight).setGravity(16)
            .setScaleMargins(ui, rightMargin, 0, rightMargin, 0);
        peopleInputV = new NumInput(ui, peopleInput, inputLayoutParams, true, ui.scaleFont(40), 0);
        up.add(peopleInputV.getView(), new LayoutParams().setScaleMargins(ui, rightMargin, 0, rightMargin, 0));
        // The stepper range is 0 to 99 while the text filter accepts up to 999. onClicked
        // therefore enforces both the lower bound of 1 and the 99-per-table cap itself.
        peopleInputV.setMinValue(0);
        peopleInputV.setMaxValue(99);
        peopleInput.setEditFilter(new NumEditFilter(0, 0, 999));
        ILayout inputs = ui.newVerticalLineLayout();
        inputs.add(up);
        if(context.getClientSetModule().getRSet().isDeposit()){
            addDepositInput(inputs,labelParams,inputHeight);
            height+=(inputHeight*2);
        }
        view.add(inputs, new LayoutParams(17));
        peopleInput.setFont(ui.newScaleFont(20));
        peopleInput.setHorizontalAlignment(0);
        peopleInput.setEmptyBackGround(true);
        ConfirmDialogView confirmDialog = new ConfirmDialogView(context.getMainViewModule(), "选择人数", view);
        confirmDialog.setxMargin(ui.scaleFont(30));
        confirmDialog.setButton("上一步","确定");
        confirmDialog.show(ui.scaleFont(600), height, this);
        // Focusing and selecting the whole default text after showing lets typing replace it
        // directly.
        peopleInput.requestViewFocus();
        peopleInput.setSelection(0, peopleInput.getText().length());
    }

    @Override
    public boolean onClicked(boolean ok) {
        if(ok) {
            int people = (int)peopleInputV.getValue();
            // Zero is reachable through the stepper minimum but is rejected here, and the dialog
            // gets false.
            if(people<1) {
                context.getMainViewModule().showToast("人数需大于0!");
                return false;
            }
            // The cap scales with the number of tables. Example: 3 tables allow up to 3 * 99 = 297
            // guests, and 298 gets a toast naming the 99-per-table limit.
            final int maxUser = (int)(clientTables.size()*peopleInputV.getMaxValue());
            if(people>maxUser) {
                context.getMainViewModule().showToast("平均人数超过单桌人数最大限制：" + (int)peopleInputV.getMaxValue() + "人!");
                return false;
            }
            // The opening itself happens later in doTask on the client task module.
            context.getClientTaskModule().addClientTask(this);

        }else{
            // Back path: candidates are the tables outside any joined group that have state 0 and
            // a name not starting with "P". Those whose name matches a table in tableDatas are
            // preselected, which restores the previous choice.
            ClientTable[] tables = context.getClientTableModule().getAllClientTablesNotInJoinTable();
            ArrayList<ClientTable> mTables = new ArrayList<>();
            ArrayList<String> tabNum = new ArrayList<>();
            if(tableDatas!=null){
                for (TableData tableData : tableDatas){
                    tabNum.add(tableData.getTable().getName());
                }
            }
            if (tables!=null){
                for (int i = 0; i < tables.length; i++) {
                    if (tables[i].getState()==0 && !tables[i].getName().startsWith("P")){
                        if (tabNum.contains(tables[i].getName())){
                            tables[i].setSelected(true);
                        }
                        mTables.add(tables[i]);
                    }
                }
            }
            // off is handed back to the table chooser's show unchanged.
            new BatchOpenTableDialog(context, 0, areaView, mTables.toArray(new ClientTable[mTables.size()])).show(off);
        }
        return true;
    }

    @Override
    public int doTask(PxClient pc, int action) {
        // An absent waiter becomes an empty string, and deposit values fall back to 0 and "" when
        // the deposit rows were not built.
        String numberId = StringTool.isEmpty(tableWaiter)?"":tableWaiter;
        float deposit = depositInput == null? 0:NumTool.atof(depositInput.getText());
        String depositMemo = depositMemoInput == null? "":depositMemoInput.getText();
        int people = (int)peopleInputV.getValue();
        int err = pc.getJoinTableClient().openAndJoinTable(tableNames, people, numberId, deposit, depositMemo);
        // When pc reports a missing permission nothing below runs, and only err is returned.
        if(!pc.isNoPermission(err)) {
            ok = false;
            if(err==0){
                Log.d(TAG, "openAndJoinTables '%s' %d '%s' %f '%s' ok", clientTables.toString(),
                    people, numberId, deposit, depositMemo);
                if(clientTables!=null) {
                    for (int i=0; i<clientTables.size(); i++) {
                        ClientTable clientTable = clientTables.get(i);
                        // Each opened table's local copy gets state 1, the opposite of the state 0
                        // filter used on the back path.
                        clientTable.setState(1);
                    }
                }
                ok = true;
                // UI changes are posted through invokeLater rather than done inside the task. If
                // the join-table label reads "更多" the join area is selected directly, otherwise
                // the label is clicked. Without a label the area is selected directly, if present.
                context.getUiBuilder().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if(areaView != null && areaView.getJoinTableLabel() != null && areaView.getJoinTableLabel()
                                .getLabel() != null) {
                            ILabel label = areaView.getJoinTableLabel().getLabel();
                            if(label != null) {
                                if(StringTool.equals(label.getText(), "更多")) {
                                    areaView.getJoinTableArea().selected();
                                }else{
                                    label.doClick();
                                }
                            }
                        }else {
                            if(areaView != null && areaView.getJoinTableArea() != null) {
                                areaView.getJoinTableArea().selected();
                            }
                        }
                    }
                });
            }else {
                // Server errors are shown as a toast text from ErrManager.
                context.getMainViewModule().showToast(ErrManager.getErrStr(err));
            }
            // Posted after success and after server errors alike; run has an empty body.
            context.getUiBuilder().invokeLater(this);
        }
        return err;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
    }

    @Override
    public void run() {

    }
}
