/*
 * Keeps index 3 of the chmod fragment's permission string, the user execute bit, in step with its
 * checkbox and shows the new string; unticking it turns "-rwxr-xr-x" into "-rw-r-xr-x".
 */
package eu.lorvebex.sdm.explorer;

import android.widget.CompoundButton;
import android.widget.TextView;

final class UserExecuteListener implements CompoundButton.OnCheckedChangeListener {
    final ChmodDialogFragment dialog;
    final TextView view;

    UserExecuteListener(ChmodDialogFragment fragment, TextView view) {
        this.dialog = fragment;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ChmodDialogFragment.setPermissionChar(this.dialog, 3, 'x');
        } else {
            ChmodDialogFragment.setPermissionChar(this.dialog, 3, '-');
        }
        this.view.setText(this.dialog.permissions);
    }
}
