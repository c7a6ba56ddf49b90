package eu.lorvebex.sdm.tools;

/**
 * A Runnable whose owner can also execute it or cancel it.
 */
public interface CancellableTask
extends Runnable {
    void execute();

    void cancel();
}
