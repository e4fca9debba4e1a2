package com.px.user.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chen.message.Client;
import com.chen.util.Saveable;
import com.px.DevSet;
import com.px.PxCommunication;
import com.px.client.ClientFactory;
import com.px.client.PxClient;
import com.px.client.impl.PxClientImpl;
import com.px.info.Build;
import com.px.module.PxModuleManager;
import com.px.serve.TestServer;
import com.px.user.DevPay;
import com.px.user.DevUser;
import com.px.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

/** A new cash device asks the server to be confirmed, and the cashier confirms it. */
@RunWith(RobolectricTestRunner.class)
public class DevUserConfirmTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anOlderClientIsConfirmedWithItsOwnReplyAfterAPhoneWas() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient root = ClientFactory.newPxClient();
		try {
			seed(root);

			PxClient phone = ClientFactory.newPxClient();
			phone.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "phone-uuid", DevUser.DEFAULT_NAME, "1234", "Java", Build.version);
			Client raw = ((PxClientImpl) phone).getClient();
			String pays = Saveable.saveableArrayToString(new DevPay[0], raw.getVersion());
			CompletableFuture<String[]> phoneReply = CompletableFuture.supplyAsync(
					() -> raw.list(28, 168, 27, "phone01", pays, "imei01", "0", "11", "maker", "model"));
			confirm(root, "phone01");
			assertTrue(phoneReply.get().length > 0);
			phone.close();

			PxClient older = ClientFactory.newPxClient();
			older.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "older-uuid", DevUser.DEFAULT_NAME, "1234", "Java", Build.version);
			CompletableFuture<DevUser> olderReply = CompletableFuture.supplyAsync(() -> older.getDevUserClient().requestConfirm("older01", new DevPay[0]));
			confirm(root, "older01");
			assertNotNull(olderReply.get());
			assertEquals("older01", olderReply.get().getDevId());
			older.close();
		} finally {
			root.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void aDeviceReadsItsConfirmationWhenAnOlderCashierConfirmsIt() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient root = ClientFactory.newPxClient();
		try {
			seed(root);
			assertEquals(0, root.getLoginClient().setClientVersion(70));
			PxClient device = ClientFactory.newPxClient();
			device.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "device-uuid", DevUser.DEFAULT_NAME, "1234", "Java", Build.version);
			CompletableFuture<DevUser> reply = CompletableFuture.supplyAsync(() -> device.getDevUserClient().requestConfirm("device01", new DevPay[0]));
			confirm(root, "device01");
			assertNotNull(reply.get());
			device.close();
		} finally {
			root.close();
			TestServer.stop(server);
		}
	}

	/** A device login as the mobile cash app has it, room for two such devices, and root logged in. */
	private static void seed(PxClient root) throws Exception {
		User dev = new User("移动收银", DevUser.DEFAULT_NAME, "1234", new long[] { 1 });
		dev.setId(9002);
		dev.setNumberId("9002");
		PxModuleManager context = TestServer.context();
		context.getUserModule().addOrModify(dev);
		// The shop's device numbers as the cloud pushes them.
		DevSet set = new DevSet();
		set.setPhonePosNum(2);
		context.getDevUserModule().modifyDevSet(set);
		root.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "root-uuid", "root", TestServer.root().getPassword(), "Java", Build.version);
	}

	/** The cashier confirms the device once its request has reached the server. */
	private static void confirm(PxClient root, String devId) throws InterruptedException {
		for (int i = 0; i < 100 && root.getDevUserClient().processConfirmRequest(devId, 1) != 0; i++) {
			Thread.sleep(100);
		}
	}
}
