/*
 * Handles confirm in the contingency news dialog by opening the news URL with an ACTION_VIEW
 * intent and then dismissing the dialog.
 */
package eu.lorvebex.sdm.tasks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import eu.lorvebex.sdm.dialogs.ActionCallback;
import eu.lorvebex.sdm.dialogs.MessageDialogFragment;

final class ContingencyDialogCallback implements ActionCallback {
    private final ContingencyNewsClickListener parent;
    private final MessageDialogFragment dialog;

    ContingencyDialogCallback(ContingencyNewsClickListener parent, MessageDialogFragment dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parent.url));
        // An ActivityNotFoundException is only printed, so the dialog is still dismissed when no
        // app can handle the URL.
        try {
            parent.fragment.a(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
