/*
 * Ties the corpse finder check box to the editor's selectedTags list. A check adds CORPSEFINDER
 * and unchecks the global box, then enables save if the input has text. An uncheck removes
 * CORPSEFINDER and disables save once selectedTags is empty.
 */
package eu.lorvebex.sdm.excludes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

final class CorpseFinderCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ExcludeEditorDialog editor;

    CorpseFinderCheckListener(final ExcludeEditorDialog editor) {
        this.editor = editor;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            // Global and a module tag are mutually exclusive in the dialog; clearing the global
            // box lets its listener drop GLOBAL before CORPSEFINDER is added.
            editor.globalBox.setChecked(false);
            editor.selectedTags.add(ExcludeTag.CORPSEFINDER);
            if (editor.f != null) {
                if (editor.excludeInput.length() != 0 && !((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                    ((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        } else {
            editor.selectedTags.remove(ExcludeTag.CORPSEFINDER);
            // The null check on editor.f guards the cast to AlertDialog and the button lookup that
            // follow.
            if (editor.f != null) {
                if (editor.selectedTags.isEmpty()) {
                    if (((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                        ((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
            }
        }
    }
}
