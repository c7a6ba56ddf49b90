/*
 * Kills the processes of the listed apps through the fragment's AppControlWorker. Afterwards it
 * marks each app expanded only if its package still appears among running processes. onPrepare
 * finds the first app's row before the work, and onFinished scrolls back to it.
 */
package eu.lorvebex.sdm.appcontrol;

import com.sdshendu.qinglsaiogi.R;

import java.util.List;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.ProcessKiller;

final class KillAppTask extends BaseTask {
	final AppControlFragment fragment;
	/**
	 * Stays -1 when no adapter row matches the first app's package, and onFinished then skips the
	 * scroll.
	 */
	private int position = -1;
	private List items;

	public KillAppTask(AppControlFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onPrepare() {
		String packageName = ((AppEntry) items.get(0)).packageName;
		for (int i = 0; i < fragment.appControlAdapter.getCount(); i++) {
			if (((AppEntry) fragment.appControlAdapter.getItem(i)).packageName.equals(packageName)) {
				position = i;
				break;
			}
		}
		super.onPrepare();
	}

	@Override
	public void execute() {
		AppControlWorker worker = (AppControlWorker) fragment.controller;
		List data = items;
		if (worker.deploy()) {
			eu.lorvebex.sdm.tools.analytics.Tracker.getInstance(worker.context.context).trackEvent(worker, "Kill app");
			OperationResult result = new OperationResult();
			result.endValue = data.size();
			worker.setTitleRes(R.string.working);
			for (Object entry : data) {
				// A cancel stops the loop. startValue counts each app passed to killProcess,
				// whatever the outcome.
				if (worker.canceled) {
					break;
				}
				worker.setMessage(((AppEntry) entry).label);
				ProcessKiller.killProcess(((AppEntry) entry).packageName, worker.context.context);
				worker.incrementProgress();
				result.startValue += 1;
			}
			List running = ProcessKiller.listRunningProcesses(worker.context.context);
			for (Object entry : data) {
				AppEntry kappEntry = (AppEntry)entry;
				// One process list, fetched after the loop, decides the state for every listed
				// app, including any skipped by a cancel.
				kappEntry.expanded = running.contains(kappEntry.packageName);
			}
			// With 4 apps and a cancel after 3, the title gets 3 and 1.
			worker.setFormattedTitle(R.string.operation_result, new Object[] { result.startValue, result.endValue - result.startValue });
			worker.finish();
		}
	}

	@Override
	public void onFinished() {
		if (position != -1) {
			fragment.scrollToPosition(position);
		}
	}
}
