/*
 * Builds a bill-history screen: a time-range row and a filter row (table or serial number,
 * cashier, payment method, day presets) sit above a table of bills, with a footer showing
 * receivable and received totals. Each query runs as a client task that fetches bills for the
 * range and filters, applies the rounding setting, then posts this object's run() to the UI thread
 * to build rows and totals. The filter fields are written by the listeners and read when the task
 * runs. The constructor must create every input and footer label before its final query(), because
 * query() and run() read and write them.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.RightViewGeter;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.TableView;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillInfo;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.order.sheet.SheetSet;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.uis.UpgradePermissionInfo;
import com.px.view.uis.UserSelectView;

import java.util.ArrayList;
import java.util.List;

public class BillListMainView extends SimpleViewFactory<BillView> implements RightViewGeter, ClickListener, Runnable,
        SelectItemChangeListener, SelectChangeListener {
    /**
     * Click and select-button ids; onSelectChange switches on the literal values 3, 4 and 5, which
     * equal CMD_DAY7, CMD_DAY15 and CMD_DAY30.
     */
    private static final int CMD_DAY1 = 2;
    private static final int CMD_DAY15 = 4;
    private static final int CMD_DAY30 = 5;
    private static final int CMD_DAY7 = 3;
    private static final int CMD_QUERY = 1;
    private static final String TAG = "BillListMainView";
    /**
     * Result of the latest query, written by the client task and read by run() on the UI thread;
     * each new query replaces it.
     */
    private BillInfo[] bills;
    private IFrameLayout bottom;
    private ILabel needMoney;
    private ILabel pageInfo;
    private CComboBox<ObjLabel<String>, String> payMethodInput;
    private RangeTimeInput rangeTimeInput;
    private ILabel realMoney;
    private final int itemHeight;
    private final Font labelFont;
    private final ILineLayout view;
    private ValidateInput tableNumTextField;
    private UpgradePermissionInfo upgradePermissionInfo;
    private UserSelectView userSelectView;
    /**
     * idFilter is sent to the server, while userFilter (the cashier name) is matched locally in
     * run() only for servers at version 54 or lower; both are empty when no cashier is chosen.
     */
    private String userFilter, idFilter;
    /**
     * Payment filter sent to the server: a name's position in pays minus one, so -1 means all
     * methods.
     */
    private int payFilter;
    private String tableWithNum;
    private final int labelSize;
    private final StringArrayWriter dataWriter;
    private final PxClientModuleManager context;
    private final TableView<BillView, BillData> table;
    private final SimplePreCheckTask task;
    /**
     * Order the server uses for payment methods; onSelectItemChanged derives payFilter from a
     * name's position here, so 全部 at position 0 gives -1.
     */
    private final String[] pays = new String[] { "全部", "普通", "免单", "挂账", "免单和挂账", "现金", "刷卡",
            "优惠券", "团购劵", "会员主账户消费", "挂账", "微信", "支付宝", "第三方支付","红包","积分抵现","会员赠送账户消费"};
    /**
     * Order shown in the payment combo box; a selected index is mapped through the name into pays.
     */
    private final String[] mPays = new String[] { "全部", "现金", "刷卡", "会员主账户消费", "团购劵", "优惠券", "第三方支付",
            "免单", "挂账", "微信", "支付宝", "红包", "积分抵现", "会员赠送账户消费" };
    /**
     * Row count after the last run(), shown by the page info label.
     */
    private int size=0;
    private final List<ColumnInfo> columnInfos;
    /**
     * Last chosen day preset; starting at 0 means the first preset click always applies.
     */
    private int date = 0;
    /**
     * Set from the server version in the query task; when true, run() skips the local cashier-name
     * match.
     */
    private boolean noCheckUser;

    final boolean snack;
    final boolean useCard;

    /**
     * Columns are built first because labelSize and the table depend on them: 8 label columns by
     * default, 9 when snack mode and card use are both on, which adds the 牌号 column. Bill id, time
     * and action widths are fixed from sample labels, then the filter rows, table and footer are
     * laid out and a first query loads the current business day.
     */
    public BillListMainView(PxClientModuleManager context, final SimplePreCheckTask task) {
        super(context.getUiBuilder(), 0, 50, 0, 0);
        columnInfos=new ArrayList<>();
        userFilter = idFilter = "";
        payFilter = -1;
        tableWithNum = "";
        this.context = context;
        this.task = task;
        UiBuilder ui = context.getUiBuilder();
        itemHeight = ui.scaleFont(50);
        labelFont = ui.newScaleFont(14);
        view = ui.newVerticalLineLayout();
        snack = context.getClientSetModule().getRSet().isSnack();
        useCard = context.getClientSetModule().getRSet().isUseCard();
        int labelSize = 8;
        columnInfos.add(new ColumnInfo(snack?"流水号":"餐台号",2));
        if(snack && useCard) {
            columnInfos.add(new ColumnInfo("牌号",1));
            labelSize = 9;
        }
        ColumnInfo billId=new ColumnInfo("单号",0);
        columnInfos.add(billId);
        columnInfos.add(new ColumnInfo("应收金额",2));
        columnInfos.add(new ColumnInfo("实收金额",2));
        columnInfos.add(new ColumnInfo("发票",1));
        columnInfos.add(new ColumnInfo("付款方式",2));
        columnInfos.add(new ColumnInfo("收银员",2));
        ColumnInfo billTime=new ColumnInfo("结账时间",0);
        columnInfos.add(billTime);
        ColumnInfo action=new ColumnInfo("操作",0);
        columnInfos.add(action);
        // One string slot per label column; the same writer is handed to every BillData.
        String[] datas=new String[labelSize];
        this.dataWriter=new StringArrayWriter(datas);
        this.labelSize =labelSize;
        action.setWidth(BillView.getBillActionWidth(ui)+ui.scaleFont(30));
        // Measuring a formatted current time gives a width that fits any timestamp in that format,
        // plus 2 pixels.
        billTime.setWidth(ui.newLabel(TimeTool.time2(TimeTool.currentTimeMillis()),labelFont).getExpectedSize().width+2);
        billId.setWidth(ui.newLabel("8888888888",labelFont).getExpectedSize().width+2);

        ILineLayout center = ui.newVerticalLineLayout();
        ILineLayout top=ui.newVerticalLineLayout();
        addTimeInput(context, ui, top);
        addUserInput(context, ui, top);
        center.add(top);
        Font font = ui.newScaleFont(14);
        table = new TableView<>(ui, this, font,columnInfos);
        center.add(table.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 0));
        addBottom(context, ui, center);
        view.add(center, new LayoutParams(-1, 0).setWeight(1));

        // Runs last, because query() reads rangeTimeInput and tableNumTextField, and run() writes
        // realMoney, needMoney and bottom.
        query();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClose() {
        // Tears down the view tree on close, then asks the context to check this instance for
        // leaks.
        view.removeAllRecursion();
        context.checkLeak(this,"账单列表界面");
    }

    @Override
    public IView getView() {
        return view;
    }

    private void addTitle(UiBuilder ui) {
        IFrameLayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(-1723776423);
        frame.add(ui.newScaleBoldLabel("账　单", Color.WHITE, 22), new LayoutParams(17));
        view.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleHeight(60)));
    }

    /**
     * 获取这天的开始时间（按设置的营业开始时间计算）
     * 
     * @return 时间
     */
    protected long getStartTime() {
        long current = TimeTool.currentTimeMillis();
        long startTime = context.getClientSetModule().getRSet().getStartTime();
        long diff = TimeTool.getTimeOff(current);
        long start = current - diff + startTime;
        if (startTime > diff) {
            start -= 86400000L;
        }
        return start;
    }

    private void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        long start = getStartTime();
        // The default range covers one full business day, ending 1 ms before the next one starts.
        rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), ui.newScaleFont(18), start,
                start + 86400000L - 1);
        ILayout inputs = ui.newFrameLayout();
        inputs.add(rangeTimeInput.getView());
        inputs.add(newButton(ui, "查 询", CMD_QUERY), new LayoutParams(ui, 178, 40).setGravity(5));
        center.add(inputs, new LayoutParams(-1, -2));
    }

    private void addUserInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        ILineLayout inputs = ui.newLineLayout();
        Font font = ui.newScaleFont(18);
        int inputWidth = 120;

        boolean snack = context.getClientSetModule().getRSet().isSnack();

        ILabel tableNumLabel = ui.newLabel(snack?"流水号":"餐台号", font);
        tableNumTextField = new ValidateInput(ui, font, 5,
                ValidateInput.newTextField(ui, font, 2));

        inputs.add(tableNumLabel, new LayoutParams(16).setScaleMargins(ui, 0, 0, 12, 0));
        inputs.add(tableNumTextField, new LayoutParams(ui, inputWidth, 40).setScaleMargins(ui, 2, 0, 0, 0));

        inputs.add(ui.newLabel("收银员", font), new LayoutParams(16).setScaleMargins(ui, 10, 0, 12, 0));
        userSelectView = new UserSelectView(context, true, false);
        inputs.add(userSelectView.getView(), new LayoutParams(ui, inputWidth, 40));
        userSelectView.setMaxHeight(ui.scaleFont(400));
        // Picking a cashier calls onSelectItemChanged with the user view, not the combo box.
        userSelectView.setSelectItemChangeListener(this);

        inputs.add(ui.newLabel("付款方式", font), new LayoutParams(16).setScaleMargins(ui, 10, 0, 12, 0));
        ILabel idInput = ui.newLabel("", font);
        idInput.setForeGround(ui.getDefaultLabelColor());
        idInput.setCursor(12);
        payMethodInput = new CComboBox<ObjLabel<String>, String>(context.getMainViewModule(),
                new StringComboViewFactory(ui, font), idInput, 6);
        // Clicking the label forwards the click to the combo box.
        idInput.setOnClickListener(payMethodInput);
        payMethodInput.setSelectItemChangeListener(this);
        inputs.add(payMethodInput.getView(), new LayoutParams(ui, inputWidth, 40));
        // Items are added in mPays order, so the combo's selected index indexes mPays.
        payMethodInput.add(mPays);
        payMethodInput.setMaxHeight(ui.scaleFont(500));

        int btWidth = ui.scaleFont(65), btHeight = ui.scaleFont(40);
        SelectButtonGroup group = new SelectButtonGroup();
        // Day preset buttons report their action through onSelectChange.
        group.setSelectChangeListener(this);
        inputs.add(newSelectButton(group, ui, "今天", CMD_DAY1),
                new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 20, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "7天", CMD_DAY7),
                new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "15天", CMD_DAY15),
                new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "30天", CMD_DAY30),
                new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 10, 0, 0, 0));

        center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 5));
    }

    private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action) {
        SelectButton button = new SelectButton(ui, new Color(-1209085), text, action);
        group.addButton(button);
        return button.getView();
    }

    private IView newButton(UiBuilder ui, String text, int action) {
        ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(20), new Color(-10594201), new Color(-1209085),
                Color.WHITE, Color.WHITE);
        ret.setOnClickListener(this);
        return ret.setId(action);
    }

    /**
     * Only the query button registers this listener, so only CMD_QUERY is handled.
     */
    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
        case CMD_QUERY:
            Log.d(TAG, "点击 查询");
            query();
            break;
        }
    }

    /**
     * Reads the range and table number on the calling thread; a start after the end shows a toast
     * and sends nothing.
     */
    private void query() {
        final long startTime = rangeTimeInput.getStartTime();
        // Adds 999 ms, so an end of 23:59:59.000 reaches 23:59:59.999.
        final long endTime = rangeTimeInput.getEndTime()+999;
        tableWithNum = tableNumTextField.getText();
        if (startTime > endTime) {
            context.getMainViewModule().showToast("起始时间应小于结束时间！");
        } else {
            // In the task: upgrade permission first, list every matching bill from offset 0 with
            // no upper limit, round the amounts, note whether the server version exceeds 54, then
            // hand off to run() on the UI thread. payFilter and idFilter are read when the task
            // runs, not when it is queued.
            context.getClientTaskModule().addClientTask(new ClientTask() {
                @Override
                public void doTask(PxClient pc) {
                    task.upgradePermission(pc);
                    bills = pc.getHistoryOrderClient().list(startTime, endTime, 0, Integer.MAX_VALUE, payFilter, idFilter,
                            tableWithNum);
                    checkSheetSet(bills);
                    noCheckUser = pc.getClient().getVersion() > 54;
                    context.getUiBuilder().invokeLater(BillListMainView.this);
                }
            });
        }
    }

    /**
     * 账单加上卡号
     * 
     * @param bills
     *            账单
     */
    private void initBillCard(BillInfo[] bills,PxClient pc) {
        if (bills != null && bills.length > 0) {
            int billSize = bills.length;
            for (int i = 0; i < billSize; i++) {
                BillInfo billInfo = bills[i];
                ServerOrder order=pc.getHistoryOrderClient().getOrderInfo(billInfo.getBillNo());
                if (order != null) {
                    billInfo.setCardId(order.getCardId());
                }
            }
        }
    }

    /**
     * 账单加上去零的设置
     */
    private void checkSheetSet(BillInfo[] bills) {
        if (bills != null && bills.length > 0) {
            // 获取去零的设置 设置 账单的钱
            SheetSet sheetSet = context.getClientSetModule().getSheetSet();
            if (sheetSet != null && sheetSet.isRateEnable()) {
                int billSize = bills.length;
                for (int i = 0; i < billSize; i++) {
                    checkSheetSet(sheetSet, bills[i]);
                }
            }
        }
    }

    /**
     * 账单加上去零的设置
     * 
     * @param sheetSet
     *            去零
     * @param bill
     *            账单
     */
    private void checkSheetSet(SheetSet sheetSet, BillInfo bill) {
        if (bill != null) {
            bill.setNeedBill(sheetSet.tranMoney(bill.getNeedBill()));
            bill.setTotalBill(sheetSet.tranMoney(bill.getTotalBill()));
        }
    }

    @Override
    public void run() {
        BillInfo[] mBills = bills;
        ArrayList<BillData> datas = new ArrayList<>();
        double real = 0, need = 0;
        if (mBills != null) {
            for (int i = mBills.length - 1; i >= 0; i--) {
                final BillInfo bill = mBills[i];
                if (bill != null
                        && (noCheckUser || StringTool.isEmpty(userFilter) || userFilter.equals(bill.getCheckName()))) {
                    real += NumTool.atod(bill.getTotalBill());
                    need += NumTool.atod(bill.getNeedBill());
                    // The row index is the count before adding, so rows are numbered 0, 1, 2 in
                    // display order.
                    datas.add(new BillData(context, bill, datas.size(),dataWriter));
                }
            }
        }
        // Updated before setDatas so page info listeners report the new count.
        size=datas.size();
        realMoney.setText("￥" + NumTool.floatString(real));
        needMoney.setText("￥" + NumTool.floatString(need));
        table.setDatas(datas);
        bottom.doLayout();
    }

    @Override
    public BillView newView() {
        // Every row view shares the font, label count, column list and table with the others.
        return new BillView(context.getUiBuilder(), labelFont,labelSize,columnInfos,table);
    }

    @Override
    public int getItemWidth(int width, int height) {
        return width;
    }

    @Override
    public int getItemHeight(int width, int height) {
        return itemHeight;
    }

    @Override
    public void onSelectItemChanged(Object box) {
        if (box != payMethodInput) {
            int index = userSelectView.getSelectUserIndex();
            final String mfilter;
            if (index == 0) {
                mfilter = "";
            } else {
                mfilter = userSelectView.getSelectUserId();
            }
            if (!StringTool.equals(mfilter, idFilter)) {
                idFilter = mfilter;
                userFilter = userSelectView.getSelectUserName();
                query();
            }
        } else {
            int filter = payMethodInput.getSelectedIndex();
            filter = ArrayTool.findObj(pays, mPays[filter]) - 1;
            if (payFilter != filter) {
                payFilter = filter;
                query();
            }
        }
    }

    /**
     * Puts the two total lines and a page info label in the footer. A paged table gets a
     * PageInfoView whose updated text appends the bill count; otherwise a plain listener shows
     * only the count on each info change.
     */
    private void addBottom(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        bottom = ui.newFrameLayout();
        ILineLayout right = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(1, 20);
        needMoney = addLine(ui, font, right, "应收合计：", 0);
        realMoney = addLine(ui, font, right, "实收合计：", 0);
        bottom.add(right, new LayoutParams(85));
        pageInfo = ui.newLabel("", labelFont);
        bottom.add(pageInfo);
        if (table.isPageView()) {
            PageInfoView info = new PageInfoView(ui, table.getPageView().getPageView(), false, true, null,
                    ui.scaleFont(90), ui.scaleFont(40), ui.scaleFont(50)) {
                @Override
                public void updateInfo(String info) {
                    pageInfo.setText(info+"　　共"+size+"单");
                    bottom.doLayout();
                }
            };
            table.getPageView().setPageViewListener(info);
            bottom.add(info.getView(), new LayoutParams(17));
        } else {
            table.getPageView().setPageViewListener(new PageViewListener() {
                
                @Override
                public void onItemWidthChange(int itemWidth) {
                }
                
                @Override
                public void onInfoChange() {
                    pageInfo.setText("共"+size+"单");
                }
            });
        }
        center.add(bottom, new LayoutParams(-1, -2));
    }

    private ILabel addLine(UiBuilder ui, Font font, ILineLayout right, String text, int bottomMargin) {
        ILineLayout line = ui.newLineLayout();
        // Value label starts at ￥0.00 until run() sets the total.
        ILabel ret = ui.newLabel("￥0.00", font);
        line.add(ui.newLabel(text, labelFont), new LayoutParams(80));
        line.add(ret);
        right.add(line, new LayoutParams().setScaleMargins(ui, 0, 0, 0, bottomMargin));
        return ret;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        if (date != selectAction) {
            date = selectAction;
            long start = getStartTime();
            long end = start + 86400000L - 1;
            Log.d("BillListMainView", "mstart=%d", start);
            switch (selectAction) {
            case 3:
                start -= 6 * 86400000L;
                break;
            case 4:
                start -= 14 * 86400000L;
                break;
            case 5:
                start -= 29 * 86400000L;
                break;
            }
            Log.d("BillListMainView", "start=%d", start);
            Log.d("BillListMainView", "time=%s", TimeTool.time2(start));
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

    @Override
    public RightViewGeter reLoad() {
        return new BillListMainView(context,task);
    }

    public void show(IFrameLayout frame) {
        frame.add(view, new LayoutParams(-1,-1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
    }

}
