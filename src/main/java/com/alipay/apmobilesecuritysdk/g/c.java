package com.alipay.apmobilesecuritysdk.g;

/**
 * Drains the owner's task deque on a worker thread; the owner's finish hook runs even if a task
 * throws.
 */
final class c implements Runnable {
    final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        try {
            // Priority 0 is the default, so a pool thread that was lowered runs these tasks at
            // normal priority.
            android.os.Process.setThreadPriority(0);
            // drain the owner's queued tasks
            while (!a.c.isEmpty()) {
                // pollFirst may return null if another thread emptied the deque after the isEmpty
                // check, hence the null guard.
                Runnable task = (Runnable) a.c.pollFirst();
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception unused) {
        } finally {
            // Runs in finally, so the owner is always notified, even when a task throws and the
            // rest of the queue is left unprocessed.
            b.access$5100(a);
        }
    }
}
