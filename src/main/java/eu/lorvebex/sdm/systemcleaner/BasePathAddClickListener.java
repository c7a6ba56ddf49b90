/*
 * Click handler that passes the fragment, its base-path input field and its base-path adapter to
 * the static addItemFromEdit, so the base-path list is the one changed.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.view.View;

/**
 * Adds the input field's text to its list.
 */
final class BasePathAddClickListener implements View.OnClickListener {
    final FilterEditorFragment fragment;

    BasePathAddClickListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FilterEditorFragment.addItemFromEdit(fragment, fragment.basePathEdit, fragment.basePathAdapter);
    }
}
