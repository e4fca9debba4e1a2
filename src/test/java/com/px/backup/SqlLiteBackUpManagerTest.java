package com.px.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chen.sql.SqlLite;
import com.chen.sql.SqlLiteTest;
import com.px.db.SetBackup;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** Settings backups kept in SQLite, as BackUpManager keeps them when SQL is available. */
public class SqlLiteBackUpManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void load() throws Exception {
		SqlLiteTest.load();
	}

	/** A time range gives the backups made within it, both bounds included. */
	@Test
	public void listByTimeGivesTheBackupsInTheRange() throws Exception {
		SqlLite db = new SqlLite();
		assertTrue(db.safeOpenDB(new File(tmp.getRoot(), "b.db").getAbsolutePath()));
		SqlLiteBackUpManager backups = new SqlLiteBackUpManager(db, "setBackUp");
		for (long time : new long[] { 1000L, 2000L, 3000L }) {
			SetBackup bk = new SetBackup();
			bk.setData(new byte[] { 1, 2, 3 });
			bk.getInfo().setId(backups.nextId());
			bk.getInfo().setTime(time);
			assertEquals(0, backups.add(bk));
		}
		SetBackup[] found = backups.list(2000L, 3000L);
		assertNotNull(found);
		assertEquals(2, found.length);
		assertEquals(2000L, found[0].getInfo().getTime());
		assertEquals(3000L, found[1].getInfo().getTime());
		db.closeDB();
	}

	/** Clearing a time range removes only the backups made within it. */
	@Test
	public void clearDataRemovesOnlyTheRange() throws Exception {
		SqlLite db = new SqlLite();
		assertTrue(db.safeOpenDB(new File(tmp.getRoot(), "c.db").getAbsolutePath()));
		SqlLiteBackUpManager backups = new SqlLiteBackUpManager(db, "setBackUp");
		for (long time : new long[] { 1000L, 2000L, 3000L }) {
			SetBackup bk = new SetBackup();
			bk.setData(new byte[] { 1, 2, 3 });
			bk.getInfo().setId(backups.nextId());
			bk.getInfo().setTime(time);
			assertEquals(0, backups.add(bk));
		}
		backups.clearData(2000L, 3000L);
		assertEquals(1, backups.getDatas().size());
		assertEquals(1000L, backups.getDatas().get(0).getInfo().getTime());
		assertEquals(1, backups.size());
		db.closeDB();
	}

	/** Removing backups by id removes them from the table as well as from memory. */
	@Test
	public void removeAllByIdRemovesTheRows() throws Exception {
		SqlLite db = new SqlLite();
		assertTrue(db.safeOpenDB(new File(tmp.getRoot(), "d.db").getAbsolutePath()));
		SqlLiteBackUpManager backups = new SqlLiteBackUpManager(db, "setBackUp");
		for (long time : new long[] { 1000L, 2000L }) {
			SetBackup bk = new SetBackup();
			bk.setData(new byte[] { 1, 2, 3 });
			bk.getInfo().setId(backups.nextId());
			bk.getInfo().setTime(time);
			assertEquals(0, backups.add(bk));
		}
		backups.removeAll(new String[] { "1" });
		assertEquals(1, backups.getDatas().size());
		assertEquals(1, backups.size());
		db.closeDB();
	}
}
