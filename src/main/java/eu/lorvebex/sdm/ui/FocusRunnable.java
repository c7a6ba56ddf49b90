/*
 * When run, tells the owner's listView that the list itself has a focusable view available.
 */
package eu.lorvebex.sdm.ui;

final class FocusRunnable implements Runnable {
    final AbstractPreferenceFragment owner;

    FocusRunnable(AbstractPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.listView.focusableViewAvailable(owner.listView);
    }
}
