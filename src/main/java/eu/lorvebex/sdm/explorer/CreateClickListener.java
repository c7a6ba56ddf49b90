/*
 * Reads the typed name and the chosen item type from NewItemDialogFragment and hands both to
 * onNewItem on the fragment's s.
 */
package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

final class CreateClickListener implements DialogInterface.OnClickListener {
    final NewItemDialogFragment dialog;

    CreateClickListener(NewItemDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Leading and trailing whitespace is dropped before the name is passed on.
        String name = this.dialog.nameInput.getText().toString().trim();
        // FOLDER is the default; only a checked file radio switches it to FILE.
        int type = NewItemType.FOLDER;
        if (this.dialog.fileRadio.isChecked()) {
            type = NewItemType.FILE;
        }
        ((NewItemCallback) this.dialog.s).onNewItem(name, type);
    }
}
