package com.px.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chen.sql.SqlLite;
import com.chen.sql.SqlLiteTest;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** History orders kept in SQLite, as HistoryOrderManager keeps them when SQL is available. */
public class SqlLiteOrderManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void load() throws Exception {
		SqlLiteTest.load();
	}

	/** The next bill id is one past this, so bill 10 must beat bill 9. */
	@Test
	public void maxBillIdIsTheLargestBillNumber() throws Exception {
		SqlLite db = new SqlLite();
		assertTrue(db.safeOpenDB(new File(tmp.getRoot(), "h.db").getAbsolutePath()));
		SqlLiteOrderManager history = new SqlLiteOrderManager(db, "historyOrder");
		for (String billId : new String[] { "9", "10" }) {
			ServerOrder order = new ServerOrder();
			order.setBillId(billId);
			assertEquals(0, history.add(order));
		}
		assertEquals(10, history.getMaxBillId());
		db.closeDB();
	}
}
