package com.px.order;

import static org.junit.Assert.assertEquals;

import com.chen.util.AccessOut;
import com.px.order.sheet.FoodCommissionInfoDetail;
import com.px.order.sheet.FoodCommissionInfoSheet;
import com.px.order.sheet.TableCommissionInfoDetail;
import com.px.order.sheet.TableCommissionInfoSheet;

import org.junit.Test;

/** Report sheets sorted by a column, as their tables ask for it. */
public class SheetSortTest {

	@Test
	public void billsReplacedAfterASortAreSortedAgainByTheSameColumn() {
		BillSheet sheet = new BillSheet();
		sheet.setBills(bills("2", "1"));
		sheet.sort(1);
		sheet.setBills(bills("4", "3"));
		sheet.sort(1);
		assertEquals("3", sheet.getBills()[0].getBillId());
		BillSheet read = new BillSheet();
		read.setBills(bills("6", "5"));
		AccessOut out = new AccessOut();
		read.write(out);
		sheet.read(new AccessOut(out.toByteArray()));
		sheet.sort(1);
		assertEquals("5", sheet.getBills()[0].getBillId());
	}

	@Test
	public void rowsReplacedAfterASortAreSortedAgainByTheSameColumn() {
		OpSheet ops = new OpSheet();
		ops.setOps(new Op[] {op(2), op(1)});
		ops.sort(1);
		ops.setOps(new Op[] {op(4), op(3)});
		ops.sort(1);
		assertEquals(3, ops.getOps()[0].getId());

		FoodCommissionSheet commissions = new FoodCommissionSheet();
		commissions.setDetails(new FoodCommissionDetail[] {commission("2"), commission("1")});
		commissions.sort(1);
		commissions.setDetails(new FoodCommissionDetail[] {commission("4"), commission("3")});
		commissions.sort(1);
		assertEquals("3", commissions.getDetails()[0].getNumberId());

		FoodCommissionInfoSheet foods = new FoodCommissionInfoSheet();
		foods.setDetails(new FoodCommissionInfoDetail[] {foodInfo(2), foodInfo(1)});
		foods.sort(1);
		foods.setDetails(new FoodCommissionInfoDetail[] {foodInfo(4), foodInfo(3)});
		foods.sort(1);
		assertEquals(3, foods.getDetails()[0].getTime());

		TableCommissionInfoSheet tables = new TableCommissionInfoSheet();
		tables.setDetails(new TableCommissionInfoDetail[] {tableInfo(2), tableInfo(1)});
		tables.sort(1);
		tables.setDetails(new TableCommissionInfoDetail[] {tableInfo(4), tableInfo(3)});
		tables.sort(1);
		assertEquals(3, tables.getDetails()[0].getTime());
	}

	@Test
	public void foodSalesListedAfterASortComeInThatOrder() {
		FoodSellSheet sheet = new FoodSellSheet();
		sheet.setDetails(new FoodSellDetail[] {food("F02"), food("F01")});
		sheet.setComboDetails(new FoodSellDetail[] {food("C01")});
		AccessOut out = new AccessOut();
		sheet.write(out);
		FoodSellSheet read = new FoodSellSheet();
		read.read(new AccessOut(out.toByteArray()));
		read.sort(1);
		String[] rows = read.list(0, 3);
		assertEquals("F01", rows[0]);
		assertEquals("C01", rows[38]);
	}

	private static FoodSellDetail food(String id) {
		FoodSellDetail d = new FoodSellDetail();
		d.setFoodId(id);
		return d;
	}

	private static Bill[] bills(String first, String second) {
		Bill a = new Bill();
		a.setBillId(first);
		Bill b = new Bill();
		b.setBillId(second);
		return new Bill[] {a, b};
	}

	private static Op op(long id) {
		Op op = new Op();
		op.setId(id);
		return op;
	}

	private static FoodCommissionDetail commission(String numberId) {
		FoodCommissionDetail d = new FoodCommissionDetail();
		d.setNumberId(numberId);
		return d;
	}

	private static FoodCommissionInfoDetail foodInfo(long time) {
		FoodCommissionInfoDetail d = new FoodCommissionInfoDetail();
		d.setTime(time);
		return d;
	}

	private static TableCommissionInfoDetail tableInfo(long time) {
		TableCommissionInfoDetail d = new TableCommissionInfoDetail();
		d.setTime(time);
		return d;
	}
}
