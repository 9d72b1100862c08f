package com.alipay.apmobilesecuritysdk.g;

/**
 * Drains the owner's task deque on a worker thread; the owner's finish hook runs even if a task
 * throws.
 */
final class TaskQueueDrainer implements Runnable {
    final TaskQueue owner;

    /**
     * The deque is not copied, so tasks added to the owner while a drain runs are picked up by the
     * same loop.
     */
    TaskQueueDrainer(TaskQueue owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // An exception from any task ends the whole drain and is swallowed here.
        try {
            // The default priority, so a pool thread that was lowered runs these tasks at normal
            // priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            // drain the owner's queued tasks
            while (!owner.tasks.isEmpty()) {
                // pollFirst may return null if another thread emptied the deque after the isEmpty
                // check, hence the null guard.
                Runnable task = owner.tasks.pollFirst();
                if (task != null) {
                    // Tasks run one after another on this thread, so a task that blocks holds up
                    // every task behind it.
                    task.run();
                }
            }
        } catch (Exception unused) {
        } finally {
            // Runs in finally, so the owner is always notified, even when a task throws and the
            // rest of the queue is left unprocessed.
            TaskQueue.finishDrain(owner);
        }
    }
}
