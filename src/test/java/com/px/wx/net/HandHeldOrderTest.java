package com.px.wx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chen.easyorder.EasyOrderConfig;
import com.chen.message.Client;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.StringArrayList;
import com.px.PxCommunication;
import com.px.client.ClientDriver;
import com.px.client.Order;
import com.px.client.OtherWxClient;
import com.px.client.PxClient;
import com.px.client.db.ClientBillOrder;
import com.px.client.impl.OtherWxClientImpl;
import com.px.module.PxModuleManager;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;
import com.px.serve.TestServer;
import com.px.txt.argument.op.LoginArgument;
import com.px.txt.argument.vip.BillVipTxtArgument;
import com.px.user.User;
import com.px.vip.Vip;
import com.px.wx.txt.TxtArgumentProcessorImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hand-held orders through the relay (message group 164) and the web order port. */
@RunWith(RobolectricTestRunner.class)
public class HandHeldOrderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A hand-held's message as the relay hands it on: GBK text, gzip, base64. */
	private static String ap(String text) throws Exception {
		byte[] b = text.getBytes("GBK");
		return BASE64.encode(Gzip.encrypt(b, 0, b.length));
	}

	@Test
	public void relayedOrderIsAnsweredAndOnItsTable() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			// the relay listens on one connection, where the hand-helds' answers are pushed, and
			// sends on another
			OtherWxClient listener = new OtherWxClientImpl(ClientDriver.library().getClient());
			assertEquals(0, listener.setWxType(4)); // the easy-order hand-helds
			assertEquals(0, listener.addListener());
			OtherWxClient wx = new OtherWxClientImpl(pc.getClient());
			User root = TestServer.root();
			assertEquals(0, wx.sendApMsg(1, ap("DL\t001\r\n\t" + root.getNumberId() + "\t" + root.getDevPassword())));
			assertEquals(0, wx.sendApMsg(1, ap("KT\t001\r\nA1\t2\t" + root.getNumberId())));
			assertEquals(0, wx.sendApMsg(1, ap("DC\t001\r\nA1\t\t\t0001\r\n0\tF01\t2\t\t\t\t\t0\t0\t\t"
					+ root.getNumberId())));
			ClientBillOrder order = pc.getServiceClient().getClientOrder("A1");
			SingleOrder[] foods = order.getOrder().getFoods();
			assertEquals(1, foods.length);
			assertEquals("F01", foods[0].getFoodId());
			assertEquals(2f, foods[0].getNum(), 0);
		} finally {
			TestServer.stop(server);
		}
	}

	@Test
	public void orderResentAfterAFailureIsTaken() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			OtherWxClient listener = new OtherWxClientImpl(ClientDriver.library().getClient());
			assertEquals(0, listener.setWxType(4));
			assertEquals(0, listener.addListener());
			OtherWxClient wx = new OtherWxClientImpl(pc.getClient());
			User root = TestServer.root();
			String order = "DC\t001\r\nA1\t\t\t0001\r\n0\tF01\t2\t\t\t\t\t0\t0\t\t" + root.getNumberId();
			assertEquals(0, wx.sendApMsg(1, ap("DL\t001\r\n\t" + root.getNumberId() + "\t" + root.getDevPassword())));
			assertEquals(0, wx.sendApMsg(1, ap(order))); // the table is not open yet: refused
			assertEquals(0, wx.sendApMsg(1, ap("KT\t001\r\nA1\t2\t" + root.getNumberId())));
			assertEquals(0, wx.sendApMsg(1, ap(order))); // the hand-held sends the same order again
			ClientBillOrder bill = pc.getServiceClient().getClientOrder("A1");
			assertNotNull("the resent order was refused as a repeat", bill);
			SingleOrder[] foods = bill.getOrder().getFoods();
			assertEquals(1, foods.length);
			assertEquals("F01", foods[0].getFoodId());
		} finally {
			TestServer.stop(server);
		}
	}

	/** The next answer the relay gets for a hand-held, as its GBK text. */
	private static String answer(Client relay) throws Exception {
		StringArrayList push = relay.recvMsg();
		while (!"13".equals(push.get(1))) { // the menu download comes first
			push = relay.recvMsg();
		}
		return new String(Gzip.decryptByte(BASE64.decode(push.get(3))), "GBK");
	}

	@Test
	public void billQueryNeedsALoginOnThatHandHeld() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			Client relay = ClientDriver.library().getClient();
			OtherWxClient listener = new OtherWxClientImpl(relay);
			assertEquals(0, listener.setWxType(4));
			assertEquals(0, listener.addListener());
			OtherWxClient wx = new OtherWxClientImpl(pc.getClient());
			User root = TestServer.root();
			assertEquals(0, wx.sendApMsg(1, ap("DL\t001\r\n\t" + root.getNumberId() + "\t" + root.getDevPassword())));
			assertTrue(answer(relay).contains("登录成功"));
			assertEquals(0, wx.sendApMsg(1, ap("KT\t001\r\nA1\t2\t" + root.getNumberId())));
			answer(relay);
			// hand-held 002 never logged in: root's login on 001 is not its own
			assertEquals(0, wx.sendApMsg(2, ap("ZDCX\t002\r\nA1")));
			String refused = answer(relay);
			assertTrue(refused, refused.contains("用户没有登录，请登录！"));
			assertEquals(0, wx.sendApMsg(1, ap("ZDCX\t001\r\nA1")));
			String bill = answer(relay);
			assertTrue(bill, bill.startsWith("ZDCX\t001\r\n总计"));
		} finally {
			TestServer.stop(server);
		}
	}

	/** A member pays the bill of A1 on hand-held 001 (支付收款) with the card number alone: a hand-held sends no password. */
	private static String memberPays(TxtArgumentProcessorImpl te, String card) {
		BillVipTxtArgument arg = new BillVipTxtArgument();
		arg.setDevID("001");
		arg.setTableName("A1");
		arg.setMoneyAmount("28");
		arg.setVipCardNo(card);
		return te.billVipCalcEnd(arg).getMessage();
	}

	@Test
	public void memberBillFromAHandHeldTakesTheBalanceOfACardWithoutAPassword() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			PxClient pc = ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { 2800 });
			PayMethod vipPay = new PayMethod();
			vipPay.setName("会员卡");
			vipPay.setType(PayMethod.TYPE_VIP << 1);
			assertEquals(0, pc.getPayMethodClient().add(vipPay));
			PxModuleManager context = TestServer.context();
			context.getSetModule().getCloudAccount().setUseJson(false); // members kept here, not in the cloud
			for (String id : new String[] { "8001", "8002" }) { // cards as the cloud hands them on; 8001 has a password
				Vip vip = new Vip();
				vip.setPid(Long.parseLong(id));
				vip.setId(id);
				vip.setPwd(id.equals("8001") ? "pw" : "");
				vip.setRemain(100);
				vip.setUseVipPrice(false);
				vip.setFinishTime(System.currentTimeMillis() + 86400000L);
				context.getVipModule().addOrModifyVip(vip);
			}
			assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
			assertNotNull(pc.getServiceClient().order("A1", "", new Order[] { new Order("F01") }, null));
			// the hand-helds' text models (ZFSK among them) are not shipped: their handler takes the requests
			TxtArgumentProcessorImpl te = new TxtArgumentProcessorImpl(context);
			User root = TestServer.root();
			LoginArgument login = new LoginArgument();
			login.setDevID("001");
			login.setUserID(root.getNumberId());
			login.setPwd(root.getDevPassword());
			assertEquals(1, te.login(login).getSuccess());
			assertEquals("付款失败", memberPays(te, "8001"));
			assertEquals(100, context.getVipModule().findById("8001").getRemain(), 0.001);
			assertEquals("付款成功", memberPays(te, "8002"));
			assertEquals(72, context.getVipModule().findById("8002").getRemain(), 0.001);
		} finally {
			TestServer.stop(server);
		}
	}

	/** The files an easy-order relay gets when it starts listening: names and sizes, then their bytes. */
	private static StringArrayList easyOrderDownload(int price) throws Exception {
		ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁" }, new int[] { price });
		Client relay = ClientDriver.library().getClient();
		OtherWxClient listener = new OtherWxClientImpl(relay);
		assertEquals(0, listener.setWxType(4)); // the easy-order hand-helds
		assertEquals(0, listener.addListener()); // the menu follows on the listening connection
		return relay.recvMsg();
	}

	@Test
	public void downloadedMenuKeepsTheCents() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			StringArrayList push = easyOrderDownload(2850);
			String menu = new String(Gzip.decryptByte(BASE64.decode(push.get(3))), "GBK");
			assertTrue(menu, menu.startsWith("01-->F01  -->宫保鸡丁            -->F01       -->    28.50-->份  -->"));
		} finally {
			TestServer.stop(server);
		}
	}

	@Test
	public void downloadedFilesStartWhereTheirSizesSay() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			StringArrayList push = easyOrderDownload(2800);
			byte[] head = Gzip.decryptByte(BASE64.decode(push.get(2)));
			byte[] data = Gzip.decryptByte(BASE64.decode(push.get(3)));
			ByteBuffer sizes = ByteBuffer.wrap(head, head.length - 28, 28); // the last of 7 ints
			String[] files = new String[7];
			for (int i = 0, off = 0, n; i < 7; i++, off += n) {
				files[i] = new String(data, off, n = sizes.getInt(), "GBK");
			}
			assertEquals("00-->大厅                -->1 \r\n", files[5]); // roomtype.txt
			assertEquals("01-->口味分类1-->1\r\n", files[6]); // tastetype.txt
		} finally {
			TestServer.stop(server);
		}
	}

	@Test
	public void easyOrderAccountIsKeptOverARestart() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			PxClient pc = ClientDriver.library();
			OtherWxClient wx = new OtherWxClientImpl(pc.getClient());
			EasyOrderConfig config = wx.getEasyOrderConfig();
			config.setName("shop1");
			config.setPassword("secret1");
			assertEquals(0, wx.modifyEasyOrderConfig(config)); // sync stays off
			pc.close();
			TestServer.stop(server);
			server = TestServer.start(tmp.getRoot());
			config = new OtherWxClientImpl(ClientDriver.library().getClient()).getEasyOrderConfig();
			assertEquals("shop1", config.getName());
			assertEquals("secret1", config.getPassword());
		} finally {
			TestServer.stop(server);
		}
	}

	@Test
	public void webPortAnswersTextThatIsNoJson() throws Exception {
		Thread server = TestServer.start(tmp.getRoot());
		try {
			PxClient pc = ClientDriver.library();
			OtherWxClient wx = new OtherWxClientImpl(pc.getClient());
			EasyOrderConfig config = wx.getEasyOrderConfig();
			config.setEnable(true);
			assertEquals(0, wx.modifyEasyOrderConfig(config));
			String reply = null;
			for (int i = 0; i < 50 && reply == null; i++) {
				try (Socket s = new Socket("127.0.0.1", PxCommunication.PX_HTTP_TCP_PORT)) {
					s.setSoTimeout(10000);
					OutputStream out = s.getOutputStream();
					out.write("POST / HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 5\r\n\r\nhello".getBytes("UTF-8"));
					out.flush();
					InputStream in = s.getInputStream();
					StringBuilder sb = new StringBuilder();
					for (int c; !sb.toString().endsWith("ErrMsg") && (c = in.read()) >= 0;) {
						sb.append((char) c);
					}
					reply = sb.toString();
				} catch (java.net.ConnectException e) {
					Thread.sleep(100);
				}
			}
			assertTrue(reply, reply.endsWith("ErrMsg"));
		} finally {
			TestServer.stop(server);
		}
	}
}
