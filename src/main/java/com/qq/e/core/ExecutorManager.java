/*
 * Process-wide singleton with two ways to run work: a cached thread pool for background tasks and
 * an executor that posts to the main looper. getMainExecutor and getUiExecutor hand out the same
 * main executor.
 */
package com.qq.e.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    /**
     * A cached pool starts threads as needed and reuses idle ones, so one background task never
     * waits behind another.
     */
    private final ExecutorService background = Executors.newCachedThreadPool();
    private final Executor main = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each command gets a new Handler, but all handlers post to the same main queue.
            // Commands posted from one thread therefore run in posting order.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public Executor getMainExecutor() {
        return main;
    }

    public Executor getUiExecutor() {
        return main;
    }

    public void runInBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
