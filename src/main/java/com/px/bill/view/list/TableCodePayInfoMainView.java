/*
 * Shows table-code payments for a chosen time range, with a payment total and paging. The
 * constructor builds the query inputs, a TableView whose rows come from newView and
 * TableCodePayInfoData, and a bottom bar, then runs query once. Each way of querying ends in
 * query: the query button, the pay-method combo box through onSelectItemChanged, the day buttons
 * through onSelectChange, and reLoadData. query fetches on a client task and passes the results
 * back to the UI thread, which fills the table, the total and the order count. query refreshes the
 * filter fields and size, and the page-info callback reads size.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.TableView;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.TableCodePayInfo;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.uis.UpgradePermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the table's view factory and as the listener for its own query button, pay-method combo
 * box and day buttons; its Runnable run repeats query's UI-side step and then lays out the bottom
 * bar again.
 */
public class TableCodePayInfoMainView extends SimpleViewFactory<TableCodePayInfoView>
        implements RightViewGeter, ClickListener, Runnable, SelectItemChangeListener, SelectChangeListener {
    private static final String TAG = "TableCodePayInfoMainView";
    private static final int CMD_QUERY = 1;
    private static final int CMD_DAY1 = 2;
    private static final int CMD_DAY7 = 3;
    private static final int CMD_DAY15 = 4;
    private static final int CMD_DAY30 = 5;

    private final PxClientModuleManager context;
    private final SimplePreCheckTask task;
    private final ILineLayout view;
    private final int itemHeight;
    private final Font labelFont;

    private ILabel pageInfo;
    private RangeTimeInput rangeTimeInput;
    private ITextField tableNumTextField;
    private ITextField payMoneyTextField;
    private ILabel realMoney;
    /**
     * -1 means no pay-method filter; otherwise it is an index into pays minus one, and it is sent
     * as it is to the server query.
     */
    private int payFilter = -1;// 默认全部
    /**
     * These hold the last texts that query read from the inputs; the worker reads these fields,
     * not locals, when it runs.
     */
    private String tableWithNum = "";
    private String payMoney = "";
    private CComboBox<ObjLabel<String>, String> payMethodInput;
    // 逻辑使用的内容
    private final String[] pays = new String[]{"全部", "微信", "支付宝"};
    // 界面上展示
    private final String[] mPays = new String[]{"全部", "微信", "支付宝"};
    /**
     * Row count of the last result, which the page-info text shows as the order count.
     */
    private int size = 0;
    /**
     * Action of the last chosen day button; it is 0 until one is chosen, so the first choice
     * always queries again.
     */
    private int date = 0;

    private final boolean isSnack;
    private final StringArrayWriter dataWriter;
    private final TableView<TableCodePayInfoView, TableCodePayInfoData> table;
    private final List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
    private IFrameLayout frame;
    private IFrameLayout bottom;
    private UpgradePermissionInfo upgradePermissionInfo;
    private int labelSize;

    /**
     * Raw result of the last server call; the worker writes it, and the UI thread copies it into a
     * local before use.
     */
    private TableCodePayInfo[] tableCodePayInfos;
    private boolean noCheckUser = false;

    public TableCodePayInfoMainView(PxClientModuleManager context, SimplePreCheckTask task) {
        super(context.getUiBuilder(), 0, 50, 0, 0);
        this.context = context;
        this.task = task;
        final UiBuilder ui = context.getUiBuilder();
        isSnack = context.getClientSetModule().getRSet().isSnack();
        itemHeight = ui.scaleFont(50);
        labelFont = ui.newScaleFont(14);
        view = ui.newVerticalLineLayout();
        // 表格展示
        labelSize = 9;
        // Ten columns: the nine text columns counted by labelSize, then the action column last.
        // TableCodePayInfoView reads columnInfos.get(labelSize) as the action column, so the count
        // and order must match labelSize.
        ColumnInfo payId = new ColumnInfo("支付订单号", 2);
        columnInfos.add(payId);
        columnInfos.add(new ColumnInfo("支付金额", 1));
        columnInfos.add(new ColumnInfo("支付方式", 1));
        ColumnInfo payTime = new ColumnInfo("支付时间", 2);
        columnInfos.add(payTime);
        columnInfos.add(new ColumnInfo("支付状态", 1));
        ColumnInfo billId = new ColumnInfo("账单号", 2);
        columnInfos.add(billId);
        columnInfos.add(new ColumnInfo(isSnack?"流水号":"餐台号", 1));
        columnInfos.add(new ColumnInfo("实收金额", 1));
        ColumnInfo billTime = new ColumnInfo("结账时间", 2);
        columnInfos.add(billTime);
        ColumnInfo action = new ColumnInfo("操作", 2);
        columnInfos.add(action);
        // One slot per text column, shared by every row's data object.
        dataWriter = new StringArrayWriter(new String[labelSize]);
        // Widths are measured from sample text in the label font, plus 2 px, so the longest
        // expected value fits; the action column gets room for two buttons plus a margin scaled
        // from 30.
        action.setWidth(TableCodePayInfoView.getBillActionWidth(ui) + ui.scaleFont(30));
        payTime.setWidth(ui.newLabel(TimeTool.time2(TimeTool.currentTimeMillis()), labelFont).getExpectedSize().width + 2);
        billTime.setWidth(ui.newLabel(TimeTool.time2(TimeTool.currentTimeMillis()), labelFont).getExpectedSize().width + 2);
        payId.setWidth(ui.newLabel("2017111520374951602533", labelFont).getExpectedSize().width + 2);
        billId.setWidth(ui.newLabel("10000000000", labelFont).getExpectedSize().width + 2);

        ILineLayout center = ui.newVerticalLineLayout();
        ILineLayout top = ui.newVerticalLineLayout();
        // 查询条件
        addTimeInput(context, ui, top);
        addUserInput(context, ui, top);
        center.add(top);
        // 交易相关表格展示
        table = new TableView<>(ui, this, ui.newScaleFont(14), columnInfos);
        // Weight 1 lets the table take the height left over by the inputs and the bottom bar.
        center.add(table.getView(),
                new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 0));
        // 添加分页及汇总信息
        addBottom(context, ui, center);
        // The query at the end of the constructor reads rangeTimeInput, the text fields, realMoney
        // and table, so all of them must be built before it runs.
        view.add(center, new LayoutParams(-1, 0).setWeight(1));
        // 初始查询
        query();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
        // Detaches every child recursively before the leak check on this view.
        view.removeAllRecursion();
        context.checkLeak(this, "吧台码账单关联界面");
    }

    @Override
    public IView getView() {
        return view;
    }

    private void addTitle(final UiBuilder ui) {
        IFrameLayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(0x99414259);
        frame.add(ui.newScaleBoldLabel("吧 台 码 账 单 关 联", Color.WHITE, 22), new LayoutParams(17));
        view.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleHeight(60)));
    }

    /**
     * Returns the start of the current business day: today's day start plus the configured
     * business start offset, moved back one day if that offset has not been reached yet. With an
     * offset of 6 h and getTimeOff giving 3 h, 6 h > 3 h, so the result is yesterday plus 6 h. At
     * 8 h the result is today plus 6 h, and at exactly 6 h the strict check keeps today.
     */
    protected long getStartTime() {
        long startTime;
        long currentTime = TimeTool.currentTimeMillis();
        long startTimeTemp = context.getClientSetModule().getRSet().getStartTime();// 获取营业开始时间
        long todayStartTimeCount = TimeTool.getTimeOff(currentTime);// 获取今天服务器时间到开始时间的时间差
        startTime = currentTime - todayStartTimeCount + startTimeTemp;// 获取今天营业开始时间
        // 一个营业日24小时
        final long dayTime = 24 * 60 * 60 * 1000;
        if (startTimeTemp > todayStartTimeCount) {
            // 如果营业日开始时间大于当前时间和今天营业开始时间的时间差，表示还没到今日营业开始时间，所以要减一天
            startTime -= dayTime;
        }
        return startTime;
    }

    private void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        long startTime = getStartTime();
        // The default range is one business day, from its start to the start plus 86400000 ms
        // minus 1 ms.
        rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), ui.newScaleFont(18), startTime, startTime + 86400000L - 1);//一天时长-1毫秒
        final LayoutParams mp = new LayoutParams(-1, -2);
        final ILayout inputs = ui.newFrameLayout();
        inputs.add(rangeTimeInput.getView());
        // The query button's id is CMD_QUERY, which onClick dispatches on.
        inputs.add(newButton(ui, "查 询", CMD_QUERY), new LayoutParams(ui, 178, 40).setGravity(5));
        center.add(inputs, mp);
    }

    private void addUserInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        final ILineLayout inputs = ui.newLineLayout();
        final Font font = ui.newScaleFont(18);
        final int inputWidth = 120;

        // 餐台号
        ILabel mTableNumLabel = ui.newLabel(isSnack?"流水号":"餐台号", font);
        tableNumTextField = ui.newTextField();
        tableNumTextField.setFont(font);
        inputs.add(mTableNumLabel, new LayoutParams(16).setScaleMargins(ui, 0, 0, 12, 0));
        inputs.add(tableNumTextField, new LayoutParams(ui, inputWidth, 40));

        // 支付金额
        ILabel mPayMoneyLabel = ui.newLabel("支付金额", font);
        payMoneyTextField = ui.newTextField();
        payMoneyTextField.setFont(font);
        inputs.add(mPayMoneyLabel, new LayoutParams(16).setScaleMargins(ui, 10, 0, 12, 0));
        inputs.add(payMoneyTextField, new LayoutParams(ui, inputWidth, 40));

        // 支付方式选择
        inputs.add(ui.newLabel("付款方式", font), new LayoutParams(16).setScaleMargins(ui, 10, 0, 12, 0));
        // A label serves as the combo box's visible field; clicks on it go to payMethodInput,
        // which reports selection changes to onSelectItemChanged.
        ILabel idInput = ui.newLabel("", font);
        idInput.setForeGround(ui.getDefaultLabelColor());
        idInput.setCursor(12);
        payMethodInput = new CComboBox<>(
                context.getMainViewModule(), new StringComboViewFactory(ui, font), idInput, 6);
        idInput.setOnClickListener(payMethodInput);
        payMethodInput.setSelectItemChangeListener(this);
        LayoutParams lp = new LayoutParams(ui, inputWidth, 40);
        inputs.add(payMethodInput.getView(), lp);
        // Entries follow the order of mPays, so selected index i maps to mPays[i].
        payMethodInput.add(mPays);
        payMethodInput.setMaxHeight(ui.scaleFont(500));

        // 日期快捷选择
        int btWidth = ui.scaleFont(65);
        int btHeight = ui.scaleFont(40);
        // Day buttons report their action, one of the CMD_DAY constants, through onSelectChange.
        SelectButtonGroup group = new SelectButtonGroup();
        group.setSelectChangeListener(this);
        inputs.add(newSelectButton(group, ui, "今天", CMD_DAY1), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 20, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "7天", CMD_DAY7), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "15天", CMD_DAY15), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "30天", CMD_DAY30), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
        center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 5));
    }

    private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action) {
        SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), text, action);
        group.addButton(button);
        return button.getView();
    }

    /**
     * Builds a colored button whose id is the action and whose clicks go to onClick.
     */
    private IView newButton(final UiBuilder ui, String text, int action) {
        ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(20), new Color(0xFF5E5867),
                new Color(0xFFED8D03), Color.WHITE, Color.WHITE);
        ret.setOnClickListener(this);
        return ret.setId(action);
    }

    /**
     * Only CMD_QUERY is handled; other ids are ignored.
     */
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_QUERY:
                Log.d(TAG, "点击 查询");
                query();
                break;
        }
    }

    /**
     * Reads the time range and the text filters, loads matching payments on a client task, then
     * rebuilds the rows, total and count on the UI thread. All rows are fetched at once (offset 0,
     * limit Integer.MAX_VALUE), and the table does the paging. An inverted range only shows a
     * toast and leaves the table as it was.
     */
    private void query() {
        final long startTime = rangeTimeInput.getStartTime();
        // Adds 999 ms to the end; the check for a start after the end uses this widened value.
        final long endTime = rangeTimeInput.getEndTime() + 999;

        tableWithNum = tableNumTextField.getText();// 参数重新获取
        payMoney = payMoneyTextField.getText();// 参数重新获取
        if (startTime > endTime) {
            context.getMainViewModule().showToast("起始时间应小于结束时间！");
        } else {
            context.getClientTaskModule().addClientTask(new ClientTask() {
                @Override
                public void doTask(PxClient pc) {
                    // The worker reads payFilter, payMoney and tableWithNum from the fields when
                    // it runs, and stores the result in the shared field.
                    tableCodePayInfos = pc.getHistoryOrderClient().listTableCodePayInfos(
                            startTime, endTime, 0, Integer.MAX_VALUE, payFilter, payMoney, tableWithNum);
                    // Widgets are touched only from this runnable, which is posted to the UI
                    // thread.
                    context.getUiBuilder().invokeLater(new Runnable() {
                        public void run() {
                            final TableCodePayInfo[] mTableCodePayInfos = tableCodePayInfos;
                            final ArrayList<TableCodePayInfoData> datas = new ArrayList<>();
                            double real = 0;
                            if (mTableCodePayInfos != null) {
                                // Iterates from the last element, so the last server entry becomes
                                // row index 0. Null entries are skipped and take no index, which
                                // keeps the even/odd row shading continuous.
                                for (int i = mTableCodePayInfos.length - 1; i >= 0; --i) {
                                    final TableCodePayInfo mTableCodePayInfo = mTableCodePayInfos[i];
                                    if (mTableCodePayInfo != null) {
                                        // total_fee is scaled by 0.01: entries of 1250 and 300
                                        // give a total of 15.5.
                                        real += mTableCodePayInfo.getTotal_fee() * 0.01;
                                        datas.add(new TableCodePayInfoData(context, mTableCodePayInfo, datas
                                                .size(), dataWriter, TableCodePayInfoMainView.this));
                                    }
                                }
                            }
                            // size is set before updatePageView so that the page info shows the
                            // new count.
                            size = datas.size();
                            realMoney.setText("￥" + NumTool.floatString(real));
                            if (table != null) {
                                table.setDatas(datas);
                            }
                            updatePageView();
                        }
                    });
                }
            });
        }
    }

    /**
     * 统计总金额并添加到显示列表
     */
    public void run() {
        // Does the same row building and summing as query's UI step, then lays out the bottom bar
        // again; it expects tableCodePayInfos to be set already.
        final TableCodePayInfo[] mTableCodePayInfos = tableCodePayInfos;
        final ArrayList<TableCodePayInfoData> datas = new ArrayList<>();
        double real = 0;
        if (mTableCodePayInfos != null) {
            for (int i = mTableCodePayInfos.length - 1; i >= 0; --i) {
                final TableCodePayInfo mTableCodePayInfo = mTableCodePayInfos[i];
                if (mTableCodePayInfo != null) {
                    real += mTableCodePayInfo.getTotal_fee() * 0.01;
                    datas.add(new TableCodePayInfoData(context, mTableCodePayInfo, datas.size(), dataWriter, this));
                }
            }
        }
        size = datas.size();
        realMoney.setText("￥" + NumTool.floatString(real));
        table.setDatas(datas);
        updatePageView();
        bottom.doLayout();
    }

    /**
     * Creates a row view with labelSize text labels and the shared column widths.
     */
    public TableCodePayInfoView newView() {
        return new TableCodePayInfoView(context.getUiBuilder(), labelFont, labelSize, columnInfos);
    }

    public int getItemWidth(int width, int height) {
        return width;
    }

    /**
     * Every row has the same height, scaled from 50.
     */
    public int getItemHeight(int width, int height) {
        return itemHeight;
    }

    /**
     * Maps the chosen display entry to its position in pays minus one: the first entry gives -1,
     * matching payFilter's no-filter default, the second gives 0 and the third gives 1. A query
     * runs only when the filter value changes.
     */
    public void onSelectItemChanged(Object box) {
        int filter = payMethodInput.getSelectedIndex();
        filter = ArrayTool.findObj(pays, mPays[filter]) - 1;
        if (payFilter != filter) {
            payFilter = filter;
            query();
        }
    }

    /**
     * Builds the bottom bar: the total line, a page-info label, and page controls tied to the
     * table's pager.
     */
    private void addBottom(PxClientModuleManager context, final UiBuilder ui, ILineLayout center) {
        bottom = ui.newFrameLayout();
        ILineLayout right = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(1, 20);
        realMoney = addLine(ui, font, right, "收银码合计：", 0);
        bottom.add(right, new LayoutParams(85));
        pageInfo = ui.newLabel("", labelFont);
        bottom.add(pageInfo);
        PageInfoView info = new PageInfoView(ui, table.getPageView().getPageView(), false, true,
                null, ui.scaleFont(90), ui.scaleFont(40), ui.scaleFont(50)) {
            @Override
            public void updateInfo(String info) {
                // Appends the row count from size to the pager's text, then lays out the bar again
                // because the text width changes.
                pageInfo.setText(info + "　　共" + size + "单");
                bottom.doLayout();
            }
        };
        table.getPageView().setPageViewListener(info);
        bottom.add(info.getView(), new LayoutParams(17));
        center.add(bottom, new LayoutParams(-1, -2));
    }

    /**
     * Adds a caption and a value label to right and returns the value label, which shows ￥0.00
     * until a query sets it.
     */
    private ILabel addLine(UiBuilder ui, Font font, ILineLayout right, String text, int bottomMargin) {
        ILineLayout line = ui.newLineLayout();
        ILabel ret = ui.newLabel("￥0.00", font);
        line.add(ui.newLabel(text, labelFont), new LayoutParams(80));
        line.add(ret);
        right.add(line, new LayoutParams().setScaleMargins(ui, 0, 0, 0, bottomMargin));
        return ret;
    }

    /**
     * Sets the range to end at the close of the current business day and start 0, 6, 14 or 29 days
     * earlier, then queries. For the 7-day choice with a business day starting at S, the range
     * runs from S minus 6 days to S plus 86400000 ms minus 1 ms, which spans seven business days.
     * Choosing the same action again does nothing.
     */
    public void onSelectChange(int id, int selectAction) {
        if (date != selectAction) {
            date = selectAction;
            long mStart = getStartTime();
            long start = mStart;
            long end = start + 86400000L - 1;
            Log.d(TAG, "mstart=%d", mStart);
            switch (selectAction) {
                case CMD_DAY1:
                    break;
                case CMD_DAY7:
                    start -= 6 * 86400000L;
                    break;
                case CMD_DAY15:
                    start -= 14 * 86400000L;
                    break;
                case CMD_DAY30:
                    start -= 29 * 86400000L;
                    break;
            }
            Log.d(TAG, "start=%d", start);
            Log.d(TAG, "time=%s", TimeTool.time2(start));
            rangeTimeInput.setStartTime(start);
            rangeTimeInput.setEndTime(end);
            query();
        }
    }

    public UpgradePermissionInfo getUpgradePermissionInfo() {
        return upgradePermissionInfo;
    }

    public void setUpgradePermissionInfo(UpgradePermissionInfo upgradePermissionInfo) {
        this.upgradePermissionInfo = upgradePermissionInfo;
    }

    /**
     * Returns a new instance, which runs its own initial query.
     */
    public RightViewGeter reLoad() {
        return new TableCodePayInfoMainView(context, task);
    }

    public void show(IFrameLayout frame) {
        frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
    }

    /**
     * Runs query again with whatever the inputs hold now.
     */
    public final void reLoadData() {
        query();
    }

    /**
     * Posts the table's page refresh to the UI thread, even when called from it, so the refresh
     * runs after the current event.
     */
    public void updatePageView() {
        context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                if (table != null) {
                    table.updatePageView();
                }
            }
        });
    }
}
