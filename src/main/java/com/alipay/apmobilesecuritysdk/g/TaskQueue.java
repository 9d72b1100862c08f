package com.alipay.apmobilesecuritysdk.g;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Owner of the task deque that TaskQueueDrainer drains on a worker thread.
 */
final class TaskQueue {
    /** queued tasks, drained by TaskQueueDrainer */
    final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<Runnable>();

    /**
     * Finish hook TaskQueueDrainer runs when a drain ends (also after a task threw): wakes whoever
     * waits on the owner for the drain to finish.
     */
    static void finishDrain(TaskQueue owner) {
        // Holding the owner's monitor is required here: notifyAll throws
        // IllegalMonitorStateException unless the caller owns that lock.
        synchronized (owner) {
            owner.notifyAll();
        }
    }
}
