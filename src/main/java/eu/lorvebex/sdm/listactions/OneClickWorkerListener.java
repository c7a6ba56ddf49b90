/*
 * Fragment-level worker listener that every attached line registers. It ignores state, title,
 * message and progress events, and on start and reset it posts a refresher that calls
 * updateGoButton.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.ProgressListener;

final class OneClickWorkerListener implements ProgressListener {
	final OneClickFragment fragment;

	OneClickWorkerListener(OneClickFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStateChanged(int state) {
	}

	@Override
	public final void onTitleChanged(String title) {
	}

	@Override
	public final void onMessageChanged(String message) {
	}

	@Override
	public final void onProgress(int progress, int max) {
	}

	@Override
	public final void onStart() {
		// Posts only while S is non-null and x_2 is set; otherwise the event is dropped.
		if (fragment.S != null && fragment.x_2) fragment.S.post(new ScanStartRefresher(this));
	}

	@Override
	public final void onReset() {
		if (fragment.S != null && fragment.x_2) fragment.S.post(new ScanStopRefresher(this));
	}
}
