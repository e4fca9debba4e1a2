package com.px.duty.view;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.px.client.ClientDriver;

/**
 * From the client's start: a shift is started with amounts, the 交班 page shows who started it and
 * the amounts, 交班并退出 ends it (the next login asks for a new one), and the hand-over is listed
 * under 更多 → 统计分析 → 交班记录.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class DutyShiftTest {

	@Test
	public void startsAndHandsOverAShift() throws Exception {
		ClientDriver d = new ClientDriver().start();
		d.login();
		field(d, "前班余额").setText("150.50");
		field(d, "备用金").setText("200");
		d.tap("确定");
		ClientDriver.waitFor(30, () -> ClientDriver.find(d.root, v -> v instanceof TextView && v.isShown()
				&& ((TextView) v).getText().toString().contains("开班人：管理员")) != null);
		d.shot("duty-started.png");
		assertNotNull(d.text("150.50"));
		assertNotNull(d.text("200.00"));

		d.quit(() -> d.tap("交班并退出"));
		d.startClient().login(); // no shift open: the start-shift dialog shows again
		d.more();
		d.tile(1); // 统计分析
		d.tile(3); // 交班记录
		ClientDriver.waitFor(30, () -> ClientDriver.find(d.root, v -> v instanceof TextView && v.isShown()
				&& ((TextView) v).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) != null);
		d.shot("duty-record.png");
		d.stop();
	}

	/** The input on the line of the given label. */
	private static EditText field(ClientDriver d, String label) {
		View v = d.text(label);
		while (ClientDriver.find(v, x -> x instanceof EditText) == null) {
			v = (View) v.getParent();
		}
		return (EditText) ClientDriver.find(v, x -> x instanceof EditText);
	}
}
