/*
 * Save handler for the exclude editor. It builds an Exclude from the current inputs and stores it
 * through the shared ExcludesManager with addOrUpdate, then reports the old and new excludes when
 * a callback target is present.
 */
package eu.lorvebex.sdm.excludes;

import android.content.DialogInterface;

import eu.lorvebex.sdm.SDMContext;

final class SaveClickListener implements DialogInterface.OnClickListener {

    final ExcludeEditorDialog editor;

    SaveClickListener(final ExcludeEditorDialog editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Exclude e = editor.buildExclude();
        // addOrUpdate matches by pattern text. Editing an entry's text therefore adds a new entry
        // rather than renaming the old one.
        SDMContext.getInstance(editor.D.getApplicationContext()).getExcludesManager().addOrUpdate(e);
        // The callback runs only when editor.s is non-null, and the replaced value passed is the
        // originalExclude read on show.
        if (editor.s != null) {
            ((ExcludeSaveCallback) editor.s).onExcludeChanged(editor.originalExclude, e);
        }
    }

}
