package eu.lorvebex.sdm.ui;

/**
 * Scrolls the owner's list to a position with a given offset from the top.
 */
final class ScrollToPositionRunnable implements Runnable {

    /**
     * The owner of this instance.
     */
    final AbstractListFragment owner;
    /**
     * The position.
     */
    final int row;
    /**
     * The offset from the top of the list, in pixels.
     */
    final int column;

    /**
     * Creates a new {@link ScrollToPositionRunnable} instance.
     *
     * @param owner    The owner of this instance.
     * @param position The position.
     * @param column   The offset from the top of the list, in pixels.
     */
    ScrollToPositionRunnable(final AbstractListFragment owner, final int position, final int column) {
        super();
        this.owner = owner;
        this.row = position;
        this.column = column;
    }

    @Override
    public final void run() {
        // The fragment may have cleared listView between posting and running, so a null list skips
        // the scroll.
        if (owner.listView != null) {
            // row is the adapter position; column is the pixel distance of that row's top from the
            // list's top.
            owner.listView.setSelectionFromTop(row, column);
        }
    }
}
