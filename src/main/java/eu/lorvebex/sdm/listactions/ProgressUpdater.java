/*
 * Posted by onStateChanged to run updateProgress on the view's thread.
 */
package eu.lorvebex.sdm.listactions;

final class ProgressUpdater implements Runnable {

	final OneClickLine line;

	ProgressUpdater(OneClickLine line) {this.line = line;}

	@Override
	public final void run() {
		line.updateProgress();
	}
}
