/*
 * Click handler for the GO button. A single click refuses, cancels, cleans or scans, chosen from
 * the fragment's busy, running and pending checks in that priority order.
 */
package eu.lorvebex.sdm.listactions;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.AbstractCancelable;

final class GoButtonListener implements View.OnClickListener {
	final OneClickFragment fragment;

	GoButtonListener(OneClickFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.isAnyBusy()) {
			// Shakes the button instead of acting while any worker is still winding down after a
			// cancel.
			v.startAnimation(AnimationUtils.loadAnimation(fragment.D, R.anim.shake_denied));
		} else {
			if (OneClickFragment.checkAnyRunning(fragment)) {
				// For a running line that is not canceling, createTask starts a thread that
				// cancels its worker and returns null. This loop therefore stops running lines.
				for (Object o : fragment.lines) {
					OneClickLine view = (OneClickLine) o;
					if (view.isWorkerRunning()) {
						AbstractCancelable task = view.createTask();
						if (task != null) {
							fragment.service.service.submit(task);
						}
					}
				}
			} else {
				if (fragment.hasPendingTasks()) {
					// Pending work goes through the confirmation path instead of being submitted
					// directly.
					fragment.runWithConfirmation(new ToolRunnerTask(this, fragment.service));
				} else {
					for (Object o : fragment.lines) {
						OneClickLine line = (OneClickLine) o;
						// Reached only when no line is busy, running or pending. Each unlocked
						// line therefore stages and gets a ScanTask, and locked lines yield null.
						AbstractCancelable task = line.createTask();
						if (task != null) {
							fragment.service.service.submit(task);
						}
					}
				}
			}
		}
	}
}
