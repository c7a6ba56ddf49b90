/*
 * Keeps index 4 of the chmod fragment's permission string, the group read bit, in step with its
 * checkbox and shows the new string; ticking it turns "-rw-------" into "-rw-r-----".
 */
package eu.lorvebex.sdm.explorer;

import android.widget.CompoundButton;
import android.widget.TextView;

final class GroupReadListener implements CompoundButton.OnCheckedChangeListener {
    final ChmodDialogFragment dialog;
    final TextView view;

    GroupReadListener(ChmodDialogFragment fragment, TextView view) {
        this.dialog = fragment;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ChmodDialogFragment.setPermissionChar(this.dialog, 4, 'r');
        } else {
            ChmodDialogFragment.setPermissionChar(this.dialog, 4, '-');
        }
        this.view.setText(this.dialog.permissions);
    }
}
