package eu.lorvebex.sdm.ui;

/**
 * Starts the working animation of its owner.
 */
final class StartAnimationRunnable implements Runnable {

    /**
     * The owner of this instance.
     */
    final AbstractListFragment owner;

    /**
     * Creates a new {@link StartAnimationRunnable} instance.
     *
     * @param owner The owner of this instance.
     */
    StartAnimationRunnable(final AbstractListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // workingAnimation is set when the content view is created, so this must not run before
        // then.
        owner.workingAnimation.start();
    }
}
