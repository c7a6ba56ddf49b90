/*
 * Posted by onProgress to copy the worker's current max and value into the line's bar.
 */
package eu.lorvebex.sdm.listactions;

final class ProgressRefresher implements Runnable {

	final OneClickLine line;

	ProgressRefresher(OneClickLine line) {this.line = line;}

	@Override
	public final void run() {
		// Max is set first so the new current value is not clamped to the old max.
		line.progressBar.setMax(line.getWorker().progress.max);
		line.progressBar.setProgress(line.getWorker().progress.current);
	}
}
