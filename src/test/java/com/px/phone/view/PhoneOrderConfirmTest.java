package com.px.phone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.view.main.R;
import com.px.view.uis.ConfirmDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Two phone orders placed through the client library reach the 手机点餐 list and the top bar's
 * counter; 下单 on each row and then on the order screen puts its foods on its opened table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class PhoneOrderConfirmTest {

	@Test
	public void phoneOrdersAreListedAndConfirmedOntoTheirTables() throws Exception {
		ClientDriver d = new ClientDriver().start();
		PxClient pc = ClientDriver.seed(new String[] { "A1", "A2" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
		d.login();
		ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
		for (String table : new String[] { "A1", "A2" }) {
			assertNotNull(pc.getServiceClient().openTable(table, 2, "", 0, ""));
			assertNotNull(pc.getWebServiceClient().order(table, "W" + table, new Order[] { new Order("F01") }));
		}
		View counter = ClientDriver.find(d.root, v -> v.getId() == R.id.phone_order_label);
		ClientDriver.waitFor(30, () -> "2".equals(((TextView) counter).getText().toString()));
		ClientDriver.press(d.shown(com.px.view.R.id.tabPhoneOrder)); // the takeout tab opens on 手机点餐
		ClientDriver.waitFor(30, () -> d.text("　下单　") != null);
		d.shot("phone-orders.png");
		for (int i = 0; i < 2; i++) {
			ClientDriver.waitFor(30, () -> d.text("　下单　") != null);
			d.touch(d.text("　下单　"));
			ClientDriver.waitFor(30, () -> d.text("下　单") != null);
			d.touch(d.text("下　单"));
			ClientDriver.waitFor(30, () -> d.text("下　单") == null);
			ClientDriver.press(d.shown(com.px.view.R.id.tabPhoneOrder));
		}
		ClientDriver.waitFor(30, () -> "0".equals(((TextView) counter).getText().toString()));
		for (String table : new String[] { "A1", "A2" }) {
			assertEquals("宫保鸡丁", pc.getServiceClient().getClientOrder(table).getOrder().getFoods()[0].getName());
		}
		d.stop();
	}
}
