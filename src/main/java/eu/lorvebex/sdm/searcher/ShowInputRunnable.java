package eu.lorvebex.sdm.searcher;

/**
 * Posted when no root info exists yet: runs the root check behind a progress dialog, which then
 * hides the root search option on a device without root.
 */
final class ShowInputRunnable implements Runnable {
    final SearcherFragment fragment;

    ShowInputRunnable(SearcherFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void run() {
        new ProgressDialogTask(this.fragment, (byte) 0).execute();
    }
}
