/*
 * Mirror of IsDirectoryCheckListener: together they clear the directory or file box when the other
 * one is ticked.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.widget.CompoundButton;

/**
 * Ticking "file" clears "directory", so the pair stays one TriState.
 */
final class IsFileCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilterEditorFragment fragment;

    IsFileCheckListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A false event is ignored, so clearing isDirectoryCheck does not call back into this box.
        if (isChecked) {
            fragment.isDirectoryCheck.setChecked(false);
        }
    }
}
