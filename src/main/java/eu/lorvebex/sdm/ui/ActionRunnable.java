package eu.lorvebex.sdm.ui;

/**
 * Runs the callback of its owner.
 */
final class ActionRunnable implements Runnable {

    /**
     * The owner of this instance.
     */
    final ActionClickListener owner;

    /**
     * Creates a new {@link ActionRunnable} instance.
     *
     * @param owner The owner of this instance.
     */
    ActionRunnable(final ActionClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs on the background thread started by ActionClickListener; any exception from the
        // callback ends only that thread.
        owner.callback.execute();
    }
}
