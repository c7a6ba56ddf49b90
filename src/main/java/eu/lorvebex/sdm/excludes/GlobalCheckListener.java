/*
 * Handles the global check box in the exclude editor. Checking it unchecks every module box,
 * leaves selectedTags as just [GLOBAL] and enables save if the input has text. Unchecking it
 * removes GLOBAL and disables save when no tag remains. Other box listeners call into this branch
 * by unchecking global whenever a module box is checked.
 */
package eu.lorvebex.sdm.excludes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

final class GlobalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ExcludeEditorDialog editor;

    GlobalCheckListener(final ExcludeEditorDialog editor) {
        this.editor = editor;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            // Unchecking each box fires its listener, which removes that tag and may disable save.
            // GLOBAL is set afterwards, so the final state is [GLOBAL], with save enabled if there
            // is text.
            editor.searcherBox.setChecked(false);
            editor.appControlBox.setChecked(false);
            editor.corpseFinderBox.setChecked(false);
            editor.systemCleanerBox.setChecked(false);
            editor.appCleanerBox.setChecked(false);
            editor.duplicatesBox.setChecked(false);
            editor.databasesBox.setChecked(false);
            editor.lastModifiedBox.setChecked(false);
            // Clearing after the unchecks guarantees the list holds exactly GLOBAL, whatever the
            // box listeners left in it.
            editor.selectedTags.clear();
            editor.selectedTags.add(ExcludeTag.GLOBAL);
            // The null check on editor.f guards the cast to AlertDialog and the button lookup.
            if (editor.f != null) {
                if (editor.excludeInput.length() != 0 && !((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                    ((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        } else {
            // This branch also runs when a module box is checked, because that box's listener
            // unchecks global before adding its own tag.
            editor.selectedTags.remove(ExcludeTag.GLOBAL);
            if (editor.f != null) {
                // Disabling only on an empty list lets the module listener that triggered this
                // re-enable save right after adding its tag.
                if (editor.selectedTags.isEmpty()) {
                    if (((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
                        ((AlertDialog) editor.f).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
            }
        }
    }
}
