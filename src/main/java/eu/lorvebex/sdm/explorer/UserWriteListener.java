/*
 * Keeps index 2 of the chmod fragment's permission string, the user write bit, in step with its
 * checkbox and shows the new string; unticking it turns "-rw-r--r--" into "-r--r--r--".
 */
package eu.lorvebex.sdm.explorer;

import android.widget.CompoundButton;
import android.widget.TextView;

final class UserWriteListener implements CompoundButton.OnCheckedChangeListener {
    final ChmodDialogFragment dialog;
    final TextView view;

    UserWriteListener(ChmodDialogFragment fragment, TextView view) {
        this.dialog = fragment;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ChmodDialogFragment.setPermissionChar(this.dialog, 2, 'w');
        } else {
            ChmodDialogFragment.setPermissionChar(this.dialog, 2, '-');
        }
        this.view.setText(this.dialog.permissions);
    }
}
