package com.px.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.db.Commission;
import com.px.serve.TestServer;
import com.px.table.Table;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table commission report through the client library, per day (option 1). */
@RunWith(RobolectricTestRunner.class)
public class CommissionSheetTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Table A1 earns 5.00 a bill; bills paid at 02:00 and 10:00 of one day share that day's row. */
	@Test
	public void tableCommissionPerDayKeepsANightBillOnItsDay() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[0], new String[] {"宫保鸡丁"}, new int[] {2800});
		try {
			Table t = new Table();
			t.setSortId("1");
			t.setName("A1");
			t.setDisplayName("A1");
			t.setNumber(8);
			Commission c = new Commission();
			c.setType(1);
			c.setValue(500);
			t.setCommission(c);
			assertEquals(0, pc.getTableClient().add("大厅", t));
			assertEquals(0, pc.getServiceClient().startDuty("", "", 0, 0));
			long day = TimeTool.getTimesMorning() + 86400000L; // tomorrow 00:00 in the shop's zone
			payAt(pc, day + 2 * 3600000L);
			payAt(pc, day + 10 * 3600000L);
			FoodCommissionDetail[] rows = pc.getHistoryOrderClient()
					.getTableCommissionSheet(day - 86400000L, day + 86400000L, 1).getDetails();
			assertEquals(1, rows.length);
			assertEquals(day, rows[0].getTime());
			assertEquals(1000, rows[0].getValue());
		} finally {
			TimeTool.setTimeDiff(0);
			pc.close();
			TestServer.stop(server);
		}
	}

	/** With the server's clock at time: opens A1, orders F01, pays it in cash and frees the table. */
	private static void payAt(PxClient pc, long time) {
		TimeTool.setTimeDiff(time - System.currentTimeMillis());
		assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
		assertNotNull(pc.getServiceClient().order("A1", "", new Order[] {new Order("F01")}, null));
		BillArg arg = new BillArg();
		arg.setPays(new Pay[] {new Pay("1", 28f)});
		pc.getServiceClient().bill(pc.getServiceClient().getClientOrder("A1").getOrder().getBillId(), arg);
		assertEquals(0, pc.getState());
		assertEquals(0, pc.getServiceClient().cleanTable("A1"));
	}
}
