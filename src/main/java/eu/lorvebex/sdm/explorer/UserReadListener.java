/*
 * Keeps index 1 of the chmod fragment's permission string, the user read bit, in step with its
 * checkbox and shows the new string; ticking it turns "----------" into "-r--------".
 */
package eu.lorvebex.sdm.explorer;

import android.widget.CompoundButton;
import android.widget.TextView;

final class UserReadListener implements CompoundButton.OnCheckedChangeListener {
    final ChmodDialogFragment dialog;
    final TextView view;

    UserReadListener(ChmodDialogFragment fragment, TextView view) {
        this.dialog = fragment;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ChmodDialogFragment.setPermissionChar(this.dialog, 1, 'r');
        } else {
            ChmodDialogFragment.setPermissionChar(this.dialog, 1, '-');
        }
        this.view.setText(this.dialog.permissions);
    }
}
