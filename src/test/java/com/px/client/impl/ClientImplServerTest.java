package com.px.client.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.px.ErrManager;
import com.px.client.ClientFactory;
import com.px.client.LocalSetClient;
import com.px.client.PxClient;
import com.px.client.RestaurantClient;
import com.px.info.Build;
import com.px.module.PxModuleManager;
import com.px.pay.PayMethod;
import com.px.serve.Main;
import com.px.session.Managers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
		portFree();
		final File work = tmp.getRoot();
		final CountDownLatch running = new CountDownLatch(1);
		final Comparator<Object> ui = (action, value) -> {
			if ("1".equals(action) && "运行中".equals(value)) {
				running.countDown();
			}
			return 0;
		};
		Thread server = new Thread(() -> Main.doRunServer(ui, false, false,
				new File(work, "runLog").getPath(), new File(work, "db").getPath(), true));
		server.start();
		try {
			assertTrue(running.await(120, TimeUnit.SECONDS));
			Field f = Managers.orderService.getClass().getDeclaredField("context");
			f.setAccessible(true);
			String pwd = ((PxModuleManager) f.get(Managers.orderService)).getUserModule().findByName("root")
					.getPassword();
			PxClient pc = ClientFactory.newPxClient();
			assertTrue(pc.login("127.0.0.1", 6404, "test-uuid", "root", pwd, "Java", Build.version).length > 0);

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
			assertEquals(10245, pc.getState());

			// server info as the run info screen and the login read it
			assertTrue(pc.getServerInfoClient().getServerInfo().length > 0);
			assertNotNull(pc.getServerInfoClient().getCloudNetInfo());
			pc.close();
		} finally {
			assertTrue(Main.endServer());
			server.join(60000);
		}
		assertFalse(server.isAlive());
		portFree();
	}

	/** The server exits the JVM when it can't bind its port, so no other run may still hold it. */
	static void portFree() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 6404), 200);
			} catch (Exception e) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("port 6404 still in use");
	}
}
