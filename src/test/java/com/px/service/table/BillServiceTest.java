package com.px.service.table;

import static org.junit.Assert.assertEquals;

import com.px.food.ComboFoodItem;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.ServiceCharge;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

import org.junit.Test;

import java.lang.reflect.Proxy;

/** A bill: whole-order discount, a rate service charge on the undiscounted price, then the wipe. */
public class BillServiceTest {
	/** No lookups are needed when every discount detail matches all foods. */
	static final OrderCalcContext NO_LOOKUP = (OrderCalcContext) Proxy.newProxyInstance(
			OrderCalcContext.class.getClassLoader(), new Class<?>[] { OrderCalcContext.class },
			(p, m, a) -> m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);

	static SingleOrder food(String id, float need) {
		SingleOrder so = new SingleOrder();
		so.setDetailId(id);
		so.setFoodId(id);
		so.setNum(1);
		so.setNeed(need);
		return so;
	}

	@Test
	public void discountServiceChargeAndWipe() {
		ServerOrder order = new ServerOrder();
		order.setFoods(new SingleOrder[] { food("1", 61.23f), food("2", 40f) });
		ServerBillArg arg = new ServerBillArg();
		DisCountDetail all = new DisCountDetail();
		all.setType(DisCountDetail.TYPE_ALL);
		all.setDiscount(90);
		DisCount full = new DisCount();
		full.setDetails(new DisCountDetail[] { all });
		arg.setAllDiscount(full);
		ServiceCharge sc = new ServiceCharge();
		sc.setType(ServiceCharge.TYPE_RATE);
		sc.setDiscount(10);
		arg.setSc(sc);
		// method 2 drops the cents below a precision of 100 cents
		BillCalcResult r = BillService.calcPrice(order, arg, NO_LOOKUP, 2 | (100 << 2));
		assertEquals(101.23f, r.getNeed(), 0.001);
		assertEquals(10.123f, r.getFullDiscount(), 0.001);
		assertEquals(91.107f, r.getDiscountEndMoney(), 0.001);
		assertEquals(10.12f, r.getServiceCharge(), 0.001);
		assertEquals(1012, sc.getValue());
		assertEquals(101f, r.getWipeEndMoney(), 0.001);
		assertEquals(-0.227f, order.getWipeMethodwipe(), 0.001);
	}

	@Test
	public void comboSurchargeCountsEveryDishOfTheCombos() {
		ComboFoodItem item = new ComboFoodItem();
		item.setItemid(1);
		item.setNum(100);
		item.setAddPrice(200);
		SingleOrder dish = food("1", 0);
		dish.setItemid(1);
		dish.setNum(3);
		dish.getFoodInfo().setPrice(1000);
		ComboOrder combo = new ComboOrder();
		combo.getComboInfo().setPrice(3000);
		combo.getComboInfo().setItems(new ComboFoodItem[] { item });
		combo.setNum(2);
		combo.setDetails(new SingleOrder[] { dish });
		ServerOrder order = new ServerOrder();
		order.setComboFoods(new ComboOrder[] { combo });
		// two combos at 30.00 and three dishes with a surcharge of 2.00 each
		assertEquals(66f, BillService.calcPrice(order, new ServerBillArg(), NO_LOOKUP, 0).getNeed(), 0.001);
	}
}
