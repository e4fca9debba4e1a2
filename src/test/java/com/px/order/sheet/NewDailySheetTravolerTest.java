package com.px.order.sheet;

import static org.junit.Assert.assertEquals;

import com.px.RSet;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** The daily sheet reads an order's pays; it leaves them as they were. */
public class NewDailySheetTravolerTest {

	@Test
	public void twoGrouponsOfOneMethodLeaveTheOrdersPaysAlone() {
		RSet set = new RSet();
		set.setRealCalc(PayRealCalc.getDefault());
		PxModuleManager context = new PxModuleManager("target");
		context.getSetModule().setWrapModule((SetModule) Proxy.newProxyInstance(SetModule.class.getClassLoader(),
				new Class<?>[] { SetModule.class }, (p, m, a) -> "getSet".equals(m.getName()) ? set : null));
		PayMethod groupon = new PayMethod();
		groupon.setId("9");
		groupon.setType(PayMethod.TYPE_GROUPON << 1);
		ServerOrder order = new ServerOrder();
		order.setPays(new Pay[] { new Pay(groupon, 50, 1), new Pay(groupon, 30, 1) });
		for (int visit = 0; visit < 2; visit++) {
			new NewDailySheetTravoler(context, 0, Long.MAX_VALUE, null, null, 0).processOrder(order);
		}
		assertEquals(50, order.getPays()[0].getMoney(), 0.001);
		assertEquals(1, order.getPays()[0].getNum());
	}
}
