/*
 * Menu screen listing four report buttons. Each button carries a command number that comes back
 * through run, which opens the matching report view.
 */
package com.px.more.view.sheet;

import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;

import java.util.List;

public class SheetView extends BaseButtonListView
{
    private static final int CMD_Daily_Sheet = 1;

    private static final int CMD_Time_Bill_Sheet = 2;

    private static final int CMD_Time_Food_Sheet = 3;

    private static final int CMD_Shift_Duty_Sheet = 4;

    private PxClientModuleManager context;

    public SheetView(MoreMainView moreMainView)
    {
        super(moreMainView);
    }

    @Override
    protected String getTitle()
    {
        return "统计分析";
    }

    @Override
    protected void initList(List<ButtonData> list)
    {
        // The int given to each button is the state that run receives when the button is pressed,
        // so these constants must stay distinct.
        list.add(newConstButtonData(this, "/sheet/yingyeribaobiao.png", CMD_Daily_Sheet, "营业日报表"));
        list.add(newConstButtonData(this, "/sheet/shiduanzhangdan.png", CMD_Time_Bill_Sheet, "时段账单报表"));
        list.add(newConstButtonData(this, "/sheet/shiduancaipin.png", CMD_Time_Food_Sheet, "时段菜品报表"));
        list.add(newConstButtonData(this, "/sheet/jiaobanjilu.png", CMD_Shift_Duty_Sheet, "交班记录"));
    }

    @Override
    public void run(int state)
    {
        // A new view is created and shown for each press; unknown states do nothing.
        switch (state)
        {
            case CMD_Daily_Sheet:
                new DailySheetView(moreMainView).show();
                break;
            case CMD_Time_Bill_Sheet:
                new TimeOrderSheetView(moreMainView).show();
                break;
            case CMD_Time_Food_Sheet:
                new TimeFoodSheetView(moreMainView).show();
                break;
            case CMD_Shift_Duty_Sheet:
                new ShiftDutyView(moreMainView).show();
                break;

            default:
                break;
        }
    }
}
