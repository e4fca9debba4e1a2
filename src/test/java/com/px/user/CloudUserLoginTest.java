package com.px.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.px.ErrManager;
import com.px.PxCommunication;
import com.px.client.ClientFactory;
import com.px.client.PxClient;
import com.px.info.Build;
import com.px.serve.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A user the cloud pushes to the shop is stored through the user module's addOrModify, as the
 * cloud event listener does, and then logs in on the cashier client by name.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUserLoginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pushedUserLogsIn() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			User user = new User("云端收银", "cloud1", "1234", new long[] { 1 });
			user.setId(9001);
			user.setNumberId("9001");
			TestServer.context().getUserModule().addOrModify(user);

			PxClient pc = ClientFactory.newPxClient();
			String[] ret = pc.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "test-uuid", "cloud1", "1234", "Java", Build.version);
			assertTrue(ErrManager.getErrStr(pc.getState()), ret.length > 0);
			assertEquals("云端收银", ret[0]);
			pc.close();
		} finally {
			TestServer.stop(server);
		}
	}
}
