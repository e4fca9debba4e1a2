/*
 * Fills one table tile, loaded from "/table/Table.ui", with a ClientTable's name, display name,
 * join label, seat count, money, elapsed time, deposit and service-charge minutes. Colors and the
 * background image are chosen from the table state. bindViewData does all the writing and calls
 * updateServiceChageTime, which can also be called again later to refresh the minutes. Mouse
 * presses and releases on the view are timed to tell a click from a long click. Clicks, long
 * clicks, enter and exit are all passed on to the bound TableData.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.iui.ITextView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.Deposit;
import com.px.order.JoinTableInfo;
import com.px.table.view.data.TableData;
import com.px.view.BaseController;

/**
 * Renders one table tile from TableData. The bound data may be null, so every path that uses
 * tableData checks it first.
 */
public class TableController extends BaseController implements ViewItem<TableData> {
    private static final String TAG = "TableController";

    /**
     * Colors the join label in every state except 3, where all text is drawn white.
     */
    private final Color joinTableNameColor;
    /**
     * Colors the display-name label in every state except 3.
     */
    private final Color tableNameColor;

    /**
     * Replaced on each bindViewData call, including by null; the mouse handlers, onClick and
     * updateServiceChageTime read it and skip their work when it is null.
     */
    private TableData tableData;

    /**
     * 创建ui控制器
     *
     * @param context        应用上下文
     * @param tableNameColor 非联台字体颜色
     * @param joinTableNameColor 联台字体颜色
     */
    public TableController(PxClientModuleManager context, Color tableNameColor, Color joinTableNameColor) {
        super(context);
        this.joinTableNameColor = joinTableNameColor;
        this.tableNameColor = tableNameColor;
    }

    @Override
    protected UiReaderArg getUiReaderArg() {
        UiReaderArg arg = super.getUiReaderArg();
        // The listener's time field keeps the press moment from onPresed until onReleased, so the
        // elapsed time is only meaningful when a press precedes the release.
        arg.setMouseClickListener(new BaseMouseClickListener() {
            private long time;
            @Override
            public void mouseEntered(CMouseEvent e) {
                // Like onReleased, this handler checks tableData for null, so the mouse may reach
                // the view before data is bound.
                if (tableData != null) {
                    tableData.onEntered();
                }
            }

            @Override
            public void mouseExited(CMouseEvent e) {
                if (tableData != null) {
                    tableData.onExited();
                }
            }

            @Override
            public void onReleased(CMouseEvent e) {
                // Only releases whose source has id 10089 count. For a press at 10000 ms, a
                // release at 11200 gives 1200, which is under 1500, so onClicked runs; a release
                // at 11600 gives 1600, so onLongClicked runs.
                if (tableData != null && e.getSource().getId() == 10089) {
                    if(TimeTool.localTime() - time < 1500) {
                        tableData.onClicked();
                    } else {
                        tableData.onLongClicked();
                    }
                }
            }

            @Override
            public void onPresed(CMouseEvent e) {
                time = TimeTool.localTime();
            }

            @Override
            public void onCancel(CMouseEvent e) {
                // Clearing the press time makes a later release measure from 0 rather than from
                // this gesture's press.
                time = 0;
            }
        });
        return arg;
    }

    @Override
    protected String getUiPath() {
        return  "/table/Table.ui";
    }

    @Override
    public void bindViewData(TableData viewData) {
        // The field is stored before the null check, so binding null drops the old data but leaves
        // the tile's texts as they were.
        tableData = viewData;
        if (viewData == null) {
            return;
        }

        getView();
        ClientTable table = tableData.getClientTable();
        final UiBuilder uiBuilder = context.getUiBuilder();

        Color labelColor, joinLabelColor, nameLabeColor;
        // State 3 draws every label white; other states use the builder's default label color for
        // figures and the constructor colors for the two names.
        if(table.getState() == 3) {
            labelColor = joinLabelColor = nameLabeColor = Color.WHITE;
        } else {
            labelColor = uiBuilder.getDefaultLabelColor();
            nameLabeColor = tableNameColor;
            joinLabelColor = joinTableNameColor;
        }

        viewTool.setTextAndColor(R.id.table_id, table.getName(), labelColor);
        viewTool.setTextAndColor(R.id.table_dis_name, table.getDisplayName(), nameLabeColor);
        JoinTableInfo joinTableInfo = tableData.getJoinTableInfo(table);
        ITextView joinTableName = viewTool.findTextView(R.id.join_table_name);
        ITextView id = viewTool.findTextView(R.id.table_id);
        // The id label is made visible on every bind before the join branch may hide it, so a tile
        // reused after a "-反结" table shows its id again.
        if (id != null) {
            id.setVisibility(0);
        }

        if(joinTableInfo != null) { //联台
            String joinTableNameStr = joinTableInfo.getName();
            // Only the table whose name equals the join info's main table name gets the "主" mark.
            boolean mainTable = StringTool.equals(table.getName(), joinTableInfo.getMianTableName());
            // For a name ending in "-反结" the mark goes before that suffix, e.g. "X-反结" becomes
            // "X主-反结", the label takes gravity 3 and the id label is hidden; otherwise "X" becomes
            // "X主" with gravity 1.
            if(table.getName().endsWith("-反结")) {
                if (mainTable) {
                    joinTableNameStr = joinTableNameStr.replace("-反结", "主-反结");
                }
                joinTableName.getLayoutParam().setGravity(3);
                if (id != null) {
                    id.setVisibility(4);
                }
            } else {
                if (mainTable) {
                    joinTableNameStr += "主";
                }
                joinTableName.getLayoutParam().setGravity(1);
            }
            joinTableName.setText(joinTableNameStr);
            joinTableName.setForeGround(joinLabelColor);
            joinTableName.setVisibility(0);
        } else {
            // Without join info only the visibility changes; the label keeps its last text.
            joinTableName.setVisibility(4);
        }
        // E.g. getUseNum 3 and getNum 8 show "3/8".
        viewTool.setTextAndColor(R.id.table_use_num, table.getUseNum() + "/" + table.getNum(), labelColor);
        // The label is recolored and placed only when updateServiceChageTime returns true. Tables
        // with no join info whose names don't end in "反结" get gravity 1 with margins 8,5,8,0. All
        // others get gravity 5 with margins 0,23,4,0, scaled by the builder. This check has no
        // hyphen, so it matches more names than the "-反结" check above.
        if (updateServiceChageTime()) {
            ITextView serviceChargeTime = viewTool.findTextView(R.id.service_change_time);
            if (serviceChargeTime != null) {
                serviceChargeTime.setForeGround(labelColor);
                LayoutParams serviceChargeTimeLayoutParams = serviceChargeTime.getLayoutParam();
                if(joinTableInfo == null && !table.getName().endsWith("反结")) {
                    serviceChargeTimeLayoutParams.setGravity(1).setScaleMargins(uiBuilder, 8, 5, 8, 0);
                } else {
                    serviceChargeTimeLayoutParams.setGravity(5).setScaleMargins(uiBuilder, 0, 23, 4, 0);
                }
            }
        }
        // Money and start time show only in states 2 and 3; other states write empty text, so a
        // reused tile drops old values.
        if (table.getState() == 2 || table.getState() == 3) {
            viewTool.setTextAndColor(R.id.money_label, "￥" + NumTool.floatString(table.getMoney()), labelColor);
            viewTool.setTextAndColor(R.id.table_spend_time, TimeTool.time5(table.getStartTime()), labelColor);
        } else {
            viewTool.setText(R.id.money_label, "");
            viewTool.setText(R.id.table_spend_time, "");
        }
        final Deposit tableDeposit = table.getDeposit();
        // The deposit shows outside states 0 and 4, and only above 0.001. An amount such as 0.0005
        // counts as none, while 50.0 in state 1 shows "押金：" followed by NumTool's formatting of
        // 50.0.
        if(table.getState() != 4 && table.getState() != 0 && tableDeposit != null && tableDeposit.getMoney() > 0.001) {
            viewTool.setTextAndColor(R.id.table_deposit, "押金：" + NumTool.floatString(tableDeposit.getMoney()), labelColor);
        } else {
            viewTool.setText(R.id.table_deposit, "");
        }
        // doLayout runs after every text, visibility and gravity change above, so they are laid
        // out together.
        String img = getTableStateImage(table.getState());
        view.getRealLayout().setBackGroundImage(img);
        view.doLayout();
    }

    /**
     * Maps a state code to a path under "/img/table/"; 0 and any unlisted code fall to the
     * default, e.g. 7 gives "/img/table/KongTai_bg.png".
     */
    public static String getTableStateImage(int tableState) {
        String model;
        switch (tableState) {
            case 1: //开台
                model = "KaiTai_bg.png";
                break;
            case 2: //下单
                model = "XiaDan_bg.png";
                break;
            case 3: //预结 等待清台
                model = "YuJie_bg.png";
                break;
            case 4: //清台
                model = "QingTai_bg.png";
                break;
            default: //空台
                model = "KongTai_bg.png";
                break;
        }
        return "/img/table/" + model;
    }

    @Override
    public TableData getViewData() {
        return tableData;
    }

    /**
     * Only the deposit label id is handled; other ids are ignored, as is any click while no data
     * is bound.
     */
    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.table_deposit: //押金
                if (tableData != null) {
                    Log.d(TAG, "点击餐台‘%s’押金", tableData.getClientTable().getName());
                    tableData.onDepositClicked();
                }
                break;
        }
    }

    /**
     * Returns true only when data is bound and the table bills service by time. The minutes since
     * the first start are rounded up: 125000 ms is 2 whole minutes with 5000 ms left over, so it
     * shows "3分", while exactly 120000 ms shows "2分". Above 999 minutes the label shows "999分".
     * Otherwise the label is emptied and false is returned.
     */
    public boolean updateServiceChageTime() {
        if(tableData != null && tableData.isTimeServiceCharge()) {
            ClientTable table = tableData.getClientTable();
            long spendTime = TimeTool.currentTimeMillis() - table.getFirstStartTime();
            // 不足一分钟按一分钟计
            long sMins = spendTime / 60000L;
            if (spendTime > sMins * 60000L) {
                sMins += 1;
            }
            viewTool.setText(R.id.service_change_time, Math.min(999, sMins) + "分");
            return true;
        } else {
            viewTool.setText(R.id.service_change_time, "");
            return false;
        }
    }
}
