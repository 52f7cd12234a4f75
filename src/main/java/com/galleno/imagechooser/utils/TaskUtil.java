/*
 * Starts an AsyncTask with the given arguments. From API 11 up it runs on the shared thread pool,
 * so several tasks can run at once, and on older releases it goes through plain execute().
 */
package com.galleno.imagechooser.utils;

import android.os.AsyncTask;
import android.os.Build;

/**
 * @Description: task工具类
 */
public class TaskUtil {
    /**
     * 执行任务
     */
    public static void execute(AsyncTask task, Object... args) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API 11 及以上使用线程池并行执行
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            task.execute(args);
        }
    }
}
