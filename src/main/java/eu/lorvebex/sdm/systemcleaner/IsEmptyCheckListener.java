package eu.lorvebex.sdm.systemcleaner;

import android.widget.CompoundButton;

/**
 * Ticking "empty" clears "not empty", so the pair stays one TriState.
 */
final class IsEmptyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilterEditorFragment fragment;

    IsEmptyCheckListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.isNotEmptyCheck.setChecked(false);
        }
    }
}
