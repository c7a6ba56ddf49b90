/*
 * Task that createTask returns when a line needs a run and is not single-pass; executing it calls
 * the line's select.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.tools.AbstractCancelable;

final class CleanTask extends AbstractCancelable {

	final OneClickLine line;

	CleanTask(OneClickLine line) {
		this.line = line;
	}

	@Override
	public final void execute() {
		line.select();
	}
}
