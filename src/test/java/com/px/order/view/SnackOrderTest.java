package com.px.order.view;

import static org.junit.Assert.assertEquals;

import com.px.RSet;
import com.px.client.ClientDriver;
import com.px.client.PxClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * With the server set to 电脑快餐 while the client runs, an order of two foods is placed 堂食 on the
 * serial 0001 (the server makes the client's own table when it logs in again), paid, and listed in
 * 账单 under its serial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SnackOrderTest {

	@Test
	public void snackOrderIsPaidAndListedUnderItsSerial() throws Exception {
		ClientDriver d = new ClientDriver().start();
		PxClient pc = ClientDriver.seed(new String[0], new String[] { "宫保鸡丁", "鱼香肉丝" }, new int[] { 2800, 1800 });
		d.login();
		d.touch(d.text("确定")); // the shift that checkout needs
		// what 服务器设置's 保存设置 sends for the type 电脑快餐
		RSet set = RSet.READER.readBase64(pc.getServiceClient().getConfig(0));
		set.setType(1);
		set.setSnack(true);
		set.setAutoClean(1);
		set.setAutoOpen(true);
		assertEquals(0, pc.getServiceClient().setConfig(0, set.toBase64()));
		ClientDriver.waitFor(30, () -> {
			ClientDriver.press(d.shown(10023)); // the tables tab, now 点菜
			return d.text("流水号：0001") != null;
		});
		ClientDriver.waitFor(30, () -> d.text("鱼香肉丝") != null && d.text("鱼香肉丝").getWidth() > 0);
		d.touch(d.text("宫保鸡丁"));
		d.touch(d.text("鱼香肉丝"));
		d.touch(d.text("堂　食"));
		ClientDriver.waitFor(30, () -> d.text("结账") != null);
		d.touch(d.text("结账"));
		ClientDriver.waitFor(30, () -> d.text("流水号：0002") != null);
		ClientDriver.press(d.shown(10025)); // 账单
		ClientDriver.waitFor(30, () -> d.text("0001") != null && d.text("46.00") != null);
		d.shot("snack-bill.png");
		d.stop();
	}
}
