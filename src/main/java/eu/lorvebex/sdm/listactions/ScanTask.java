/*
 * Task that createTask returns when a line has nothing to clean; executing it runs the line's
 * scan.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.tools.AbstractCancelable;

final class ScanTask extends AbstractCancelable  {
	final OneClickLine line;

	ScanTask(OneClickLine line) {
		this.line = line;
	}

	@Override
	public final void execute() {
		line.scan();
	}
}
