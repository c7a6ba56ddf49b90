/*
 * Posted by OneClickWorkerListener.onReset to recompute the GO button's state after a worker
 * resets.
 */
package eu.lorvebex.sdm.listactions;

final class ScanStopRefresher implements Runnable {

	final OneClickWorkerListener listener;

	ScanStopRefresher(OneClickWorkerListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.fragment.updateGoButton();
	}
}
