/*
 * Posted when a worker starts. If fragment.x_2 is true, it sets the item's stopped flag, which
 * shows that row's progress bar, and redraws the list.
 */
package eu.lorvebex.sdm.tasks;

final class ShowBusyRunnable implements Runnable {
    private final NavigationProgressListener listener;

    ShowBusyRunnable(NavigationProgressListener parent) {
        this.listener = parent;
    }

    @Override
    public final void run() {
        if (listener.fragment.x_2) {
            listener.item.stopped = true;
            listener.fragment.adapter.notifyDataSetChanged();
        }
    }
}
