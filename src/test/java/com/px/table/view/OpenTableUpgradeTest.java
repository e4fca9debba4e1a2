package com.px.table.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.chen.cloud.px.Permission;
import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.serve.TestServer;
import com.px.usergroup.UserGroup;

/**
 * A user whose group may see the tables (900) but not open one (601) gets the 权限 dialog on
 * opening a table: a wrong password is refused, root's name and password open the table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class OpenTableUpgradeTest {

	@Test
	public void openingTableAsksForRoot() throws Exception {
		ClientDriver d = new ClientDriver().start();
		try {
			PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			UserGroup g = new UserGroup();
			g.setName("看台组");
			g.setPermissions(new int[] { Permission.PERMISSION_VIEW });
			assertEquals(0, pc.getUserGroupClient().addUserGroup(g));
			long id = Arrays.stream(pc.getUserGroupClient().listUserGroup(0, 20)).filter(u -> "看台组".equals(u.getName())).findFirst().get().getId();
			assertEquals(0, pc.getUserClient().addUser("kantai", "1234", "看台", 0, "", "", 0, "", "", "", String.valueOf(id), ""));
			d.login("kantai", "1234");
			ClientDriver.waitFor(60, () -> d.text("0/8") != null); // the tables page, A1 free
			d.table("A1");
			ClientDriver.waitFor(30, () -> d.text("人    数") != null);
			d.tap("确定"); // 开台 with 1 person

			ClientDriver.waitFor(30, () -> d.text("权\u3000限") != null);
			field("用户名", d).setText("root");
			field("密\u3000码", d).setText("9999");
			d.tap("确定");
			ClientDriver.waitFor(30, () -> d.text("密码错误") != null);
			d.shot("upgrade-refused.png");
			field("密\u3000码", d).setText(TestServer.root().getPassword());
			d.tap("确定");
			ClientDriver.waitFor(30, () -> d.text("权\u3000限") == null && d.text("1/8") != null);
			d.shot("upgrade-opened.png");
		} finally {
			d.stop();
		}
	}

	/** The 权限 dialog's input in the row of the label. */
	private static EditText field(String label, ClientDriver d) {
		return (EditText) ClientDriver.find((View) d.text(label).getParent(), v -> v instanceof EditText);
	}
}
