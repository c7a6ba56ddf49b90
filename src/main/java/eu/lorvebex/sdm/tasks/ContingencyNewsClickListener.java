/*
 * Handles a click on the banner by showing the contingency message in a message-only dialog whose
 * OK action is a ContingencyDialogCallback.
 */
package eu.lorvebex.sdm.tasks;

import android.view.View;

import eu.lorvebex.sdm.dialogs.MessageDialogFragment;

final class ContingencyNewsClickListener implements View.OnClickListener {
    /**
     * These fields are package-visible because ContingencyDialogCallback reads the fragment and
     * the URL back from this listener.
     */
    final NavigationFragment fragment;
    final String title;
    final String url;

    ContingencyNewsClickListener(NavigationFragment fragment, String title, String url) {
        this.fragment = fragment;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        MessageDialogFragment df = MessageDialogFragment.createMessageOnlyInstance(title);
        df.okListener = new ContingencyDialogCallback(this, df);
        df.showDialog(fragment.D);
    }
}
