/*
 * Lazily creates one process-wide fixed pool of five threads; getInstance is synchronized so only
 * one pool is made, and tasks beyond five wait in the pool's queue.
 */
package com.lb.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池（下载、广告日志、支付宝支付等）
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private ExecutorService executor;

    private ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(5);
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
