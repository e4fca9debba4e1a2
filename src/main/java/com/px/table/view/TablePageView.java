/*
 * Shows the tables as a paged grid with a footer for the unbilled count and amount, and swaps to a
 * second paged grid of join groups when option 4 is chosen. loadTableData and setTables fill and
 * sort tableDatas from the client table module. onAreaChanged narrows tableDatas into
 * currentTables for the chosen option or area. showTables applies the state and name filters,
 * pushes the result into a page view, and calls switchView, which queues run() on the UI thread to
 * put the matching layout into the frame. dataChanged reacts to client events by redrawing in
 * place, reloading, or queuing a reload as a client task; several of these paths replay
 * onAreaChanged with the saved currentOption and currentArea.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.DataVisit;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.table.Table;
import com.px.table.view.data.JoinTableViewFactory;
import com.px.table.view.data.TableData;
import com.px.table.view.data.TableViewFactory;
import com.px.view.uis.CmdActions;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.QrCodeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TablePageView implements ClientEventListener, Runnable
{
    /**
     * Option codes passed to onAreaChanged; any other value is treated as an area id, and
     * showTables compares against the literal 4, which equals TYPE_OPTION_JOIN_TABLE.
     */
    public static final int TYPE_OPTION_ALL = 0;
    public static final int TYPE_OPTION_JOIN_TABLE= 4;
    public static final int TYPE_OPTION_TYPE = 3;
    
    private static final String TAG = "TablePageView";

    protected final PxClientModuleManager context;
    private final UiBuilder ui;
    private final CmdActions cmdActions;
    private final IFrameLayout view;

    /* current table data */
    private final List<TableData> tableDatas = new ArrayList<>();

    /**
     * Table chosen elsewhere through setCurrentTable; showQrCode needs it to be non-null.
     */
    private TableData currentTable;
    /**
     * Subset of tableDatas for the current option or area, or join-group placeholders for option
     * 4; onAreaChanged clears and refills this same list object on each call.
     */
    private final List<TableData> currentTables = new ArrayList<>();
    private int currentOption;

    /**
     * Area id compared with ClientTable.getAreaId when the option is neither 0 nor 4; it is kept
     * so that refreshes can replay onAreaChanged.
     */
    private String currentArea;

    private PageViewData<TableController, TableData> tablesView;
    private TableMainView mainView;

    /* filter */
    private int filterState = -1;
    /**
     * Name substring filter; an empty filter together with filterState -1 (any state) lets
     * showTables pass currentTables through unfiltered.
     */
    private String filter = "";

    private ILabel pageSize;
    private TableBottomView tableBottomView;
    private ILabel notBillMoneyCount;
    private ILabel notBillMoneyMoney;
    private ILineLayout notBillMoneyLayout;

    private AreaView areaView;

    /**
     * Set in setTables from the tableSortType setting (1 gives true) before the array is sorted,
     * and exposed through isSortByTableDisplayName.
     */
    private boolean sortByTableDisplayName = false;
    /**
     * Visitor used by updateServiceChargeTime to refresh the service-charge time of each
     * controller on the visible page only; null slots are skipped.
     */
    private final DataVisit<TableController> timeUpdateVisit = new DataVisit<TableController>()
    {
        @Override
        public void visit(TableController t)
        {
            if (t != null)
            {
                t.updateServiceChageTime();
            }
        }
    };
    
    /**
     * Layout the frame shows or is about to show; switchView sets it, and run() and showQrCode
     * read it. It stays null until the first switch.
     */
    private ILineLayout current;
    private final ILineLayout unJoinTableView;
    private final ILineLayout joinTableView;
    
    /**
     * Join groups loaded by onAreaChanged for option 4 and filtered by showTables.
     */
    private List<JoinTableInfo> joinTableInfos = new ArrayList<>();
    private IPageView<?, JoinTableInfo> joinTablesView;
    /**
     * Option in force before the latest onAreaChanged, so that showTables can switch back after
     * leaving the join view.
     */
    private int oldOption;
    private static final int JOIN_TABLE_EDIT = 1024;
    private SelectButton joinTableEditButton;
    /**
     * Layout params of the join page view, kept so that the edit toggle can change its top margin.
     */
    private LayoutParams joinTablePageViewLayoutParams;

    /**
     * Both layouts are built up front, so switching only swaps the frame's child. The frame starts
     * with the unjoined grid, but current stays null until showTables first calls switchView.
     */
    public TablePageView(PxClientModuleManager context, TableMainView mainView)
    {
        this.context = context;
        this.mainView = mainView;
        this.ui = context.getUiBuilder();

        cmdActions = new CmdActions(context);
        
        unJoinTableView = newUnJoinTableView();
        joinTableView = newJoinTableView();
        
        view = ui.newFrameLayout();
        view.setBackGroundColor(0x99FFFFFF);
        view.toJPanel();
        view.add(unJoinTableView.toJPanel(), new LayoutParams(-1, -1));
    }
    
    /**
     * Builds the table grid from square cells scaled from 120, inside a weighted page view. Below
     * it sits a frame with the page buttons and the unbilled count and amount. The page controls
     * and mouse-wheel paging are wired only when the data view is actually paged.
     */
    private ILineLayout newUnJoinTableView()
    {
        ILineLayout layout = ui.newVerticalLineLayout();
        layout.setBackGroundColor(0);

        int size = ui.scaleFont(120);

        int margin = ui.scaleFont(9);
        tablesView = PageViewData
                .newPageView(ui,
                        new TableViewFactory(context, size, size, margin, margin));

        layout.add(
                tablesView,
                new LayoutParams(-1, 0).setWeight(1).setMargins(20, 20, 20, 10));

        IFrameLayout frame = ui.newFrameLayout();

        if (tablesView.isPageView())
        {
            IPageView<TableController, TableData> pv = tablesView.getPageView();

            PageInfoView bts = new PageInfoView(ui, pv, true, true, null,
                    ui.scaleHeight(60), ui.scaleHeight(30));

            bts.getLabelLayoutParams().setWeight(1).setMargins(22, 0, 0, 0);
            bts.getInfo().setFont(ui.newScaleFont(16));

            // The info view listens for page changes, so its label follows the grid.
            pv.setPageViewListener(bts);

            frame.add(bts.getView(),
                    new LayoutParams(-1, -2).setMargins(0, 0, 20, 10)
                            .setGravity(5));

            layout.addMouseWheelListener(new PageMouseWhellListener(pv));

        }

        /* 未结账信息 */
        notBillMoneyCount = ui.newLabel("", ui.newScaleFont(16));
        notBillMoneyMoney = ui.newLabel("", ui.newScaleFont(16));
        notBillMoneyLayout = ui.newLineLayout();
        notBillMoneyLayout.add(ui.newLabel("未结账单数:", ui.newScaleFont(16)));
        notBillMoneyLayout.add(notBillMoneyCount,
                new LayoutParams(ui.scaleWidth(120), -2).setMargins(0, 0, 20,
                        0));
        notBillMoneyLayout.add(ui.newLabel("未结账金额:", ui.newScaleFont(16)));
        notBillMoneyLayout.add(notBillMoneyMoney,
                new LayoutParams(ui.scaleWidth(120), -2));

        layout.add(frame, new LayoutParams(-1, -2));
        // The unbilled labels are filled later through setNotBillMoneyCount and
        // setNotBillMoneyNum, and setNotBillMoneyDoLayout must follow to lay them out again.
        frame.add(notBillMoneyLayout, new LayoutParams(17));
        
        layout.setTag("unJoinTableView");
        return layout;
    }
    
    /**
     * Builds the join-group view: an edit toggle on top, a paged grid of JoinTableInfo cards, and
     * page controls below.
     */
    private ILineLayout newJoinTableView()
    {
        ILineLayout layout = ui.newVerticalLineLayout();
        layout.setBackGroundColor(0);
        
        IFrameLayout buttonFrame = ui.newFrameLayout();
        // The button must be created first, because newJoinTableEditButton stores it in
        // joinTableEditButton and the factory below is given that field.
        buttonFrame.add(newJoinTableEditButton("编  辑", JOIN_TABLE_EDIT, ui.newScaleFont(16), TYPE_OPTION_JOIN_TABLE).getButtonView(), new LayoutParams(ui, 80, 30).setGravity(5).setScaleMargins(ui, 0, 16, 30, 16));
        
        layout.add(buttonFrame, new LayoutParams(-1, -2));

        joinTablesView = ui.newPageView(new JoinTableViewFactory(context, ui.scaleFont(280), ui.scaleFont(260),
                ui.scaleFont(20), ui.scaleFont(30), joinTableEditButton));

        // The params object is kept in a field so that the edit toggle can move this view's top
        // margin between 40 and 0.
        layout.add(
                joinTablesView,
                joinTablePageViewLayoutParams = new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 20, 40, 20, 0));

        IFrameLayout frame = ui.newFrameLayout();

        PageInfoView bts = new PageInfoView(ui, joinTablesView, true, true, null,
                ui.scaleHeight(60), ui.scaleHeight(30));

        bts.getLabelLayoutParams().setWeight(1).setMargins(22, 0, 0, 0);
        bts.getInfo().setFont(ui.newScaleFont(16));

        joinTablesView.setPageViewListener(bts);
        frame.add(bts.getView(), new LayoutParams(-1, -2).setMargins(0, 0, 20, 10).setGravity(5));
        
        layout.add(frame, new LayoutParams(-1, -2));

        layout.addMouseWheelListener(new PageMouseWhellListener(joinTablesView));
        
        layout.setTag("joinTableView");
        return layout;
    }

    public void setNotBillMoneyCount(String value)
    {
        notBillMoneyCount.setText(value);
    }

    public void setNotBillMoneyNum(String value)
    {
        notBillMoneyMoney.setText(value);
    }

    public void setNotBillMoneyDoLayout()
    {
        notBillMoneyLayout.doLayout();
    }

    /**
     * Rebuilds currentTables for the chosen option, then redraws through showTables. Option 0
     * copies every table and option 4 builds one placeholder per qualifying join group. Any other
     * option keeps the tables whose area id equals areaName; for example, area "A" keeps only
     * tables whose getAreaId() is "A". areaName is only stored for options 0 and 4.
     */
    public void onAreaChanged(int option, String areaName)
    {
        Log.d(TAG, "onAreaChanged %d %s", option, areaName);
        // Recorded before being overwritten, so showTables can tell when the view is leaving the
        // join option.
        oldOption = currentOption;
        currentOption = option;

        this.currentArea = areaName;

        this.currentTables.clear();
        if (option == TYPE_OPTION_ALL) // 全部
        {
            currentTables.addAll(tableDatas);
        }
        else if (option == TYPE_OPTION_JOIN_TABLE)    // 并台
        {
            JoinTableInfo[] mJoinTableInfos = context.getClientTableModule().listJoinTableInfo();
            joinTableInfos = ArrayTool.toList(mJoinTableInfos);
            List<TableData> datas = currentTables;
            if (joinTableInfos != null && joinTableInfos.size() > 0)
            {
                for (int i = 0; i < joinTableInfos.size(); i++)
                {
                    JoinTableInfo info = joinTableInfos.get(i);
                    if (info != null)
                    {
                        ClientTable[] tables = context.getClientTableModule().getClientTablesByJoinId(info.getId());
                        
                        /* 没有真实桌台的并台不添加 */
                        boolean ok = false;
                        // A group qualifies once any of its member tables matches, by name, a
                        // TableData marked real. The inner break ends the scan of tableDatas, and
                        // the check below ends the member loop.
                        for (int j0 = 0; j0 < ArrayTool.arrayLength(tables); j0++)
                        {
                            ClientTable table = tables[j0];
                            if (table != null)
                            {
                                for (int k = 0; k < tableDatas.size(); k++)
                                {
                                    TableData data = tableDatas.get(k);
                                    if (data != null)
                                    {
                                        ClientTable clientTable = data.getClientTable();
                                        if (clientTable != null && clientTable.getName().equals(table.getName()) && data.isReal())
                                        {
                                            ok = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (ok)
                            {
                                break;
                            }
                        }
                        if (ok)
                        {
                            // The placeholder is an empty ClientTable that carries only the
                            // group's combined state; it lets the group appear in currentTables,
                            // which is handed to tableBottomView.updateNum.
                            ClientTable mTable = new ClientTable();
                            mTable.setState(context.getClientTableModule().getJoinTableState(info.getId()));
                            
                            datas.add(new TableData(this, mTable, null));
                        }
                    }
                }
            }

        }
        else
        {
            int size = tableDatas.size();
            List<TableData> datas = currentTables;

            for (int i = 0; i < size; i++)
            {
                TableData data = tableDatas.get(i);
                if (data.getClientTable().getAreaId().equals(areaName))
                    datas.add(data);
            }
        }

        // The bottom counts are taken from currentTables before the state and name filters apply.
        if (tableBottomView != null)
        {
            tableBottomView.updateNum(currentTables);
        }
        showTables();
    }

    /**
     * Reloads tableDatas from the module; nothing on screen changes until onAreaChanged or
     * showTables runs.
     */
    public void loadTableData()
    {
        setTables(context.getClientTableModule().listClientTable());
    }

    /**
     * Hook for subclasses to supply their own TableData; setTables creates every entry through it.
     */
    protected TableData newTableData(ClientTable clientTable, Table table)
    {
        return new TableData(this, clientTable, table);
    }

    /**
     * Replaces tableDatas with one entry per non-null table, each paired with the Table definition
     * found under the same name, then sorts the entries by TableData's natural order. A null array
     * leaves tableDatas empty.
     */
    protected void setTables(ClientTable[] tables)
    {
        tableDatas.clear();

        ClientTableModule tableModule = context.getClientTableModule();
        if (tables != null)
        {
            for (int i = 0; i < tables.length; i++)
            {
                ClientTable table = tables[i];
                if (table == null)
                    continue;

                // Names that do not start with "P" are always kept; names starting with "P" are
                // kept only when the state is neither 0 nor 1.
                if (!table.getName().startsWith("P"))
                {
                    tableDatas.add(newTableData(
                            table,
                            tableModule.findTable(table.getName())));
                }
                else
                {
                    if (table.getState() != 0
                            && table.getState() != 1)
                    {
                        tableDatas.add(newTableData(
                                table,
                                tableModule.findTable(table.getName())));

                    }
                }

            }

            // The flag is updated before Arrays.sort, so it is current whenever the sort runs; the
            // sorted array then refills tableDatas.
            TableData[] datas = tableDatas
                    .toArray(new TableData[tableDatas.size()]);
            // 桌台编号排序
            final int sortType = context.getClientSetModule().getSetDb().get(
                    "tableSortType", 0);
            this.sortByTableDisplayName = sortType == 1;

            tableDatas.clear();
            Arrays.sort(datas);
            for (int i1 = 0; i1 < datas.length; i1++)
            {
                tableDatas.add(datas[i1]);
            }
        }
        Log.d(TAG, "tableDatas size=%d", tableDatas.size());
    }

    public void setTableBottomView(TableBottomView tableBottomView)
    {
        this.tableBottomView = tableBottomView;
    }

    /**
     * Redraws only when the state filter actually changes; -1 shows every state.
     */
    public void onFilterChange(int state)
    {
        if (this.filterState != state)
        {
            this.filterState = state;
            showTables();
        }
    }

    /**
     * Applies the state and name filters and picks the layout. Outside the join option, with no
     * filter, currentTables goes straight into the grid. Option 4 always takes the filtered path
     * and builds its list from joinTableInfos rather than currentTables.
     */
    private void showTables()
    {
        boolean checkName = StringTool.isNotEmpty(filter);

        if (filterState == -1 && !checkName && currentOption != 4)
        {
            tablesView.setDatas(currentTables);
            tablesView.notifyDataSetChanged();
        }
        else
        {
            if (currentOption == 4)
            {
                List<JoinTableInfo> mJoinTableInfos = new ArrayList<>();
                // With filterState 0 the join list stays empty. Otherwise a group is kept when its
                // combined state matches (or the filter is -1) and a non-null member's display
                // name contains the filter; an empty filter matches every name.
                if (filterState != 0)
                {
                    for (int i = 0; i < joinTableInfos.size(); i++)
                    {
                        JoinTableInfo joinTableInfo = joinTableInfos.get(i);
                        ClientTable[] tables = context.getClientTableModule().getClientTablesByJoinId(joinTableInfo.getId());
                        int state = context.getClientTableModule().getJoinTableState(joinTableInfo.getId());
                        if (state == filterState || filterState == -1)
                        {
                            if (tables != null && tables.length > 0)
                            {
                                for (int j = 0; j < tables.length; j++)
                                {
                                    ClientTable table = tables[j];
                                    if (table != null && table.getDisplayName().contains(filter))
                                    {
                                        mJoinTableInfos.add(joinTableInfo);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                
                joinTablesView.setDatas(mJoinTableInfos);
            }
            else
            {
                List<TableData> datas = new ArrayList<>();
                List<TableData> currents = this.currentTables;
                for (int i = 0; i < currents.size(); i++)
                {
                    TableData data = currents.get(i);
                    // Example: filterState 2 with filter "1" keeps a state-2 table named "A1", but
                    // drops a state-2 table named "B3" and a state-0 table named "A1".
                    if ((filterState == -1 || data.getClientTable().getState() == filterState) && (checkName == false || data.getClientTable().getDisplayName().contains(filter)))
                    {
                        datas.add(data);
                    }
                }

                tablesView.setDatas(datas);
                tablesView.notifyDataSetChanged();
            }
        }
        
        // The layout swap itself is deferred to run() on the UI thread.
        if (currentOption == 4)
        {
            switchView(joinTableView);
        }
        else
        {
            // Within this branch currentOption is never 4, so the grid is switched in whenever
            // tablesView exists.
            if (oldOption == 4 || currentOption != 4 && tablesView != null)
            {
                switchView(unJoinTableView);
            }
        } 
        
        if (currentOption == 4 && joinTableView != null)
        {
            joinTableView.repaint();
        }
    }
    
    
    /**
     * Stores the target and queues run(), which performs the swap; current must be set before
     * queuing because run() reads it.
     */
    private void switchView(ILineLayout layout)
    {
        current = layout;
        Log.d(TAG, "switch to %s %d %d", current.getTag(), oldOption, currentOption);
        ui.invokeLater(this);
    }

    /**
     * Reloads tableDatas on the calling thread, which can be a client task thread when called from
     * dataChanged. On the UI thread it then reloads the areas, rebuilds currentTables for the
     * saved option and area, and redraws the grid and the bottom counts.
     */
    public void updateTableData()
    {
        loadTableData();  
        context.getUiBuilder().invokeLater(new Runnable()
        {

            @Override
            public void run()
            {

                areaView.loadAreaData();

                // 更新table列表
                onAreaChanged(currentOption, currentArea);

                showTables();
                if (tableBottomView != null)
                    tableBottomView.updateNum(currentTables);

                tablesView.repaint();
            }

        });
    }

   
    /**
     * For type 142: non-null data with action 5 or 11 updates the unbilled totals and redraws the
     * existing entries without reloading. Null data with action 9 reloads at once on the caller's
     * thread, and any other case is queued as a client task that reloads. For type 302 with
     * non-null data, actions 1, 3, 5 and 9 rebuild the current view on the UI thread. Other types
     * and actions are ignored.
     */
    @Override
    public void dataChanged(int type, int action, int cid, final Saveable data)
    {
        Log.d(TAG, "type=%d action=%d data=%s", type, action, data);

        if (type == 142)
        {
            if (data != null
                    && (action == 5 || action == 11))
            {
                context.getClientTableModule().updateNotBill();

                context.getUiBuilder().invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        tablesView.notifyDataSetChanged();

                        if (tableBottomView != null)
                        {
                            tableBottomView.updateNum(currentTables);
                        }

                        tablesView.repaint();
                    }

                });
            }
            else if (data == null && action == 9)
            {
                updateTableData();
            }
            else
            // 放后台执行
            {
                context.getClientTaskModule().addClientTask(
                        new ClientTask()
                        {
                            @Override
                            public void doTask(PxClient pc)
                            {
                                updateTableData();
                            }
                        });
            }
        }
        else if (type == 302)
        {
            if (data != null)
            {
                switch (action)
                {
                case 1:
                case 3:
                case 5:
                    context.getUiBuilder().invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            int joinTableSize = ArrayTool.arrayLength(context.getClientTableModule().listJoinTableInfo());
                            
                            // The area list is reloaded only when action 3 leaves no join groups
                            // or action 1 leaves exactly one; for example, removing the last group
                            // gives size 0 and triggers the reload.
                            boolean removeToNull = action == 3 && joinTableSize == 0; 
                            boolean addToOne = action == 1 && joinTableSize == 1;
                            
                            if (removeToNull || addToOne)
                            {
                                // If the join area was the selected more-item when the last group
                                // went away, that selection is cleared before the areas are
                                // rebuilt.
                                if (removeToNull && areaView.getCurrentMoreDic() != null && areaView.getCurrentMoreDic().equals(areaView.getJoinTableArea()))
                                {
                                    areaView.setCurrentMoreDic(null);
                                }
                                
                                // 刷新分区
                                areaView.loadAreaData();
                            }
                            
                            onAreaChanged(currentOption, currentArea);
                        }
                    });
                    break;
                    
                case 9:
                    context.getUiBuilder().invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            onAreaChanged(currentOption, currentArea);
                            Log.d(TAG, currentArea);
                        }
                    });
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Ignores null and unchanged text; otherwise redraws with the new name filter and passes the
     * text to cmdActions.checkAction.
     */
    public void onFilterChanged(String filter)
    {
        if (filter != null && !filter.equals(this.filter))
        {
            this.filter = filter;

            showTables();

            cmdActions.checkAction(filter);

        }
    }

    /**
     * Clicks each listed table whose name equals the filter exactly; filter "12" clicks table "12"
     * but not "120". An empty filter does nothing.
     */
    public void onTableAction()
    {
        if (StringTool.isNotEmpty(this.filter))
        {
            for (int i = 0; i < currentTables.size(); i++)
            {
                TableData tableData = currentTables.get(i);
                if (tableData.getClientTable().getName().equals(
                        this.filter))
                {
                    tableData.onClicked();
                }
            }
        }
    }

    public IView getView()
    {
        return view.toJPanel();
    }

    public PxClientModuleManager getContext()
    {
        return context;
    }

    public TableData getCurrentTable()
    {
        return currentTable;
    }

    public void setCurrentTable(TableData currentTable)
    {
        this.currentTable = currentTable;
    }

    /**
     * Opens a QR code view for the current table and returns true. It returns false without
     * showing anything when no table is chosen, no layout has been switched in yet, or the join
     * view is showing. The code text is cmdActions' URL prefix followed by a fixed path carrying
     * the hotel id and the table name.
     */
    public boolean showQrCode()
    {
        boolean z = true;
        if (currentTable == null || current == null || current.getTag().equals("joinTableView"))
            z = false;
        else
        {
            String tableName = currentTable.getClientTable().getName();
            String qrcode = cmdActions.getUrlPre()
                    + "dc.ordering.example/?sid=6&hotelid=" + context.getClientSetModule().getRSet().getHotelId()
                    + "&tn=" + tableName;

            new QrCodeView(context, qrcode, "餐台二维码", "餐台："
                    + currentTable.getClientTable().getDisplayName()).setOpenBrowser(true).show();
        }
        return z;
    }

    public void setAreaView(AreaView areaView)
    {
        this.areaView = areaView;
    }

    /**
     * Refreshes timed service charges only if at least one table has one. A Throwable during the
     * scan is logged, and the flag keeps whatever was found before it. A paged grid refreshes just
     * the controllers on the visible page; otherwise the whole list is notified.
     */
    public void updateServiceChargeTime()
    {

        List<TableData> datas = this.tableDatas;
        boolean needUpdate = false;
        if (datas != null)
        {
            try
            {
                for (int i = datas.size() - 1; i >= 0; i--)
                {
                    if (datas.get(i).isTimeServiceCharge())
                    {
                        needUpdate = true;
                        break;
                    }

                }
            } catch (Throwable e)
            {
                Log.e(TAG, e);
            }
        }
        if (needUpdate)
        {
            if (this.tablesView.isPageView())
                this.tablesView.getPageView().visitCurrenPageView(timeUpdateVisit);
            else
                this.tablesView.notifyDataSetChanged();
        }
    }

    public boolean isSortByTableDisplayName()
    {
        return sortByTableDisplayName;
    }
    
    /**
     * Creates the edit toggle and stores it in joinTableEditButton. The SelectButton's own onClick
     * is routed to the button view's doClick. The listener on the button view flips the selection,
     * changes the grid's top margin and lays the view out again.
     */
    private SelectButton newJoinTableEditButton(String text, final int action, Font font, final int border)
    {
        joinTableEditButton = new SelectButton(ui, new Color(0xFFF08914), text, action, 0xCCFFFFFF, ui.getDefaultLabelColor(), font, border)
        {
            @Override
            public void onClick(IView view)
            {
                joinTableEditButton.getButtonView().doClick();
            }
        };
        joinTableEditButton.getButtonView().setOnClickListener(new ClickListener()
        {
            
            @Override
            public void onClick(IView view)
            {
                boolean selected = joinTableEditButton.isSelected();
                
                joinTableEditButton.setSelected(!selected);
                
                // Example: clicking an unselected button selects it and sets the margins to 20, 0,
                // 20, 0; clicking again restores 20, 40, 20, 0.
                joinTablePageViewLayoutParams.setScaleMargins(ui, 20, !selected ? 0 : 40, 20, 0);
                
                joinTablesView.doLayout();
                
                TablePageView.this.view.doLayout();
            }
        });
        return joinTableEditButton;
    }
    
    /**
     * Sets the toggle's selection directly without going through the click listener, so the grid
     * margin is left unchanged.
     */
    public void updateJoinTableEditButton(boolean select)
    {
        if (joinTableEditButton != null)
        {
            joinTableEditButton.setSelected(select);
        }
    }
    
    /**
     * Runs on the UI thread, queued by switchView. It replaces the frame's child with current and
     * lays it out again, then installs a new key dispatcher for mainView on every swap.
     */
    @Override
    public void run()
    {
        view.removeAll();
        view.add(current.toJPanel(), new LayoutParams(-1, -1));
        view.doLayout();
        view.repaint();
        
        if (mainView != null)
        {
            context.getMainViewModule().setKeyEventDispatcher(
                    new TableKeyEventDispatcher(mainView));
        }
    }
}
