package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.ui.ItemSelectionListener;

/**
 * A tapped entry goes back into its input field for editing.
 */
final class BasePathItemClickListener implements ItemSelectionListener {
    final FilterEditorFragment fragment;

    BasePathItemClickListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position) {
        FilterEditorFragment.moveItemToEdit(fragment.basePathEdit, fragment.basePathAdapter, position);
    }
}
