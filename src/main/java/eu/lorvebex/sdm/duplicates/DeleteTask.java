package eu.lorvebex.sdm.duplicates;

import java.util.List;

import eu.lorvebex.sdm.tools.BaseTask;

/**
 * execute() hands the items captured at construction to the worker's deleteSelection.
 */
final class DeleteTask extends BaseTask {
    private List checked;
    final DuplicatesFragment fragment;

    public DeleteTask(DuplicatesFragment fragment, List checked) {
        this.fragment = fragment;
        this.checked = checked;
    }

    @Override
    public final void execute() {
        ((DuplicatesWorker) this.fragment.controller).deleteSelection(this.checked);
    }
}
