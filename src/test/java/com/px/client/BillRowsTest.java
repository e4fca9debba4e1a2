package com.px.client;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An ordered table's bill: the 并台/换台 row at the bottom lies in the window, and a touch at its
 * place opens each dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class BillRowsTest {

	@Test
	public void mergeAndSwitchOpenByATouchAtTheirPlace() throws Exception {
		ClientDriver d = new ClientDriver().start();
		PxClient pc = ClientDriver.seed(new String[]{"A1", "A2"}, new String[]{"宫保鸡丁"}, new int[]{2800});
		assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
		d.login();
		d.tables();
		ClientDriver.waitFor(30, () -> d.text("A1") != null);
		d.touch(d.text("A1"));
		ClientDriver.waitFor(30, () -> d.text("宫保鸡丁") != null);
		d.touch(d.text("宫保鸡丁"));
		d.touch(d.text("下　单"));
		ClientDriver.waitFor(30, () -> d.text("已下单(1)") != null);
		d.touch(d.text("A1"));
		ClientDriver.waitFor(30, () -> d.text("换　台") != null);
		d.touch(d.text("并　台"));
		ClientDriver.waitFor(30, () -> d.text("并  台") != null);
		d.touch(d.text("取消"));
		d.touch(d.text("换　台"));
		ClientDriver.waitFor(30, () -> d.text("换  台") != null);
		d.shot("bill-switch.png");
		d.stop();
	}
}
