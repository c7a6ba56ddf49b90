/*
 * Row for the databases worker. Its clean step vacuums the staged items instead of deleting them,
 * and it shows an optimize icon.
 */
package eu.lorvebex.sdm.listactions;

import android.content.Context;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.databases.DatabasesFragment;
import eu.lorvebex.sdm.databases.DatabasesWorker;

public final class DatabasesLine extends OneClickLine {
	public DatabasesLine(Context context) {
		super(context);
		// Replaces the default garbage icon that updateActionButton shows when this line needs a
		// run.
		actionIcon = R.drawable.ic_action_optimize;
	}

	@Override
	protected final DatabasesWorker getWorker() {
		return (DatabasesWorker) super.getWorker();
	}

	@Override
	protected final Class getFullUIClass() {
		return DatabasesFragment.class;
	}
	
	@Override
	final void select() {
		getWorker().vacuum(getWorker().getItemsCopy());
	}

	@Override
	final void scan() {
		getWorker().buildData();
	}

	@Override
	public final boolean canRun() {
		// Also requires removable items. With none, needsRun is false unless single-pass, so GO
		// scans this line instead of cleaning it.
		return super.canRun() && getWorker().hasRemovableItems();
	}
}
