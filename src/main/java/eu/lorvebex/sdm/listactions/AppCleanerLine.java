/*
 * Row for the AppCleaner worker on the one-click screen. Scanning runs buildData, and cleaning
 * deletes every item from the staged copy.
 */
package eu.lorvebex.sdm.listactions;

import android.content.Context;

import eu.lorvebex.sdm.appcleaner.AppCleanerFragment;
import eu.lorvebex.sdm.appcleaner.AppCleanerWorker;

public final class AppCleanerLine extends OneClickLine {
	public AppCleanerLine(Context context) {
		super(context);
	}

	@Override
	protected final AppCleanerWorker getWorker() {
		// Narrows the bound worker, so bind must have been given an AppCleanerWorker or this cast
		// fails.
		return (AppCleanerWorker) super.getWorker();
	}

	@Override
	protected final Class getFullUIClass() {
		return AppCleanerFragment.class;
	}

	@Override
	final void select() {
		// Deletes using the worker's getItemsCopy() result, which is prepared by stage() in
		// createTask.
		getWorker().deleteSelected(getWorker().getItemsCopy());
	}

	@Override
	final void scan() {
		getWorker().buildData();
	}
}
