/*
 * Relays a worker's progress events for one ComponentServiceTask to the navigation list. Title
 * changes, starts and resets are posted through fragment.S as UpdateTextRunnable, ShowBusyRunnable
 * and HideBusyRunnable, and are dropped while S is null. Message, progress and state events are
 * ignored. WorkerReadyListener creates one listener per item and stores it in that item's parent
 * field.
 */
package eu.lorvebex.sdm.tasks;

final class NavigationProgressListener implements eu.lorvebex.sdm.ProgressListener {
    final NavigationFragment fragment;
    final ComponentServiceTask item;

    NavigationProgressListener(NavigationFragment fragment, ComponentServiceTask item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onTitleChanged(String title) {
        if (fragment.S != null) {
            fragment.S.post(new UpdateTextRunnable(this, title));
        }
    }

    @Override
    public final void onMessageChanged(String message) {
    }

    @Override
    public final void onProgress(int floor, int max) {
    }

    @Override
    public final void onStateChanged(int newState) {
    }

    @Override
    public final void onStart() {
        if (fragment.S != null) {
            fragment.S.post(new ShowBusyRunnable(this));
        }
    }

    @Override
    public final void onReset() {
        if (fragment.S != null) {
            fragment.S.post(new HideBusyRunnable(this));
        }
    }
}
