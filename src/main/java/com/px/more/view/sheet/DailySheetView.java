/*
 * Shows a daily business report as a three-column table (item, amount, share of actual receipts)
 * with four formula footnotes, filtered by a time range and an optional cashier. The view queues
 * itself as a client task. doTask fetches the sheet through the client, applies the rate settings,
 * and hands the view to invokeLater so that loadSheetData can fill the table. The range buttons
 * rewrite the start and end times in onSelectChange and queue the same task again. The print
 * button queues a separate permission task, and export goes through SheetTool back into saveFile.
 */
package com.px.more.view.sheet;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.DailyTableModel;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.SheetSet;
import com.px.view.uis.UserSelectView;

public class DailySheetView extends BaseSheetView implements SelectChangeListener {
    private static final String TAG = "DailySheetView";

    /**
     * Last range action chosen, one of the CMD_DAY values; it starts at 0, which matches no
     * button, so the first selection always reloads.
     */
    private int date = 0;

    /**
     * Formula footnotes that spell out how the receivable, actual, discount and discount-breakdown
     * totals are summed; they are shown under the on-screen table and passed to SheetTool as
     * trailing lines of the export.
     */
    private final String[] ends = new String[]{
        " 应收合计 = 菜品销售金额 + 服务费",
        " 实收合计 = 现金 + 刷卡 + 团购券的券成本 + 优惠券的券成本 + 会员主账户消费 + 第三方支付 + 微信支付 + 支付宝支付 + 挂账",
        " 优惠合计 = 手动抹零 + 系统抹零 + 折扣 + 赠送 + 红包 + 优惠券让利 + 会员积分抵现 + 会员赠送账户消费金额",
        " 折扣 = 全单折 + 方案折 + 菜品折 + 会员卡折扣方案 + 会员价 + 套餐折",
    };

    private DailyTableModel tableModel;

    private NewDailySheet dailySheet;

    private UserSelectView userInput;

    /**
     * Action ids for the range and print buttons; onSelectChange and onClick switch on these, so
     * they must stay distinct from each other and from the export button's id 2.
     */
    private static final int CMD_DAY7 = 7;
    private static final int CMD_DAY15 = 8;
    private static final int CMD_DAY30 = 9;
    private static final int CMD_DAY1 = 6;
    protected static final int CMD_PRINT = 5;

    /**
     * Stripe color for even table rows and even footnote lines.
     */
    private final Color mColor = new Color(0xFFEEF0F2);

    public DailySheetView(MoreMainView moreMainView) {
        super(moreMainView);
        // init() runs after super() returns, by which point the field initializers for ends,
        // weights and mColor have run; code that the base constructor calls itself would still see
        // them null. Queuing this view as a task loads the sheet for the initial range right away.
        init();
        moreMainView.getContext().getClientTaskModule().addClientTask(this);
    }

    @Override
    public String getTitle() {
        return "营业日报表";
    }

    @Override
    protected void addSelectInput(PxClientModuleManager context, final UiBuilder ui, ILineLayout center) {
        ILineLayout inputs = ui.newLineLayout();
        Font font = ui.newScaleFont(16);
        ILabel label = ui.newLabel("收银员", font);
        inputs.add(label, new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
        userInput = new UserSelectView(context, true, true);
        userInput.setMaxHeight(ui.scaleFont(400));
        inputs.add(userInput.getView(), new LayoutParams(ui, 140, 40));
        int btWidth = ui.scaleFont(70);
        int btHeight = ui.scaleFont(40);
        // Putting the four range buttons in one group routes selection changes to onSelectChange
        // with the chosen button's action id.
        SelectButtonGroup group = new SelectButtonGroup();
        group.setSelectChangeListener(this);
        inputs.add(newSelectButton(group, ui, "今天", CMD_DAY1), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 20, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "7天", CMD_DAY7), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 20, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "15天", CMD_DAY15), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 20, 0, 0, 0));
        inputs.add(newSelectButton(group, ui, "30天", CMD_DAY30), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 20, 0, 0, 0));
        inputs.add(newButton(ui, "打 印", CMD_PRINT), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 32, 0, 0, 0));
        inputs.add(newButton(ui, "导 出", 2), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 20, 0, 0, 0));
        center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
    }

    private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action) {
        SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), text, action);
        group.addButton(button);
        return button.getView();
    }

    @Override
    public int doTask(PxClient pc, int action) {
        // Cashier index 0 sends no cashier filter (null); any later index filters by the single
        // selected user id.
        final NewDailySheet sheet = pc.getHistoryOrderClient().getNewDailySheet(rangeTimeInput.getStartTime(), rangeTimeInput.getEndTime(), null, userInput.getSelectUserIndex() > 0 ? new String[]{userInput.getSelectUserId()} : null, 3);
        int err = pc.getState();
        // On a permission error nothing is stored or shown here; the code is only returned.
        if (!pc.isNoPermission(err)) {
            Log.d(TAG, "sheet=%s", sheet);
            if (err == 0) {
                // The fetched sheet is kept only on success, so a failed reload leaves the
                // previous sheet in dailySheet.
                dailySheet = sheet;
                checkSheetSet(dailySheet);
                moreMainView.getContext().getUiBuilder().invokeLater(this);
            } else {
                moreMainView.getContext().getMainViewModule().showToast(ErrManager.getErrStr(err));
            }
        }
        return err;
    }

    /**
     * Recalculates the sheet's amounts from the client's sheet settings, but only when settings
     * exist and their rate option is enabled; a null sheet or a disabled rate leaves the numbers
     * as fetched.
     */
    private void checkSheetSet(NewDailySheet dailySheet) {
        if (dailySheet != null) {
            SheetSet sheetSet = moreMainView.getContext().getClientSetModule().getSheetSet();
            if (sheetSet != null && sheetSet.isRateEnable()) {
                dailySheet.calcMoney(sheetSet);
            }
        }
    }

    @Override
    protected void addSheet(UiBuilder ui) {
        ILayout sheet = ui.newVerticalLineLayout();
        ILayout sheetTitle = ui.newLineLayout();
        sheet.setBackGroundColor(-1);
        ILabel label;
        Font font = ui.newScaleFont(18);
        int titleMargin = 5;
        // One header label per model column; weights is indexed by column, so its length must
        // cover getColumnCount(), three here. tableModel is used directly, so getDataModel must
        // have created it before this runs.
        for (int i = 0, size = tableModel.getColumnCount(); i < size; i++) {
            label = ui.newLabel(tableModel.getColumnName(i), font);
            label.setForeGround(Color.WHITE);
            label.setHorizontalAlignment(0);
            sheetTitle.add(label, new LayoutParams(0, -2).setWeight(weights[i]).setGravity(16).setScaleMargins(ui, 1, titleMargin, 1, titleMargin));
        }
        sheetTitle.setBackGroundColor(0xFF8B8A96);
        sheetLayout = ui.newFrameLayout();
        // The header panel and the body frame are passed as separate parts of one scroll layout,
        // with sheetLayout holding the rows.
        sheetScroll = ui.newScrollLayout(sheetTitle.toJPanel(), null, sheetLayout.toJPanel(), new LayoutParams(-2, -2));
        sheet.add(sheetScroll.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        view.add(sheet, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 5, 0, 0));
    }

    @Override
    protected void exportExcel() {
        // Hands SheetTool this view along with a name prefix and an extension; saveFile below
        // writes the workbook once it is given a FileInfo.
        SheetTool.saveFile(moreMainView.getContext(), "营业日报表-", ".xls", this);
    }

    @Override
    protected TableModel getDataModel() {
        // Created lazily on the first request with three column titles (item, amount, each item's
        // percentage of actual receipts); later calls return the same instance.
        if (tableModel == null) {
            tableModel = new DailyTableModel(new String[]{"项目", "金额", "每项金额占实收比例(%)"});
        }
        return tableModel;
    }

    @Override
    protected boolean loadSheetData() {
        // Returns false while no sheet has been fetched yet, leaving the model untouched.
        boolean loaded = false;
        if (dailySheet != null) {
            tableModel.setDialySheetSheet(dailySheet);
            loaded = true;
        }
        return loaded;
    }

    @Override
    protected void updateSum(int column, double sumValue) {
    }

    @Override
    protected int[] getColumnWeights() {
        return weights;
    }

    private final int[] weights = new int[]{1, 1, 1};

    @Override
    protected ILayout buildSheetView() {
        ILayout ret = super.buildSheetView();
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        ILayout sheetView = ui.newVerticalLineLayout();
        sheetView.add(ret, new LayoutParams(-1, -2));
        Font font = getDataFont(ui);
        int rowHeight = getRowHeight(ui);
        // Appends each footnote as a full-width row of the table's row height, stripes indices 0
        // and 2, and follows every line with a one-pixel gray divider.
        for (int i = 0; i < ends.length; i++) {
            ILabel label = ui.newLabel(ends[i], font);
            sheetView.add(label, new LayoutParams(-1, rowHeight));
            if (i % 2 == 0) {
                label.setBackGround(mColor);
            }
            sheetView.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));
        }
        return sheetView;
    }

    @Override
    protected ILabel newLabel(UiBuilder ui, Font font, String text, LayoutParams lp, ILayout line, int row) {
        ILabel ret = super.newLabel(ui, font, text, lp, line, row);
        // Even rows get the stripe color, matching the footnote striping; row 34 is redrawn in
        // another font style at the same size.
        if (row % 2 == 0) {
            ret.setBackGround(mColor);
        }
        if (row == 34) {
            ret.setFont(ui.newFont(1, font.getSize()));
        }
        return ret;
    }

    @Override
    public void onClick(IView view) {
        // Print is handled here; every other id, including the export button, falls through to the
        // base class.
        if (view.getId() == CMD_PRINT) {
            printSheet();
        } else {
            super.onClick(view);
        }
    }

    private void printSheet() {
        // Printing runs as its own permission task, independent of the loaded sheet, using the
        // current range input and the selected user id; both success and failure end in a toast
        // unless permission is lacking.
        moreMainView.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
            @Override
            public int doTask(PxClient pc, int action) {
                final int err = pc.getHistoryOrderClient().printSheet(1, rangeTimeInput.getStartTime(), rangeTimeInput.getEndTime(), userInput.getSelectUserId());
                if (!pc.isNoPermission(err)) {
                    if (err == 0) {
                        moreMainView.getContext().getMainViewModule().showToast("打印营业日报表成功！");
                    } else {
                        moreMainView.getContext().getMainViewModule().showToast("打印营业日报表失败，" + ErrManager.getErrStr(err));
                    }
                }
                return err;
            }

            @Override
            public void onCancelUpgradePermission(int action) {

            }
        });
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        // Re-selecting the current range does nothing, so the sheet is not fetched again.
        if (date != selectAction) {
            date = selectAction;
            long start = getStartTime();
            long mstart = start + 24 * 60 * 60 * 1000;
            // endTime is the last millisecond of the day that begins at getStartTime(); for
            // example, a start of 0 gives 86,399,999.
            long endTime = mstart - 1;
            Log.d(TAG, "mstart=%d", start);
            // the range ends at the end of the current day and reaches back the selected number of days
            switch (selectAction) {
                case CMD_DAY1:
                    break;
                case CMD_DAY7:
                    // Seven days counting today means going back six: 6 * 86,400,000 = 518,400,000
                    // ms, which fits in int.
                    start -= 6 * 1000 * 24 * 60 * 60;
                    break;
                case CMD_DAY15:
                    // 14 * 86,400,000 = 1,209,600,000 ms, still below Integer.MAX_VALUE
                    // (2,147,483,647).
                    start -= 14 * 1000 * 24 * 60 * 60;
                    break;
                case CMD_DAY30:
                    // 29 days is 2,505,600,000 ms, beyond the int range, so the L forces long
                    // arithmetic; in int the product would wrap to -1,789,367,296 and push start
                    // forward instead of back.
                    start -= 29L * 1000 * 24 * 60 * 60;
                    break;
            }
            Log.d(TAG, "start=%d", start);
            Log.d(TAG, "time=%s", TimeTool.time2(start));
            rangeTimeInput.setStartTime(start);
            rangeTimeInput.setEndTime(endTime);
            // Queues this view's doTask again so the table is refetched for the new range.
            moreMainView.getContext().getClientTaskModule().addClientTask(this);
        }
    }

    @Override
    public void saveFile(FileInfo file) {
        // A null file means nothing was chosen, so nothing is written.
        if (file != null) {
            try {
                NewDailySheet sheet = tableModel.getDailySheet();
                // With no fetched sheet, a blank one carrying the current range is made only to
                // supply the title's start and end times.
                if (sheet == null) {
                    sheet = new NewDailySheet();
                    sheet.setStartTime(rangeTimeInput.getStartTime());
                    sheet.setEndTime(rangeTimeInput.getEndTime());
                }
                SheetTool sheetTool = new SheetTool();
                sheetTool.setEnds(ends);
                // Three widths, one for each model column.
                sheetTool.setColumnWidth(new int[]{40, 40, 40});
                sheetTool.saveSheet(file, "营业日报表", "营业日报表  " + TimeTool.time2(sheet.getStartTime()) + " -- " + TimeTool.time2(sheet.getEndTime()), tableModel);
                SheetTool.showOpen(moreMainView.getContext(), file);
            } catch (Exception e) {
                moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
            }
        }
    }
}
