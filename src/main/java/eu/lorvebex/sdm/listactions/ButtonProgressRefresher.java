/*
 * Posted by OneClickLine.onReset to redraw the line's action icon and progress bar on the view's
 * thread.
 */
package eu.lorvebex.sdm.listactions;

final class ButtonProgressRefresher implements Runnable {

	final OneClickLine line;

	ButtonProgressRefresher(OneClickLine line) {this.line = line;}

	@Override
	public final void run() {
		line.updateActionButton();
		line.updateProgress();
	}
}
