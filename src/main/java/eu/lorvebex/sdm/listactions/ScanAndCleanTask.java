/*
 * Task for single-pass lines that scans the worker and then selects, so the clean runs on the
 * fresh results.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.tools.AbstractCancelable;

final class ScanAndCleanTask extends AbstractCancelable {
	final OneClickLine line;

	ScanAndCleanTask(OneClickLine line) {
		this.line = line;
	}

	@Override
	public final void execute() {
		line.scan();
		line.select();
	}
}
