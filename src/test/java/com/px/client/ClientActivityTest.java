package com.px.client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the server and the cashier client through their Activities, logs in as root on loopback
 * and opens the tables on the main screen, then ends the server; a screenshot of the login and of
 * the main screen goes to the folder the property "screenshots" names (target/screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ClientActivityTest {

	@Test
	public void logsInAndShowsTheTables() throws Exception {
		// server and client share the device's files folder, where the server leaves the key that
		// makes this client its main cashier
		ClientDriver d = new ClientDriver().start();
		d.shot("login.png");
		d.login();
		d.tables();
		d.shot("main.png");
		d.stop();
	}
}
