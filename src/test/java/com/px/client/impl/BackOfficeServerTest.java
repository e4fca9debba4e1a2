package com.px.client.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.chen.util.NumTool;
import com.px.ServerConfig;
import com.px.client.AdminClient;
import com.px.client.ClientDriver;
import com.px.client.PxClient;
import com.px.client.UserClient;
import com.px.food.Food;
import com.px.serve.TestServer;
import com.px.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The calls a back office makes through the client library, logged in as root against the server
 * on loopback: each answer is checked at once and again after the server restarts on the same
 * work folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** areas, foods, users, food types, discounts and pay methods, in clearData's and backupData's bits */
	private static final int DATA = 1 << 3 | 1 << 4 | 1 << 5 | 1 << 9 | 1 << 10 | 1 << 11;

	@Test
	public void userFoodAndRestoreCallsKeepTheData() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1"}, new String[] {"宫保鸡丁"}, new int[] {2800});
		try {
			UserClient uc = pc.getUserClient();
			assertEquals(0, uc.addUser("wang", "1234", "小王", 0, "", "", 0, "", "", "", "", ""));
			long id = user(pc, "wang").getId();
			assertEquals(0, uc.modifyUser("wang", "wang", "", "王五", 0, "", "", 0, "", "", "", "", ""));

			// the food list has answered the old price before it changes
			assertEquals(NumTool.intToFloat(2800), pc.getFoodClient().list(0, 100)[3]);
			Food f = pc.getFoodClient().listFood(0, 100, 0)[0];
			// the form names the type and unit, as when the food was added
			f.setFoodType("热菜");
			f.setUnit("份");
			f.setPrice(3200);
			assertEquals(0, pc.getFoodClient().modify("F01", f));

			long backUpId = pc.getAdminClient().backUpInfo().getId();
			byte[] setBackUp = pc.getAdminClient().getBackUpData(backUpId);
			assertNotNull(setBackUp);
			check(pc, id, backUpId, setBackUp);
			pc.close();
			TestServer.stop(server);

			server = TestServer.start(tmp.getRoot());
			pc = ClientDriver.library();
			check(pc, id, backUpId, setBackUp);
			// clear the shop's data, then restore it from a backup
			AdminClient ac = pc.getAdminClient();
			byte[] backup = ac.backupData("admin", DATA, ServerConfig.VERSION);
			assertEquals(0, ac.clearData("admin", DATA));
			assertNull(pc.getFoodClient().listFood(0, 100, 0));
			assertEquals(0, ac.recoverData("admin", 1, backup, 0, backup.length));
			// root logs in again, and the restored food is found by its id
			PxClient again = ClientDriver.library();
			assertEquals(0, again.getFoodClient().modify("F01", f));
			again.close();
			check(pc, id, backUpId, setBackUp);
			pc.close();
			TestServer.stop(server);

			server = TestServer.start(tmp.getRoot());
			pc = ClientDriver.library();
			check(pc, id, backUpId, setBackUp);
			// deleting the modified user leaves root
			assertEquals(0, pc.getUserClient().removeUser("wang"));
			assertNull(user(pc, "wang"));
			assertNotNull(user(pc, "root"));
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void tablesPageAcrossAreas() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"J1", "J2", "J3", "J4"}, new String[0], new int[0]);
		try {
			assertEquals(0, pc.getAreaClient().add("包间", "2", "", 0));
			for (int i = 5; i <= 7; i++) {
				assertEquals(0, pc.getTableClient().add("包间", String.valueOf(i), "Y" + i, "Y" + i, 8, 0, "", "", 0));
			}
			assertEquals("[J1, J2, J3]", names(pc.getTableClient().list(0, 3)));
			assertEquals("[J4, Y5, Y6]", names(pc.getTableClient().list(3, 3)));
			assertEquals("[Y7]", names(pc.getTableClient().list(6, 3)));
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void foodsPage() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1"}, new String[] {"宫保鸡丁", "鱼香肉丝", "麻婆豆腐"},
				new int[] {2800, 3250, 1800});
		try {
			// the second page starts after the first, with no food repeated
			assertEquals("[F01, F02]", Arrays.toString(Arrays.stream(pc.getFoodClient().listFood(0, 2, 0)).map(Food::getId).toArray()));
			assertEquals("[F03]", Arrays.toString(Arrays.stream(pc.getFoodClient().listFood(2, 2, 0)).map(Food::getId).toArray()));
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	/** The names in a table list's rows of 8 fields. */
	private static String names(String[] rows) {
		String[] names = new String[rows.length / 8];
		for (int i = 0; i < names.length; i++) {
			names[i] = rows[i * 8 + 1];
		}
		return Arrays.toString(names);
	}

	/** What the calls answer: at once, after a restart and after a restore. */
	private static void check(PxClient pc, long id, long backUpId, byte[] setBackUp) {
		User wang = user(pc, "wang");
		assertEquals(id, wang.getId());
		assertEquals("王五", wang.getDisplayName());
		String[] food = pc.getFoodClient().list(0, 100);
		assertEquals(Arrays.toString(food), "宫保鸡丁", food[0]);
		assertEquals(NumTool.intToFloat(3200), food[3]);
		assertEquals("份", food[4]);
		assertEquals("热菜", food[7]);
		// all tables, each with its area's name
		String[] tables = pc.getTableClient().list(0, 100);
		assertEquals(Arrays.toString(tables), 8, tables.length);
		assertEquals("大厅", tables[7]);
		assertArrayEquals(setBackUp, pc.getAdminClient().getBackUpData(backUpId));
		assertEquals(0, pc.getState());
	}

	private static User user(PxClient pc, String name) {
		for (User u : pc.getUserClient().listUser(0, 100)) {
			if (u.getName().equals(name)) {
				return u;
			}
		}
		return null;
	}
}
