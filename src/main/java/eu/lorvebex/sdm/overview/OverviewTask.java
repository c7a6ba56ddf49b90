/*
 * Task started by OverviewFragment that, when executed, asks the fragment's controller, cast to
 * OverviewWorker, to build its data.
 */
package eu.lorvebex.sdm.overview;

import eu.lorvebex.sdm.tools.BaseTask;

final class OverviewTask extends BaseTask {
    final OverviewFragment fragment;

    OverviewTask(OverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        ((OverviewWorker) fragment.controller).buildData();
    }

}
