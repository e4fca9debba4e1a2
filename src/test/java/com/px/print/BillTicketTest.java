package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cashier's 预打 prints a pre-bill and 结账 a bill, with no discount that was not given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class BillTicketTest {

	@Test
	public void preBillThenBillPrint() throws Exception {
		try (TestPrinter printer = new TestPrinter()) {
			ClientDriver d = new ClientDriver().start();
			try {
				PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁", "米饭" }, new int[] { 2800, 300 });
				assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_BILL, PrintDetail.TYPE_PRE_BILL)));
				pc.getServiceClient().openTable("A1", 2, "", 0, null);
				Order food = new Order("F01");
				food.num = 2;
				pc.getServiceClient().order("A1", "", new Order[] { food, new Order("F02") }, null);
				assertEquals(0, pc.getState());

				d.login();
				d.tap("确定"); // the start-shift dialog: checkout needs a shift
				ClientDriver.press(d.shown(10023)); // the tables tab
				ClientDriver.waitFor(30, () -> d.text("A1") != null);
				d.table("A1"); // the ordered table opens its bill
				ClientDriver.waitFor(30, () -> d.text("59.00") != null); // its order is in: cash takes the amount due

				d.tap("预打");
				String pre = printer.waitFor("应收:59.00");
				assertTrue(pre, pre.contains("预结单"));
				assertTrue(pre, pre.contains("桌台:A1"));
				assertTrue(pre, pre.contains("宫保鸡丁"));
				assertTrue(pre, pre.contains("28.00x2份  56.00"));
				assertTrue(pre, pre.contains("3.00x1份  3.00"));
				assertTrue(pre, pre.contains("消费:59.00"));
				assertFalse(pre, pre.contains("优惠"));

				printer.clear();
				ClientDriver.press(d.text("结账"));
				String bill = printer.waitFor("实收:59.00");
				d.shot("bill.png");
				assertTrue(bill, bill.contains("结账单"));
				assertTrue(bill, bill.contains("28.00x2份  56.00"));
				assertTrue(bill, bill.contains("应收:59.00"));
				assertTrue(bill, bill.contains("现金:59.00"));
				assertFalse(bill, bill.contains("优惠"));
			} finally {
				d.stop();
			}
		}
	}
}
