package com.alipay.apmobilesecuritysdk.g;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Owner of the task deque that c drains on a worker thread.
 */
final class b {
    /** queued tasks, drained by c */
    final LinkedBlockingDeque<Runnable> c = new LinkedBlockingDeque<Runnable>();

    /**
     * Finish hook c runs when a drain ends (also after a task threw): wakes whoever waits on the
     * owner for the drain to finish.
     */
    static void access$5100(b owner) {
        synchronized (owner) {
            owner.notifyAll();
        }
    }
}
