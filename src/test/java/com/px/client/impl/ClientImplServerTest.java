package com.px.client.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.px.ErrManager;
import com.px.PxCommunication;
import com.px.PxErrCode;
import com.px.client.ClientFactory;
import com.px.client.LocalSetClient;
import com.px.client.PxClient;
import com.px.client.RestaurantClient;
import com.px.info.Build;
import com.px.pay.PayMethod;
import com.px.serve.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The restaurant, pay method, food picture and server info clients against the real server on
 * loopback, logged in as the cashier's LoginTask does.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientImplServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void clientsMatchServerHandlers() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			String pwd = TestServer.root().getPassword();
			PxClient pc = ClientFactory.newPxClient();
			assertTrue(pc.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "test-uuid", "root", pwd, "Java", Build.version).length > 0);

			// restaurant: the new database's info fields, the QR title and the logo round trip
			RestaurantClient rc = pc.getRestaurantClient();
			assertEquals(19, rc.getInfo().length);
			assertNull(rc.getLogo());
			assertEquals(0, rc.setTableQtTitle("扫码点餐"));
			assertEquals("扫码点餐", rc.getTableQtTitle());
			byte[] logo = {1, 2, 3, 4, 5, 6, 7, 8, 9};
			assertEquals(0, rc.setLogo(logo));
			assertArrayEquals(logo, rc.getLogo());

			// pay methods: the two a new database seeds, as the cashier loads them
			PayMethod[] pays = pc.getPayMethodClient().listObj(0, Integer.MAX_VALUE);
			assertEquals(ErrManager.getErrStr(pc.getState()), 2, pays.length);
			assertEquals("现金", pays[0].getName());
			assertEquals("刷卡", pays[1].getName());
			assertNotNull(pc.getPayMethodClient().getGrouponChecker());
			// a bill with no cloud pays answers four zeros, read as none
			assertNull(pc.getPayMethodClient().getCloudPay("no-such-bill"));
			assertEquals(0, pc.getState());

			// food pictures: no download started, and an unknown food has no picture
			LocalSetClient lc = pc.getLocalSetClient();
			String[] state = lc.getDownState();
			assertEquals(8, state.length);
			assertEquals("0", state[3]);
			assertNull(lc.findFoodPic("no-such-food"));
			assertEquals(PxErrCode.LOCALSET_FOODPIC_UNEXIST, pc.getState());

			// server info as the run info screen and the login read it
			assertTrue(pc.getServerInfoClient().getServerInfo().length > 0);
			assertNotNull(pc.getServerInfoClient().getCloudNetInfo());
			pc.close();
		} finally {
			TestServer.stop(server);
		}
	}
}
