package com.zentelin.iphone.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small tasks one after another on a background thread.
 */
public final class TaskExecutor {

    /**
     * A single thread runs all tasks, so they run in the order they were submitted and never
     * overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
