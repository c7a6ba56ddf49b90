/*
 * On confirm, creates a blank filter whose preference name is a custom prefix plus a random UUID,
 * giving each new filter its own key.
 */
package eu.lorvebex.sdm.systemcleaner;

import java.util.UUID;

import eu.lorvebex.sdm.dialogs.ConfirmCallback;

final class CustomFilterAddAction implements ConfirmCallback {
    final FilterListFragment fragment;

    CustomFilterAddAction(FilterListFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onConfirm() {
        SystemCleanerFilter filter = new SystemCleanerFilter();
        filter.prefName = "systemcleaner.filter.custom." + UUID.randomUUID();
        // The editor dialog uses its class name as the fragment tag.
        FilterEditorFragment.newInstance(filter, this.fragment).show(this.fragment.fragmentManager, FilterEditorFragment.class.getName());
    }
}
