package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.ui.ItemSelectionListener;

/**
 * A tapped entry goes back into its input field for editing.
 */
final class PathContainsItemClickListener implements ItemSelectionListener {
    final FilterEditorFragment fragment;

    PathContainsItemClickListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        FilterEditorFragment.moveItemToEdit(fragment.pathContainsEdit, fragment.pathContainsAdapter, position);
    }
}
