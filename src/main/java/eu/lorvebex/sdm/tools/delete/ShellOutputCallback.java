/*
 * Turns one delete task's shell output into a byte total and hands it to the task's callback, with
 * the id it received as the exit code.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

final class ShellOutputCallback implements ExplorerWorkerCallback {
	final DeleteTask task;
    final HybridDeleter owner;

    ShellOutputCallback(HybridDeleter owner, DeleteTask task) {
        super();
        this.owner = owner;
        this.task = task;
    }

	@Override
	public final void onOutput(int id, List input, List error) {
        long total = 0;
        Iterator iterator = input.iterator();

		// Only the first line carrying the size total is used
		while (iterator.hasNext()) {
            String line = (String) iterator.next();

			Matcher match = HybridDeleter.sizePattern.matcher(line);
			if (!match.matches()) {
				continue;
			}
			try {
				// A first matching line such as "  4096 SDMTotal" gives 4096; an unparsable value,
				// e.g. one beyond Long range, falls back to 0.
				total = Long.parseLong(match.group(1));
			} catch (Exception e) {
				Logger.warn("SDM:HybridDeleter", "Failed to parse size:" + line);
				total = 0;
			}
			break;
		}

        task.callback.onFinished(id, total);
	}

}
