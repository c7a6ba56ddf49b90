/*
 * Row for the duplicates worker. Its clean step does not delete everything it staged; an
 * auto-selector picks which copies to delete.
 */
package eu.lorvebex.sdm.listactions;

import android.content.Context;

import eu.lorvebex.sdm.duplicates.DuplicatesAutoSelector;
import eu.lorvebex.sdm.duplicates.DuplicatesFragment;
import eu.lorvebex.sdm.duplicates.DuplicatesWorker;

import java.util.List;

public final class DuplicatesLine extends OneClickLine {
	public DuplicatesLine(Context context) {
		super(context);
	}

	@Override
	protected final DuplicatesWorker getWorker() {
		return (DuplicatesWorker) super.getWorker();
	}

	@Override
	protected final Class getFullUIClass() {
		return DuplicatesFragment.class;
	}

	@Override
	protected final void select() {
        // The mode comes from the worker's preferences, falling back to 2, and is passed to the
        // selector unchanged.
        int mode = getWorker().prefs.getInt("duplicates.autoselection.mode", 2);
        DuplicatesAutoSelector selector = new DuplicatesAutoSelector(getContext());
        // Only the selector's returned subset of the staged copy reaches deleteSelection.
        List autoSelection = selector.select(mode, getWorker().getItemsCopy());
        getWorker().deleteSelection(autoSelection);
	}

	@Override
	protected final void scan() {
		getWorker().buildData();
	}
}
