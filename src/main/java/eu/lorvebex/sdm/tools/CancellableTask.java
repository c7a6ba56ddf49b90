package eu.lorvebex.sdm.tools;

/**
 * A Runnable whose owner can also cancel it or mark it finished.
 */
public interface CancellableTask
extends Runnable {
    void execute();

    void finish();
}
