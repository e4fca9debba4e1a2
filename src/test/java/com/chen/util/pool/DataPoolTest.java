package com.chen.util.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataPoolTest {

    static class Res implements IPool {
        boolean busy;

        public boolean isBusy() {
            return busy;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        public void close() {
        }
    }

    static DataPool<Res> pool(boolean newWhenFull) {
        return new DataPool<Res>("test", newWhenFull, new Res[1]) {
            @Override
            protected Res newInstance() {
                return new Res();
            }
        };
    }

    @Test
    public void busySlotIsHandedOutAgainOnlyWhenGivenBack() {
        DataPool<Res> pool = pool(true);
        Res a = pool.getData();
        assertTrue(a.isBusy());
        Res extra = pool.getData();
        assertNotSame(a, extra);
        assertFalse(extra.isBusy());
        a.setBusy(false);
        assertSame(a, pool.getData());
        DataPool<Res> fixed = pool(false);
        fixed.getData();
        assertNull(fixed.getData());
    }
}
