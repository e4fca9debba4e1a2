package com.px.table.view;

import static org.junit.Assert.assertEquals;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewTool;
import com.px.client.ClientTable;
import com.px.client.module.ClientTableModule;
import com.px.client.module.MainViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.order.Deposit;
import com.px.order.JoinTableInfo;
import com.px.table.Table;
import com.px.table.view.data.TableData;
import com.px.view.ScreenTestKit;

import java.util.Collections;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A table tile's texts and colours come from its table, its state and its join. */
@RunWith(RobolectricTestRunner.class)
public class TableControllerTest {
    private final Color nameColor = new Color(10, 20, 30), joinColor = new Color(40, 50, 60);
    private PxClientModuleManager context;
    private IFrameLayout tile;
    private JoinTableInfo[] joins;

    @Before
    public void setUp() throws Exception {
        context = ScreenTestKit.newContext();
        UiBuilder ui = context.getUiBuilder();
        tile = ui.newFrameLayout();
        for (int id : new int[] { R.id.table_id, R.id.table_dis_name, R.id.join_table_name, R.id.table_use_num,
                R.id.service_change_time, R.id.money_label, R.id.table_spend_time, R.id.table_deposit }) {
            LayoutParams lp = new LayoutParams();
            IView label = ui.newLabel("", ui.newFont(0, 12)).setId(id);
            label.setLayoutParam(lp);
            tile.add(label, lp);
        }
        ScreenTestKit.addModule(context, MainViewModule.class, "MainView", Collections.singletonMap("getView", tile));
        ScreenTestKit.addModule(context, ClientTableModule.class, "Table",
                Collections.singletonMap("listJoinTableInfo", (Function<Object[], Object>) a -> joins));
    }

    private TableController bind(TableController c, int state, float money, float deposit) {
        ClientTable t = new ClientTable();
        t.setId("8");
        t.setName("8");
        t.setDisplayName("八号桌");
        t.setState(state);
        t.setNum(4);
        t.setUseNum(3);
        t.setMoney(money);
        t.setDeposit(new Deposit(deposit, "", 0));
        c.bindViewData(new TableData(new TablePageView(context, null), t, null));
        return c;
    }

    private ITextView label(int id) {
        return ViewTool.findTextView(tile, id);
    }

    @Test
    public void orderedTableShowsItsNumbersInTheGivenColours() {
        bind(new TableController(context, nameColor, joinColor), Table.STATE_ORDER, 12.5f, 50);
        assertEquals("8", label(R.id.table_id).getText());
        assertEquals("八号桌", label(R.id.table_dis_name).getText());
        assertEquals(nameColor.getRGB(), label(R.id.table_dis_name).getForeGround());
        assertEquals(context.getUiBuilder().getDefaultLabelColor().getRGB(), label(R.id.table_id).getForeGround());
        assertEquals("3/4", label(R.id.table_use_num).getText());
        assertEquals("￥12.50", label(R.id.money_label).getText());
        assertEquals("押金：50.00", label(R.id.table_deposit).getText());
        assertEquals(4, label(R.id.join_table_name).getVisibility());
    }

    @Test
    public void preBilledTableIsAllWhite() {
        bind(new TableController(context, nameColor, joinColor), Table.STATE_PRE_PRINT, 12.5f, 0);
        assertEquals(Color.WHITE.getRGB(), label(R.id.table_dis_name).getForeGround());
        assertEquals(Color.WHITE.getRGB(), label(R.id.money_label).getForeGround());
        assertEquals("", label(R.id.table_deposit).getText());
    }

    @Test
    public void freedTableDropsTheMoneyAndDepositOfTheTableBoundBefore() {
        TableController c = bind(new TableController(context, nameColor, joinColor), Table.STATE_ORDER, 12.5f, 50);
        bind(c, Table.STATE_FREE, 12.5f, 50);
        assertEquals("", label(R.id.money_label).getText());
        assertEquals("", label(R.id.table_spend_time).getText());
        assertEquals("", label(R.id.table_deposit).getText());
    }

    @Test
    public void mainTableOfAJoinIsMarkedInTheJoinColour() {
        JoinTableInfo join = new JoinTableInfo();
        join.setName("A");
        join.setMianTableName("8");
        join.setTableNames(new String[] { "9", "8" });
        joins = new JoinTableInfo[] { join };
        bind(new TableController(context, nameColor, joinColor), Table.STATE_ORDER, 1, 0);
        ITextView j = label(R.id.join_table_name);
        assertEquals("A主", j.getText());
        assertEquals(joinColor.getRGB(), j.getForeGround());
        assertEquals(0, j.getVisibility());
    }
}
