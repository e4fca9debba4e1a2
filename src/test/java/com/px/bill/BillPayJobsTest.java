package com.px.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.px.RSet;
import com.px.client.BillArg;
import com.px.client.BillInfo;
import com.px.client.ClientDriver;
import com.px.client.ClientTable;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.credit.Credit;
import com.px.order.IPay;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.pay.TableCodePayInfo;
import com.px.table.Table;
import com.px.view.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * The bill screen's pay jobs, each run from the client's start on a table ordered through the
 * library (宫保鸡丁 28.00 and two 鱼香肉丝 32.50: 93.00), checked on what the server then holds.
 * Every test method starts its own device, so the jobs that share a setup share a method.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class BillPayJobsTest {
	private ClientDriver d;
	private PxClient pc;

	@After
	public void stop() throws Exception {
		if (d != null) {
			d.stop();
		}
	}

	/** Server and client started, tables and foods seeded, then {@code setup} run before login. */
	private void start(String[] tables, Setup setup) throws Exception {
		d = new ClientDriver().start();
		pc = ClientDriver.seed(tables, new String[] {"宫保鸡丁", "鱼香肉丝"}, new int[] {2800, 3250});
		setup.run();
		d.login();
		d.tap("确定"); // the start-shift dialog: checkout needs a shift
		ClientDriver.waitFor(30, () -> d.text("开班") == null);
		for (String t : tables) {
			Order twice = new Order("F02");
			twice.num = 2;
			pc.getServiceClient().openTable(t, 2, "", 0, null);
			assertNotNull(pc.getServiceClient().order(t, "", new Order[] {new Order("F01"), twice}, null));
		}
		d.touch(d.shown(R.id.tabOrderFood)); // the tables tab
	}

	private interface Setup {
		void run() throws Exception;
	}

	/** Opens the table's bill screen and waits until its amount due is shown. */
	private void bill(String table, String due) throws Exception {
		ClientDriver.waitFor(30, () -> d.text(table) != null);
		d.table(table);
		ClientDriver.waitFor(30, () -> d.text("应收金额") != null && d.text("￥" + due) != null);
	}

	/** 结账, then waits until the server holds the table as paid (4, 待清台) and its bill. */
	private ServerOrder checkout(String table) throws Exception {
		d.tap("结账");
		ClientDriver.waitFor(30, () -> state(table) == Table.STATE_BILL && paid(table) != null);
		return pc.getHistoryOrderClient().getOrderInfo(paid(table));
	}

	/** The number of the table's bill among the paid ones. */
	private String paid(String table) {
		BillInfo[] bills = pc.getHistoryOrderClient().list(0, 50);
		for (int i = 0; bills != null && i < bills.length; i++) {
			if (bills[i].getTableNo().equals(table)) {
				return bills[i].getBillNo();
			}
		}
		return null;
	}

	private int state(String table) {
		for (ClientTable t : pc.getServiceClient().getTableState(0)) {
			if (t.getName().equals(table)) {
				return t.getState();
			}
		}
		return -1;
	}

	/** The pay lines, pay method name to money. */
	private Map<String, Float> pays(ServerOrder so) {
		Map<String, String> names = new TreeMap<>();
		for (PayMethod m : pc.getPayMethodClient().listObj(0, 100)) {
			names.put(m.getId(), m.getName());
		}
		Map<String, Float> ret = new TreeMap<>();
		for (IPay p : so.getPays()) {
			ret.merge(names.get(((com.px.order.Pay) p).getPayMethodId()), p.getMoney(), Float::sum);
		}
		return ret;
	}

	private void waitShown(String text) throws Exception {
		ClientDriver.waitFor(30, () -> d.text(text) != null);
	}

	private View startingWith(String text) {
		return ClientDriver.find(d.root, v -> v instanceof TextView && v.isShown()
				&& String.valueOf(((TextView) v).getText()).startsWith(text));
	}

	private View passwordField() {
		return ClientDriver.find(d.root, v -> v instanceof EditText && v.isShown()
				&& "请输入密码".equals(String.valueOf(((EditText) v).getHint())));
	}

	@Test
	public void discountServiceChargeWipeAndDeposit() throws Exception {
		start(new String[] {"A1", "A2", "A3"}, () -> {
			long now = System.currentTimeMillis();
			DisCountDetail all = new DisCountDetail();
			all.setDiscount(90);
			assertEquals(0, pc.getDisCountClient().add("九折", 0, now - 86400000L, now + 86400000L, "", 0, 0, new DisCountDetail[] {all}));
			// the bill screen offers 修改押金 when the server's settings take deposits (开启押金)
			RSet set = RSet.READER.readBase64(pc.getServiceClient().getConfig(0));
			set.setDeposit(true);
			assertEquals(0, pc.getServiceClient().setConfig(0, set.toBase64()));
		});

		// 全单折: a discount of type 0 in its time window is offered as the 全单折 tile
		bill("A1", "93.00");
		d.tap("全单折");
		waitShown("九折");
		d.tap("确定");
		waitShown("￥83.70");
		ServerOrder a1 = checkout("A1");
		assertEquals(83.7f, a1.getRecieveMony(), 0.001);
		assertEquals("{现金=83.7}", pays(a1).toString());

		// 服务费 比例收取 10% (9.30) and 抹零 5.00: 93.00 + 9.30 - 5.00
		bill("A2", "93.00");
		d.tap("服务费");
		waitShown("比例收取");
		d.tap("比例收取");
		waitShown("10%");
		d.tap("10%");
		d.tap("确定");
		waitShown("￥102.30");
		d.tap("抹零");
		ClientDriver.waitFor(30, () -> startingWith("(消费金额") != null);
		d.tap("5");
		d.tap("确定");
		waitShown("￥97.30");
		d.shot("bill-service-charge-wipe.png");
		ServerOrder a2 = checkout("A2");
		assertEquals(ServiceCharge.TYPE_RATE, a2.getServiceCharge().getType());
		assertEquals(930, a2.getServiceCharge().getValue());
		assertEquals(5f, a2.getWipeMony(), 0.001);
		assertEquals(97.3f, a2.getRecieveMony(), 0.001);
		assertEquals("{现金=97.3}", pays(a2).toString());

		// 修改押金 (EditDepositView): the order keeps the deposit through checkout
		bill("A3", "93.00");
		d.tap("修改押金");
		waitShown("押  金");
		EditText money = (EditText) ClientDriver.find(d.root, v -> v instanceof EditText && v.isShown()
				&& "0.00".equals(String.valueOf(((EditText) v).getText())));
		money.setText("50");
		d.tap("确定");
		ClientDriver.waitFor(30, () -> pc.getServiceClient().getClientOrder("A3").getOrder().getDepositMoney() == 50f);
		waitShown("￥50.00");
		ServerOrder a3 = checkout("A3");
		assertEquals(50f, a3.getDepositMoney(), 0.001);
		assertEquals("{现金=93.0}", pays(a3).toString());
	}

	@Test
	public void severalPayMethodsAndCredit() throws Exception {
		start(new String[] {"A1", "A2"}, () -> {
			// coupons (kind 2) with a face value, and a credit pay method (kind 5): type = kind << 1
			for (String[] m : new String[][] {{"代金券10", "10"}, {"代金券20", "20"}, {"挂账", "0"}}) {
				PayMethod p = new PayMethod();
				p.setName(m[0]);
				p.setType(m[0].equals("挂账") ? PayMethod.TYPE_CREDIT << 1 : PayMethod.TYPE_COUPON << 1);
				p.setValue(Float.parseFloat(m[1]));
				assertEquals(0, pc.getPayMethodClient().add(p));
			}
			Credit c = new Credit();
			c.setId("C01");
			c.setName("张三");
			c.setPhone("13800000001");
			c.setMaxValue(1000);
			c.setFinishTime(System.currentTimeMillis() + 365 * 86400000L);
			assertEquals(0, pc.getCreditClient().add(c));
		});

		// 优惠券 (MultiPayMethodSelectView): two of 代金券10 and one 代金券20, then 25.00 by card
		bill("A1", "93.00");
		d.tap("优惠券");
		waitShown("代金券10");
		d.tap("代金券10");
		d.tap("代金券10");
		d.tap("代金券20");
		waitShown("40.00");
		d.tap("确定");
		d.tap("刷卡");
		waitShown("53.00"); // the card takes what is left, then its part is typed
		d.tap("2");
		d.tap("5");
		waitShown("28.00"); // and cash takes the rest
		d.shot("bill-several-pays.png");
		ServerOrder a1 = checkout("A1");
		assertEquals("{代金券10=20.0, 代金券20=20.0, 刷卡=25.0, 现金=28.0}", pays(a1).toString());

		// 挂账 on the account found by its phone; the account then owes the bill
		bill("A2", "93.00");
		d.tap("挂账");
		d.input("请输入手机号或姓名", "13800000001");
		d.touch(passwordField());
		ClientDriver.waitFor(30, () -> startingWith("现挂账总额") != null);
		d.tap("确定");
		ClientDriver.waitFor(30, () -> passwordField() == null);
		ServerOrder a2 = checkout("A2");
		assertEquals("{挂账=93.0}", pays(a2).toString());
		assertEquals(ServerOrder.OPTION_CREDIT, a2.getOption() & ServerOrder.OPTION_CREDIT);
		Credit owed = pc.getCreditClient().list(0, 10)[0];
		assertEquals(93.0, owed.getRemain(), 0.001);
	}

	@Test
	public void clearReopenWithReasonAndReprint() throws Exception {
		start(new String[] {"A1"}, () -> { });
		bill("A1", "93.00");
		checkout("A1");

		// 清台 of the paid table (4, 待清台) back to free
		d.touch(d.shown(R.id.tabOrderFood));
		d.table("A1");
		waitShown("确定要清台A1号桌吗？");
		d.tap("确定");
		ClientDriver.waitFor(30, () -> state("A1") == Table.STATE_FREE);

		// 重新结算 from the bills tab with a reason: the bill comes back on A1-反结
		d.touch(d.shown(R.id.tabOrderList));
		waitShown("重新结算");
		d.tap("重新结算");
		d.input("输入其他原因，选中其他原因后输入", "多收了钱");
		d.tap("确定");
		ClientDriver.waitFor(30, () -> state("A1-反结") == Table.STATE_ORDER);

		// paid again, by card
		d.touch(d.shown(R.id.tabOrderFood));
		bill("A1-反结", "93.00");
		d.tap("刷卡");
		d.tap("结账");
		ClientDriver.waitFor(30, () -> state("A1-反结") == -1 && paid("A1") != null);
		ServerOrder again = pc.getHistoryOrderClient().getOrderInfo(paid("A1"));
		assertEquals("{刷卡=93.0}", pays(again).toString());
		assertEquals(ServerOrder.OPTION_REOPT, again.getOption() & ServerOrder.OPTION_REOPT);
		assertEquals("多收了钱", again.getReoptReason());

		// 补打账单 of it
		d.touch(d.shown(R.id.tabOrderList));
		waitShown("补打账单");
		d.tap("补打账单");
		waitShown("补打账单成功！");
	}

	@Test
	public void tablesOwnServiceChargeOfAFixedAmount() throws Exception {
		start(new String[0], () -> {
			// 固定金额 2.10 (type 1), set on the table B1
			ClientServiceCharge sc = new ClientServiceCharge();
			sc.setName("服务费");
			sc.setType(ServiceCharge.TYPE_ABSOLUTE);
			sc.setValue(210);
			assertEquals(0, pc.getDisCountClient().addClientServiceCharge(sc));
			Table t = new Table();
			t.setSortId("1");
			t.setName("B1");
			t.setDisplayName("B1");
			t.setNumber(8);
			t.setServiceChargeId(pc.getDisCountClient().listServiceCharges(0, 10)[0].getId());
			assertEquals(0, pc.getTableClient().add("大厅", t));
		});
		pc.getServiceClient().openTable("B1", 2, "", 0, null);
		assertNotNull(pc.getServiceClient().order("B1", "", new Order[] {new Order("F01")}, null));

		// the bill screen takes the table's charge at once: 28.00 + 2.10
		bill("B1", "30.10");
		ServerOrder b1 = checkout("B1");
		assertEquals(210, b1.getServiceCharge().getValue());
		assertEquals(30.1f, b1.getRecieveMony(), 0.001);
	}

	@Test
	public void tableCodeBillListInSnackModeWithoutCards() throws Exception {
		start(new String[] {"A1"}, () -> {
			RSet set = RSet.READER.readBase64(pc.getServiceClient().getConfig(0));
			set.setSnack(true);
			set.setUseCard(false);
			assertEquals(0, pc.getServiceClient().setConfig(0, set.toBase64()));
		});
		BillArg arg = new BillArg();
		arg.setPays(new Pay[] {new Pay("1", 93f)});
		pc.getServiceClient().bill(pc.getServiceClient().getClientOrder("A1").getOrder().getBillId(), arg);
		assertEquals(0, pc.getState());
		String billNo = paid("A1");
		assertNotNull(billNo);

		// the bills a table-code payment is bound to (关联账单): table-code payments come from the cloud
		PxClientModuleManager c = d.context();
		c.getUiBuilder().invokeLater(() -> c.getBillOrderViewModule()
				.showTableCodePayBillListView(new TableCodePayInfo(), new SimplePreCheckTask(c, 3001)));
		waitShown(billNo);
		d.shot("bill-table-code-list-snack.png");
		// no 牌号 column without cards: the bill number stands under 单号
		View head = d.text("单号"), no = d.text(billNo);
		int[] h = new int[2], n = new int[2];
		head.getLocationInWindow(h);
		no.getLocationInWindow(n);
		float middle = h[0] + head.getWidth() / 2f;
		assertTrue(middle + " not in " + n[0] + ".." + (n[0] + no.getWidth()), middle >= n[0] && middle < n[0] + no.getWidth());
	}
}
