package com.px.order;

import static org.junit.Assert.assertEquals;

import com.px.module.TableModule;
import com.px.table.OpenTable;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** Open tables of an older database copied into their orders. */
public class OrderToolTest {

	@Test
	public void anOpenTableCopiedIntoAnOrderKeepsItsCheckersNameAndId() {
		OpenTable ot = new OpenTable();
		ot.setCheckerId("007");
		ot.setCheckerName("张三");
		// a table module that knows no table
		TableModule tables = (TableModule) Proxy.newProxyInstance(TableModule.class.getClassLoader(),
				new Class<?>[] {TableModule.class}, (proxy, method, args) -> null);
		ServerOrder order = new ServerOrder();
		OrderTool.copyOpenTable(order, ot, tables);
		assertEquals("007", order.getCashierInfo().getNumberId());
		assertEquals("张三", order.getCashierInfo().getName());
	}
}
