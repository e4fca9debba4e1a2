package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientTaskModule;
import com.px.view.R;
import com.px.view.uis.ConfirmDialogView;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 打印设置, left and opened again, shows ticked what 保存设置 kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class PrintSetViewTest {

	@Test
	public void reopenedShowsSaved() throws Exception {
		ClientDriver d = new ClientDriver().start();
		try {
			PxClient pc = ClientDriver.library();
			assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_BILL)));
			Print p2 = TestPrinter.print(PrintDetail.TYPE_BILL); // nobody needs to listen there
			p2.setName("P2");
			p2.getPrints()[0].setName("P2");
			p2.setIp("127.0.0.2");
			assertEquals(0, pc.getPrintClient().add(p2));

			d.login();
			ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
			ClientDriver.press(d.shown(R.id.tabPrint)); // the 打印 tab
			d.tap("打印设置");
			ClientDriver.waitFor(30, () -> d.text("外卖单") != null && ticked(d, "外卖单")); // the defaults came
			d.tap("外卖单");
			d.tap("结账单");
			d.touch(d.text("P2")); // the first, under 外卖自动接单前台打印机
			d.tap("保存设置");
			ClientDriver.waitFor(30, () -> d.text("保存打印机设置成功") != null);
			ClientDriver.waitFor(10, () -> d.text("保存打印机设置成功") == null); // the toast closes itself
			PrintSet kept = pc.getPrintClient().getAddPrintSet();
			String types = Arrays.toString(kept.getOutPrintTypes());
			assertTrue(types, Arrays.stream(kept.getOutPrintTypes()).noneMatch(t -> t == PrintDetail.TYPE_OUT_ORDER)
					&& Arrays.stream(kept.getOutPrintTypes()).anyMatch(t -> t == PrintDetail.TYPE_BILL));
			assertEquals(1, kept.getOutPrints().length);

			d.touch(d.shown(R.id.tabMore)); // 更多
			d.touch(d.shown(R.id.tabPrint));
			// the connection is busy as the page opens: its rows are drawn before the settings come
			CountDownLatch busy = new CountDownLatch(1);
			ClientTaskModule tasks = d.context().getClientTaskModule();
			for (int i = 0; i < 4; i++) { // as many as the client's task threads
				tasks.addClientTask((ClientTask) c -> {
					try {
						busy.await(20, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				});
			}
			d.tap("打印设置");
			ClientDriver.waitFor(30, () -> d.text("外卖单") != null);
			busy.countDown();
			ClientDriver.waitFor(10, () -> ticked(d, "结账单")); // what was saved came
			d.shot("printset.png");
			assertFalse(ticked(d, "外卖单"));
			assertTrue(ticked(d, "点菜整单"));
			assertTrue(ticked(d, "P1"));
			assertFalse(ticked(d, "P2"));
		} finally {
			d.stop();
		}
	}

	/** Whether the row's tile shows the ticked frame (its corner in the frame's colour). */
	private static boolean ticked(ClientDriver d, String name) {
		return ClientDriver.pixel((View) d.text(name).getParent(), 1, 1) == 0xFFF08914;
	}
}
