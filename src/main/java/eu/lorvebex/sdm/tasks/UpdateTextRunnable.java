/*
 * Posted when a worker's title changes. If fragment.x_2 is true, it copies the text into the
 * item's subtitle, which the row shows as its info line, and redraws the list.
 */
package eu.lorvebex.sdm.tasks;

final class UpdateTextRunnable implements Runnable {
    private final NavigationProgressListener listener;
    private final String text;

    UpdateTextRunnable(NavigationProgressListener parent, String text) {
        this.listener = parent;
        this.text = text;
    }

    @Override
    public final void run() {
        if (listener.fragment.x_2) {
            listener.item.subtitle = text;
            listener.fragment.adapter.notifyDataSetChanged();
        }
    }
}
