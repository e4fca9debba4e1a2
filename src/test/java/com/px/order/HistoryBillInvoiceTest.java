package com.px.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.px.PxCommunication;
import com.px.client.BillArg;
import com.px.client.ClientDriver;
import com.px.client.ClientFactory;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.info.Build;
import com.px.serve.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 补开发票 of a paid bill through the client library. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBillInvoiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void onlyAUserWhoMaySeePaidBillsMarksOneInvoiced() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		PxClient pc = ClientDriver.seed(new String[] {"A1"}, new String[] {"宫保鸡丁"}, new int[] {2800});
		PxClient wang = ClientFactory.newPxClient();
		try {
			assertEquals(0, pc.getServiceClient().startDuty("", "", 0, 0));
			assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
			assertNotNull(pc.getServiceClient().order("A1", "", new Order[] {new Order("F01")}, null));
			String billId = pc.getServiceClient().getClientOrder("A1").getOrder().getBillId();
			BillArg arg = new BillArg();
			arg.setPays(new Pay[] {new Pay("1", 28f)});
			pc.getServiceClient().bill(billId, arg);
			assertEquals(0, pc.getState());

			// wang is in no group, so he may not see paid bills
			assertEquals(0, pc.getUserClient().addUser("wang", "1234", "小王", 0, "", "", 0, "", "", "", "", ""));
			wang.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "seed", "wang", "1234", "Java", Build.version);
			assertEquals(0, wang.getState());
			assertEquals(10030, wang.getHistoryOrderClient().modifyBillInvoiceInfo(billId));
			assertEquals(0, pc.getHistoryOrderClient().getOrderInfo(billId).getOption() & 0x400);

			assertEquals(0, pc.getHistoryOrderClient().modifyBillInvoiceInfo(billId));
			assertEquals(0x400, pc.getHistoryOrderClient().getOrderInfo(billId).getOption() & 0x400);
		} finally {
			wang.close();
			pc.close();
			TestServer.stop(server);
		}
	}
}
