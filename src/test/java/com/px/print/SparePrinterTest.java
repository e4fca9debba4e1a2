package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.view.R;
import com.px.view.uis.ConfirmDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A 下单's kitchen ticket for a printer nobody listens to reaches the 备用打印机 set for it on the 打印 tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SparePrinterTest {

	@Test
	public void deadPrintersTicketReachesSpare() throws Exception {
		try (TestPrinter printer = new TestPrinter()) {
			ClientDriver d = new ClientDriver().start();
			try {
				PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
				Print dead = TestPrinter.print(PrintDetail.TYPE_FOOD); // the only one printing kitchen tickets
				dead.setName("P2");
				dead.setIp("127.0.0.2");
				dead.getPrints()[0].setName("P2");
				assertEquals(0, pc.getPrintClient().add(dead));
				assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_BILL)));
				d.login();
				ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
				d.touch(d.shown(R.id.tabPrint)); // 打印
				d.tap("备用打印机");
				d.tap("　+添加备用打印机　");
				ClientDriver.waitFor(30, () -> d.text("添加备用打印机") != null);
				d.tap("127.0.0.2 ( P2 ) "); // the 备用打印机IP box, laid out below the 原打印机IP one
				d.tap("127.0.0.1 ( P1 ) ");
				d.tap("确定");
				ClientDriver.waitFor(30, () -> d.text("备用打印机IP：127.0.0.1") != null);

				d.touch(d.shown(R.id.tabOrderFood)); // the tables tab
				d.order("A1");
				ClientDriver.press((View) d.text("宫保鸡丁").getParent());
				ClientDriver.press(d.text("下\u3000单"));

				String ticket = printer.waitFor("宫保鸡丁 x1份");
				d.shot("spare.png");
				assertTrue(ticket, ticket.contains("点菜单"));
				assertTrue(ticket, ticket.contains("桌台:A1"));
			} finally {
				d.stop();
			}
		}
	}
}
