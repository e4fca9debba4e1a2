package com.px.order.view;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.px.client.ClientDriver;

/**
 * From the client's start: table A1 is opened, two foods are ordered, one with a note, and sent
 * with 下单; the table tile shows the order's money and the bill screen its lines.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class OrderSendTest {

	@Test
	public void sendsAnOrderFromTheOrderScreen() throws Exception {
		ClientDriver d = new ClientDriver().start();
		ClientDriver.seed(new String[] {"A1"}, new String[] {"宫保鸡丁", "鱼香肉丝"}, new int[] {2800, 1800});
		d.login();
		d.tables();
		d.order("A1");
		ClientDriver.waitFor(30, () -> d.text("宫保鸡丁") != null);
		d.tap("宫保鸡丁");
		d.tap("鱼香肉丝");
		d.touch(d.text("鱼香肉丝")); // the ordered line, left of the foods, opens its edit dialog
		d.input("输入其他备注", "微辣");
		d.tap("确定");
		d.shot("order-food.png");
		d.tap("下　单");
		ClientDriver.waitFor(30, () -> d.text("￥46.00") != null);
		d.shot("order-sent.png");
		d.table("A1");
		ClientDriver.waitFor(30, () -> d.text("微辣") != null);
		d.shot("order-bill.png");
		assertNotNull(d.text("宫保鸡丁"));
		assertNotNull(d.text("鱼香肉丝"));
		d.stop();
	}
}
