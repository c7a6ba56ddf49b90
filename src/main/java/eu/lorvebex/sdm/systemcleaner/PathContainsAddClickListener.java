/*
 * Routes the path-contains add button to FilterEditorFragment.addItemFromEdit with that
 * criterion's input field and adapter, the same helper the name listeners call.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.view.View;

/**
 * Adds the input field's text to its list.
 */
final class PathContainsAddClickListener implements View.OnClickListener {
    final FilterEditorFragment fragment;

    PathContainsAddClickListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FilterEditorFragment.addItemFromEdit(fragment, fragment.pathContainsEdit, fragment.pathContainsAdapter);
    }
}
