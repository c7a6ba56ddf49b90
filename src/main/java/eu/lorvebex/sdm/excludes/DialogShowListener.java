/*
 * Fills the editor dialog from the Exclude stored under excludeObject once the dialog is shown. It
 * then sets the save button from the text length and attaches a text watcher that keeps calling
 * updateSaveButton. Checking each box fires that box's listener, so the selectedTags list is
 * rebuilt as a side effect of restoring the boxes.
 */
package eu.lorvebex.sdm.excludes;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogShowListener implements DialogInterface.OnShowListener {
    final ExcludeEditorDialog editor;
    final AlertDialog dialog;

    DialogShowListener(final ExcludeEditorDialog editor, final AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    /**
     * Decides from text length alone, ignoring selectedTags; it is called here on show and by
     * ExcludeTextWatcher on every edit.
     */
    final void updateSaveButton() {
        if (editor.excludeInput.length() != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // With no stored state, the editor starts with only the global box checked.
        if (editor.r_2 == null) {
            editor.globalBox.setChecked(true);
        } else {
            editor.originalExclude = (Exclude) editor.r_2.getParcelable("excludeObject");
            if (editor.originalExclude == null) {
                editor.globalBox.setChecked(true);
            } else {
                editor.excludeInput.setText(editor.originalExclude.exclude);
                // Each setChecked(true) runs that box's listener, which adds the tag to
                // selectedTags. For example, tags [SEARCHER, DUPLICATES] check both boxes and
                // leave selectedTags as [SEARCHER, DUPLICATES].
                for (Object i : editor.originalExclude.tags) {
                    if ((ExcludeTag) i == ExcludeTag.GLOBAL) {
                        editor.globalBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.SEARCHER) {
                        editor.searcherBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.APPCONTROL) {
                        editor.appControlBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.CORPSEFINDER) {
                        editor.corpseFinderBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.SYSTEMCLEANER) {
                        editor.systemCleanerBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.APPCLEANER) {
                        editor.appCleanerBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.DUPLICATES) {
                        editor.duplicatesBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.DATABASES) {
                        editor.databasesBox.setChecked(true);
                    } else if ((ExcludeTag) i == ExcludeTag.LASTMODIFIED) {
                        editor.lastModifiedBox.setChecked(true);
                    }
                }
                // An exclude with no tags is shown as global, matching how ExcludesManager saves
                // an empty tag list as GLOBAL.
                if (editor.originalExclude.tags.isEmpty()) {
                    editor.globalBox.setChecked(true);
                }
            }
        }

        // Overrides whatever save state the box listeners set while the boxes were being restored.
        updateSaveButton();

        // Added after setText, so restoring the text does not fire it; every later edit rechecks
        // the save button.
        editor.excludeInput.addTextChangedListener(new ExcludeTextWatcher(this));
    }
}
