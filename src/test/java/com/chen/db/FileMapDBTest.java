package com.chen.db;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class FileMapDBTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedValuesComeBackAfterReopening() throws Exception {
        String path = tmp.newFolder().getAbsolutePath() + "/set.db";
        FileMapDB db = new FileMapDB(path);
        db.put("name", "店");
        db.put("count", 42);
        db.put("time", 1234567890123L);
        db.put("on", true);
        db.put("list", "a", "b");
        db.save();
        db.put("count", 43);
        db.save();

        FileMapDB again = new FileMapDB(path);
        assertEquals("店", again.get("name", ""));
        assertEquals(43, again.get("count", 0));
        assertEquals(1234567890123L, again.get("time", 0L));
        assertTrue(again.get("on", false));
        assertArrayEquals(new String[]{"a", "b"}, again.getArray("list"));
        assertEquals("d", again.get("missing", "d"));
    }
}
