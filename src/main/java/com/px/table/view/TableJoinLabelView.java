/*
 * Builds a small join-table tile in code: a frame layout holding the table's name and display
 * name, with a background image and a border chosen by the table state. Clicking the tile flips
 * the ClientTable's selected flag and redraws the border from it. The selection therefore lives on
 * the table object, not the view. bindViewData reads the ClientTable at once, so it expects
 * non-null data.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.table.view.data.TableData;

public class TableJoinLabelView implements ViewItem<TableData> {
    private static final String TAG = "TableJoinLabelView";

    /**
     * Null until the first bindViewData; the click handler ignores clicks until then.
     */
    private TableData tableData;
    private final ILayout layout;

    private final Color nameColor;
    private final UiBuilder uiBuilder;

    private final ILabel name;
    private final ILabel id;

    private ILabel openTime;
    private ILabel serviceChargeTime;
    private ILabel people;
    private ILabel money;
    private ILabel deposit;


    /**
     * 创建ui控制器
     *
     * @param nameColor 餐台名字颜色
     * @param ui        界面构建器
     */
    public TableJoinLabelView(final UiBuilder ui, Color nameColor) {
        this.nameColor = nameColor;
        uiBuilder = ui;
        tableData = null;
        final ILayout frame = ui.newFrameLayout();
        layout = frame;
        layout.setBackImageMode((byte) 1);
        name = ui.newScaleBoldLabel("", nameColor, 14);
        int boder = ui.scaleFont(8);
        id = ui.newScaleLabel("", nameColor, 12);
        // The id sits at the top-left margin, and the display name sits below it at the scaled
        // offset 22.
        layout.add(id, new LayoutParams().setMargins(boder, boder, 0, 0));
        layout.add(name, new LayoutParams().setMargins(boder, ui.scaleFont(22), 0, 0));
        ui.newScaleFont(11);

        layout.setCursor(12);

        layout.toJPanel().setOnClickListener(new ClickListener() {
            @Override
            public void onClick(IView view) {
                if(tableData != null) {
                    ClientTable table = tableData.getClientTable();
                    if (table != null) {
                        // The log runs before the flip, so the "取消" prefix appears when the click
                        // is about to deselect.
                        Log.d(TAG, "%s 选中餐台‘%s’", table.isSelected() ? "取消" : "", table.getName());
                        table.setSelected(!table.isSelected());
                        // The border is redrawn from the flipped flag and repainted at once,
                        // without a rebind.
                        drawBorder(frame, table.getState() == 3, table.isSelected());
                        frame.repaint();
                    }
                }
            }
        });
    }

    /**
     * Uses the same whole-minute round-up and 999 cap as TableController, but returns nothing and
     * writes to serviceChargeTime.
     */
    public void updateServiceChageTime() {
        if(tableData != null && tableData.isTimeServiceCharge()) {
            ClientTable table = tableData.getClientTable();
            long spendTime = TimeTool.currentTimeMillis() - table.getFirstStartTime();
            // 不足一分钟按一分钟计
            long sMins = spendTime / 60000L;
            if (spendTime > sMins * 60000L) {
                sMins += 1;
            }
            serviceChargeTime.setText(Math.min(999, sMins) + "分");
        } else {
            serviceChargeTime.setText("");
        }
    }

    @Override
    public void bindViewData(TableData viewData) {
        tableData = viewData;
        // viewData is dereferenced here with no null check, so callers must pass real data.
        ClientTable table = tableData.getClientTable();
        id.setText(table.getName());
        name.setText(table.getDisplayName());
        Color color;
        // State 3 turns both labels white; otherwise the id uses the builder's default color and
        // the name uses the constructor color.
        if(table.getState() == 3) {
            color = Color.WHITE;
            name.setForeGround(color);
        } else {
            color = uiBuilder.getDefaultLabelColor();
            name.setForeGround(nameColor);
        }
        CImage img = getImage(table.getState());
        layout.setBackGroundImage(img);
        id.setForeGround(color);
        // The border is taken from the table's own selected flag, so a rebound tile keeps its
        // selection look.
        drawBorder(layout, table.getState() == 3, table.isSelected());
        layout.doLayout();
    }

    /**
     * Uses the same state-to-file mapping as TableController.getTableStateImage, loaded as a
     * CImage through the builder.
     */
    private CImage getImage(int ts) {
        String model;
        switch (ts) {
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
        return uiBuilder.loadCImage("/img/table/" + model);
    }

    @Override
    public IView getView() {
        return layout.toJPanel();
    }

    @Override
    public TableData getViewData() {
        return tableData;
    }

    private static final boolean SHOW_OPEN_TIME = false;
    private static final boolean SHOW_SERVICE_CHARGE_TIME = false;
    private static final boolean SHOW_PEOPLE = false;
    private static final boolean SHOW_MONEY = false;
    private static final boolean SHOW_DEPOSIT = false;

    private void drawBorder(final ILayout layout, boolean yj, boolean selected) {
        // A selected state-3 table gets a white border of width 8, any other selected table a
        // 0XFFF08914 border of width 5, and an unselected one width 0.
        layout.addBorder(yj ? Color.WHITE : new Color(0XFFF08914), selected ? (yj ? 8 : 5) : 0);
    }
}
