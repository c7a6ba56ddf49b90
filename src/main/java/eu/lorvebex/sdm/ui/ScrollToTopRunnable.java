package eu.lorvebex.sdm.ui;

/**
 * Scrolls the owner's list to a position.
 */
final class ScrollToTopRunnable implements Runnable {

    /**
     * The owner of this instance.
     */
    final AbstractListFragment owner;
    /**
     * The position to be scrolled to.
     */
    final int position;

    /**
     * Creates a new {@link ScrollToTopRunnable} instance.
     *
     * @param owner    The owner of this instance.
     * @param position The position to be scrolled to.
     */
    ScrollToTopRunnable(final AbstractListFragment owner, final int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        // The fragment may have cleared listView after this was posted, so the scroll is skipped
        // when it is null.
        if (owner.listView != null) {
            owner.listView.setSelectionFromTop(position, 0);
        }
    }
}
