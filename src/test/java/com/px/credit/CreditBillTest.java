package com.px.credit;

import static org.junit.Assert.assertEquals;

import com.chen.util.StringArrayList;
import com.px.PxErrCode;
import com.px.module.CreditModule;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.service.table.BillService;
import com.px.service.table.ServiceBillTable;
import com.px.set.SetModuleImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * Paying a bill on credit: a person bound to a company draws on the company's limit, and what is
 * put on the account shows in what it owes.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditBillTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static Credit credit(String id, int type, long companyId, double max) {
		Credit c = new Credit();
		c.setId(id);
		c.setPhone(id);
		c.setPwd("pw");
		c.setType(type);
		c.setCompanyId(companyId);
		c.setMaxValue(max);
		c.setFinishTime(Long.MAX_VALUE);
		return c;
	}

	private static int bill(PxModuleManager context, Credit credit, float money) {
		ServerOrder order = new ServerOrder();
		SingleOrder so = new SingleOrder();
		so.setDetailId("1");
		so.setFoodId("1");
		so.setNum(1);
		so.setNeed(money);
		order.setFoods(new SingleOrder[] { so });
		ServerBillArg arg = new ServerBillArg();
		PayMethod pm = new PayMethod();
		pm.setType(PayMethod.TYPE_CREDIT << 1);
		arg.setPays(new Pay[] { new Pay(pm, money) });
		arg.setCredit(credit);
		arg.setCreditPwd("pw");
		BillCalcResult prices = BillService.calcPrice(order, arg, (com.px.service.order.bill.OrderCalcContext) Proxy.newProxyInstance(
				CreditBillTest.class.getClassLoader(), new Class<?>[] { com.px.service.order.bill.OrderCalcContext.class },
				(p, m, a) -> m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null), 0);
		int err = ServiceBillTable.calcBill(context, arg, order, prices, new StringArrayList(), false);
		if (err == 0) {
			context.getCreditModule().UseMoney(credit, arg.getCreditPay());
			if (arg.getRealCredit() != credit) context.getCreditModule().UseMoney(arg.getRealCredit(), arg.getCreditPay());
		}
		return err;
	}

	@Test
	public void personDrawsOnCompanyLimit() throws Exception {
		String root = dir.getRoot().getAbsolutePath();
		PxModuleManager context = new PxModuleManager(root);
		context.add(new SetModuleImpl(root));
		context.add(new CreditModuleImpl());
		CreditModule module = context.getCreditModule();
		assertEquals(0, module.addCredit(credit("company", 1, -1, 100)));
		Credit company = module.findById("company");
		assertEquals(0, module.addCredit(credit("person", 0, company.getPid(), 500)));
		Credit person = module.findById("person");

		assertEquals(0, bill(context, person, 60));
		assertEquals(60, person.getRemain(), 0.001);
		assertEquals(60, module.findById("company").getRemain(), 0.001);
		// the person's own limit would allow 50 more, the company's only 40
		assertEquals(PxErrCode.CREDIT_MONEY_NOT_ENOUGH, bill(context, person, 50));
		assertEquals(60, module.findById("company").getRemain(), 0.001);
	}
}
