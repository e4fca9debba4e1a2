package com.px.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.px.ErrManager;
import com.px.PxCommunication;
import com.px.client.ClientFactory;
import com.px.client.PxClient;
import com.px.info.Build;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The server starts as Main starts it, in a work folder of its own, and the cashier client's login
 * call reaches it on loopback. Robolectric hosts it: its start path uses Android classes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsAndLogsInRoot() throws Exception {
		final File work = tmp.getRoot();
		Thread server = TestServer.start(work);
		assertTrue(new File(work, "db/ServerData.db").isFile());
		String pwd = TestServer.root().getPassword();

		PxClient pc = ClientFactory.newPxClient();
		String[] ret = pc.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "test-uuid", "root", pwd, "Java", Build.version);
		assertTrue(ErrManager.getErrStr(pc.getState()), ret.length > 0);
		assertEquals("root", pc.getLoginClient().getName());

		PxClient bad = ClientFactory.newPxClient();
		// as LoginTask reads it: no result, and the server's code for the message
		assertEquals(0, bad.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "test-uuid", "root", pwd + "x", "Java", Build.version).length);
		assertEquals("密码错误", ErrManager.getErrStr(bad.getState()));

		TestServer.stop(server);
	}
}
