package com.chen.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTest {

    @Test
    public void aLoweredLimitEndsTheWorkerOverIt() throws Exception {
        ThreadPool pool = new ThreadPool(2, 60000, "shrink");
        CountDownLatch started = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        List<Thread> workers = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            pool.addTask(() -> {
                workers.add(Thread.currentThread());
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            });
        }
        assertTrue(started.await(10, TimeUnit.SECONDS));
        pool.setMaxSize(1);
        release.countDown();
        for (int i = 0; i < 500 && workers.get(0).isAlive() && workers.get(1).isAlive(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, pool.getWorkerSize());
        assertTrue(!workers.get(0).isAlive() || !workers.get(1).isAlive());
        pool.endAllWorker();
    }
}
