package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.ui.ItemSelectionListener;

/**
 * A tapped entry goes back into its input field for editing.
 */
final class ExcludesItemClickListener implements ItemSelectionListener {
    final FilterEditorFragment fragment;

    ExcludesItemClickListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        FilterEditorFragment.moveItemToEdit(fragment.excludesEdit, fragment.excludesAdapter, position);
    }
}
