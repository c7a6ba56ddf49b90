package eu.lorvebex.sdm.systemcleaner;

import android.widget.CompoundButton;

/**
 * Ticking "needs root" clears "doesn't need root", so the pair stays one TriState.
 */
final class NeedsRootCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilterEditorFragment fragment;

    NeedsRootCheckListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.doesntNeedRootCheck.setChecked(false);
        }
    }
}
