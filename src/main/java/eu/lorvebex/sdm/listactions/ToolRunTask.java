/*
 * Confirmed run of a single one-click line: asks the line for a task and submits it to the service
 * behind the binder, doing nothing when createTask returns null.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.tools.AbstractCancelable;

final class ToolRunTask extends ServiceAction {
    final OneClickFragment fragment;
    final OneClickLine item;

    ToolRunTask(OneClickFragment fragment, SDMBinder binder, OneClickLine item) {
        super(binder);
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        AbstractCancelable tool = this.item.createTask();
        if (tool != null) {
            this.binder.service.submit(tool);
        }
    }
}
