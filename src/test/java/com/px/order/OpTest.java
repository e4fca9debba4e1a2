package com.px.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.chen.json.JsonObject;

import org.junit.Test;

/** The operation log record in its JSON form. */
public class OpTest {

	@Test
	public void anOpWrittenToJsonReadsBackWithItsTableBillAndOperator() {
		Op op = new Op("备注", Op.OP_ORDER, "1", "root", "点菜", "A1", "B001");
		Op read = new Op();
		assertNotNull(read.read(op.write(new JsonObject())));
		assertEquals("A1", read.getTableName());
		assertEquals("B001", read.getBillId());
		assertEquals("1", read.getOpId());
		assertEquals("root", read.getOpName());
	}
}
