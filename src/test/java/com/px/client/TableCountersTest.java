package com.px.client;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The counters under the tables count the tables the server holds by their state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class TableCountersTest {

	@Test
	public void countersMatchTheTables() throws Exception {
		ClientDriver d = new ClientDriver().start();
		PxClient pc = ClientDriver.seed(new String[]{"A1", "A2", "A3", "A4", "A5"}, new String[0], new int[0]);
		assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
		assertNotNull(pc.getServiceClient().openTable("A2", 3, "", 0, ""));
		d.login();
		d.tables();
		ClientDriver.waitFor(30, () -> d.text("已开台(2)") != null);
		assertNotNull(d.text("全部(5)"));
		assertNotNull(d.text("空台(3)"));
		d.shot("table-counters.png");
		d.stop();
	}
}
