/*
 * Row for the CorpseFinder worker on the one-click screen. Scanning runs buildData, cleaning
 * passes the staged item copy to deleteSelection, and getFullUIClass names CorpseFinderFragment as
 * the full screen.
 */
package eu.lorvebex.sdm.listactions;

import android.content.Context;

import eu.lorvebex.sdm.corpsefinder.CorpseFinderFragment;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderWorker;

public final class CorpseFinderLine extends OneClickLine {
	public CorpseFinderLine(Context context) {
		super(context);
	}

	@Override
	protected final CorpseFinderWorker getWorker() {
		// This cast holds only if bind was given a CorpseFinderWorker, as OneClickFragment does.
		return (CorpseFinderWorker) super.getWorker();
	}

	@Override
	protected final void select() {
        // Deletes using the worker's getItemsCopy() result, which is prepared by stage() in
        // createTask.
        getWorker().deleteSelection(getWorker().getItemsCopy());
	}

	@Override
	protected final void scan() {
		getWorker().buildData();
	}

	@Override
	protected final Class getFullUIClass() {
		return CorpseFinderFragment.class;
	}
}
