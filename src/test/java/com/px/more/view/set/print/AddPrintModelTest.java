package com.px.more.view.set.print;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.more.view.MoreMainView;
import com.px.print.module.PrintModel;
import com.px.view.uis.ConfirmDialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 打印模版设置 → 添加模版: the template is added under the name typed in the dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class AddPrintModelTest {

	@Test
	public void addedTemplateKeepsTheTypedName() throws Exception {
		ClientDriver d = new ClientDriver().start();
		try {
			PxClient pc = ClientDriver.library();
			d.login();
			ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL)); // no shift
			MoreMainView more = new MoreMainView(d.context());
			d.context().getMainViewModule().setRightView(more);
			new PrintModuleSetView(more, null).show();
			ClientDriver.waitFor(30, () -> d.text("　添加模版　") != null);
			d.tap("　添加模版　");
			ClientDriver.waitFor(30, () -> d.text("添加打印模版") != null);
			((EditText) ClientDriver.find(d.root, v -> v instanceof EditText && v.isShown()
					&& String.valueOf(((EditText) v).getText()).endsWith("-网络-80"))).setText("吧台结账单");
			d.tap("确定");
			ClientDriver.waitFor(30, () -> pc.getPrintClient().listPrintModel(0, Integer.MAX_VALUE) != null); // added
			PrintModel[] all = pc.getPrintClient().listPrintModel(0, Integer.MAX_VALUE);
			assertEquals("吧台结账单", all[all.length - 1].getName());
		} finally {
			d.stop();
		}
	}
}
