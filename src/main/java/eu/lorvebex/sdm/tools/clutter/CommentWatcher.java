/*
 * Enables the report dialog's send button while the suspect spinner is on its first entry, but
 * only when the comment is longer than ten characters and ReportDialog found a valid stored email.
 * SuspectSelectedListener applies the same rule when the selection changes, so the two must stay
 * in step.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

final class CommentWatcher implements TextWatcher {

    final ReportDialog fragment;
    final AlertDialog dialog;

    CommentWatcher(ReportDialog fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public final void afterTextChanged(Editable s) {
        // With any other entry selected, the button is left as SuspectSelectedListener set it. A
        // comment of exactly 10 characters still disables it.
        if (fragment.suspectSpinner.getSelectedItemPosition() == 0) {
            if (s.toString().length() > 10 && fragment.hasValidEmail) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }
}
