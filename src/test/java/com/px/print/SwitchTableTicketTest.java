package com.px.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.serve.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 换台 puts a switch-table ticket on every printer set for it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTableTicketTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A driver printer listed first has no built-in template: the network printer after it still prints. */
	@Test
	public void ticketReachesPrinterAfterDriverOne() throws Exception {
		try (TestPrinter printer = new TestPrinter()) {
			Thread server = TestServer.start(tmp.getRoot());
			PxClient pc = ClientDriver.seed(new String[] { "A1", "A2" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			try {
				Print drv = TestPrinter.print(PrintDetail.TYPE_SWITCH_TABLE);
				drv.setName("P0");
				drv.setIp("drv:USB");
				drv.getPrints()[0].setName("P0");
				assertEquals(0, pc.getPrintClient().add(drv));
				assertEquals(0, pc.getPrintClient().add(TestPrinter.print(PrintDetail.TYPE_SWITCH_TABLE)));
				pc.getServiceClient().openTable("A1", 2, "", 0, null);
				pc.getServiceClient().order("A1", "", new Order[] { new Order("F01") }, null);
				assertEquals(0, pc.getServiceClient().switchTable("A1", "A2"));

				String ticket = printer.waitFor("A2");
				assertTrue(ticket, ticket.contains("A1"));
			} finally {
				pc.close();
				TestServer.stop(server);
			}
		}
	}
}
