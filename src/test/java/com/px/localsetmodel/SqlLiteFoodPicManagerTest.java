package com.px.localsetmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chen.sql.SqlLite;
import com.chen.sql.SqlLiteTest;
import com.px.food.FoodPic;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** Food pictures kept in SQLite, as FoodPicManager keeps them when SQL is available. */
public class SqlLiteFoodPicManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void load() throws Exception {
		SqlLiteTest.load();
	}

	/** A time range gives the pictures downloaded within it, both bounds included. */
	@Test
	public void listByTimeGivesThePicturesInTheRange() throws Exception {
		SqlLite db = new SqlLite();
		assertTrue(db.safeOpenDB(new File(tmp.getRoot(), "p.db").getAbsolutePath()));
		SqlLiteFoodPicManager pics = new SqlLiteFoodPicManager(db, "foodPic");
		for (long time : new long[] { 1000L, 2000L, 3000L }) {
			FoodPic pic = new FoodPic();
			pic.setData(new byte[] { 1, 2, 3 });
			pic.getInfo().setId(pics.nextId());
			pic.setDownLoadTime(time);
			assertEquals(0, pics.add(pic));
		}
		FoodPic[] found = pics.list(2000L, 3000L);
		assertNotNull(found);
		assertEquals(2, found.length);
		assertEquals(2000L, found[0].getDownLoadTime());
		assertEquals(3000L, found[1].getDownLoadTime());
		db.closeDB();
	}
}
