/*
 * Runs a scan as a BaseTask by calling buildData on the fragment's controller, cast to
 * LastModifiedWorker.
 */
package eu.lorvebex.sdm.lastmodified;

import eu.lorvebex.sdm.tools.BaseTask;

final class StartScanTask extends BaseTask {
    final LastModifiedFragment fragment;

    private StartScanTask(LastModifiedFragment lastModifiedFragment) {
        this.fragment = lastModifiedFragment;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    StartScanTask(LastModifiedFragment lastModifiedFragment, byte b) {
        this(lastModifiedFragment);
    }

    @Override
    public final void execute() {
        ((LastModifiedWorker) this.fragment.controller).buildData();
    }
}
