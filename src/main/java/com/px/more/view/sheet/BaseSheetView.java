/*
 * Base for report sheets on the more screen, laying out a time-range input with a query button, a
 * subclass's filter inputs, a sheet area and a scroll control in one vertical layout. Subclasses
 * supply the table model, column weights, data loading, per-column sums, filter inputs and Excel
 * export. They must call init after construction, because the constructor only creates the outer
 * layout. The query button hands this object to the client task module, and its run method calls
 * loadSheetData and, on success, rebuilds the sheet from the table model and replaces the sheet
 * area's contents.
 */
package com.px.more.view.sheet;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.table.TableModel;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.RangeTimeInput;

public abstract class BaseSheetView implements BottomView, ClickListener, PermissionClientTask, Runnable, FileSaveTask {

    private static final String TAG = "BaseSheetView";
    /**
     * Button ids that onClick switches on; the query button is created with id 1, which is
     * CMD_QUERY.
     */
    protected static final int CMD_QUERY = 1, CMD_EXCEL = 2, CMD_PRINT = 3;
    protected final String[] times = new String[]{"全部", "15分钟", "30分钟", "45分钟", "60分钟", "一天"};
    /**
     * Millisecond values matching times by index, for example 15 * 60000 = 900000 for 15分钟, with
     * -1 paired with 全部.
     */
    protected final long[] timeValues = new long[]{-1L, 15 * 60000L,
        30 * 60000L, 45 * 60000L, 60 * 60000L, 24 * 60 * 60000L};
    protected final ILineLayout view;
    protected ILayout sheetLayout;
    protected IScrollLayout sheetScroll;
    protected CComboBox<ObjLabel<String>, String> timeSplitInput;
    protected RangeTimeInput rangeTimeInput;
    protected final MoreMainView moreMainView;
    protected TableModel dataModel;

    public BaseSheetView(MoreMainView moreMainView) {
        this.moreMainView = moreMainView;
        this.view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
    }

    protected final void init() {
        // The model is read first because buildSheetView, reached later through run, works from
        // dataModel.
        this.dataModel = getDataModel();
        PxClientModuleManager context = moreMainView.getContext();
        UiBuilder ui = context.getUiBuilder();
        ILineLayout top = ui.newVerticalLineLayout();
        addTimeInput(context, ui, top);
        addSelectInput(context, ui, top);
        view.add(top);
        // addSheet runs before the scroll control is built, because that control is given
        // sheetScroll.
        addSheet(ui);
        int btHeight = ui.scaleFont(40);
        view.add(new ScrollControlView(ui, sheetScroll, ui.scaleFont(80), btHeight).getView(),
                new LayoutParams(-2, btHeight)
                .setScaleMargins(ui, 0, 16, 0, 16).setGravity(1));
    }

    /**
     * Adds the configured start time to current minus getTimeOff, and steps back one day when the
     * start time exceeds that offset. For example, with an offset of 3h and a start time of 6h,
     * start = current - 3h + 6h - 24h = current - 21h.
     */
    protected long getStartTime() {
        long current = TimeTool.currentTimeMillis();
        long startTime = getContext().getClientSetModule().getRSet().getStartTime();
        long diff = TimeTool.getTimeOff(current);
        long start = current - diff + startTime;
        if (startTime > diff) {
            start -= 24 * 60 * 60000L;
        }
        return start;
    }

    protected void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        long start = getStartTime();
        // The range runs from start to start + 86400000 - 1, one day in milliseconds, with an
        // inclusive end one millisecond before the next day's start.
        rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), ui.newScaleFont(16), start, 86400000L + start - 1L);
        ILayout inputs = ui.newFrameLayout();
        inputs.add(rangeTimeInput.getView());
        // Action 1 is CMD_QUERY, so this button triggers doQuery.
        inputs.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 130, 40).setGravity(5));
        center.add(inputs, new LayoutParams(-1,
                -2));
    }

    protected IView newButton(UiBuilder ui, String text, int action) {
        ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(20), new Color(-10594201), new Color(-1209085), Color.WHITE, Color.WHITE);
        ret.setOnClickListener(this);
        // Returns the result of setId, so the id that onClick switches on is already set.
        return ret.setId(action);
    }

    @Override
    public void showOn(IFrameLayout bottom) {
        bottom.add(view, new LayoutParams(-1,
                -1).setScaleMargins(moreMainView.getContext().getUiBuilder(), 10, 15, 10, 10));
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onCancelUpgradePermission(int id) {
    }

    protected void initTimeSplitInput(PxClientModuleManager context, UiBuilder ui, Font font) {
        ILabel idInput = ui.newLabel("", font);
        idInput.setCursor(12);
        timeSplitInput = new CComboBox<>(
                context.getMainViewModule(),
                new StringComboViewFactory(ui, font),
                idInput, 6);
        timeSplitInput.add(times);
        // Clicks on the label go to the combo box, which holds the times entries.
        idInput.setOnClickListener(timeSplitInput);
    }

    public void show() {
        moreMainView.showBottomView(this);
    }

    protected void addSheet(UiBuilder ui) {
    }

    /**
     * Each cell adds its label followed by a split line of height 1, which is why merged cells in
     * buildSheetView add rowHeight + 1 for each extra row.
     */
    protected ILabel newLabel(UiBuilder ui, Font font, String label, LayoutParams lp, ILayout line, int row) {
        ILabel ret = ui.newLabel(label, font);
        ret.setHorizontalAlignment(0);
        line.add(ret, lp);
        line.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));
        return ret;
    }

    protected Font getDataFont(UiBuilder ui) {
        return ui.newScaleFont(14);
    }

    protected int getRowHeight(UiBuilder ui) {
        return ui.scaleFont(30);
    }

    protected ILayout buildSheetView() {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        ILayout sheetView = ui.newLineLayout();
        int rowHeight = getRowHeight(ui);
        TableModel mTableModel = dataModel;
        Font font = getDataFont(ui);
        int rows = mTableModel.getRowCount();
        int columns = mTableModel.getColumnCount();
        int[] columnWeights = getColumnWeights();
        // Builds one vertical layout per column and places the columns side by side with weights
        // from getColumnWeights, which needs an entry for each column.
        for (int i = 0; i < columns; i++) {
            ILayout column = ui.newVerticalLineLayout();
            double count = 0.0;
            int j = 0;
            while (j < rows) {
                // The sum takes getDoubleValueAt only for rows where a cell starts, and does so
                // before the null check; rows absorbed into a merged cell are not added.
                count += mTableModel.getDoubleValueAt(j, i);
                Object value = mTableModel.getValueAt(j, i);
                // A null value at the start of a cell ends this column.
                if (value == null) {
                    break;
                }
                int height = rowHeight;
                j++;
                // following empty cells merge into this cell
                while (mTableModel.getValueAt(j, i) == null) {
                    // For example, with rowHeight 30 and two null cells below a value, the label
                    // gets 30 + 31 + 31 = 92, so label plus split line, 93, matches three plain
                    // cells.
                    height += rowHeight + 1;
                    j++;
                }
                newLabel(ui, font, value.toString(), new LayoutParams(
                        -1, height), column, j);
            }
            // updateSum receives each column's index and total once, after all its rows are read.
            updateSum(i, count);
            // Vertical split lines go only between columns, never before the first one.
            if (i > 0) {
                sheetView.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));
            }
            sheetView.add(column, new LayoutParams(0, -2).setWeight(columnWeights[i]));
        }
        return sheetView;
    }

    @Override
    public void run() {
        // When loadSheetData returns false nothing changes, and the previous sheet stays in place.
        if (loadSheetData()) {
            ILayout sheetView = buildSheetView();
            // Old contents are removed before the new sheet is added, so a repeated query replaces
            // the sheet instead of appending to it.
            sheetLayout.removeAll();
            sheetLayout.add(sheetView, new LayoutParams(-1, -2));
            sheetLayout.doLayout();
            view.doLayout();
            sheetLayout.repaint();
        }
    }

    @Override
    public void onClick(IView btn) {
        switch (btn.getId()) {
            case CMD_QUERY:
                doQuery();
                break;
            case CMD_EXCEL:
                exportExcel();
                break;
            default:
                break;
        }
    }

    protected void doQuery() {
        // Hands this object, as its Runnable, to the client task module.
        moreMainView.getContext().getClientTaskModule().addClientTask(this);
    }

    public PxClientModuleManager getContext() {
        return moreMainView.getContext();
    }

    protected abstract int[] getColumnWeights();

    protected abstract boolean loadSheetData();

    protected abstract TableModel getDataModel();

    protected abstract void updateSum(int index, double count);

    protected abstract void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center);

    protected abstract void exportExcel();
}
