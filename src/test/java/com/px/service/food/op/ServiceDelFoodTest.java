package com.px.service.food.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.order.ServerOrder;
import com.px.serve.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 删菜 of part of a line, through the client library: the rest of the line stays, and only it is billed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDelFoodTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void partDeleteLeavesTheRest() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			PxClient pc = ClientDriver.seed(new String[] { "A1", "A2" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			ServiceClient sc = pc.getServiceClient();
			for (String t : new String[] { "A1", "A2" }) {
				Order three = new Order("F01");
				three.num = 3;
				assertNotNull(sc.openTable(t, 2, "", 0, null));
				assertNotNull(sc.order(t, "", new Order[] { three }, null));
			}
			// 1 of the 3: on A1 by the line's detail id, on A2 by the food id
			String detailId = sc.getClientOrder("A1").getOrder().getFoods()[0].getDetailId();
			assertEquals(0, sc.deleteFoodItem("A1", detailId, 1, "", true, true));
			assertEquals(0, sc.deleteFoodItem("A2", "F01", 1, "", true, false));
			for (String t : new String[] { "A1", "A2" }) {
				ServerOrder order = sc.getClientOrder(t).getOrder();
				assertEquals(t, 1, order.getFoods().length);
				assertEquals(t, 2f, order.getFoods()[0].getNum(), 0);
				assertEquals(t, 56f, order.getMoney(), 0.001);
			}
		} finally {
			TestServer.stop(server);
		}
	}
}
