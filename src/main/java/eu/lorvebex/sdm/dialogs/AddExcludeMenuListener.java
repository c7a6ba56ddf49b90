/*
 * Context-menu action that builds an Exclude from the list line at the captured position, tags it
 * GLOBAL and opens the exclude editor, then calls a() on the hosting share-list fragment.
 */
package eu.lorvebex.sdm.dialogs;

import android.view.MenuItem;

import eu.lorvebex.sdm.excludes.Exclude;
import eu.lorvebex.sdm.excludes.ExcludeEditorDialog;
import eu.lorvebex.sdm.excludes.ExcludeTag;

final class AddExcludeMenuListener implements MenuItem.OnMenuItemClickListener {

	final ListContextMenuListener owner;
	final int                     position;

	AddExcludeMenuListener(final ListContextMenuListener contextmenulistener, final int position) {
		this.owner = contextmenulistener;
		this.position = position;
	}

	@Override public final boolean onMenuItemClick(final MenuItem item) {
		Exclude exclude = new Exclude(this.owner.adapter.getLine(this.position));
		exclude.addTag(ExcludeTag.GLOBAL);
		ExcludeEditorDialog.newInstance(exclude).showIn(this.owner.owner.C);
		this.owner.owner.a();
		// False leaves the click unconsumed, so normal menu handling still runs.
		return false;
	}
}
