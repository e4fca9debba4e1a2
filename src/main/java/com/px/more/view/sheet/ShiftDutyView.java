/*
 * Shows shift handover records for a date range and an optional cashier, and exports them to
 * Excel. The constructor builds the screen and queues this view as a client task. doTask fetches a
 * DutySheet, filters and sorts it, stores it in dutySheet and schedules this view through
 * invokeLater, after which loadSheetData pushes it into dutyModel. Cells with the reprint text
 * become buttons that queue their own reprint task. Export goes through SheetTool.saveFile, which
 * calls back saveFile with the opened file.
 */
package com.px.more.view.sheet;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.table.TableModel;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.duty.Duty;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.ShiftDutyModel;
import com.px.order.DutySheet;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.UserSelectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShiftDutyView extends BaseSheetView
{
    private static final String TAG = "ShiftDutyView";

    /**
     * Latest fetched result; written in doTask and read by loadSheetData once the UI update runs.
     */
    private DutySheet dutySheet;

    private ShiftDutyModel dutyModel;

    private UserSelectView userInput;

    /**
     * Last selectAction seen by onSelectChange, used to ignore repeated selections.
     */
    private int date = 0;

    private final PxClientModuleManager context;

    /**
     * Relative widths of the four columns, used for the header labels in addSheet and, through
     * getColumnWeights, for the rows; its length must match the model's column count.
     */
    private final int weights[];

    public ShiftDutyView(MoreMainView moreMainView)
    {
        super(moreMainView);
        this.context = moreMainView.getContext();
        weights = new int[] { 1, 2, 1, 1 };
        // doTask reads rangeTimeInput and userInput, so they must exist before this task is
        // queued.
        init();
        moreMainView.getContext().getClientTaskModule().addClientTask(this);
    }

    @Override
    protected void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center)
    {
        // The range covers one 24-hour span from getStartTime, start to start + 86400000 - 1 ms,
        // and both inputs show dates only.
        long start = getStartTime();
        Font font = ui.newScaleFont(16);
        rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font, start, start
                + 86400000 - 1);
        rangeTimeInput.getStartTimeInput().setShowDateOnly(true);
        rangeTimeInput.getEndTimeInput().setShowDateOnly(true);

        ILineLayout inputs = ui.newLineLayout();
        inputs.add(rangeTimeInput.getView());

        inputs.add(ui.newLabel("收银员", font), new LayoutParams(16)
                .setScaleMargins(ui, 20, 0, 5, 0)
        );

        // Cashier picker; its selected user id drives filterSheet, where an empty id means all
        // users.
        userInput = new UserSelectView(context, true, true);
        userInput.setMaxHeight(ui.scaleFont(400));
        inputs.add(userInput.getView(), new LayoutParams(ui, 140, 40).setScaleMargins(ui, 20, 0, 5,
                0));

        inputs.add(newButton(ui, "搜 索", 1), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 68,
                0, 0, 0));
        center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
    }


    @Override
    public String getTitle()
    {
        return "交班记录";
    }

    @Override
    public int doTask(PxClient pc, int action)
    {
        // The end input's time is extended by one day minus 1 ms so that a date-only end includes
        // that whole day; an end at 00:00 reaches 23:59:59.999.
        DutySheet sheet = pc.getHistoryOrderClient().getDutySheet(rangeTimeInput.getStartTime(),
                rangeTimeInput.getEndTime() + 86400000 - 1);
        // When permission is lacking nothing is shown here and the error is only returned. On
        // success the data reaches the UI through invokeLater; other errors show a toast and keep
        // the previous dutySheet.
        int err = pc.getState();
        if (!pc.isNoPermission(err))
        {
            Log.d(TAG, "duty sheet=%s", sheet);
            sheet = filterSheet(sheet);
            if (err == 0)
            {
                dutySheet = sheet;
                moreMainView.getContext().getUiBuilder().invokeLater(this);
            }
            else
            {
                moreMainView.getContext().getMainViewModule().showToast(ErrManager.getErrStr(err));
            }
        }
        return err;
    }

    @Override
    protected void addSheet(UiBuilder ui)
    {
        // Builds a header strip with one label per model column, weighted like the rows, above a
        // scrollable frame that later holds the rows; the block takes all remaining height.
        ILayout sheet = ui.newVerticalLineLayout();
        ILayout sheetTitle = ui.newLineLayout();
        sheet.setBackGroundColor(-1);
        Font font = ui.newScaleFont(18);
        int titleMargin = 5;
        int size = dutyModel.getColumnCount();
        for (int i = 0; i < size; i++)
        {
            ILabel label = ui.newLabel(dutyModel.getColumnName(i), font);
            label.setForeGround(Color.WHITE);
            label.setHorizontalAlignment(0);
            sheetTitle.add(label, new LayoutParams(0, -2).setWeight(weights[i]).setGravity(16)
                    .setScaleMargins(ui, 1, titleMargin, 1, titleMargin));
        }
        sheetTitle.setBackGroundColor(0xff8b8a96);

        sheetLayout = ui.newFrameLayout();
        sheetScroll = ui.newScrollLayout(sheetTitle.toJPanel(), null, sheetLayout.toJPanel(), new LayoutParams(-2, -2));
        sheet.add(sheetScroll.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
        view.add(sheet, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 5, 0, 0));
    }

    @Override
    protected void exportExcel()
    {
        SheetTool.saveFile(moreMainView.getContext(), "交班记录表-", ".xls", this);
    }

    @Override
    protected TableModel getDataModel()
    {
        if (dutyModel == null)
        {
            // Created on the first call and reused, so the on-screen table and the export share
            // one model.
            dutyModel = new ShiftDutyModel(new String[] { "交班人", "交班时间", "班次", "操作" });
        }
        return dutyModel;
    }

    @Override
    protected boolean loadSheetData()
    {
        boolean ret;
        if (dutySheet != null)
        {
            dutyModel.setDutySheet(dutySheet);
            ret = true;
        }
        else
        {
            ret = false;
        }
        return ret;
    }

    @Override
    protected void updateSum(int column, double value)
    {
    }

    @Override
    protected int[] getColumnWeights()
    {
        return weights;
    }

    /**
     * Wraps the base sheet in a vertical layout sized to the height of its content.
     */
    @Override
    protected ILayout buildSheetView()
    {
        ILayout ret = super.buildSheetView();
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        ILayout sheetView = ui.newVerticalLineLayout();
        sheetView.add(ret, new LayoutParams(-1, -2));
        return sheetView;
    }

    /**
     * Replaces the reprint cell with a button and a divider added straight to line, and returns
     * null in that case; other cells get 10/3 margins and the base label.
     */
    @Override
    protected ILabel newLabel(UiBuilder ui, Font font, String text, LayoutParams lp, ILayout line,
            int row)
    {
        ILabel ret = null;
        if ("补打交班单".equals(text))
        {
            final ColorPanel button = new ColorPanel(ui, text, ui.newScaleFont(13), new Color(
                    0xff5e5867, true), new Color(0xffed8d03), Color.WHITE, Color.WHITE);
            button.setId(0);
            line.add(button.getView(), new LayoutParams(-1, lp.height).setScaleMargins(ui, 40, 3,
                    40, 3));
            line.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));
            // Reads the column one past the visible ones, and the click handler casts this to
            // Duty, so the model must return the row's Duty object there; row - 1 gives the model
            // row.
            button.getView().setTag(dutyModel.getValueAt(row - 1, dutyModel.getColumnCount()));
            button.setOnClickListener(new ClickListener()
            {
                @Override
                public void onClick(IView view)
                {
                    final Duty d = (Duty) button.getView().getTag();

                    context.getClientTaskModule().addClientTask(new PermissionClientTask()
                    {
                        @Override
                        public int doTask(PxClient pc, int action)
                        {
                            // Reprints this duty's handover slip under its name; a permission
                            // failure shows nothing, and other results show a success or failure
                            // toast.
                            int err = pc.getPrintClient().rePrintShift(d.getName(), d, 0.0F);
                            if (!pc.isNoPermission(err))
                            {
                                if (err == 0)
                                {
                                    moreMainView.getContext().getMainViewModule()
                                            .showToast("打印交班记录表成功！");
                                }
                                else
                                {
                                    moreMainView.getContext().getMainViewModule()
                                            .showToast("打印交班记录表失败，" + ErrManager.getErrStr(err));
                                }
                            }
                            return err;
                        }

                        @Override
                        public void onCancelUpgradePermission(int action)
                        {
                        }
                    });

                }
            });
        }
        else
        {
            lp.setScaleMargins(ui, 10, 3, 10, 3);
            ret = super.newLabel(ui, font, text, lp, line, row);
        }

        return ret;
    }

    @Override
    protected void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout view)
    {
    }

    /**
     * Only a new selectAction resets the range to the 24 hours starting at getStartTime and queues
     * the fetch again; repeated values are ignored.
     */
    public void onSelectChange(int id, int selectAction)
    {
        if (date != selectAction)
        {
            date = selectAction;
            long start = getStartTime();
            long endTime = start + 86400000 - 1;
            Log.d(TAG, "start=%d", start);
            Log.d(TAG, "time=%s", TimeTool.time2(start));
            rangeTimeInput.setStartTime(start);
            rangeTimeInput.setEndTime(endTime);
            moreMainView.getContext().getClientTaskModule().addClientTask(this);
        }
    }

    /**
     * Changes the given sheet's duty array in place and returns the same object. With no cashier
     * chosen, all duties are kept and sorted by ascending end time. Otherwise only duties whose
     * user id equals the choice are kept and sorted the same way, and a null or empty array
     * becomes an empty one.
     */
    private DutySheet filterSheet(DutySheet sheet)
    {
        DutySheet ret = sheet;
        String userId = userInput.getSelectUserId();
        if (sheet != null)
        {
            if ("".equals(userId))
            {
                ArrayList<Duty> dutyList = ArrayTool.toList(sheet.getDutys());
                if (dutyList != null)
                {
                    Collections.sort(dutyList, new Comparator<Duty>()
                    {
                        @Override
                        public int compare(Duty d1, Duty d2)
                        {
                            return d1.getEndTime() <= d2.getEndTime() ? -1 : 1;
                        }
                    });
                    sheet.setDutys(dutyList.toArray(new Duty[dutyList.size()]));
                }
            }
            else
            {
                ArrayList<Duty> dutyList = new ArrayList<>();
                Duty[] duties = sheet.getDutys();
                if (duties != null && duties.length > 0)
                {
                    for (Duty d : duties)
                    {
                        if (userId.equals(d.getUserId()))
                        {
                            dutyList.add(d);
                        }
                    }
                }
                Collections.sort(dutyList, new Comparator<Duty>()
                {
                    @Override
                    public int compare(Duty d1, Duty d2)
                    {
                        return d1.getEndTime() <= d2.getEndTime() ? -1 : 1;
                    }
                });
                sheet.setDutys(dutyList.toArray(new Duty[dutyList.size()]));
            }
        }
        return ret;
    }

    @Override
    public void saveFile(FileInfo fileInfo)
    {
        // A null fileInfo, from a cancelled or failed file choice, is ignored. Without loaded
        // data, a placeholder sheet supplies the title's time range, with the end widened by one
        // day minus 1 ms as in doTask. Any exception shows the save-path error toast.
        if (fileInfo != null)
        {
            try
            {
                DutySheet sheet = dutyModel.getDutySheet();
                if (sheet == null)
                {
                    sheet = new DutySheet();
                    sheet.setStartTime(rangeTimeInput.getStartTime());
                    sheet.setEndTime(rangeTimeInput.getEndTime() + 86400000 - 1);
                }
                SheetTool tool = new SheetTool();
                int width = 40;
                // These widths replace SheetTool's content-based widths for the exported columns.
                tool.setColumnWidth(new int[] { width, width, width });
                tool.saveSheet(fileInfo, "交班记录表", "交班记录表  " + TimeTool.time2(sheet.getStartTime()) + " -- "
                        + TimeTool.time2(sheet.getEndTime()), dutyModel);
                SheetTool.showOpen(moreMainView.getContext(), fileInfo);
            }
            catch (Exception e)
            {
                moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
            }
        }
    }
}
