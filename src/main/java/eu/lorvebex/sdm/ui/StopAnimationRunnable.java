package eu.lorvebex.sdm.ui;

/**
 * Stops the working animation of its owner.
 */
final class StopAnimationRunnable implements Runnable {

    /**
     * The owner of this instance.
     */
    final AbstractListFragment owner;

    /**
     * Creates a new {@link StopAnimationRunnable} instance.
     *
     * @param owner The owner of this instance.
     */
    StopAnimationRunnable(final AbstractListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs through the handler, like the start, so start and stop run in the order they were
        // posted.
        owner.workingAnimation.stop();
    }
}
