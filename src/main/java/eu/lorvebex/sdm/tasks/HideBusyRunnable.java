/*
 * Posted when a worker resets. If fragment.x_2 is true, it clears the item's stopped flag, which
 * hides that row's progress bar, and redraws the list.
 */
package eu.lorvebex.sdm.tasks;

final class HideBusyRunnable implements Runnable {
    private final NavigationProgressListener listener;

    HideBusyRunnable(NavigationProgressListener parent) {
        this.listener = parent;
    }

    @Override
    public final void run() {
        if (listener.fragment.x_2) {
            listener.item.stopped = false;
            listener.fragment.adapter.notifyDataSetChanged();
        }
    }
}
