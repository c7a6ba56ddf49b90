/*
 * Paired with IsFileCheckListener, whichever of the directory and file boxes gets ticked clears
 * the other.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.widget.CompoundButton;

/**
 * Ticking "directory" clears "file", so the pair stays one TriState.
 */
final class IsDirectoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilterEditorFragment fragment;

    IsDirectoryCheckListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unticking does nothing; the clear below reaches IsFileCheckListener as false, which it
        // ignores, so the two never loop.
        if (isChecked) {
            fragment.isFileCheck.setChecked(false);
        }
    }
}
