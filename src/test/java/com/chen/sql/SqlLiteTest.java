package com.chen.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chen.servebase.AndroidClientWrap;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** The SqlLite/Cursor round trip through the libComm replacement. */
public class SqlLiteTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void load() throws Exception {
		File dir = File.createTempFile("jni", "");
		dir.delete();
		assertTrue(AndroidClientWrap.loadVcComDll(dir.getAbsolutePath()));
		SqlLite.init();
	}

	private SqlLite open() throws Exception {
		SqlLite db = new SqlLite();
		assertTrue(db.safeOpenDB(new File(tmp.getRoot(), "t.db").getAbsolutePath()));
		assertEquals(0, db.execSQL("CREATE TABLE t (id INTEGER, name TEXT, price REAL, flag INTEGER, memo TEXT)"));
		return db;
	}

	@Test
	public void writesWithParametersAndReadsBack() throws Exception {
		SqlLite db = open();
		assertEquals(101, db.execSQL("INSERT INTO t VALUES(?, ?, ?, ?, ?)", 7L, "菜'名", 12.5, true, null));
		assertEquals(101, db.execSQL("INSERT INTO t VALUES(?, ?, ?, ?, ?)", 8, "b", 1.25f, false, "m"));
		Cursor c = db.rawQuery("SELECT id, name, price, flag, memo FROM t ORDER BY id");
		assertEquals(2, c.getCount());
		assertEquals(5, c.getColumn());
		assertEquals("name", c.getColumnName(1));
		c.moveToFirst();
		assertEquals(7L, c.getLong(0));
		assertEquals("菜'名", c.getString(1));
		assertEquals(12.5, c.getDouble(2), 0);
		assertTrue(c.getBoolean(3));
		assertNull(c.getString(4));
		c.moveToNext();
		assertEquals(8, c.readInt());
		assertEquals("b", c.readUTF());
		assertEquals(1.25f, c.readFloat(), 0);
		assertFalse(c.readBoolean());
		assertEquals("m", c.readUTF());
		c.close();
		assertEquals(0, db.queryLong("SELECT MAX(id) FROM t WHERE id > 100"));
		assertEquals(0, db.closeDB());
	}

	@Test
	public void transactionAndErrors() throws Exception {
		SqlLite db = open();
		assertEquals(0, db.beginTransaction());
		for (int i = 0; i < 50; i++) {
			db.execSQL("INSERT INTO t(id, name) VALUES(?, ?)", i, "n" + i);
		}
		assertEquals(0, db.commitTransaction());
		assertEquals(50, db.queryLong("SELECT COUNT(*) FROM t"));
		assertEquals(1, db.execSQL("INSERT INTO nosuch VALUES(?)", 1));
		assertTrue(db.getErrMsg().contains("nosuch"));
		assertNull(db.rawQuery("SELECT * FROM nosuch"));
		db.closeDB();
	}

	@Test
	public void fileThatIsNoDatabaseIsReplaced() throws Exception {
		File f = tmp.newFile("bad.db");
		java.nio.file.Files.write(f.toPath(), new byte[4096]);
		java.nio.file.Files.write(f.toPath(), "this is no sqlite file, just text.............".getBytes());
		SqlLite db = new SqlLite();
		assertTrue(db.safeOpenDB(f.getAbsolutePath()));
		assertEquals(0, db.execSQL("CREATE TABLE x (a)"));
		db.closeDB();
	}
}
