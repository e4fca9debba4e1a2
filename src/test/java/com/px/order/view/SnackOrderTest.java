package com.px.order.view;

import android.view.View;
import android.view.ViewGroup;

import com.chen.util.TimeTool;
import com.px.client.ClientDriver;
import com.px.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * With the server set to 电脑快餐 on 后台管理's 服务器设置 page (its 保存设置 touched at its place), an
 * order of two foods is placed 堂食 on the serial 0001 (the server makes the client's own table when
 * it logs in again), paid, and listed in 账单 under its serial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SnackOrderTest {

	@Test
	public void snackOrderIsPaidAndListedUnderItsSerial() throws Exception {
		ClientDriver d = new ClientDriver().start();
		ClientDriver.seed(new String[0], new String[] { "宫保鸡丁", "鱼香肉丝" }, new int[] { 2800, 1800 });
		d.login();
		d.touch(d.text("确定")); // the shift that checkout needs
		ClientDriver.press(d.shown(R.id.tabMore)); // 更多
		for (int i = 0; i < 4; i++) {
			d.tap("更  多"); // its title, tapped four times, opens 后台管理
		}
		ClientDriver.waitFor(10, () -> d.text("服务器设置") != null);
		d.tap("服务器设置");
		ClientDriver.waitFor(10, () -> d.text("收银端配置") != null);
		d.tap("收银端配置");
		d.tap("电脑中餐"); // 类型配置
		d.tap("电脑快餐");
		d.shot("snack-set.png");
		d.tap("保存设置");
		ClientDriver.waitFor(30, () -> d.text("保存配置成功") != null);
		ClientDriver.waitFor(10, () -> d.text("保存配置成功") == null); // the toast closes itself
		View title = d.text("  服务器：127.0.0.1 用户名：管理员");
		d.touch(((ViewGroup) title.getParent()).getChildAt(1)); // 返回, beside the title
		ClientDriver.waitFor(30, () -> {
			ClientDriver.press(d.shown(R.id.tabOrderFood)); // the tables tab, now 点菜
			return d.text("流水号：0001") != null;
		});
		String noSerial = "时间：" + TimeTool.time2(0); // shown until the server gave the serial, as 堂食 needs it
		ClientDriver.waitFor(30, () -> d.text("鱼香肉丝") != null && d.text("鱼香肉丝").getWidth() > 0
				&& d.text(noSerial) == null);
		d.touch(d.text("宫保鸡丁"));
		d.touch(d.text("鱼香肉丝"));
		d.touch(d.text("堂　食"));
		ClientDriver.waitFor(30, () -> d.text("结账") != null);
		d.touch(d.text("结账"));
		ClientDriver.waitFor(30, () -> d.text("流水号：0002") != null);
		ClientDriver.press(d.shown(R.id.tabOrderList)); // 账单
		ClientDriver.waitFor(30, () -> d.text("0001") != null && d.text("46.00") != null);
		d.shot("snack-bill.png");
		d.stop();
	}
}
