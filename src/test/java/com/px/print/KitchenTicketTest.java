package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.order.view.left.SingleLeftItem;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An order sent with 下单 from the order screen puts a kitchen ticket on the printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class KitchenTicketTest {

	@Test
	public void orderScreenSendsKitchenTicket() throws Exception {
		try (TestPrinter printer = new TestPrinter()) {
			ClientDriver d = new ClientDriver().start();
			try {
				PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁", "米饭" }, new int[] { 2800, 300 });
				assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_FOOD)));
				d.login();
				d.tables();
				d.order("A1");

				ClientDriver.press((View) d.text("宫保鸡丁").getParent());
				ClientDriver.press((View) d.text("米饭").getParent());
				Predicate<View> name = v -> v instanceof TextView && "宫保鸡丁".equals(String.valueOf(((TextView) v).getText()));
				Predicate<View> line = v -> v.getId() == 3 && v instanceof ViewGroup && ClientDriver.find(v, name) != null;
				ClientDriver.waitFor(30, () -> ClientDriver.find(d.root, line) != null); // its line in the order list
				ClientDriver.press(ClientDriver.find(ClientDriver.find(d.root, line), v -> v.getId() == SingleLeftItem.CMD_ADD)); // +
				ClientDriver.press(ClientDriver.find(ClientDriver.find(d.root, line), name)); // edit the line
				ClientDriver.waitFor(30, () -> ClientDriver.find(d.root, v -> v instanceof EditText && v.isShown()
						&& "输入其他备注".equals(String.valueOf(((EditText) v).getHint()))) != null);
				d.input("输入其他备注", "少辣");
				d.tap("确定");
				ClientDriver.press(d.text("下\u3000单"));

				String ticket = printer.waitFor("米饭 x1份");
				d.shot("kitchen.png");
				assertTrue(ticket, ticket.contains("点菜单"));
				assertTrue(ticket, ticket.contains("桌台:A1"));
				assertTrue(ticket, ticket.contains("宫保鸡丁 x2份"));
				assertTrue(ticket, ticket.contains("备注:少辣"));
			} finally {
				d.stop();
			}
		}
	}
}
