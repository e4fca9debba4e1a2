package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PrintClient;
import com.px.client.PxClient;
import com.px.view.R;
import com.px.view.uis.ConfirmDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 打印 → 打印模板 → 客单 → 80mm: 人数 touched on the preview, 大 and 保存 make the next 客单 print it in
 * double size; a template saved at one width opens at it again after another one was saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class PrintModelFontTest {

	@Test
	public void bigFontOnThePreviewReachesTheGuestTicket() throws Exception {
		try (TestPrinter printer = new TestPrinter()) {
			ClientDriver d = new ClientDriver().start();
			try {
				PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
				assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_LIST)));
				d.login();
				ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
				ClientDriver.press(d.shown(R.id.tabPrint)); // 打印
				d.tap("打印模板");
				ClientDriver.waitFor(30, () -> d.text("结账单") != null); // the first template's preview
				d.tap("前台小票");
				d.tap("客单");
				ClientDriver.waitFor(30, () -> d.text("结账单") == null); // the preview is 客单's
				View people = d.text("人数：");
				d.tap("80mm");
				ClientDriver.waitFor(30, () -> d.text("人数：") != people); // drawn again at 80mm
				d.shot("print-model.png");
				d.tap("人数：");
				d.tap("大");
				ViewGroup bar = (ViewGroup) d.text("大").getParent().getParent();
				d.touch(bar.getChildAt(bar.getChildCount() - 1)); // closes the font bar
				d.tap("保存");
				ClientDriver.waitFor(30, () -> d.text("保存打印模板成功") != null);
				assertTrue(ClientDriver.library().getPrintClient().getModel(PrintDetail.TYPE_LIST, false).getElements().stream() // 客单, 80mm
						.anyMatch(e -> "人数：".equals(e.getContent()) && "(1,1)".equals(e.getFontSize())));

				pc.getServiceClient().openTable("A1", 2, "", 0, null);
				pc.getServiceClient().order("A1", "", new Order[] { new Order("F01") }, null);
				String ticket = printer.waitFor("宫保鸡丁");
				String head = ticket.substring(0, ticket.indexOf("人数"));
				assertEquals(ticket, 0x11, head.charAt(head.lastIndexOf("\u001d!") + 2)); // GS ! 0x11: double width and height
			} finally {
				d.stop();
			}
		}
	}

	@Test
	public void eachTemplateKeepsTheWidthItWasSavedAt() throws Exception {
		ClientDriver d = new ClientDriver().start();
		try {
			PrintClient lib = ClientDriver.library().getPrintClient();
			d.login();
			ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
			ClientDriver.press(d.shown(R.id.tabPrint)); // 打印
			d.tap("打印模板");
			ClientDriver.waitFor(30, () -> d.text("结账单") != null);
			d.tap("前台小票");
			d.tap("日报表"); // type 23
			ClientDriver.waitFor(30, () -> d.text("【营业日报表】") != null);
			View title = d.text("【营业日报表】");
			d.tap("80mm");
			ClientDriver.waitFor(30, () -> d.text("【营业日报表】") != title); // drawn again at 80mm
			d.tap("保存");
			ClientDriver.waitFor(30, () -> lib.getLastModifyPrintModel80() != 0);
			d.tap("前台小票");
			d.tap("押金单"); // type 55, which an int shift takes for 23
			ClientDriver.waitFor(30, () -> d.text("【押金单】") != null);
			d.tap("58mm");
			ClientDriver.waitFor(30, () -> border(d.text("58mm")) == SELECTED);
			d.tap("保存");
			ClientDriver.waitFor(30, () -> lib.getLastModifyPrintModel() != 0);
			assertEquals(1L << PrintDetail.TYPE_DEPOSIT, lib.getLastModifyPrintModel());
			assertEquals(1L << PrintDetail.TYPE_DAY_SHEET, lib.getLastModifyPrintModel80());

			d.tap("前台小票");
			d.tap("日报表");
			ClientDriver.waitFor(30, () -> d.text("【营业日报表】") != null);
			d.shot("print-model-width.png");
			assertEquals(SELECTED, border(d.text("80mm"))); // opens at the width it was saved at
		} finally {
			d.stop();
		}
	}

	private static final int SELECTED = 0xFFED8D03;

	/** The colour at the corner of the width button whose label is given: its border when selected. */
	private static int border(View label) {
		return ClientDriver.pixel((View) label.getParent(), 1, 1);
	}
}
