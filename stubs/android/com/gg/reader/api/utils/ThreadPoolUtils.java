/*
 * Stand-in for the UHF reader SDK's ThreadPoolUtils: runs short jobs (the read beep) on a small
 * pool of background threads.
 */
package com.gg.reader.api.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolUtils {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "reader-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtils() {
    }

    public static void run(Runnable runnable) {
        POOL.execute(runnable);
    }
}
