/*
 * Runs through the fragment's AppControlWorker and counts outcomes in an OperationResult, which
 * execute stores in result for onFinished to read. If any app set the reboot flag, onFinished asks
 * the user to reboot. Otherwise it scrolls to the first app's row.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.AlertDialog;

import com.sdshendu.qinglsaiogi.R;

import java.util.List;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.OperationResult;
import eu.lorvebex.sdm.tools.ProcessKiller;

/**
 * Freezes enabled apps and unfreezes disabled ones; execute() does the work and stores the result
 * for onFinished.
 */
final class FreezeTask extends BaseTask {
	final AppControlFragment fragment;
	/**
	 * Stays null when worker.deploy() fails, and onFinished treats that as no reboot needed.
	 */
	private OperationResult result;
	private List items;

	public FreezeTask(AppControlFragment appControlFragment, List items) {
		this.fragment = appControlFragment;
		this.items = items;
	}

	@Override
	public void onFinished() {
		if (result == null || !result.extras.getBoolean("REBOOT")) {
			String packageName = ((AppEntry) items.get(0)).packageName;
			for (int i = 0; i < fragment.appControlAdapter.getCount(); i++) {
				if (((AppEntry) fragment.appControlAdapter.getItem(i)).packageName.equals(packageName)) {
					fragment.scrollToPosition(i);
					break;
				}
			}
			return;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
			builder.setTitle(fragment.getText(R.string.title_confirmation));
			// The dialog is not cancelable, so the user must pick reboot, which runs
			// RebootConfirmListener, or cancel, which does nothing.
			builder.setMessage(fragment.getText(R.string.unfreeze_problem_reboot)).setCancelable(false).setPositiveButton(fragment.getString(R.string.reboot), new RebootConfirmListener(this)).setNegativeButton(fragment.getString(R.string.button_cancel), new FreezeCancelListener(this));
			builder.show();
		}
	}

	@Override
	public void execute() {
		OperationResult operationResult = null;
		AppControlWorker worker = (AppControlWorker) fragment.controller;
		List data = items;
		if (worker.deploy()) {
			eu.lorvebex.sdm.tools.analytics.Tracker.getInstance(worker.context.context).trackEvent(worker, "Freezer");
			operationResult = new OperationResult();
			operationResult.endValue = data.size();
			worker.setTitleRes(R.string.working);
			worker.setProgress(0, data.size());
			PackageFreezer freezer = new PackageFreezer(worker.context);
			for (Object entryy : data) {
				AppEntry entry = ((AppEntry) entryy);
				// Checked before each app, so after a cancel the summary counts only the apps
				// handled so far.
				if (worker.canceled) {
					break;
				}
				worker.setMessage(entry.label);
				ProcessKiller.killProcess(entry.packageName, worker.context.context);
				// The state is read before the change, so the title and the check below use the
				// state the app had going in.
				boolean appEnabled = entry.enabled;
				if (appEnabled) {
					worker.setTitleRes(R.string.frost_app);
				} else {
					worker.setTitleRes(R.string.defrost_app);
				}
				// The hint is compared with "OK", "REBOOT" and "ERROR" below. Any value but
				// "ERROR" counts as a success, so hints OK, REBOOT and ERROR for 3 apps give a
				// count of 2 and set the reboot flag.
				String rebootHint = freezer.changeFrozenState(entry, entry.enabled);
				// The row is collapsed only when an enabled app was frozen with an OK hint.
				if (appEnabled && rebootHint.equals("OK")) {
					entry.expanded = false;
				}
				if (!"ERROR".equals(rebootHint)) {
					operationResult.startValue += 1L;
				}
				if ("REBOOT".equals(rebootHint) && !operationResult.extras.containsKey("REBOOT")) {
					operationResult.extras.putBoolean("REBOOT", true);
				}
				worker.incrementProgress();
			}
			worker.setTitle(operationResult.getSummary(worker.context.context));
			worker.finish();
		}
		result = operationResult;
	}
}
