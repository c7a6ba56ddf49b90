package eu.lorvebex.sdm.explorer;

/**
 * Redraws the explorer rows on the UI thread once a preview has loaded.
 */
final class PreviewLoadedRunnable implements Runnable {
    final ExplorerAdapter adapter;

    PreviewLoadedRunnable(ExplorerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
