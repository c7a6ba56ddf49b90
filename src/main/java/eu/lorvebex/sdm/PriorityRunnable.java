/*
 * Wraps each runnable that PriorityThreadFactory gives to a new thread. Once the thread starts, it
 * records the thread's kernel id in the factory and applies the factory's current priority, then
 * runs the wrapped task.
 */
package eu.lorvebex.sdm;

import eu.lorvebex.sdm.tools.Logger;

final class PriorityRunnable implements Runnable {
    final PriorityThreadFactory factory;
    final Runnable delegate;

    PriorityRunnable(PriorityThreadFactory factory, Runnable delegate) {
        this.factory = factory;
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        try {
            // The id has to be read on the thread itself, because myTid returns the calling
            // thread's id.
            int tid = android.os.Process.myTid();
            factory.threadPriorities.put(Thread.currentThread(), tid);
            Logger.debug("SDM:ThreadFactory", "Priority is (" + android.os.Process.getThreadPriority(tid) + ") setting new priority...");
            android.os.Process.setThreadPriority(tid, factory.highPriority ? 1 : 3);
            Logger.debug("SDM:ThreadFactory", "Priority is now (" + android.os.Process.getThreadPriority(tid) + ")");
        } catch (Exception e) {
            Logger.warn("SDM:ThreadFactory", new StringBuilder().append("Failed to set priority to (").append(factory.highPriority?1:3).append(")").toString());
            e.printStackTrace();
        }

        delegate.run();
    }
}
