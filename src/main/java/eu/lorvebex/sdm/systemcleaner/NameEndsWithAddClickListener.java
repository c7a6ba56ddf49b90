/*
 * Hands the name-ends-with input field and adapter of its FilterEditorFragment to the shared
 * static addItemFromEdit, so the add listeners differ only in the pair they pass.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.view.View;

/**
 * Adds the input field's text to its list.
 */
final class NameEndsWithAddClickListener implements View.OnClickListener {
    final FilterEditorFragment fragment;

    NameEndsWithAddClickListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FilterEditorFragment.addItemFromEdit(fragment, fragment.nameEndsWithEdit, fragment.nameEndsWithAdapter);
    }
}
