/*
 * Runs a ServiceAction once the user confirms a checkbox dialog. It first sets the action's binder
 * from the service of the dialog's s field, cast to OneClickFragment, so the binder taken is the
 * one present when the user confirms.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.dialogs.CheckboxDialogFragment;
import eu.lorvebex.sdm.dialogs.DialogResultListener;

final class ConfirmListener implements DialogResultListener {
    final OneClickFragment fragment;
    final ServiceAction task;
    final CheckboxDialogFragment dialog;

    ConfirmListener(OneClickFragment fragment, ServiceAction task, CheckboxDialogFragment dialog) {
        this.fragment = fragment;
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onResult() {
        this.task.binder = ((OneClickFragment) this.dialog.s).service;
        this.task.run();
    }
}
