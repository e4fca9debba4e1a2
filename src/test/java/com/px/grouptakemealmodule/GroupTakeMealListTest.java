package com.px.grouptakemealmodule;

import static org.junit.Assert.assertEquals;

import com.px.PxCommunication;
import com.px.client.ClientDriver;
import com.px.client.ClientFactory;
import com.px.client.PxClient;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.info.Build;
import com.px.serve.TestServer;
import com.px.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group meal pickups a user's list shows, through the client library. */
@RunWith(RobolectricTestRunner.class)
public class GroupTakeMealListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void onlyAnAdminListsEveryonesPickups() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.library();
		PxClient wang = ClientFactory.newPxClient();
		PxClient li = ClientFactory.newPxClient();
		try {
			User root = TestServer.root();
			GroupTakeMeal meal = new GroupTakeMeal();
			meal.setMainWxId("W1");
			meal.setUsername("root");
			assertEquals(0, pc.getGroupTakeMealClient().add(meal));
			assertEquals(0, pc.getUserClient().addUser("wang", "1234", "小王", 0, "", "", 0, "", "", "", "", ""));
			wang.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "seed", "wang", "1234", "Java", Build.version);
			assertEquals(0, wang.getState());
			GroupTakeMeal his = new GroupTakeMeal();
			his.setMainWxId("W2");
			his.setUsername("wang");
			assertEquals(0, wang.getGroupTakeMealClient().add(his));
			// wang is in no group: the admin flag in his request gives him no one else's pickups
			assertEquals(1, count(wang.getGroupTakeMealClient().listAll(0, Integer.MAX_VALUE, "wang", true)));
			// li is in group 1, the admins: he lists every pickup
			assertEquals(0, pc.getUserClient().addUser("li", "1234", "小李", 0, "", "", 0, "", "", "", "1", ""));
			li.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "seed", "li", "1234", "Java", Build.version);
			assertEquals(0, li.getState());
			assertEquals(2, count(li.getGroupTakeMealClient().listAll(0, Integer.MAX_VALUE, "li", true)));
			// root's own pickup is still his
			GroupTakeMeal[] own = pc.getGroupTakeMealClient().listAll(0, Integer.MAX_VALUE, root.getName(), false);
			assertEquals(1, count(own));
			assertEquals("W1", own[0].getMainWxId());
		} finally {
			li.close();
			wang.close();
			pc.close();
			TestServer.stop(server);
		}
	}

	private static int count(GroupTakeMeal[] meals) {
		return meals == null ? 0 : meals.length;
	}
}
