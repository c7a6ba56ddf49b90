package eu.lorvebex.sdm.systemcleaner;

import android.widget.CompoundButton;

/**
 * Ticking "doesn't need root" clears "needs root", so the pair stays one TriState.
 */
final class DoesntNeedRootCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilterEditorFragment fragment;

    DoesntNeedRootCheckListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.needsRootCheck.setChecked(false);
        }
    }
}
