/*
 * Starts every one-click line that reports needsRun. It walks the lines of the fragment reached
 * through the GoButtonListener and submits each non-null task to the service behind the binder.
 * Tasks are submitted in list order, without waiting for earlier ones.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.tools.AbstractCancelable;

import java.util.Iterator;

final class ToolRunnerTask extends ServiceAction {
    final GoButtonListener scanner;

    ToolRunnerTask(GoButtonListener scanner, SDMBinder binder) {
        super(binder);
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        Iterator iterator = this.scanner.fragment.lines.iterator();
        while (iterator.hasNext()) {
            OneClickLine line = (OneClickLine) iterator.next();
            if (line.needsRun()) {
                AbstractCancelable tool = line.createTask();
                if (tool != null) {
                    this.binder.service.submit(tool);
                }
            }
        }
    }
}
