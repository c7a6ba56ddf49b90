package eu.lorvebex.sdm.systemcleaner;

import android.widget.CompoundButton;

/**
 * Ticking "not empty" clears "empty", so the pair stays one TriState.
 */
final class IsNotEmptyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilterEditorFragment fragment;

    IsNotEmptyCheckListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.isEmptyCheck.setChecked(false);
        }
    }
}
