/*
 * Toggles group execute in the chmod dialog's permission string: a checked box writes 'x' and an
 * unchecked one '-' at index 6, then the label shows the whole updated string. In an ls-style
 * string "-rwxr-----", checking gives "-rwxr-x---".
 */
package eu.lorvebex.sdm.explorer;

import android.widget.CompoundButton;
import android.widget.TextView;

final class GroupExecuteListener implements CompoundButton.OnCheckedChangeListener {
    final ChmodDialogFragment editor;
    final TextView label;

    GroupExecuteListener(ChmodDialogFragment chmodDialogFragment, TextView textView) {
        this.editor = chmodDialogFragment;
        this.label = textView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            ChmodDialogFragment.setPermissionChar(this.editor, 6, 'x');
        } else {
            ChmodDialogFragment.setPermissionChar(this.editor, 6, '-');
        }
        this.label.setText(this.editor.permissions);
    }
}
