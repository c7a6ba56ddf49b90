/*
 * Text watcher on the exclude input that re-evaluates the save button on each change through the
 * DialogShowListener that created it.
 */
package eu.lorvebex.sdm.excludes;

import android.text.Editable;
import android.text.TextWatcher;

final class ExcludeTextWatcher implements TextWatcher {
    final DialogShowListener showListener;

    ExcludeTextWatcher(final DialogShowListener dialogShowListener) {
        showListener = dialogShowListener;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    /**
     * Called for each edit; an empty input disables save even when tags are selected.
     */
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        showListener.updateSaveButton();
    }

    @Override
    public final void afterTextChanged(final Editable s) {

    }
}
