/*
 * Runnable that createTask starts on a new thread to call cancel on a running line's worker.
 */
package eu.lorvebex.sdm.listactions;

final class HaltRunnable implements Runnable {
	final OneClickLine line;

	HaltRunnable(OneClickLine line) {
		this.line = line;
	}

	@Override
	public final void run() {
		line.getWorker().cancel();
	}
}
