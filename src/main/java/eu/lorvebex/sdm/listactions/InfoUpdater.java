/*
 * Posted by onTitleChanged to show the worker's new progress title and refresh the action icon.
 */
package eu.lorvebex.sdm.listactions;

final class InfoUpdater implements Runnable {

	final OneClickLine line;

	InfoUpdater(OneClickLine line) {this.line = line;}

	@Override
	public final void run() {
		line.updateInfo();
		line.updateActionButton();
	}
}
