package com.px.set;

import com.px.order.Op;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Random;

import static org.junit.Assert.*;

public class FileOpManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opsLeftAfterClearingOldOnesComeBackAfterReopening() throws Exception {
        String path = tmp.newFolder().getAbsolutePath() + "/op.db";
        FileOpManager db = new FileOpManager(path, 1.3f, "op");
        Random random = new Random(1);
        String[] memos = new String[6000];
        for (int i = 0; i < memos.length; i++) {
            StringBuilder memo = new StringBuilder();
            for (int j = 0; j < 20; j++) {
                memo.append(Long.toHexString(random.nextLong()));
            }
            memos[i] = memo.toString();
            Op op = new Op(memos[i], Op.OP_ORDER, "1", "root", "点菜");
            op.setTime(i);
            db.add(op);
        }
        db.saveDB();
        // the first 50 groups hold more than 1 MiB, so the groups left are moved to the front
        db.clearData(0, 4999);
        db.save();
        db.close();

        Op[] left = new FileOpManager(path, 1.3f, "op").listAll();
        assertEquals(1000, left.length);
        for (int i = 0; i < left.length; i++) {
            assertEquals(5000 + i, left[i].getTime());
            assertEquals(memos[5000 + i], left[i].getMemo());
        }
    }
}
