/*
 * Gives a one-worker ThreadPool a TaskWork whose run throws, and checks that the pool then calls
 * that task's processException, where getExceptions holds the thrown exception. A latch lets the
 * test thread wait for the worker, and the pool is shut down in finally whatever the outcome.
 */
package com.mirevo.dataservice.enviroment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

    /** a task whose run throws still has processException called, with that exception */
    @Test
    public void failureOfATaskReachesProcessException() throws Exception {
        // Synchronized because it is filled on the pool's worker thread and read on the test
        // thread.
        final List seen = Collections.synchronizedList(new ArrayList());
        final CountDownLatch processed = new CountDownLatch(1);
        ThreadPool pool = new ThreadPool(1);
        try {
            pool.execute(new TaskWork() {
                public void run() {
                    throw new IllegalStateException("disk full");
                }

                public void processException() {
                    seen.addAll(getExceptions());
                    processed.countDown();
                }
            });
            // A bounded wait, so a pool that never calls processException fails the test instead
            // of hanging it.
            assertTrue(processed.await(5, TimeUnit.SECONDS));
            assertEquals("disk full", ((Exception) seen.get(0)).getMessage());
        } finally {
            pool.shutdown();
        }
    }
}
