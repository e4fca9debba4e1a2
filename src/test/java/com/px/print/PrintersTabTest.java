package com.px.print;

import static org.junit.Assert.assertEquals;

import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.view.R;
import com.px.view.uis.ConfirmDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The 打印 tab's 打印机管理 shows the printers when the first one listed prints no ticket. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class PrintersTabTest {

	@Test
	public void firstPrinterWithoutTicketsIsPassedOver() throws Exception {
		ClientDriver d = new ClientDriver().start();
		try {
			PxClient pc = ClientDriver.library();
			Print none = TestPrinter.print(PrintDetail.TYPE_BILL);
			none.setName("P0");
			none.setIp("127.0.0.2");
			assertEquals(0, pc.getPrintClient().add(none));
			none.setPrints(new PrintDetail[0]); // it prints no ticket any more
			assertEquals(0, pc.getPrintClient().modify("1", none));
			assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_BILL)));

			d.login();
			ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
			d.touch(d.shown(R.id.tabPrint)); // 打印
			ClientDriver.waitFor(30, () -> d.text("127.0.0.1") != null); // P1's 设备ip, shown as it is selected
			d.shot("printers.png");
		} finally {
			d.stop();
		}
	}
}
