/*
 * Background task that, when run, casts the fragment's controller to CorpseFinderWorker and calls
 * its buildData.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.tools.BaseTask;

final class ScanTask extends BaseTask {
    final CorpseFinderFragment fragment;

    ScanTask(CorpseFinderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        ((CorpseFinderWorker) (fragment.controller)).buildData();
    }
}
