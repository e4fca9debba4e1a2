package com.px.order;

import static org.junit.Assert.assertEquals;

import com.px.pay.PayMethod;

import org.junit.Test;

/** What a bill really takes in: a groupon counts at the price paid for it, a card in full. */
public class PayRealCalcTest {
	static PayMethod method(int kind, float value, float price) {
		PayMethod pm = new PayMethod();
		pm.setType(kind << 1);
		pm.setValue(value);
		pm.setPrice(price);
		return pm;
	}

	@Test
	public void grouponCountsAtItsPrice() {
		PayRealCalc calc = PayRealCalc.getDefault();
		Pay[] pays = { new Pay(method(PayMethod.TYPE_GROUPON, 50, 40), 100), new Pay(method(PayMethod.TYPE_CARD, 0, 0), 30) };
		assertEquals(110, calc.getRealPayMoney(pays), 0.001);
		assertEquals(20, calc.getNotRealPayMoney(pays), 0.001);
		assertEquals(20, calc.getCouponDiscount(pays), 0.001);
		// two vouchers counted by number: each is worth what was paid for it
		assertEquals(80, calc.getRealPayMoney(new Pay(method(PayMethod.TYPE_GROUPON, 50, 40), 100, 2)), 0.001);
	}
}
