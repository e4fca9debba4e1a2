package com.px.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.view.R;

/**
 * 本机参数设置 → 落单锁屏, then an order from table A1 locks the screen on the picture-user login
 * (QuickLogin.ui with SelectPicUser.ui): the second waiter, picked by touching its picture, is
 * refused with a wrong password and logs in with the right one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class PicUserLoginTest {

	@Test
	public void pickedUserLogsInWithItsPassword() throws Exception {
		ClientDriver d = new ClientDriver().start();
		PxClient pc = ClientDriver.seed(new String[]{"A1"}, new String[]{"宫保鸡丁"}, new int[]{5600});
		assertEquals(0, pc.getUserClient().addUser("xiaowang", "1234", "小王", 0, "", "", 0, "", "", "", "", ""));
		assertEquals(0, pc.getUserClient().addUser("lisi", "5678", "李四", 0, "", "", 0, "", "", "", "", ""));
		d.login();
		d.more();
		d.tile(4); // 配置信息
		ClientDriver.waitFor(10, () -> d.text("更多 > 配置信息") != null);
		d.tile(2); // 本机参数设置
		ClientDriver.waitFor(10, () -> d.text("落单锁屏") != null);
		ClientDriver.press((View) d.text("落单锁屏").getParent());

		ClientDriver.press(d.shown(R.id.tabOrderFood)); // tables
		ClientDriver.waitFor(10, () -> d.shown(R.id.tableLayout) != null);
		ClientDriver.press(d.shown(R.id.tableLayout)); // A1
		ClientDriver.waitFor(10, () -> d.text("确定") != null);
		ClientDriver.press((View) d.text("确定").getParent());
		ClientDriver.waitFor(10, () -> d.text("1/8") != null);
		ClientDriver.press(d.shown(R.id.tableLayout));
		ClientDriver.waitFor(10, () -> d.text("宫保鸡丁") != null);
		ClientDriver.press((View) d.text("宫保鸡丁").getParent());
		ClientDriver.press((View) d.text("下　单").getParent());
		ClientDriver.waitFor(30, () -> d.shown(R.id.waiterPage) != null); // the waiters' page

		TextView lisi = (TextView) d.text("lisi");
		d.touch(((View) lisi.getParent()).findViewById(R.id.waiterLogo)); // lisi's picture
		assertEquals(0xFFF08914, lisi.getCurrentTextColor());
		d.input("密码", "9999");
		ClientDriver.press(d.shown(R.id.login));
		ClientDriver.waitFor(30, () -> d.text("密码错误") != null);
		d.shot("pic-login-refused.png");
		assertNotNull(d.shown(R.id.waiterPage));
		ClientDriver.waitFor(30, () -> d.text("密码错误") == null);

		d.input("密码", "5678");
		ClientDriver.press(d.shown(R.id.login));
		ClientDriver.waitFor(30, () -> d.shown(R.id.waiterPage) == null && d.text("李四") != null);
		d.shot("pic-login.png");
		d.stop();
	}
}
