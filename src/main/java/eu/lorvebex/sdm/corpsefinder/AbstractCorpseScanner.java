/*
 * Base for corpse scanners: keeps the context and the OwnerForensics each subclass scans with, and
 * forwards progress and status to the optional listener, dropping them while none is set.
 * isLicensed reports only whether the device is rooted.
 */
package eu.lorvebex.sdm.corpsefinder;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;

import java.util.List;

public abstract class AbstractCorpseScanner {
	ScanListener listener;
	final SDMContext app;
	final OwnerForensics filter;

	public AbstractCorpseScanner(SDMContext app, OwnerForensics filter) {
		this.app = app;
		this.filter = filter;
	}

	public abstract List<CorpseItem> findCorpses();

	public final boolean isLicensed() {
		return app.getRootStatus().isRooted();
	}

	public final void onProgress(int done, int all) {
		if (listener != null) {
			listener.onProgress(done, all);
		}
	}

	public final void onStatus(String status) {
		if (listener != null) {
			listener.onStatus(status);
		}
	}
}
