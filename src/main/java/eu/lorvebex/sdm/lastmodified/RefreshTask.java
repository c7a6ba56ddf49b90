/*
 * Redraws the list so each row's age label is recomputed, then reposts itself one second later
 * until the fragment removes it from its handler.
 */
package eu.lorvebex.sdm.lastmodified;

final class RefreshTask implements Runnable {
    final LastModifiedFragment fragment;

    RefreshTask(LastModifiedFragment lastModifiedFragment) {
        this.fragment = lastModifiedFragment;
    }

    @Override
    public final void run() {
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.handler.postDelayed(this, 1000);
    }
}
