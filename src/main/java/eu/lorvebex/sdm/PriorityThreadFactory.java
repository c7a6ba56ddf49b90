/*
 * Creates threads whose priority can be switched between two levels after they start. Each thread
 * registers itself through PriorityRunnable when it begins running. setHighPriority walks those
 * registrations and changes each recorded thread's priority by its kernel id.
 */
package eu.lorvebex.sdm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;

import eu.lorvebex.sdm.tools.Logger;

public final class PriorityThreadFactory implements ThreadFactory {
    boolean highPriority = false;
    // Maps each created thread to its kernel thread id
    final Map<Thread, Integer> threadPriorities = new ConcurrentHashMap<>();

    /**
     * Does nothing when the level is unchanged; threads not yet started read the new value when
     * they register.
     */
    public final void setHighPriority(final boolean high) {
        if (highPriority != high) {
            highPriority = high;

            for (Map.Entry entry : threadPriorities.entrySet()) {
                try {
                    Logger.debug("SDM:ThreadFactory", "Changing priority for thread:" + ((Thread) entry.getKey()).getName());
                    Logger.debug("SDM:ThreadFactory", "Priority is (" + android.os.Process.getThreadPriority(((Integer) entry.getValue()).intValue()) + ") setting new priority...");
                    // On Android's scale lower numbers get more CPU, so high picks 1 and normal
                    // picks 3. A failure on one thread is logged and the loop goes on with the
                    // rest.
                    android.os.Process.setThreadPriority(((Integer) entry.getValue()).intValue(), high ? 1 : 3);
                    Logger.debug("SDM:ThreadFactory", "Priority is now (" + android.os.Process.getThreadPriority(((Integer) entry.getValue()).intValue()) + ")");
                } catch (Exception e) {
                    Logger.warn("SDM:ThreadFactory", new StringBuilder().append("Failed to set priority to (").append(high?1:3).append(")").toString());
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(new PriorityRunnable(this, runnable));
        // The suffix is the number of threads that have started running so far, not the number
        // created.
        thread.setName("SDM:Thread:" + threadPriorities.size());
        return thread;
    }
}
