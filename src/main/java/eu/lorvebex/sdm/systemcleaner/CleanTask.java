/*
 * Deletes the given result items through the fragment's controller, cast to SystemCleanerWorker,
 * in execute. onFinished then shows a short toast summary when the result changed, and always
 * calls the base onFinished.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.widget.Toast;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.OperationResult;

import java.util.List;

final class CleanTask extends BaseTask {
    final SystemCleanerFragment fragment;
    private List items;
    private OperationResult result;

    public CleanTask(SystemCleanerFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void execute() {
        result = ((SystemCleanerWorker) fragment.controller).deleteFiles(items);
    }

    @Override
    public final void onFinished() {
        // No toast appears when deleteFiles returned null, when endValue equals startValue (for
        // example 10 and 10), or when D is null.
        if (result != null && result.endValue != result.startValue) {
            if (fragment.D != null) {
                Toast.makeText(fragment.D, result.getSummary(fragment.D), Toast.LENGTH_SHORT).show();
            }
        }
        super.onFinished();
    }
}
