/*
 * Row for the system cleaner worker. Scanning runs buildData, cleaning passes the staged item copy
 * to deleteFiles, and the full screen is SystemCleanerFragment.
 */
package eu.lorvebex.sdm.listactions;

import android.content.Context;

import eu.lorvebex.sdm.systemcleaner.SystemCleanerFragment;
import eu.lorvebex.sdm.systemcleaner.SystemCleanerWorker;

public final class SystemCleanerLine extends OneClickLine {
	public SystemCleanerLine(Context context) {
		super(context);
	}

	@Override
	protected final SystemCleanerWorker getWorker() {
		// This cast holds only if bind was given a SystemCleanerWorker, as OneClickFragment does.
		return(SystemCleanerWorker)super.getWorker();
	}

	@Override
	protected final Class getFullUIClass() {
		return SystemCleanerFragment.class;
	}

	@Override
	protected final void select() {
		// Passes the worker's getItemsCopy() result, which is prepared by the stage() call in
		// createTask.
		getWorker().deleteFiles(getWorker().getItemsCopy());
	}

	@Override
	protected final void scan() {
		getWorker().buildData();
	}
}
