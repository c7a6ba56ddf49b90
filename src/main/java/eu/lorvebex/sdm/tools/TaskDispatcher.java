package eu.lorvebex.sdm.tools;

/**
 * Single-method interface through which a Runnable is handed to an implementation via runWhenIdle.
 */
public interface TaskDispatcher {
    void runWhenIdle(Runnable runnable);
}
