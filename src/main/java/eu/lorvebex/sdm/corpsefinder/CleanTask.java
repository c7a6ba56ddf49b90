/*
 * Background task that passes its own copy of the chosen corpse items to the fragment's
 * CorpseFinderWorker for deletion.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.tools.BaseTask;

import java.util.ArrayList;
import java.util.List;

final class CleanTask extends BaseTask {
    final CorpseFinderFragment fragment;
    private List<CorpseItem> items = new ArrayList<>();

    public CleanTask(CorpseFinderFragment fragment, List<CorpseItem> items) {
        this.fragment = fragment;
        // A new list is filled, so later additions or removals in the caller's list do not change
        // what gets deleted.
        this.items.addAll(items);
    }

    @Override
    public final void execute() {
        ((CorpseFinderWorker) (fragment.controller)).deleteSelection(items);
    }
}
