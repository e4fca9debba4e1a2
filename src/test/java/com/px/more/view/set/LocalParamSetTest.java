package com.px.more.view.set;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.chen.db.DB;
import com.px.client.ClientDriver;

/**
 * 更多 → 配置信息 → 本机参数设置: each row's two buttons, touched at their place in the window, switch
 * their setting on and off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LocalParamSetTest {

	@Test
	public void rowButtonsSwitchTheirSetting() throws Exception {
		ClientDriver d = new ClientDriver().start();
		d.login();
		d.more();
		d.tile(4); // 配置信息
		ClientDriver.waitFor(10, () -> d.text("更多 > 配置信息") != null);
		d.tile(2); // 本机参数设置
		ClientDriver.waitFor(10, () -> d.text("不锁屏") != null);
		d.shot("local-params.png");

		DB db = d.context().getClientSetModule().getSetDb();
		String[][] rows = {{"落单锁屏", "不锁屏", "orderLockScreenType"}, {"按桌名排序", "按创建时间排序", "tableSortType"},
				{"开启", "关闭", "foodMergePrint"}};
		for (String[] row : rows) {
			d.touch(d.text(row[0]));
			assertEquals(row[2], true, db.get(row[2], false));
			d.touch(d.text(row[1]));
			assertEquals(row[2], false, db.get(row[2], true));
		}
		d.stop();
	}
}
