/*
 * Runs through the fragment's AppControlWorker, which must deploy before any work starts. Each
 * app's process is killed before its data is cleared, and the number of clears that succeeded goes
 * into the worker's title as a summary.
 */
package eu.lorvebex.sdm.appcontrol;

import com.sdshendu.qinglsaiogi.R;

import java.util.List;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.ProcessKiller;

/**
 * Clears the data of each listed app; the work runs in execute() and onFinished only scrolls.
 */
final class ResetTask extends BaseTask {
	final AppControlFragment fragment;
	private List items;

	public ResetTask(AppControlFragment appControlFragment, List items) {
		this.fragment = appControlFragment;
		this.items = items;
	}

	@Override
	public void execute() {
		AppControlWorker worker = (AppControlWorker) fragment.controller;
		List data = items;
		if (worker.deploy()) {
			eu.lorvebex.sdm.tools.analytics.Tracker.getInstance(worker.context.context).trackEvent(worker, "Reset app");
			OperationResult result = new OperationResult();
			result.endValue = data.size();
			worker.setTitleRes(R.string.working);
			List items = data;
			// The loop has no cancel check, so every listed app is handled once it starts.
			for (Object entry : items) {
				worker.setMessage(((AppEntry) entry).label);
				ProcessKiller.killProcess(((AppEntry) entry).packageName, worker.context.context);
				AppUninstaller uninstaller = new AppUninstaller(worker.context);
				// Only a true result from clearData counts, so 3 apps with one failure give a
				// summary of 2 out of 3.
				if (uninstaller.clearData((AppEntry) entry)) {
					result.startValue += 1;
				}
			}
			worker.setTitle(result.getSummary(worker.context.context));
			worker.finish();
		}
	}

	@Override
	public void onFinished() {
		// items must not be empty; only the first app's row is scrolled to.
		String packageName = ((AppEntry) items.get(0)).packageName;
		for (int i = 0; i < fragment.appControlAdapter.getCount(); i++) {
			if (((AppEntry) fragment.appControlAdapter.getItem(i)).packageName.equals(packageName)) {
				fragment.scrollToPosition(i);
				break;
			}
		}
	}
}
