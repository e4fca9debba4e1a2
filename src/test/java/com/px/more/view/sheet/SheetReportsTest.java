package com.px.more.view.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.px.client.BillArg;
import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.order.Pay;
import com.px.view.R;
import com.px.view.uis.ConfirmDialogView;

/**
 * Two bills paid in cash (56.00 and 44.00), then 更多 → 统计分析 and its three reports: each lists
 * the bills' rows and their totals on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SheetReportsTest {

	@Test
	public void reportsListThePaidBills() throws Exception {
		ClientDriver d = new ClientDriver().start();
		d.login();
		ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
		PxClient pc = ClientDriver.seed(new String[]{"A1"}, new String[]{"宫保鸡丁", "鱼香肉丝"}, new int[]{5600, 4400});
		assertEquals(0, pc.getServiceClient().startDuty("", "", 0, 0));
		pay(pc, "F01", 56f);
		pay(pc, "F02", 44f);

		report(d, 0, "2（堂食 2，外卖 0）");
		d.shot("daily-sheet.png");
		assertNotNull(d.text("100.00（堂食 100.00，外卖 0.00）"));
		assertNotNull(d.text("2（堂食 2，外卖 0）"));

		report(d, 1, "56.00");
		d.shot("time-bill-sheet.png");
		assertNotNull(d.text("56.00"));
		assertNotNull(d.text("44.00"));
		assertNotNull(d.text("100.00"));

		report(d, 2, "鱼香肉丝");
		d.shot("time-food-sheet.png");
		assertNotNull(d.text("宫保鸡丁"));
		assertNotNull(d.text("鱼香肉丝"));
		assertNotNull(d.text("100.00"));
		d.stop();
	}

	/** Opens table A1, orders one food and pays it in cash (pay method 1), then frees the table. */
	private static void pay(PxClient pc, String food, float money) {
		assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
		assertNotNull(pc.getServiceClient().order("A1", "", new Order[]{new Order(food)}, null));
		BillArg arg = new BillArg();
		arg.setPays(new Pay[]{new Pay("1", money)});
		pc.getServiceClient().bill(pc.getServiceClient().getClientOrder("A1").getOrder().getBillId(), arg);
		assertEquals(0, pc.getState());
		assertEquals(0, pc.getServiceClient().cleanTable("A1"));
	}

	/** 更多, its second tile (统计分析), then the report's tile, and waits until its query shows a text. */
	private static void report(ClientDriver d, int tile, String shown) throws Exception {
		ClientDriver.press(d.shown(R.id.tabMore));
		d.tile(1);
		d.tile(tile);
		ClientDriver.waitFor(30, () -> d.text(shown) != null);
	}
}
