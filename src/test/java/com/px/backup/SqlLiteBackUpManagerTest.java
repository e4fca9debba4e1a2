package com.px.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chen.sql.SqlLite;
import com.chen.sql.SqlLiteTest;
import com.px.db.SetBackup;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** Settings backups kept in SQLite, as BackUpManager keeps them when SQL is available. */
public class SqlLiteBackUpManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SqlLite db;

	@BeforeClass
	public static void load() throws Exception {
		SqlLiteTest.load();
	}

	@After
	public void close() {
		db.closeDB();
	}

	/** A new backup table holding one backup made at each of the times. */
	private SqlLiteBackUpManager backupsAt(long... times) throws Exception {
		db = new SqlLite();
		assertTrue(db.safeOpenDB(new File(tmp.getRoot(), "b.db").getAbsolutePath()));
		SqlLiteBackUpManager backups = new SqlLiteBackUpManager(db, "setBackUp");
		for (long time : times) {
			SetBackup bk = new SetBackup();
			bk.setData(new byte[] { 1, 2, 3 });
			bk.getInfo().setId(backups.nextId());
			bk.getInfo().setTime(time);
			assertEquals(0, backups.add(bk));
		}
		return backups;
	}

	/** A time range gives the backups made within it, both bounds included. */
	@Test
	public void listByTimeGivesTheBackupsInTheRange() throws Exception {
		SqlLiteBackUpManager backups = backupsAt(1000L, 2000L, 3000L);
		SetBackup[] found = backups.list(2000L, 3000L);
		assertNotNull(found);
		assertEquals(2, found.length);
		assertEquals(2000L, found[0].getInfo().getTime());
		assertEquals(3000L, found[1].getInfo().getTime());
	}

	/** Clearing a time range removes only the backups made within it. */
	@Test
	public void clearDataRemovesOnlyTheRange() throws Exception {
		SqlLiteBackUpManager backups = backupsAt(1000L, 2000L, 3000L);
		backups.clearData(2000L, 3000L);
		assertEquals(1, backups.getDatas().size());
		assertEquals(1000L, backups.getDatas().get(0).getInfo().getTime());
		assertEquals(1, backups.size());
	}

	/** Removing backups by id removes them from the table as well as from memory. */
	@Test
	public void removeAllByIdRemovesTheRows() throws Exception {
		SqlLiteBackUpManager backups = backupsAt(1000L, 2000L);
		backups.removeAll(new String[] { "1" });
		assertEquals(1, backups.getDatas().size());
		assertEquals(1, backups.size());
	}
}
