package eu.lorvebex.sdm.ui;

/**
 * A simple interface to be invoked in a background thread.
 */
public interface ActionCallback {
    /**
     * The method to invoke in background.
     */
    void execute();
}
