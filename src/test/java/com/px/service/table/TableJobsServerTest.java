package com.px.service.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.chen.message.ErrCode;
import com.px.PxErrCode;
import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.db.VipDutyInfo;
import com.px.duty.VipDuty;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.serve.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Merging and joining tables through the client library, against the server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class TableJobsServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mergingATableIntoItselfByItsDisplayNameKeepsItsOrder() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[0], new String[] {"宫保鸡丁"}, new int[] {2800});
		try {
			assertEquals(0, pc.getTableClient().add("大厅", "1", "A1", "一号桌", 8, 0, "", "", 0));
			assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
			assertNotNull(pc.getServiceClient().order("A1", "", new Order[] {new Order("F01")}, null));
			assertEquals(PxErrCode.SAME_TABLE, pc.getServiceClient().mergeTable("A1", "一号桌"));
			ServerOrder order = pc.getServiceClient().getClientOrder("A1").getOrder();
			assertEquals(2, order.getPeople());
			assertEquals(1, order.getFoods().length);
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void joiningAnIdleTableWithAnOpenOneJoinsBoth() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1", "A2"}, new String[0], new int[0]);
		try {
			assertNotNull(pc.getServiceClient().openTable("A2", 2, "", 0, ""));
			assertEquals(0, pc.getJoinTableClient().joinTable(new String[] {"A1", "A2"}, ""));
			assertEquals("A1", pc.getJoinTableClient().listJoinTable(0, 10)[0].getMianTableName());
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void joiningTablesWithADepositBooksItOnce() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1", "A2", "A3", "A4"}, new String[0], new int[0]);
		try {
			assertEquals(0, pc.getServiceClient().startDuty("", "", 0, 0));
			assertEquals(0, pc.getJoinTableClient().openAndJoinTable(new String[] {"A1", "A2"}, 4, "", 100, ""));
			assertNotNull(pc.getServiceClient().openTable("A3", 2, "", 100, ""));
			assertNotNull(pc.getServiceClient().openTable("A4", 2, "", 0, ""));
			assertEquals(0, pc.getJoinTableClient().joinTable(new String[] {"A3", "A4"}, ""));
			VipDutyInfo booked = new VipDutyInfo(new VipDuty());
			TestServer.context().getVipModule().getVipDuty(0, System.currentTimeMillis() + 86400000L, booked);
			assertEquals(200, booked.getRecieveDeposit(), 0.001);
			JoinTableInfo[] joins = pc.getJoinTableClient().listJoinTable(0, 10);
			assertEquals(2, joins.length);
			for (JoinTableInfo join : joins) {
				assertEquals(100, pc.getJoinTableClient().getClientOrder(join.getId()).getOrder().getDepositMoney(), 0.001);
			}
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void jobsOnAJoinThatIsGoneAnswerWithAnError() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1"}, new String[0], new int[0]);
		try {
			// message 29: urge type 1 (all food), a join table id that no join has, by table
			assertEquals(PxErrCode.JOINTABLE_TABLES_IS_NULL,
					pc.getServiceClient().getClient().op(30, 171, 29, 1, "12345", true));
			assertEquals(PxErrCode.JOINTABLE_TABLES_IS_NULL,
					pc.getJoinTableClient().addTable(12345, new String[] {"A1"}, ""));
			assertEquals(PxErrCode.JOINTABLE_TABLES_IS_NULL,
					pc.getJoinTableClient().removeTable(12345, new String[] {"A1"}, ""));
			assertEquals(PxErrCode.JOINTABLE_TABLES_IS_NULL,
					pc.getJoinTableClient().cancelFood(12345, "F01", 1, "", false));
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void urgingAFoodTypeOfAJoinWithATableThatWasIdleAnswers() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1", "A2"}, new String[] {"宫保鸡丁"}, new int[] {2800});
		try {
			assertNotNull(pc.getServiceClient().openTable("A2", 2, "", 0, ""));
			assertNotNull(pc.getServiceClient().order("A2", "", new Order[] {new Order("F01")}, null));
			assertEquals(0, pc.getJoinTableClient().joinTable(new String[] {"A1", "A2"}, ""));
			long join = pc.getJoinTableClient().listJoinTable(0, 10)[0].getId();
			// message 29: urge type 2 (a food type), the join table id, not by table
			assertNotEquals(ErrCode.SERVER_ERR, pc.getServiceClient().getClient().op(30, 171, 29, 2, String.valueOf(join), false));
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}

	@Test
	public void finishingADishOfJoinedTablesRepliesToItsOwnRequest() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1"}, new String[] {"宫保鸡丁"}, new int[] {2800});
		try {
			assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
			assertNotNull(pc.getServiceClient().order("A1", "", new Order[] {new Order("F01")}, null));
			ServerOrder order = pc.getServiceClient().getClientOrder("A1").getOrder();
			int quickFinishId = order.getFoods()[0].getQuickFinishId();
			// message 115: quick finish id, print rowing food, printer name, the bill ids
			assertEquals(0, pc.getServiceClient().getClient().op(116, 155, 115, quickFinishId, 0, "", order.getBillId()));
		} finally {
			pc.close();
			TestServer.stop(server);
		}
	}
}
