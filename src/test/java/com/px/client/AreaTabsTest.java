package com.px.client;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tables page shows each area's name as a tab inside the strip above the tables. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class AreaTabsTest {

	@Test
	public void areaNameShowsAsATabInItsStrip() throws Exception {
		ClientDriver d = new ClientDriver().start();
		ClientDriver.seed(new String[]{"A1"}, new String[0], new int[0]);
		d.login();
		d.tables();
		ClientDriver.waitFor(30, () -> d.text("大厅") != null);
		View tab = d.text("大厅");
		assertTrue(tab.getHeight() > 0 && tab.getHeight() <= ((View) tab.getParent()).getHeight());
		d.shot("area-tabs.png");
		d.stop();
	}
}
