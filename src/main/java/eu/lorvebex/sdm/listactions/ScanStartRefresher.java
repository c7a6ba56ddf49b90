/*
 * Posted by OneClickWorkerListener.onStart to recompute the GO button's state once a worker
 * starts.
 */
package eu.lorvebex.sdm.listactions;

final class ScanStartRefresher implements Runnable {

	final OneClickWorkerListener listener;

	ScanStartRefresher(OneClickWorkerListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.fragment.updateGoButton();
	}
}
