package com.px.more.view.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.px.client.ClientDriver;
import com.px.client.set.ElectronicScalesSet;
import com.px.client.set.IElectronicScales;

/**
 * 更多 → 设备管理 → 电子秤设置: the brand grid shows both brands, and the one touched is the scale
 * saved in the client's settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ElectronicScalesSetTest {

	@Test
	public void brandPickedIsSaved() throws Exception {
		ClientDriver d = new ClientDriver().start();
		d.login();
		d.more();
		d.tile(2); // 设备管理
		ClientDriver.waitFor(10, () -> d.text("更多 > 设备管理") != null);
		d.tile(5); // 电子秤设置
		ClientDriver.waitFor(10, () -> d.text("大华ACS-30Ab") != null && d.text("顶尖PBX-OS2CX") != null);

		d.touch(d.text("顶尖PBX-OS2CX"));
		d.shot("electronic-scales.png");
		IElectronicScales picked = null;
		for (IElectronicScales s : d.context().getDeviceModule().getSupportElectronicScales()) {
			if (s != null && s.getName().equals("顶尖PBX-OS2CX")) {
				picked = s;
			}
		}
		String saved = d.context().getClientSetModule().getSetDb().get("ElectronicScalesSet", null);
		assertEquals(picked.getType(), ElectronicScalesSet.READER.readObjectWithVersion(saved).getType());
		d.stop();
	}
}
