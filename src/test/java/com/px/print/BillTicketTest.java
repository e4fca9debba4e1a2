package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.px.client.BillArg;
import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.order.Pay;
import com.px.serve.TestServer;
import com.px.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cashier's 预打 prints a pre-bill and 结账 a bill, with no discount that was not given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class BillTicketTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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
				ClientDriver.press(d.shown(R.id.tabOrderFood)); // the tables tab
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

	/** A bill printed one portion a line (分单) on one printer leaves the order's lines whole for the next printer's bill. */
	@Test
	public void splitBillLeavesOrderLines() throws Exception {
		try (TestPrinter printer = new TestPrinter()) {
			Thread server = TestServer.start(tmp.getRoot());
			PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			try {
				Print split = TestPrinter.print(PrintDetail.TYPE_BILL); // listed first, at an address nobody listens to
				split.setName("P2");
				split.setIp("127.0.0.2");
				split.getPrints()[0].setName("P2");
				split.getPrints()[0].setOption(split.getPrints()[0].getOption() | PrintDetail.OPTION_FOOD_SPLIT);
				assertEquals(0, pc.getPrintClient().add(split));
				assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_BILL)));
				assertEquals(0, pc.getServiceClient().startDuty("", "", 0, 0));
				pc.getServiceClient().openTable("A1", 2, "", 0, null);
				Order food = new Order("F01");
				food.num = 2;
				pc.getServiceClient().order("A1", "", new Order[] { food }, null);
				BillArg arg = new BillArg();
				arg.setPays(new Pay[] { new Pay("1", 56f) });
				pc.getServiceClient().bill(pc.getServiceClient().getClientOrder("A1").getOrder().getBillId(), arg);
				assertEquals(0, pc.getState());

				String bill = printer.waitFor("实收:56.00");
				assertTrue(bill, bill.contains("28.00x2份  56.00"));
			} finally {
				pc.close();
				TestServer.stop(server);
			}
		}
	}
}
