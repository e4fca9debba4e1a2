package com.px.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chen.servebase.AndroidClientWrap;
import com.chen.sql.SqlLite;
import com.chen.util.StringArrayList;
import com.px.PxErrCode;
import com.px.module.PxModuleManager;
import com.px.module.VipModule;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.service.table.BillService;
import com.px.service.table.ServiceBillTable;
import com.px.set.SetModuleImpl;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * Paying a bill from a member's stored balance: the bill is checked against the password and the
 * balance, and what is paid leaves the balance kept in the member store.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void loadSql() throws Exception {
		File jni = File.createTempFile("jni", "");
		jni.delete();
		assertTrue(AndroidClientWrap.loadVcComDll(jni.getAbsolutePath()));
		SqlLite.init();
	}

	/** The server's start: the data in ServerData.db, then the settings and the member module. */
	private static PxModuleManager start(String root) {
		PxModuleManager context = new PxModuleManager(root);
		context.getDbManager().openSql("ServerData.db");
		context.add(new SetModuleImpl(root));
		context.add(new VipModuleImpl());
		return context;
	}

	private static int bill(PxModuleManager context, Vip vip, String pwd, float money) {
		ServerOrder order = new ServerOrder();
		SingleOrder so = new SingleOrder();
		so.setDetailId("1");
		so.setFoodId("1");
		so.setNum(1);
		so.setNeed(money);
		order.setFoods(new SingleOrder[] { so });
		ServerBillArg arg = new ServerBillArg();
		PayMethod pm = new PayMethod();
		pm.setType(PayMethod.TYPE_VIP << 1);
		arg.setPays(new Pay[] { new Pay(pm, money) });
		arg.setVip(vip);
		arg.setVipPwd(pwd);
		BillCalcResult prices = BillService.calcPrice(order, arg, (OrderCalcContext) Proxy.newProxyInstance(
				VipPayTest.class.getClassLoader(), new Class<?>[] { OrderCalcContext.class },
				(p, m, a) -> m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null), 0);
		int err = ServiceBillTable.calcBill(context, arg, order, prices, new StringArrayList(), false);
		if (err == 0) {
			context.getVipModule().vipUseMoney(vip, arg.getVipPay(), order.getRealMoney(), arg.getVipScore(false), true);
		}
		return err;
	}

	@Test
	public void memberPaysFromBalance() throws Exception {
		String root = dir.getRoot().getAbsolutePath();
		PxModuleManager context = start(root);
		VipModule module = context.getVipModule();
		Vip vip = new Vip();
		vip.setId("8001");
		vip.setPhone("13800000000");
		vip.setPwd("pw");
		vip.setRemain(100);
		// no member prices: the bill is the dish's own price
		vip.setUseVipPrice(false);
		assertEquals(0, module.addVip(vip));
		vip = module.findById("8001");

		assertEquals(PxErrCode.VIP_PWD_ERR, bill(context, vip, "bad", 30));
		assertEquals(0, bill(context, vip, "pw", 60));
		assertEquals(40, module.findById("8001").getRemain(), 0.001);
		// 50 is more than the 40 left
		assertEquals(PxErrCode.VIP_MONEY_NOT_ENOUGH, bill(context, vip, "pw", 50));
		assertEquals(40, vip.getRemain(), 0.001);

		// the balance is kept in the member store
		assertEquals(40, start(root).getVipModule().findById("8001").getRemain(), 0.001);
	}
}
