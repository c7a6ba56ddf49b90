/*
 * Enables the send button whenever an app other than "unknown" is picked. On position 0 it
 * disables the button unless the comment is longer than ten characters and the email is valid,
 * which matches CommentWatcher's rule.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class SuspectSelectedListener implements AdapterView.OnItemSelectedListener {

    final ReportDialog fragment;
    final AlertDialog dialog;

    SuspectSelectedListener(ReportDialog fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public final void onItemSelected(AdapterView adapter, View v, int position, long id) {
        if (position != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else if (fragment.commentEdit.getText().toString().length() <= 10 || !fragment.hasValidEmail) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    public final void onNothingSelected(AdapterView adapter) {}
}
